/*
 * Ids for the group and its three units. Each id string is the constant's name, so renaming a
 * constant changes its id.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs.bridge;

import com.drasalor.netix.component.common.core.INxId;

enum TransferJobsUnitIds implements INxId {

    // GROUP: group basic
    GROUP_BASIC,
    UNIT_STATUS,
    UNIT_TYPE,
    UNIT_PERIOD;

    @Override
    public String getId() {
        return name();
    }
}
