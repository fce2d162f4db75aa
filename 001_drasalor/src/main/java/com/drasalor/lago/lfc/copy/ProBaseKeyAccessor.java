/*
 * Reduces a pro key to its base form by building a new ProKeyObj that keeps the prokeyi and passes
 * zero as the second value.
 */
package com.drasalor.lago.lfc.copy;

import com.drasalor.lago.model.datasets.ProKeyObj;

public final class ProBaseKeyAccessor implements BaseKeyMap.IBaseKeyAccessor {

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.copy.BaseKeyMap.IBaseKeyAccessor#clearVariantPart(java.lang.Object)
	 */
	@Override
	public Object clearVariantPart(Object key) {
		// A key that is not a ProKeyObj throws ClassCastException here.
		ProKeyObj pro = (ProKeyObj) key;
		return new ProKeyObj(pro.getProkeyi(), 0);
	}

}
