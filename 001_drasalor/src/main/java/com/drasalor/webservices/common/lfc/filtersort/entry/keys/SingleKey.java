/*
 * One-part key over DefaultEntryKey whose string form, also used by serialize, is the plain
 * decimal value.
 */
package com.drasalor.webservices.common.lfc.filtersort.entry.keys;

public class SingleKey extends DefaultEntryKey {
	static public int keysLength = 1;
	
	public SingleKey(int key) {
		super(new int[] { key });
	}
	
	public int getKey() {
		return getKeyPart(0);
	}
	
	public void setKey(int key) {
		setKeyPart(0, key);
	}
	
	@Override
	public String toString() {
		return Integer.toString(getKey());
	}
}
