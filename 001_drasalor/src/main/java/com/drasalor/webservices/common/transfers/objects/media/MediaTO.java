package com.drasalor.webservices.common.transfers.objects.media;

import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.Arrays;

/**
 * This class represents a bitmap in the asset management system.<br> 
 * It holds all important information.
 */
public class MediaTO implements ITransferObject {
	

	/** Unique key */
	private int key = 0;
	
	/** Unique key of bid. **/
	private int bidKey = 0;
	
	/** Workflow Status */
	private int workflowKey = 0;

	/** Name in the MAM */
	private String name = "";

	/** WorkFlow status color */
	private int statusColor = 0;

	/** Type of asset */
	private int imageTypeKey = 0;
	
	/** Name of type of asset */
	private String imageTypeName = "";
	
	/** Creation date */
	private String creationDate = "";
	
	/** Date of last change */
	private String lastChangeDate = "";
	
	/** File name */
	private String fileName = "";
	
	/**  Comma-separated keys of the clusters to which the field is assigned*/
	private String clusters = "";
	
	/** Cluster keys List */
	private CltKeyObj[] clustertKeys = null;
	
	/**
	 * Unlike the string fields, additionalDetails and clustertKeys start as null. Their getters
	 * return the stored arrays, not copies.
	 */
	private String[] additionalDetails = null;
	
	/** Thumbnail blob data for fast preview on the GUI */
	private String imgBlob = "";

	/** Valid State of bitmap. */
	private boolean valid = false;
	/** Deleted State of bitmap. */
	private boolean deleted = false;
	/** Locked State of bitmap. */
	private boolean locked = false;
	
	/** url to get a thumbnail-image */
	private String thumbnailUrl;

	/** url to get a preview-image in medium resolution */
	private String previewURL;

	/** url to get a full-image in high resolution */
	private String hiResURL;


	/** Position of the medium in the order, -1 if unset. */
	private int orderNumber = -1;


	/**
	 * Creates the real key of a medium.
	 * @param assetKey key of the asset, may be null
	 * @return the asset key as string, "0" for null
	 */
	public static String createRealKey(BldKeyObj assetKey) {
		// For example, an asset key of 42 gives "42".
		return (assetKey != null) ? 
				Integer.toString(assetKey.getBldkeyi())
				: "0";
	}
	
	/**
	 * Builds a new BldKeyObj on every call, so a later setKey is always reflected.
	 */
	public BldKeyObj getBldKey() {
		return new BldKeyObj(key);
	}
	
	/**
	 * @return the key
	 */
	public int getKey() {
		return key;
	}

	@Override
	public String getRealKey() {
		// getBldKey never returns null, so an unset key of 0 also yields "0", the same string
		// createRealKey returns for null.
		return createRealKey(getBldKey());
	}
	
	/**
	 * @param key the key to set
	 */
	public void setKey(int key) {
		this.key = key;
	}

	/**
	 * Gets the bid key.
	 *
	 * @return the bid key
	 */
	public int getBidKey() {
		return bidKey;
	}

	/**
	 * Sets the bid key.
	 *
	 * @param bidKey the new bid key
	 */
	public void setBidKey(int bidKey) {
		this.bidKey = bidKey;
	}

	/**
	 * @return the workflowKey
	 */
	public int getWorkflowKey() {
		return workflowKey;
	}

	/**
	 * @param workflowKey the workflowKey to set
	 */
	public void setWorkflowKey(int workflowKey) {
		this.workflowKey = workflowKey;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return the statusColor
	 */
	public int getStatusColor() {
		return statusColor;
	}

	/**
	 * @param statusColor the statusColor to set
	 */
	public void setStatusColor(int statusColor) {
		this.statusColor = statusColor;
	}

	/**
	 * @return the imageTypeKey
	 */
	public int getImageTypeKey() {
		return imageTypeKey;
	}

	/**
	 * Sets the clusters.
	 *
	 * @param clusterStr the new clusters
	 */
	public void setClusters(String clusterStr) {
		// clusters and clustertKeys are stored independently. Setting one does not update the
		// other.
		this.clusters = clusterStr;
	}
	
	/**
	 * @return the clusters
	 */
	public String getClusters() {
		return clusters;
	}

	public String[] getAdditionalDetails() {
		return additionalDetails;
	}

	public void setAdditionalDetails(String[] additionalDetails) {
		this.additionalDetails = additionalDetails;
	}

	/**
	 * @param imageTypeKey the imageTypeKey to set
	 */
	public void setImageTypeKey(int imageTypeKey) {
		this.imageTypeKey = imageTypeKey;
	}

	/**
	 * @return the imageTypeName
	 */
	public String getImageTypeName() {
		return imageTypeName;
	}

	/**
	 * @param imageTypeName the imageTypeName to set
	 */
	public void setImageTypeName(String imageTypeName) {
		this.imageTypeName = imageTypeName;
	}
	
	/**
	 * @return the creationDate
	 */
	public String getCreationDate() {
		return creationDate;
	}

	/**
	 * @param creationDate the creationDate to set
	 */
	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}


	/**
	 * @return the lastChangeDate
	 */
	public String getLastChangeDate() {
		return lastChangeDate;
	}

	/**
	 * @param lastChangeDate the lastChangeDate to set
	 */
	public void setLastChangeDate(String lastChangeDate) {
		this.lastChangeDate = lastChangeDate;
	}



	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the image blob as String
	 */
	public String getImgBlob() {
		return imgBlob;
	}

	/**
	 * @param imgBlob the image blob as String
	 */
	public void setImgBlob(String imgBlob) {
		this.imgBlob = imgBlob;
	}

	/**
	 * @return the valid
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * @param valid the valid to set
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	/**
	 * @return the deleted
	 */
	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * @param deleted the deleted to set
	 */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * @return the locked
	 */
	public boolean isLocked() {
		return locked;
	}

	/**
	 * @param locked the locked to set
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * thumbnailUrl, previewURL and hiResURL start as null, unlike the other strings, which start
	 * as "".
	 */
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getPreviewURL() {
		return previewURL;
	}
	public void setPreviewURL(String previewURL) {
		this.previewURL = previewURL;
	}

	public String getHiResURL() {
		return hiResURL;
	}
	public void setHiResURL(String hiResURL) {
		this.hiResURL = hiResURL;
	}

	public int getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	/**
	 * @return the clustertKeys
	 */
	public CltKeyObj[] getClustertKeys() {
		return clustertKeys;
	}
	
	/**
	 * @param cltKeys the clustertKeys to set
	 */
	public void setClustertKeys(CltKeyObj[] cltKeys) {
		this.clustertKeys = cltKeys;
	}
	
	/**
	 * hashCode covers every field that equals compares except bidKey, which still keeps equal
	 * objects hashing alike. thumbnailUrl, orderNumber and clustertKeys appear in neither method,
	 * so they never affect equality. Any field added here must also be compared in equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Arrays.hashCode hashes by content and gives 0 for null, matching Arrays.equals below.
		result = prime * result + Arrays.hashCode(additionalDetails);
		result = prime * result
				+ ((clusters == null) ? 0 : clusters.hashCode());
		result = prime * result
				+ ((creationDate == null) ? 0 : creationDate.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false.
		result = prime * result + (deleted ? 1231 : 1237);
		result = prime * result
				+ ((fileName == null) ? 0 : fileName.hashCode());
		result = prime * result
				+ ((hiResURL == null) ? 0 : hiResURL.hashCode());
		result = prime * result + imageTypeKey;
		result = prime * result
				+ ((imageTypeName == null) ? 0 : imageTypeName.hashCode());
		result = prime * result + ((imgBlob == null) ? 0 : imgBlob.hashCode());
		result = prime * result + key;
		result = prime * result
				+ ((lastChangeDate == null) ? 0 : lastChangeDate.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result
				+ ((previewURL == null) ? 0 : previewURL.hashCode());
		result = prime * result + statusColor;
		result = prime * result + (valid ? 1231 : 1237);
		result = prime * result + workflowKey;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MediaTO other = (MediaTO) obj;
		// Compares array contents element by element. Two null arrays count as equal.
		if (!Arrays.equals(additionalDetails, other.additionalDetails))
			return false;
		if (clusters == null) {
			if (other.clusters != null)
				return false;
		} else if (!clusters.equals(other.clusters))
			return false;
		if (creationDate == null) {
			if (other.creationDate != null)
				return false;
		} else if (!creationDate.equals(other.creationDate))
			return false;
		if (deleted != other.deleted)
			return false;
		if (fileName == null) {
			if (other.fileName != null)
				return false;
		} else if (!fileName.equals(other.fileName))
			return false;
		if (hiResURL == null) {
			if (other.hiResURL != null)
				return false;
		} else if (!hiResURL.equals(other.hiResURL))
			return false;
		if (imageTypeKey != other.imageTypeKey)
			return false;
		if (imageTypeName == null) {
			if (other.imageTypeName != null)
				return false;
		} else if (!imageTypeName.equals(other.imageTypeName))
			return false;
		if (imgBlob == null) {
			if (other.imgBlob != null)
				return false;
		} else if (!imgBlob.equals(other.imgBlob))
			return false;
		if (key != other.key)
			return false;
		if (bidKey != other.bidKey)
			return false;
		if (lastChangeDate == null) {
			if (other.lastChangeDate != null)
				return false;
		} else if (!lastChangeDate.equals(other.lastChangeDate))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (previewURL == null) {
			if (other.previewURL != null)
				return false;
		} else if (!previewURL.equals(other.previewURL))
			return false;
		if (statusColor != other.statusColor)
			return false;
		if (valid != other.valid)
			return false;
		if (workflowKey != other.workflowKey)
			return false;
		return true;
	}

	/**
	 * Includes orderNumber, which equals ignores, so two equal objects can print differently.
	 * URLs, dates, blob and clusters are left out.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName()
				+ "[key:" + key
				+ ",name:" + name
				+ ",fileName:" + fileName
				+ ",deleted:" + deleted
				+ ",valid:" + valid
				+ ",imageTypeKey:" + imageTypeKey
				+ ",imageTypeName: " + imageTypeName 
				+ ",orderNumber:" + orderNumber 
				+"]";
	}
}
