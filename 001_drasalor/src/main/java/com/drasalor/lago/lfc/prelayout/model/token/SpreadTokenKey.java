package com.drasalor.lago.lfc.prelayout.model.token;

import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;

import java.util.Objects;

/**
 * Cache key for the token text of a spread; the offset tells the texts of one spread apart. Both parts take part in equality and hashing.
 */
public class SpreadTokenKey implements ITokenCacheKey {

	private final PrelayoutSpread.Key spreadKey;
	private final short offset;

	public SpreadTokenKey(PrelayoutSpread.Key spreadKey, short offset) {
		this.spreadKey = spreadKey;
		this.offset = offset;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.spreadKey, this.offset);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SpreadTokenKey other && this.offset == other.offset && Objects.equals(this.spreadKey, other.spreadKey);
	}
}
