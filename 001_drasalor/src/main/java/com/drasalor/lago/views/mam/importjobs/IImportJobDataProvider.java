package com.drasalor.lago.views.mam.importjobs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;

import java.util.List;

public interface IImportJobDataProvider {

	/**
	 * Creates the loader that fills the master list of the import jobs view.
	 */
	IBasicDataLoader<TransferJobTO> createMasterDataLoader() throws ComoException;

	/**
	 * @param delJobs List of transfer jobs to delete, must not be null.
	 */
	void deleteTransferJobs(List<TsjKeyObj> delJobs) throws ComoException;
}
