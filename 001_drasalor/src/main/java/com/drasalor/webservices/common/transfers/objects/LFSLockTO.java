/*
 * Describes one lock: the file's numeric id, its file type as both text and numeric key, and a
 * user name, starting at zero and empty text.
 */
package com.drasalor.webservices.common.transfers.objects;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class LFSLockTO {

	private int fileId = 0;
	/**
	 * fileType and fileTypeKey are set separately, and nothing here keeps them consistent.
	 */
	private String fileType = "";
	private int fileTypeKey = 0;
	private String user = "";

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public int getFileTypeKey() {
		return fileTypeKey;
	}

	public void setFileTypeKey(int fileTypeKey) {
		this.fileTypeKey = fileTypeKey;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
