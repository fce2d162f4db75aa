package com.drasalor.paladino.ui.ifconnector;

import java.io.Serializable;

/**
 * Extends Serializable, so implementations must hold only serializable state.
 */
public interface IBridgeGroupListener extends Serializable {
	/**
	 * Called before the first item is added to the group.
	 */
	void beforeFirstAdded();

	/**
	 * Called when all items are removed from the group.
	 */
	void lastRemoved();
}
