/*
 * Ids for the memory-usage form's group and units; each id is the constant's name.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.memoryusage.bridgeinline;

import com.drasalor.netix.component.common.core.INxId;

enum UsageUnitIds implements INxId
{
	GROUP_BASIC,
	UNIT_TARGET,
	UNIT_INTERVAL,
	;

	@Override
	public String getId()
	{
		return name();
	}
}
