/*
 * Factory for the statuses view: it builds the master data loader around a given loader, a status
 * data loader and a blank StaData from a StatusesViewContext, and the provider used for editing
 * statuses.
 */
package com.drasalor.lago.views.admin.workflow.status;

import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface IStatusesViewDataProvider {

    public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader);

    public StatusesDataLoader createDataLoader(StatusesViewContext viewContext);

    public IEditStatusesDataProvider createEditStatusDataProvider();

    public StaData createEmptyStatusData(StatusesViewContext viewContext);
}
