package com.drasalor.lago.resources.util;

/**
 * All text blocks by block id.
 */
public enum BlockId {

%VALUES%	;

	private final int id;

	private BlockId(final int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
