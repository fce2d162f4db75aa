/*
 * Ids for the dashboard form's groups and units. Each id string is the constant's name, so
 * UNIT_GLOBAL gives "UNIT_GLOBAL", and unitValueChanged compares ids in this form.
 */
package com.drasalor.dashboard.frontend.views.dashboard.bridge;

import com.drasalor.netix.component.common.core.INxId;

/**
 * ids for groups and units
 */
enum DashboardUnitIds implements INxId {

	GROUP_BASIC, UNIT_NAME, UNIT_GLOBAL, GROUP_WORKGROUPS, UNIT_WORKGROUPS;

	/** {@inheritDoc} */
	@Override
	public String getId() {
		return name();
	}
}
