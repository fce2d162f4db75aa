/*
 * Feeds a paged table of Lago module statuses. preloadImpl asks the data provider for the full
 * list of module IDs and sets the row count from its size. getPageImpl then cuts that list into
 * pages of ROWS_PER_PAGE and asks the provider for the statuses of just that slice, turning each
 * one into a row through createRow. moduleIds is the state shared between the two, so preloading
 * has to run before any page is requested.
 */
package com.drasalor.maintenance.views.lagomodules.table;

import com.drasalor.maintenance.connector.controller.NxLagoTableController;
import com.drasalor.maintenance.model.LagoModuleStatusApiModel;
import com.drasalor.maintenance.views.lagomodules.LagoModuleId;
import com.drasalor.netix.component.table.core.data.NxTableRow;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Table controller for the Lago modules table
 */
public class LagoModulesTableController extends NxLagoTableController<LagoModuleStatusApiModel> {
    private final ILagoModulesTableDataProvider dataProvider;

    private List<LagoModuleId> moduleIds;

    private static final int ROWS_PER_PAGE = 100;

    /**
     * Constructor
     *
     * @param dataProvider Data provider
     */
    public LagoModulesTableController(final ILagoModulesTableDataProvider dataProvider) {
        this.dataProvider = dataProvider;

        // init runs from the constructor, so the columns and the page size are in place as soon as
        // the controller exists.
        init();
    }

    protected void init() {
        addColumn(LagoModulesTableColumns.Name);
        addColumn(LagoModulesTableColumns.Status);
        addColumn(LagoModulesTableColumns.Version);
        addColumn(LagoModulesTableColumns.BuildDate);
        addColumn(LagoModulesTableColumns.WorkTime);

        setRowsPerPage(ROWS_PER_PAGE);
    }

    @Override
    protected void preloadImpl() {
        moduleIds = dataProvider.preloadModuleIds();
        setRowsNumber(moduleIds.size());
    }

    @Override
    protected List<NxTableRow<LagoModuleStatusApiModel>> getPageImpl(int page) {
        int firstIndex = page * ROWS_PER_PAGE;
        // With eight IDs, page 0 gives firstIndex 0 and an end of min(100, 8) = 8, so the whole
        // list fits on one page. Math.min stops the last page from running past the end of the
        // list.
        List<LagoModuleId> tempKeys = moduleIds.subList(firstIndex, Math.min(firstIndex + ROWS_PER_PAGE, moduleIds.size()));
        List<LagoModuleStatusApiModel> statuses = dataProvider.loadModuleStatuses(tempKeys);

        // Rows are built from the returned statuses, not from tempKeys, so the number and order of
        // rows follow what the provider returns.
        return statuses.stream().map(this::createRow).collect(Collectors.toList());
    }

    private NxTableRow<LagoModuleStatusApiModel> createRow(final LagoModuleStatusApiModel status) {
        // The module ID value is used both as the row id and as the text in the Name column.
        NxTableRow<LagoModuleStatusApiModel> row = new NxTableRow<>(status.getModuleId().value);
        row.setData(status);

        row.addValue(LagoModulesTableColumns.Name, status.getModuleId().value);
        // The checks run in this order, so "FAILED" appears only for a module that is reachable
        // but neither ready nor marked as not implemented.
        if (status.isReady()) {
            row.addValue(LagoModulesTableColumns.Status, "Successful");
        } else if (status.isNotImplemented()) {
            row.addValue(LagoModulesTableColumns.Status, "Not implemented yet");
        } else if (!status.isReachable()) {
            row.addValue(LagoModulesTableColumns.Status, "Unable to connect to server!");
        } else {
            row.addValue(LagoModulesTableColumns.Status, "FAILED");
        }

        row.addValue(LagoModulesTableColumns.Version, status.getVersion());
        row.addValue(LagoModulesTableColumns.BuildDate, status.getBuildDate());
        row.addValue(LagoModulesTableColumns.WorkTime, status.getWorksFromStart());

        return row;
    }
}
