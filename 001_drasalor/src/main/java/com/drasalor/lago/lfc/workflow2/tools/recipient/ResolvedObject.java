/*
 * Immutable pairing of a related object key with an optional catalog variant key giving its
 * context. Equality and hash code cover both fields, and either field may be null.
 */
package com.drasalor.lago.lfc.workflow2.tools.recipient;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.KavKeyObj;

public class ResolvedObject<T extends DataSetKey> {

	private final T masterObjectKey;
	private final KavKeyObj contextVariantKey;
	
	/**
	 * The context variant is null, so this equals only another object with the same key and no
	 * context.
	 */
	public ResolvedObject(T masterObjectKey) {
		this(masterObjectKey, null);
	}
	
	public ResolvedObject(T masterObjectKey, KavKeyObj contextVariantKey) {
		this.masterObjectKey = masterObjectKey;
		this.contextVariantKey = contextVariantKey;
	}
	
	public T getMasterObjectKey() {
		return masterObjectKey;
	}
	
	public KavKeyObj getContextVariantKey() {
		return contextVariantKey;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((contextVariantKey == null) ? 0 : contextVariantKey.hashCode());
		result = prime * result
				+ ((masterObjectKey == null) ? 0 : masterObjectKey.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ResolvedObject< ? > other = (ResolvedObject< ? >) obj;
		// Two null context keys count as equal, while a null and a non-null context key make the
		// objects differ.
		if (contextVariantKey == null) {
			if (other.contextVariantKey != null) {
				return false;
			}
		} else if (!contextVariantKey.equals(other.contextVariantKey)) {
			return false;
		}
		if (masterObjectKey == null) {
			if (other.masterObjectKey != null) {
				return false;
			}
		} else if (!masterObjectKey.equals(other.masterObjectKey)) {
			return false;
		}
		return true;
	}	
}
