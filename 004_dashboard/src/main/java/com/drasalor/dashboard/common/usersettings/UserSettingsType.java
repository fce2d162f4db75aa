/*
 * Settings kinds; each value text is the key stored with the settings row.
 */
package com.drasalor.dashboard.common.usersettings;

public enum UserSettingsType {
	CURRENT_DASHBOARD_CONFIG("CURRENT_DASHBOARD_CONFIG"),
	TABLE_CONFIG("TABLE_CONFIG");

    public final String value;

    UserSettingsType(final String value) {
        this.value = value;
    }

}
