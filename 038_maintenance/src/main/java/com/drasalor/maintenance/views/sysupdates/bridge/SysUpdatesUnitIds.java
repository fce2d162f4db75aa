/*
 * Ids for the groups and data units of the updates view. Each id string is the constant's own
 * name, e.g. UNIT_LOG gives "UNIT_LOG".
 */
package com.drasalor.maintenance.views.sysupdates.bridge;

import com.drasalor.netix.component.common.core.INxId;

enum SysUpdatesUnitIds implements INxId {
    // group ids
    GROUP_BASIC,
    GROUP_SOURCE,
    GROUP_LOG,

    // data unit ids
    UNIT_TITLE,
    UNIT_INFO,
    UNIT_VERSION,
    UNIT_STATUS,
    UNIT_USER,
    UNIT_CREATION_DATE,

    UNIT_SOURCE, UNIT_LOG;

    public String getId() {
        return name();
    }
}
