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
}
