package com.drasalor.lago.lfc.types;

import com.drasalor.common.tools.dataset.DataSet;

/**
 * A Lago object backed by one data set row (V) and described by its type (T).
 *
 * @param <V> the data set of the object
 * @param <T> the type that describes the object's fields
 */
public abstract class LagoObject<V extends DataSet, T> {

	private V value;

	private T type;

	public V getValue() {
		return this.value;
	}

	public void setValue(V value) {
		this.value = value;
	}

	/**
	 * @return the type of the object, or <code>null</code> while it is not set
	 */
	public T getType() {
		return this.type;
	}

	public void setType(T type) {
		this.type = type;
	}
}
