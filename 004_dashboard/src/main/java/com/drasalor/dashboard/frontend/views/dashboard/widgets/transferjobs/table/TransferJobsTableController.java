/*
 * Drives a paged table of transfer jobs. The constructor gets a key storage from the data provider
 * and registers the columns. preloadImpl fills that storage with the keys of jobs that match the
 * user's saved status, type and period settings, sorts it, and sets the row count. getPageImpl
 * then takes one page of keys, loads the full jobs for them and turns each job into a row. The key
 * storage is the state shared between these steps, so preloading has to happen before pages are
 * requested.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs.table;

import com.drasalor.dashboard.common.ApplicationEnum;
import com.drasalor.dashboard.common.LagoIdTools;
import com.drasalor.dashboard.common.table.KeyStorage;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs.UserSettings;
import com.drasalor.dashboard.nxconnector.controller.NxLagoTableController;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.resources.enums.DashboardWidgetsResId;
import com.drasalor.lago.resources.enums.TransferJobListResId;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnTypeHelper;
import com.drasalor.netix.component.table.core.data.NxTableRow;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;

import java.util.List;
import java.util.stream.Collectors;

public class TransferJobsTableController extends NxLagoTableController<TransferJobTO> {
    private final ITransferJobsTableDataProvider dataProvider;
    private final KeyStorage<TsjKeyObj> keyStorage;
    /**
     * This page size is used both for the table's paging and for slicing keys in getPageImpl, so
     * one constant keeps the two in step.
     */
    private static final int ROWS_PER_PAGE = 20;

    public TransferJobsTableController(final ITransferJobsTableDataProvider dataProvider) {
        this.dataProvider = dataProvider;
        // The storage starts empty and is filled only in preloadImpl.
        this.keyStorage = dataProvider.createKeyStorage();
        init();
    }

    protected void init() {
        // The Actions column has no resource title, and it gets a value only when the monitor
        // application is available.
        addColumn(TransferJobsTableColumns.Actions);
        addColumn(TransferJobsTableColumns.Key, TransferJobListResId.Column_transferJobId);
        addColumn(TransferJobsTableColumns.JobType, TransferJobListResId.Column_jobTypeStr);
        addColumn(TransferJobsTableColumns.Configuration, TransferJobListResId.Column_transferConfigurationName);
        addColumn(TransferJobsTableColumns.Status, TransferJobListResId.Column_jobStatusStr);
        addColumn(TransferJobsTableColumns.Project, TransferJobListResId.Column_catalogName);
        addColumn(TransferJobsTableColumns.PageFrom, TransferJobListResId.Column_pageFrom);
        addColumn(TransferJobsTableColumns.PageTo, TransferJobListResId.Column_pageTo);
        setRowsPerPage(ROWS_PER_PAGE);
    }

    public void switchView() {
    }

    protected void preloadImpl() {
        final UserSettings settings = dataProvider.loadUserSettings();
        // Jobs are preloaded with descending set to false, using the filters from the stored
        // widget settings.
        dataProvider.preloadJobs(keyStorage, settings.getStatus(), settings.getType(), settings.getPeriod(), false);
        keyStorage.sort(false);
        // The row count comes from the number of preloaded keys, not from any loaded jobs.
        setRowsNumber(keyStorage.size());
    }

    protected List<NxTableRow<TransferJobTO>> getPageImpl(int page) {
        // Only the keys of the requested page are loaded in full, so each page load reads at most
        // ROWS_PER_PAGE jobs.
        final List<TsjKeyObj> tempJobKeys = keyStorage.getKeysForPage(page, ROWS_PER_PAGE);
        final List<TransferJobTO> jobs = dataProvider.loadJobs(tempJobKeys);
        // Rows appear in the order of the list that loadJobs returns.
        return jobs.stream().map(this::createRow).collect(Collectors.toList());
    }

    /**
     * Creates row based on Transfer Job Data Object
     *
     * @param job the Transfer Job Data Object
     * @return the created row for the Job
     */
    private NxTableRow<TransferJobTO> createRow(final TransferJobTO job) {
        // The row id is derived from the job's key object through LagoIdTools, which is the same
        // key type held in the storage.
        final NxTableRow<TransferJobTO> row = new NxTableRow<>(LagoIdTools.toId(new TsjKeyObj(job.getTransferJobId())));
        row.setData(job);
        row.addValue(TransferJobsTableColumns.Key, String.valueOf(job.getTransferJobId()));
        row.addValue(TransferJobsTableColumns.JobType, job.getJobTypeStr());
        row.addValue(TransferJobsTableColumns.Configuration, job.getTransferConfigurationName());
        row.addValue(TransferJobsTableColumns.Status, job.getJobStatusStr());
        row.addValue(TransferJobsTableColumns.Project, job.getCatalogName());
        row.addValue(TransferJobsTableColumns.PageFrom, String.valueOf(job.getPageFrom()));
        row.addValue(TransferJobsTableColumns.PageTo, String.valueOf(job.getPageTo()));

        // The numeric status is narrowed to short and mapped to the status enum.
        TransferServerJobStatusEnum status = TransferServerJobStatusEnum.getEnum((short) job.getJobStatus());
        // A job counts as finished when it is canceled, failed or completed. For example, a FAILED
        // job is finished, so its button opens the monitor's done-jobs view instead of the pending
        // one.
        boolean finished = TransferServerJobStatusEnum.CANCELED.equals(status)
                || TransferServerJobStatusEnum.FAILED.equals(status)
                || TransferServerJobStatusEnum.COMPLETED.equals(status);
        // Without the monitor application the Actions cell is left without a value.
        if (dataProvider.getAvailableApplications().contains(ApplicationEnum.MONITOR)) {
            row.addValue(TransferJobsTableColumns.Actions, createOpenInMonitorButtonData(new TsjKeyObj(job.getTransferJobId()), finished));
        }
        return row;
    }

    /**
     * Generates the data for the "open in monitor" button
     *
     * @param jobKey the job key
     * @param finished whether the job is already finished
     * @return string with the data for the "open in monitor" button
     */
    private String createOpenInMonitorButtonData(final TsjKeyObj jobKey, final boolean finished) {
        // The button data combines an icon path, the monitor's frontend id, the job-specific
        // monitor URL and a localized tooltip text.
        return NxTableColumnTypeHelper.buildIconButtonToOpenInModule("dashboard/openInMonitor.svg#LAGO",
                ApplicationEnum.MONITOR.getFrontenId(),
                dataProvider.createOpenInMonitorURL(jobKey, finished),
                getText(DashboardWidgetsResId.OpenInMonitor),
                true);
    }
}
