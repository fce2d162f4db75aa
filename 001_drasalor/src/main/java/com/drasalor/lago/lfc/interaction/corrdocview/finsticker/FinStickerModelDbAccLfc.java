/*
 * Reads the data that FinStickerDataModel needs from the database, master data and a delegate
 * sticker access object. Sticker blobs come from one SQL query per call. Data sets are read
 * through a caching loader built on the supplied cache. Sticker categories are memoised per
 * catalog variant in a map held by the instance. Element and component lookups go through the
 * delegate.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.finsticker;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.CachingUncheckedDataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.interaction.corrdocview.sticker.IStickerModelDbAcc;
import com.drasalor.lago.lfc.layout.stickering.StickerUtil;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FinStickerModelDbAccLfc implements IFinStickerModelDbAcc {

    /** the {@link CMCursorFactory} */
    private final CMCursorFactory cursorFactory;
    /** the {@link IMasterDataAccessor} */
    private final IMasterDataAccessor masterDataAccessor;
    /**
     * Delegate for component and element lookups; getElement builds on both of its methods.
     */
    private final IStickerModelDbAcc stickerDbAcc;
    
    /**
     * Backed by the cache passed to the constructor, so repeated load calls for the same key may
     * be served without a query.
     */
    private final IDataSetLoader loader;
    /**
     * Memo of getStickerCategory results; it grows with each distinct catalog variant asked for
     * and is never cleared.
     */
    private final Map<KavKeyObj, RakKeyObj> stickerCategories = new HashMap<>();

    public FinStickerModelDbAccLfc(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor, IStickerModelDbAcc stickerDbAcc, Cache cache) {
        this.cursorFactory = cursorFactory;
        this.masterDataAccessor = masterDataAccessor;
        this.stickerDbAcc = stickerDbAcc;
        this.loader = new CachingUncheckedDataSetLoader(cursorFactory, cache);
    }

    @Override
    public IAccessor getCentralConfig() {
        return masterDataAccessor.getGlobalCentralConfigAccessor();
    }
    
    @Override
    public <T extends DataSet> T load(DataSetKey key) throws ComoException {
        return loader.load(key);
    }
    
    @Override
    public List<BloData> getBloData(KavKeyObj catalogVarKey, RakKeyObj rakKeyObj, int fromPage, int toPage) throws ComoException {
        // Try-with-resources closes the cursor once list() has read all rows.
        try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
            // Placeholder :1 appears four times but is bound once at index 0. Only elements lying
            // wholly inside the page range qualify, e.g. from 4 to 5 takes elements starting at 4
            // or later and ending at 5 or earlier. Blobs and components of catalog variant 0 are
            // included too.
            final String sql = "SELECT * FROM blo "
                + "WHERE blo.blokavkeyi IN (:1, 0) "
                + "AND blo.blotyps=:2 "
                + "AND blo.bloobjkeyi IN ("
                    + "SELECT kom.komkeyi FROM kom, pro WHERE "
                    + "pro.prokavkeyi=:1 " 
                    + "AND pro.prosnli>=:3 "
                    + "AND pro.prosnei<=:4 "
                    + "AND kom.komprokeyi=pro.prokeyi "
                    + "AND kom.komrakkeyi=:5 "
                    + "AND kom.komkavkeyi IN (:1, 0) "
                + ")";
            Query<BloData> query = new Query<>(sql, BloData.class, sqlAcc);
            query.bind(0, catalogVarKey.getKavkeyi());
            query.bind(1, 2);
            query.bind(2, fromPage);
            query.bind(3, toPage);
            query.bind(4, rakKeyObj.getRakkeyi());
            return query.list();
        }
    }

    @Override
    public RakKeyObj getStickerCategory(KavKeyObj catalogVarKey) throws ComoException {
        // computeIfAbsent needs a lambda that throws no checked exception, so ComoException is
        // wrapped in ComoRuntimeException. A null category is not stored by HashMap, so it is
        // looked up again on each call.
        return stickerCategories.computeIfAbsent(catalogVarKey, k -> {
            try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
                KavData kavData = loader.load(k);
                KvtKeyObj kvtKey = new KvtKeyObj(kavData.getKavkvtkeyi());
                KvtData data = masterDataAccessor.getCatalogVariantTypes().get(kvtKey);
                IAccessor accessor = masterDataAccessor.getGlobalCentralConfigAccessor();
                // The category comes from the variant's type: kav to its kvt from master data,
                // then the kvt's kty key, resolved by StickerUtil against central config.
                return StickerUtil.getStickerCategory(accessor, new KtyKeyObj(data.getKvtktykeyi()), sqlAcc);    
            } catch(ComoException e) {
                throw new ComoRuntimeException("Error retrieving sticker category for catalog variable key: " + catalogVarKey, e);
            }
        });
    }

    @Override
    public List<KomData> getComponents(ProKeyObj proKey) throws ComoException {
        return stickerDbAcc.getComponents(proKey);
    }

    @Override
    public ProData getElement(KdcKeyObj kdcKey, KomKeyObj komKeyObj) throws ComoException {
        // Linear search over every element of the kdc and each element's components. The first
        // element holding a component with the same komkeyi is returned, ignoring the key's
        // catalog variant part; null when none matches.
        for(ProData proData: stickerDbAcc.getElements(kdcKey)) {
            for(KomData komData: stickerDbAcc.getComponents(proData.createKeyObj())) {
                if(komData.getKomkeyi() == komKeyObj.getKomkeyi()) {
                    return proData;
                }
            }
        }
        return null;
    }

}
