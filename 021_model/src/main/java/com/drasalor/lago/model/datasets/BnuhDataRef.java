/*
 * Declares an empty reference array for bnuh, so no table is listed as referencing it.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class BnuhDataRef
{
	private BnuhDataRef()
	{
	}

	/** Referenced by TABLES. */
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {};
}
