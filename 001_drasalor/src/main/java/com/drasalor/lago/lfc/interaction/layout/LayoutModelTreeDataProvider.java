/*
 * Reads the database rows that the layout model tree needs: projects, documents, variants, variant
 * equivalences, hierarchies, advertising circles, variant types and pagination. Most methods turn
 * the given keys into condition data sets, hand them to DataSetTools or DataSetUtils, and reshape
 * the rows into maps or lists keyed by the caller's keys. Each call takes its own cursor from the
 * injected factory and closes it in try-with-resources, so calls share no database state and may
 * run in any order. Empty input mostly short-circuits without opening a cursor.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class LayoutModelTreeDataProvider implements ILayoutModelTreeDataProvider {

    private final CMCursorFactory cursorFactory;

    private final Cache cache;

    public LayoutModelTreeDataProvider(CMCursorFactory cursorFactory, Cache cache) {
        this.cursorFactory = cursorFactory;
        this.cache = cache;
    }

    @Override
    public KatData getProjectData(KatKeyObj katKey) throws ComoException {
        SafeGuard.notNull(katKey);
        // The cursor is closed when the block ends, also when the read throws.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return DataSetTools.getRow(sqlAccess, katKey);
        }
    }

    @Override
    public Map<Integer, List<DokData>> getDocumentData(Collection<Integer> baseDokKeys) throws ComoException {
        SafeGuard.notNull(baseDokKeys);
        // An empty collection returns an immutable empty map and never opens a cursor.
        if (baseDokKeys.isEmpty()) {
            return Collections.emptyMap();
        }
        // distinct drops repeated keys, so each document key becomes one condition that sets only
        // dokkeyi.
        List<DokData> condDokDataList = baseDokKeys.stream().distinct().map(baseDokKey -> {
            DokData condDokData = new DokData();
            condDokData.setDokkeyi(baseDokKey);
            return condDokData;
        }).collect(Collectors.toList());
        List<DokData> dokDataList = new ArrayList<>();
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            dokDataList = DataSetTools.getRows(sqlAccess, DokData.class, condDokDataList);
        }
        // One base document key may have several rows, so they are grouped into a list per key;
        // keys with no rows do not appear in the map.
        return dokDataList.stream().collect(Collectors.groupingBy(DokData::getDokkeyi));
    }

    @Override
    public Map<AdcKeyObj, OhzData> getAdvertisingCircleHierarchy(Collection<AdcKeyObj> adcKeys) throws ComoException {
        SafeGuard.notNull(adcKeys);
        if (adcKeys.isEmpty()) {
            return Collections.emptyMap();
        }
        // Each condition restricts the rows to the advertising-circle destination type and the
        // circle's key.
        List<OhzData> condOhzDataList = adcKeys.stream().distinct().map(adcKey -> {
            OhzData condOhzData = new OhzData();
            condOhzData.setOhztyps(HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE.value);
            condOhzData.setOhzobjkeyi(adcKey.getAdckeyi());
            return condOhzData;
        }).collect(Collectors.toList());
        List<OhzData> ohzDataList = new ArrayList<>();
        // A LinkedHashMap keeps the entries in the order of adcKeys.
        Map<AdcKeyObj, OhzData> adcOhzDataMap = new LinkedHashMap<>();
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            ohzDataList = DataSetTools.getRows(sqlAccess, OhzData.class, condOhzDataList);
        }
        // Each key is compared with every row, so two keys and three rows cost six comparisons; if
        // several rows share one circle key, the last matching row overwrites the earlier ones.
        for (AdcKeyObj adcKey : adcKeys) {
            for (OhzData ohzData : ohzDataList) {
                if (adcKey.getAdckeyi() == ohzData.getOhzobjkeyi()) {
                    adcOhzDataMap.put(adcKey, ohzData);
                }
            }
        }
        return adcOhzDataMap;
    }

    @Override
    public List<AdcData> getAdvertisingCircleData(List<AdcKeyObj> adcKeys) throws ComoException {
        SafeGuard.notNull(adcKeys);
        if (adcKeys.isEmpty()) {
            return Collections.emptyList();
        }
        // The keys themselves serve as conditions, so each key selects its own row.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return DataSetTools.getRows(sqlAccess, AdcData.class, adcKeys);
        }
    }

    @Override
    public List<KavData> getVariantData(KatKeyObj katKey) throws ComoException {
        SafeGuard.notNull(katKey);
        // Only the project key is set, so every variant row of that project is returned.
        KavData condKavData = new KavData();
        condKavData.setKavkatkeyi(katKey.getKatkeyi());
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return DataSetTools.getRows(sqlAccess, KavData.class, condKavData);
        }
    }

    /**
     * Returns the document variants and their corresponding lower level equivalence variants.
     * 
     * @param dokKeys the variant specific document keys whose equivalence variants shall be returned
     * @return a map containing the document key with variants as keys and lists of equivalence variants as values
     * @throws ComoException
     */
    @Override
    public Map<DokKeyObj, List<KavKeyObj>> getDocumentVariantEquivalences(Collection<DokKeyObj> dokKeys) throws ComoException {
        // Null or empty input yields an empty map instead of being rejected by SafeGuard.
        if (dokKeys == null || dokKeys.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<DokKeyObj, List<KavKeyObj>> equivalences = new HashMap<>();
        // Each condition holds the document key, its variant and level 0, so only level-0
        // equivalence rows are read.
        List<DveData> condDveDataList = dokKeys.stream().map(dokKey -> {
            DveData condDveData = new DveData();
            condDveData.setDvedokkeyi(dokKey.getDokkeyi());
            condDveData.setDvekavkeyi(dokKey.getDokkavkeyi());
            condDveData.setDvelvls(DveLevelEnum.LEVEL_0.value);
            return condDveData;
        }).collect(Collectors.toList());
        List<DveData> dveRowDataList = new ArrayList<>();
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            dveRowDataList = DataSetTools.getRows(sqlAccess, DveData.class, condDveDataList);
        }

        // Rows are grouped by a document key rebuilt from document and variant, collecting the
        // equivalent variant keys of each group.
        Map<DokKeyObj, List<KavKeyObj>> resultMap = dveRowDataList.stream().collect(Collectors.groupingBy(
            dveData -> new DokKeyObj(dveData.getDvedokkeyi(), dveData.getDvekavkeyi()),
            Collectors.mapping(dveData -> new KavKeyObj(dveData.getDvekvekeyi()), Collectors.toList())));
        // Duplicate variant keys are dropped per document, keeping the first occurrence order.
        for (DokKeyObj dokKey : resultMap.keySet()) {
            List<KavKeyObj> kavKeys = resultMap.get(dokKey);
            equivalences.put(dokKey, kavKeys.stream().distinct().collect(Collectors.toList()));
        }
        // Documents without rows map to a single-element list of their own variant; for example a
        // document with variant 5 and no rows gets [KavKeyObj(5)]. containsKey only finds an entry
        // when the rebuilt DokKeyObj equals the input key.
        equivalences.putAll(dokKeys.stream().filter(dokKey -> !equivalences.containsKey(dokKey))
            .collect(Collectors.groupingBy(Function.identity(),
                Collectors.mapping(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi()), Collectors.toList()))));

        return equivalences;
    }

    @Override
    public List<HirData> getHierarchyData(List<HirKeyObj> hirKeys) throws ComoException {
        // Null or empty input returns an empty list without a query.
        if (hirKeys == null || hirKeys.isEmpty()) {
            return Collections.emptyList();
        }
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return DataSetTools.getRows(sqlAccess, hirKeys);
        }
    }

    @Override
    public List<OhzData> getObjectToHierarchyAssignmentData(HirDestinationTypeEnum destinationType) throws ComoException {
        SafeGuard.notNull(destinationType);
        // Only the destination type is set, so every assignment row of that type is returned.
        OhzData condOhzData = new OhzData();
        condOhzData.setOhztyps(destinationType.value);
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return DataSetTools.getRows(sqlAccess, OhzData.class, condOhzData);
        }
    }

    @Override
    public Map<HirKeyObj, HirData> getHierarchyFolders(HirMasterTypeEnum masterType, int masterKey,
        HirDestinationTypeEnum destinationType) throws ComoException {
        // Here one cursor serves both the hierarchy loader and the data set loader, so keys and
        // rows come from the same connection.
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            HirLoader hirloader = new HirLoader(sqlAcc);
            // The two trailing arguments are passed as null, leaving the key search limited to the
            // master and destination given.
            HirKeyObj[] folderKeys = hirloader.getAllKeysForDest(masterType, masterKey, destinationType, null, null);
            DataSetLoader dataLoader = new DataSetLoader(sqlAcc);
            HirData[] datas = dataLoader.loadAll(folderKeys, HirData.class);
            // The loaded rows are returned as a map from each hierarchy key to its row.
            return DataSetHelper.getKeyMap(datas);
        }
    }

    @Override
    public Map<KvtKeyObj, KvtData> getProjectVariantTypes(List<KvtKeyObj> kvtKeyList) throws ComoException {
        if (kvtKeyList == null || kvtKeyList.isEmpty()) {
            return Collections.emptyMap();
        }
        List<KvtData> kvtDataList = new ArrayList<>();
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            kvtDataList = DataSetTools.getRows(sqlAccess, kvtKeyList);
        }

        // Collectors.toMap throws IllegalStateException if two rows produce the same key.
        return kvtDataList.stream().collect(Collectors.toMap(KvtData::createKeyObj, Function.identity()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends DataSetKey> List<AvzData> getAdvertisingCircleToProjectVariantTypeAssignments(
        Collection<T> dataSetKeys, Class<T> clazz) throws ComoException {
        SafeGuard.notNull(dataSetKeys);
        SafeGuard.notNull(clazz);
        if (dataSetKeys.isEmpty()) {
            return Collections.emptyList();
        }
        List<AvzData> condAvzDataList = new ArrayList<>();
        // The branch is chosen from clazz, not from the elements: KvtKeyObj or any supertype of it
        // takes this branch and every element is cast to KvtKeyObj.
        if (clazz.isAssignableFrom(KvtKeyObj.class)) {
            condAvzDataList = dataSetKeys.stream().map(dataSetKey -> (KvtKeyObj) dataSetKey)
                .map(kvtKey -> new AvzData.Builder().setAvzkvtkeyi(kvtKey.getKvtkeyi()).build()).collect(Collectors.toList());
        } else if (clazz.isAssignableFrom(AdcKeyObj.class)) {
            // Here each condition carries only the advertising-circle key.
            condAvzDataList = dataSetKeys.stream().map(dataSetKey -> (AdcKeyObj) dataSetKey)
                .map(adcKey -> new AvzData.Builder().setAvzadckeyi(adcKey.getAdckeyi())
                    .build())
                .collect(Collectors.toList());
        }
        // A clazz matching neither branch leaves the list empty, and the method returns an empty
        // list without opening a cursor.
        if (!condAvzDataList.isEmpty()) {
            try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                return DataSetTools.getRows(sqlAccess, AvzData.class, condAvzDataList);
            }
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public Map<Integer, PagData> getGlobalPaginationData(Set<Integer> baseDokKeys, int pavKey) throws ComoException {
        // Unlike the other methods, an empty or null set is rejected here rather than answered
        // with an empty result.
        SafeGuard.notEmptyCollection(baseDokKeys);
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // One condition is built per document for the pagination variant pavKey, and the rows
            // are mapped by document key; toMap throws if a document yields two rows.
            return DataSetUtils.select(PagData.class) //
                .bind(baseDokKeys.stream() //
                    .map(baseDokKey -> new PagData.Builder() //
                        .setPagdokkeyi(baseDokKey) //
                        .setPagpavkeyi(pavKey) //
                        .build())//
                    .toList()) //
                .execute(sqlAccess) //
                .stream() //
                .collect(Collectors.toMap(PagData::getPagdokkeyi, Function.identity()));
        }
    }
}
