package com.drasalor.lago.lfc.layout.model;

/**
 * Simple Image geometry descriptor
 * 
 */
public class ImageDesc {

    /**
     * All four values are final, so a descriptor can be used as a map key or set member without
     * its hash changing.
     */
    private final int width;
    private final int height;
    private final int horizontalDpi;
    private final int verticalDpi;
    
    /**
     * Constructor
     * 
     * @param w
     * @param h
     * @param dpiHorizontal
     * @param dpiVertical
     */
    public ImageDesc(int w, int h, int dpiHorizontal, int dpiVertical) {
        width = w;
        height = h;
        horizontalDpi = dpiHorizontal;
        verticalDpi = dpiVertical;
    }
    
    /**
     * @return Image width
     */
    public int getWidth() {
        return width;
    }
    
    /**
     * @return Image height
     */
    public int getHeight() {
        return height;
    }
    
    /**
     * @return Horizontal resolution in DPI
     */
    public int getHorizontalDpi() {
        return horizontalDpi;
    }
    
    /**
     * @return Vertical resolution in DPI
     */
    public int getVerticalDpi() {
        return verticalDpi;
    }
    
    /**
     * @return Sum of the components
     */
    @Override
    public int hashCode() {
        // Equal descriptors always give equal hashes, so this is consistent with equals. Different
        // descriptors can collide, though: for example, 100x200 at 72/72 and 200x100 at 72/72 both
        // hash to 444.
        return width + height + horizontalDpi + verticalDpi;
    }
    
    /**
     * @return Image descriptors compare by components
     */
    @Override
    public boolean equals(Object obj) {
        // The instanceof test alone already rejects null. Subclasses pass this check, so they are
        // compared only by these four fields.
        if( null == obj || !(obj instanceof ImageDesc) )
            return false;
        
        ImageDesc idobj = (ImageDesc)obj;
        return idobj.width == width && idobj.height == height &&
            idobj.horizontalDpi == horizontalDpi && idobj.verticalDpi == verticalDpi;
    }
    
    /**
     * @return The string representation of the descriptor
     */
    @Override
    public String toString() {
        return "ImageDesc[ width = " + Integer.toString(width) + ", height = " + Integer.toString(height) + 
            ", horizontalDpi = " + Integer.toString(horizontalDpi) + ", verticalDpi = " + Integer.toString(verticalDpi) + " ]";
    }
}
