package com.drasalor.common.tools.lfs3;

/**
 * A write lock on a LagoFS file: file id, file type key (lft) and the locking user.
 */
public class LFSFileLock {

	private final int fileID;
	private final int fileType;
	private final String user;

	public LFSFileLock(int fileID, int fileType, String user) {
		this.fileID = fileID;
		this.fileType = fileType;
		this.user = user;
	}

	public int getFileID() {
		return fileID;
	}

	public int getFileType() {
		return fileType;
	}

	public String getUser() {
		return user;
	}
}
