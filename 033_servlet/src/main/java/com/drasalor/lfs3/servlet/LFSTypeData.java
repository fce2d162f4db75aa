package com.drasalor.lfs3.servlet;

/**
 * Pairs a type's database key with its name. Both are set only by the constructor.
 */
public class LFSTypeData {

	private int _key;
	private String _name;

	/**
	 * Straight initializing constructor.
	 * 
	 * @param key
	 * @param name
	 */
	public LFSTypeData(int key, String name) {
		_key = key;
		_name = name;
	}

	/**
	 * @return the database key for a type.
	 */
	public int getKey() {
		return _key;
	}
	/**
	 * @return the full name of a type.
	 */
	public String getName() {
		return _name;
	}

}
