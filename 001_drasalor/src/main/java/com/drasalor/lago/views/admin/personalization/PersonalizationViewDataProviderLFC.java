/*
 * A factory that creates the personalization view's loaders and edit provider. Each of them shares
 * the same cursor factory and locale; only the main data loader also gets the LFS client.
 */
package com.drasalor.lago.views.admin.personalization;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

public class PersonalizationViewDataProviderLFC implements IPersonalizationViewDataProvider{

    private final CMCursorFactory cursorFactory;
    private final LFSClient lfsClient;
    private final Locale locale;

    public PersonalizationViewDataProviderLFC(CMCursorFactory cursorFactory, LFSClient lfsClient, Locale locale) {
        this.cursorFactory = cursorFactory;
        this.lfsClient = lfsClient;
        this.locale = locale;
    }

    @Override
    public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader) {
        // Wraps the view's own data loader in a standard loader from a new factory on each call,
        // so the master table reads through it.
        return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(
                dataLoader, cursorFactory, locale);
    }

    @Override
    public PersonalizationDataLoader createDataLoader() {
        // Returns the concrete loader type, which the view later casts to for icon upload and
        // removal.
        return new PersonalizationDataLoader(cursorFactory, locale, lfsClient);
    }

    @Override
    public IEditPersonalizationDataProvider createEditPersonalizationDataProvider() {
        return new EditPersonalizationDataProviderLFC(cursorFactory, locale);
    }
}
