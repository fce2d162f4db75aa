/*
 * Creates the loaders and edit providers for the placement rules view, and all of them share this
 * provider's cursor factory. createDataLoader turns a context into a rule loader,
 * createMasterDataLoader wraps such a loader for the table, and createEmptyPlacementRulesData
 * prefills a new rule from the context.
 */
package com.drasalor.lago.views.admin.placementrules;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

public class PlacementRulesViewDataProviderLFC implements IPlacementRulesViewDataProvider {

	private final CMCursorFactory cursorFactory;
	private RightsChecker rightsChecker;
	private final Locale locale;

	/**
	 * Starting rule text that createEmptyPlacementRulesData puts into every new rule.
	 */
	static final String INITIAL_SCRIPT_CONTENT = "$(result)=";

	public PlacementRulesViewDataProviderLFC(Locale locale, CMCursorFactory cursorFactory, RightsChecker rightsChecker) {
		this.locale = locale;
		this.cursorFactory = cursorFactory;
		this.rightsChecker = rightsChecker;
	}

	@Override
	public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader) {
		// A new factory is built on each call.
		StructuredDataLoaderFactory fac = new StructuredDataLoaderFactory(null, false);
		return fac.createStandardDataLoaderLoaderForPaladino(dataLoader, this.cursorFactory, this.locale);
	}

	@Override
	public PlacementRulesDataLoader createDataLoader(PlacementRulesViewContext context) {
		return new PlacementRulesDataLoader(cursorFactory, locale, context.projectTypeKey, context.folderKey, context.type);
	}

	@Override
	public IEditPlacementRulesDataProvider createEditPlacementRulesDataProvider() {
		// Each call builds a new edit provider with the shared cursor factory and rights checker.
		return new EditPlacementRulesDataProviderLFC(cursorFactory, this.rightsChecker);
	}

	@Override
	public PruData createEmptyPlacementRulesData(PlacementRulesViewContext context) {
		PruData pruData = new PruData();
		// Only the project type key, type value and rule text are set; the folder key is not
		// stored here, and the view passes it to the edit model separately.
		pruData.setPruktykeyi(context.projectTypeKey.getKtykeyi());
		pruData.setPrutyps(context.type.value);
		pruData.setPrurulc(INITIAL_SCRIPT_CONTENT);
		return pruData;
	}



}
