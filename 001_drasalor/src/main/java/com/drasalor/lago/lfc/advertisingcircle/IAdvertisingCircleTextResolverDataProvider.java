/*
 * Lists the lookups the text resolver needs: catalog variants, their variant types, circle and
 * folder records by key, the catalogs behind a set of variants, and the display config.
 * Implementations decide where the data comes from.
 */
package com.drasalor.lago.lfc.advertisingcircle;

import com.drasalor.common.tools.exceptions.ComoException;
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

public interface IAdvertisingCircleTextResolverDataProvider {

    KavData[] getCatalogVariants(KavKeyObj[] kavList) throws ComoException;

    KvtData[] getCatalogVariantTypes(KvtKeyObj[] kvtKeys) throws ComoException;

    KvtData getCatalogVariantType(KvtKeyObj catalogVariantTypeKey) throws ComoException;

    List<AdcData> getAdvertisingCircles(List<AdcKeyObj> advertisingCircleKeys) throws ComoException;

    List<HirData> getAdvertisingFolders(List<HirKeyObj> advertisingFolderKeys) throws ComoException;

    /**
     * Declared without ComoException, so implementations must read config without checked database
     * failures.
     */
    AdvertisingCircleConfig getConfig();

    Set<KatData> getKatData(KavKeyObj[] kavList) throws ComoException;

}
