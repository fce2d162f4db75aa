/*
 * Identifies each group and unit of the snapshot form; getId returns the constant's name, so
 * renaming a constant changes its id string.
 */
package com.drasalor.maintenance.views.snapshots.bridge;

import com.drasalor.netix.component.common.core.INxId;

enum SnapshotUnitIds implements INxId {

    GROUP_BASIC,
    GROUP_CONFIGURATION,
    GROUP_EVENTS,

    UNIT_ID,
    UNIT_NAME,
    UNIT_DESCRIPTION,
    UNIT_STATUS,
    UNIT_CREATOR,
    UNIT_STARTED,
    UNIT_FINISHED,
    UNIT_DATA_FILENAME,
    UNIT_DATA_FILESIZE,
    UNIT_TOTAL_FILES,
    UNIT_UNPACKED_FILES_SIZE,
    UNIT_CONFIGURATION,
    UNIT_EVENTS;

    @Override
    public String getId() {
        return name();
    }

}
