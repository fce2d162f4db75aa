package com.drasalor.lago.lfc.copy.targetfinder;

import com.drasalor.lago.model.datasets.AflKeyObj;

/**
 * Base key of a property: the article and the property type, whatever the catalog variant. Two base keys
 * are equal when both match, so sources differing only in their variant load their variants once.
 */
final class PropertyBaseKey {

	/** the source key this base key was made from */
	final AflKeyObj key;

	PropertyBaseKey(AflKeyObj key) {
		this.key = key;
	}

	@Override
	public int hashCode() {
		return 31 * key.getAflartkeyi() + key.getAflftykeyi();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PropertyBaseKey other && key.getAflartkeyi() == other.key.getAflartkeyi()
				&& key.getAflftykeyi() == other.key.getAflftykeyi();
	}
}
