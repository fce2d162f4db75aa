package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class LazDataRef
{
	/**
	 * Every LazData returns this one empty array from getTableRefInfo.
	 */
	public static final TableRefInfo[] TABLEREFINFO = {};	// Table has no references
}
