/*
 * Three-part key over DefaultEntryKey with named accessors for positions 0 to 2; toString, and so
 * serialize, gives "(a,b,c)", e.g. "(4,0,9)" for TripleKey(4,0,9).
 */
package com.drasalor.webservices.common.lfc.filtersort.entry.keys;

public class TripleKey extends DefaultEntryKey {
	static public int keysLength = 3;

	public TripleKey(int key, int key2, int key3) {
		super(new int[] { key, key2, key3 });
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

	public int getKey3() {
		return getKeyPart(2);
	}

	public void setKey3(int key3) {
		setKeyPart(2, key3);
	}
	
	@Override
	public String toString() {
		return "(" + getKey() + "," + getKey2() + "," + getKey3() + ")";
	}
}
