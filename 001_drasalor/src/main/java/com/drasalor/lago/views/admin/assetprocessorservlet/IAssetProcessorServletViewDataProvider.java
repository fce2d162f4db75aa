/*
 * Declares what the asset processor servlet view asks of its data source: a master loader wrapped
 * around a given parent loader, a detail loader, an empty servlet record, and an edit provider for
 * writes.
 */
package com.drasalor.lago.views.admin.assetprocessorservlet;

import com.drasalor.lago.model.datasets.AsrData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface IAssetProcessorServletViewDataProvider {

  IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> statusDataLoader);

  AssetProcessorServletDataLoader createDataLoader();

  IEditAssetProcessorServletDataProvider createEditAssetProcessorServletDataProvider();

  AsrData createEmptyAssetProcessorServletData();

}
