/*
 * Holds the settings for image orders: filename format, SMTP server and login, order expiration,
 * sender line, packaging mode, archive size cap and download link lifetime. Fields stay null or
 * zero until set. All setters except the download link lifetime setter are package-private, so
 * only classes in this package, such as the loader, can fill them, while any caller can read them.
 */
package com.drasalor.lago.lfc.imageorder2.config;

import com.drasalor.lago.lfc.image.ImageFilenameFormat;
import com.drasalor.lago.lfc.imageorder2.order.PackagingMode;

/**
 * Configuration required for image orders.
 */
public final class ImageOrderConfig {

    private ImageFilenameFormat imageFilenameFormat = null;
    private String mailServer = null;
    private String mailUser = null;
    private String mailPassword = null;
    /**
     * The loader fills this from parseMinutes, so it holds a count of minutes; for example, the
     * default "24h" gives 1440.
     */
    private long orderExpirationTime = 0;
    private String orderEmailFrom = null;
    private int downloadLinkLifetimeInHours = 0;
    /**
     * Has no initializer and stays null until the loader sets it; the loader falls back to
     * ALL_IMAGES_IN_ONE_PACKAGE, so a loaded config never holds null here.
     */
    private PackagingMode packagingMode;
    /**
     * Holds bytes, not megabytes: the loader multiplies the configured value by 1024*1024 and caps
     * it at Integer.MAX_VALUE. It is 0 when nothing is configured or the read fails.
     */
    private int maxSizeOfArchiveInByte;

    public ImageFilenameFormat getImageFilenameFormat() {
        return imageFilenameFormat;
    }
    void setImageFilenameFormat(ImageFilenameFormat imageFilenameFormat) {
        this.imageFilenameFormat = imageFilenameFormat;
    }
    public String getMailServer() {
        return mailServer;
    }
    void setMailServer(String mailServer) {
        this.mailServer = mailServer;
    }
    public String getMailUser() {
        return mailUser;
    }
    void setMailUser(String mailUser) {
        this.mailUser = mailUser;
    }
    public String getMailPassword() {
        return mailPassword;
    }
    void setMailPassword(String mailPassword) {
        this.mailPassword = mailPassword;
    }
    public long getOrderExpirationTime() {
        return orderExpirationTime;
    }
    void setOrderExpirationTime(long orderExpirationTime) {
        this.orderExpirationTime = orderExpirationTime;
    }
    public String getOrderEmailFrom() {
        return orderEmailFrom;
    }
    void setOrderEmailFrom(String orderEmailFrom) {
        this.orderEmailFrom = orderEmailFrom;
    }
    public PackagingMode getPackagingMode() {
        return packagingMode;
    }
    public int getMaxSizeOfArchiveInByte() {
        return maxSizeOfArchiveInByte;
    }
    void setPackagingMode(PackagingMode packagingMode) {
        this.packagingMode = packagingMode;
    }
    void setMaxSizeOfArchiveInByte(int maxSizeOfArchiveInByte) {
        this.maxSizeOfArchiveInByte = maxSizeOfArchiveInByte;
    }
    public int getDownloadLinkLifetimeInHours() {
        return downloadLinkLifetimeInHours;
    }
    /**
     * Public, unlike the other setters, so code outside this package can change the lifetime after
     * loading.
     */
    public void setDownloadLinkLifetimeInHours(int downloadLinkLifetimeInHours) {
        this.downloadLinkLifetimeInHours = downloadLinkLifetimeInHours;
    }
}
