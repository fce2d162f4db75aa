/*
 * Wraps one BldData image as an entry of an image order. Equality and the hash code depend only on
 * the wrapped image, so two ImageInfo objects for equal images count as one entry in a HashSet,
 * such as the one in ImgOrder, and removing one removes the other.
 */
package com.drasalor.lago.lfc.imageorder2.order;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.HashCodeUtil;
import com.drasalor.lago.model.datasets.BldData;

public final class ImageInfo {
    
    private final BldData image;
    
    public ImageInfo(BldData image) {
        this.image = image;
        // The SafeGuard check runs on the field after it is assigned.
        SafeGuard.notNull(this.image, "ImageInfo must not be created without image.");
    }
    
    public String toString() {
        return "[image=" + image + "]";
    }
    
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(!(obj instanceof ImageInfo)) return false;
        ImageInfo cmp = (ImageInfo) obj;
        return image != null ? image.equals(cmp.image) : cmp.image == null;
    }
    
    public int hashCode() {
        // The seed 23 is combined only with the image, which matches equals comparing only the
        // image.
        int hashcode = 23;
        hashcode = HashCodeUtil.hash(hashcode, image);
        return hashcode;
    }
    
    /**
     * Returns the image. Logs a message if the image is missing.
     */
    public final BldData getImage() {
        if (image == null) {
            Logger.APPLICATION.info("ImageInfo.getImage(): image missing. Returning null.");
        }
        return image;
    }
    
}
