package com.drasalor.lago.lfc.prelayout.model.token;

import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;

import java.util.Objects;

/**
 * Cache key for the token text of a page of a spread. Both parts take part in equality and hashing.
 */
public class PageTokenKey implements ITokenCacheKey {

	private final PrelayoutSpread.Key spreadKey;
	private final short pageOffset;

	public PageTokenKey(PrelayoutSpread.Key spreadKey, short pageOffset) {
		this.spreadKey = spreadKey;
		this.pageOffset = pageOffset;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.spreadKey, this.pageOffset);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PageTokenKey other && this.pageOffset == other.pageOffset && Objects.equals(this.spreadKey, other.spreadKey);
	}
}
