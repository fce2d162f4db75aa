/*
 * Fixed fallback image info for a 100 x 100 pixel image at 72 dpi both ways, with no clipping
 * path. One shared instance is handed out by getDefault.
 */
package com.drasalor.lago.lfc.component.image;

public class DefaultImageInfo implements IImageInfo {

    private static final IImageInfo DEFAULT = new DefaultImageInfo();

    public static IImageInfo getDefault() {
        return DEFAULT;
    }

    /**
     * Default image info
     */
    public static final int defaultDpiWidth = 72;
    /**
     * ImageComponentBlob also uses these as the replacement when an image reports 0 dpi.
     */
    public static final int defaultDpiHeight = 72;

    @Override
    public int getDpiHeight() {
        return defaultDpiHeight;
    }

    @Override
    public int getDpiWidth() {
        return defaultDpiWidth;
    }

    @Override
    public int getPixelHeight() {
        return 100;
    }

    @Override
    public int getPixelWidth() {
        return 100;
    }

    @Override
    public boolean hasClippingPath() {
        return false;
    }

}
