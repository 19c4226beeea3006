package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageAssets
{
    
    public static Image sprite1;
    public static Image sprite2;
    public static Image sprite3;
    public static Image sprite4;
    
    public static Image scaleImage( Image img, int countOfSprites )
    {
        if ( img == null )
            return null;
        return ImageUtil.scale( img, 
                ScreenNavigator.getBestImageSize( countOfSprites ),
                ScreenNavigator.getBestImageSize( countOfSprites ), 0 );
    }
    
}
