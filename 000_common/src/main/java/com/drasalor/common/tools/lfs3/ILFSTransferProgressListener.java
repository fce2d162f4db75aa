package com.drasalor.common.tools.lfs3;

/**
 * Follows a LagoFS file transfer.
 */
public interface ILFSTransferProgressListener {

	/**
	 * Called while bytes arrive; serverServer is true when the servlet itself is still fetching the
	 * file from another servlet. Returns true to cancel the transfer.
	 */
	boolean setProgress(long bytesTransferred, long bytesTotal, boolean serverServer);

	/** Called once when the transfer ends. */
	void done();
}
