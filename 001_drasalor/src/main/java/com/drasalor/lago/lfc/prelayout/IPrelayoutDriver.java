package com.drasalor.lago.lfc.prelayout;

import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;

/**
 * Specifies an interface defining methods to be used by a prelayout driver.
 *
 */
public interface IPrelayoutDriver {

	/**
	 * Called when an object is added to the prelayout.
	 * @param object the prelayout object
	 */
	void startObject(PrelayoutObject object);
	
	/**
	 * Called when an object is removed from the prelayout.
	 * @param object the prelayout object
	 */
	void endObject(PrelayoutObject object);
	
}
