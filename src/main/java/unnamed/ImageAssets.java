package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageAssets
{
    
    public static Image sprite1;
    public static Image sprite2;
    public static Image errorIcon;
    public static Image notificationIcon;
    
    /**
     * Scales to a square of the best size for the given sprite count, using nearest neighbour. A
     * null image is passed back as null.
     */
    public static Image scaleImage( Image img, int countOfSprites )
    {
        if ( img == null )
            return null;
        // MIDP lets the best size be zero: then the image is kept as it is
        if ( ScreenNavigator.getBestImageSize( countOfSprites ) == 0 )
            return img;
        return ImageUtil.scale( img, 
                ScreenNavigator.getBestImageSize( countOfSprites ),
                ScreenNavigator.getBestImageSize( countOfSprites ), 0 );
    }
    
}
