/*
 * Wraps a KatKeyObj with a page range so that equal key and range values act as one key, for
 * example in hash-based maps or sets.
 */
package com.drasalor.webservices.common.lfc.historyview.context;

import com.drasalor.lago.model.datasets.KatKeyObj;

public class CompoundDocKey {
	private KatKeyObj katKey;
	private int pageFrom;
	private int pageTo;

	public CompoundDocKey(final KatKeyObj katKey, final int pageFrom, final int pageTo) {
		this.katKey = katKey;
		this.pageFrom = pageFrom;
		this.pageTo = pageTo;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null katKey adds 0 to the hash and equals treats two null keys as a match, so keys
		// without a kat key still compare by their page range alone.
		result = prime * result + ((this.katKey == null) ? 0 : this.katKey.hashCode());
		result = prime * result + this.pageFrom;
		result = prime * result + this.pageTo;
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final CompoundDocKey other = (CompoundDocKey) obj;
		if (this.katKey == null) {
			if (other.katKey != null) {
				return false;
			}
		} else if (!this.katKey.equals(other.katKey)) {
			return false;
		}
		if (this.pageFrom != other.pageFrom) {
			return false;
		}
		if (this.pageTo != other.pageTo) {
			return false;
		}
		return true;
	}

}
