package com.drasalor.common.tools.lfs3;

import com.drasalor.common.tools.exceptions.LFSException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link LFSClient} whose failures are thrown as {@link LFSException}s instead of returned as codes.
 */
public class LFSBridge {

	private static final int COPY_TRIES = 3;
	private static final long COPY_RETRY_MILLIS = 1000;

	private final LFSClient client;

	public LFSBridge(LFSClient client) {
		this.client = client;
	}

	public LFSClient getClient() {
		return client;
	}

	/** True if the file exists, false if it does not. */
	public boolean exists(int key, String fileType) throws LFSException {
		int error = client.exist(key, fileType, false, (int[]) null);
		if (error != LFSError.OK && error != LFSError.FILE_NOT_FOUND) {
			throw new LFSException(error);
		}
		return error == LFSError.OK;
	}

	/** Stores the file (with update replacing the current version). */
	public void putFile(File file, String fileType, int key, String info, boolean update) throws LFSException {
		check(client.putFile(file, fileType, key, info, update));
	}

	public void putFile(InputStream in, int size, String fileType, int key, String info, boolean update) throws LFSException {
		check(client.putFile(in, size, fileType, key, info, update));
	}

	/** Stores the rest of the stream. */
	public void putFile(InputStream in, String fileType, int key, String info, boolean update) throws LFSException {
		byte[] data;
		try {
			data = in.readAllBytes();
		} catch (IOException e) {
			throw new LFSException(LFSError.IO_ERROR);
		}
		putFile(new ByteArrayInputStream(data), data.length, fileType, key, info, update);
	}

	/** Writes the current version of the file to target. */
	public void getFile(int key, String fileType, File target) throws LFSException {
		check(client.transferToFile(key, fileType, new StringBuilder(), target.getPath(), false));
	}

	/** Copies the file, trying again a few times while the servlet cannot be reached or is busy. */
	public void copyWithTryout(int srcKey, String srcType, int dstKey, String dstType) throws LFSException {
		int error = LFSError.INTERNAL;
		for (int i = 0; i < COPY_TRIES; i++) {
			error = client.copy(srcKey, srcType, dstKey, dstType);
			if (error != LFSError.INTERNAL && error != LFSError.TRY_LATER) {
				break;
			}
			try {
				Thread.sleep(COPY_RETRY_MILLIS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		check(error);
	}

	private static void check(int error) throws LFSException {
		if (error != LFSError.OK) {
			throw new LFSException(error);
		}
	}
}
