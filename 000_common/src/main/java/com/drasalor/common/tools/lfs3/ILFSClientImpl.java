package com.drasalor.common.tools.lfs3;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The transport behind {@link LFSClient}: files addressed by key and file type name, results as
 * {@link LFSError} codes.
 */
public interface ILFSClientImpl {

	/** The LagoFS result of an operation. */
	class OperationResult {
		public int lfsError;

		public static OperationResult createdDefault() {
			return new OperationResult();
		}
	}

	/** The result of a transfer that a progress listener may cancel. */
	class CancelableOperationResult extends OperationResult {
	}

	void setServlet(String servletUrl, String user, String password);

	String getServletUrl();

	String getLfsUser();

	String getLfsPassword();

	CancelableOperationResult read(int key, String fileType, StringBuilder info, boolean local, OutputStream out);

	CancelableOperationResult read(int key, String fileType, StringBuilder info, boolean local, OutputStream out,
			ILFSTransferProgressListener listener);

	int write(int key, String fileType, String info, InputStream in, int size);

	int del(int key, String fileType, boolean local, boolean sync);

	int exist(int key, String fileType, boolean local, int[] version);

	OperationResult copy(int srcKey, String srcType, int dstKey, String dstType);

	OperationResult export(int key, String fileType, String target);

	CancelableOperationResult master(int key, String fileType, ILFSTransferProgressListener listener);

	int lock(int key, String fileType, boolean unlock);

	int modified(int key, String fileType, StringBuilder modified);

	int remove(int key, String fileType);

	int cleanVolumes();

	int getBytesToRead();

	int getBytesRead();

	void interrupt();

	Exception getLastInternalException();
}
