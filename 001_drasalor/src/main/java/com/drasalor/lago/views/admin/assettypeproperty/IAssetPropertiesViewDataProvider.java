/*
 * Declares how the asset property view obtains its data. It provides a PropertiesDataLoader built
 * for a PropertiesViewContext, a master loader of StructuredDataTO rows that wraps that loader, an
 * edit provider, and an empty BftData record to start a new property type.
 */
package com.drasalor.lago.views.admin.assettypeproperty;

import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface IAssetPropertiesViewDataProvider
{
	IBasicDataLoader<StructuredDataTO> createMasterDataLoader(PropertiesDataLoader dataLoader, PropertiesViewContext context, PropertiesDataLoader.IConfigurationAccessor configurationAccesor);

	PropertiesDataLoader createDataLoader(PropertiesViewContext context, PropertiesDataLoader.IConfigurationAccessor configurationAccesor);

	IEditPropertiesDataProvider createEditPropertiesDataProvider();

	BftData createEmptyPropertyData(PropertiesViewContext context);
}
