/*
 * Ids for the my-jobs form's group and its three units; each id is the constant's name.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.bridge;

import com.drasalor.netix.component.common.core.INxId;

enum MyJobsUnitIds implements INxId
{
	GROUP_BASIC,
	UNIT_SEARCH_FOLDER,
	UNIT_SORTING,
	UNIT_ASCENDING,
	;

	@Override
	public String getId()
	{
		return name();
	}
}
