/*
 * Supplies the asset-processor task view with its data loaders, an empty task record for new
 * entries and an edit data provider. The master-data loader wraps a loader the view obtained from
 * createDataLoader.
 */
package com.drasalor.lago.views.admin.assetprocessortask;

import com.drasalor.lago.model.datasets.AstData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface IAssetProcessorTaskViewDataProvider {

    IBasicDataLoader<StructuredDataTO> createMasterDataLoader(
            IDataLoader<StructuredDataTO> dataLoader);

    AssetProcessorTaskDataLoader createDataLoader();

    IEditAssetProcessorTaskDataProvider createEditAssetProcessorTaskDataProvider();

    AstData createEmptyAssetProcessorTaskData();
}
