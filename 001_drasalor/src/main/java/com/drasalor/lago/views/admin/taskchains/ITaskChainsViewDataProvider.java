package com.drasalor.lago.views.admin.taskchains;

import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

/**
 * Data provider interface for the task chains admin page.
 */
public interface ITaskChainsViewDataProvider
{
    /**
     * Creates a master data loader.
     * 
     * @param dataLoader The base data loader
     * @return The master data loader
     */
    IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader);

    /**
     * Creates a basic data loader for standard administrative Grid usages.
     * 
     * @return The data loader
     */
    TaskChainsDataLoader createDataLoader();

    /**
     * Creates the edit task chain data provider.
     * 
     * @return The edit data provider
     */
    IEditTaskChainDataProvider createEditTaskChainsDataProvider();

    /**
     * TaskChainEditModel.saveChanges creates a new chain when hirkeyi is not positive. A record
     * from here should therefore carry a key of zero or less to be saved as new.
     */
    HirData createEmptyTaskChainData();
}
