/*
 * Declares an empty table reference array, so no TableRefInfo entries are listed.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Lieferungen (Historie aller Lieferungen).
 */
public final class LnkhDataRef
{
	public static final TableRefInfo[] TABLEREFINFO =
	{
	};
}
