/*
 * Builds the rows of a project (catalog) table for one catalog type as StructuredDataTO objects,
 * along with the column layout and localized column headers. The constructor reads the key filters
 * from the initialization object and builds the column info once; getVisibleColumns caches the
 * column list that both the header building and the row conversion use. preloadRowDatas runs a
 * filtered, sorted key query (cluster, catalog or last-opened catalogs, season, rights flags,
 * quick search), keeps the catalogs the user may access, loads them and turns each into a row.
 * loadRowDatas does the same for given entry keys and also fills in each row's variant keys and
 * visible variants.
 */
package com.drasalor.webservices.common.lfc.project;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.filter.FilterFactory;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.fields.CatalogFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.types.UserfieldAdminLocalizedLfc;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.accessors.project.ProjectFieldAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.projectvariant.CatalogVariantsLoader;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.CatalogTO;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;
import com.drasalor.webservices.common.transfers.objects.structureddata.CatalogTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.utils.LagoFieldUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds per-request state taken from the initialization object, plus the cached columns and last
 * sort column, so each instance serves one table setup.
 */
public class ProjectDataLoader implements IDataLoader<StructuredDataTO> {

    /**
     * Wrapped around both ends of the quick search text to build the LIKE pattern.
     */
    private static final String SEARCH_LIKE_SIGN = "%";

    /**
     * Every database step takes its own cursor from this factory and closes it in a
     * try-with-resources block.
     */
    protected CMCursorFactory cursorFactory;
    protected IMasterDataAccessor accessor;
    protected java.util.Locale locale;
    protected CatalogTableInitializationTO tableInitTO;
    protected StructuredDataInfo structuredDataInfo;
    protected CatalogType catalogType;
    /**
     * katKey, saiKey and cluKey stay null when the matching initialization value is zero or
     * negative, and null means that filter is not applied.
     */
    protected KatKeyObj katKey;
    protected SaiKeyObj saiKey;
    /**
     * Null unless the initialization object carries a non-empty list of last-opened catalogs; used
     * as the catalog filter only when no single catalog key is set.
     */
    protected List<KatKeyObj> lastOpenedCatalogs;
    protected CltKeyObj cluKey;

    protected CatalogFieldTranslator t9n;
    /**
     * Lazy cache filled on the first getVisibleColumns call; it is never reset, so userfield
     * changes after that call are not picked up.
     */
    protected ProjectTableColumn[] visibleColumns;
    protected final CMDate formatter;
    protected final RightsChecker rightsChecker;
    /**
     * Set only by preloadRowDatas; convert2TO copies its name into each row as the sort column.
     */
    protected ProjectTableColumn tableColumn;

    /**
     * Null until set from outside or first read; getInitialSorting then fills in a default.
     */
    protected IDataLoader.SortKey sortKey;

    protected IMasterAccessor masterAccessor;

    /**
     * The master accessor supplies the data accessor, the rights checker and the user name. A
     * ComoException while resolving the catalog type or building the column info is rethrown
     * unchecked, so construction either succeeds with structuredDataInfo set or fails.
     */
    public ProjectDataLoader(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, java.util.Locale locale, CatalogTableInitializationTO catalogTableInitializationTO) {
        this.masterAccessor = masterAccessor;
        this.cursorFactory = cursorFactory;
        this.accessor = masterAccessor.getMasterDataAccessor();
        this.rightsChecker = masterAccessor.getRightsChecker();
        this.locale = locale;
        this.tableInitTO = catalogTableInitializationTO;
        this.formatter = CMDate.getInstance(locale);

        try {
            catalogType = accessor.getCatalogType(new KtyKeyObj(tableInitTO.getCatalogTypeKey()));
            // Example: catalog key 0 gives katKey null (no single-catalog filter), while 42 gives
            // a KatKeyObj for 42.
            katKey = (tableInitTO.getCatalogKey() > 0) ? new KatKeyObj(tableInitTO.getCatalogKey()) : null;
            saiKey = (tableInitTO.getSaiKey() > 0) ? new SaiKeyObj(tableInitTO.getSaiKey()) : null;
            cluKey = (tableInitTO.getClusterKey() > 0) ? new CltKeyObj(tableInitTO.getClusterKey()) : null;
            String lastOpenedStr = tableInitTO.getLastOpenedCatalogs();
            // The string is parsed by StringTools.stringToIntArray, and each int becomes one
            // catalog key in list order.
            if (lastOpenedStr != null && lastOpenedStr.length() > 0) {
                lastOpenedCatalogs = new ArrayList<KatKeyObj>();
                int[] katkeys = StringTools.stringToIntArray(lastOpenedStr);
                for (int k : katkeys)
                    lastOpenedCatalogs.add(new KatKeyObj(k));
            }

            // Must run last, because getStructuredDataInfo reads catalogType and tableInitTO,
            // which are assigned above, and it also sets t9n and fills the visibleColumns cache.
            this.structuredDataInfo = getStructuredDataInfo();
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Keeps the visible columns whose fields are defined for the catalog type, then gives each
     * column a header: the localized resource text by default, overridden for field-backed columns
     * by the LAGO field name or the translator's name. Also assigns t9n, which the header lookup
     * uses.
     */
    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        ProjectTableColumn[] values = getVisibleColumns();

        this.t9n = new CatalogFieldTranslator(this.catalogType, this.locale);

        List<ProjectTableColumn> definedFields = new ArrayList<ProjectTableColumn>();
        IFields fields = this.t9n.getFields();
        ILagoField[] definedOnes = fields.getDefinedFields(); // TODO: hier auch schon filtern?
        for (int i = 0; i < values.length; i++) {
            // A column whose field index lies in 23..32 is kept only if definedOnes has a non-null
            // entry at exactly that index; any other column is always kept. Example: index 25 with
            // definedOnes[25] null drops the column, and an index beyond the array's length also
            // drops it because the inner loop never reaches it.
            if (values[i].getFieldIndex() >= 23 && values[i].getFieldIndex() <= 32) {
                for (int fldIdx = 0; fldIdx < definedOnes.length; fldIdx++) {
                    if (values[i].getFieldIndex() == fldIdx && (definedOnes[fldIdx] != null)) {
                        definedFields.add(values[i]);
                    }
                }
            } else
                definedFields.add(values[i]);
        }

        StructuredDataInfo info = new StructuredDataInfo(this.locale, definedFields, false);
        ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);

        for (ProjectTableColumn col : definedFields) {
            BlockTextId textId = col.getDefaultText();
            String defaultColumnName = resourceMgr.getText(textId);

            // Columns with a negative field index are not backed by a catalog field and keep the
            // resource text.
            if (col.getFieldIndex() > -1) {
                String dbName = KatData.getKatFieldName(col.getFieldIndex());
                // A LAGO name found for the column's database field name wins; an empty LAGO name
                // falls back to the translator, and fields that are not LAGO fields use the
                // translator with the resource text as its default.
                if (LagoFieldUtils.isLagoField(dbName, definedOnes)){
                    defaultColumnName = LagoFieldUtils.getLagoName(dbName, definedOnes);
                    if(defaultColumnName.isEmpty()){
                        defaultColumnName = t9n.getFieldName(col.getFieldIndex(), defaultColumnName);
                    }
                }
                else
                    defaultColumnName = t9n.getFieldName(col.getFieldIndex(), defaultColumnName);

            }

            info.updateColumnName(col, defaultColumnName);
        }

        return info;
    }

    /**
     * Restricts to the single configured cluster if there is one, otherwise to every cluster the
     * rights checker reports as accessible.
     */
    protected CltKeyObj[] getClusterKeys() {
        return (cluKey != null) ? new CltKeyObj[] { cluKey } : this.masterAccessor.getRightsChecker().getAccessibleClusters();
    }

    /**
     * Returns null, not an empty array, when no season is set; that null goes straight into the
     * project filter query.
     */
    protected SaiKeyObj[] getSeasonKeys() {
        return (saiKey != null) ? new SaiKeyObj[] { saiKey } : null;
    }

    protected BnuKeyObj getCurrentUserKey() {
        return new BnuKeyObj(masterAccessor.getUserName());
    }

    protected boolean isQuickSearchCriteriaEntered() {
        return !StringTools.isEmpty(tableInitTO.getQuickSearchText());
    }

    /**
     * Reads the comma-separated quick search field list from the central config entry
     * LAGO/Search/ProjectQuickSearchFields. A blank value or a read failure gives an empty list,
     * which makes the caller search the default field.
     */
    protected List<String> getSearchFields() {
        String val = "";
        try {
            val = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor().getValue("LAGO", "Search", "ProjectQuickSearchFields");
            if (StringUtils.isNotBlank(val)) {
                String[] aspectFields = val.split(",");

                // Names are trimmed and names unknown to KatData are dropped. Example: "A, B ,X"
                // with X unknown gives [A, B], and because 3 differs from 2 the mismatch is
                // logged, but the valid names are still used.
                var aspectFieldsFiltred = Arrays.stream(aspectFields).map(String::trim).filter(this::isValidProjectField).toList();
                if (aspectFields.length != aspectFieldsFiltred.size()) {
                    String entry = "LAGO/Search/ProjectQuickSearchFields";
                    Logger.APPLICATION.error(AbstractStandardModuleView.getSimpleName(this) + " - There is some mismatch in CC entry'" + entry + "'!");
                }
                return aspectFieldsFiltred;
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(AbstractStandardModuleView.getSimpleName(this) + " - Cannot read CC!", e);
        }
        return Collections.emptyList();
    }

    /**
     * Returns an empty array when no quick search text is entered, so the filter query gets no
     * quick search items.
     */
    protected SearchItemData[] getQSFilterItems() {
        ArrayList<SearchItemData> quickSearchItems = new ArrayList<SearchItemData>();
        if (isQuickSearchCriteriaEntered()) {
            String text = tableInitTO.getQuickSearchText();
            List<String> aspectFields = getSearchFields();
            if (!aspectFields.isEmpty()) {

                // Example with fields [A, B, C]: the items are "(", A, code 51, B, code 51, C,
                // ")". A single field gives just A, with no parentheses or connector.
                boolean notSingle = aspectFields.size() > 1;
                for (String katFieldName : aspectFields) {
                    // The position comes from indexOf, meaning the first occurrence of the name in
                    // the list.
                    boolean isNotLast = aspectFields.indexOf(katFieldName) < aspectFields.size() - 1;
                    quickSearchItems.add(createKatSearchItem(text, katFieldName));
                    if (notSingle && isNotLast) {
                        quickSearchItems.add(SearchItemDataExt.create((short) 51));
                    }
                }
                // The opening parenthesis is inserted at index 0 after the loop, so it comes
                // before every search item and connector.
                if (notSingle) {
                    quickSearchItems.add(0, SearchItemDataExt.create("("));
                    quickSearchItems.add(SearchItemDataExt.create(")"));
                }
            } else {
                // With no configured fields, the text is matched against the KatData field at
                // index 8 only.
                quickSearchItems.add(createKatSearchItem(text, KatData.getKatFieldName(8)));
            }
        }
        return quickSearchItems.stream().toArray(SearchItemData[]::new);
    }

    /**
     * Builds a search item on the KatData table for one field, with operator code 2 and the value
     * "%text%". For example, text "abc" gives "%abc%".
     */
    private SearchItemData createKatSearchItem(String text, String katFieldName) {
        SearchItemData quickSearchItem = SearchItemDataExt.create(KatData.TABLEINFO.getTable(), katFieldName, (short) 2, (SEARCH_LIKE_SIGN + text + SEARCH_LIKE_SIGN), 0);
        // The case-ignore flag is set through a wrapper that is not kept; the item passed to the
        // wrapper is what gets returned.
        new SearchItemDataExt(quickSearchItem).setIgnoreCaseFlag();
        return quickSearchItem;
    }

    /**
     * Any field name KatData does not know counts as invalid, whether KatData reports it by a
     * negative index or by throwing IllegalArgumentException.
     */
    protected boolean isValidProjectField(String fieldName) {
        try {
            int index = KatData.findKatField(fieldName);
            return index >= 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Returns false for a null name or a null array, otherwise true if any field's database name
     * equals dbName. Every element must be non-null, since each one is dereferenced.
     */
    protected boolean isLagoField(String dbName, ILagoField... lagoFields) {

        if (dbName == null || lagoFields == null) {
            return false;
        }

        return Arrays.stream(lagoFields) //
                .anyMatch(lagoField -> lagoField.getDBFieldName().equals(dbName));
    }

    /**
     * Same matching as isLagoField, but returns the name of the first field that matches. A null
     * argument or no match gives "", never null.
     */
    protected String getLagoName(String dbFieldName, ILagoField... lagoFields) {

        if (dbFieldName == null || lagoFields == null) {
            return "";
        }

        Optional<ILagoField> optLagoField = Arrays.stream(lagoFields) //
                .filter(lagoField -> lagoField.getDBFieldName().equals(dbFieldName)) //
                .findFirst();

        if (optLagoField.isPresent()) {
            return optLagoField.get().getName();
        }
        return "";
    }

    /**
     * The provider gets the column ids in the order held by structuredDataInfo.
     */
    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), this.locale);
    }

    @Override
    public int getRowKeyLength() {
        return 1;
    }

    /**
     * Parses the row's key string with StringTools.stringToIntArray; getRowKeyLength declares that
     * one int is expected.
     */
    @Override
    public int[] getRowKey(StructuredDataTO rowData) {
        return StringTools.stringToIntArray(rowData.getKey());
    }

    /**
     * Inverse of getKeyRowFromKeyObject: parses a serialized DataSetEntryKey string back into a
     * catalog key.
     */
    public static KatKeyObj getKeyObjectFromRowKey(String rowKey) {
        return DataSetEntryKey.fromString(rowKey, KatKeyObj.class);
    }

    /**
     * Wraps the catalog key int in a DataSetEntryKey and serializes it; convert2TO stores this
     * string as each row's key.
     */
    public String getKeyRowFromKeyObject(int katKey) {
        return new DataSetEntryKey(new KatKeyObj(katKey)).serialize();
    }

    /**
     * Queries catalog keys filtered and ordered by the given column, keeps only those the user may
     * access, and converts each loaded catalog into a row. The variant maps passed to convert2TO
     * are empty here, so these rows get no variant keys and an empty visible-variants string. On a
     * ComoException the error is logged and the rows built so far are returned.
     */
    @Override
    public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
        // tableColumn belongs to this loader, and convert2TO writes whatever was set last.
        this.tableColumn = ProjectTableColumn.getEnum(sortColumnId);
        short sortColumn = translateEnum(tableColumn);

        List<StructuredDataTO> structuredDataTOs = new ArrayList<StructuredDataTO>();
        try {
            ListMap<KatKeyObj, KavKeyObj> allOrFilteredVariantsToCats = new ListMap<KatKeyObj, KavKeyObj>();
            ListMap<KatKeyObj, KavKeyObj> allVisibleVariantsToCats = new ListMap<KatKeyObj, KavKeyObj>();
            // The query already sorts by sortColumn, and only the key set of the returned map is
            // used after this.
            ListMap<KatKeyObj, KavKeyObj> filteredCatalogs = getFilteredCatalogs(sortColumn);
            KatKeyObj[] katkeys = filteredCatalogs.keySet().toArray(new KatKeyObj[filteredCatalogs.size()]);
            // Keys the user may not access are removed before loading, so the row count can be
            // lower than the query's hit count.
            katkeys = this.rightsChecker.getAccessibleKats(katkeys);
            // load kats
            KatData[] katDatas = getCatalogs(katkeys);

            // load ktos
            CatalogTO[] catalogTOs = null;
            // ProjectFieldAccessor gets its own cursor, separate from the one getCatalogs used.
            try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                catalogTOs = new ProjectFieldAccessor(sqlAccess, accessor, locale, katDatas).getDataTOs();
            }

            // catalogTOs[i] is paired with katDatas[i] by position, so the accessor must return
            // one TO per catalog in the same order.
            if (catalogTOs != null) {
                for (int i = 0; i < katDatas.length; i++) {
                    structuredDataTOs.add(convert2TO(allOrFilteredVariantsToCats, katDatas[i], catalogTOs[i], allVisibleVariantsToCats));
                }
            }
        } catch (ComoException e) {
            // Logged and not rethrown, so callers can get an empty or partial iterator instead of
            // an exception.
            Logger.APPLICATION.error(e);
        }

        return structuredDataTOs.iterator();
    }

    /**
     * Loads rows for the given entry keys, using the first key part of each as the catalog key.
     * Unlike preloadRowDatas, it fills every row's variant keys with all of the catalog's variants
     * and its visible variants with the rights-filtered ones.
     */
    @Override
    public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
        List<KatKeyObj> katkeys = new ArrayList<KatKeyObj>();
        for (IEntryKey entryKey : entryKeys) {
            katkeys.add(new KatKeyObj(entryKey.getKeyPart(0)));
        }

        List<StructuredDataTO> structuredDataTOs = new ArrayList<StructuredDataTO>();
        try {
            // Variants are loaded for all requested keys before the rights filter below; rows are
            // built only for accessible catalogs, so the extra entries go unused.
            ListMap<KatKeyObj, KavKeyObj> allOrFilteredVariantsToCats = getAllCatalogVariantsOfCats(null, katkeys);
            ListMap<KatKeyObj, KavKeyObj> allVisibleVariantsToCats = getVisibleCatalogVariantsOfCats(katkeys);

            KatKeyObj[] katkeysArr = katkeys.toArray(new KatKeyObj[katkeys.size()]);
            // Catalogs the user may not access are dropped here, so the result can hold fewer rows
            // than entryKeys, in the order DataSetLoader.loadSorted returns.
            katkeysArr = this.rightsChecker.getAccessibleKats(katkeysArr);
            KatData[] kats = getCatalogs(katkeysArr);

            // load ktos
            CatalogTO[] datas = null;
            // As in preloadRowDatas, datas[i] must match kats[i] by position.
            try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                datas = new ProjectFieldAccessor(sqlAccess, accessor, locale, kats).getDataTOs();
            }

            if (datas != null) {
                for (int i = 0; i < kats.length; i++) {
                    structuredDataTOs.add(convert2TO(allOrFilteredVariantsToCats, kats[i], datas[i], allVisibleVariantsToCats));
                }
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }

        return structuredDataTOs;
    }

    /**
     * Loads the catalog data sets for the keys through DataSetLoader.loadSorted, using one cursor
     * that is closed before returning.
     */
    private KatData[] getCatalogs(KatKeyObj[] catKeys) throws ComoException {
        KatData[] kats = null;
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            kats = new DataSetLoader(sqlAccess).loadSorted(catKeys, KatData.class);
        }
        return kats;
    }

    /**
     * Runs the project filter query and returns catalog keys mapped to variant keys. A set katKey
     * takes precedence over the last-opened list; with neither, null is passed and no catalog
     * restriction applies.
     */
    protected ListMap<KatKeyObj, KavKeyObj> getFilteredCatalogs(short sortColumn) throws ComoException {
        SortItemData orderField = new SortItemData();
        orderField.setField(sortColumn);

        KatKeyObj[] katKeys = null;

        // An empty last-opened list is treated the same as none.
        if (this.lastOpenedCatalogs != null && !this.lastOpenedCatalogs.isEmpty()) {
            katKeys = this.lastOpenedCatalogs.toArray(new KatKeyObj[this.lastOpenedCatalogs.size()]);
        }

        SearchItemData[] filterItems = getQSFilterItems();

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // The factory gets an empty search array while the quick search items go to getKeys.
            // Each rights flag is negated, so a user who may administrate projects gets false for
            // both of the first two flags. The cursor is closed after getKeys returns.
            return FilterFactory.getProjectFilter(new SearchItemData[] {}, sqlAccess)//
                    .getKeys(//
                            this.catalogType.getCatalogTypeDataKey(), //
                            this.getClusterKeys(), //
                            (this.katKey != null) ? new KatKeyObj[] { this.katKey } : katKeys, //
                            this.getSeasonKeys(), //
                            this.getCurrentUserKey(), //
                            !rightsChecker.mayAdministrateProjects(), !rightsChecker.mayAdministrateProjects(), //
                            !rightsChecker.maySeeArchivedCatalogs(), !rightsChecker.maySeeDoneCatalogs(), //
                            filterItems, //
                            new SortItemData[] { orderField });
        }
    }

    /**
     * Maps a table column to the short sort field code used by getFilteredCatalogs. Example:
     * Userfield3 gives 19 and ValidFrom gives 27.
     */
    private static short translateEnum(ProjectTableColumn tableColumn) {
        switch (tableColumn) {
            case DefaultTemplate:
                return 6;

            case DefaultVariant:
                return 5;

            case MainWorkPlan:
                return 7;

            case ProjectName:
                return 8;

            case Status:
                return 12;

            case Season:
                return 3;

            case ValidFrom:
                return 27;

            case ValidTo:
                return 30;

            case DateOfLastModification:
                return 29;

            case ImportName:
                return 16;

            case Userfield1:
                return 17;

            case Userfield2:
                return 18;

            case Userfield3:
                return 19;

            case Userfield4:
                return 20;

            case Userfield5:
                return 21;

            case Userfield6:
                return 22;

            case Userfield7:
                return 23;

            case Userfield8:
                return 24;

            case Userfield9:
                return 25;

            case Userfield10:
                return 26;
        }

        // Any enum constant not listed above sorts by field code 1.
        return 1;
    }

    /**
     * Turns one loaded catalog and its TO into a table row. The row key is the serialized catalog
     * key, the TO is attached after its variant keys, master-catalog flag and visible-variant list
     * are set, and there is one cell string per visible column.
     */
    private StructuredDataTO convert2TO(ListMap<KatKeyObj, KavKeyObj> allOrFilteredVariantsToCats, KatData data, CatalogTO kData, ListMap<KatKeyObj, KavKeyObj> allVisibleVariantsToCats) {
        StructuredDataTO to = new StructuredDataTO();
        int katKey = data.getKatkeyi();
        to.setKey(getKeyRowFromKeyObject(katKey));

        List<KavKeyObj> kavKeys = new ArrayList<KavKeyObj>();
        // Keys are matched by their int value, and only the first matching entry's variants are
        // taken.
        for (KatKeyObj key : allOrFilteredVariantsToCats.keySet()) {
            if (key.getKatkeyi() == katKey) {
                kavKeys.addAll(allOrFilteredVariantsToCats.get(key));
                break;
            }
        }
        if (!kavKeys.isEmpty()) {
            int[] kavs = new int[kavKeys.size()];
            for (int i = 0; i < kavKeys.size(); i++) {
                kavs[i] = kavKeys.get(i).getKavkeyi();
            }

            kData.setVariantKeys(kavs);
        }
        // The catalog that the catalog type names as its own catalog is flagged as the master
        // catalog.
        if (this.catalogType.getCatalogTypeData().getKtykatkeyi() == katKey) {
            kData.setIsMasterCatalog(true);
        }

        List<KavKeyObj> visibleVariants = new ArrayList<KavKeyObj>();
        for (KatKeyObj key : allVisibleVariantsToCats.keySet()) {
            if (key.getKatkeyi() == katKey) {
                visibleVariants.addAll(allVisibleVariantsToCats.get(key));
                break;
            }
        }
        // Builds a comma-separated list. Example: variants 4 and 7 give "4,7," and the trim below
        // turns it into "4,7"; no variants give "".
        String csl = "";
        for (int i = 0; i < visibleVariants.size(); i++)
            csl += visibleVariants.get(i).getKavkeyi() + ",";
        if (csl.length() > 0) {
            csl = csl.substring(0, csl.length() - 1);
        }
        kData.setVisibleVariants(csl);

        to.setAttachment(kData);

        // Cells follow the cached getVisibleColumns order, which is the list before
        // getStructuredDataInfo drops columns for undefined fields.
        ProjectTableColumn[] values = getVisibleColumns();

        String[] columnData = new String[values.length];

        // Dates come from the KatData record, formatted for the loader's locale, while most other
        // cells are taken from the CatalogTO text. A column not handled by the switch leaves its
        // cell null.
        for (int i = 0; i < columnData.length; i++) {

            switch (values[i]) {
                case DefaultTemplate -> columnData[i] = kData.getDefTemplate();
                case DefaultVariant -> columnData[i] = kData.getDefVariant();
                case MainWorkPlan -> columnData[i] = kData.getMainWorkPlan();
                case ProjectName -> columnData[i] = kData.getName();
                case Status -> columnData[i] = kData.getStatus();
                case Season -> columnData[i] = kData.getSeason();
                case ValidFrom -> columnData[i] = formatter.datetimeToString(data.getKatvfrd(), true);
                case ValidTo -> columnData[i] = formatter.datetimeToString(data.getKatvtod(), true);
                case DateOfLastModification -> columnData[i] = formatter.dateToString(data.getKatdlad());
                case ImportName -> columnData[i] = data.getKatinac();
                case Userfield1 -> columnData[i] = kData.getUserField1();
                case Userfield2 -> columnData[i] = kData.getUserField2();
                case Userfield3 -> columnData[i] = kData.getUserField3();
                case Userfield4 -> columnData[i] = kData.getUserField4();
                case Userfield5 -> columnData[i] = kData.getUserField5();
                case Userfield6 -> columnData[i] = kData.getUserField6();
                case Userfield7 -> columnData[i] = kData.getUserField7();
                case Userfield8 -> columnData[i] = kData.getUserField8();
                case Userfield9 -> columnData[i] = kData.getUserField9();
                case Userfield10 -> columnData[i] = kData.getUserField10();
            }
        }

        to.setColumnData(columnData);

        // Null until preloadRowDatas has run, and then no sort column is set on the row.
        if (this.tableColumn != null) {
            to.setSortColumn(this.tableColumn.name());
        }

        return to;
    }

    /**
     * Defaults to the ProjectName column with false as the second SortKey argument, and keeps that
     * default so later calls return the same object.
     */
    @Override
    public IDataLoader.SortKey getInitialSorting() {
        if (this.sortKey == null) {
            this.sortKey = new IDataLoader.SortKey(ProjectTableColumn.ProjectName.getId(), false);
        }

        return this.sortKey;
    }

    @Override
    public void setInitialSorting(IDataLoader.SortKey sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * Returns null for every column and direction, so this loader supplies no value comparator.
     */
    @Override
    public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
        return null;
    }


    /**
     * Builds the column list once and caches it: nine standard columns in a fixed order, then the
     * userfield columns for the catalog type. A ComoException is rethrown unchecked and leaves the
     * cache empty, so the next call tries again.
     */
    protected ProjectTableColumn[] getVisibleColumns() {
        try {
            // On later calls the cached array is returned, so the constructor's call fixes the
            // columns for the loader's lifetime.
            if (visibleColumns != null)
                return visibleColumns;

            List<ProjectTableColumn> visible = new ArrayList<ProjectTableColumn>();

            // standard columns
            visible.add(ProjectTableColumn.ProjectName);
            // The nine standard columns come first, in this order, followed by any userfield
            // columns; MainWorkPlan is not among them.
            visible.add(ProjectTableColumn.ImportName);
            visible.add(ProjectTableColumn.Season);
            visible.add(ProjectTableColumn.Status);
            visible.add(ProjectTableColumn.DefaultVariant);
            visible.add(ProjectTableColumn.DefaultTemplate);
            visible.add(ProjectTableColumn.ValidFrom);
            visible.add(ProjectTableColumn.ValidTo);
            visible.add(ProjectTableColumn.DateOfLastModification);

            // used userfields
            UserfieldAdminLocalizedLfc loader = new UserfieldAdminLocalizedLfc(this.cursorFactory, this.accessor, this.locale, this.rightsChecker,
                    new KtyKeyObj(this.tableInitTO.getCatalogTypeKey()), new KatData());
            // Userfields are those configured for the catalog type; the empty KatData passed to
            // the loader ties it to no particular catalog.
            List<UserfieldDescriptor> list = loader.getUserfields(this.tableInitTO.getCatalogTypeKey());
            for (UserfieldDescriptor adminTO : list) {
                for (ProjectTableColumn col : ProjectTableColumn.USERFIELDS) {
                    // A userfield column is added when a descriptor with a used data type has the
                    // column's field index. Columns appear in descriptor order, then in USERFIELDS
                    // order.
                    if (adminTO.datatype != FieldTypesEnum.FIELDTYPE_UNUSED.value && adminTO.dbFieldIndex == col.getFieldIndex())
                        visible.add(col);
                }
            }

            // The cache is assigned only after the whole list is built, so a failure above never
            // leaves a half-built array.
            visibleColumns = visible.toArray(new ProjectTableColumn[visible.size()]);
            return visibleColumns;
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Builds a catalog-to-variants map in one of two modes. With catalogs non-null, every variant
     * of each catalog is loaded with one shared cursor. With catalogs null, katToKavs must be
     * non-null; its variant lists are copied, and only catalogs with a null or empty list are
     * loaded, each with its own cursor.
     */
    private ListMap<KatKeyObj, KavKeyObj> getAllCatalogVariantsOfCats(ListMap<KatKeyObj, KavKeyObj> katToKavs, List<KatKeyObj> catalogs) {
        ListMap<KatKeyObj, KavKeyObj> result = new ListMap<KatKeyObj, KavKeyObj>();
        try {
            // rows as key
            if (catalogs == null) {
                // Each key of the given map gets an entry in the result, even when the database
                // returns no variants for it.
                for (KatKeyObj key : katToKavs.keySet()) {
                    ArrayList<KavKeyObj> kavKeys = new ArrayList<KavKeyObj>();

                    List<KavKeyObj> kavs = katToKavs.get(key);
                    // Given variants are used as they are, with no database call for that catalog.
                    if (kavs != null && !kavs.isEmpty())
                        kavKeys.addAll(kavs);
                    else {
                        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                            kavKeys.addAll(Arrays.asList(CatalogVariantLoader.getAllKavKeys(sqlAccess, key)));
                        }
                    }
                    result.addAll(key, kavKeys);
                }
            } else {
                // loadRowDatas calls this mode with katToKavs null.
                try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                    for (KatKeyObj key : catalogs) {
                        ArrayList<KavKeyObj> kavKeys = new ArrayList<KavKeyObj>();
                        kavKeys.addAll(Arrays.asList(CatalogVariantLoader.getAllKavKeys(sqlAccess, key)));
                        result.addAll(key, kavKeys);
                    }
                }
            }

            return result;
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Maps each catalog key to the variant keys that CatalogVariantsLoader returns for it, using
     * the loader's rights checker. All catalogs share one cursor, and a ComoException is rethrown
     * unchecked.
     */
    private ListMap<KatKeyObj, KavKeyObj> getVisibleCatalogVariantsOfCats(List<KatKeyObj> katkeys) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // rows as key
            CatalogVariantsLoader kavLoader = new CatalogVariantsLoader(sqlAccess, this.accessor, this.locale, this.rightsChecker);
            ListMap<KatKeyObj, KavKeyObj> result = new ListMap<KatKeyObj, KavKeyObj>();
            for (KatKeyObj key : katkeys) {
                result.addAll(key, Arrays.asList(kavLoader.getKavKeys(key)));
            }
            return result;
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Returns the same rights checker the constructor took from the master accessor.
     */
    public RightsChecker getRightsChecker() {
        return this.rightsChecker;
    }
}
