/*
 * Contract through which the configurations view gets its data loaders and deletes a configuration
 * by name; CcConfigurationsViewDataProviderLFC implements it on top of master data.
 */
package com.drasalor.lago.views.admin.centralconfiguration.configurations;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface ICcConfigurationsViewDataProvider
{


    /**
     * Create dataLoader
     * @return DataLoader
     */
    CcConfigurationsDataLoader createDataLoader();




    /**
     * Wraps the given loader for the master data list; the caller supplies the loader that
     * provides the rows.
     */
    IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader);


    /**
     * Failures reach the caller as ComoException.
     */
    void deleteConfiguration(String configurationName) throws ComoException;
    
}
