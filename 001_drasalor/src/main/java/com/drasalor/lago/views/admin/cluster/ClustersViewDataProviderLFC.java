/*
 * Builds the loaders and edit providers that the clusters view needs, from a shared cursor
 * factory, login token and master accessor. The locale and LFS client are read from the master
 * accessor once, in the constructor. Every create method returns a new object on each call, so
 * callers share no loader or editor state through this class.
 */
package com.drasalor.lago.views.admin.cluster;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

/**
 * Standard data provider for clusters view
 */
@SuppressWarnings("Duplicates")
public class ClustersViewDataProviderLFC implements IClustersViewDataProvider {

    /*-----------------------------------------------------------------------------------
     * Constructor
     *-----------------------------------------------------------------------------------*/

    public ClustersViewDataProviderLFC(IMasterAccessor masterAccessor, CMCursorFactory cursorFactory, CMLoginToken loginToken) {
        this.masterAccessor = masterAccessor;
        // The locale is captured once here, so later locale changes on the master accessor do not
        // reach the loaders created afterwards.
        this.locale = masterAccessor.getLocale();
        this.cursorFactory = cursorFactory;
        this.loginToken = loginToken;
        lfsClient = masterAccessor.getLFSClient();

    }

    /*-----------------------------------------------------------------------------------
     * Implementations of the interface
     *-----------------------------------------------------------------------------------*/

    @Override
    public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader) {
        // A new StructuredDataLoaderFactory is built per call, and the detail loader passed in is
        // wrapped together with this provider's cursor factory and locale.
        return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(
                dataLoader, cursorFactory, locale);
    }

    @Override
    public ClustersDataLoader createDataLoader() {
        // ClustersView casts its data loader back to this concrete type to look up clusters by id.
        return new ClustersDataLoader(cursorFactory, locale);
    }

    @Override
    public IEditClustersDataProvider createEditClustersDataProvider() {
        // Each call returns a separate editor built on the same cursor factory, login token and
        // master accessor.
        return new EditClustersDataProviderLFC(cursorFactory, loginToken, masterAccessor);
    }

    @Override
    public CltData createEmptyClusterData() {
        // A blank record that ClustersView uses as the starting point for new mode.
        return new CltData();
    }

    /*-----------------------------------------------------------------------------------
     * Private fields
     *-----------------------------------------------------------------------------------*/
    private final IMasterAccessor masterAccessor;
    private final CMCursorFactory cursorFactory;
    private final CMLoginToken loginToken;
    private final Locale locale;
    private final LFSClient lfsClient;
}
