/*
 * Defines a composite integer key: a length, indexed part access, and string serialization and
 * parsing.
 */
package com.drasalor.webservices.common.lfc.filtersort.entry.keys;

/**
 * Main key interface
 *
 */
public interface IEntryKey {
	public int getKeysLength();

	public int getKeyPart(int index);

	public void setKeyPart(int index, int part);

	public String serialize();

	public IEntryKey deserialize(final String serializedKey);
}
