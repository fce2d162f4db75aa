/*
 * Identifiers of the settings group and its units. Each id string is the constant's own name.
 */
package com.drasalor.dashboard.frontend.views.settings;

import com.drasalor.netix.component.common.core.INxId;

enum SettingsUnitIds implements INxId {
    GROUP_BASIC,
    UNIT_NAME,
    UNIT_FULLNAME,
    UNIT_PHONE,
    UNIT_ADDRESS,
    UNIT_EMAIL,
    UNIT_PROJECT_TYPE;

    @Override
    public String getId() {
        return name();
    }
}
