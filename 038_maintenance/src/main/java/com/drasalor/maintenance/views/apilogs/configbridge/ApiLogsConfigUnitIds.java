/*
 * Identifies the filter group and its four units. Each id is the constant's own name, for example
 * "UNIT_FROM".
 */
package com.drasalor.maintenance.views.apilogs.configbridge;

import com.drasalor.netix.component.common.core.INxId;

public enum ApiLogsConfigUnitIds implements INxId {
	GROUP_FILTER,
	UNIT_COMMAND,
	UNIT_STATUS,
	UNIT_FROM,
	UNIT_TO;

	public String getId() {
		return name();
	}

}
