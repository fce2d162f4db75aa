package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Table references of DdzData.
 */
public final class DdzDataRef
{
	/** the tablerefinfo of Dataset DdzData */
	public static final TableRefInfo[] TABLEREFINFO =	{	};
}
