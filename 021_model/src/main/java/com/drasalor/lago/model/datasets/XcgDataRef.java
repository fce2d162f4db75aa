package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/** 
 * Class representing the xcg references.
 **/
public final class XcgDataRef {
	public final static TableRefInfo[] TABLEREFINFO = {};
}
