/*
 * Ids for the custom widget form's single group and its select unit; each id string is the
 * constant's name.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.custom.bridge;

import com.drasalor.netix.component.common.core.INxId;

enum CustomUnitIds implements INxId {
    GROUP_BASIC, UNIT_CUSTOM_WIDGET;

    @Override
    public String getId() {
        return name();
    }

} /* CustomUnitIds */
