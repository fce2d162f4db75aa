package com.drasalor.common.tools.filemanager;

import com.drasalor.common.tools.lfs3.ILFSTransferProgressListener;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;

/**
 * A {@link FileMgr} that fetches files as stored, with any MacBinary resource fork (the servlet
 * does not strip it).
 */
public class RawDataFileMgr extends FileMgr {

	public RawDataFileMgr(File cacheRoot, URL lfsUrl, String user, String password) {
		super(cacheRoot, lfsUrl, user, password, null, null, null);
	}

	@Override
	protected int read(String type, int key, int version, OutputStream out, ILFSTransferProgressListener listener) {
		return client.read(key, type, version, true, out, listener);
	}
}
