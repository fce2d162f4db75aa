/*
 * Pairs a ProKeyObj with a VgbKeyObj as a value object with equality, hashing and a total order,
 * so pairs can be held in hash-based or sorted collections. Either key may be null.
 */
package com.drasalor.lago.lfc.prelayout.tables;

import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;

public class ProKeyVgbKeyPair implements Comparable<ProKeyVgbKeyPair> {

	private ProKeyObj proKey;
	private VgbKeyObj vgbKey;

	public ProKeyVgbKeyPair(ProKeyObj proKey, VgbKeyObj vgbKey) {
		this.proKey = proKey;
		this.vgbKey = vgbKey;
	}

	public ProKeyObj getProKey() {
		return proKey;
	}

	public VgbKeyObj getVgbKey() {
		return vgbKey;
	}

	/**
	 * Gives 0 for equal pairs; others are ordered by hash code, then by the text of each key.
	 */
	@Override
	public int compareTo(ProKeyVgbKeyPair o) {
		if (equals(o))
			return 0;
		int c = Integer.compare(hashCode(), o.hashCode());
		if (c != 0)
			return c;
		// String.valueOf turns a null key into the text null, so pairs with null keys compare
		// without throwing.
		c = String.valueOf(proKey).compareTo(String.valueOf(o.proKey));
		if (c != 0)
			return c;
		c = String.valueOf(vgbKey).compareTo(String.valueOf(o.vgbKey));
		if (c != 0)
			return c;
		// This is the last step for distinct pairs whose hashes and texts both coincide, and it
		// keeps them from comparing as 0 and being merged in a sorted set.
		return Integer.compare(System.identityHashCode(this), System.identityHashCode(o));
	}

	@Override
	public String toString() {
		return "proKey: " + getProKey() + ", vgbKey: " + getVgbKey() + ", hash: " + hashCode();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((proKey == null) ? 0 : proKey.hashCode());
		result = prime * result + ((vgbKey == null) ? 0 : vgbKey.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Using instanceof rather than a class check lets a subclass instance compare equal to a
		// base pair with the same keys.
		if (!(obj instanceof ProKeyVgbKeyPair))
			return false;
		ProKeyVgbKeyPair other = (ProKeyVgbKeyPair) obj;
		if (proKey == null) {
			if (other.proKey != null)
				return false;
		} else if (!proKey.equals(other.proKey))
			return false;
		if (vgbKey == null) {
			if (other.vgbKey != null)
				return false;
		} else if (!vgbKey.equals(other.vgbKey))
			return false;
		return true;
	}

}
