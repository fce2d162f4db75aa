/*
 * Identifiers for the stats form group and its two units; each id is the constant's name.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.docstatusstats.bridge;

import com.drasalor.netix.component.common.core.INxId;

enum StatsUnitIds implements INxId {
    GROUP_BASIC,
    UNIT_PROJECT,
    UNIT_WORKFLOW;

    @Override
    public String getId() {
        return this.name();
    }
}
