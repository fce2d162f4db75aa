/*
 * Creates the data loaders, the edit data provider and the blank property record for the element
 * type properties view. All of them are bound to the locale and cursor factory fixed at
 * construction. No state is shared between calls apart from those two values, and each method
 * returns a new object.
 */
package com.drasalor.lago.views.admin.elementtypeproperty;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

/**
 * The LFC service based implementation for {@link IEleTypePropertiesViewDataProvider}.
 *
 *
 */
public class EleTypePropertiesViewDataProviderLFC implements IEleTypePropertiesViewDataProvider {

    /** The cursorFactory */
    private final CMCursorFactory cursorFactory;

    /** The locale */
    private final Locale locale;

    /**
     * Constructor
     *
     * @param locale The Locale
     * @param cursorFactory Cursor Factory
     */
    public EleTypePropertiesViewDataProviderLFC(final Locale locale, final CMCursorFactory cursorFactory)  {
        this.locale = locale;
        this.cursorFactory = cursorFactory;
    }

    @Override
    public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(final EleTypePropertiesDataLoader dataLoader, final EleTypePropertiesViewContext context, final EleTypePropertiesDataLoader.IConfigurationAccessor configurationAccesor) {
        // The result depends only on the given properties loader, the cursor factory and the
        // locale; it is built by a new StructuredDataLoaderFactory with a null first argument and
        // false.
        return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);
    }

    @Override
    public EleTypePropertiesDataLoader createDataLoader(final EleTypePropertiesViewContext context, final EleTypePropertiesDataLoader.IConfigurationAccessor configurationAccesor) {
        // Takes the element type and category keys from the context, but not the project type key.
        return new EleTypePropertiesDataLoader(cursorFactory, locale, context.elementTypeKey, context.categoryKey, configurationAccesor);
    }

    @Override
    public IEditEleTypePropertiesDataProvider createEditPropertiesDataProvider() {
        // Returns a new edit provider on every call, sharing this provider's cursor factory.
        return new EditEleTypePropertiesDataProviderLFC(cursorFactory);
    }

    @Override
    public PtyData createEmptyPropertyData(final EleTypePropertiesViewContext context) {
        // The blank record gets the context's project type key and the Element owner type. Each
        // setFlag call starts from the current flag value, so the second call keeps the EDITABLE
        // bit set by the first, and the result carries both EDITABLE and NOTPLACEHOLDER on top of
        // the record's initial flags.
        final PtyData retData = new PtyData();
        retData.setPtyktykeyi(context.projectTypeKey.getKtykeyi());
        retData.setPtyflgi(LagoFieldFlags.EDITABLE.setFlag(retData.getPtyflgi()));
        retData.setPtyflgi(LagoFieldFlags.NOTPLACEHOLDER.setFlag(retData.getPtyflgi()));
        retData.setPtyotys(GenericPropertyOwnerEnum.Element.value);
        return retData;
    }

}
