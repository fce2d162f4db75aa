package com.drasalor.lago.lfc.search;

import java.util.Objects;

/**
 * A search field together with the key of the type it belongs to (e.g. a property type for a
 * property field); type key 0 means none. Equal when field and type key are equal; the hash code
 * is the same in every run, as threading settings keep it as text.
 */
public class EnumFieldsWrapper {

	private final EnumFields field;
	private int typeKey;

	public EnumFieldsWrapper(EnumFields field) {
		this(field, 0);
	}

	public EnumFieldsWrapper(EnumFields field, int typeKey) {
		this.field = field;
		this.typeKey = typeKey;
	}

	public EnumFields getField() {
		return this.field;
	}

	public int getTypeKey() {
		return this.typeKey;
	}

	public void setTypeKey(int typeKey) {
		this.typeKey = typeKey;
	}

	public boolean hasTypeKey() {
		return this.typeKey != 0;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof EnumFieldsWrapper other && this.field == other.field && this.typeKey == other.typeKey;
	}

	@Override
	public int hashCode() {
		return 31 * (this.field != null ? this.field.name().hashCode() : 0) + this.typeKey;
	}
}
