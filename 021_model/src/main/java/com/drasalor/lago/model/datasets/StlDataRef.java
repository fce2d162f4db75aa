/*
 * Declares the stl table's foreign-key links, which StlData.getTableRefInfo returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Dataset reference class for table stl.
 */
public final class StlDataRef {

	/**
	 * Each entry pairs a referenced table's column selection with the stl column pointing at it:
	 * VgbData column 0 with stlvgbkeyi, and KvtData with stlkvtkeyi.
	 */
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] { 
	    new TableRefInfo(VgbData.TABLEINFO.getTableInfo(new int [] { 0 }), StlData.TABLEINFO.getTableInfo(new int [] { StlData.STL_STLVGBKEYI_IDX })),
	    new TableRefInfo(KvtData.TABLEINFO.getTableInfo(new int [] {}, new int [] { 0 }), StlData.TABLEINFO.getTableInfo(new int [] { StlData.STL_STLKVTKEYI_IDX }))
	};
}
