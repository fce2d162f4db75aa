/*
 * Two-part key over DefaultEntryKey, with named accessors for positions 0 and 1 and a "(a,b)"
 * string form that serialize also returns.
 */
package com.drasalor.webservices.common.lfc.filtersort.entry.keys;

public class DoubleKey extends DefaultEntryKey {
	static public int keysLength = 2;

	public DoubleKey(int key, int key2) {
		super(new int[] { key, key2 });
	}

	public int getKey() {
		return getKeyPart(0);
	}

	public void setKey(int key) {
		setKeyPart(0, key);
	}

	public int getKey2() {
		return getKeyPart(1);
	}

	public void setKey2(int key2) {
		setKeyPart(1, key2);
	}

	@Override
	public String toString() {
		return "(" + getKey() + "," + getKey2() + ")";
	}
}
