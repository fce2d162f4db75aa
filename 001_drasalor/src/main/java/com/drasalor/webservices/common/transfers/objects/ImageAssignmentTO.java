/*
 * Describes an image linked to an object as plain bean fields: image and origin keys, the object
 * key, an assignment type, sort and display order, the image name, blob text and a validity flag.
 * toString produces a multi-line summary of part of this data.
 */
package com.drasalor.webservices.common.transfers.objects;

public class ImageAssignmentTO {
	private int imageKey = 0;
	private int imageOriginKey = 0;
	private int objectKey = 0;
	private int assignmentType = 0;
	private int sortOrder = 0;
	private String blob = "";
	private String imageName = "";
	private int displayOrder = 0;
	/**
	 * valid starts false, so an instance reports itself invalid until setValid(true) is called.
	 */
	private boolean valid = false;

	

	
	public int getImageOriginKey() {
		return imageOriginKey;
	}
	
	public void setImageOriginKey(int imageOriginKey) {
		this.imageOriginKey = imageOriginKey;
	}

	public int getImageKey() {
		return imageKey;
	}

	public void setImageKey(int imageKey) {
		this.imageKey = imageKey;
	}

	public int getObjectKey() {
		return objectKey;
	}

	public void setObjectKey(int objectKey) {
		this.objectKey = objectKey;
	}

	public int getAssignmentType() {
		return assignmentType;
	}

	public void setAssignmentType(int assignmentType) {
		this.assignmentType = assignmentType;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	
	/**
	 * Leaves out imageOriginKey, displayOrder and valid. It appends the whole blob string, so the
	 * output length grows with the stored image data text.
	 */
	public String toString() { 
		String str = "\n[ImageAssignmentTO]: \n image key: " + imageKey + "\n object key: " + objectKey + 
		             "\n assignment type: " + assignmentType + "\n sort order: " + sortOrder +
		             "\n image name: " + imageName + "\n image data: " + blob;
		return str;
	}

	public String getBlob() {
		return blob;
	}

	public void setBlob(String blob) {
		this.blob = blob;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	
}
