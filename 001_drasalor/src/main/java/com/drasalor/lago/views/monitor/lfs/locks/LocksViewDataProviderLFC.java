/*
 * Creates the loaders and the unlock provider for the locks view from one cursor factory and one
 * locale. The cache map made in the constructor is passed to every LocksDataLoader created here,
 * including the one wrapped by the master loader. A loader from createDataLoader therefore sees
 * the locks the master loader has preloaded.
 */
package com.drasalor.lago.views.monitor.lfs.locks;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.LFSLockTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocksViewDataProviderLFC implements ILocksViewDataProvider {
    private final CMCursorFactory cursorFactory;

    private final Locale locale;

    /**
     * Maps row key to lock. It lives as long as this provider and is shared by all of its loaders.
     */
    private final Map<Integer, LFSLockTO> cache;

    public LocksViewDataProviderLFC(Locale locale, CMCursorFactory cursorFactory) {
        this.locale = locale;
        this.cursorFactory = cursorFactory;
        this.cache = new HashMap<>();
    }

    @Override
    public IBasicDataLoader<StructuredDataTO> createMasterDataLoader() {
        return new StructuredDataLoaderFactory(null,
            false).createStandardDataLoaderLoaderForPaladino(createDataLoader(), cursorFactory, locale);
    }

    @Override
    public LocksDataLoader createDataLoader() {
        return new LocksDataLoader(cursorFactory, locale, cache);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.lago.views.monitor.lfs.locks.ILocksViewDataProvider#createEditLocksDataProvider()
     */
    @Override
    public IEditLocksDataProvider createEditLocksDataProvider() {
        // Returns a new unlock provider on each call; it holds only the cursor factory.
        return new EditLocksDataProviderLFC(cursorFactory);
    }

}
