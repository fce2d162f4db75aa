/*
 * Factory contract the project-variant-type properties view uses to get its data loaders, its edit
 * data provider and a blank property row, each built from the view context.
 */
package com.drasalor.lago.views.admin.projectvarianttypeproperties;

import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface IProjectVariantTypePropertiesViewDataProvider {

	/**
	 * Takes a data loader, such as one from createDataLoader, and builds the master data loader
	 * around it.
	 */
	IBasicDataLoader<StructuredDataTO> createMasterDataLoader( ProjectVariantTypePropertiesDataLoader dataLoader,
			ProjectVariantTypePropertiesViewContext viewContext );
	
	ProjectVariantTypePropertiesDataLoader createDataLoader( ProjectVariantTypePropertiesViewContext viewContext );
	
	IEditProjectVariantTypePropertiesDataProvider createEditPropertiesDataProvider();
	
	PtyData createEmptyPropertyData ( ProjectVariantTypePropertiesViewContext viewContext );
	
}
