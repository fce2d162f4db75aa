/*
 * Runs four FileMgr operations inside lock and unlock of a caller-supplied Lock: getFile with a
 * listener, putFile, delFile with flags, and copyFile. Threads sharing one instance, or instances
 * sharing the lock, therefore run them one at a time. The shorter getFile and delFile overloads in
 * FileMgr call these full forms, so they are locked too, while existFile is not.
 */
package com.drasalor.common.tools.filemanager;

import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.lfs3.ILFSTransferProgressListener;

import java.io.File;
import java.net.URL;
import java.util.concurrent.locks.Lock;

/**
 * A {@link FileMgr} shared by several threads over one cache: fetching, storing, copying and
 * deleting files hold the given lock.
 */
public class BlockingFileMgr extends FileMgr {

	private final Lock lock;

	public BlockingFileMgr(Lock lock, File cacheRoot, URL lfsUrl, String user, String password, String linkUrl, FileCache cache,
			String[] formatsWithResource) {
		super(cacheRoot, lfsUrl, user, password, linkUrl, cache, formatsWithResource);
		this.lock = lock;
	}

	public Lock getLock() {
		return lock;
	}

	@Override
	public File getFile(String type, int key, int version, ILFSTransferProgressListener listener) throws LFSException {
		// The lock is taken before the try, so finally unlocks only a lock that was acquired, and
		// it does so even when super throws LFSException.
		lock.lock();
		try {
			return super.getFile(type, key, version, listener);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void putFile(File file, String type, int key, int version, boolean update, boolean moveToCache) throws LFSException {
		lock.lock();
		try {
			super.putFile(file, type, key, version, update, moveToCache);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void delFile(String type, int key, boolean local, boolean sync) throws LFSException {
		lock.lock();
		try {
			super.delFile(type, key, local, sync);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void copyFile(String srcType, int srcKey, String dstType, int dstKey) throws LFSException {
		lock.lock();
		try {
			super.copyFile(srcType, srcKey, dstType, dstKey);
		} finally {
			lock.unlock();
		}
	}
}
