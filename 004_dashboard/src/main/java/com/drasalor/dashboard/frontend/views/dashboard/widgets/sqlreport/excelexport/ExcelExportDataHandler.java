/*
 * Supplies columns and rows for the Excel export from the SQL report table controller, looked up
 * by its attach id. Columns are the user's configured, non-hidden table columns. Rows come from a
 * fresh query run without the size limit, and each is reshaped to hold exactly one value per
 * configured column, matched by name. getColumns and getAllRows each reload the settings, so both
 * lists follow the same configuration unless it changes between the calls.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.excelexport;

import com.drasalor.dashboard.common.table.TableUserSettings;
import com.drasalor.dashboard.common.usersettings.UserSettingsTools;
import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.SqlReportTableRowDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.table.SqlReportCommandResults;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.table.SqlReportTableController;
import com.drasalor.netix.component.NxDepot;
import com.drasalor.netix.component.table.core.configuration.NxTableColumn;
import com.drasalor.netix.component.table.transport.data.NxTableRowDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExcelExportDataHandler implements IExcelExportDataHandler {

    private final SqlReportTableController tableController;

    public ExcelExportDataHandler(String sourceTableAttachId) {
        tableController = NxDepot.getController(sourceTableAttachId);
    }

    @Override
    public List<NxTableColumn> getColumns() {
        return getConfiguredColumns();
    }

    @Override
    public List<NxTableRowDTO> getAllRows() {
        List<NxTableRowDTO> allRows = new ArrayList<>();

        // Runs the query again instead of reading the rows the table shows, so the export is not
        // capped.
        SqlReportCommandResults tempResult = tableController.executeQueryWithoutSizeLimitation();
        List<NxTableColumn> configuredColumns = getConfiguredColumns();

        // keys = column names, values = index in SqlReportCommandResults
        Map<String, Integer> columnIndexByName = new HashMap<>();
        // If two result columns share a name, the later index wins, because put overwrites the
        // earlier one.
        for (int columnIndex = 0; columnIndex < tempResult.getColumnNames().size(); ++columnIndex) {
            columnIndexByName.put(tempResult.getColumnNames().get(columnIndex), columnIndex);
        }

        // iterate over configured columns, ignore possible new columns from SqlReportCommandResults
        for (SqlReportTableRowDTO row : tempResult.getRows()) {
            final NxTableRowDTO dtoRow = new NxTableRowDTO();
            // The row id is the row's index in the result, as text.
            dtoRow.setId(String.valueOf(row.getIndex()));

            List<String> configuredValues = new ArrayList<>();
            for (NxTableColumn configuredColumn : configuredColumns) {
                Integer columnIndex = columnIndexByName.get(configuredColumn.getId());
                // Example: configured ids [B, A] with result names [A, B, C] and values [1, 2, 3]
                // give [2, 1], and C is dropped. A name missing from the result, or an index past
                // the row's length, gives an empty string.
                configuredValues.add(columnIndex == null || columnIndex >= row.getValues().size() ? "" : row.getValues().get(columnIndex));
            }
            dtoRow.setValues(configuredValues);

            allRows.add(dtoRow);
        }
        return allRows;
    }

    /**
     * Get the columns configured by user. If more columns exist in the data than those columns,
     * they will not be returned (even if the execution in {@link #getAllRows()} returns more columns).
     *
     */
    private List<NxTableColumn> getConfiguredColumns() {
        // prepare configured columns
        TableUserSettings settings = new TableUserSettings(SqlReportTableController.class.getSimpleName());
        UserSettingsTools.loadUserSettings(settings);
        // Column order and visibility come from the stored settings applied to the controller's
        // columns. Hidden columns are filtered out, so the header and row values line up in the
        // export.
        return settings.configure(tableController.getColumns())
                .stream()
                .filter(column -> !column.isHidden())
                .toList();
    }

    @Override
    public boolean isMoreRowsExist() {
        return tableController.isMoreRowsExist();
    }
}
