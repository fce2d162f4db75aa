/*
 * The contract for a factory that builds the placement rules view's loaders, its edit provider and
 * empty rule records, each based on a view context where one is passed in.
 */
package com.drasalor.lago.views.admin.placementrules;

import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface IPlacementRulesViewDataProvider {
    public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(
            IDataLoader<StructuredDataTO> dataLoader);

    public PlacementRulesDataLoader createDataLoader(final PlacementRulesViewContext ctx);
    public IEditPlacementRulesDataProvider createEditPlacementRulesDataProvider();
    public PruData createEmptyPlacementRulesData(PlacementRulesViewContext viewContext);
}
