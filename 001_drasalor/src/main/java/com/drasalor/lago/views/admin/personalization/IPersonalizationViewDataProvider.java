/*
 * Declares the factories for the personalization view: a master loader built around a given
 * structured-data loader, the loader for personalization rows, and the provider that reads and
 * writes the application name.
 */
package com.drasalor.lago.views.admin.personalization;

import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface IPersonalizationViewDataProvider {

    public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(final IDataLoader<StructuredDataTO> structuredDataLoader);

    public PersonalizationDataLoader createDataLoader();

    public IEditPersonalizationDataProvider createEditPersonalizationDataProvider();

}
