/*
 * Identifies a cached token text by an element key plus a page offset, so the same element on
 * different pages gets separate cache entries. Equality and the hash both use the two fields, and
 * a null element key is accepted.
 */
package com.drasalor.lago.lfc.prelayout.model.token;

import com.drasalor.lago.model.datasets.ProKeyObj;

public class ElementTokenKey implements ITokenCacheKey {

	private final ProKeyObj elementKey;
	private final short pageOffset;

	public ElementTokenKey(ProKeyObj elementKey, short pageOffset) {
		this.elementKey = elementKey;
		this.pageOffset = pageOffset;
	}

	/**
	 * Reads through the element key, so it throws NullPointerException if the key was built with a
	 * null element key.
	 */
	public int getVariantKey() {
		return elementKey.getProkavkeyi();
	}

	public short getPageOffset() {
		return pageOffset;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((elementKey == null) ? 0 : elementKey.hashCode());
		result = prime * result + pageOffset;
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
		ElementTokenKey other = (ElementTokenKey) obj;
		if (elementKey == null) {
			if (other.elementKey != null)
				return false;
		} else if (!elementKey.equals(other.elementKey))
			return false;
		if (pageOffset != other.pageOffset)
			return false;
		return true;
	}

}
