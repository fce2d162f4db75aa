/*
 * Contract for the transfer-jobs table. createKeyStorage supplies the KeyStorage that preloadJobs
 * fills with job keys for a status, type, time frame and sort direction. loadJobs turns a list of
 * those keys into TransferJobTO objects. The remaining methods give the saved settings, a monitor
 * link for one job and the available applications.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs.table;

import com.drasalor.dashboard.common.ApplicationEnum;
import com.drasalor.dashboard.common.table.KeyStorage;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs.UserSettings;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.webservices.common.lfc.transferjob.ShowJobsTimeFrameEnum;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;

import java.util.List;

public interface ITransferJobsTableDataProvider {

    KeyStorage<TsjKeyObj> createKeyStorage();

    /**
     * The storage is passed in and filled, and nothing is returned.
     */
    void preloadJobs(final KeyStorage<TsjKeyObj> storage,
                     TransferServerJobStatusEnum status,
                     TransferServerJobTypeEnum type,
                     ShowJobsTimeFrameEnum period,
                     boolean descending);

    /**
     * Takes keys previously placed in the storage and returns the job transfer objects for them.
     */
    List<TransferJobTO> loadJobs(final List<TsjKeyObj> keys);

    UserSettings loadUserSettings();

    /**
     * creates the url for the monitor
     */
    String createOpenInMonitorURL(final TsjKeyObj key, final boolean newWindow);

    List<ApplicationEnum> getAvailableApplications();
}
