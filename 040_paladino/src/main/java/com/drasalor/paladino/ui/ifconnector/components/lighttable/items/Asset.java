package com.drasalor.paladino.ui.ifconnector.components.lighttable.items;

import com.vaadin.flow.server.AbstractStreamResource;

import java.util.ArrayList;
import java.util.List;

/**
 * An item shown in the light table. The key and bidkey are fixed at construction, and every other
 * field can change afterwards.
 */
public class Asset {

    private final String key;
    private final int bidkey;
    private AbstractStreamResource resource;
    private String name;
    /**
     * This field and the two date fields start as empty strings, so their getters return "" until
     * a setter is called. The setters still accept null.
     */
    private String fileName = "";
    private String additionalInformation;
    /**
     * This is 0 until setStatusColor is called.
     */
    private int statusColor;
    private String thumbnailUrl;
    private String previewURL;
    private String hiResURL;
    /**
     * The list instance is final. Only its contents change, through setAdditionalDetails or
     * through the list returned by getAdditionalDetails.
     */
    private final List<String> additionalDetails = new ArrayList<>();
    private String fileType;
    private String creationDate = "";
    private String lastChangeDate = "";
    private boolean deleted = false;
    private boolean locked = false;
    /**
     * A new asset is valid, not deleted and not locked until its setters say otherwise.
     */
    private boolean valid = true;

    /**
     * Constructor for Asset with Key and Bidkey.
     *
     * @param key   the key of the asset.
     * @param bidkey the bidkey of the asset.
     */
    public Asset(String key, int bidkey) {
        // This leaves the resource and name null until they are set.
        this(key, bidkey, null, null);
    }

    /**
     * Constructor for Asset containing Key, Bidkey, Resource and name.
     *
     * @param key      the key of the asset.
     * @param bidkey    the bidkey of the asset.
     * @param resource the resource of the asset.
     * @param name     the name of the asset.
     */
    public Asset(String key, int bidkey, AbstractStreamResource resource, String name) {
        this.key = key;
        this.bidkey = bidkey;
        this.resource = resource;
        this.name = name;
    }

    /**
     * Getter for Key.
     *
     * @return the key.
     */
    public String getKey() {
        return key;
    }

    /**
     * Getter for Bidkey.
     *
     * @return the bidkey.
     */
    public int getBidKey() {
        return bidkey;
    }

    /**
     * Getter for Resource. Can be {@code null}.
     *
     * @return the resource.
     */
    public AbstractStreamResource getResource() {
        return resource;
    }

    /**
     * Setter for the resource.
     *
     * @param resource the resource to set. Can be {@code null}
     */
    public void setResource(AbstractStreamResource resource) {
        this.resource = resource;
    }

    public String getName() {
        return name;
    }

    public String getAdditionalInformation() {
        return additionalInformation;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAdditionalInformation(String additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    /**
     * Getter for the statusColor.
     *
     * @return the statusColor.
     */
    public int getStatusColor() {
        return statusColor;
    }

    /**
     * Setter for the statusColor.
     *
     * @param statusColor the statusColor to set.
     */
    public void setStatusColor(int statusColor) {
        this.statusColor = statusColor;
    }

    /**
     * Getter for the thumbnailUrl. Can be {@code null}.
     *
     * @return the thumbnailUrl.
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Setter for the ThumbnailUrl. Can be {@code null}.
     *
     * @param thumbnailUrl the thumbnailUrl to set.
     */
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Getter for the previewURL. Can be {@code null}.
     *
     * @return the previewURL.
     */
    public String getPreviewURL() {
        return previewURL;
    }

    /**
     * Setter for the PreviewUrl. Can be {@code null}.
     *
     * @param previewURL the previewURL to set.
     */
    public void setPreviewURL(String previewURL) {
        this.previewURL = previewURL;
    }

    /**
     * Getter for the hiResURL. Can be {@code null}.
     *
     * @return the hiResURL
     */
    public String getHiResURL() {
        return hiResURL;
    }

    /**
     * Setter for the hiresURL. Can be {@code null}.
     *
     * @param hiResURL the hiResURL to set.
     */
    public void setHiResURL(String hiResURL) {
        this.hiResURL = hiResURL;
    }

    /**
     * Getter for deleted.
     *
     * @return the deleted
     */
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Setter for the deleted.
     *
     * @param deleted the deleted to set.
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Getter for Locked.
     *
     * @return the locked
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Setter for the locked.
     *
     * @param locked the locked to set.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Getter for the creationsDate.
     *
     * @return the creationDate.
     */
    public String getCreationDate() {
        return creationDate;
    }

    /**
     * Setter for the creationsDate.
     *
     * @param creationDate the creationDate to set.
     */
    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Getter for the lastChangeDate.
     *
     * @return the lastChangeDate.
     */
    public String getLastChangeDate() {
        return lastChangeDate;
    }

    /**
     * Setter for the lastChangeDate.
     *
     * @param lastChangeDate the lastChangeDate to set
     */
    public void setLastChangeDate(String lastChangeDate) {
        this.lastChangeDate = lastChangeDate;
    }

    /**
     * Setter for the fileType
     * @param fileType the fileType to set
     */
    public void setFileType(final String fileType){
        this.fileType = fileType;
    }

    /**
     * Getter for the fileType
     *
     * @return the fileType
     */
    public String getFileType() {
        return fileType;
    }

    /**
     * Getter for the valid.
     *
     * @return the valid.
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Setter for the valid.
     *
     * @param valid the valid to set.
     */
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Getter for the fileName.
     *
     * @return the fileName.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Setter for the fileName.
     *
     * @param fileName the fileName to set.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * This returns the internal list itself, not a copy, so changes made by the caller change this
     * asset.
     */
    public List<String> getAdditionalDetails() {
        return additionalDetails;
    }

    /**
     * The elements are copied into the existing list, so later changes to the caller's list do not
     * reach this asset.
     */
    public void setAdditionalDetails(List<String> additionalDetails) {
        // The list is cleared first, so passing null or an empty list leaves no details.
        this.additionalDetails.clear();
        if (additionalDetails != null) {
            this.additionalDetails.addAll(additionalDetails);
        }
    }
}
