package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/** Lists references to other tables (foreign keys) of the IswData DataSet class. */
public final class IswDataRef {
	/**
	 * Empty, so IswData has no foreign-key references. IswData.getTableRefInfo returns this shared
	 * array.
	 */
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
	};
}
