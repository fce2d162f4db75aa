package com.drasalor.lago.lfc.seasons;

/**
 * A season (sai row) of a catalog type: its key, the key of its catalog type and its name.
 */
public class Season {

	private int key;
	private int ktyKey;
	private String name;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public int getKtyKey() {
		return ktyKey;
	}

	public void setKtyKey(int ktyKey) {
		this.ktyKey = ktyKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
