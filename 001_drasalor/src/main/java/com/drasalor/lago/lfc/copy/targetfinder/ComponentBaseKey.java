package com.drasalor.lago.lfc.copy.targetfinder;

import com.drasalor.lago.model.datasets.KomKeyObj;

/**
 * Base key of a component: the component key, whatever the catalog variant. A global component (variant 0)
 * takes its variants from its element, a variant component from the component itself, so the two kinds are
 * never equal even for the same component key.
 */
final class ComponentBaseKey {

	private final KomKeyObj key;

	ComponentBaseKey(KomKeyObj key) {
		this.key = key;
	}

	/**
	 * @return the source key this base key was made from
	 */
	KomKeyObj getKey() {
		return key;
	}

	private boolean isVariant() {
		return key.getKomkavkeyi() != 0;
	}

	@Override
	public int hashCode() {
		return 2 * key.getKomkeyi() + (isVariant() ? 1 : 0);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ComponentBaseKey other && key.getKomkeyi() == other.key.getKomkeyi() && isVariant() == other.isVariant();
	}
}
