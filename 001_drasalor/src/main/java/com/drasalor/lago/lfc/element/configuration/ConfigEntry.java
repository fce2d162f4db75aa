package com.drasalor.lago.lfc.element.configuration;

import java.util.Date;
import java.util.Objects;

/**
 * One entry of an element configuration (table icf): a field with its display name, its position
 * and last change. Entries are equal when their values (field names) are equal, so a configured
 * entry matches the domain entry of the same field.
 */
public class ConfigEntry {

	private final String name;
	private final String value;
	private final short ordinal;
	private final Date lastChange;

	public ConfigEntry(String name, String value, short ordinal, Date lastChange) {
		this.name = name;
		this.value = value;
		this.ordinal = ordinal;
		this.lastChange = lastChange;
	}

	public String getValue() {
		return this.value;
	}

	public short getOrdinal() {
		return this.ordinal;
	}

	public Date getLastChange() {
		return this.lastChange;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ConfigEntry other && Objects.equals(this.value, other.value);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(this.value);
	}

	@Override
	public String toString() {
		return this.name;
	}
}
