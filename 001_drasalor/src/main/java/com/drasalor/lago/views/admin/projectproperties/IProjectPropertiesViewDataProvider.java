/*
 * Builds the parts of the project properties view: the row loader, a master-data loader wrapping
 * it, the edit data provider and blank property data, with all but the edit provider built from a
 * view context.
 */
package com.drasalor.lago.views.admin.projectproperties;

import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface IProjectPropertiesViewDataProvider {
	IBasicDataLoader<StructuredDataTO> createMasterDataLoader(ProjectPropertiesDataLoader dataLoader,
			ProjectPropertiesViewContext viewContext);

	ProjectPropertiesDataLoader createDataLoader(ProjectPropertiesViewContext viewContext);

	IEditProjectPropertiesDataProvider createEditPropertiesDataProvider();

	PtyData createEmptyPropertyData(ProjectPropertiesViewContext viewContext);
}
