/*
 * Describes one image order as a REST bean: its name and group, status text, a completed flag, a
 * download link, two times and a file size. Fields start empty, zero or false and change only
 * through the plain setters.
 */
package com.drasalor.webservices.common.model.imageorder;

/**
 * REST model; (de)serialized through its getters and setters.
 */
public class ImageOrder {

	/**
	 * completed and status are separate fields; setting one leaves the other as it was.
	 */
	private boolean completed = false;
	/**
	 * creationDate and expiredDate are bare longs; the class applies no unit, conversion or
	 * ordering between them.
	 */
	private long creationDate = 0;
	private String downloadUrl = "";
	private long expiredDate = 0;
	/**
	 * fileSizeBytes is a long, so sizes past the int range fit.
	 */
	private long fileSizeBytes = 0;
	private String orderGroupName = "";
	private String orderName = "";
	private String status = "";

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public long getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public long getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(long expiredDate) {
		this.expiredDate = expiredDate;
	}

	public long getFileSizeBytes() {
		return fileSizeBytes;
	}

	public void setFileSizeBytes(long fileSizeBytes) {
		this.fileSizeBytes = fileSizeBytes;
	}

	public String getOrderGroupName() {
		return orderGroupName;
	}

	public void setOrderGroupName(String orderGroupName) {
		this.orderGroupName = orderGroupName;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
