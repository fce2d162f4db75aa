/*
 * Ids for the system-checks panel's groups and units. Each constant's id is its own name, so
 * GROUP_BASIC has the id "GROUP_BASIC".
 */
package com.drasalor.maintenance.views.syschecks.bridge;

import com.drasalor.netix.component.common.core.INxId;

enum SysChecksUnitIds implements INxId
{
    GROUP_BASIC,
    GROUP_CHECK_COMMAND,
    GROUP_CLEAN_COMMAND,
    GROUP_DESCRIPTION,

    UNIT_TABLE,
    UNIT_FIELD,
    UNIT_CHECK_COMMAND,
    UNIT_CLEAN_COMMAND,
    UNIT_DESCRIPTION;

    /*===================================================================================================================*/
    /*= INxId implementation                                                                                            =*/
    /*===================================================================================================================*/
    @Override
    public String getId()
    {
        // Renaming a constant therefore changes its id string as well.
        return name();
    }

}
