/*
 * Immutable IImageInfo value with conversion to and from a BidData row. The row has a single
 * resolution column, bidaufi, which fromBidData copies into both dpi values. The clipping flag is
 * stored as a short, and only 1 counts as true. equals and hashCode compare all five fields.
 */
package com.drasalor.lago.lfc.component.image;

import com.drasalor.lago.model.datasets.BidData;

public class ImageInfo implements IImageInfo {

    private final int width;
    private final int height;
    private final int dpiHorizontal;
    private final int dpiVertical;
    private final boolean hasClippingPath;

    public static ImageInfo fromBidData(BidData bid) {
        // A bidpths value other than 1 reads as no clipping path.
        return new ImageInfo(bid.getBidbrei(), bid.getBidhoei(), bid.getBidaufi(), bid.getBidaufi(), bid.getBidpths() == 1);
    }

    public static void updateBidData(BidData bid, IImageInfo info) {
        bid.setBidbrei(info.getPixelWidth());
        bid.setBidhoei(info.getPixelHeight());
        bid.setBidaufi(info.getDpiWidth());
        // bidaufi is set last from the vertical dpi, so that value is what the row keeps.
        bid.setBidaufi(info.getDpiHeight());

        // ugly but database has short
        if (info.hasClippingPath()) {
            // The flag is stored as 1 or 0 to fit the short column that fromBidData reads back.
            bid.setBidpths((short) 1);
        } else {
            bid.setBidpths((short) 0);
        }
    }

    public ImageInfo(int width, int height, int dpiHorizontal, int dpiVertical, boolean hasClippingPath) {
        this.width = width;
        this.height = height;
        this.dpiHorizontal = dpiHorizontal;
        this.dpiVertical = dpiVertical;
        this.hasClippingPath = hasClippingPath;
    }

    @Override
    public int getDpiHeight() {
        return dpiVertical;
    }

    @Override
    public int getDpiWidth() {
        return dpiHorizontal;
    }

    @Override
    public int getPixelHeight() {
        return height;
    }

    @Override
    public int getPixelWidth() {
        return width;
    }

    @Override
    public boolean hasClippingPath() {
        return hasClippingPath;
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + dpiHorizontal;
        result = prime * result + dpiVertical;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (hasClippingPath ? 1231 : 1237);
        result = prime * result + height;
        result = prime * result + width;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison means a DefaultImageInfo with the same values never equals an
        // ImageInfo.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ImageInfo other = (ImageInfo) obj;
        if (dpiHorizontal != other.dpiHorizontal) {
            return false;
        }
        if (dpiVertical != other.dpiVertical) {
            return false;
        }
        if (hasClippingPath != other.hasClippingPath) {
            return false;
        }
        if (height != other.height) {
            return false;
        }
        if (width != other.width) {
            return false;
        }
        return true;
    }

}
