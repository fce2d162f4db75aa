/*
 * Holds the table references reported by AilData, of which there are none.
 */
package com.drasalor.lago.model.datasets;

public final class AilDataRef
{
	public static final com.drasalor.common.tools.dataset.TableRefInfo[] TABLEREFINFO =
	{
		
	};
}
