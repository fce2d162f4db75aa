/*
 * Pixel size, resolution in dpi and clipping-path flag of an image.
 */
package com.drasalor.lago.lfc.component.image;

public interface IImageInfo {
    int getPixelWidth();

    int getPixelHeight();

    int getDpiWidth();

    int getDpiHeight();

    boolean hasClippingPath();
}
