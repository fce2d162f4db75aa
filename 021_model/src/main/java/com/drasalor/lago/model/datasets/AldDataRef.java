package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Table ald references no other tables, so this array is empty.
 */
public final class AldDataRef {
	/**TableRefInfo of the dataset AldData */
	public static final TableRefInfo[] TABLEREFINFO = {
	};

}
