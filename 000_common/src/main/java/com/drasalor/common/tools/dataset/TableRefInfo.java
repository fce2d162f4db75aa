package com.drasalor.common.tools.dataset;

import java.io.Serializable;

/**
 * A reference between two tables: the referenced fields and the referencing fields.
 */
public class TableRefInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Type {
		REFERENCE, CONSISTENCY
	}

	private final Type type;
	private final TableInfo referenced;
	private final TableInfo referencing;

	public TableRefInfo(TableInfo referenced, TableInfo referencing) {
		this(Type.REFERENCE, referenced, referencing);
	}

	public TableRefInfo(Type type, TableInfo referenced, TableInfo referencing) {
		this.type = type;
		this.referenced = referenced;
		this.referencing = referencing;
	}

	/** REFERENCE: a foreign key relation; CONSISTENCY: a relation only checked for consistency. */
	public Type getType() {
		return type;
	}

	public TableInfo getTableInfo1() {
		return referenced;
	}

	public TableInfo getTableInfo2() {
		return referencing;
	}
}
