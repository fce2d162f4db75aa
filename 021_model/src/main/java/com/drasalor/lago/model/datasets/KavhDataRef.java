package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/** 
 * Class representing the kavh references.
 **/
public final class KavhDataRef {
	/**
	 * Empty, so no references are declared for the kavh table.
	 */
	public final static TableRefInfo[] TABLEREFINFO = {};
}
