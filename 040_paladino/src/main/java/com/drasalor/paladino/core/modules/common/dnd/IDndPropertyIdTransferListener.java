/*
 * Callback that receives one property id string through transferDndData.
 */
package com.drasalor.paladino.core.modules.common.dnd;

public interface IDndPropertyIdTransferListener {
	void transferDndData(String propertyId);
}
