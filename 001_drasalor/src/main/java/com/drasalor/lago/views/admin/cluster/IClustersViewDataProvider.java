package com.drasalor.lago.views.admin.cluster;

import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

/**
 * Data provider for clusters view, provides objects needed by clusters view
 */
public interface IClustersViewDataProvider {

    /*-----------------------------------------------------------------------------------
     * General methods
     *-----------------------------------------------------------------------------------*/

    /**
     * Creates data loader for the table of details on the clusters view
     * @return the data loader for the master table
     */
    IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader);


    /**
     * Provides the data loader
     */
    ClustersDataLoader createDataLoader();


    /**
     * Returns an edit clusters data provider
     */
    IEditClustersDataProvider createEditClustersDataProvider();

    /**
     * Returns empty CltData to be used for new records
     */
    CltData createEmptyClusterData();
}
