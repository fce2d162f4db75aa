package com.drasalor.lago.views.text.markup;

/**
 * A mark that stems from an attribute of the external story. The external id is the id of that
 * attribute; -1 means the mark has no external counterpart (yet).
 */
public abstract class ExternalMark extends Mark {

	private final int externalId;

	protected ExternalMark(int startPos, int length) {
		super(startPos, length);
		this.externalId = -1;
	}

	protected ExternalMark(int externalId, int startPos, int length) {
		super(startPos, length);
		this.externalId = externalId;
	}

	protected ExternalMark(long id, int startPos, int length) {
		super(id, startPos, length);
		this.externalId = -1;
	}

	public int getExternalId() {
		return externalId;
	}
}
