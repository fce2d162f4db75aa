/*
 * Extends the master info with caches, filled on demand, that map a catalog variant key to its
 * variant type and to its catalog. On a miss, getKvt and getKat ask the data provider for the
 * variant and then for every variant of that variant's catalog, so one lookup fills the maps for
 * the whole catalog. getAllKavs refills the maps for a given catalog on each call. getKty and
 * isMasterCatalog resolve the variant through these caches and then pass the type or catalog key
 * to the superclass lookups. Every map write happens inside a method synchronized on this object.
 */
package com.drasalor.lago.lfc.rights.internal;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.rights.IRightsCheckerDataProvider;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SaiData;

import java.util.HashMap;
import java.util.Map;

/**
 * Master info that additionally caches the relations of catalog variants, loaded on demand.
 */
public final class MasterInfo extends MasterInfoNoKavInfo {

    /**
     * Filled together with the other two maps by getKvt and getAllKavs; keyed by variant type, so
     * a later variant with the same type replaces the earlier entry.
     */
    private final Map<KvtKeyObj, KavKeyObj> kvtToKavMap = new HashMap<>();

    private final Map<KavKeyObj, KvtKeyObj> kavToKvtMap = new HashMap<>();

    /**
     * Read by getKat; each entry is added together with the matching kavToKvtMap entry, which is
     * why getKat can fill it on a miss by calling getKvt.
     */
    private final Map<KavKeyObj, KatKeyObj> kavToKatMap = new HashMap<>();

    MasterInfo(final WorkplanInfo wpi, final boolean isClusterFeatureOn, final boolean isGlobalElementWorkflow,
            final KtyData[] allKtys, final SaiData[] allSais, final KatData[] allKats, final CltData[] allClus,
            final DepData[] allGlobalDeps, final DepData[] allLocalDeps, final KvtData[] allKvts,
            final boolean isCompressionEnabled) {
        super(wpi, isClusterFeatureOn, isGlobalElementWorkflow, allKtys, allSais, allKats, allClus, allGlobalDeps,
                allLocalDeps,
                allKvts, isCompressionEnabled);

    }

    @NonNull
    synchronized KatKeyObj getKat(final KavKeyObj kavkey, final IRightsCheckerDataProvider dataProvider)
            throws RightsDataNotFoundException, ComoException {
        // A cache hit returns at once; on a miss getKvt loads the variant's whole catalog, and the
        // map is read a second time.
        KatKeyObj katkey = kavToKatMap.get(kavkey);
        if (katkey == null) {
            getKvt(kavkey, dataProvider);
            katkey = kavToKatMap.get(kavkey);
            if (katkey == null) {
                throw new RightsDataNotFoundException("Cache miss for project from variant!", kavkey);
            }
        }
        return katkey;
    }

    synchronized KvtKeyObj getKvt(final KavKeyObj kavkey, IRightsCheckerDataProvider dataProvider)
            throws ComoException {
        KvtKeyObj kvtkey = kavToKvtMap.get(kavkey);
        if (null == kvtkey) {
            // Example: for one variant of a catalog with three variants, this call returns one
            // record and the catalog query returns all three, so each map gains three entries and
            // later lookups of the sibling variants hit the cache.
            KavData[] kavs = dataProvider.getKavs(new KavKeyObj[] {kavkey});
            // The catalog query runs only when exactly one record comes back; with zero records
            // nothing is stored, and with several the returned records are cached as they are.
            if (null != kavs && 1 == kavs.length) {
                kavs = dataProvider.getKavsOfCatalog(new KatKeyObj(kavs[0].getKavkatkeyi()));
            }
            if (null != kavs) {
                for (int i = 0; i < kavs.length; i++) {
                    final KvtKeyObj tmpkvt =
                            new KvtKeyObj(kavs[i].getKavkvtkeyi());
                    final KavKeyObj tmpkav =
                            new KavKeyObj(kavs[i].getKavkeyi());
                    final KatKeyObj tmpkat =
                            new KatKeyObj(kavs[i].getKavkatkeyi());
                    kvtToKavMap.put(tmpkvt, tmpkav);
                    kavToKvtMap.put(tmpkav, tmpkvt);
                    kavToKatMap.put(tmpkav, tmpkat);
                }
            }
            // Read again from the map rather than taken from the loop, so the result stays null
            // when the provider did not return the requested variant.
            kvtkey = kavToKvtMap.get(kavkey);
        }
        // A cached or freshly loaded key passes; only a variant the provider does not know reaches
        // this error, with the variant key as message.
        if (kvtkey == null) {
            throw new ComoException(String.valueOf(kavkey), ErrorType.CATALOGVARIANT_TYPE_NOT_FOUND);
        }
        return kvtkey;
    }

    KtyKeyObj getKty(final KavKeyObj kavkey, IRightsCheckerDataProvider dataProvider) throws ComoException {
        final KvtKeyObj kvtkey = getKvt(kavkey, dataProvider);
        // The lookup from variant type to catalog type belongs to the superclass; a null result
        // becomes CATALOGTYPE_NOT_FOUND.
        final KtyKeyObj ktykey = getKty(kvtkey);
        if (ktykey == null) {
            throw new ComoException(String.valueOf(kavkey), ErrorType.CATALOGTYPE_NOT_FOUND);
        }
        return ktykey;
    }

    synchronized KavKeyObj[] getAllKavs(KatKeyObj katkey, IRightsCheckerDataProvider dataProvider)
            throws ComoException {
        // Unlike getKvt, this always queries the provider, and the results overwrite any cached
        // entries for these variants.
        KavData[] kavs = dataProvider.getKavsOfCatalog(katkey);
        // A null provider result yields an empty array, never null.
        final KavKeyObj[] kavkeys = new KavKeyObj[null == kavs ? 0 : kavs.length];
        if (null != kavs) {
            for (int i = 0; i < kavs.length; i++) {
                final KavKeyObj tmpkav =
                        kavs[i].createKeyObj();
                final KvtKeyObj tmpkvt =
                        new KvtKeyObj(kavs[i].getKavkvtkeyi());
                final KatKeyObj tmpkat =
                        new KatKeyObj(kavs[i].getKavkatkeyi());
                kavToKvtMap.put(tmpkav, tmpkvt);
                kvtToKavMap.put(tmpkvt, tmpkav);
                kavToKatMap.put(tmpkav, tmpkat);
                kavkeys[i] = tmpkav;
            }
        }
        return kavkeys;
    }

    boolean isMasterCatalog(KavKeyObj kavkey, IRightsCheckerDataProvider dataProvider)
            throws ComoException, RightsDataNotFoundException {
        // An unknown variant makes this throw from getKat or getKvt instead of returning false.
        final KatKeyObj katkey = getKat(kavkey, dataProvider);
        return isMasterCatalog(katkey);
    }
}
