package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Named item with a set of bit flags. Also keeps the images used by the
 * application, loaded from their paths and scaled on first use.
 */

public final class Sprite
{
   public String name;

   public int flags;

   /**
    * The arrays hold slots 0..63. Index 64 is not a slot; getImage answers it with defaultImage.
    */
   public static Image[] imageCache = new Image[64];
   public static Image defaultImage;
   public static String[] imagePaths = new String[ 64 ];          

   public Sprite(String name)
   {
       super();
       // New sprites start with flag 64 set until replaced by the second constructor.
       this.flags = 64;
       this.name = name;       
   }
   
   
   public Sprite(String name, int flags)
   {
       this(name);
       this.flags = flags;
   }
   
    
   public final void setFlag(int f)
   {
       this.flags |= f;
   }
    
    
   public final void clearFlag(int f)
   {
       this.flags &= ~f;
   }
   
    
   public final boolean hasFlag(int f)
   {
       // True when any bit of f is set, not necessarily all of them.
       if ((this.flags & f) > 0)
           return true;
       
       return false;
   }
    
        
   final public boolean equals( Object o )
   {        
       if ( o == null )
           return false;
       
       if ( o instanceof Sprite)
       {
           Sprite another = (Sprite) o;
           // Equality and hash use only name, never flags, so name must not be null.
           return this.name.equals( another.name );
       }
       return false;
   }
   
    
   final public int hashCode()
   {
       return this.name.hashCode();
   }
    
    
    /**
     * Returns the image stored under the index, loading and scaling it from
     * its path on first use. Falls back to the default image.
     * 
     * @param index
     * @return the image or the default image
     */
   
    public final static Image getImage(int index)
    {
        // Every index other than 64 must lie in 0..63 or the array access throws.
        if (index == 64)
            return Sprite.defaultImage;        
        
        // Loaded and scaled once, then cached. A failed load leaves the slot null, so it is tried
        // again next call and the default image is returned meanwhile.
        if (Sprite.imageCache[index] == null && Sprite.imagePaths[index] != null)
        {
            Image original = ImageUtil.loadImage(imagePaths[index]);
            imageCache[index] = ImageAssets.scaleImage( original, 2 );            
        }
        if (Sprite.imageCache[index] == null)
            return Sprite.defaultImage;
        else
            return Sprite.imageCache[index];
    }
    
}
