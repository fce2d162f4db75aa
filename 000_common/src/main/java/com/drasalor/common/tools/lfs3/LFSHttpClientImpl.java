/*
 * Implements each client operation by building a plain key=value request text, encrypting it into
 * the URL's p parameter, POSTing it and turning the answer into an LFSError code. The file
 * operations, the cleanup command and the volume query all pass through request, which resets the
 * per-request state and optionally streams an upload body. It then reads the result headers and,
 * on success, copies the response body to the caller's stream while updating progress counters.
 * The counters, the interrupt flag and the last exception are instance fields, so one instance
 * serves one request at a time; the volatile fields let another thread call interrupt and the byte
 * getters. Answers that cannot be used return INTERNAL and leave the cause in
 * getLastInternalException.
 */
package com.drasalor.common.tools.lfs3;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

/**
 * The LagoFS protocol over HTTP. Each request is a POST to the servlet URL with the single parameter
 * p = {@link LFSTools#cryptText} of the text "key=value&amp;..." (values escaped with {@link LFSEscape});
 * keys cmd (Get, Put, Del, Exist, ...), usr, pwd, type, id and those of the command. A Put sends the file
 * as the request body. The servlet answers with the headers Lfs-Error-Code (the LFSError code),
 * LFS-Version and Lfs-File-Info, and for a get with the file as the body.
 */
public class LFSHttpClientImpl implements ILFSClientImpl {

	/**
	 * The servlet answers with these response headers; request reads the error code, the info text
	 * and the version from them.
	 */
	public static final String HEADER_ERROR = "Lfs-Error-Code";
	public static final String HEADER_VERSION = "LFS-Version";
	public static final String HEADER_INFO = "Lfs-File-Info";

	private String servletUrl;
	private String user;
	private String password;
	/**
	 * Used as both the connect and the read timeout; 0, the default, means no timeout for
	 * HttpURLConnection.
	 */
	private int networkTimeout;
	/**
	 * Reset at the start of each request and raised in the download loop; volatile so that another
	 * thread polling getBytesRead sees the progress.
	 */
	private volatile int bytesRead;
	private volatile int bytesToRead;
	/**
	 * Set by interrupt and checked after each downloaded chunk. request clears it on entry, so an
	 * interrupt made before a request starts has no effect, and uploads never check it.
	 */
	private volatile boolean interrupted;
	/**
	 * Cleared at the start of request and maintenance, so it only describes the most recent call
	 * that returned INTERNAL.
	 */
	private Exception lastInternalException;

	@Override
	public void setServlet(String servletUrl, String user, String password) {
		this.servletUrl = servletUrl;
		this.user = user;
		this.password = password;
	}

	@Override
	public String getServletUrl() {
		return servletUrl;
	}

	@Override
	public String getLfsUser() {
		return user;
	}

	@Override
	public String getLfsPassword() {
		return password;
	}

	public void setNetworkTimeout(int millis) {
		this.networkTimeout = millis;
	}

	@Override
	public CancelableOperationResult read(int key, String fileType, StringBuilder info, boolean local, OutputStream out) {
		return read(key, fileType, info, local, out, null);
	}

	@Override
	public CancelableOperationResult read(int key, String fileType, StringBuilder info, boolean local, OutputStream out,
			ILFSTransferProgressListener listener) {
		CancelableOperationResult result = new CancelableOperationResult();
		// The answer's info text is appended to the caller's builder, and the body is written to
		// out only when the servlet reports OK.
		result.lfsError = request(fileRequest("Get", key, fileType).add("local", local), null, 0, info, null, out, listener);
		return result;
	}

	/** Reads the given version (0 = the current one); raw: without stripping a MacBinary resource fork. */
	public int read(int key, String fileType, int version, boolean raw, OutputStream out, ILFSTransferProgressListener listener) {
		Params params = fileRequest("Get", key, fileType).add("version", version);
		// Without raw the strip-mac-binary parameter is left out, and the servlet's default
		// applies.
		if (raw) {
			params.add("strip-mac-binary", false);
		}
		return request(params, null, 0, null, null, out, listener);
	}

	/** Reads the given version as stored on the servlet's own volumes (local, raw), with its info text. */
	public int readRaw(int key, String fileType, int version, StringBuilder info, OutputStream out,
			ILFSTransferProgressListener listener) {
		return request(fileRequest("Get", key, fileType).add("local", true).add("version", version).add("strip-mac-binary", false),
				null, 0, info, null, out, listener);
	}

	@Override
	public int write(int key, String fileType, String info, InputStream in, int size) {
		return write(key, fileType, info, in, size, 0, false);
	}

	/** Stores the file as the given version (0 = the next one); with update the current version is replaced. */
	public int write(int key, String fileType, String info, InputStream in, int size, int version, boolean update) {
		// The version, update and size parameters are always sent. size must equal the number of
		// bytes in delivers, because the connection uses fixed-length streaming.
		return request(fileRequest("Put", key, fileType).add("info", info).add("version", version).add("update", update)
				.add("size", size), in, size, null, null, null, null);
	}

	@Override
	public int del(int key, String fileType, boolean local, boolean sync) {
		return request(fileRequest("Del", key, fileType).add("local", local).add("sync", sync));
	}

	@Override
	public int exist(int key, String fileType, boolean local, int[] version) {
		// version[0] is sent as the requested version and then overwritten from the LFS-Version
		// header when the answer has one, so the array needs at least one element.
		return request(fileRequest("Exist", key, fileType).add("local", local).add("version", version[0]), null, 0, null,
				version, null, null);
	}

	@Override
	public OperationResult copy(int srcKey, String srcType, int dstKey, String dstType) {
		OperationResult result = new OperationResult();
		result.lfsError = request(fileRequest("Copy", srcKey, srcType).add("dsttype", dstType).add("dstid", dstKey));
		return result;
	}

	@Override
	public OperationResult export(int key, String fileType, String target) {
		OperationResult result = new OperationResult();
		result.lfsError = request(fileRequest("Export", key, fileType).add("path", target));
		return result;
	}

	@Override
	public CancelableOperationResult master(int key, String fileType, ILFSTransferProgressListener listener) {
		CancelableOperationResult result = new CancelableOperationResult();
		// No listener is passed to request here, so done is signalled exactly once, after the
		// request and whatever its result.
		result.lfsError = request(fileRequest("Master", key, fileType));
		if (listener != null) {
			listener.done();
		}
		return result;
	}

	@Override
	public int lock(int key, String fileType, boolean unlock) {
		return request(fileRequest("Lock", key, fileType).add("unlock", unlock));
	}

	@Override
	public int modified(int key, String fileType, StringBuilder modified) {
		return request(fileRequest("Modified", key, fileType), null, 0, modified, null, null, null);
	}

	@Override
	public int remove(int key, String fileType) {
		// Unlike del, this always asks for local and sends no sync parameter.
		return request(fileRequest("Del", key, fileType).add("local", true));
	}

	@Override
	public int cleanVolumes() {
		// Not tied to a file, so only cmd and the credentials are sent.
		return request(new Params().add("cmd", "CleanVolumes").add("usr", user).add("pwd", password));
	}

	/** Writes the servlet's volume information (XML) to out. */
	public int volumeInfo(OutputStream out) {
		return request(new Params().add("cmd", "VolInfo").add("usr", user).add("pwd", password), null, 0, null, null, out, null);
	}

	/**
	 * Sends a maintenance command (cmd=Maintenance, p = maintenance password, subcmd, args as p1..p3); the servlet
	 * answers HTTP 200, mostly with a serialized String[] that is added to answer, or an error status.
	 */
	public int maintenance(String maintenancePassword, String subCommand, List<String> answer, String... args) {
		// Handled outside request: it neither reads Lfs-Error-Code nor resets the progress
		// counters or the interrupt flag.
		lastInternalException = null;
		HttpURLConnection con = null;
		try {
			// The maintenance password travels as the inner parameter p, and the whole text is
			// encrypted again as the outer p of the URL; the args become p1, p2 and so on, for as
			// many as are given.
			Params params = new Params().add("cmd", "Maintenance").add("p", maintenancePassword).add("subcmd", subCommand);
			for (int i = 0; i < args.length; i++) {
				params.add("p" + (i + 1), args[i]);
			}
			con = openConnection(servletUrl, params.toString());
			int status = con.getResponseCode();
			// Any status other than 200 becomes an IOException and so INTERNAL.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("LagoFS at " + servletUrl + " answered HTTP " + status + " to " + subCommand);
			}
			byte[] body;
			try (InputStream in = con.getInputStream()) {
				body = in.readAllBytes();
			}
			try (ObjectInputStream oin = new ObjectInputStream(new ByteArrayInputStream(body))) {
				// The filter admits only String content, so any other serialized class fails and
				// is treated like an absent answer.
				oin.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
				answer.addAll(Arrays.asList((String[]) oin.readObject()));
			} catch (IOException | ClassNotFoundException | ClassCastException e) {
				// no String[] answer (update2 answers with the HTTP status only)
			}
			// OK is returned whether or not a String[] could be read; when none was read, answer
			// is left unchanged.
			return LFSError.OK;
		} catch (IOException | RuntimeException e) {
			lastInternalException = e;
			return LFSError.INTERNAL;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	@Override
	public int getBytesToRead() {
		return bytesToRead;
	}

	@Override
	public int getBytesRead() {
		return bytesRead;
	}

	@Override
	public void interrupt() {
		interrupted = true;
	}

	@Override
	public Exception getLastInternalException() {
		return lastInternalException;
	}

	private Params fileRequest(String cmd, int key, String fileType) {
		return new Params().add("cmd", cmd).add("usr", user).add("pwd", password).add("type", fileType).add("id", key);
	}

	private int request(Params params) {
		return request(params, null, 0, null, null, null, null);
	}

	/**
	 * Sends the request; the answer's info text goes to info, its version to version[0], its body to
	 * out.
	 */
	private int request(Params params, InputStream body, int size, StringBuilder info, int[] version, OutputStream out,
			ILFSTransferProgressListener listener) {
		// Per-request state is reset first, so values left by an earlier call on this instance are
		// lost.
		lastInternalException = null;
		interrupted = false;
		bytesRead = 0;
		bytesToRead = 0;
		HttpURLConnection con = null;
		try {
			con = openConnection(servletUrl, params.toString());
			if (body != null) {
				con.setDoOutput(true);
				// With a fixed length, sending fewer or more than size bytes makes the write or
				// the close fail with an IOException, which is reported as INTERNAL.
				con.setFixedLengthStreamingMode(size);
				con.setRequestProperty("Content-Type", "application/octet-stream");
				try (OutputStream os = con.getOutputStream()) {
					body.transferTo(os);
				}
			}
			int status = con.getResponseCode();
			// 503 is checked before the header, so a busy servlet yields TRY_LATER even without
			// Lfs-Error-Code.
			if (status == HttpURLConnection.HTTP_UNAVAILABLE) {
				return LFSError.TRY_LATER;
			}
			String error = con.getHeaderField(HEADER_ERROR);
			// A 200 answer without the error header counts as a failed connection, since no result
			// code can be known.
			if (status != HttpURLConnection.HTTP_OK || error == null) {
				throw new IOException("LagoFS at " + servletUrl + " answered HTTP " + status + " " + con.getResponseMessage());
			}
			// A non-numeric header throws NumberFormatException, which the RuntimeException branch
			// turns into INTERNAL.
			int lfsError = Integer.parseInt(error.trim());
			if (info != null && con.getHeaderField(HEADER_INFO) != null) {
				info.append(LFSEscape.unEscape(con.getHeaderField(HEADER_INFO)));
			}
			if (version != null && con.getHeaderField(HEADER_VERSION) != null) {
				version[0] = Integer.parseInt(con.getHeaderField(HEADER_VERSION).trim());
			}
			// On an error code the body is not read and out stays untouched.
			if (out != null && lfsError == LFSError.OK) {
				// HttpURLConnection gives -1 when the length is unknown or too large for an int,
				// and listeners then receive that -1 as the total.
				bytesToRead = con.getContentLength();
				try (InputStream in = con.getInputStream()) {
					byte[] buf = new byte[65536];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						bytesRead += n;
						// A listener that returns true cancels the transfer. The chunk has already
						// been written by then, so out holds a partial file when CANCELED is
						// returned.
						if (interrupted || listener != null && listener.setProgress(bytesRead, bytesToRead, false)) {
							return LFSError.CANCELED;
						}
					}
				}
			}
			return lfsError;
		} catch (IOException | RuntimeException e) {
			lastInternalException = e;
			return LFSError.INTERNAL;
		} finally {
			// Runs on every exit, including TRY_LATER, errors and cancels, so a listener gets
			// exactly one done from request.
			if (listener != null) {
				listener.done();
			}
			if (con != null) {
				con.disconnect();
			}
		}
	}

	private HttpURLConnection openConnection(String url, String plain) throws IOException {
		// For example a URL that already holds "?x=1" gets "&p=..." appended instead of a second
		// '?'.
		String sep = url.contains("?") ? "&" : "?";
		// cryptText yields uppercase hex digits only, so the value needs no further URL encoding.
		HttpURLConnection con = (HttpURLConnection) URI.create(url + sep + "p=" + LFSTools.cryptText(plain)).toURL().openConnection();
		con.setRequestMethod("POST");
		con.setConnectTimeout(networkTimeout);
		con.setReadTimeout(networkTimeout);
		return con;
	}

	/** The "key=value&amp;..." text of a request. */
	static class Params {
		private final StringBuilder text = new StringBuilder();

		/**
		 * Only values are escaped; keys are appended as they are. A Boolean becomes yes or no and
		 * null an empty value, so add("local", true).add("id", 42) gives "local=yes&id=42".
		 */
		Params add(String key, Object value) {
			if (text.length() > 0) {
				text.append('&');
			}
			String v = value instanceof Boolean b ? (b ? "yes" : "no") : value == null ? "" : value.toString();
			text.append(key).append('=').append(LFSEscape.escape(v));
			return this;
		}

		@Override
		public String toString() {
			return text.toString();
		}
	}
}
