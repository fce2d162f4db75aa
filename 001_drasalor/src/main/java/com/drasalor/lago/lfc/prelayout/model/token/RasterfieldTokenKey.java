/*
 * Identifies a cached token text for one raster field on one page by combining the page key and
 * the raster field key. Two instances are equal only when both keys match, with null matching
 * null. The hash mixes both keys, so equal instances hash alike in a HashMap.
 */
package com.drasalor.lago.lfc.prelayout.model.token;

import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;

public class RasterfieldTokenKey implements ITokenCacheKey {

	private final DpgKeyObj pageKey;
	private final RfaKeyObj rasterfieldKey;

	public RasterfieldTokenKey(DpgKeyObj pageKey, RfaKeyObj rasterfieldKey) {
		this.pageKey = pageKey;
		this.rasterfieldKey = rasterfieldKey;
	}

	public DpgKeyObj getPageKey() {
		return pageKey;
	}

	public RfaKeyObj getRasterfieldKey() {
		return rasterfieldKey;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Starts from 1 and multiplies by 31 before adding each key's hash; a null key adds 0.
		result = prime * result + ((pageKey == null) ? 0 : pageKey.hashCode());
		result = prime * result + ((rasterfieldKey == null) ? 0 : rasterfieldKey.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RasterfieldTokenKey other = (RasterfieldTokenKey) obj;
		if (pageKey == null) {
			if (other.pageKey != null)
				return false;
		} else if (!pageKey.equals(other.pageKey))
			return false;
		if (rasterfieldKey == null) {
			if (other.rasterfieldKey != null)
				return false;
		} else if (!rasterfieldKey.equals(other.rasterfieldKey))
			return false;
		return true;
	}

}
