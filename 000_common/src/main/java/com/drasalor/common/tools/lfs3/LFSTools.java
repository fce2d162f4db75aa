package com.drasalor.common.tools.lfs3;

import com.drasalor.common.tools.misc.RC4;
import com.drasalor.common.tools.misc.RC4Builder;

import java.nio.charset.StandardCharsets;

/**
 * Download links to LagoFS files: the servlet URL with the encrypted request "cmd=Get&amp;..." as
 * parameter p.
 */
public class LFSTools {

	/** Options of a file link. */
	public static class FileLinkParams {
		private boolean prolog = true;
		private boolean local;
		private boolean stripMacBinary;
		private boolean allowTryLater = true;
		private int snapshotNumber;
		private String name;

		/** False for links opened by browsers: the answer is the plain file. */
		public void setProlog(boolean prolog) {
			this.prolog = prolog;
		}

		public void setLocal(boolean local) {
			this.local = local;
		}

		public void setStripMacBinary(boolean stripMacBinary) {
			this.stripMacBinary = stripMacBinary;
		}

		/** False: the servlet must not answer "try later" while it fetches the file from its master. */
		public void setAllowTryLater(boolean allowTryLater) {
			this.allowTryLater = allowTryLater;
		}

		public void setSnapshotNumber(int snapshotNumber) {
			this.snapshotNumber = snapshotNumber;
		}

		/** The file name the download is offered under. */
		public void setName(String name) {
			this.name = name;
		}
	}

	private LFSTools() {
	}

	/**
	 * Hex of the RC4 (RC4Builder.newLfsCrypter) encrypted ISO-8859-1 bytes of text, the form in which
	 * LFSServer decodes its parameter p.
	 */
	public static String cryptText(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		short[] in = new short[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			in[i] = (short) (bytes[i] & 0xFF);
		}
		RC4 crypter = RC4Builder.newLfsCrypter();
		crypter.reset();
		short[] out = crypter.crypt(in);
		StringBuilder hex = new StringBuilder(out.length * 2);
		for (short s : out) {
			hex.append(String.format("%02X", s & 0xFF));
		}
		return hex.toString();
	}

	public static String getFileLink(String servletUrl, String user, String password, String fileType, int key,
			FileLinkParams params) {
		return getFileLink(servletUrl, user, password, fileType, key, 0, params);
	}

	/** The URL that downloads the file (version 0 = the current one). */
	public static String getFileLink(String servletUrl, String user, String password, String fileType, int key, int version,
			FileLinkParams params) {
		return servletUrl + (servletUrl.contains("?") ? "&" : "?") + "p="
				+ cryptText(getRequest(user, password, fileType, key, version, params));
	}

	/** The encrypted value of parameter p of a file link. */
	public static String getFileLinkParameter(String user, String password, String fileType, int key, FileLinkParams params) {
		return cryptText(getRequest(user, password, fileType, key, 0, params));
	}

	private static String getRequest(String user, String password, String fileType, int key, int version,
			FileLinkParams params) {
		StringBuilder buf = new StringBuilder("cmd=Get&type=").append(LFSEscape.escape(fileType)).append("&id=").append(key);
		buf.append("&usr=").append(LFSEscape.escape(user)).append("&pwd=").append(LFSEscape.escape(password));
		if (version != 0) {
			buf.append("&version=").append(version);
		}
		if (!params.prolog) {
			buf.append("&prolog=no");
		}
		if (params.local) {
			buf.append("&local=yes");
		}
		if (params.stripMacBinary) {
			buf.append("&strip-mac-binary=yes");
		}
		if (!params.allowTryLater) {
			buf.append("&try-later=no");
		}
		if (params.snapshotNumber != 0) {
			buf.append("&snapshot=").append(params.snapshotNumber);
		}
		if (params.name != null && !params.name.isEmpty()) {
			buf.append("&name=").append(LFSEscape.escape(params.name));
		}
		return buf.toString();
	}
}
