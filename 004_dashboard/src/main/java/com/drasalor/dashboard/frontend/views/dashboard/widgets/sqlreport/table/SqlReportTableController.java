/*
 * Backs a paged table widget with the result of the widget's saved SQL query. Construction loads
 * the settings from the data provider and then runs the query at once through init, capped at
 * MAX_ROWS_COUNT rows. The whole result stays in memory, and getPageImpl slices it into pages of
 * ROWS_PER_PAGE rows. Each DTO becomes a table row whose cells follow the column order of the
 * result.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.table;

import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.SqlReportTableRowDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.UserSettings;
import com.drasalor.dashboard.nxconnector.controller.NxLagoTableController;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDesc;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDescBuilder;
import com.drasalor.netix.component.table.core.data.NxTableRow;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SqlReportTableController extends NxLagoTableController<SqlReportTableRowDTO> {

    private final ISqlReportTableDataProvider dataProvider;
    private final UserSettings settings;
    private SqlReportCommandResults results;
    private List<NxTableColumnDesc> columns;

    private static final int ROWS_PER_PAGE = 20;
    private static final int MAX_ROWS_COUNT = 500;

    //*****************************************************************************
    public SqlReportTableController(final ISqlReportTableDataProvider dataProvider) {
        this.dataProvider = dataProvider;
        // The settings must be loaded before init runs, since init reads the query text from them.
        this.settings = this.dataProvider.loadUserSettings();
        init();
    }

    //*****************************************************************************
    @Override
    protected void init() {
        // The query runs only here, so the row cap bounds how many rows this table ever keeps.
        // Only executeQueryWithoutSizeLimitation passes a cap of 0.
        this.results = this.dataProvider.executeCommand(this.settings.getSqlQueryForCompile(), MAX_ROWS_COUNT);
        this.columns = new ArrayList<>();

        // Any non-blank message aborts setup. With SqlReportTableDataProvider that covers a failed
        // query (its stack trace) and a statement with no result set (the updated-rows text), so
        // only row-returning queries reach the table.
        if (StringUtils.isNotBlank(this.results.getResultMessage())) {
            throw new NxException(this.results.getResultMessage());
        }

        // Each result column gets one table column, titled with the column name and given a fixed
        // width of 110.
        this.results.getColumnNames().forEach(name -> this.columns.add(NxTableColumnDescBuilder.create(name).title(name).width(110).build()));

        this.columns.forEach(this::addColumn);
        this.setRowsPerPage(ROWS_PER_PAGE);
        // The row count is the rows kept, at most MAX_ROWS_COUNT, even when the query matched
        // more.
        this.setRowsNumber(this.results.getRows().size());
        this.setMoreRowsExist(this.results.isMoreRowsFound());
    }

    /**
     * TRUE only when the query returned more rows than the row limit.
     */
    public boolean isMoreRowsExist() {
        return this.results.isMoreRowsFound();
    }

    /**
     * Executes specified query without size limitation.
     * It can be used in case if {@link #isMoreRowsExist()} returns TRUE
     *         for a first query execution.
     */
    public SqlReportCommandResults executeQueryWithoutSizeLimitation() {
        // Passes 0 as the cap, which SqlReportTableDataProvider treats as no limit. The result
        // goes back to the caller and does not replace the rows this table shows.
        return this.dataProvider.executeCommand(this.settings.getSqlQueryForCompile(), 0);
    }

    //*****************************************************************************
    @Override
    protected void preloadImpl() {

    }

    //*****************************************************************************
    @Override
    protected List<NxTableRow<SqlReportTableRowDTO>> getPageImpl(int page) {
        // Pages are zero-based: page 2 covers indices 40 up to min(60, row count), so with 47 rows
        // it yields indices 40 to 46.
        final int firstIndex = page * ROWS_PER_PAGE;
        final List<SqlReportTableRowDTO> tempRows = this.results.getRows().subList(firstIndex, Math.min(firstIndex + ROWS_PER_PAGE, this.results.getRows().size()));
        return tempRows.stream().map(this::createRow).toList();
    }

    //*****************************************************************************
    //*****************************************************************************
    private NxTableRow<SqlReportTableRowDTO> createRow(final SqlReportTableRowDTO rowData) {
        // The row key is the DTO's index, which the provider sets to the row's zero-based position
        // in the result.
        NxTableRow<SqlReportTableRowDTO> row = new NxTableRow<>( String.valueOf( rowData.getIndex() ) );
        row.setData(rowData);

        // Values are matched to columns by position, so each DTO's values list must be at least as
        // long as the column list and in the same order as the column names.
        for (int colId = 0; colId < this.columns.size(); colId++ ){
            row.addValue(this.columns.get(colId),rowData.getValues().get(colId));
        }

        return row;
    }
}
