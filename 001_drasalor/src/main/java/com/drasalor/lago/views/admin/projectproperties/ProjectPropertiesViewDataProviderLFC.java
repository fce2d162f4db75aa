/*
 * Creates the loaders and helpers for the project properties view, all sharing the cursor factory
 * and locale given at construction. The view context supplies the project type key, both for the
 * row loader and for new, empty property rows.
 */
package com.drasalor.lago.views.admin.projectproperties;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

public class ProjectPropertiesViewDataProviderLFC implements IProjectPropertiesViewDataProvider {

	private final CMCursorFactory cursorFactory;
	private final Locale locale;

	public ProjectPropertiesViewDataProviderLFC(Locale locale, CMCursorFactory cursorFactory) {
		this.locale = locale;
		this.cursorFactory = cursorFactory;
	}
	
	@Override
	public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(ProjectPropertiesDataLoader dataLoader, ProjectPropertiesViewContext context) {
		// The context is not read here; the master loader is built around the given row loader.
		return new StructuredDataLoaderFactory(null, false). createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);
	}
	
	@Override
	public ProjectPropertiesDataLoader createDataLoader(ProjectPropertiesViewContext context) {
		return new ProjectPropertiesDataLoader(cursorFactory, locale, context.projectTypeKey );
	}
	
	@Override
	public IEditProjectPropertiesDataProvider createEditPropertiesDataProvider() {
		return  new EditProjectPropertiesDataProviderLFC(cursorFactory, locale);
	}

	@Override
	public PtyData createEmptyPropertyData(ProjectPropertiesViewContext context) {
		PtyData retData = new PtyData(); 
		retData.setPtyktykeyi(context.projectTypeKey.getKtykeyi());
		// Each setFlag call receives the flags currently stored, so the second call builds on the
		// value the first one stored and the new row ends up both editable and not a placeholder.
		retData.setPtyflgi(LagoFieldFlags.EDITABLE.setFlag(retData.getPtyflgi()));
		retData.setPtyflgi(LagoFieldFlags.NOTPLACEHOLDER.setFlag(retData.getPtyflgi()));
		// If we are creating a new property we initialize it as a catalog property.
		retData.setPtyotys(GenericPropertyOwnerEnum.Catalog.value);
		return retData;
	}
	
}
