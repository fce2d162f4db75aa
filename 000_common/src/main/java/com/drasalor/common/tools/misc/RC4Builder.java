package com.drasalor.common.tools.misc;

/**
 * The RC4 crypters of the file server (LFS) and RemoteDB wire protocols; client and server use
 * the same key.
 */
public class RC4Builder {
	private static final String LFS_KEY = "LagoFS-wire";
	private static final String REMOTEDB_KEY = "LagoRemoteDB-wire";

	private RC4Builder() {
	}

	public static RC4 newLfsCrypter() {
		return newCrypter(LFS_KEY);
	}

	public static RC4 newRemoteDbCrypter() {
		return newCrypter(REMOTEDB_KEY);
	}

	private static RC4 newCrypter(String key) {
		short[] k = new short[key.length()];
		for (int n = 0; n < k.length; n++) {
			k[n] = (short) key.charAt(n);
		}
		RC4 rc4 = new RC4();
		rc4.init(k);
		return rc4;
	}
}
