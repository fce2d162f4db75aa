/*
 * Holds one image or icon for the prelayout view in one of three forms, chosen by the constructor:
 * a file key, binary data with a version, or an icon name. imageType tells readers which fields
 * are set, and fields of the other forms stay null or zero. Name and occurrence count can be
 * changed afterwards, while the key and type are fixed.
 */
package com.drasalor.lago.lfc.prelayout.model;

import com.drasalor.common.tools.lfs3.LFSFileKey;
import com.drasalor.lago.model.datasets.ThnKeyObj;

public class PrelayoutImage {

    /**
     * Its runtime type depends on the constructor: the file key's string, the ThnKeyObj for binary
     * data, or the icon name.
     */
    private final Object imageKey;
    private final PrelayoutImageType imageType;

    // ----LFS type attributes ----
    private LFSFileKey fileKey;

    // ---- binary data attributes----
    private byte[] imageData;
    private short version;

    // ---- image descriptor attributes----
    private String iconName;

    private String imageName;

    private int occurenceCount;

    public PrelayoutImage(LFSFileKey fileKey) {
        this.imageKey = fileKey.toString();
        this.fileKey = fileKey;
        this.imageType = PrelayoutImageType.LFS_IMAGE;
    }

    public PrelayoutImage(ThnKeyObj imageKey, byte[] imageData, short version) {
        this.imageKey = imageKey;
        this.imageData = imageData;
        this.imageType = PrelayoutImageType.BINARY_DATA;
        this.version = version;
    }

    /**
     * For icons the name also serves as the initial image name; setImageName can replace it later.
     */
    public PrelayoutImage(String iconName) {
        this.imageKey = iconName;
        this.iconName = iconName;
        this.imageName = iconName;
        this.imageType = PrelayoutImageType.IMAGE_DESCRIPTOR;
    }

    public Object getImageKey() {
        return imageKey;
    }

    public LFSFileKey getFileKey() {
        return fileKey;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public short getVersion() {
        return version;
    }

    public String getIconName() {
        return iconName;
    }

    public PrelayoutImageType getImageType() {
        return imageType;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getOccurenceCount() {
        return occurenceCount;
    }

    public void setOccurenceCount(int occurenceCount) {
        this.occurenceCount = occurenceCount;
    }

}
