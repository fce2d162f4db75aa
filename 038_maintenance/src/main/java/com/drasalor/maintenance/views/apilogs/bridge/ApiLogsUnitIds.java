/*
 * Lists the IDs of the API log view's groups and units; each ID is the constant's own name, so
 * renaming a constant changes the ID it reports.
 */
package com.drasalor.maintenance.views.apilogs.bridge;

import com.drasalor.netix.component.common.core.INxId;

/**
 * The list of group & units IDs.
 */
enum ApiLogsUnitIds implements INxId {

    // Groups
    GROUP_BASIC,
    GROUP_REQUEST,
    GROUP_RESPONSE,

    // Units
    UNIT_USER,
    UNIT_CREATION_DATE,
    UNIT_IP,
    UNIT_COMMAND,
    UNIT_URL,
    UNIT_STATUS,
    UNIT_DURATION,
    UNIT_REQUEST_HEADERS,
    UNIT_REQUEST_BODY,
    UNIT_REQUEST_FULL_BODY,
    UNIT_RESPONSE_BODY,
    UNIT_RESPONSE_ADDITIONAL_INFO,
    ;


    @Override
    public String getId() {
        return this.name();
    }
}
