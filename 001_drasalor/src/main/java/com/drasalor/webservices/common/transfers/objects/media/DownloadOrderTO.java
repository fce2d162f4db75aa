/*
 * Holds one download order: its URL, info text, size, status and dates as strings, an int key and
 * a completed flag. Its keys go to ITransferObject as decimal strings. Both int keys are converted
 * on each call, so after setKey(42) getRealKey returns "42" and after setParentKey(7) getParentKey
 * returns "7".
 */
package com.drasalor.webservices.common.transfers.objects.media;

import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * One image download order; orders are grouped under their parent (group) key.
 */
public class DownloadOrderTO implements ITransferObject {

	private boolean completed = false;
	private String downloadUrl = "";
	private String infoText = "";
	private int key = 0;
	private String size = "";
	private String status = "";
	/**
	 * The creation and expiration dates are kept as strings exactly as set; nothing here parses
	 * them or checks their format.
	 */
	private String creationDate = "";
	private String expirationDate = "";

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getInfoText() {
		return infoText;
	}

	public void setInfoText(String infoText) {
		this.infoText = infoText;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	/**
	 * parentKey defaults to 0, so an order whose group was never set reports the parent key "0".
	 */
	private int parentKey = 0;

	public void setParentKey(int parentKey) {
		this.parentKey = parentKey;
	}

	@Override
	public String getParentKey() {
		return String.valueOf(parentKey);
	}

	@Override
	public String getRealKey() {
		return String.valueOf(key);
	}
}
