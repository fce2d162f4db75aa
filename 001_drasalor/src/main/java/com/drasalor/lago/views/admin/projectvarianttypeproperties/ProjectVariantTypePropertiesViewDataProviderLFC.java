/*
 * Creates the loaders and providers for the variant type properties view, all sharing the cursor
 * factory and locale passed to the constructor. createDataLoader builds the row loader from the
 * context's project type key, and createMasterDataLoader wraps such a loader in a standard loader
 * from StructuredDataLoaderFactory. createEmptyPropertyData prepares a new property record with
 * the defaults the list expects.
 */
package com.drasalor.lago.views.admin.projectvarianttypeproperties;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

public class ProjectVariantTypePropertiesViewDataProviderLFC implements IProjectVariantTypePropertiesViewDataProvider {

	private final CMCursorFactory cursorFactory;
	private final Locale locale;
	
	public ProjectVariantTypePropertiesViewDataProviderLFC(Locale locale, CMCursorFactory cursorFactory) {
		this.locale = locale;
		this.cursorFactory = cursorFactory;
	}

	@Override
	public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(ProjectVariantTypePropertiesDataLoader dataLoader, ProjectVariantTypePropertiesViewContext context) {
		return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);
	}

	@Override
	public ProjectVariantTypePropertiesDataLoader createDataLoader(ProjectVariantTypePropertiesViewContext context) {
		// Each call returns a new loader with its own empty cache, so rows appear only after that
		// loader's preloadRowDatas has run.
		return new ProjectVariantTypePropertiesDataLoader(this.cursorFactory, this.locale, context.projectTypeKey);
	}

	@Override
	public IEditProjectVariantTypePropertiesDataProvider createEditPropertiesDataProvider() {
		return new EditProjectVariantTypePropertiesDataProviderLFC(this.cursorFactory, this.locale);
	}

	@Override
	public PtyData createEmptyPropertyData(ProjectVariantTypePropertiesViewContext context) {
		// The type key and the owner kind set below are the two conditions the loader's query
		// filters on, so the new record falls within that loader's result set once it is saved.
		final PtyData retData = new PtyData();
		
		retData.setPtyktykeyi(context.projectTypeKey.getKtykeyi());
		
		// setFlag is applied to the current value each time, so the second call keeps the EDITABLE
		// bit set by the first.
		retData.setPtyflgi(LagoFieldFlags.EDITABLE.setFlag(retData.getPtyflgi()));
		// With NOTPLACEHOLDER set, the list's PLACEHOLDER column does not show "yes" for a new
		// property.
		retData.setPtyflgi(LagoFieldFlags.NOTPLACEHOLDER.setFlag(retData.getPtyflgi()));
		
		retData.setPtyotys(GenericPropertyOwnerEnum.CatalogVariantType.value);
		
		return retData;
	}
}
