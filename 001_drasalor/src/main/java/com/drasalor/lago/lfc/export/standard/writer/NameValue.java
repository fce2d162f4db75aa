package com.drasalor.lago.lfc.export.standard.writer;

/**
 * One column value of an export line: its column index, the field name (null for an empty
 * column) and the value text.
 */
public class NameValue {

	private final int index;
	private final String name;
	private String value;

	public NameValue(int index, String name, String value) {
		this.index = index;
		this.name = name;
		this.value = value;
	}

	/** An unnamed column with the value. */
	public NameValue(int index, String value) {
		this(index, null, value);
	}

	public int getIndex() {
		return this.index;
	}

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
