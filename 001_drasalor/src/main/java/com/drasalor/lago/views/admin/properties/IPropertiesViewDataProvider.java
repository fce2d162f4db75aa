package com.drasalor.lago.views.admin.properties;

import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

/**
 * Interface for data provider of the properties view.
 *
 */
public interface IPropertiesViewDataProvider {

    /**
     * Creates master data loader.
     *
     * @param dataLoader
     * @param context
     * @return IBasicDataLoader
     */
    IBasicDataLoader<StructuredDataTO> createMasterDataLoader(PropertiesDataLoader dataLoader, PropertiesViewContext context);

    /**
     * Creates data loader.
     *
     * @param context
     * @return PropertiesDataLoader
     */
    PropertiesDataLoader createDataLoader(PropertiesViewContext context);

    /**
     * Creates edit properties data provider.
     *
     * @param context
     * @return IEditPropertiesDataProvider
     */
    IEditPropertiesDataProvider createEditPropertiesDataProvider(PropertiesViewContext context);

    /**
     * Creates empty property data depending on the context.
     *
     * @param context
     * @return PtyData
     */
    PtyData createEmptyPropertyData(PropertiesViewContext context);
}
