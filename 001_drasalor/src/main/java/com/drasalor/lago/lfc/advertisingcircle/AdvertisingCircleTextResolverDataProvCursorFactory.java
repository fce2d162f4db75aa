/*
 * Implements the resolver's data lookups by opening a fresh database cursor from the factory for
 * every call. It wraps that cursor in a DataSetLoader and hands the call to a
 * DefaultAdvertisingCircleTextResolverDataProvider built for it. The try-with-resources block
 * closes the cursor when the delegate returns or throws, so no cursor is held between calls.
 * Config is the exception: it is read once through a delegate without a loader and then kept.
 */
package com.drasalor.lago.lfc.advertisingcircle;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.List;
import java.util.Set;

public class AdvertisingCircleTextResolverDataProvCursorFactory implements IAdvertisingCircleTextResolverDataProvider {

    /**
     * Source of one cursor per lookup; the provider itself holds no open cursor.
     */
    private CMCursorFactory                    cursorFactory;
    private final IAccessor                    accessor;
    /**
     * Cached config, null until the first getConfig call.
     */
    private AdvertisingCircleConfig            config;

    public AdvertisingCircleTextResolverDataProvCursorFactory(CMCursorFactory cursorFactory,
                                                              IAccessor accessor)
    {
        this.cursorFactory = cursorFactory;
        this.accessor = accessor;
    }

    @Override
    public KavData[] getCatalogVariants(KavKeyObj[] kavList) throws ComoException
    {
        // A new delegate per call means nothing loaded here is reused by later calls; two lookups
        // made during one resolver call run on two separate cursors.
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            IAdvertisingCircleTextResolverDataProvider delegate =
                new DefaultAdvertisingCircleTextResolverDataProvider(new DataSetLoader(sqlAcc), this.accessor);
            return delegate.getCatalogVariants(kavList);
        }
    }

    @Override
    public KvtData[] getCatalogVariantTypes(KvtKeyObj[] kvtKeys) throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            IAdvertisingCircleTextResolverDataProvider delegate =
                new DefaultAdvertisingCircleTextResolverDataProvider(new DataSetLoader(sqlAcc), this.accessor);
            return delegate.getCatalogVariantTypes(kvtKeys);
        }
    }

    @Override
    public KvtData getCatalogVariantType(KvtKeyObj catalogVariantTypeKey) throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            IAdvertisingCircleTextResolverDataProvider delegate =
                new DefaultAdvertisingCircleTextResolverDataProvider(new DataSetLoader(sqlAcc), this.accessor);
            return delegate.getCatalogVariantType(catalogVariantTypeKey);
        }
    }

    @Override
    public List<AdcData> getAdvertisingCircles(List<AdcKeyObj> advertisingCircleKeys) throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            IAdvertisingCircleTextResolverDataProvider delegate =
                new DefaultAdvertisingCircleTextResolverDataProvider(new DataSetLoader(sqlAcc), this.accessor);
            return delegate.getAdvertisingCircles(advertisingCircleKeys);
        }
    }

    @Override
    public List<HirData> getAdvertisingFolders(List<HirKeyObj> advertisingFolderKeys) throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            IAdvertisingCircleTextResolverDataProvider delegate =
                new DefaultAdvertisingCircleTextResolverDataProvider(new DataSetLoader(sqlAcc), this.accessor);
            return delegate.getAdvertisingFolders(advertisingFolderKeys);
        }
    }

    @Override
    public AdvertisingCircleConfig getConfig()
    {
        // The check and the assignment are not guarded, so concurrent first calls may each build a
        // config; later calls return the cached one.
        if (this.config == null) {
            IAdvertisingCircleTextResolverDataProvider delegate =
                new DefaultAdvertisingCircleTextResolverDataProvider(null, this.accessor);
            this.config = delegate.getConfig();
        }
        return this.config;
    }

    @Override
    public Set<KatData> getKatData(KavKeyObj[] kavList) throws ComoException
    {
        // Variants and then their catalogs are loaded on this one cursor, since both steps run
        // inside a single delegate call.
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            IAdvertisingCircleTextResolverDataProvider delegate =
                new DefaultAdvertisingCircleTextResolverDataProvider(new DataSetLoader(sqlAcc), this.accessor);
            return delegate.getKatData(kavList);
        }
    }

}
