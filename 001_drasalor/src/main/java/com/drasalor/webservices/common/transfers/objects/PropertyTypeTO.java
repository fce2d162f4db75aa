/*
 * Holds one property type as a mutable bean whose fields default to 0 or an empty string. The name
 * and key accessors are final, so subclasses cannot override them, while the two short-valued
 * accessors can be.
 */
package com.drasalor.webservices.common.transfers.objects;

public class PropertyTypeTO {

	private String name = "";
	private int key = 0;
	private int parentKey = 0;
	private int categoryKey = 0;
	/**
	 * Stored as short, so a value outside -32768..32767 must be narrowed by the caller before it
	 * is set.
	 */
	private short ftyTyp = 0;
	private short ftyMenuKey = 0;

	public short getFtyMenuKey() {
		return ftyMenuKey;
	}
	public void setFtyMenuKey(short ftyMenuKey) {
		this.ftyMenuKey = ftyMenuKey;
	}

	public short getFtyTyp() {
		return ftyTyp;
	}
	public void setFtyTyp(short ftyTyp) {
		this.ftyTyp = ftyTyp;
	}

	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}

	public final int getKey() {
		return key;
	}
	public final void setKey(int key) {
		this.key = key;
	}

	public final int getParentKey() {
		return parentKey;
	}
	public final void setParentKey(int parentKey) {
		this.parentKey = parentKey;
	}

	public final int getCategoryKey() {
		return categoryKey;
	}
	public final void setCategoryKey(int categoryKey) {
		this.categoryKey = categoryKey;
	}
}
