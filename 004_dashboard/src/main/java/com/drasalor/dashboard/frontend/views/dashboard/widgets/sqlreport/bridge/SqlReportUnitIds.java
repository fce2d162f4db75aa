/*
 * Ids for the form's group and units; each id string is the constant's name.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.bridge;

import com.drasalor.netix.component.common.core.INxId;

enum SqlReportUnitIds implements INxId {
	GROUP_BASIC,
	UNIT_SQL_QUERY,
	UNIT_PROJECT;

	@Override
	public String getId() {
		return name();
	}
}
