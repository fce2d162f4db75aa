/*
 * Builds the loaders and edit providers for the properties view, and each one is a new instance
 * sharing this object's cursor factory and locale. createDataLoader builds the row loader, and
 * createMasterDataLoader wraps a given row loader as a structured-data loader for the grid.
 * createEmptyPropertyData builds the starting record for a new property type.
 */
package com.drasalor.lago.views.admin.properties;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

public class PropertiesViewDataProviderLFC implements IPropertiesViewDataProvider {
    private final CMCursorFactory cursorFactory;
    private final Locale locale;

    public PropertiesViewDataProviderLFC(Locale locale, CMCursorFactory cursorFactory) {
        this.locale = locale;
        this.cursorFactory = cursorFactory;
    }

    @Override
    public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(PropertiesDataLoader dataLoader, PropertiesViewContext context) {
        return new StructuredDataLoaderFactory(null, false)
                .createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);
    }

    @Override
    public PropertiesDataLoader createDataLoader(PropertiesViewContext context) {
        return new PropertiesDataLoader(cursorFactory, locale, context);
    }

    @Override
    public IEditPropertiesDataProvider createEditPropertiesDataProvider(PropertiesViewContext context) {
        return new EditPropertiesDataProviderLFC(cursorFactory, locale, context);
    }

    @Override
    public PtyData createEmptyPropertyData(PropertiesViewContext context) {
        // Each setFlag is applied to the flags left by the previous call, so the new record
        // carries both EDITABLE and NOTPLACEHOLDER on top of its default flags; it is also tied to
        // the context's project type and owner.
        PtyData retData = new PtyData();
        retData.setPtyktykeyi(context.projectTypeKey.getKtykeyi());
        retData.setPtyflgi(LagoFieldFlags.EDITABLE.setFlag(retData.getPtyflgi()));
        retData.setPtyflgi(LagoFieldFlags.NOTPLACEHOLDER.setFlag(retData.getPtyflgi()));
        retData.setPtyotys(context.getPropertiesOwner().value);
        return retData;
    }
}
