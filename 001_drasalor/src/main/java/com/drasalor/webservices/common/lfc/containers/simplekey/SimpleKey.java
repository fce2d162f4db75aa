/*
 * Holds one int key behind a getter and setter, 0 until set.
 */
package com.drasalor.webservices.common.lfc.containers.simplekey;

/**
 * A single int key.
 */
public class SimpleKey {

	private int key = 0;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}
}
