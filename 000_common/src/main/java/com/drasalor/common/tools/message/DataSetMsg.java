/*
 * An immutable message naming one table's changed rows. It holds the affected keys as a typed
 * array, their element class and the kind of change. Every constructor takes keyClass so the array
 * can be made with that runtime element type. Readers get the array by index or whole, and use the
 * class to tell which table the message is about.
 */
package com.drasalor.common.tools.message;

import com.drasalor.common.tools.dataset.AbstractDataSet;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Change message carrying the keys (or data sets) of one table that were created, updated or deleted.
 */
public class DataSetMsg<K extends AbstractDataSet> implements IMsg {

	/** kind of change */
	public enum Type {
		CREATED, UPDATED, DELETED
	}

	private final K[] keys;
	private final Class<K> keyClass;
	private final Type type;

	@SuppressWarnings("unchecked")
	public DataSetMsg(K key, Class<K> keyClass, Type type) {
		this.keyClass = keyClass;
		this.type = type;
		// Array.newInstance is needed because Java cannot create a generic K[] directly. It also
		// gives the array the real key class as its element type, so getAll can be used as that
		// type.
		this.keys = (K[]) Array.newInstance(keyClass, 1);
		this.keys[0] = key;
	}

	public DataSetMsg(K[] keys, Class<K> keyClass, Type type) {
		this.keyClass = keyClass;
		this.type = type;
		// The caller's array is kept as it is, so later writes to it show up in this message.
		this.keys = keys;
	}

	@SuppressWarnings("unchecked")
	public DataSetMsg(Collection<K> keys, Class<K> keyClass, Type type) {
		this.keyClass = keyClass;
		this.type = type;
		// The presized array of keyClass is filled in the collection's iteration order.
		this.keys = keys.toArray((K[]) Array.newInstance(keyClass, keys.size()));
	}

	public int size() {
		return keys.length;
	}

	public K get(int index) {
		return keys[index];
	}

	/**
	 * This returns the stored array itself, so changes made through it change the message.
	 */
	public K[] getAll() {
		return keys;
	}

	public Class<K> getKeyClass() {
		return keyClass;
	}

	public Type getType() {
		return type;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + type + ", " + keys.length + " " + keyClass.getSimpleName() + "]";
	}
}
