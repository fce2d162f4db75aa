package com.drasalor.lago.lfc.layout.tools;

import java.awt.Color;

public final class ColorUtils {

    /**
     * Contructor ColorUtils
     */
    private ColorUtils() {
        //leer
    }

    /**
     * Lays a transparent black layer over the given color depending on
     * percentage.
     * 
     * @param color The color to darkenin rgb.
     * @param percentage The transparency of a black layer over the color
     * @return rgb code with given transparency value
     */
    public static int darken(int color, float percentage) {
        //blacklayer
        return darken((color & 0xff0000) >> 16, (color & 0xff00) >> 8, color & 0xff, percentage);
    }

    /**
     * Lays a transparent black layer over the given color depending on
     * percentage.
     * 
     * @param red The value of the red part of the color to darken
     * @param green The value of the green part of the color to darken
     * @param blue The value of the blue part of the color to darken
     * @param percentage The transparency of a black layer over the color
     * @return rgb code with given transparency value
     */
    public static int darken(int red, int green, int blue, float percentage) {
        //blacklayer
        return rgbValuesToInt((int) (red * (1 - percentage)), (int) (green * (1 - percentage)), (int) (blue * (1 - percentage)));
    }


    /**
     * Lays a transparent white layer over the given color depending on
     * the percentage value.
     * 
     * @param color The color to bleach in rgb. 
     * @param percentage The share of the white transparent layer
     * @return rgb code with given transparency value
     */
    public static int bleach(int color, float percentage) {

        //gete farbwerte
        int r = (color & 0xff0000) >> 16;
        int g = (color & 0xff00) >> 8;
        int b = (color & 0xff);

        return bleach(r, g, b, percentage);
    }

    /**
     * Lays a transparent white layer over the given color depending on
     * the percentage value.
     * 
     * @param red The value of the red part of the color to bleach. 
     * @param green The value of the green part of the color to bleach. 
     * @param blue The value of the blue part of the color to bleach. 
     * @param percentage The share of the white transparent layer
     * @return rgb code with given transparency value
     */
    public static int bleach(int red, int green, int blue, float percentage) {

        //adde farbwerte
        float colorPercentage = 1 - percentage;

        float r = red * colorPercentage / 0xff + percentage; 
        float g = green * colorPercentage / 0xff + percentage; 
        float b = blue * colorPercentage / 0xff + percentage; 

        // Each channel stays within 0..255 only for channel inputs 0..255 and percentage 0..1.
        // Fractions are truncated by the cast, not rounded.
        int result  = (int) (r * 0xff); 
        result      = (result << 8) | (int) (g * 0xff); 
        result      = (result << 8) | (int) (b * 0xff); 

        return result;
    }

    /**
     * Returns a color value as a preshifted integer.
     * If the color is null, it returns 0.
     * 
     * @param color The color
     * @return A preshifted integer representing the color
     */
    public static int colorToInt(Color color) {
        // Packs as 0xRRGGBB without alpha, the layout that bleach(int, float) reads.
        return null == color ? 0 : (color.getRed() << 16 | color.getGreen() << 8 | color.getBlue());
    }

    /**
     * Returns a preshifted color value.
     * 
     * @param r The color's red value
     * @param g The color's green value
     * @param b The color's blue value
     * @return A preshifted integer representing the color
     */
    public static int rgbValuesToInt(int r,int g,int b) {
        // Inputs are not masked, so each must already lie in 0..255 or it overwrites its
        // neighbour's bits.
        return (r << 16 | g << 8 | b);
    }
}
