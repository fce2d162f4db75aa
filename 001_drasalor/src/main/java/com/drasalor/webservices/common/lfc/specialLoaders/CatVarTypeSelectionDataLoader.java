/*
 * Builds a lazily expanded selection tree of hierarchies, advertising circles and catalog variant
 * types for a headerless, single-column structured-data table. The constructor reads ktykey,
 * clukey and a cluster flag from the key array. It caches two maps once: root hierarchies and
 * variant types that are both accessible and not expired. getDataPaged returns the children of one
 * node, named by a root constant or by a key of the form prefix_number, such as hir_12, adc_7 or
 * kvt_3; hierarchy nodes expand to sub-hierarchies and advertising circles, and circles expand to
 * variant types. loadRows rebuilds single rows from the same key format.
 */
package com.drasalor.webservices.common.lfc.specialLoaders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleReader;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.fields.CatalogVariantTypeFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.resources.enums.CatalogListViewResId;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.DataLoaderUtils;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every non-root row key is a prefix and a number joined by separator, and both getDataPaged and
 * loadRows split on it and read the second part. A prefix therefore must not contain an
 * underscore, and a root constant must not be mistaken for a prefixed key.
 */
public class CatVarTypeSelectionDataLoader implements IFileWritingDataLoader<StructuredDataTO> {

    /**
     * Key prefixes for hierarchy, advertising circle and variant type rows; the branch taken on
     * expansion depends only on which prefix a key carries.
     */
    private static final String ADC = "adc", HIR = "hir", KVT = "kvt";
    private static final String separator = "_";
    public static final String VARIANTSTYPES = "VARIANTSTYPES";
    public static final String VARIANTGROUPS = "VARIANTGROUPS";
    private final Locale locale;
    private final CMCursorFactory cursorFactory;
    /**
     * ktykey and clukey come from the constructor's key array; a clukey of 0 means no cluster is
     * chosen, which switches hierarchy roots, variant type rights and circle filtering to their
     * ktykey-based or unfiltered paths.
     */
    private final int ktykey, clukey;
    private final boolean isclusterOn;
    private final RightsChecker rightChecker;
    private final ResourceMgr resourceMgr;
    private final IMasterDataAccessor accessor;
    /**
     * Filled once in the constructor and only read afterwards; it stays as this empty map if
     * loading throws, so the VARIANTGROUPS node then has no children.
     */
    private Map<HirKeyObj, HirData> hierarchies = new HashMap<>();
    /**
     * Same lifetime as hierarchies; it drives both the VARIANTSTYPES node and the filter applied
     * to a circle's assignments.
     */
    private Map<KvtKeyObj, KvtData> variantTypes = new HashMap<>();

    /**
     * keys must hold at least three values: ktykey at index 0, clukey at index 1, and a flag at
     * index 2 that turns clustering on only when it equals 1, so [4, 0, 1] means no fixed cluster
     * but filtering by accessible clusters.
     */
    public CatVarTypeSelectionDataLoader(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, Locale locale, IntArrayTO keys) {
        this.cursorFactory = cursorFactory;
        ktykey = keys.getValues()[0];
        clukey = keys.getValues()[1];
        isclusterOn = keys.getValues()[2] == 1;
        this.locale = locale;
        resourceMgr = ResourceMgr.getInstance(locale);
        rightChecker = masterAccessor.getRightsChecker();
        accessor = masterAccessor.getMasterDataAccessor();
        // Both caches are snapshots taken here; a ComoException is logged and not rethrown, so if
        // the first load fails neither map is replaced, and if the second fails only the variant
        // types stay empty.
        try {
            hierarchies = getAllAvailableHirs();
            variantTypes = getAllAvailableKvts();
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }

    }

    /**
     * parentKey selects the level: null yields the two roots, VARIANTGROUPS the cached root
     * hierarchies, VARIANTSTYPES every cached variant type, and a prefixed key the children read
     * from the database. A prefixed key with any prefix other than hir or adc, such as kvt_3,
     * matches no branch and yields an empty list.
     */
    @Override
    public List<StructuredDataTO> getDataPaged(int pageNumber, String parentKey, int requestUID, String sortColumnId, boolean descending) throws ComoException {
        // This cursor serves the hierarchy and circle reads of the call; the private helpers open
        // and close cursors of their own.
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            String sortColumn;
            // A null or empty sort column falls back to the id of the Name column, which is the
            // enum constant's name.
            if (sortColumnId != null && !sortColumnId.isEmpty()) {
                sortColumn = sortColumnId;
            } else {
                sortColumn = DataTableColumnEnum.Name.getId();
            }

            List<StructuredDataTO> retval = new ArrayList<>();
            //1. allgemeine Wurzeln erzeugen (parent = null)
            if (parentKey == null) {
                //allgemeine baumwurzel für {alle Hierarchien}
                String[] adcColumDatas = new String[DataTableColumnEnum.values().length];
                // Column arrays are sized by the number of enum columns, and only index 0, the
                // Name column, is ever filled.
                StructuredDataTO adcTo = new StructuredDataTO();
                adcTo.setKey(VARIANTGROUPS);
                adcTo.setParentKey(VARIANTGROUPS);
                adcColumDatas[0] = resourceMgr.getText(CatalogListViewResId.AdvertisingCircle_text);
                adcTo.setColumnData(adcColumDatas);
                adcTo.setMayHaveChildren(true);
                retval.add(adcTo);

                //allgemeine Baumwurzel für {Alle Variantentypen}
                String[] kvtColumDatas = new String[DataTableColumnEnum.values().length];
                // The variant type root gets "0" as its parent key here, while loadRows gives it
                // its own key as parent.
                StructuredDataTO kvtTo = new StructuredDataTO();
                kvtTo.setKey(VARIANTSTYPES);
                kvtTo.setParentKey(String.valueOf(0));
                kvtColumDatas[0] = resourceMgr.getText(CatalogListViewResId.AllCatalogVariantTypes_text);
                kvtTo.setColumnData(kvtColumDatas);
                kvtTo.setMayHaveChildren(true);
                retval.add(kvtTo);
            } //2. Erzeuge die Daten für Baumknoten für : {alle Hierarchien}, {alle Hierarchiezweige}, {alle AdC}. 
            else if (parentKey.equals(VARIANTGROUPS)) {
                // Iteration follows HashMap order, which is arbitrary; the sort at the end of the
                // method puts these rows in order.
                if (hierarchies.size() > 0) {
                    for (HirKeyObj key : hierarchies.keySet()) {
                        HirData data = hierarchies.get(key);
                        String[] columDatas = new String[DataTableColumnEnum.values().length];
                        StructuredDataTO to = new StructuredDataTO();
                        to.setKey(HIR + separator + String.valueOf(data.getHirkeyi()));
                        to.setParentKey(VARIANTGROUPS);
                        columDatas[0] = data.getHirbezc();
                        to.setColumnData(columDatas);
                        to.setMayHaveChildren(true);
                        retval.add(to);
                    }
                }
            }else if(parentKey.equals(VARIANTSTYPES)){
                // Variant types are leaves, so these rows say they have no children and no further
                // expansion is requested for them.
                for (KvtKeyObj key : variantTypes.keySet()) {
                        KvtData data = variantTypes.get(key);
                        String[] columDatas = new String[DataTableColumnEnum.values().length];
                        StructuredDataTO to = new StructuredDataTO();
                        to.setKey(KVT + separator + String.valueOf(data.getKvtkeyi()));
                        to.setParentKey(VARIANTSTYPES);
                        columDatas[0] = data.getKvtbezc();
                        to.setColumnData(columDatas);
                        to.setMayHaveChildren(false);
                        retval.add(to);
                }
            }            
            //3.Erzeuge die Daten für Baumknoten: {Ast einer Hierarchie}, {Verteiler}, {erlaubte verfügbare Varianten}. 
            else {
                // parentKey must contain the separator, because keySplit[1] is read
                // unconditionally; for hir and adc the second part must also be numeric, since
                // Integer.parseInt is applied to it. Example: "hir_12" gives prefix "hir" and
                // objkey "12".
                String[] keySplit = parentKey.split(separator);
                String prefix = keySplit[0]; //e.g. {adc, hirnode)
                String objkey = keySplit[1]; //the Key of the prefix
                List<AdcData> adcDatas = new ArrayList<>();
                //Hierarchiezweig vorhanden
                if (prefix.equals(HIR)) {

                    HirLoader hirloader = new HirLoader(sqlAcc);
                    // Children are looked up for a single key built from objkey with 0 as its
                    // second part, the same key shape used for hierarchy nodes throughout this
                    // loader.
                    HirData[] childrenHirs = hirloader.getChildrenForParents(new HirKeyObj[]{new HirKeyObj(Integer.parseInt(objkey), 0)});
                    for (HirData data : childrenHirs) {
                        String[] columDatas = new String[DataTableColumnEnum.values().length];
                        StructuredDataTO to = new StructuredDataTO();
                        to.setKey(HIR + separator + String.valueOf(data.getHirkeyi()));
                        to.setParentKey(HIR + separator + objkey);
                        columDatas[0] = data.getHirbezc();
                        to.setColumnData(columDatas);
                        to.setMayHaveChildren(true);
                        retval.add(to);
                    }
                    //2. {Verteiler} auf Hierarchiezweig
                    OhzKeyObj[] ohzKeys = getOhzKeysOfHierarchyKey(Integer.parseInt(objkey));
                    List<AdcKeyObj> adcKeys = new ArrayList<>();
                    for (OhzKeyObj key : ohzKeys) {
                        adcKeys.add(new AdcKeyObj(key.getOhzobjkeyi()));
                    }
                    List<AdcData> allAdcDatas = DataSetTools.getRows(sqlAcc, adcKeys);
                    for (AdcData data : allAdcDatas) {
                        // With clukey set, only circles of that cluster are kept; with clukey 0
                        // and clustering on, a circle is kept once for each accessible cluster
                        // whose key matches its own; otherwise every circle is kept. Example:
                        // clukey 5 keeps a circle with cluster 5 and drops one with cluster 7.
                        if (clukey != 0) {
                            if (data.getAdccltkeyi() == clukey) {
                                adcDatas.add(data);
                            }
                        } else if (clukey == 0 && isclusterOn) {
                            for (CltKeyObj cltobj : rightChecker.getAccessibleClusters()) {
                                if (data.getAdccltkeyi() == cltobj.getCltkeyi()) {
                                    adcDatas.add(data);
                                }
                            }
                        } else {
                            adcDatas.add(data);
                        }
                    }
                    // Circle rows hang under the same hir node as the sub-hierarchies and may
                    // expand to their variant types.
                    for (AdcData data : adcDatas) {
                        String[] columDatas = new String[DataTableColumnEnum.values().length];
                        StructuredDataTO to = new StructuredDataTO();
                        to.setKey(ADC + separator + String.valueOf(data.getAdckeyi()));
                        to.setParentKey(HIR + separator + objkey);
                        columDatas[0] = data.getAdcbezc();
                        to.setColumnData(columDatas);
                        to.setMayHaveChildren(true);
                        retval.add(to);
                    }
                } //3.{erlaubte, verfügbare Variantentypen} im {Verteiler}
                else if (prefix.equals(ADC)) {
                    // Only assignments restricted to ktykey are read, and an assignment is shown
                    // only if its variant type key is in the cached map, so types that are not
                    // accessible or have expired are dropped here.
                    AvzData[] avzdatas = getAllAvzDatasForAdckey(Integer.parseInt(objkey));
                    List<KvtData> accKvts = new ArrayList<>(); //kvtsForAdc
                    for (int i = 0; i < avzdatas.length; i++) {
                        for (KvtKeyObj key : variantTypes.keySet()) {
                            if (avzdatas[i].getAvzkvtkeyi() == key.getKvtkeyi()) {
                                accKvts.add(variantTypes.get(key));
                            }
                        }

                    }
                    // The circle's own row is read once so that its cluster key can be compared
                    // with clukey for every candidate variant type.
                    AdcData adcData = DataSetTools.getRow(sqlAcc, new AdcKeyObj(Integer.parseInt(objkey)));
                    for (KvtData data : accKvts) {
                        String[] columDatas = new String[DataTableColumnEnum.values().length];
                        StructuredDataTO to = new StructuredDataTO();
                        // With a cluster key set, a row is produced only when clukey equals the
                        // cluster key of the advertising circle named by the parent key.
                        if (clukey == 0 || (clukey != 0 && clukey == adcData.getAdccltkeyi())) {
                            to.setKey(KVT + separator + String.valueOf(data.getKvtkeyi()));
                            to.setParentKey(ADC + separator + objkey);
                            columDatas[0] = data.getKvtbezc();
                            to.setColumnData(columDatas);
                            to.setMayHaveChildren(false);
                            retval.add(to);
                        }

                    }
                }
            }
            // Root rows keep their insertion order; all child lists go through
            // DataLoaderUtils.sort with sortColumn as both the column list and the sort key.
            if (parentKey != null) {
                DataLoaderUtils.sort(retval, Arrays.asList(new String[]{sortColumn}), sortColumn, false, locale);
            }
            return retval;
        }
    }

    /**
     * Opens its own cursor and reads the assignments of the one circle objKey, restricted to
     * ktykey, passing null for the last two filters.
     */
    private AvzData[] getAllAvzDatasForAdckey(int objKey) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            AdvertisingCircleReader adcReader = new AdvertisingCircleReader(sqlAcc);
            AvzData[] avzdatas = adcReader.getAssignments(new AdcKeyObj[]{new AdcKeyObj(objKey)}, new KtyKeyObj(ktykey), null, null);
            return avzdatas;
        }
    }

    /**
     * Reads the assignment keys of one hierarchy node through its own cursor; getDataPaged turns
     * them into advertising circle keys.
     */
    private OhzKeyObj[] getOhzKeysOfHierarchyKey(int objkey) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            OhzLoader ohzLoader = new OhzLoader(sqlAcc);
            return ohzLoader.getByKeysAndType(new HirKeyObj[]{new HirKeyObj(objkey, 0)});
        }
    }

    /**
     * Root keys are requested for the advertising circle destination, with the cluster as master
     * when clukey is set and ktykey otherwise; the rows are then fetched in one call and paired
     * back to their keys.
     */
    private Map<HirKeyObj, HirData> getAllAvailableHirs() throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            HirLoader hirloader = new HirLoader(sqlAcc);
            HirKeyObj[] keys = null;
            if (clukey != 0) {
                keys = hirloader.getRootKeysForDest(HirMasterTypeEnum.MASTER_CLUSTER, clukey, HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE, null, new SortItemData[0]);
            } else {
                keys = hirloader.getRootKeysForDest(HirMasterTypeEnum.MASTER_CATTYPE, ktykey, HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE, null, new SortItemData[0]);

            }
            Map<HirKeyObj, HirData> map = new HashMap<>();
            // A null key array leaves the map empty rather than failing.
            if (keys != null) {
                List<HirData> datas = DataSetTools.getRows(sqlAcc, List.of(keys));
                // The keys and rows are paired by hirkeyi; a key with no matching row is left out,
                // so the map holds only hierarchies whose data could be read.
                for (HirKeyObj key : keys) {
                    for (HirData data : datas) {
                        if (key.getHirkeyi() == data.getHirkeyi()) {
                            map.put(key, data);
                        }
                    }
                }
            }
            return map;
        }
    }

    /**
     * A variant type is kept only if it is both accessible, by cluster when clukey is set and by
     * ktykey otherwise, and still in the expiry-filtered master list. Example: accessible keys 3
     * and 8 with only 3 surviving the filter give a map holding just 3.
     */
    private Map<KvtKeyObj, KvtData> getAllAvailableKvts() throws ComoException {
        KvtKeyObj[] kvts = null;
        if (clukey != 0) {
            kvts = rightChecker.getAccessibleKvts(new CltKeyObj(clukey));
        } else {
            kvts = rightChecker.getAccessibleKvts(new KtyKeyObj(ktykey));
        }

        // All variant types come from the master data accessor, not from the database cursor, and
        // are filtered before being matched to the accessible keys.
        KvtData[] allkvts = accessor.getCatalogVariantTypes().getAll();
        KvtData[] allAvailableKvts = getAllowToUsedKvts(Arrays.asList(allkvts));
        Map<KvtKeyObj, KvtData> kvtKeysToDatas = new HashMap<>();
        if (kvts != null) {
            for (KvtKeyObj key : kvts) {
                for (KvtData data : allAvailableKvts) {
                    // The first matching data row wins for each key, so a repeated key in the
                    // rights result adds no second entry.
                    if (!kvtKeysToDatas.keySet().contains(key)) {
                        if (key.getKvtkeyi() == data.getKvtkeyi()) {
                            kvtKeysToDatas.put(key, data);
                        }
                    }
                }
            }
        }

        return kvtKeysToDatas;
    }

    /**
     * When the VariantExpiryField setting is null or empty, the input is returned unchanged.
     * Otherwise the result holds only rows whose configured field parses to a date after the
     * database's current date. If the field index found is not 15 or the input is empty, the
     * result is empty.
     */
    private KvtData[] getAllowToUsedKvts(List<KvtData> originals) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            String marketExpiryDate = accessor.getGlobalCentralConfigAccessor().getValue("LAGO", "CatalogCreation", "VariantExpiryField");
            // The field definitions for ktykey's type tell whether the configured field is a date
            // or a datetime, which decides the format used below.
            CatalogVariantTypeFieldTranslator t9n = new CatalogVariantTypeFieldTranslator(accessor.getCatalogType(new KtyKeyObj(ktykey)), locale);
            IFields fields = t9n.getFields();

            if (marketExpiryDate != null && !marketExpiryDate.equals("")) {
                List<KvtData> kvts = new ArrayList<>();
                // findKvtField maps the configured field name to the index used both for the type
                // lookup and for reading the row's string field.
                int idx = KvtData.findKvtField(marketExpiryDate);
                if (idx == 15 && originals != null && !originals.isEmpty()) {
                    for (KvtData data : originals) {
                        // A field with no definition is treated as unused, which leaves fType null
                        // and value null, so that row is not kept.
                        FieldTypesEnum type = fields.getField(idx) != null ? fields.getField(idx).getType() : FieldTypesEnum.FIELDTYPE_UNUSED;
                        String value = null;
                        // The comparison date comes from the database through the open cursor, not
                        // from the local clock.
                        Date actualDate = sqlAcc.getCurrentDate();
                        if (data.getKvtvf3c() != "") {
                            FieldType fType = null;
                            if (type == FieldTypesEnum.FIELDTYPE_DATE) {
                                fType = FieldType.DATE;
                            }
                            if (type == FieldTypesEnum.FIELDTYPE_DATETIME) {
                                fType = FieldType.DATETIME;
                            }
                            if (fType != null) {
                                // The raw field is formatted for the locale and then parsed back
                                // with CMDate for the same locale, so formatting and parsing must
                                // agree on the pattern.
                                value = new DefaultFormatter(locale).formatString(data.getStringField(idx), fType);
                            }
                            if (value != null && value != "") {
                                Date kvtDate = CMDate.getInstance(locale).stringToDate(value);
                                // Date.after is strict, so a date equal to the current instant
                                // does not keep the row; a date one day later does.
                                if (kvtDate.after(actualDate)) {
                                    kvts.add(data);
                                }
                            }
                        }
                    }
                }
                return kvts.toArray(new KvtData[kvts.size()]);
            }
            return originals.toArray(new KvtData[originals.size()]);
        }
    }

    /**
     * Describes the table's only column: it shows names, is stored at field index 4, and is
     * labelled by a catalog text id; its id is the constant's name, which getDataPaged uses as the
     * default sort column.
     */
    public enum DataTableColumnEnum implements IColumn {

        Name(4, CatalogsResId.TreeName_SelectionForKvt);

        private final int fieldIndex;
        private final BlockTextId textId;

        DataTableColumnEnum(int fieldIndex, BlockTextId textId) {
            this.fieldIndex = fieldIndex;
            this.textId = textId;
        }

        @Override
        public String getId() {
            return name();
        }

        @Override
        public FieldTypeEnum getDefaultType() {
            return FieldTypeEnum.STRING;
        }

        @Override
        public BlockTextId getDefaultText() {
            return textId;
        }

        @Override
        public int getFieldIndex() {
            return fieldIndex;
        }

        @Override
        public boolean isValueNeededForVariableColumnNameResolution() {
            return false;
        }

        @Override
        public boolean isInvisibleDataColumn() {
            return false;
        }

        public static DataTableColumnEnum getDefaultColumn() {
            return Name;
        }

        /**
         * Any id that matches no constant, including null, resolves to the default Name column
         * instead of failing.
         */
        public static DataTableColumnEnum getEnum(String id) {
            DataTableColumnEnum result = getDefaultColumn();
            for (DataTableColumnEnum column : values()) {
                if (column.getId().equals(id)) {
                    result = column;
                    break;
                }
            }
            return result;
        }
    }

    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        // The provider is built from the column ids of the same info object this loader publishes,
        // so both always list the same columns.
        return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(), locale);
    }

    @Override
    public StructuredDataInfoTO getStructuredDataInfoTo() {
        // Headers are hidden because the table shows a tree with a single name column.
        StructuredDataInfoTO structuredData = new StructuredDataInfo(locale, Arrays.asList(DataTableColumnEnum.values()),true).asTO();
        structuredData.setShowHeaders(false);
        return structuredData;
    }

    /**
     * Rebuilds one row per key, in the order given, through one cursor; a null or empty list gives
     * an empty result. A ComoException is logged and rethrown wrapped in a RuntimeException. Rows
     * rebuilt for prefixed keys get no parent key.
     */
    @Override
    public List<StructuredDataTO> loadRows(List<String> rowKeys) throws ComoException {
        List<StructuredDataTO> objTOs = new ArrayList<>();
        try {
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                if (rowKeys != null && !rowKeys.isEmpty()) {
                    for (String key : rowKeys) {
                        StructuredDataTO rowTO = new StructuredDataTO();
                        // Both roots are rebuilt here with their own key as parent and the same
                        // label texts that getDataPaged uses.
                        if(key.equals(VARIANTGROUPS)){
                            rowTO.setKey(VARIANTGROUPS);
                            rowTO.setParentKey(VARIANTGROUPS);
                            rowTO.setMayHaveChildren(true);
                            rowTO.setColumnData(new String[]{resourceMgr.getText(CatalogListViewResId.AdvertisingCircle_text)});
                        }else if (key.equals(VARIANTSTYPES)){
                            rowTO.setKey(VARIANTSTYPES);
                            rowTO.setParentKey(VARIANTSTYPES);
                            rowTO.setMayHaveChildren(true);
                            rowTO.setColumnData(new String[]{resourceMgr.getText(CatalogListViewResId.AllCatalogVariantTypes_text)});

                        }
                        else{
                        // As in getDataPaged, the key must contain the separator and a numeric
                        // second part, or split indexing or parseInt throws.
                        String[] keySplits = key.split(separator);
                        String prefix = keySplits[0];
                        String objKey = keySplits[1];
                        
                        if (prefix.equals(HIR)) {
                            HirData data = DataSetTools.getRow(sqlAcc, new HirKeyObj(Integer.parseInt(objKey), 0));
                            rowTO.setKey(HIR + "_" + objKey);
                            rowTO.setMayHaveChildren(true);
                            rowTO.setColumnData(new String[]{data.getHirbezc()});
                        } else if (prefix.equals(ADC)) {
                            AdcData data = DataSetTools.getRow(sqlAcc, new AdcKeyObj(Integer.parseInt(objKey)));
                            rowTO.setKey(ADC + "_" + objKey);
                            rowTO.setMayHaveChildren(true);
                            rowTO.setColumnData(new String[]{data.getAdcbezc()});
                        } else {
                            KvtData data = DataSetTools.getRow(sqlAcc, new KvtKeyObj(Integer.parseInt(objKey)));
                            rowTO.setKey(KVT + "_" + objKey);
                            rowTO.setMayHaveChildren(false);
                            rowTO.setColumnData(new String[]{data.getKvtbezc()});

                        }}
                        objTOs.add(rowTO);
                    }
                }
            }
        } catch (ComoException ex) {
            Logger.APPLICATION.error(ex);
            throw new RuntimeException(ex);
        }

        return objTOs;
    }

    /**
     * Returns null, so this loader supplies no entry creator.
     */
    @Override
    public IEntryCreator getEntryCreator() {
        return null;
    }
}
