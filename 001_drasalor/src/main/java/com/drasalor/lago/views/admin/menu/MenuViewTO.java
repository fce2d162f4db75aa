/*
 * Wraps one MnuData as a row of the menu list, exposing its key and name.
 */
package com.drasalor.lago.views.admin.menu;

import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * {@link ITransferObject} for the {@link MenuView}.
 *
 */
class MenuViewTO implements ITransferObject {

	private final MnuData mnuData;
	
	MenuViewTO(MnuData mnuData) {
		this.mnuData = mnuData;
	}
	
	short getMenuKey() {
		return mnuData.getMnukeys();
	}

	@Override
	public String getRealKey() {
		// The real key is the decimal text of the short key; for example, key 12 gives "12".
		return "" + getMenuKey();
	}

	String getName() {
		return mnuData.getMnubezc();
	}
	
}
