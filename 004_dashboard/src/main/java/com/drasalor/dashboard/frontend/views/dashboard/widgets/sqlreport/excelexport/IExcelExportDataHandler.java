/*
 * Data source contract for the Excel export controllers: the columns to write, all rows to export,
 * and whether more rows exist.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.excelexport;

import com.drasalor.netix.component.table.core.configuration.NxTableColumn;
import com.drasalor.netix.component.table.transport.data.NxTableRowDTO;

import java.util.List;

interface IExcelExportDataHandler {
    List<NxTableColumn> getColumns();
    List<NxTableRowDTO> getAllRows();
    boolean isMoreRowsExist();
}
