package com.drasalor.common.tools.dataset;

import java.io.Serializable;

/**
 * Describes one field of a dataset: flags (ROW_*), type code, column name and length (index and version are
 * given by the generated datasets but not needed at run time).
 */
public class FieldInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int ROW_KEY = 1;
	public static final int ROW_NULL = 2;
	public static final int ROW_FOREIGN = 8;

	private final int index;
	private final int flags;
	private final int type;
	private final String field;
	private final int length;

	public FieldInfo(int index, int flags, int type, String field, int length, int version) {
		this.index = index;
		this.flags = flags;
		this.type = type;
		this.field = field;
		this.length = length;
	}

	public FieldInfo(int flags, int type, String field, int length) {
		this(-1, flags, type, field, length, 0);
	}

	/** The index of the field in its dataset, -1 if not given. */
	public int getIndex() {
		return index;
	}

	public int getFlags() {
		return flags;
	}

	public int getType() {
		return type;
	}

	public String getField() {
		return field;
	}

	public int getLength() {
		return length;
	}

	public boolean isNullable() {
		return (flags & ROW_NULL) != 0;
	}

	@Override
	public String toString() {
		return field;
	}
}
