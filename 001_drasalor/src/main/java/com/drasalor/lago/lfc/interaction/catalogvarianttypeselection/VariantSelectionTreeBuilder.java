/*
 * Builds a flat list of tree rows for picking catalog variant types or catalog variants, and turns
 * a user's selection of row keys back into data set keys. A build call first records the context
 * (cluster or catalog type) in masterType and masterKey. buildTreeDataImpl then emits up to three
 * sections in this order: the variant group folders, the advertising circles inside those folders,
 * and an "all" section; after that it sorts the whole list. A node provider fills in the leaf
 * rows, and one of the two provider classes is chosen by whether types or variants are being
 * built. Row keys encode their kind and numeric id as prefix_number, and createRowKey and
 * createDataSetKey convert between the two forms. The selection helpers rebuild parent-to-child
 * links from the rows so that picking a folder also picks every row beneath it.
 */
package com.drasalor.lago.lfc.interaction.catalogvarianttypeselection;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleReader;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.dao.CachingUncheckedDataSetLoader;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.resources.enums.CatalogListViewResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Holds per-builder state between calls: the context set by the last build call, lazily loaded
 * folders and circles that are never reset, the circle-to-type assignments from the last build,
 * and the row marking map.
 */
public class VariantSelectionTreeBuilder {
    /**
     * Declaration order sets each column's index. getTableInfoTO hard-codes Name, SortKey and
     * Marking at 0, 1 and 2, and createEmptyColumnData sizes rows by values().length, so
     * reordering or adding a constant changes every row layout.
     */
    public static enum VariantSelectionTreeColumns {
        Name("Name", true),
        SortKey("SortKey", false),
        Marking("Marking", false);

        public final String id;
        /**
         * Only Name is visible, so getInvisibleColumnsCount returns 2 with the current constants.
         */
        public final boolean visible;

        private VariantSelectionTreeColumns(String id, boolean visible) {
            this.id = id;
            this.visible = visible;
        }

        /**
         * Counts the constants whose visible flag is false. getTableInfoTO uses the count to size
         * its invisible-column array.
         */
        static int getInvisibleColumnsCount() {
            int count = 0;
            for (VariantSelectionTreeColumns column : VariantSelectionTreeColumns.values()) {
                if (!column.visible) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Supplies the leaf rows for the two sections that need them. buildTreeDataImpl calls
     * setAdvertisingCirclesAssignments before any getChildren with an AdcKeyObj, and that call
     * happens only when at least one circle exists.
     */
    private interface INodesProvider {
        String getTextForTheAllNode();

        /**
         * A parent whose key is VARIANTSTYPES_ID yields the rows of the "all" section. An
         * AdcKeyObj yields the rows assigned to that circle. Any other key yields an empty list.
         */
        List<StructuredDataTO> getChildren(StructuredDataTO rowTO, DataSetKey parentKey);

        void setAdvertisingCirclesAssignments(ListMap<AdcKeyObj, KvtKeyObj> adcKvtMap);

    }

    /**
     * Produces variant type leaves, limited to the types the rights checker grants for the cluster
     * or catalog type context and, optionally, to those the filter accepts.
     */
    private class VariantTypeNodesProvider implements INodesProvider {
        private final ResourceMgr resourceMgr;
        private final Map<KvtKeyObj, KvtData> allVariantTypes;
        /**
         * Stays null until setAdvertisingCirclesAssignments is called. Only the AdcKeyObj branch
         * of getChildren reads it.
         */
        private ListMap<AdcKeyObj, KvtKeyObj> adcKvtMap;
        private final Integer[] quickSearchKvtFields;
        private final IMasterDataAccessor masterDataAccessor;
        private final RightsChecker rightChecker;
        private final DataSetKey contextKey;
        private Predicate<KvtKeyObj> filter;

        /**
         * The accessible type map is computed at construction time, so rights and filter are
         * applied once for the lifetime of this provider.
         */
        VariantTypeNodesProvider(ResourceMgr resourceMgr, IMasterDataAccessor masterDataAccessor,
                RightsChecker rightChecker, DataSetKey contextKey, Integer[] quickSearchKvtFields,
                Predicate<KvtKeyObj> filter) {
            this.resourceMgr = resourceMgr;
            this.masterDataAccessor = masterDataAccessor;
            this.rightChecker = rightChecker;
            this.contextKey = contextKey;
            this.quickSearchKvtFields = quickSearchKvtFields;
            this.filter = filter;
            this.allVariantTypes = getAllAccessableVariantTypes();
        }

        /**
         * Starts from every variant type known to the master data and keeps those whose key is in
         * the rights checker's result. The optional filter is then applied. Both removals go
         * through keySet, so they delete the map entries themselves.
         */
        private Map<KvtKeyObj, KvtData> getAllAccessableVariantTypes() {
            try {
                KvtKeyObj[] accessibleVariantTypes = null;
                // Both build overloads pass a CltKeyObj or a KtyKeyObj as context. Either one
                // chooses which rights lookup runs.
                if (contextKey instanceof CltKeyObj) {
                    accessibleVariantTypes = this.rightChecker.getAccessibleKvts((CltKeyObj) contextKey);
                } else if (contextKey instanceof KtyKeyObj) {
                    accessibleVariantTypes = this.rightChecker.getAccessibleKvts((KtyKeyObj) contextKey);
                }
                KvtData[] kvtDataArr = this.masterDataAccessor.getCatalogVariantTypes().getAll();
                Map<KvtKeyObj, KvtData> kvtMap = DataSetHelper.getKeyMap(kvtDataArr);
                // Works by key equality: a type in the master data without a matching accessible
                // key is dropped.
                kvtMap.keySet().retainAll(Arrays.asList(accessibleVariantTypes));
                if (this.filter != null) {
                    Iterator<KvtKeyObj> iterator = kvtMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        KvtKeyObj variantType = iterator.next();
                        if (!this.filter.apply(variantType)) {
                            iterator.remove();
                        }
                    }
                }
                return kvtMap;
            } catch (ComoException e) {
                throw new ComoRuntimeException(e);
            }
        }

        @Override
        public String getTextForTheAllNode() {
            return this.resourceMgr.getText(CatalogListViewResId.AllCatalogVariantTypes_text);
        }

        /**
         * For VARIANTSTYPES_ID every accessible type becomes one row. For a circle only its
         * assigned types are emitted. A type is skipped when it was removed by rights or the
         * filter, or when it is unknown.
         */
        @Override
        public List<StructuredDataTO> getChildren(StructuredDataTO parent, DataSetKey key) {
            List<StructuredDataTO> retval = new ArrayList<StructuredDataTO>();
            if (VARIANTSTYPES_ID.equals(parent.getKey())) {
                for (KvtData variantType : this.allVariantTypes.values()) {
                    StructuredDataTO rowTO = createVariantTypeNode(variantType, VARIANTSTYPES_ID);
                    retval.add(rowTO);
                }
            } else if (key instanceof AdcKeyObj) {
                AdcKeyObj adcKey = (AdcKeyObj) key;
                List<KvtKeyObj> assignedKvts = this.adcKvtMap.get(adcKey);
                if (assignedKvts != null) {
                    for (KvtKeyObj kvtKey : assignedKvts) {
                        KvtData kvtData = this.allVariantTypes.get(kvtKey);
                        // A missing entry here means the assigned type was filtered out above, so
                        // the circle simply shows fewer children.
                        if (kvtData != null) {
                            retval.add(createVariantTypeNode(kvtData, parent.getKey()));
                        }
                    }
                }
            }
            return retval;
        }

        /**
         * Row keys differ by section. Under the "all" node a type appears once, as "kvtAll_12".
         * Under a circle the parent row key is embedded, so type 12 under circle row "adc_7"
         * becomes "kvt_adc_7_12". This keeps keys unique when a type is assigned to several
         * circles. createDataSetKey reads the number after the last underscore, so both forms map
         * back to type 12.
         */
        private StructuredDataTO createVariantTypeNode(KvtData variantType, String parentNode) {
            StructuredDataTO rowTO = new StructuredDataTO();
            if (parentNode.equals(VARIANTSTYPES_ID)) {
                rowTO.setKey(KVT_ALL + "_" + variantType.getKvtkeyi());// variants types row never repeat
            } else {
                rowTO.setKey(KVT + "_" + parentNode + "_" + variantType.getKvtkeyi());// variants can repeat in different folders
            }
            rowTO.setParentKey(parentNode);
            rowTO.setMayHaveChildren(false);
            String[] columnData = createEmptyColumnData();
            columnData[INDEX_OF_NAME_FIELD] = variantType.getKvtbezc();

            // Quick-search values start right after the fixed columns. With two quick-search
            // fields, the values go to indices 3 and 4. SortKey and Marking stay null here.
            for (int i = 0; i < this.quickSearchKvtFields.length; i++) {
                columnData[i + VariantSelectionTreeColumns.values().length] = variantType.getStringField(this.quickSearchKvtFields[i]);
            }

            rowTO.setColumnData(columnData);
            return rowTO;
        }

        @Override
        public void setAdvertisingCirclesAssignments(ListMap<AdcKeyObj, KvtKeyObj> advertisingCircleAssignments) {
            this.adcKvtMap = advertisingCircleAssignments;
        }
    }

    /**
     * Produces variant leaves from an already loaded variant list. Each variant is placed under
     * the "all" node and under every circle that has the variant's type assigned.
     */
    private class VariantsNodesProvider implements INodesProvider {
        private final ResourceMgr resourceMgr;
        /**
         * Holds every variant type from the master data, without any rights filtering. It is used
         * only to look up each variant's type for the quick-search columns.
         */
        private final Map<KvtKeyObj, KvtData> allVariantTypes;
        private ListMap<AdcKeyObj, KvtKeyObj> adcKvtMap;
        /**
         * Keyed by variant key. Iteration order of this map decides the order in which the circle
         * branch emits children, before the final sort.
         */
        private final Map<KavKeyObj, KavData> allVariants;
        private final Integer[] quickSearchKvtFields;

        VariantsNodesProvider(ResourceMgr resourceMgr, Map<KvtKeyObj, KvtData> allVariantTypes, List<KavData> variants,
                Integer[] quickSearchKvtFields) {
            this.resourceMgr = resourceMgr;
            this.allVariantTypes = allVariantTypes;
            this.quickSearchKvtFields = quickSearchKvtFields;
            this.allVariants = DataSetHelper.getKeyMap(variants);
        }

        @Override
        public void setAdvertisingCirclesAssignments(ListMap<AdcKeyObj, KvtKeyObj> advertisingCircleAssignments) {
            this.adcKvtMap = advertisingCircleAssignments;
        }

        @Override
        public String getTextForTheAllNode() {
            return this.resourceMgr.getText(CatalogListViewResId.AllCatalogVariant_text);
        }

        /**
         * Under a circle the nested loop scans all variants once for each assigned type, so the
         * cost grows with types times variants. A variant is emitted once for each assigned entry
         * that matches its type.
         */
        @Override
        public List<StructuredDataTO> getChildren(StructuredDataTO parent, DataSetKey key) {
            List<StructuredDataTO> retval = new ArrayList<StructuredDataTO>();
            if (VARIANTSTYPES_ID.equals(parent.getKey())) {
                for (KavData variant : this.allVariants.values()) {
                    StructuredDataTO rowTO = createVariantNode(variant, VARIANTSTYPES_ID);
                    retval.add(rowTO);
                }
            } else if (key instanceof AdcKeyObj) {
                AdcKeyObj adcKey = (AdcKeyObj) key;
                List<KvtKeyObj> assignedKvts = this.adcKvtMap.get(adcKey);
                if (assignedKvts != null) {
                    for (KvtKeyObj kvtKey : assignedKvts) {
                        for (Entry<KavKeyObj, KavData> entry : this.allVariants.entrySet()) {
                            KavData variant = entry.getValue();
                            // Every variant of each assigned type is added, in the map's iteration
                            // order.
                            if (variant.getKavkvtkeyi() == kvtKey.getKvtkeyi()) {
                                retval.add(createVariantNode(variant, parent.getKey()));
                            }
                        }
                    }
                }
            }
            return retval;
        }

        /**
         * Uses the same key scheme as type rows but with the variant id. Variant 34 under the
         * "all" node gets "kvtAll_34", and under circle row "adc_7" it gets "kvt_adc_7_34". For
         * this reason getSelectedVariants reads kvt-prefixed keys as variant ids.
         */
        private StructuredDataTO createVariantNode(KavData variant, String parentNode) {
            StructuredDataTO rowTO = new StructuredDataTO();
            if (parentNode.equals(VARIANTSTYPES_ID)) {
                rowTO.setKey(KVT_ALL + "_" + variant.getKavkeyi());// variants types row never repeat
            } else {
                rowTO.setKey(KVT + "_" + parentNode + "_" + variant.getKavkeyi());// variants can repeat in different folders
            }
            rowTO.setParentKey(parentNode);
            rowTO.setMayHaveChildren(false);
            // The quick-search columns show fields of the variant's type, not of the variant. When
            // quick-search fields are configured, each variant's type must be present in
            // allVariantTypes.
            KvtData variantType = this.allVariantTypes.get(new KvtKeyObj(variant.getKavkvtkeyi()));
            String[] columnData = createEmptyColumnData();
            columnData[INDEX_OF_NAME_FIELD] = variant.getKavbezc();
            for (int i = 0; i < this.quickSearchKvtFields.length; i++) {
                columnData[i + VariantSelectionTreeColumns.values().length] = variantType.getStringField(this.quickSearchKvtFields[i]);
            }
            rowTO.setColumnData(columnData);
            return rowTO;
        }
    }

    /**
     * These are the key prefixes. createDataSetKey tests them with startsWith, and "kvtAll" also
     * starts with "kvt". Any new prefix must not begin with an existing one that is tested
     * earlier.
     */
    public static final String KVT_ALL = "kvtAll";
    public static final String KVT = "kvt";
    public static final String HIR = "hir";
    public static final String ADC = "adc";

    private static final String SEPARATOR = "_";
    /**
     * This root key has no underscore, so createDataSetKey returns null for it and the root never
     * counts as a data row itself.
     */
    public static final String VARIANTSTYPES_ID = "VARIANTSTYPES";
    public static final String VARIANTGROUPS_ID = "VARIANTGROUPS";

    private final IMasterAccessor masterAccessor;

    private Locale locale;
    private CMCursorFactory cursorFactory;

    /**
     * masterType and masterKey are set by each build call and read by the folder and circle
     * loaders. While masterKey is 0, the two hierarchy getters throw.
     */
    private HirMasterTypeEnum masterType;
    private int masterKey;

    /**
     * Never null after construction, which lets array sizes and loops use its length directly.
     */
    private final Integer[] quickSearchKvtFields;

    private final ResourceMgr resourceMgr;
    /**
     * Filled lazily by getAdvertisingCircles and never cleared. A later build on the same instance
     * for another context therefore reuses the circles of the first context.
     */
    private Map<AdcData, HirKeyObj> advertisingCircles;
    /**
     * Written only by loadAdvertisingCirclesVariants and shared with the active node provider. It
     * stays null when no circles were found or circle nodes were switched off.
     */
    private ListMap<AdcKeyObj, KvtKeyObj> adcKvtMap;

    private final RightsChecker rightsChecker;

    /**
     * All three sections are built by default. Each flag only decides whether buildTreeDataImpl
     * emits that section.
     */
    private boolean buildAllCatalogVariantTypeNodes = true;
    private boolean buildAllVariantGroupsNodes = true;
    private boolean buildAllAdvertisingCircleNodes = true;

    public static final int INDEX_OF_NAME_FIELD = 0;

    protected static final String FLAG_TRUE = "true";
    protected static final String FLAG_FALSE = "false";

    /**
     * Loaded lazily by getVariantGroups and, like advertisingCircles, kept for the lifetime of the
     * builder.
     */
    private Map<HirKeyObj, HirData> variantGroups;

    /**
     * Maps a row's real key to its marked state. The map is handed out live by getItemsMarkingMap,
     * and getAssigned reads it.
     */
    private final Map<String, Boolean> itemsMarkingMap = new HashMap<String, Boolean>();

    /**
     * Every data set load in this class goes through this loader, which is backed by the cache
     * given to the constructor.
     */
    private final IUncheckedDataSetLoader loader;

    /**
     * Uses a fresh Cache, so loaded data sets are not shared with other builders.
     */
    public VariantSelectionTreeBuilder(Integer[] quickSearchKvtFields, CMCursorFactory cursorFactory,
            IMasterAccessor masterAccessor) {
        this(quickSearchKvtFields, cursorFactory, masterAccessor, new Cache());
    }

    public VariantSelectionTreeBuilder(Integer[] quickSearchKvtFields, CMCursorFactory cursorFactory,
            IMasterAccessor masterAccessor, Cache cache) {
        // A null field list becomes an empty array, so the tree then has only the fixed columns.
        this.quickSearchKvtFields = quickSearchKvtFields != null ? quickSearchKvtFields : new Integer[0];
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
        this.loader = new CachingUncheckedDataSetLoader(cursorFactory, cache);
        this.locale = masterAccessor.getLocale();
        this.rightsChecker = masterAccessor.getRightsChecker();
        this.resourceMgr = ResourceMgr.getInstance(this.locale);
    }

    public StructuredDataInfoTO getTableInfoTO() {
        return getTableInfoTO(this.quickSearchKvtFields);
    }

    /**
     * Example with two quick-search fields f0 and f1: the column ids are [Name, SortKey, Marking,
     * f0, f1] and the invisible ids are [f0, f1, SortKey, Marking]. The quick-search ids fill the
     * front of the invisible array and the two fixed hidden columns take the last two slots. This
     * layout assumes getInvisibleColumnsCount is 2.
     */
    public static StructuredDataInfoTO getTableInfoTO(Integer[] quickSearchKvtFields) {
        StructuredDataInfoTO retval = new StructuredDataInfoTO();
        String[] columnIds = new String[VariantSelectionTreeColumns.values().length + quickSearchKvtFields.length];

        columnIds[INDEX_OF_NAME_FIELD] = VariantSelectionTreeColumns.Name.id;
        columnIds[INDEX_OF_NAME_FIELD + 1] = VariantSelectionTreeColumns.SortKey.id;
        columnIds[INDEX_OF_NAME_FIELD + 2] = VariantSelectionTreeColumns.Marking.id;
        String[] invisibleColumnIds = new String[quickSearchKvtFields.length
                + VariantSelectionTreeColumns.getInvisibleColumnsCount()];
        for (int i = 0; i < quickSearchKvtFields.length; i++) {
            String kvtFieldName = KvtData.getKvtFieldName(quickSearchKvtFields[i]);
            columnIds[VariantSelectionTreeColumns.values().length + i] = kvtFieldName;
            invisibleColumnIds[i] = kvtFieldName;
        }
        invisibleColumnIds[invisibleColumnIds.length - 2] = VariantSelectionTreeColumns.SortKey.id;
        invisibleColumnIds[invisibleColumnIds.length - 1] = VariantSelectionTreeColumns.Marking.id;

        retval.setColumnIds(columnIds);
        retval.setInvisibleDataColumnIds(invisibleColumnIds);
        retval.setShowHeaders(false);
        retval.setTreeStructure(true);
        return retval;
    }

    /**
     * Selecting the root of the "all" section is enough, because the selection helpers add every
     * descendant of a selected row.
     */
    public List<String> createAllVariantsSelection() {
        return Arrays.asList(VARIANTSTYPES_ID);
    }

    /**
     * Each variant id is wrapped in a KvtKeyObj only so that createRowKey produces the
     * "kvtAll_<id>" form. That is the key VariantsNodesProvider gives the variant under the "all"
     * node.
     */
    public List<String> createVariantsSelection(List<KavKeyObj> variants) {
        List<String> retval = new ArrayList<String>();
        for (KavKeyObj variant : variants) {
            retval.add(createRowKey(new KvtKeyObj(variant.getKavkeyi())));
        }
        return retval;
    }

    /**
     * Returns the trailing numbers of marked rows whose key parses to a KvtKeyObj. Marking is
     * looked up per row in itemsMarkingMap. Unmarked rows, folders, circles and roots are ignored.
     */
    public Set<Integer> getAssigned(List<StructuredDataTO> rowData) {
        Set<Integer> retval = new HashSet<Integer>();

        for (StructuredDataTO rowTO : rowData) {
            if (isRowMarked(rowTO, this.itemsMarkingMap)) {
                DataSetKey dataSetKey = createDataSetKey(rowTO.getKey());
                if (dataSetKey instanceof KvtKeyObj) {
                    KvtKeyObj kvtKey = (KvtKeyObj) dataSetKey;
                    retval.add(kvtKey.getKvtkeyi());
                }
            }
        }
        return retval;
    }

    /**
     * Each selected key contributes itself and all of its descendants. The leaf numbers become
     * KavKeyObj values, and the set removes duplicates when a variant sits under several selected
     * branches.
     */
    public Set<KavKeyObj> getSelectedVariants(List<StructuredDataTO> rowData, List<String> selection) {
        Set<KavKeyObj> retval = new HashSet<>();
        if (rowData == null || selection == null || selection.isEmpty()) {
            return retval;
        }

        // If two rows share a key, the later one wins here.
        Map<String, StructuredDataTO> allRowsMap = mapAllRows(rowData);
        ListMap<String, StructuredDataTO> parent2Children = mapParentToChildren(rowData);
        List<StructuredDataTO> allChildren = collectSelectedAndChildren(selection, allRowsMap, parent2Children);

        for (StructuredDataTO rowTO : allChildren) {
            processRow(rowTO, retval);
        }

        return retval;
    }

    private Map<String, StructuredDataTO> mapAllRows(List<StructuredDataTO> rowData) {
        Map<String, StructuredDataTO> map = new HashMap<>();
        for (StructuredDataTO rowTO : rowData) {
            map.put(rowTO.getKey(), rowTO);
        }
        return map;
    }

    /**
     * Rows with an empty parent key are roots and are left out of the index. getAllChildren can
     * then reach only rows below a known key.
     */
    private ListMap<String, StructuredDataTO> mapParentToChildren(List<StructuredDataTO> rowData) {
        ListMap<String, StructuredDataTO> parent2Children = new ListMap<>();
        for (StructuredDataTO rowTO : rowData) {
            if (!rowTO.getParentKey().isEmpty()) {
                parent2Children.add(rowTO.getParentKey(), rowTO);
            }
        }
        return parent2Children;
    }

    /**
     * Descendants come first, then the selected row itself. A selected key that has no row, such
     * as a key from another tree, still contributes the descendants found for it.
     */
    private List<StructuredDataTO> collectSelectedAndChildren(
            List<String> selection,
            Map<String, StructuredDataTO> allRowsMap,
            ListMap<String, StructuredDataTO> parent2Children) {
        List<StructuredDataTO> allChildren = new ArrayList<>();
        for (String rowKey : selection) {
            getAllChildren(rowKey, allChildren, parent2Children);
            StructuredDataTO row = allRowsMap.get(rowKey);
            if (row != null) {
                allChildren.add(row);
            }
        }
        return allChildren;
    }

    /**
     * Takes only kvt-prefixed rows, which includes "kvtAll" rows. The trailing number is read as a
     * variant id, so "kvt_adc_7_34" yields KavKeyObj 34.
     */
    private void processRow(StructuredDataTO rowTO, Set<KavKeyObj> retval) {
        if (!rowTO.getKey().startsWith(KVT)) {
            return;
        }
        DataSetKey keyDataSetObj = createDataSetKey(rowTO.getKey());
        // A kvt row whose tail is not numeric parses to null, and that fails here with an
        // IllegalStateException instead of being skipped.
        if (keyDataSetObj instanceof KvtKeyObj kvtKey) {
            retval.add(new KavKeyObj(kvtKey.getKvtkeyi()));
        } else {
            throw new IllegalStateException("Expected KvtKeyObj but found: " + keyDataSetObj);
        }
    }

    /**
     * Follows the same expansion as getSelectedVariants but collects type keys. A null entry from
     * a selected key without a row is skipped in the loop below.
     */
    public Set<KvtKeyObj> getSelectedVariantTypes(List<StructuredDataTO> rowData, List<String> selection) {
        Set<KvtKeyObj> retval = new HashSet<KvtKeyObj>();
        if (rowData == null || selection == null || selection.isEmpty()) {
            return retval;
        }

        Map<String, StructuredDataTO> allRowsMap = new HashMap<String, StructuredDataTO>();

        for (StructuredDataTO rowTO : rowData) {
            allRowsMap.put(rowTO.getKey(), rowTO);
        }

        ListMap<String, StructuredDataTO> parent2Children = new ListMap<String, StructuredDataTO>();
        for (StructuredDataTO rowTO : rowData) {
            if (!rowTO.getParentKey().isEmpty()) {
                parent2Children.add(rowTO.getParentKey(), rowTO);
            }
        }

        List<StructuredDataTO> allChildren = new ArrayList<StructuredDataTO>();
        for (String rowKey : selection) {
            getAllChildren(rowKey, allChildren, parent2Children);
            allChildren.add(allRowsMap.get(rowKey));
        }

        for (StructuredDataTO rowTO : allChildren) {
            if (rowTO != null && rowTO.getKey().startsWith(KVT)) {
                retval.add((KvtKeyObj) createDataSetKey(rowTO.getKey()));
            }
        }
        return retval;
    }

    /**
     * A null selection gives an empty set. Only "hir_<id>" keys are kept, as HirKeyObj with second
     * part 0.
     */
    public Set<HirKeyObj> getVariantGroupFoldersFromSelection(List<String> selection) {
        Set<HirKeyObj> retval = new HashSet<HirKeyObj>();
        if (selection != null) {
            for (String selectedRowKey : selection) {
                DataSetKey dataSetKey = createDataSetKey(selectedRowKey);
                if (dataSetKey instanceof HirKeyObj) {
                    HirKeyObj hirKey = (HirKeyObj) dataSetKey;
                    retval.add(hirKey);
                }
            }
        }
        return retval;
    }

    /**
     * The selection must not be null. Only "adc_<id>" keys are kept, so "adc_7" yields AdcKeyObj
     * 7.
     */
    public Set<AdcKeyObj> getVariantGroupsFromSelection(List<String> selection) {
        Set<AdcKeyObj> retval = new HashSet<AdcKeyObj>();
        for (String selectedRowKey : selection) {
            DataSetKey dataSetKey = createDataSetKey(selectedRowKey);
            if (dataSetKey instanceof AdcKeyObj) {
                AdcKeyObj adcKey = (AdcKeyObj) dataSetKey;
                retval.add(adcKey);
            }
        }
        return retval;
    }

    /**
     * Return all kvts from adcs(assigned in given hierarchy) in given folder
     */
    public Set<Integer> getVariantsOfFolder(List<StructuredDataTO> rowData, HirKeyObj folderKey) {
        // The folder row is found as "hir_<id>". Every descendant is collected, including nested
        // folders and their circles, and the trailing numbers of kvt-prefixed rows are returned.
        // The folder row itself is not part of the result.
        Set<Integer> retval = new HashSet<Integer>();
        Map<String, StructuredDataTO> allRowsMap = new HashMap<String, StructuredDataTO>();
        for (StructuredDataTO rowTO : rowData) {
            allRowsMap.put(rowTO.getKey(), rowTO);
        }

        ListMap<String, StructuredDataTO> parent2Children = new ListMap<String, StructuredDataTO>();
        for (StructuredDataTO rowTO : rowData) {
            if (!rowTO.getParentKey().isEmpty()) {
                parent2Children.add(rowTO.getParentKey(), rowTO);
            }
        }

        List<StructuredDataTO> allChildren = new ArrayList<StructuredDataTO>();

        getAllChildren(createRowKey(folderKey), allChildren, parent2Children);

        for (StructuredDataTO rowTO : allChildren) {
            DataSetKey dataSetKey = createDataSetKey(rowTO.getKey());
            if (dataSetKey instanceof KvtKeyObj) {
                KvtKeyObj kvtKey = (KvtKeyObj) dataSetKey;
                retval.add(kvtKey.getKvtkeyi());
            }
        }
        return retval;
    }

    /**
     * Walks the tree depth first and appends each child before its own subtree. Parent links must
     * not form a cycle, otherwise the recursion never ends.
     */
    private static void getAllChildren(String rowKey, List<StructuredDataTO> allChildren,
            ListMap<String, StructuredDataTO> parent2Children) {
        List<StructuredDataTO> children = parent2Children.get(rowKey);
        if (children == null) {
            return;
        }
        for (StructuredDataTO child : children) {
            allChildren.add(child);
            getAllChildren(child.getKey(), allChildren, parent2Children);
        }
    }

    /**
     * Returns the live map, not a copy, so changes by callers affect getAssigned.
     */
    public Map<String, Boolean> getItemsMarkingMap() {
        return this.itemsMarkingMap;
    }

    /**
     * Null rows and keys without an entry count as unmarked.
     */
    protected static boolean isRowMarked(StructuredDataTO rowTO, Map<String, Boolean> itemsMarkingMap) {
        return rowTO != null && itemsMarkingMap.get(rowTO.getRealKey()) != null
                && itemsMarkingMap.get(rowTO.getRealKey()).booleanValue();
    }

    /**
     * A null row stores its state under a null key.
     */
    protected static void markRow(StructuredDataTO rowTO, boolean selected, Map<String, Boolean> itemsMarkingMap) {
        itemsMarkingMap.put(rowTO != null ? rowTO.getRealKey() : null, Boolean.valueOf(selected));
    }

    /**
     * Each row gets one slot for each fixed column and one for each quick-search field, matching
     * the column ids from getTableInfoTO.
     */
    private String[] createEmptyColumnData() {
        return new String[VariantSelectionTreeColumns.values().length + this.quickSearchKvtFields.length];
    }

    public List<StructuredDataTO> buildVariantTypeSelectionTreeData(KtyKeyObj catalogType) {
        return buildVariantTypeSelectionTreeData(catalogType, null);
    }

    /**
     * Sets the catalog type context before building. The folder and circle loaders read masterType
     * and masterKey during buildTreeDataImpl.
     */
    public List<StructuredDataTO> buildVariantTypeSelectionTreeData(KtyKeyObj catalogType, Predicate<KvtKeyObj> filter) {
        this.masterType = HirMasterTypeEnum.MASTER_CATTYPE;
        this.masterKey = catalogType.getKtykeyi();

        RightsChecker rightChecker = this.masterAccessor.getRightsChecker();
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            return buildTreeDataImpl(new VariantTypeNodesProvider(this.resourceMgr,
                    this.masterAccessor.getMasterDataAccessor(), rightChecker, catalogType, this.quickSearchKvtFields,
                    filter));
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Same as the catalog type overload, but rights and hierarchy are resolved for a cluster.
     */
    public List<StructuredDataTO> buildVariantTypeSelectionTreeData(CltKeyObj cluster) {
        return buildVariantTypeSelectionTreeData(cluster, null);
    }

    public List<StructuredDataTO> buildVariantTypeSelectionTreeData(CltKeyObj cluster, Predicate<KvtKeyObj> filter) {
        this.masterType = HirMasterTypeEnum.MASTER_CLUSTER;
        this.masterKey = cluster.getCltkeyi();
        RightsChecker rightChecker = this.masterAccessor.getRightsChecker();
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            return buildTreeDataImpl(new VariantTypeNodesProvider(this.resourceMgr,
                    this.masterAccessor.getMasterDataAccessor(), rightChecker, cluster, this.quickSearchKvtFields,
                    filter));
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    public List<StructuredDataTO> buildVariantSelectionTreeData(KatKeyObj catalog) {
        return buildVariantSelectionTreeData(catalog, null);
    }

    /**
     * The filter runs on variants that have already passed the rights check in getAllVariants.
     * Without a filter the full accessible list is used.
     */
    public List<StructuredDataTO> buildVariantSelectionTreeData(KatKeyObj catalog, Predicate<KavKeyObj> filter) {
        List<KavData> allVariants = getAllVariants(catalog);

        List<KavData> filteredVariants;
        if (filter != null) {
            filteredVariants = new ArrayList<>();
            for (KavData kavData : allVariants) {
                if (filter.apply(kavData.createKeyObj())) {
                    filteredVariants.add(kavData);
                }
            }
        } else {
            filteredVariants = allVariants;
        }

        return buildTreeDataForVariantsSelection(filteredVariants);
    }

    /**
     * An empty or null list gives an empty tree. The variants are loaded directly by key, and no
     * rights filter is applied here, unlike the catalog overload.
     */
    public List<StructuredDataTO> buildVariantSelectionTreeData(List<KavKeyObj> variants) {
        if (variants == null || variants.isEmpty()) {
            return new ArrayList<StructuredDataTO>();
        }

        KavData[] kavDatas = this.loader.loadAll(variants.toArray(new KavKeyObj[variants.size()]), KavData.class);
        return buildTreeDataForVariantsSelection(Arrays.asList(kavDatas));
    }

    /**
     * The context comes from the catalog of the first variant only, so the list is assumed to
     * belong to one catalog. For example, a catalog with cluster 0 and catalog type 4 gives
     * MASTER_CATTYPE with key 4, while a cluster above 0 takes precedence.
     */
    private List<StructuredDataTO> buildTreeDataForVariantsSelection(List<KavData> variants) {
        if (variants.isEmpty()) {
            return Collections.emptyList();
        }
        try {
            KavData kavData = variants.get(0);
            KatKeyObj catalog = new KatKeyObj(kavData.getKavkatkeyi());

            KatData katData = (KatData) this.loader.load(catalog);

            this.masterType = katData.getKatcltkeyi() > 0 ? HirMasterTypeEnum.MASTER_CLUSTER
                    : HirMasterTypeEnum.MASTER_CATTYPE;
            this.masterKey = katData.getKatcltkeyi() > 0 ? katData.getKatcltkeyi() : katData.getKatktykeyi();

            KvtData[] kvts = this.masterAccessor.getMasterDataAccessor().getCatalogVariantTypes().getAll();
            Map<KvtKeyObj, KvtData> allVariantTypes = DataSetHelper.getKeyMap(kvts);
            return buildTreeDataImpl(new VariantsNodesProvider(this.resourceMgr, allVariantTypes, variants,
                    this.quickSearchKvtFields));
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Emits the folders, then the circles each followed by their leaves, then the "all" root and
     * its leaves, and finally sorts the list. A ComoException is logged before it is rethrown
     * unchecked.
     */
    private List<StructuredDataTO> buildTreeDataImpl(INodesProvider nodesProvider) {
        try {
            List<StructuredDataTO> treeData = new ArrayList<StructuredDataTO>();
            if (this.buildAllVariantGroupsNodes) {
                StructuredDataTO hierarchyRootTO = new StructuredDataTO();
                hierarchyRootTO.setKey(VARIANTGROUPS_ID);
                hierarchyRootTO.setMayHaveChildren(true);
                String[] allAdcNodeColumnData = createEmptyColumnData();
                allAdcNodeColumnData[INDEX_OF_NAME_FIELD] = this.resourceMgr.getText(CatalogListViewResId.AdvertisingCircle_text);
                hierarchyRootTO.setColumnData(allAdcNodeColumnData);
                treeData.add(hierarchyRootTO);

                Map<HirKeyObj, HirData> variantGroupsMap = getVariantGroups();
                for (Entry<HirKeyObj, HirData> entry : variantGroupsMap.entrySet()) {
                    StructuredDataTO rowTO = new StructuredDataTO();
                    rowTO.setKey(createRowKey(entry.getKey()));
                    String[] columnData = createEmptyColumnData();
                    columnData[INDEX_OF_NAME_FIELD] = entry.getValue().getHirbezc();
                    rowTO.setColumnData(columnData);
                    // A folder with a positive parent id hangs under that folder's row
                    // "hir_<parent>". Top-level folders hang under the VARIANTGROUPS root.
                    String parentKey = entry.getValue().getHirhirkeyi() > 0
                            ? createRowKey(new HirKeyObj(entry.getValue().getHirhirkeyi(), 0))
                            : VARIANTGROUPS_ID;
                    rowTO.setParentKey(parentKey);
                    rowTO.setMayHaveChildren(true);
                    treeData.add(rowTO);
                }
            }

            // Loads the circles of the current context and their assignments before any circle
            // rows are created, because getChildren reads the assignments the provider received.
            if (this.buildAllAdvertisingCircleNodes) {
                Map<AdcData, HirKeyObj> advertisingCircleMap = getAdvertisingCircles();
                List<AdcKeyObj> adcKeys = new ArrayList<>();
                for (AdcData adcData : advertisingCircleMap.keySet()) {
                    adcKeys.add(adcData.createKeyObj());
                }

                // When there are no circles the loop below does not run, so leaving the provider
                // without assignments is harmless.
                if (!adcKeys.isEmpty()) {
                    nodesProvider.setAdvertisingCirclesAssignments(loadAdvertisingCirclesVariants(adcKeys));
                }

                for (Entry<AdcData, HirKeyObj> entry : advertisingCircleMap.entrySet()) {
                    StructuredDataTO rowTO = new StructuredDataTO();
                    // The circle's parent is the "hir_<id>" row of the folder it is assigned to.
                    // If that folder section is not built, the row's parent is absent from the
                    // list.
                    rowTO.setParentKey(createRowKey(entry.getValue()));
                    rowTO.setKey(createRowKey(entry.getKey().createKeyObj()));
                    String[] columnData = createEmptyColumnData();
                    columnData[INDEX_OF_NAME_FIELD] = entry.getKey().getAdcbezc();
                    rowTO.setColumnData(columnData);

                    rowTO.setMayHaveChildren(true);
                    treeData.add(rowTO);
                    List<StructuredDataTO> children = nodesProvider.getChildren(rowTO, entry.getKey().createKeyObj());
                    treeData.addAll(children);
                }
            }

            if (this.buildAllCatalogVariantTypeNodes) {
                StructuredDataTO variantTypesRootTO = new StructuredDataTO();
                variantTypesRootTO.setKey(VARIANTSTYPES_ID);
                variantTypesRootTO.setMayHaveChildren(true);
                String[] columnData = createEmptyColumnData();
                columnData[INDEX_OF_NAME_FIELD] = nodesProvider.getTextForTheAllNode();
                variantTypesRootTO.setColumnData(columnData);
                treeData.add(variantTypesRootTO);

                // Passing null as the key is fine, because this parent is matched by its
                // VARIANTSTYPES_ID key first.
                treeData.addAll(nodesProvider.getChildren(variantTypesRootTO, null));
            }

            // The collator comes from the JVM default locale, not from the builder's locale field.
            CMComparator comparator = new CMComparator(Collator.getInstance());
            Collections.sort(treeData, new VariantSelectionComparator(comparator));
            return treeData;
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Each hierarchy assignment of the context points one circle at one folder. The circles are
     * loaded through the cache and mapped to their folder. If a circle is assigned to several
     * folders, the last assignment read wins.
     */
    private Map<AdcData, HirKeyObj> loadAdvertisingCircles() {
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            Map<AdcData, HirKeyObj> retval = new HashMap<AdcData, HirKeyObj>();

            OhzLoader ohzLoader = new OhzLoader(sqlAcc);
            OhzKeyObj[] ohzKeys = ohzLoader.getAll(this.masterKey, this.masterType,
                    HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE);
            AdcKeyObj[] advertisingCircleKeys = new AdcKeyObj[ohzKeys.length];
            Map<AdcKeyObj, HirKeyObj> adcHirMap = new HashMap<AdcKeyObj, HirKeyObj>();
            for (int i = 0; i < ohzKeys.length; i++) {
                AdcKeyObj adcKeyObj = new AdcKeyObj(ohzKeys[i].getOhzobjkeyi());
                advertisingCircleKeys[i] = adcKeyObj;
                adcHirMap.put(adcKeyObj, new HirKeyObj(ohzKeys[i].getOhzhirkeyi(), 0));
            }
            // Circles that the loader does not return are left out, so the map can be smaller than
            // the number of assignments.
            AdcData[] adcDataArr = this.loader.loadSorted(advertisingCircleKeys, AdcData.class);
            for (AdcData adcData : adcDataArr) {
                retval.put(adcData, adcHirMap.get(adcData.createKeyObj()));
            }
            return retval;
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Reads the type assignments of the given circles, using the database's current date as both
     * bounds of the query. The result is stored in adcKvtMap as well as returned, so
     * getAdvertisingCirclesVariants sees it after a build.
     */
    private ListMap<AdcKeyObj, KvtKeyObj> loadAdvertisingCirclesVariants(List<AdcKeyObj> advertisingCircles)
            throws ComoException {
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            AdvertisingCircleReader adcReader = new AdvertisingCircleReader(sqlAcc);
            Date now = sqlAcc.getCurrentDate();
            AvzData[] avzDatas = adcReader.getAssignments(advertisingCircles.toArray(new AdcKeyObj[advertisingCircles.size()]), now, now, (short) 0);
            this.adcKvtMap = new ListMap<AdcKeyObj, KvtKeyObj>();

            for (AvzData avzData : avzDatas) {
                this.adcKvtMap.put(new AdcKeyObj(avzData.getAvzadckeyi()), new KvtKeyObj(avzData.getAvzkvtkeyi()));
            }

            return this.adcKvtMap;
        }
    }

    /**
     * Loads every folder that holds advertising circles for the current context and keys it for
     * parent lookups.
     */
    private Map<HirKeyObj, HirData> loadVariantGroups() {
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            HirLoader hirloader = new HirLoader(sqlAcc);
            HirKeyObj[] folderKeys = hirloader.getAllKeysForDest(this.masterType, this.masterKey,
                    HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE, null, new SortItemData[0]);
            HirData[] datas = this.loader.loadAll(folderKeys, HirData.class);
            return DataSetHelper.getKeyMap(datas);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Loads the variant keys of the catalog, keeps those the rights checker allows, and loads
     * their data. The returned list is backed by the loaded array.
     */
    private List<KavData> getAllVariants(KatKeyObj catalog) {
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            KavKeyObj[] allVariantKeys = CatalogVariantLoader.getAllKavKeys(sqlAcc, catalog);
            KavKeyObj[] accessibleVariantKeys = this.rightsChecker.getAccessibleKavs(allVariantKeys);
            KavData[] accessibleVariants = this.loader.loadAll(accessibleVariantKeys, KavData.class);
            return Arrays.asList(accessibleVariants);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Can be called only after a build has set a positive masterKey. Returns null when no circles
     * were found or circle nodes were disabled.
     */
    public ListMap<AdcKeyObj, KvtKeyObj> getAdvertisingCirclesVariants() {
        if (this.masterKey <= 0) {
            throw new IllegalStateException("Nocontext available.Call one of the buildXXX() methods first");
        }
        return this.adcKvtMap;
    }

    /**
     * Returns null when circle nodes were not built and getAdvertisingCircles was never called.
     */
    public Map<AdcData, HirKeyObj> getAdvertisingCirclesHierarchy() {
        if (this.masterKey <= 0) {
            throw new IllegalStateException("Nocontext available.Call one of the buildXXX() methods first");
        }
        return this.advertisingCircles;
    }

    /**
     * Returns every variant type without rights filtering, in a new list that the caller may
     * modify.
     */
    public List<KvtData> getAllVariantTypes() {
        try {
            return new ArrayList<KvtData>(Arrays.asList(this.masterAccessor.getMasterDataAccessor().getCatalogVariantTypes()
                    .getAll()));
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Folders become "hir_<id>", circles "adc_<id>" and types "kvtAll_<id>", with the id taken
     * from the key's first numeric field. Any other key type throws. Circle-scoped "kvt_..." keys
     * are built only by the providers.
     */
    public static String createRowKey(DataSetKey key) {
        String prefix = "";
        if (key instanceof HirKeyObj) {
            prefix = HIR;
        } else if (key instanceof AdcKeyObj) {
            prefix = ADC;
        } else if (key instanceof KvtKeyObj) {
            prefix = KVT_ALL;
        } else {
            throw new ComoRuntimeException("Not implemented yet");
        }

        return prefix + SEPARATOR + key.getNumericField(0);
    }

    /**
     * Reads the number after the last underscore, then picks the type by prefix. "kvt_adc_7_12"
     * gives type 12, "hir_5" gives HirKeyObj 5 and "adc_7" gives AdcKeyObj 7. A key with no
     * separator, such as either root key, returns null. So does a key that starts with the
     * separator, a non-numeric tail (which is logged) or an unknown prefix.
     */
    public static DataSetKey createDataSetKey(String rowKey) {
        try {
            int separatorIndex = rowKey.lastIndexOf(SEPARATOR);
            if (separatorIndex <= 0) {
                return null;
            }

            int key = Integer.parseInt(rowKey.substring(separatorIndex + 1, rowKey.length()));

            if (rowKey.startsWith(ADC)) {
                return new AdcKeyObj(key);
            }

            if (rowKey.startsWith(HIR)) {
                return new HirKeyObj(key, 0);
            }

            // Both kvt forms map to KvtKeyObj because "kvtAll" already begins with "kvt".
            if (rowKey.startsWith(KVT) || rowKey.startsWith(KVT_ALL)) {
                return new KvtKeyObj(key);
            }
        } catch (NumberFormatException e) {
            Logger.APPLICATION.error(e);
        }
        return null;
    }

    /**
     * True for the root key of the "all" section and for any key that starts with it.
     */
    public static boolean isAllVaraintsKey(String rowKey) {
        return rowKey.startsWith(VARIANTSTYPES_ID);
    }

    /**
     * Loads once per builder, using the context that is set when the first call happens.
     */
    public Map<HirKeyObj, HirData> getVariantGroups() {
        if (this.variantGroups == null) {
            this.variantGroups = loadVariantGroups();
        }
        return this.variantGroups;
    }

    /**
     * Loads once per builder, using the context that is set when the first call happens. It also
     * backs getAdvertisingCirclesHierarchy.
     */
    public Map<AdcData, HirKeyObj> getAdvertisingCircles() {
        if (this.advertisingCircles == null) {
            this.advertisingCircles = loadAdvertisingCircles();
        }
        return this.advertisingCircles;
    }

    /**
     * These flags are read only when buildTreeDataImpl runs, so they must be set before a build
     * call to take effect.
     */
    public boolean isBuildAllCatalogVarintTypeNodes() {
        return this.buildAllCatalogVariantTypeNodes;
    }

    public void setBuildAllCatalogVariantTypeNodes(boolean buildAllCatalogVarintTypeNodes) {
        this.buildAllCatalogVariantTypeNodes = buildAllCatalogVarintTypeNodes;
    }

    public boolean isBuildAllVariantGroupsNodes() {
        return this.buildAllVariantGroupsNodes;
    }

    public void setBuildAllVariantGroupsNodes(boolean buildAllVariantGroupsNodes) {
        this.buildAllVariantGroupsNodes = buildAllVariantGroupsNodes;
    }

    public boolean isBuildAllAdvertisingCircleNodes() {
        return this.buildAllAdvertisingCircleNodes;
    }

    public void setBuildAllAdvertisingCircleNodes(boolean buildAllAdvertisingCircleNodes) {
        this.buildAllAdvertisingCircleNodes = buildAllAdvertisingCircleNodes;
    }

    public Locale getLocale() {
        return this.locale;
    }
}
