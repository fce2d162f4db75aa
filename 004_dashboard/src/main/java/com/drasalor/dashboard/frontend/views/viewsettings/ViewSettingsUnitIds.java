/*
 * Identifiers for the view settings group and its units; each id is the constant's name, so
 * renaming a constant changes its id.
 */
package com.drasalor.dashboard.frontend.views.viewsettings;

import com.drasalor.netix.component.common.core.INxId;

enum ViewSettingsUnitIds implements INxId
{
    GROUP_BASIC,
    UNIT_WORKSPACE,
    UNIT_PROJECT_TYPE,
    UNIT_HIDE_PAGE_ELEMENTS,
    UNIT_COMPRESSION_MODE,
    UNIT_SHOW_SCRIPT_CALCULATION,
    UNIT_ASSET_SIZE_MESS,
    UNIT_PLANNING_STATE,
    UNIT_SEARCH_SCOPE;

    @Override
    public String getId()
    {
        return name();
    }
}
