/*
 * Ids of the settings group and its units, each given to the bridge as its enum constant name.
 */
package com.drasalor.dashboard.frontend.views.usersettings;

import com.drasalor.netix.component.common.core.INxId;

enum UserSettingsUnitIds implements INxId {

    GROUP_BASIC,

    UNIT_NAME,

    UNIT_FULLNAME,

    UNIT_PHONE,

    UNIT_ADDRESS,

    UNIT_EMAIL,

    UNIT_AVATAR,

    UNIT_CURRENT_PASSWORD,

    UNIT_NEW_PASSWORD,

    UNIT_REPEAT_PASSWORD;

    @Override
    public String getId() {
        return name();
    }

}
