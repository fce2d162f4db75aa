package com.drasalor.common.tools.lfs3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Client of a LagoFS servlet: reads, writes, copies and deletes files addressed by key and file type
 * name. Every call returns an {@link LFSError} code (0 = success, below 0 = no valid answer, see
 * {@link #getLastInternalException()}). The transport is {@link LFSHttpClientImpl}.
 */
public class LFSClient {

	/** Creates the transport of new clients. */
	public interface ILFSClientImplFactory {
		ILFSClientImpl createInstance();
	}

	protected final LFSHttpClientImpl impl = new LFSHttpClientImpl();

	public void setServlet(String servletUrl, String user, String password) {
		impl.setServlet(servletUrl, user, password);
	}

	/** The servlet is reached through the given URL; the Link URL is not needed by this transport. */
	public void setServletAndLink(String servletUrl, String user, String password, String linkUrl) {
		setServlet(servletUrl, user, password);
	}

	public boolean isConfigured() {
		return impl.getServletUrl() != null;
	}

	public String getServletUrl() {
		return impl.getServletUrl();
	}

	public String getLfsUser() {
		return impl.getLfsUser();
	}

	public String getLfsPassword() {
		return impl.getLfsPassword();
	}

	/** Connect and read timeout in milliseconds (0 = none). */
	public void setNetworkTimeout(int millis) {
		impl.setNetworkTimeout(millis);
	}

	public Exception getLastInternalException() {
		return impl.getLastInternalException();
	}

	public int getBytesRead() {
		return impl.getBytesRead();
	}

	public int getBytesToRead() {
		return impl.getBytesToRead();
	}

	/** Writes the current version of the file to out and its info text to info. */
	public int read(int key, String fileType, StringBuilder info, boolean local, OutputStream out) {
		return impl.read(key, fileType, info, local, out).lfsError;
	}

	public int read(int key, String fileType, StringBuilder info, boolean local, OutputStream out,
			ILFSTransferProgressListener listener) {
		return impl.read(key, fileType, info, local, out, listener).lfsError;
	}

	/**
	 * Reads the given version of the file (0 = the current one); raw: as stored, with any MacBinary
	 * resource fork.
	 */
	public int read(int key, String fileType, int version, boolean raw, OutputStream out, ILFSTransferProgressListener listener) {
		return impl.read(key, fileType, version, raw, out, listener);
	}

	/** Reads the given version as stored on the servlet's own volumes, with its info text (a servlet fetching from another). */
	public int readRaw(int key, String fileType, int version, StringBuilder info, OutputStream out,
			ILFSTransferProgressListener listener) {
		return impl.readRaw(key, fileType, version, info, out, listener);
	}

	/** Reads the file into the local file targetPath (replaced only when the read succeeds). */
	public int transferToFile(int key, String fileType, StringBuilder info, String targetPath, boolean local) {
		File target = new File(targetPath);
		File temp = new File(targetPath + ".t");
		int error;
		try (OutputStream out = new FileOutputStream(temp)) {
			error = read(key, fileType, info, local, out);
		} catch (IOException e) {
			return LFSError.IO_ERROR;
		}
		try {
			if (error == LFSError.OK) {
				Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				Files.deleteIfExists(temp.toPath());
			}
		} catch (IOException e) {
			return LFSError.IO_ERROR;
		}
		return error;
	}

	public int putFile(InputStream in, int size, String fileType, int key, String info) {
		return putFile(in, size, fileType, key, info, false);
	}

	/** Stores the file as its next version; with update the current version is replaced. */
	public int putFile(InputStream in, int size, String fileType, int key, String info, boolean update) {
		return impl.write(key, fileType, info, in, size, 0, update);
	}

	/** Stores the file as the given version (0 = the next one); with update the current version is replaced. */
	public int putFile(File file, String fileType, int key, int version, boolean update) {
		try (InputStream in = new FileInputStream(file)) {
			return impl.write(key, fileType, "", in, (int) file.length(), version, update);
		} catch (IOException e) {
			return LFSError.IO_ERROR;
		}
	}

	public int putFile(File file, String fileType, int key, String info) {
		return putFile(file, fileType, key, info, false);
	}

	public int putFile(File file, String fileType, int key, String info, boolean update) {
		try (InputStream in = new FileInputStream(file)) {
			return putFile(in, (int) file.length(), fileType, key, info, update);
		} catch (IOException e) {
			return LFSError.IO_ERROR;
		}
	}

	public int del(int key, String fileType, boolean local) {
		return del(key, fileType, local, false);
	}

	/** Deletes the file; sync waits until the other servlets have deleted their copies too. */
	public int del(int key, String fileType, boolean local, boolean sync) {
		return impl.del(key, fileType, local, sync);
	}

	/** 0 if the file exists; its current version is stored in version[0] (version may be null). */
	public int exist(int key, String fileType, boolean local, int[] version) {
		int[] found = new int[1];
		int error = impl.exist(key, fileType, local, found);
		if (version != null) {
			version[0] = found[0];
		}
		return error;
	}

	/** 0 if the file exists in the given version (0 = any). */
	public int exist(int key, String fileType, boolean local, int version) {
		return impl.exist(key, fileType, local, new int[] { version });
	}

	public int copy(int srcKey, String srcType, int dstKey, String dstType) {
		return impl.copy(srcKey, srcType, dstKey, dstType).lfsError;
	}

	/** Copies the file to the path target on the servlet's host. */
	public int export(int key, String fileType, String target) {
		return impl.export(key, fileType, target).lfsError;
	}

	/** Writes the modification time of the file to modified. */
	public int modified(int key, String fileType, StringBuilder modified) {
		return impl.modified(key, fileType, modified);
	}

	/** Makes this servlet hold the master copy of the file (fetching it if needed). */
	public int master(int key, String fileType, ILFSTransferProgressListener listener) {
		return impl.master(key, fileType, listener).lfsError;
	}

	/** Removes this servlet's copy of the file (the file stays on the other servlets). */
	public int remove(int key, String fileType) {
		return impl.remove(key, fileType);
	}

	public int cleanVolumes() {
		return impl.cleanVolumes();
	}
}
