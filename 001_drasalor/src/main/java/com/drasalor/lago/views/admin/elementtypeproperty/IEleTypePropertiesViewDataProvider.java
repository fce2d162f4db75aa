package com.drasalor.lago.views.admin.elementtypeproperty;

import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

/**
 * An interface to provide all relevant data for a {@link EleTypePropertiesView}
 *
 *
 */
public interface IEleTypePropertiesViewDataProvider {

    /**
     * Creates the data loader for retrieving the element type properties
     *
     * @param dataLoader the properties data loader
     * @param context the Context object
     * @param configurationAccesor the Configuration accessor
     * @return the data loader
     */
    IBasicDataLoader<StructuredDataTO> createMasterDataLoader(final EleTypePropertiesDataLoader dataLoader, EleTypePropertiesViewContext context, final EleTypePropertiesDataLoader.IConfigurationAccessor configurationAccesor);

    /**
     * Creates the properties data loader
     *
     * @param context the Context object
     * @param configurationAccessor the Configuration accessor
     * @return the data loader
     */
    EleTypePropertiesDataLoader createDataLoader(EleTypePropertiesViewContext context, final EleTypePropertiesDataLoader.IConfigurationAccessor configurationAccessor);

    /**
     * Creates a data provider for editing properties
     *
     * @return the data provider providing the Property data
     */
    IEditEleTypePropertiesDataProvider createEditPropertiesDataProvider();

    /**
     * Data creation for new property
     *
     * @param context the Context object
     * @return an initialized property data
     */
    PtyData createEmptyPropertyData(EleTypePropertiesViewContext context);

}
