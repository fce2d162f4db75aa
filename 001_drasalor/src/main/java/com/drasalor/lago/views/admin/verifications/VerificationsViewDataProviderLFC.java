/*
 * Supplies the verifications view with its loaders, an edit data provider and empty records, all
 * built from one cursor factory and locale. Each method builds a new object on every call, so
 * callers get no shared instances. An empty record gets only the kty key copied into it.
 */
package com.drasalor.lago.views.admin.verifications;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.model.datasets.CrcData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

/**
 * Verifications view data provider based on LFC library.
 */
public class VerificationsViewDataProviderLFC implements IVerificationsViewDataProvider {

    private final CMCursorFactory cursorFactory;
    private final Locale locale;

    public VerificationsViewDataProviderLFC(Locale locale, CMCursorFactory factory) {
        this.locale = locale;
        cursorFactory = factory;
    }

    @Override
    public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader) {
        // A new StructuredDataLoaderFactory, with null and false as its arguments, is built on
        // every call and wraps the detail loader passed in.
        return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);
    }

    @Override
    public VerificationsDataLoader createDataLoader(KtyKeyObj ktyKeyObj) {
        return new VerificationsDataLoader(cursorFactory, locale, ktyKeyObj);
    }

    @Override
    public IEditVerificationsDataProvider createEditVerificationsDataProvider() {
        return new EditVerificationsDataProviderLFC(cursorFactory, locale);
    }

    @Override
    public CrcData createEmptyVerificationData(KtyKeyObj ktyKeyObj) {
        CrcData crcData = new CrcData();
        // Only the key field is set; every other field keeps the default of a new CrcData.
        crcData.setCrcktykeyi(ktyKeyObj.getKtykeyi());
        return crcData;
    }
}
