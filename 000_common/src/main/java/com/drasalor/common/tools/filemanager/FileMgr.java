package com.drasalor.common.tools.filemanager;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.lfs3.ILFSTransferProgressListener;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * LagoFS files through a local cache: a file is fetched from the servlet once per version and then
 * served from the {@link FileCache}. Errors are thrown as {@link LFSException}.
 */
public class FileMgr {

	private static final int DEFAULT_TRY_LATER_SECONDS = 10;

	protected final LFSClient client;
	protected final FileCache cache;
	private int tryLaterSeconds = DEFAULT_TRY_LATER_SECONDS;

	/**
	 * @param linkUrl             the Lago Link URL, or null
	 * @param cache               the cache to use, null for one in cacheRoot
	 * @param formatsWithResource formats whose files keep a MacBinary resource fork (this transport
	 *                            leaves every file as stored, so there is nothing to do for them)
	 */
	public FileMgr(File cacheRoot, URL lfsUrl, String user, String password, String linkUrl, FileCache cache,
			String[] formatsWithResource) {
		this.client = new LFSClient();
		this.client.setServletAndLink(lfsUrl.toString(), user, password, linkUrl);
		this.cache = cache != null ? cache : new FileCache(cacheRoot);
	}

	public LFSClient getClient() {
		return client;
	}

	public FileCache getCache() {
		return cache;
	}

	public void setLinkUrl(String linkUrl) {
		client.setServletAndLink(client.getServletUrl(), client.getLfsUser(), client.getLfsPassword(), linkUrl);
	}

	/** Seconds to wait before asking again when the servlet answers that it is busy. */
	public void setTryLaterInterval(int seconds) {
		this.tryLaterSeconds = seconds;
	}

	public File getFile(String type, int key, int version) throws LFSException {
		return getFile(type, key, version, null);
	}

	/** The cached copy of the file version (0 = the current one), fetched first if needed. */
	public File getFile(String type, int key, int version, ILFSTransferProgressListener listener) throws LFSException {
		File file = cache.getFile(type, key, version);
		if (version > 0 && file.isFile()) {
			file.setLastModified(System.currentTimeMillis());
			return file;
		}
		file.getParentFile().mkdirs();
		File temp = new File(file.getPath() + ".t");
		int error;
		try (OutputStream out = new FileOutputStream(temp)) {
			error = read(type, key, version, out, listener);
			if (error == LFSError.TRY_LATER) {
				Thread.sleep(tryLaterSeconds * 1000L);
				error = read(type, key, version, out, listener);
			}
		} catch (IOException e) {
			error = LFSError.IO_ERROR;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			error = LFSError.CANCELED;
		}
		if (error != LFSError.OK) {
			temp.delete();
			throw new LFSException(error);
		}
		try {
			Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new LFSException(LFSError.IO_ERROR);
		}
		if (cache.isDoCheckPolicies()) {
			cache.checkCachePolicies();
		}
		return file;
	}

	protected int read(String type, int key, int version, OutputStream out, ILFSTransferProgressListener listener) {
		return client.read(key, type, version, false, out, listener);
	}

	/**
	 * Stores the file as the given version; with update it replaces the current version. With
	 * moveToCache the file is moved into the cache, else copied.
	 */
	public void putFile(File file, String type, int key, int version, boolean update, boolean moveToCache) throws LFSException {
		int error = client.putFile(file, type, key, version, update);
		if (error != LFSError.OK) {
			throw new LFSException(error);
		}
		File cached = cache.getFile(type, key, version);
		cached.getParentFile().mkdirs();
		try {
			if (moveToCache) {
				Files.move(file.toPath(), cached.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				Files.copy(file.toPath(), cached.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			cached.delete();
		}
	}

	public boolean existFile(String type, int key) throws LFSException {
		int error = client.exist(key, type, false, (int[]) null);
		if (error != LFSError.OK && error != LFSError.FILE_NOT_FOUND) {
			throw new LFSException(error);
		}
		return error == LFSError.OK;
	}

	public void delFile(String type, int key) throws LFSException {
		delFile(type, key, false, false);
	}

	/** Deletes the file on the servlet and its cached copies; a missing file is no error. */
	public void delFile(String type, int key, boolean local, boolean sync) throws LFSException {
		int error = client.del(key, type, local, sync);
		if (error != LFSError.OK && error != LFSError.FILE_NOT_FOUND) {
			throw new LFSException(error);
		}
		File[] cached = new File(cache.getFile(type, key, 0).getParentFile().getPath())
				.listFiles(f -> f.getName().startsWith(key + "_v"));
		if (cached != null) {
			for (File f : cached) {
				f.delete();
			}
		}
	}

	public void copyFile(String srcType, int srcKey, String dstType, int dstKey) throws LFSException {
		int error = client.copy(srcKey, srcType, dstKey, dstType);
		if (error != LFSError.OK) {
			throw new LFSException(error);
		}
	}

	/** Renames the file to carry the extension of its detected format; returns the file as named now. */
	public static File setExtension(File file) {
		FormatDetector.Format format = FormatDetector.detectFormat(file);
		if (format == null || format.fileExt == null || format.fileExt.isEmpty()
				|| file.getName().toLowerCase().endsWith("." + format.fileExt.toLowerCase())) {
			return file;
		}
		File renamed = new File(file.getParentFile(), file.getName() + "." + format.fileExt);
		return file.renameTo(renamed) ? renamed : file;
	}
}
