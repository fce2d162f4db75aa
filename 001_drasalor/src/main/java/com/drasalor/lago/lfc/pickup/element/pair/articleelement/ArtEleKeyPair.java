/*
 * Immutable pairing of an article key and an element key, used as a hash-set entry to recognise
 * pairs that were already handled. Equality and hash code take both keys into account, and two
 * null keys count as equal.
 */
package com.drasalor.lago.lfc.pickup.element.pair.articleelement;

import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

final class ArtEleKeyPair {
	private final ArtKeyObj artKey1;
	private final ProKeyObj proKey2;
	
	
	public ArtEleKeyPair (ArtKeyObj artKey1, ProKeyObj proKey2) {
		this.artKey1 = artKey1;
		this.proKey2 = proKey2;
	}
	
	@Override
	public int hashCode() {
		int PRIME = 31;
		int result = 1;
		// Each null key contributes 0, which matches equals treating two nulls as equal.
		result = PRIME * result + ((artKey1 == null) ? 0 : artKey1.hashCode());
		result = PRIME * result + ((proKey2 == null) ? 0 : proKey2.hashCode());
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
		ArtEleKeyPair other = (ArtEleKeyPair) obj;
		if (artKey1 == null) {
			if (other.artKey1 != null)
				return false;
		} else if (!artKey1.equals(other.artKey1))
			return false;
		if (proKey2 == null) {
			if (other.proKey2 != null)
				return false;
		} else if (!proKey2.equals(other.proKey2))
			return false;
		return true;
	}
	
}
