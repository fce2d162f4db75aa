/*
 * Holds the images of an order in a fixed order together with the file name chosen for each,
 * filled in one image at a time through assignFilename. isFilenamesAssigned tells whether every
 * image has a non-empty name yet.
 */
package com.drasalor.lago.lfc.imageorder2;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.imageorder2.order.ImageInfo;
import com.drasalor.lago.lfc.imageorder2.order.ImgOrder;
import com.drasalor.lago.model.datasets.BldData;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains an <code>{@link com.drasalor.lago.model.datasets.BldData}</code> array as well as a
 * map with the filenames assigned to these images.
 */
final class OrderedImages {

    private final BldData[] images;
    /**
     * Raw map from image to file name; lookups rely on the equals and hashCode of BldData.
     */
    private final Map filenames = new HashMap();

    static OrderedImages create(ImgOrder order) {
        return create(order.list());
    }

    /**
     * A null array gives an empty set of images rather than an error.
     */
    static OrderedImages create(ImageInfo[] imageInfos) {

        BldData[] images = null;
        if (imageInfos != null) {
            images = new BldData[imageInfos.length];
            for (int i = 0; i < images.length; i++) {
                images[i] = imageInfos[i].getImage();
            }
        } else {
            images = new BldData[0];
        }

        return new OrderedImages(images);
    }

    /**
     * Returns true for an empty image array, since no image then lacks a name.
     */
    public boolean isFilenamesAssigned() {

        String filename = null;
        for (int i = 0; i < this.images.length; i++) {
            filename = (String)this.filenames.get(this.images[i]);
            if (StringTools.isEmpty(filename)) {
                return false;
            }
        }

        return true;
    }

    /**
     * SafeGuard rejects a null array and any null element.
     */
    public OrderedImages(BldData[] images) {
        this.images = images;
        SafeGuard.notNull(images, "Ordered images missing");

        for (int i = 0; i < images.length; i++) {
            SafeGuard.notNull(images[i], "Ordered images must not contain null values");
        }
    }

    /**
     * Assigns the filename for the given image.
     */
    void assignFilename(BldData image, String filename) {

        this.filenames.put(image, filename);
    }

    /**
     * Returns the internal array itself, so changes the caller makes to it are seen here too.
     */
    public BldData[] getOrderedImages() {
        return this.images;
    }

    public String getOrderedFilename(BldData image) {
        return (String)this.filenames.get(image);
    }
}
