package com.drasalor.lago.views.monitor.transferjobs;

import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;

/**
 * Looks up a single transfer job by its key.
 */
public interface ITransferJobModelDataProvider {

	/**
	 * Finds the {@link TransferJobTO} for a key object.
	 *
	 * @param transferJobKey
	 *            the key of the job
	 * @return the job
	 */
	TransferJobTO getJob(TsjKeyObj transferJobKey);

}
