/*
 * Identifiers for the Excel export group and its units; getId returns each constant's name
 * unchanged.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.excelexport;

import com.drasalor.netix.component.common.core.INxId;

enum ExcelExportUnitIds implements INxId {
    GROUP_BASIC,
    UNIT_MORE_ROWS_MESSAGE,
    UNIT_SEPARATOR,
    UNIT_FILENAME
    ;

    @Override
    public String getId() {
        return name();
    }
}
