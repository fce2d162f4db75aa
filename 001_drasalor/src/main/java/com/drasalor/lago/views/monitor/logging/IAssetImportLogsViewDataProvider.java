package com.drasalor.lago.views.monitor.logging;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AilKeyObj;
import com.drasalor.lago.model.enums.AilActEnum;
import com.drasalor.lago.model.enums.AilMtyEnum;
import com.drasalor.lago.views.common.TimeFrameEnum;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;

/**
 * The data provider interface for the {@link AssetImportLogsViewModel}.
 */
public interface IAssetImportLogsViewDataProvider {

	/**
	 * Creates the data loader for the Asset Import Log entries
	 *
	 * @param actionType
	 *            The action type to filter by, or <code>null</code>.
	 * @param messageType
	 *            The message type to filter by, or <code>null</code>.
	 * @param timeFrame
	 *            The time frame to filter by.
	 * @return The data loader
	 */
	IBasicDataLoader<StructuredDataTO> createMasterDataLoader(AilActEnum actionType, AilMtyEnum messageType,
			TimeFrameEnum timeFrame);

	/**
	 * Deletes the given logs
	 *
	 * @param logKeys
	 *            The keys of the logs to delete
	 *
	 * @throws ComoException
	 *             An error occurs
	 */
	void deleteLogs(List<AilKeyObj> logKeys) throws ComoException;
}
