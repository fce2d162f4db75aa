/*
 * Serves the import-jobs view with a data loader limited to media import transfer jobs, and
 * deletes selected jobs through a TransferJobLoader. Both operations use the cursor factory and
 * master accessor given at construction. Deletion first guards the list and checks the image admin
 * right.
 */
package com.drasalor.lago.views.mam.importjobs;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.rights.RightsViolationException;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.lfc.transferjob.TransferJobLoader;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;

import java.util.Arrays;
import java.util.List;

public class ImportJobDataProviderLFC implements IImportJobDataProvider {

	private CMDataSourceAwareCursorFactory cursorFactory;
	private IMasterAccessor masterAccessor;

	public ImportJobDataProviderLFC(CMDataSourceAwareCursorFactory cursorFactory, IMasterAccessor masterAccessor) {
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
	}

	@Override
	public IBasicDataLoader<TransferJobTO> createMasterDataLoader() throws ComoException {
		// Each call builds a new standard loader around a fresh TransferJobDataLoader, so callers
		// share no row cache.
		return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(
				new TransferJobDataLoader(cursorFactory, masterAccessor, TransferServerJobTypeEnum.MEDIA_IMPORT),
				cursorFactory, masterAccessor.getLocale());
	}

	@Override
	public void deleteTransferJobs(List<TsjKeyObj> delJobs) throws ComoException {

		SafeGuard.notEmptyCollection(delJobs);
		// The rights check comes before any database work, so a user without image admin rights
		// deletes nothing.
		if (!masterAccessor.getRightsChecker().createImageRightsChecker().mayAdminImages()) {
			throw new RightsViolationException();
		}

		TransferJobLoader loaderAndDeletor = new TransferJobLoader(cursorFactory, masterAccessor);
		int[] delTsjs = new int[delJobs.size()];
		// Converts the keys to raw job ids in list order, e.g. keys 5 and 9 give {5, 9}.
		Arrays.setAll(delTsjs, i -> delJobs.get(i).getTsjkeyi());
		loaderAndDeletor.deleteTransferJobs(delTsjs);
	}

}
