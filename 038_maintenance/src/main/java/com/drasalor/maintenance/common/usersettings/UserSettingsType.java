/*
 * Kinds of stored settings; value is the text written to the object key column.
 */
package com.drasalor.maintenance.common.usersettings;

public enum UserSettingsType {
	API_LOGS_VIEW("API_LOGS_VIEW"),
	TABLE_CONFIG("TABLE_CONFIG");

    public final String value;

    UserSettingsType(final String value) {
        this.value = value;
    }

}
