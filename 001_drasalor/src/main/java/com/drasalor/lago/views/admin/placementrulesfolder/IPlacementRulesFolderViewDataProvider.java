package com.drasalor.lago.views.admin.placementrulesfolder;

import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.views.admin.placementrules.PlacementRulesViewContext;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

/**
 * Factory for the grid loaders, the edit data provider and the empty records used by the placement
 * rule folder views.
 */
public interface IPlacementRulesFolderViewDataProvider {

    /**
     * Create a master data loader for a grid
     * 
     * @param loader - data loader for selection grid. Can produce data for grid that will be extended with
     * master data 
     */
    IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> loader);

    /**
     * Create data loader for data grid
     * @param context
     */
    PlacementRulesFolderDataLoader createDataLoader(PlacementRulesViewContext context);

    /**
     * Create data provider for an edit view
     */
    IPlacementRulesFolderDataProvider createEditPlacementRulesFolderDataProvider();
    
    /**
     * Provide an empty HirData object for a new entry.
     * @param context
     */
    HirData createEmptyPlacementRulesFolderData(PlacementRulesViewContext context);
    
}
