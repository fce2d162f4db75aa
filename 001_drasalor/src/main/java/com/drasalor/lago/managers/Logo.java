package com.drasalor.lago.managers;

import com.drasalor.lago.model.datasets.LgoData;

/**
 * All information about a logo. Typically used for visualisation. Use
 * {@link LogoMgr} for loading.
 * 
 *
 */
public class Logo {

	/**
	 * complete logo data
	 */
	public LgoData lgo = null;

	@Override
	public int hashCode() {
		// Logos whose data has the same key hash alike. Without data, the identity hash is used.
		return lgo == null ? super.hashCode() : lgo.createKeyObj().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Logos whose data has the same key are equal. Without data, only the same instance is equal.
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Logo)) {
			return false;
		}
		Logo other = (Logo) obj;
		if (lgo == null || other.lgo == null) {
			return false;
		}
		return lgo.createKeyObj().equals(other.lgo.createKeyObj());
	}
}
