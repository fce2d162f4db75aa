/*
 * Identifiers for the SQL report bridge group and unit; each id string equals the constant's name.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.bridgeinline;

import com.drasalor.netix.component.common.core.INxId;

enum SqlReportUnitIds implements INxId {
    GROUP_BASIC,
    UNIT_PROJECT
    ;

    @Override
    public String getId() {
        return name();
    }
}
