/*
 * This map key is equal to another only when the DataSetKey is equal and the scope constant is the
 * same. hashCode uses the same two parts, so equal keys hash alike.
 */
package com.drasalor.lago.lfc.rights.scope;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.Objects;

/**
 * Map key combining a data set key with a field scope.
 */
final class DataSetKeyScope {

	private final DataSetKey key;
	private final FieldScopeEnum scope;

	DataSetKeyScope(DataSetKey key, FieldScopeEnum scope) {
		this.key = key;
		this.scope = scope;
	}

	@Override
	public int hashCode() {
		return Objects.hash(key, scope);
	}

	@Override
	public boolean equals(Object obj) {
		// The scope is compared by identity, which is correct for enum constants. A null key only
		// equals another null key.
		return obj instanceof DataSetKeyScope other && Objects.equals(key, other.key) && scope == other.scope;
	}

	@Override
	public String toString() {
		return key + "/" + scope;
	}
}
