/*
 * Database-backed implementation of IAssetProcessorTaskViewDataProvider. It hands out loaders,
 * empty task records and edit providers, all built on the cursor factory and locale given at
 * construction. Each call creates a new object, and nothing is cached between calls. The login
 * token is read only when an edit provider is created, so the plain user name can be passed on.
 */
package com.drasalor.lago.views.admin.assetprocessortask;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.model.datasets.AstData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

public class AssetProcessorTaskViewDataProviderLFC
        implements IAssetProcessorTaskViewDataProvider {

    private final CMCursorFactory cursorFactory;
    private final CMLoginToken loginToken;
    private final Locale locale;

    public AssetProcessorTaskViewDataProviderLFC(Locale locale,
                                                 CMCursorFactory cf,
                                                 CMLoginToken loginToken) {
        this.locale = locale;
        this.cursorFactory = cf;
        this.loginToken = loginToken;
    }

    @Override
    public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(
            IDataLoader<StructuredDataTO> dataloader) {
        // Builds a new factory on every call and wraps the given data loader for the master table,
        // using this provider's cursor factory and locale.
        return (new StructuredDataLoaderFactory(null, false))
                .createStandardDataLoaderLoaderForPaladino(dataloader,
                        cursorFactory,
                        locale);
    }

    @Override
    public AssetProcessorTaskDataLoader createDataLoader() {
        // A new loader on every call; the view keeps the one it received in its constructor.
        return new AssetProcessorTaskDataLoader(cursorFactory, locale);
    }

    @Override
    public AstData createEmptyAssetProcessorTaskData() {
        return new AstData();
    }

    @Override
    public IEditAssetProcessorTaskDataProvider createEditAssetProcessorTaskDataProvider() {
        // The user name is taken from the login token at this point, so records saved through the
        // returned provider are stamped with that user.
        return new EditAssetProcessorTaskDataProviderLFC(cursorFactory, loginToken.getPlainUsername());
    }
}
