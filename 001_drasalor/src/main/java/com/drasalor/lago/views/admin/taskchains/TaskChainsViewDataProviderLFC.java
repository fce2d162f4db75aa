/*
 * Creates the loaders, the edit provider and the blank records for the task chains view. All of
 * them share one cursor factory, and the locale comes from the master accessor. The view builds
 * its row loader here and wraps it through createMasterDataLoader. Edits and deletes use a fresh
 * EditTaskChainDataProviderLFC on each call, built with the same cursor factory, ktyKey and
 * accessor.
 */
package com.drasalor.lago.views.admin.taskchains;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public class TaskChainsViewDataProviderLFC implements ITaskChainsViewDataProvider {

	private final CMCursorFactory cursorFactory;
	private final KtyKeyObj ktyKey;
	/**
	 * Read on each create call, so the locale is taken at that moment and not fixed at
	 * construction.
	 */
	private IMasterAccessor masterAccessor;

	public TaskChainsViewDataProviderLFC(CMCursorFactory cursorFactory, KtyKeyObj ktyKey, IMasterAccessor masterAccessor) {
		this.cursorFactory = cursorFactory;
		this.ktyKey = ktyKey;
		this.masterAccessor = masterAccessor;
	}

	public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader) {
		// Wraps the given row loader for the master table, using the same cursor factory and the
		// accessor's locale.
		return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, masterAccessor.getLocale());
	}

	@Override
	public TaskChainsDataLoader createDataLoader() {
		return new TaskChainsDataLoader(cursorFactory, masterAccessor.getLocale());
	}

	@Override
	public IEditTaskChainDataProvider createEditTaskChainsDataProvider() {
		return new EditTaskChainDataProviderLFC(cursorFactory, ktyKey, masterAccessor);
	}

	@Override
	public HirData createEmptyTaskChainData() {
		HirData retData = new HirData();
		// A new chain starts empty except for hirmaskeyi, which is copied from ktyKey's integer
		// key, so every chain created here is tied to this provider's ktyKey.
		retData.setHirmaskeyi(ktyKey.getKtykeyi());
		return retData;
	}

}
