/*
 * Stores a composite key as a fixed-length int array, compared and hashed by its content; the
 * one-, two- and three-part key classes extend it.
 */
package com.drasalor.webservices.common.lfc.filtersort.entry.keys;

import com.drasalor.common.tools.misc.StringTools;

import java.util.Arrays;

public class DefaultEntryKey implements IEntryKey {
	private final int[] key;

	public DefaultEntryKey(IEntryKey key) {
		if (key == null)
			throw new IllegalArgumentException("The parameter key may not be NULL");

		this.key = new int[key.getKeysLength()];

		for (int i = 0; i < this.key.length; i++) {
			this.key[i] = key.getKeyPart(i);
		}
	}

	/**
	 * Stores the given array without copying it, so later writes by the caller change this key.
	 */
	public DefaultEntryKey(final int[] key) {
		if (key == null)
			throw new IllegalArgumentException("The parameter key may not be NULL");

		this.key = key;
	}

	public DefaultEntryKey(int keyLength) {
		this.key = new int[keyLength];
	}

	@Override
	public int getKeysLength() {
		return key.length;
	}

	@Override
	public int getKeyPart(int index) {
		return key[index];
	}

	@Override
	public void setKeyPart(int index, int part) {
		key[index] = part;
	}

	/**
	 * Returns a copy, so the stored parts cannot be changed through the result.
	 */
	public int[] getCompleteKey() {
		int[] retval = new int[this.key.length];
		
		for (int i = 0; i < retval.length; i++) {
			retval[i] = key[i];
		}
		
		return retval;
	}

	@Override
	public String toString() {
		return StringTools.intArrayToString(getCompleteKey());
	}

	/**
	 * Uses the runtime class's toString, so the one-, two- and three-part subclasses serialize in
	 * their own formats.
	 */
	@Override
	public String serialize() {
		return toString();
	}

	@Override
	public IEntryKey deserialize(final String serializedKey) {
		return deserializeKey(serializedKey);
	}

	public static IEntryKey deserializeKey(final String serializedKey) {
		int[] keyParts = StringTools.stringToIntArray(serializedKey);
		return new DefaultEntryKey(keyParts);
	}

	/**
	 * Example: (3,7,9) and (3,8,9) with index 1 ignored give true; an index outside the range
	 * compares every part.
	 */
	public static boolean checkKeysEqual(IEntryKey key1, IEntryKey key2, int ignoredKeyPartIndex) {
		if (key1.getKeysLength() != key2.getKeysLength())
			return false;

		for (int i = 0; i < key1.getKeysLength(); i++) {
			if (i != ignoredKeyPartIndex) {
				if (key1.getKeyPart(i) != key2.getKeyPart(i))
					return false;
			}
		}

		return true;
	}

	/**
	 * Parts are mutable, so changing one after the key is put into a hash-based collection hides
	 * the key there.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(key);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instanceof lets DoubleKey(1,2) equal a DefaultEntryKey built from {1,2}.
		if (!(obj instanceof DefaultEntryKey))
			return false;
		DefaultEntryKey other = (DefaultEntryKey) obj;
		if (!Arrays.equals(key, other.key))
			return false;
		return true;
	}
}
