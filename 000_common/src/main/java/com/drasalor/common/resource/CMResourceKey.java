package com.drasalor.common.resource;

import java.util.Objects;

/**
 * Key of one text: a block id with a text id, or an id with a name.
 */
public final class CMResourceKey {

	private final int id;
	private final int textId;
	private final String name;

	public CMResourceKey(final int blockId, final int textId) {
		this.id = blockId;
		this.textId = textId;
		this.name = null;
	}

	public CMResourceKey(final int id, final String name) {
		this.id = id;
		this.textId = 0;
		this.name = name;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof CMResourceKey that && id == that.id && textId == that.textId && Objects.equals(name, that.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, textId, name);
	}

	@Override
	public String toString() {
		return name == null ? id + "/" + textId : id + "/" + name;
	}
}
