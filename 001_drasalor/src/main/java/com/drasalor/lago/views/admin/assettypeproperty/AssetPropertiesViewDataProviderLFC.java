/*
 * Supplies the asset property view with its loaders, its edit provider and a starting record.
 * Every object it builds gets the locale and cursor factory given to the constructor. The caller
 * first gets a PropertiesDataLoader from createDataLoader and then passes it to
 * createMasterDataLoader, which wraps it in a standard structured data loader.
 */
package com.drasalor.lago.views.admin.assettypeproperty;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

public class AssetPropertiesViewDataProviderLFC implements IAssetPropertiesViewDataProvider
{
	private final CMCursorFactory cursorFactory;
	private final Locale locale;
	

	public AssetPropertiesViewDataProviderLFC(Locale locale, CMCursorFactory cursorFactory)
	{
		this.locale = locale;
		this.cursorFactory = cursorFactory;
	}

	@Override
	public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(PropertiesDataLoader dataLoader, PropertiesViewContext context, PropertiesDataLoader.IConfigurationAccessor configurationAccesor)
	{
		return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dataLoader, this.cursorFactory, this.locale);
	}

	@Override
	public PropertiesDataLoader createDataLoader(PropertiesViewContext context, PropertiesDataLoader.IConfigurationAccessor configurationAccesor)
	{
		// The loader is tied to context.assetTypeKey, so each context yields a loader for one
		// asset type only.
		return new PropertiesDataLoader(this.cursorFactory, this.locale, context.assetTypeKey, configurationAccesor);
	}

	@Override
    public IEditPropertiesDataProvider createEditPropertiesDataProvider()
    {
        return new EditPropertiesDataProviderLFC(this.cursorFactory, this.locale);
    }

    @Override
    public BftData createEmptyPropertyData(PropertiesViewContext context)
    {
    	BftData retData = new BftData();
    	
    	// setFlag takes the current flags and returns the updated value, so the second line
    	// rereads getBftflgi to keep the EDITABLE bit set by the first.
    	retData.setBftflgi(LagoFieldFlags.EDITABLE.setFlag(retData.getBftflgi()));
    	retData.setBftflgi(LagoFieldFlags.NOTPLACEHOLDER.setFlag(retData.getBftflgi()));
    	
    	return retData;
    }
}
