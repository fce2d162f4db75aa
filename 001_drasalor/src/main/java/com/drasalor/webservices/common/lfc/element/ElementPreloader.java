/*
 * Preloads a sorted list of element keys for one request into a temp directory made for that
 * request, and returns how many elements were found. Each public entry point first builds an array
 * of SearchfilterData key pairs. The pairs come from one of three places: an ElementFilter query
 * by element type or catalog, a caller-supplied key list, or the group membership records of each
 * variant. Every path then funnels into fetchElementsImpl. That method loads each element's
 * ProData, builds one typed sort field per entry and hands all entries to StartSort with a
 * comparator. The group path also replaces a static PpzData list that getGroupMembers exposes.
 */
package com.drasalor.webservices.common.lfc.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.group.EleGroupLoader;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.PpzKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.EleSortItemDataExt;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.webservices.common.lfc.accessors.element.EleFieldsMapper;
import com.drasalor.webservices.common.lfc.accessors.element.ElementFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.project.ProjectFieldAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.elementtype.ElementTypeFieldAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryNullComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryStandardComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.DateField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.DoubleField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FloatField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.LongField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.ShortField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.StringField;
import com.drasalor.webservices.common.lfc.filtersort.sort.StartSort;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ElementPreloader {

    /**
     * Shared by ElementFilter, EleGroupLoader and both fetchElementsImpl variants; both variants
     * call endSelect on it in their finally blocks.
     */
    private final SQLAccess acc;
    /**
     * Supplies the user's temp directory for getPreloadDirectoryImpl and the locale for
     * EntryStandardComparator.
     */
    private final IMasterAccessor masterAccessor;

    private final boolean isDbSort = true;

    /**
     * Built once from the same SQLAccess and used by fetchElementsImpl to load one ProData per
     * key; fetchElementsByGroup creates its own local loader instead of using this one.
     */
    private final DataSetLoader loader;

    public ElementPreloader(SQLAccess sqlAccess, IMasterAccessor masterAccessor) {
        this.acc = sqlAccess;
        this.masterAccessor = masterAccessor;
        this.loader = new DataSetLoader(sqlAccess);
    }

    /**
     * Unlike the catalog and group entry points, this one does not replace a null variants array,
     * so variants must be non-null here because fetchElements reads variants.length.
     */
    public int preloadElementsByElementType(int requestUID, int elementTypeKey, int catalogKey, int[] variants, boolean incudeDeletedEle, ElementTableRowFieldsEnum sortField, boolean descending) throws ComoException {
        String path = null;
        int totalArticles = 0;
        // The temp directory is created before any query, so a directory failure ends the call
        // with a ComoException and no database work.
        path = getPreloadDirectoryImpl(requestUID);
        totalArticles = fetchElements(path, elementTypeKey, catalogKey, variants, incudeDeletedEle, sortField, descending);
        return totalArticles;
    }

    /**
     * @param sortField  enthält einen Wert aus ElementTableRowFieldsEnum
     * @param descending true, wenn absteigend sortiert werden soll
     * @return die Anzahl der gefundenen Artikel
     */
    public int preloadElementsByElementKeys(int requestUID, PairIntArrayTO elementKeys, ElementTableRowFieldsEnum sortField, boolean descending) throws ComoException {
        // No ElementFilter query runs on this path; every supplied key pair is loaded later, in
        // the order given, before sorting.
        String path = null;
        int totalJobs = 0;
        path = getPreloadDirectoryImpl(requestUID);

        // Keys in Strukt umpacken
        int[] prokeyis = elementKeys.getValues();
        // getValues and getValues2 are read as parallel arrays, and values2 must be at least as
        // long as values; e.g. values {10, 11} with values2 {1, 2} yields ProKeyObj(10,1) and
        // ProKeyObj(11,2).
        int[] prokavkeyis = elementKeys.getValues2();
        ProKeyObj[] elementKeysObjs = new ProKeyObj[prokeyis.length];

        for (int i = 0; i < elementKeysObjs.length; i++) {
            int prokey = prokeyis[i];
            int prokavkey = prokavkeyis[i];

            ProKeyObj proKey = new ProKeyObj(prokey, prokavkey);
            elementKeysObjs[i] = proKey;
        }
        totalJobs = fetchElementsByKey(path, elementKeysObjs, sortField, descending);
        return totalJobs;
    }

    /**
     * @param sortField  enthält einen Wert aus ElementTableRowFieldsEnum
     * @param descending true, wenn absteigend sortiert werden soll
     * @return die Anzahl der gefundenen Artikel
     */
    public int preloadElementsByCatalog(int requestUID, int catalogKey, int[] variants, boolean incudeDeletedEle, ElementTableRowFieldsEnum sortField, boolean descending) throws ComoException {
        String path = null;
        int totalJobs = 0;
        path = getPreloadDirectoryImpl(requestUID);
        // A null variants array becomes empty; fetchElements then passes null to getEleKeys
        // instead of a variant-key array.
        if (variants == null) {
            variants = new int[0];
        }
        totalJobs = fetchElements(path, catalogKey, variants, incudeDeletedEle, sortField, descending);
        return totalJobs;
    }

    /**
     * Lädt alle Artikel einer Elementgruppe.
     *
     * @param sortField  enthält einen Wert aus ElementTableRowFieldsEnum
     * @param descending true, wenn absteigend sortiert werden soll
     * @return die Anzahl der gefundenen Artikel
     */
    public int preloadElementsByEleGroup(int requestUID, int eleGroupKey, int[] variants, boolean incudeDeletedPro, ElementTableRowFieldsEnum sortField, boolean descending) throws ComoException {
        String path = null;
        int totalJobs = 0;
        path = getPreloadDirectoryImpl(requestUID);
        // A null variants array becomes empty, and because fetchElementsByGroup loops once per
        // variant, an empty array yields no group members and a returned count of 0.
        if (variants == null) {
            variants = new int[0];
        }
        totalJobs = fetchElementsByGroup(path, eleGroupKey, variants, incudeDeletedPro, sortField, descending);
        return totalJobs;
    }

    /**
     * Copies each ProKeyObj back into a SearchfilterData with key and kav key only; key2 is left
     * unset.
     */
    private int fetchElementsByKey(String path, ProKeyObj[] elementKeys, ElementTableRowFieldsEnum sortField, boolean descending) throws ComoException {

        SearchfilterData[] result = new SearchfilterData[elementKeys.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = new SearchfilterData();
            result[i].setKey(elementKeys[i].getProkeyi());
            result[i].setKavkey(elementKeys[i].getProkavkeyi());
        }

        // Three slots: element key, kav key and sort field. fetchElementsImpl reads only the last
        // slot, as the sort field type.
        Types.DbType[] returnDbTypes = new Types.DbType[3];
        returnDbTypes[0] = Types.DbType.LONG;
        returnDbTypes[1] = Types.DbType.LONG;
        // When the enum value has no sort field name, sorting falls back to the element key column
        // "prokeyi", and sortField is switched to EleSortKeyId to match.
        String fieldName = EleSortItemDataExt.getSortFieldName((short) sortField.value);
        if (fieldName == null) {
            fieldName = "prokeyi";
            sortField = ElementTableRowFieldsEnum.EleSortKeyId;
        }
        // The sort field type comes from ProData's column metadata, so it matches the value
        // fetchEntryFields later reads from each loaded ProData.
        int fieldIdx = ProData.findProField(fieldName);
        int fieldInfoType = ProData.getProFieldType(fieldIdx);
        returnDbTypes[2] = Types.DbType.valueOf(fieldInfoType);
        int count = fetchElementsImpl(result, returnDbTypes, path, sortField, descending);

        return count;
    }

    /**
     * fetch all elements of an element type
     */
    private int fetchElements(String path, int etyKey, int catalogKey, int[] variants, boolean incudeDeletedPro, ElementTableRowFieldsEnum sortField, boolean descending) throws ComoException {

        // hole Elementeschlüssel
        ElementFilter filter = new ElementFilter(this.acc);
        // Each variant int becomes one KavKeyObj; an empty array is passed to getEleKeys as null.
        KavKeyObj[] kavKeys = new KavKeyObj[variants.length];
        for (int i = 0; i < kavKeys.length; i++) {
            kavKeys[i] = new KavKeyObj(variants[i]);
        }
        // Restricts the query to the given element type through a literal clause; etyKey is an
        // int, so the text holds digits only, e.g. etyKey 42 gives " proetykeyi = 42 ".
        SearchItemData[] searchItems = new SearchItemData[]{SearchItemDataExt.create(" proetykeyi = " + etyKey + " ")};
        // No sort items are passed here; the final order comes only from the comparator in
        // fetchElementsImpl.
        SearchfilterData[] result = filter.getEleKeys(new KatKeyObj(catalogKey), kavKeys.length == 0 ? null : kavKeys, searchItems, false, null /* kein Sort */, false, false);
        Types.DbType[] returnDbTypes = new Types.DbType[3];
        returnDbTypes[0] = Types.DbType.LONG;
        returnDbTypes[1] = Types.DbType.LONG;
        String fieldName = EleSortItemDataExt.getSortFieldName((short) sortField.value);
        if (fieldName == null) {
            fieldName = "prokeyi";
            sortField = ElementTableRowFieldsEnum.EleSortKeyId;
        }
        int fieldIdx = ProData.findProField(fieldName);
        int fieldInfoType = ProData.getProFieldType(fieldIdx);
        returnDbTypes[2] = Types.DbType.valueOf(fieldInfoType);
        int count = fetchElementsImpl(result, returnDbTypes, path, sortField, descending);

        return count;
    }

    private int fetchElements(String path, int catalogKey, int[] variants, boolean incudeDeletedPro, ElementTableRowFieldsEnum sortField, boolean descending) throws ComoException {

        // hole Elementeschlüssel
        ElementFilter filter = new ElementFilter(this.acc);
        KavKeyObj[] kavKeys = new KavKeyObj[variants.length];
        for (int i = 0; i < kavKeys.length; i++) {
            kavKeys[i] = new KavKeyObj(variants[i]);
        }
        // The sort item uses sortProFieldId, not value; fetchElementsImpl still re-sorts with
        // EntryStandardComparator, because useDBSort returns false.
        SortItemData sortItem = new SortItemData();
        sortItem.setField(sortField.sortProFieldId);
        SortItemData[] sortItems = new SortItemData[]{sortItem};
        // An empty search item array means no filter clause beyond catalog and variants.
        SearchfilterData[] result = filter.getEleKeys(new KatKeyObj(catalogKey), (kavKeys.length == 0) ? null : kavKeys, new SearchItemData[0], false, sortItems, false, false);
        Types.DbType[] returnDbTypes = new Types.DbType[3];
        returnDbTypes[0] = Types.DbType.LONG;
        returnDbTypes[1] = Types.DbType.LONG;
        String fieldName = EleSortItemDataExt.getSortFieldName((short) sortField.value);
        if (fieldName == null) {
            fieldName = "prokeyi";
            sortField = ElementTableRowFieldsEnum.EleSortKeyId;
        }
        int fieldIdx = ProData.findProField(fieldName);
        int fieldInfoType = ProData.getProFieldType(fieldIdx);
        returnDbTypes[2] = Types.DbType.valueOf(fieldInfoType);
        int count = fetchElementsImpl(result, returnDbTypes, path, sortField, descending);

        return count;
    }

    /**
     * Loads the members of one element group for each variant and stores each member's PpzEid in
     * key2, so entries can be sorted by group membership.
     */
    private int fetchElementsByGroup(String path, int eleGroup, int[] variants, boolean incudeDeletedPro, ElementTableRowFieldsEnum sortField, boolean descending) throws ComoException {

        // hole Elementeschlüssel
        KavKeyObj[] kavKeys = new KavKeyObj[variants.length];
        for (int i = 0; i < kavKeys.length; i++) {
            kavKeys[i] = new KavKeyObj(variants[i]);
        }
        EleGroupLoader grpLoader = new EleGroupLoader(this.acc);
        List<SearchfilterData> result = new ArrayList<>();
        List<SearchItemData> searchItemList = new ArrayList<>();
        // Fills the search item list with the application filter clause for the given flags; the
        // same array is reused for the getKeys call of every variant.
        ElementFilter.addAppFilterClause(searchItemList, true, true, false);
        SearchItemData[] searchItems = searchItemList.toArray(new SearchItemData[searchItemList.size()]);
        DataSetLoader loader = new DataSetLoader(acc);

        PpzKeyObj[] ppzKeys;
        // The static list is replaced at the start of each group preload. It is shared by all
        // instances, so getGroupMembers returns the members of the latest group preload run by any
        // instance.
        groupMembers = new ArrayList<>();
        // Members are appended variant by variant, in the order of the variants array; a member
        // found under two variants appears twice in both result and groupMembers.
        for (int v : variants) {
            ppzKeys = grpLoader.getKeys(new ProKeyObj(eleGroup, v), searchItems, null);
            PpzData[] ppzData = loader.loadAll(ppzKeys, PpzData.class);
            for (PpzData p : ppzData) {
                SearchfilterData s = new SearchfilterData();
                s.setKey(p.getPpzsubkeyi());
                s.setKavkey(p.getPpzkavkeyi());
                // key2 is what fetchElementsImpl reads when the sort field is "ppzeidi".
                s.setKey2(p.getPpzeidi()); // PpzEid als Gruppenzugehörigkeit
                result.add(s);
                groupMembers.add(p);
            }
        }

        Types.DbType[] returnDbTypes = new Types.DbType[3];

        returnDbTypes[0] = Types.DbType.LONG;
        returnDbTypes[1] = Types.DbType.LONG;

        String fieldName = EleSortItemDataExt.getSortFieldName((short) sortField.value);
        if (fieldName == null) {
            fieldName = "prokeyi";
            sortField = ElementTableRowFieldsEnum.EleSortKeyId;
        }

        // Only names starting with "pro" are looked up in ProData, and "ppzeidi" is LONG; any
        // other name leaves slot 2 null, which then becomes the entry creator's field type.
        if (fieldName.startsWith("pro")) {
            int fieldIdx = ProData.findProField(fieldName);
            int fieldInfoType = ProData.getProFieldType(fieldIdx);
            returnDbTypes[2] = Types.DbType.valueOf(fieldInfoType);
        } else if (fieldName.equals("ppzeidi")) {
            returnDbTypes[2] = Types.DbType.LONG;
        }


        // The count is the number of group member rows across all variants, duplicates included.
        int count = fetchElementsImpl(result.toArray(new SearchfilterData[result.size()]), returnDbTypes, path, sortField, descending);

        return count;
    }

    /**
     * Lädt die Artikel aus result in ihrer natürlichen Reihenfolge, erzeugt aber schon die Sortierfelder. Anschliessend wird die StartSort Klasse benutzt, um schnell zu sortieren.
     */
    private int fetchElementsImpl(SearchfilterData[] result, Types.DbType[] returnDbTypes, String path, ElementTableRowFieldsEnum sortFieldId, boolean descending) throws ComoException {
        // useDBSort always returns false here, so EntryStandardComparator is always chosen.
        boolean isDBSort = useDBSort(sortFieldId);
        Types.DbType[] additionFieldDbType = new Types.DbType[1];
        // The length check keeps an empty returnDbTypes from indexing position -1; in that case
        // the single type slot stays null.
        if (returnDbTypes.length > 0) {
            additionFieldDbType[0] = returnDbTypes[returnDbTypes.length - 1]; // typ des Sortierfelds
        }
        ElementEntryCreator elementEntryCreator = new ElementEntryCreator(additionFieldDbType);
        // 5000 only presizes the list; more entries simply grow it.
        List<Entry> entries = new ArrayList<>(5000);
        Comparator<Entry> comparator = null;
        if (!isDBSort) {
            comparator = new EntryStandardComparator(descending, masterAccessor.getLocale()); // nur der Comparator darf die Sortierfelder lesen!
        } else {
            comparator = new EntryNullComparator();
        }

        // Entries are collected in memory first, then passed to StartSort in one addEntries call,
        // then sorted.
        StartSort startSort = new StartSort(path, false, elementEntryCreator, comparator); // keine SQLVerbindung
        int count = 0;
        try {

            int key = 0;
            int kavKey = 0;
            IEntryField<?>[] fields = null;
            Entry entry = null;
            // count is incremented before the load, so it equals result.length whenever the loop
            // finishes without an exception.
            for (SearchfilterData r : result) {
                count++;

                key = r.getKey();
                kavKey = r.getKavkey();

                // One database load per key pair, through the shared field loader.
                ProData proData = (ProData) loader.load(new ProKeyObj(key, kavKey));

                // One sort field per entry; if the name neither starts with "pro" nor equals
                // "ppzeidi", the slot stays null.
                fields = new IEntryField<?>[1];
                Types.DbType sortFieldType = Types.DbType.LONG;
                // The name is recomputed per row. After the first null fallback, sortFieldId is
                // EleSortKeyId, so later rows resolve directly to "prokeyi".
                String fieldName = EleSortItemDataExt.getSortFieldName((short) sortFieldId.value);
                if (fieldName == null) {
                    fieldName = "prokeyi";
                    sortFieldId = ElementTableRowFieldsEnum.EleSortKeyId;
                }
                if (fieldName.startsWith("pro")) {
                    int fieldIdx = ProData.findProField(fieldName);
                    int fieldInfoType = ProData.getProFieldType(fieldIdx);
                    sortFieldType = Types.DbType.valueOf(fieldInfoType);

                    // Any failure while reading the value is replaced by LongField(0), so one
                    // unreadable column does not abort the whole preload.
                    try {
                        fields[0] = fetchEntryFields(sortFieldType, proData, fieldIdx);
                    } catch (Exception e) {
                        fields[0] = new LongField(0l);
                    }
                }
                // zusaetzlich sortieren nach Gruppenzugehörigkeit/PpzEid
                else if (fieldName.equals("ppzeidi")) {
                    try {
                        // The sort value is the PpzEid that fetchElementsByGroup stored in key2.
                        IEntryField<?> entryField = FieldTools.createEmptyEntryField(Types.DbType.LONG);
                        ((LongField) entryField).setValue(Long.valueOf(r.getKey2()));
                        fields[0] = entryField;
                    } catch (Exception e) {
                        fields[0] = new LongField(0l);
                    }
                }

                entry = elementEntryCreator.createInstance(key, kavKey, fields);

                entries.add(entry);
            }
            // addEntries is skipped for an empty list, but sort still runs.
            if (entries.size() > 0) {
                startSort.addEntries(entries.toArray(new Entry[entries.size()]));
            }
            startSort.sort();
        } catch (Exception e) {
            // Every exception from the loop is wrapped, including a ComoException from loading,
            // then logged and rethrown.
            ComoException ex = new ComoException("Not possible to load elements", ErrorType.UNDEFINED, e);
            Logger.APPLICATION.error(ex);
            throw ex;
        } finally {
            // endSelect runs on success and on failure.
            acc.endSelect();
        }

        return count;
    }

    /**
     * Creates an empty entry field of the given type, then fills it from the column with the
     * getter that matches that type. For example, STRING calls getString and sets a StringField. A
     * type outside the handled list returns the field unfilled, and a null from
     * createEmptyEntryField is returned as null.
     */
    private static IEntryField<?> fetchEntryFields(Types.DbType fieldType, AbstractDataSet dataSet, int columnIdx) throws ComoException {
        IEntryField<?> entryField = null;
        entryField = FieldTools.createEmptyEntryField(fieldType); //overtake the type
        if (entryField != null) {
            String sortFieldRes = null;
            long longSortFieldRes = 0;
            // STRING and WSTRING share StringField, and DATE, DATETIME and TIME share DateField;
            // each cast depends on createEmptyEntryField returning the matching field class.
            if (fieldType.equals(Types.DbType.STRING) || fieldType.equals(Types.DbType.WSTRING)) {
                sortFieldRes = dataSet.getString(columnIdx);
                ((StringField) entryField).setValue(sortFieldRes);
            } else if (fieldType.equals(Types.DbType.LONG)) {
                longSortFieldRes = dataSet.getLongField(columnIdx);
                ((LongField) entryField).setValue(Long.valueOf(longSortFieldRes));
            } else if (fieldType.equals(Types.DbType.SHORT)) {
                short sortFieldRes2 = dataSet.getShortField(columnIdx);
                ((ShortField) entryField).setValue(Short.valueOf(sortFieldRes2));
            } else if (fieldType.equals(Types.DbType.FLOAT)) {
                float sortFieldRes3 = dataSet.getFloatField(columnIdx);
                ((FloatField) entryField).setValue(Float.valueOf(sortFieldRes3));
            } else if (fieldType.equals(Types.DbType.DOUBLE)) {
                double sortFieldRes4 = dataSet.getDoubleField(columnIdx);
                ((DoubleField) entryField).setValue(Double.valueOf(sortFieldRes4));
            } else if (fieldType.equals(Types.DbType.DATE) || fieldType.equals(Types.DbType.DATETIME) || fieldType.equals(Types.DbType.TIME)) {
                Date sortFieldRes5 = dataSet.getDateField(columnIdx);
                ((DateField) entryField).setValue(sortFieldRes5);
            }
        }
        return entryField;
    }

    /**
     * Lädt die Artikel über das SQL-Kommando cmd in ihrer natürlichen Reihenfolge, erzeugt aber schon die Sortierfelder. Anschliessend wird die StartSort Klasse benutzt, um schnell zu sortieren.
     */
    private int fetchElementsImpl(String cmd, Types.DbType[] returnDbTypes, String path, ElementTableRowFieldsEnum sortFieldId, boolean descending) throws ComoException {
        // Same flow as the array variant, but the keys come from running cmd: column 0 is the key,
        // column 1 the kav key and column 2 onward the sort field.
        boolean isDBSort = useDBSort(sortFieldId);
        Types.DbType[] additionFieldDbType = new Types.DbType[1];
        // There is no length check here, so returnDbTypes must not be empty.
        additionFieldDbType[0] = returnDbTypes[returnDbTypes.length - 1]; // typ des Sortierfelds
        ElementEntryCreator elementEntryCreator = new ElementEntryCreator(additionFieldDbType);
        List<Entry> entries = new ArrayList<>(5000);
        Comparator<Entry> comparator = null;
        if (!isDBSort) {
            comparator = new EntryStandardComparator(descending, masterAccessor.getLocale()); // nur der Comparator darf die Sortierfelder lesen!
        } else {
            comparator = new EntryNullComparator();
        }
        StartSort startSort = new StartSort(path, false, elementEntryCreator, comparator); // keine SQLVerbindung
        acc.compile(cmd);
        acc.execute();
        int count = 0;
        try {
            int key = 0;
            int kavKey = 0;
            IEntryField<?>[] fields = null;
            Entry entry = null;
            while (acc.fetch()) {
                count++;
                key = acc.getLongValue(0);
                kavKey = acc.getLongValue(1);
                // Reads the sort field from column 2, using the single type taken from the last
                // returnDbTypes slot.
                fields = FieldTools.fetchEntryFields(additionFieldDbType, acc, 2);
                entry = elementEntryCreator.createInstance(key, kavKey, fields);
                entries.add(entry);
            }
            if (entries.size() > 0) {
                startSort.addEntries(entries.toArray(new Entry[entries.size()]));
            }
            startSort.sort();
        } catch (Exception e) {
            ComoException ex = new ComoException("Not possible to load articles", ErrorType.UNDEFINED, e);
            Logger.APPLICATION.error(ex);
            throw ex;
        } finally {
            acc.endSelect();
        }
        return count;
    }

    // Die DB-Sortierung wird derzeit nicht genutzt, sortiert wird immer über den Comparator.
    private boolean useDBSort(ElementTableRowFieldsEnum sortFieldId) {
        return false;
    }

    /**
     * Creates a temp directory under the user's temp directory, named from requestUID and
     * "All_elements"; any failure is wrapped in a ComoException and logged.
     */
    private String getPreloadDirectoryImpl(int requestUID) throws ComoException {
        String path = null;
        try {
            path = LoaderTools.createTempDirectory(masterAccessor.getUserTempDirectory(), requestUID, "All_elements");
        } catch (Exception e) {
            ComoException ex = new ComoException("Not possible to create a temp directory", ErrorType.UNDEFINED, e);
            Logger.APPLICATION.error(ex);
            throw ex;
        }
        return path;
    }

    /**
     * Builds one search item for searchField. It starts from table "pro" and the sort field name
     * of sortProFieldId; fillFields may then replace both with the mapped element, catalog or
     * element-type column.
     */
    private SearchItemData getSearchItemsForSearchstring(ElementTableRowFieldsEnum searchField, String value) {
        StringBuilder tableName = new StringBuilder("pro");
        int fieldNo = searchField.sortProFieldId;

        // getSortFieldName must return non-null here, because new StringBuilder(null) throws a
        // NullPointerException.
        StringBuilder fieldName = new StringBuilder(EleSortItemDataExt.getSortFieldName((short) fieldNo));
        fillFields(tableName, fieldName, searchField);
        SearchItemData sItem = SearchItemDataExt.create(tableName.toString(), fieldName.toString(), (short) 2, value, 1);
        return sItem;
    }

    /**
     * Tries the element, catalog and element-type mappings in that order; the first non-empty one
     * sets both builders from its first id. If none match, the builders keep their incoming
     * contents.
     */
    private void fillFields(StringBuilder tableName, StringBuilder fieldName, ElementTableRowFieldsEnum searchField) {
        ElementTableRowFieldsEnum[] field = new ElementTableRowFieldsEnum[]{searchField};
        ElementFieldAccessor.EleFieldId[] proField = EleFieldsMapper.getElementFieldIds(field);
        ProjectFieldAccessor.CatFieldId[] catField = EleFieldsMapper.getCatalogFieldIds(field);
        ElementTypeFieldAccessor.EtyFieldId[] etyField = EleFieldsMapper.getEtyFieldIds(field);

        if (proField != null && proField.length > 0) {
            tableName.setLength(0);
            tableName.append("pro");
            int proFieldIdx = proField[0].idx;
            fieldName.setLength(0);
            fieldName.append(ProData.getProFieldName(proFieldIdx));
        } else if (catField != null && catField.length > 0) {
            tableName.setLength(0);
            tableName.append("kat");
            int katFieldIdx = catField[0].idx;
            fieldName.setLength(0);
            fieldName.append(KatData.getKatFieldName(katFieldIdx));
        } else if (etyField != null && etyField.length > 0) {
            tableName.setLength(0);
            tableName.append("ety");
            int etyFieldIdx = etyField[0].idx;
            fieldName.setLength(0);
            fieldName.append(EtyData.getEtyFieldName(etyFieldIdx));
        }
    }

    /**
     * Static, so shared across all instances; null until the first group preload runs.
     */
    private static List<PpzData> groupMembers;

    /**
     * Returns the list itself, not a copy, or null if no group preload has run.
     */
    public static List<PpzData> getGroupMembers() {
        return groupMembers;
    }
}
