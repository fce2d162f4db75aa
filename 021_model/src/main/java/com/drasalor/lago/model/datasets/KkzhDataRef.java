package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * kkzh declares no table references; KkzhData.getTableRefInfo hands out this shared empty array.
 */
@SuppressWarnings("unused")
public final class KkzhDataRef {
	// TABLE REFERENCE DEF BEGIN 
	public static final TableRefInfo[] TABLEREFINFO = {};
	// TABLE REFERENCE DEF END 
}
