/*
 * Creates the loaders and data providers the folder view needs, all sharing the locale and cursor
 * factory given to the constructor. It also builds the blank folder record for new mode; only the
 * default placement context type is supported, and any other type throws.
 */
package com.drasalor.lago.views.admin.placementrulesfolder;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.views.admin.placementrules.PlacementRulesViewContext;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

public class PlacementRulesFolderViewDataProviderLFC implements IPlacementRulesFolderViewDataProvider {
    private final CMCursorFactory cursorFactory;
    private final Locale locale;

    public PlacementRulesFolderViewDataProviderLFC(Locale locale, CMCursorFactory cursorFactory) {
	this.locale = locale;
	this.cursorFactory = cursorFactory;
    }

    @Override
    public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader) {
	// Wraps the given view loader, and a new factory is made on each call.
	return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dataLoader, this.cursorFactory,
		this.locale);
    }

    @Override
    public PlacementRulesFolderDataLoader createDataLoader(PlacementRulesViewContext context) {
	return new PlacementRulesFolderDataLoader(cursorFactory, locale, context);
    }

    @Override
    public IPlacementRulesFolderDataProvider createEditPlacementRulesFolderDataProvider() {
	// Returns a new provider on each call, so the view's delete and edit paths each get their own
	// instance.
	return new PlacementRulesFolderDataProviderLFC(cursorFactory);
    }

    @Override
    public HirData createEmptyPlacementRulesFolderData(PlacementRulesViewContext context) {
	switch(context.type) {
	case TYPE_PLACEMENT_DEFAULT: {
	    // Example: a null folderKey gives hirhirkeyi 0 and a folderKey with id 5 gives 5;
	    // hirmaskeyi always comes from projectTypeKey, which must be non-null.
	    HirDestinationTypeEnum type = HirDestinationTypeEnum.DEST_COMP_PLACEMENT_RULE_FOLDER;
	    return new HirData.Builder()
		    .setHirmtys(HirMasterTypeEnum.MASTER_CATTYPE.value)
		    .setHirmaskeyi(context.projectTypeKey.getKtykeyi())
		    .setHirdtys(type.value)
		    .setHirhirkeyi(context.folderKey != null ? context.folderKey.getHirkeyi() : 0)
		    .build();
	}
	default:
	    // Any other context type ends here, so new mode works only for the default placement type.
	    throw new UnsupportedOperationException("Unspuuported rule type: " + context.type);
	}
    }

}
