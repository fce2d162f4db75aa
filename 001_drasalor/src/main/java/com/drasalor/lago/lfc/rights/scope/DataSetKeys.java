package com.drasalor.lago.lfc.rights.scope;

import com.drasalor.common.tools.dataset.DataSetKey;

import java.util.Arrays;

/**
 * Map key for a list of data set keys. Two instances are equal when they hold equal keys in the same
 * order. The array is not copied, so it must not change while the instance is used as a key.
 */
final class DataSetKeys {

	private final DataSetKey[] keys;

	DataSetKeys(DataSetKey[] keys) {
		this.keys = keys;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(keys);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DataSetKeys other && Arrays.equals(keys, other.keys);
	}

	@Override
	public String toString() {
		return Arrays.toString(keys);
	}
}
