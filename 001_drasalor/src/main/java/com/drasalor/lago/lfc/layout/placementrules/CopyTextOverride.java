package com.drasalor.lago.lfc.layout.placementrules;

/**
 * Text component copies: Generation of certain fields (e.g. V_XYZ_POS_L for
 * JO) should be omitted dependent on the language. This behaviour is
 * implemented using this class.
 * 
 * 
 */
class CopyTextOverride extends KypOverride {

	@Override
	void putKypKey(int nRkpKey, int nKypKey) {
		// Stores the kyp key itself as the map key with value 1 (enabled). Keys of zero or below
		// are dropped.
		if (nKypKey > 0) {
			super.putKypKey(nKypKey, 1);
		}
	}

}
