/*
 * Immutable pair of two article keys with value equality, so it can serve as a key in hash-based
 * collections. Either key may be null. Order matters, so (a, b) and (b, a) are different pairs.
 */
package com.drasalor.lago.lfc.pickup.element.pair.article;

import com.drasalor.lago.model.datasets.ArtKeyObj;

final class ArtKeyPair {

	private final ArtKeyObj artKey1;
	private final ArtKeyObj artKey2;

	public ArtKeyPair(final ArtKeyObj artKey1, final ArtKeyObj artKey2) {
		this.artKey1 = artKey1;
		this.artKey2 = artKey2;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// Standard 31-based combination where null counts as 0, so a pair of two nulls hashes to
		// 31 * (31 * 1 + 0) + 0 = 961.
		result = PRIME * result + ((this.artKey1 == null) ? 0 : this.artKey1.hashCode());
		result = PRIME * result + ((this.artKey2 == null) ? 0 : this.artKey2.hashCode());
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
		final ArtKeyPair other = (ArtKeyPair) obj;
		if (this.artKey1 == null) {
			if (other.artKey1 != null) {
				return false;
			}
		} else if (!this.artKey1.equals(other.artKey1)) {
			return false;
		}
		if (this.artKey2 == null) {
			if (other.artKey2 != null) {
				return false;
			}
		} else if (!this.artKey2.equals(other.artKey2)) {
			return false;
		}
		return true;
	}

}
