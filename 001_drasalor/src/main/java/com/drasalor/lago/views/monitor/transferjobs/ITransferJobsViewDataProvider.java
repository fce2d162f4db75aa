package com.drasalor.lago.views.monitor.transferjobs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.DownloadTypesEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.transferjob.ShowJobsTimeFrameEnum;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;

/**
 * Interface definition for a data provider which provides data for the
 * transfer jobs views.
 *
 */
public interface ITransferJobsViewDataProvider {

	/**
	 * Creates a data loader.
	 *
	 * @return a data loader for the given view mode, catalog type, transfer type, time frame and job keys
	 */
	IBasicDataLoader<StructuredDataTO> createMasterDataLoader(TransferJobViewMode viewMode,
			KtyKeyObj catalogType, TransferServerJobTypeEnum transferType, ShowJobsTimeFrameEnum timeFrame,
			List<TsjKeyObj> transferJobKeys);

	/**
	 * Supplies a provider that only looks up single jobs.
	 */
	ITransferJobModelDataProvider createTransferJobModelDataProvider();

	/**
	 * These types are left out of the transfer kind menu.
	 */
	NotAvailableTransferTypes getNotAvailableTransferTypes();

	/**
	 * Finds the {@link TransferJobTO} for a key object.
	 *
	 * @param transferJobKey
	 *            the key of the job
	 * @return the job
	 */
	TransferJobTO getJob(TsjKeyObj transferJobKey);

	void cancelJobs(List<TsjKeyObj> transferJobKeys) throws ComoException;

	/**
	 * Called with the jobs selected when the user confirms. A failure here stops the table reload.
	 */
	void deleteJobs(List<TsjKeyObj> transferJobKeys) throws ComoException;

	/**
	 * Decides whether each download option is enabled for the single selected job.
	 */
	boolean isDownloadAvailable(TsjKeyObj selectedJob, DownloadTypesEnum type);

	/**
	 * The view opens the returned URL as a link.
	 */
	String downloadURL(TsjKeyObj job, DownloadTypesEnum type);

	/**
	 * Receives the serialized preferences. The view logs a failure and continues.
	 */
	void saveUserConfig(String userConfig) throws ComoException;

}
