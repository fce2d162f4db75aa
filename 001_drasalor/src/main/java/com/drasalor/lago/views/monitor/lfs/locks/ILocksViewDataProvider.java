/*
 * Factory for the loaders and the unlock provider that a locks view needs; the implementation in
 * LocksViewDataProviderLFC makes all of its loaders share one lock cache.
 */
package com.drasalor.lago.views.monitor.lfs.locks;

import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface ILocksViewDataProvider {

    IBasicDataLoader<StructuredDataTO> createMasterDataLoader();

    LocksDataLoader createDataLoader();

    IEditLocksDataProvider createEditLocksDataProvider();

}
