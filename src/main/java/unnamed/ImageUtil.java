/*
 * Loads images from resource paths and rescales them through their ARGB pixel arrays. scale reads
 * the source with getPixels and fills a new array by nearest neighbour or by a two-pass average.
 * It then rebuilds an image with alpha processing on.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageUtil
{
    
    public static Image loadImage( String path )
    {
        // Stays null when the resource cannot be read, after the exception is logged, so callers
        // get null back.
        Image img = null;
        try
        {
            img = Image.createImage( path );
        } catch ( IOException e )
        {
            LogForm.log( e.toString() );
        }
        
        return img;
    }
    
    
    private static int[] getPixels( Image img )
    {
        int w = img.getWidth();
        int h = img.getHeight();
        // Row-major ARGB array with one int per pixel and a scan length equal to the width.
        int[] rgb = new int[w * h];
        img.getRGB( rgb, 0, w, 0, 0, w, h );
        return rgb;
    }
    
    
    private static Image createImage( int[] pixels, int w, int h )
    {
        return Image.createRGBImage( pixels, w, h, true );
    }
    
    
    /**
     * Scales an image to the given width and height in pixels.
     * 
     * A scalingType of 0 uses nearest neighbor mapping; any other value
     * averages the covered source pixels, first horizontally and then
     * vertically.
     */
    
    public static Image scale( Image src, int width, int height, int scalingType )
    {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int[] dst = new int[width * height];
        int[] rgb = getPixels( src );
        
        if ( scalingType == 0 )
        {
            
            for ( int y = 0; y < height; y++ )
            {
                for ( int x = 0; x < width; x++ )
                {
                    // Maps each target pixel back to the source by integer division; 10 source
                    // columns to 4 sends x = 3 to column 3*10/4 = 7.
                    dst[ ( x + y * width )] = rgb[((( x * srcWidth ) / width ) +
                            (( y * srcHeight ) / height ) * srcWidth )];
                }
            }
        } else
        {
            
            // calculate the scaling factors for each dimension
            int x_ratio = ( srcWidth << 13 ) / width;
            // Ratios are source size per target size in fixed point with 13 fraction bits; 10
            // columns to 4 gives (10<<13)/4 = 20480, which is 2.5.
            int y_ratio = ( srcHeight << 13 ) / height;
            int count, sx;
            // First-pass output, already at the target width but still at the source height.
            int[] temp = new int[width * srcHeight];
            int sumA, sumR, sumG, sumB;
            int pixel;
            for ( int y = 0; y < srcHeight; y++ )
            {
                for ( int x = 0; x < width; x++ )
                {
                    count = sumA = sumR = sumG = sumB = 0;
                    // Averages the source columns from (x*x_ratio)>>13 through
                    // ((x+1)*x_ratio)>>13. With ratio 20480, x = 1 covers columns 2 to 5, so the
                    // end column is also the start of the next output pixel.
                    sx = ( x * x_ratio ) >> 13;
                    do
                    {
                        pixel = rgb[ sx + y * srcWidth ];
                        // The alpha is shifted unsigned, so an opaque pixel yields 255 rather than
                        // a negative number.
                        sumA += ( pixel & 0xff000000 ) >>> 24; // Alpha
                        sumR += ( pixel & 0x00ff0000 ) >> 16; // Red
                        sumG += ( pixel & 0x0000ff00 ) >> 8; // Green
                        sumB += pixel & 0x000000ff; // Blue
                        count++;
                    }  while (( ++sx <= (( x + 1 )*x_ratio ) >> 13 ) &&
                            (( sx + y * srcWidth ) < rgb.length ));
                    temp[ x + y * width ] = (( sumA / count ) << 24 ) |
                            (( sumR / count ) << 16 ) | (( sumG / count ) << 8 ) |
                            ( sumB / count );
                }
            }
            
            // Second pass: the same averaging runs down each column of temp and maps source rows
            // to target rows with y_ratio.
            for ( int x = 0; x < width; x++ )
            {
                for ( int y = 0; y < height; y++ )
                {
                    count = sumA = sumR = sumG = sumB = 0;
                    int sy = ( y * y_ratio ) >> 13;
                    do
                    {
                        pixel = temp[ x + sy * width ];
                        sumA += ( pixel & 0xff000000 ) >>> 24; // Alpha
                        sumR += ( pixel & 0x00ff0000 ) >> 16; // Red
                        sumG += ( pixel & 0x0000ff00 ) >> 8; // Green
                        sumB += pixel & 0x000000ff; // Blue
                        count++;
                    }  while (( ++sy <= (( y + 1 ) * y_ratio ) >> 13 ) &&
                            (( x + sy * width ) < temp.length ));
                    // Each channel is capped at 255 before it is packed back into one ARGB int.
                    sumA = sumA / count;
                    if ( sumA > 255 ) sumA = 255;
                    sumR = sumR / count;
                    if ( sumR > 255 ) sumR = 255;
                    sumG = sumG / count;
                    if ( sumG > 255 ) sumG = 255;
                    sumB = sumB / count;
                    if ( sumB > 255 ) sumB = 255;
                    dst[ x + y * width ] = ( sumA << 24 ) |
                            ( sumR << 16 ) | ( sumG << 8 ) | sumB;
                }
            }
        }
        return createImage( dst, width, height );
    }
    
}
