/*
 * Answers the resolver's lookups directly from a data set loader; each lookup method is a single
 * load of the requested keys, and the config is built from the central accessor. Catalog data is
 * reached in two steps: first the variant records, then the catalogs they point to.
 */
package com.drasalor.lago.lfc.advertisingcircle;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class DefaultAdvertisingCircleTextResolverDataProvider implements IAdvertisingCircleTextResolverDataProvider {

    /**
     * May be null when the provider is built only to read config; setDataLoader replaces it, and
     * every lookup except getConfig goes through it.
     */
    private IDataSetLoader                     daoMgr;
    private final IAccessor                    accessor;
    /**
     * Built and read from the accessor on the first getConfig call, then reused.
     */
    private AdvertisingCircleConfig            config;

    public DefaultAdvertisingCircleTextResolverDataProvider(IDataSetLoader daoMgr,
                                                            IAccessor accessor)
    {
        this.daoMgr = daoMgr;
        this.accessor = accessor;
    }

    @Override
    public KavData[] getCatalogVariants(KavKeyObj[] kavList) throws ComoException
    {
        return this.daoMgr.loadAll(kavList, KavData.class);
    }

    @Override
    public KvtData getCatalogVariantType(KvtKeyObj catalogVariantTypeKey) throws ComoException
    {
        return (KvtData) this.daoMgr.load(catalogVariantTypeKey);
    }

    @Override
    public KvtData[] getCatalogVariantTypes(KvtKeyObj[] kvtKeys) throws ComoException
    {
        return this.daoMgr.loadAll(kvtKeys, KvtData.class);
    }

    @Override
    public List<AdcData> getAdvertisingCircles(List<AdcKeyObj> advertisingCircleKeys) throws ComoException
    {
        return this.daoMgr.load(advertisingCircleKeys);
    }

    @Override
    public List<HirData> getAdvertisingFolders(List<HirKeyObj> advertisingFolderKeys) throws ComoException
    {
        return this.daoMgr.load(advertisingFolderKeys);
    }

    @Override
    public AdvertisingCircleConfig getConfig()
    {
        if (this.config == null) {
            this.config = new AdvertisingCircleConfig();
            this.config.readConfig(this.accessor);
        }
        return this.config;
    }

    public void setDataLoader(DataSetLoader loader)
    {
        this.daoMgr = loader;
    }

    /**
     * Maps each loaded variant to its catalog key and loads those catalogs. The result is a set,
     * so the resolver can tell from its size whether all variants share one catalog. Keys are
     * gathered in a list, so two variants of one catalog pass that catalog key to loadAll twice.
     */
    @Override
    public Set<KatData> getKatData(KavKeyObj[] kavList) throws ComoException
    {
        Set<KatData> result = new HashSet<>();
        KavData[] kavDataList = this.daoMgr.loadAll(kavList, KavData.class);
        List<KatKeyObj> katKeyList = Arrays.asList(kavDataList).stream().map(kavData -> new KatKeyObj(kavData.getKavkatkeyi())).collect(Collectors.toList());
        result.addAll(Arrays.asList(this.daoMgr.loadAll(katKeyList.toArray(new KatKeyObj[katKeyList.size()]), KatData.class)));
        return result;
    }

}
