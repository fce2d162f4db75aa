package com.drasalor.common.tools.database;

import java.util.Date;

/**
 * A value bound to a bind index of a command, kept until the command is compiled.
 */
public class SQLBinding<T> {

	private final int index;
	private final T value;

	private SQLBinding(int index, T value) {
		this.index = index;
		this.value = value;
	}

	public static <T> SQLBinding<T> bind(int index, T value) {
		return new SQLBinding<>(index, value);
	}

	public int getIndex() {
		return index;
	}

	public T getValue() {
		return value;
	}

	/** Binds the value to the compiled command of the cursor. */
	public void bindValue(SQLAccess sqlAcc) {
		switch (value) {
		case Integer v -> sqlAcc.bind(index, v.intValue());
		case Short v -> sqlAcc.bind(index, v.shortValue());
		case Long v -> sqlAcc.bind(index, v.longValue());
		case Double v -> sqlAcc.bind(index, v.doubleValue());
		case Date v -> sqlAcc.bind(index, v);
		case byte[] v -> sqlAcc.bind(index, v);
		case null -> sqlAcc.bindNull(index, SQLAccess.TYPE_WSTRING);
		default -> sqlAcc.bind(index, value.toString());
		}
	}
}
