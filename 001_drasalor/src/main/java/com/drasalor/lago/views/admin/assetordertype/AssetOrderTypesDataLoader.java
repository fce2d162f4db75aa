/*
 * Feeds the asset order type table with PhotoOrderTypeTO rows built from delivery type records
 * joined with their photo studio names. preloadRowDatas loads every type within the user's
 * accessible clusters. loadRowDatas serves requested keys from an in-memory cache and fetches only
 * the misses. Both paths go through loadRows, which fills the cache. handleRowDataUpdate evicts
 * changed keys, so the next request reloads them from the database.
 */
package com.drasalor.lago.views.admin.assetordertype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.suppliers.deliverytypes.DeliveryTypesLoader;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.datasets.PotKeyObj;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.PhotoOrderTypeTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AssetOrderTypesDataLoader extends AdminDataLoader implements IDataLoader<PhotoOrderTypeTO> {

    private final RightsChecker rightsChecker;
    private final StructuredDataInfo structuredDataInfo;
    private IDataLoader.SortKey sortKey;

    /**
     * Keyed by delivery type key and never cleared; entries leave it only through
     * handleRowDataUpdate, so a row changed elsewhere stays stale until its key is reported there.
     */
    private final Map<PotKeyObj, PhotoOrderTypeTO> assetOrderTypeCache;

    public AssetOrderTypesDataLoader(CMCursorFactory cursorFactory, RightsChecker rightsChecker, Locale locale) {
        super(cursorFactory, locale);
        if (locale == null) {
            throw new IllegalArgumentException("Locale may not be NULL");
        }
        if (cursorFactory == null) {
            throw new IllegalArgumentException("cursorFactory may not be NULL");
        }
        if (rightsChecker == null) {
            throw new IllegalArgumentException("rightsChecker may not be NULL");
        }
        this.rightsChecker = rightsChecker;
        this.assetOrderTypeCache = new HashMap<>();
        // The column set is every AssetOrderTypeId constant, in enum order.
        this.structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(AssetOrderTypeId.values()), false);
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return structuredDataInfo;
    }

    @Override
    public Iterator<PhotoOrderTypeTO> preloadRowDatas(String sortColumnId) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            DeliveryTypesLoader deliveryTypesLoader = new DeliveryTypesLoader(sqlAccess);
            PotKeyObj[] deliveryTypesKeys = deliveryTypesLoader.getAllDeliveryTypesKeys(rightsChecker.getAccessibleClusters());
            // loadRows returns a HashMap, so the iterator hands out rows in no defined order;
            // sortColumnId is not used here.
            Map<PotKeyObj, PhotoOrderTypeTO> result = loadRows(Arrays.asList(deliveryTypesKeys));
            return result.values().iterator();
        } catch (ComoException e) {
            throw new AdminException(e);
        }
    }

    private PhotoOrderTypeTO convert2PhotoOrderTypeTO(PotData potData, Map<AdrKeyObj, String> supplierNamesMap) {
        PhotoOrderTypeTO retval = new PhotoOrderTypeTO();
        retval.typeKey = potData.getPotkeyi();
        // A studio missing from the names map yields a null photoStudioName rather than an error.
        retval.photoStudioName = supplierNamesMap.get(new AdrKeyObj(potData.getPotadrkeyi()));
        retval.typeName = potData.getPotbezc();
        retval.studioKey = potData.getPotadrkeyi();
        retval.externalKey = potData.getPotinac();
        return retval;
    }

    private Map<AdrKeyObj, String> buildPhotoStudioNamesMap(AdrData[] adrDatas) {
        // Collectors.toMap throws IllegalStateException if two AdrData share a key, so the input
        // must hold each studio once.
        return Stream.of(adrDatas)
                .collect(Collectors.toMap(
                        (AdrData a) -> a.createKeyObj(),
                        (AdrData a) -> a.getAdrbezc()));
    }

    @Override
    public List<PhotoOrderTypeTO> loadRowDatas(List<IEntryKey> entryKeys) {
        // Only the first key part is read, matching getRowKeyLength of 1; the part is the numeric
        // delivery type key.
        List<PotKeyObj> keyList = entryKeys.stream()
                                           .map(s -> new PotKeyObj(s.getKeyPart(0)))
                                           .collect(Collectors.toList());

        // LinkedHashMap keeps the caller's key order even though misses are filled in afterwards.
        Map<PotKeyObj, PhotoOrderTypeTO> rowdDatas = new LinkedHashMap<>();

        List<PotKeyObj> cacheMisses = new ArrayList<>();

        for (PotKeyObj potKeyObj : keyList) {
            PhotoOrderTypeTO photoOrderTypeTO = assetOrderTypeCache.get(potKeyObj);
            if (photoOrderTypeTO == null) {
                cacheMisses.add(potKeyObj);
            }
            // Misses are inserted with a null value as a placeholder to fix their position. putAll
            // below then replaces the value without moving the entry.
            rowdDatas.put(potKeyObj, photoOrderTypeTO);
        }

        if (!cacheMisses.isEmpty()) {
            Map<PotKeyObj, PhotoOrderTypeTO> freshLoaded = loadRows(cacheMisses);
            rowdDatas.putAll(freshLoaded);
        }

        return new ArrayList<>(rowdDatas.values());
    }

    private Map<PotKeyObj, PhotoOrderTypeTO> loadRows(List<PotKeyObj> potKeys) {
        Map<PotKeyObj, PhotoOrderTypeTO> rowDatas = new HashMap<>();

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            DataSetLoader dataSetLoader = new DataSetLoader(sqlAccess);
            PotData[] deliveryTypes = dataSetLoader.loadAll(potKeys.toArray(new PotKeyObj[0]), PotData.class);
            // One address key per loaded type, in the same order, so two types of the same studio
            // produce the same key twice.
            AdrKeyObj[] adrKeyObjs = new AdrKeyObj[deliveryTypes.length];
            for (int i = 0; i < adrKeyObjs.length; i++) {
                adrKeyObjs[i] = new AdrKeyObj(deliveryTypes[i].getPotadrkeyi());
            }
            AdrData[] adrDatas = dataSetLoader.loadAll(adrKeyObjs, AdrData.class);
            Map<AdrKeyObj, String> namesMap = buildPhotoStudioNamesMap(adrDatas);
            for (PotData potData : deliveryTypes) {
                rowDatas.put(potData.createKeyObj(), convert2PhotoOrderTypeTO(potData, namesMap));
            }
            // Cached only after both loads succeed; if a load throws, nothing from this call is
            // cached.
            assetOrderTypeCache.putAll(rowDatas);
        } catch (ComoException e) {
            throw new AdminException(e);
        }
        return rowDatas;
    }

    @Override
    public void handleRowDataUpdate(List<String> rowDataKeys) {
        super.handleRowDataUpdate(rowDataKeys);
        // Keys must be decimal integers, otherwise Integer.parseInt throws NumberFormatException;
        // for example "42" evicts the entry for PotKeyObj(42).
        rowDataKeys.stream()
                   .map(key -> new PotKeyObj(Integer.parseInt(key)))
                   .forEach(assetOrderTypeCache::remove);
    }

    @Override
    public IDataLoader.SortKey getInitialSorting() {
        // Created lazily on first call and kept, so a value given to setInitialSorting beforehand
        // takes precedence.
        if (sortKey == null) {
            sortKey = new IDataLoader.SortKey(AssetOrderTypeId.NAME.getId(), false);
        }

        return sortKey;
    }

    @Override
    public void setInitialSorting(IDataLoader.SortKey sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public IColumnValueProvider<PhotoOrderTypeTO> getColumnValueProvider() {
        return new AssetOrderTypeColumnValueProvider(locale);
    }

    @Override
    public int getRowKeyLength() {
        return 1;
    }

    @Override
    public int[] getRowKey(PhotoOrderTypeTO rowData) {
        // Yields the single key part that loadRowDatas reads back with getKeyPart(0).
        return new int[]{ rowData.typeKey };
    }

}
