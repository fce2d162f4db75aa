/*
 * Serves the rows of a user history table from an in-memory cache. On the first preload, while the
 * cache is empty, it reads each user's record along with its history and assignment histories. The
 * row data builders turn these into DataRow lists, each user's rows are sorted by change date, and
 * they are stored as HistoryDataRow objects under running sequence-number keys. Every preload then
 * filters the cache with the action and period predicates, sorts the rows that pass with the
 * comparator for the current sort key and returns their keys. clearCachedData forces a rebuild on
 * the next preload.
 */
package com.drasalor.lago.views.admin.history.user;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.model.datasets.BazhData;
import com.drasalor.lago.model.datasets.BczhData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BnuhData;
import com.drasalor.lago.model.datasets.BrzhData;
import com.drasalor.lago.model.datasets.ObzhData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.views.admin.history.AdminHistoryDataProvider;
import com.drasalor.lago.views.admin.history.AdminHistoryRowAccessor;
import com.drasalor.lago.views.admin.history.AdminHistoryRowDataAccessor;
import com.drasalor.lago.views.admin.history.HistoryDataRow;
import com.drasalor.lago.views.admin.history.builder.UserHistoryRowDataBuilder;
import com.drasalor.lago.views.admin.history.builder.UserToClusterAssignmentRowDataBuilder;
import com.drasalor.lago.views.admin.history.builder.UserToObjectAssignmentRowDataBuilder;
import com.drasalor.lago.views.admin.history.builder.UserToRoleAssignmentRowDataBuilder;
import com.drasalor.lago.views.admin.history.builder.UserToWorkgroupAssignmentRowDataBulder;
import com.drasalor.lago.views.admin.history.enums.ActionType;
import com.drasalor.lago.views.admin.history.enums.AdminHistoryColumn;
import com.drasalor.lago.views.admin.history.interfaces.IAdminHistoryDataProvider;
import com.drasalor.lago.views.admin.history.interfaces.IFilterable;
import com.drasalor.lago.views.admin.history.interfaces.IReloadable;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.historyview.DataRow;
import com.drasalor.webservices.common.lfc.historyview.HistoryViewDataLoader;
import com.drasalor.webservices.common.lfc.historyview.HistoryViewDataProvider;
import com.drasalor.webservices.common.lfc.structureddata.AbstractStructuredTableDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Several IDataLoader methods below return fixed empty, zero or null values. The cached rows are
 * served through preloadRowDatas(SortKey) and loadCompleteRowDatas.
 */
@SuppressWarnings("deprecation")
public class UserHistoryTableService extends AbstractStructuredTableDataLoader<HistoryDataRow> implements IDataLoader<HistoryDataRow>, IFilterable, IReloadable {

    /**
     * The row accessors, row builders and column metadata all use this one locale, so rendered
     * values share one language and format.
     */
    protected final Locale locale;

    protected final CMCursorFactory cursorFactory;
    /**
     * Built in the constructor over the cursor factory; it supplies the raw datasets for each
     * cache build.
     */
    protected final IAdminHistoryDataProvider dataProvider;

    protected final IBasicDataLoader.IRowAccessor<HistoryDataRow> rowAccessor;
    protected final IStructuredSelectPropertyData.IRowDataAccessor<HistoryDataRow> rowDataAccessor;
    /**
     * Supplies the user keys to load, and the HistoryViewDataProvider whose row data builder turns
     * datasets into DataRows.
     */
    protected final HistoryViewDataLoader dataLoader;
    protected final List<String> userNames;

    /**
     * Cache zur Speicherung der Benutzerhistoriendaten.
     */
    protected final Map<String, HistoryDataRow> cache;

    /**
     * preloadRowDatas keeps a row only when both predicates are set and both accept it. While
     * either one is null, the result is empty.
     */
    protected Predicate<ActionType> actionFilter;
    protected Predicate<Date> periodOfTimeFilter;

    /**
     * Liste, die die IDs der gefilterten Zeilendaten enthält.
     */
    protected final List<String> filteredRowDataIds;
    /**
     * Definiert die initiale Sortierung der Webtable.
     */
    protected SortKey sortKey;

    public UserHistoryTableService(Locale locale, CMCursorFactory cursorFactory, HistoryViewDataLoader dataLoader,
            List<String> userNames) {
        super();
        SafeGuard.notNull(locale);
        this.locale = locale;
        SafeGuard.notNull(cursorFactory);
        this.cursorFactory = cursorFactory;
        this.dataProvider = new AdminHistoryDataProvider(this.cursorFactory);
        this.rowDataAccessor = new AdminHistoryRowDataAccessor(this.locale);
        this.userNames = userNames;
        SafeGuard.notNull(dataLoader);
        this.dataLoader = dataLoader;
        this.rowAccessor = new AdminHistoryRowAccessor(this.locale);
        // A LinkedHashMap keeps insertion order, so iterating the cache goes by user order and
        // then by change date within each user.
        this.cache = new LinkedHashMap<>();
        this.filteredRowDataIds = new ArrayList<>();
        this.sortKey = new SortKey(AdminHistoryColumn.CHANGED_AT.getId(), true);
    }

    public Locale getLocale() {
        return locale;
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        // Column metadata lists every AdminHistoryColumn in declaration order.
        return new StructuredDataInfo(locale, List.of(AdminHistoryColumn.values()), false);
    }

    @Override
    public IBasicDataLoader.IRowAccessor<HistoryDataRow> getRowAccessor() {
        return rowAccessor;
    }

    /**
     * Rebuilds the filtered id list on each call. It fills the cache if it is empty, keeps the ids
     * of rows that pass both filters, maps them back to rows, sorts them with getComparator (which
     * reads the sortKey field) and returns each row's real key. Example: if 2 of 5 cached rows
     * pass both predicates, 2 keys come back in sort order.
     */
    @Override
    public List<String> preloadRowDatas(SortKey sortKey) {

        // Cleared first so that ids kept under earlier filters do not carry over into this call.
        filteredRowDataIds.clear();
        // Lade die realen Daten aus der LAGO-Datenbank nur, wenn der Cache
        // leer ist.
        if (cache.isEmpty()) {
            buildAndCacheLoadedTableData();
        }
        // Filtere bei jedem Zugriff den Cache auf die Rohdaten.
        for (Map.Entry<String, HistoryDataRow> entry : cache.entrySet()) {
            HistoryDataRow userHistory = entry.getValue();
            // The row's change action id is converted to an ActionType before the test. A null
            // predicate makes the condition false, so the row is dropped.
            if (actionFilter != null
                    && actionFilter.test(ActionType.getActionType(userHistory.getData().getChangeActionId().value))
                    && periodOfTimeFilter != null && periodOfTimeFilter.test(userHistory.getData().getChangeDate())) {
                filteredRowDataIds.add(entry.getKey());
            }
        }

        // This list follows cache insertion order until the sort below reorders it.
        List<HistoryDataRow> dataRows = filteredRowDataIds
                .stream()
                .map(cache::get)
                .collect(Collectors.toList());

        // List.sort is stable, so rows that compare equal keep their cache order: by user, then by
        // change date.
        dataRows.sort(getComparator());

        return dataRows.stream()
                .map(HistoryDataRow::getRealKey)
                .toList();
    }

    // Diese Implementation konvertiert die LAGO-Datasets zunächst in DataRow Objekte.
    protected void buildAndCacheLoadedTableData() {

        // This local dataProvider is the loader's HistoryViewDataProvider and hides the field of
        // the same name; the field is reached as this.dataProvider below.
        HistoryViewDataProvider dataProvider = this.dataLoader.getHistoryViewDataProvider();
        // These keys drive both the database reads and the per-user loop, so users enter the cache
        // in the order of this list.
        List<BnuKeyObj> bnuKeys = this.dataLoader.getBnuKeys();

        Map<BnuKeyObj, BnuData> bnuDataMap = new LinkedHashMap<>();
        Map<BnuKeyObj, List<BnuhData>> bnuhDatas = new LinkedHashMap<>();

        Map<BnuKeyObj, List<BrzhData>> brzhDatas = new LinkedHashMap<>();
        Map<BnuKeyObj, List<BazhData>> bazhDatas = new LinkedHashMap<>();
        Map<BnuKeyObj, List<ObzhData>> obzhDatas = new LinkedHashMap<>();
        Map<BnuKeyObj, List<BczhData>> bczhDatas = new LinkedHashMap<>();

        try {
            // User records must load first, because each history call below takes the resulting
            // map and not the raw keys.
            bnuDataMap = this.dataProvider.loadAllUserData(bnuKeys);
            bnuhDatas = this.dataProvider.loadAllUserHistoryEntries(bnuDataMap);

            brzhDatas = this.dataProvider.loadAllUserToRoleHistoryAssignmentsFromUserData(bnuDataMap);

            bazhDatas = this.dataProvider.loadAllUserWorkgroupHistoryAssignments(bnuDataMap);
            obzhDatas = this.dataProvider.loadAllUserToObjectHistoryAssignments(bnuDataMap);
            bczhDatas = this.dataProvider.loadAllUserToClusterHistoryAssignments(bnuDataMap);
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            throw new RuntimeException(ce);
        }

        // The sequence number runs across all users, so keys are unique in the whole cache.
        // Example: user A with 3 rows gets keys 0 to 2, and user B's first row gets key 3.
        long sequenceNum = 0;

        for (BnuKeyObj bnuKey : bnuKeys) {

            // Each history type is converted with its own LagoDbObjType tag.
            List<DataRow> bnuHistoryDataRows = dataProvider.getRowDataBuilder().buildDataRows(bnuhDatas.get(bnuKey),
                    LagoDbObjType.DBOBJTYPE_BNU);

            List<DataRow> brzHistoryDataRows = dataProvider.getRowDataBuilder().buildDataRows(brzhDatas.get(bnuKey),
                    LagoDbObjType.DBOBJTYPE_BRZ);

            List<DataRow> bazHistoryDataRows = dataProvider.getRowDataBuilder().buildDataRows(bazhDatas.get(bnuKey),
                    LagoDbObjType.DBOBJTYPE_BAZ);

            List<DataRow> obzHistoryDataRows = dataProvider.getRowDataBuilder().buildDataRows(obzhDatas.get(bnuKey),
                    LagoDbObjType.DBOBJTYPE_OBZ);

            List<DataRow> bczHistoryDataRows = dataProvider.getRowDataBuilder().buildDataRows(bczhDatas.get(bnuKey),
                    LagoDbObjType.DBOBJTYPE_BCZ);

            // In a second pass per type, a type-specific builder created with the service locale
            // turns the generic DataRows into display rows.
            List<DataRow> bnuDataRows = new UserHistoryRowDataBuilder(this.locale).buildRowData(bnuHistoryDataRows);
            List<DataRow> brzDataRows = new UserToRoleAssignmentRowDataBuilder(this.locale)
                    .buildRowData(brzHistoryDataRows);
            List<DataRow> bazDataRows = new UserToWorkgroupAssignmentRowDataBulder(this.locale)
                    .buildRowData(bazHistoryDataRows);
            List<DataRow> obzDataRows = new UserToObjectAssignmentRowDataBuilder(this.locale)
                    .buildRowData(obzHistoryDataRows);
            List<DataRow> bczDataRows = new UserToClusterAssignmentRowDataBuilder(this.locale)
                    .buildRowData(bczHistoryDataRows);

            // The rows of all five kinds are merged so that one user's entries can be sorted
            // together by date.
            List<DataRow> dataRows = new ArrayList<>();
            dataRows.addAll(bnuDataRows);
            dataRows.addAll(brzDataRows);
            dataRows.addAll(bazDataRows);
            dataRows.addAll(obzDataRows);
            dataRows.addAll(bczDataRows);

            // Internes Sortieren nach Datum
            dataRows.sort((d1, d2) -> d1.getChangeDate().compareTo(d2.getChangeDate()));

            // Alle Zeilendatenobjekte werden in ein HistoryDataRow-Objekt gespeichert und im Cache abgelegt.
            for (DataRow dataRow : dataRows) {
                // The sequence number is passed to the row and also used, as a string, as its
                // cache key. Because rows are sorted by ascending date within each user, key order
                // follows that date order.
                HistoryDataRow userHistory = new HistoryDataRow(sequenceNum, dataRow, false, locale);
                cache.put(String.valueOf(sequenceNum), userHistory);
                sequenceNum++;
            }
        }
    }

    /**
     * Ruft die IDs aller Spalten der Tabelle ab.
     * 
     * @return Eine Liste von Spalten-IDs.
     */
    protected List<String> getColumnIds() {
        // The ids follow enum declaration order.
        return List
                .of(AdminHistoryColumn.values())
                .stream()
                .map(AdminHistoryColumn::getId)
                .collect(Collectors.toList());
    }

    /**
     * History rows have no children, so any key gets an empty list.
     */
    @Override
    public List<String> preloadChildren(String rowKey) {
        return Collections.emptyList();
    }

    @Override
    public List<HistoryDataRow> loadCompleteRowDatas(List<String> rowKeys) {
        // Keys that are not in the cache become null entries in the result, since Map.get returns
        // null for them. A null or empty key list returns an immutable empty list.
        if (rowKeys != null && !rowKeys.isEmpty()) {
            return rowKeys
                    .stream()
                    .map(cache::get)
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    @Override
    public void setInvalidRowDatas(List<String> rowKeys) {
        return;
    }

    @Override
    public IColumnValueProvider<HistoryDataRow> getColumnValueProvider() {
        return null;
    }

    @Override
    public int getRowKeyLength() {
        return 0;
    }

    @Override
    public int[] getRowKey(HistoryDataRow rowData) {
        return null;
    }

    @Override
    public Iterator<HistoryDataRow> preloadRowDatas(String sortColumnId) {
        return Collections.emptyIterator();
    }

    @Override
    public List<HistoryDataRow> loadRowDatas(List<IEntryKey> entryKeys) {
        return Collections.emptyList();
    }

    /**
     * Returns the field itself, so the order preloadRowDatas applies follows the last
     * setInitialSorting call.
     */
    @Override
    public SortKey getInitialSorting() {
        return this.sortKey;
    }

    @Override
    public void setInitialSorting(SortKey sortKey) {
        // Takes effect on the next preloadRowDatas call, which reads this field through
        // getComparator; the cached data is not reloaded.
        this.sortKey = sortKey;
    }

    @Override
    public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
        // Orders values with String.compareTo, which is case-sensitive, so "Z" sorts before "a".
        return new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }

        };
    }

    @Override
    public String getRealKey(String rowKey) {
        return "";
    }

    @Override
    public String getRowKey(String realKey) {
        return "";
    }

    @Override
    public IStructuredSelectPropertyData.IRowDataAccessor<HistoryDataRow> getRowDataAccessor() {
        return this.rowDataAccessor;
    }

    /**
     * Only stored here; it is applied on the next preloadRowDatas call.
     */
    @Override
    public void setActionFilter(Predicate<ActionType> actionFilter) {
        this.actionFilter = actionFilter;
    }

    @Override
    public void setPriodOfTimeFilter(Predicate<Date> periodOfTimeFilter) {
        this.periodOfTimeFilter = periodOfTimeFilter;
    }

    @Override
    public void clearCachedData() {
        // Emptying the cache makes the next preloadRowDatas load from the database again; that
        // call also rebuilds the filtered id list.
        this.cache.clear();
    }

    /**
     * Builds a comparator on the column named by the sortKey field. Each case compares one string
     * getter with String.compareTo, and reversed() flips that order when descending is true.
     * CHANGED_AT compares the underlying change dates instead of formatted text, so its order is
     * chronological whatever the locale format.
     */
    protected Comparator<HistoryDataRow> getComparator() {

        String columnId = this.sortKey.columnId;
        boolean descending = this.sortKey.descending;
        // valueOf matches enum constant names and throws IllegalArgumentException for any other
        // string, so the sort key's columnId must be a constant name.
        AdminHistoryColumn column = AdminHistoryColumn.valueOf(columnId);

        switch (column) {

            case OBJECT_NAME:
                return descending
                        ? Comparator.comparing(HistoryDataRow::getObjectName, (h1, h2) -> h1.compareTo(h2)).reversed()
                        : Comparator.comparing(HistoryDataRow::getObjectName, (h1, h2) -> h1.compareTo(h2));

            case ACTIVITY:
                return descending
                        ? Comparator.comparing(HistoryDataRow::getAction, (h1, h2) -> h1.compareTo(h2)).reversed()
                        : Comparator.comparing(HistoryDataRow::getAction, (h1, h2) -> h1.compareTo(h2));

            case CHANGED_AT:
                return descending
                        ? Comparator.comparing(HistoryDataRow::getData, (h1, h2) -> h1.getChangeDate().compareTo(h2.getChangeDate())).reversed()
                        : Comparator.comparing(HistoryDataRow::getData, (h1, h2) -> h1.getChangeDate().compareTo(h2.getChangeDate()));

            case CHANGED_BY:
                return descending
                        ? Comparator.comparing(HistoryDataRow::getChangedBy, (h1, h2) -> h1.compareTo(h2)).reversed()
                        : Comparator.comparing(HistoryDataRow::getChangedBy, (h1, h2) -> h1.compareTo(h2));

            case NAME_OF_APP:
                return descending
                        ? Comparator.comparing(HistoryDataRow::getNameOfApplication, (h1, h2) -> h1.compareTo(h2)).reversed()
                        : Comparator.comparing(HistoryDataRow::getNameOfApplication, (h1, h2) -> h1.compareTo(h2));

            case OLD_VALUE:
                return descending
                        ? Comparator.comparing(HistoryDataRow::getOldValue, (h1, h2) -> h1.compareTo(h2)).reversed()
                        : Comparator.comparing(HistoryDataRow::getOldValue, (h1, h2) -> h1.compareTo(h2));

            case NEW_VALUE:
                return descending
                        ? Comparator.comparing(HistoryDataRow::getNewValue, (h1, h2) -> h1.compareTo(h2)).reversed()
                        : Comparator.comparing(HistoryDataRow::getNewValue, (h1, h2) -> h1.compareTo(h2));

            case CHANGED_FIELD:
                return descending
                        ? Comparator.comparing(HistoryDataRow::getChangedField, (h1, h2) -> h1.compareTo(h2)).reversed()
                        : Comparator.comparing(HistoryDataRow::getChangedField, (h1, h2) -> h1.compareTo(h2));

            case CHANGED_ASSIGNMENT:
                return descending
                        ? Comparator.comparing(HistoryDataRow::getChangedAssignment, (h1, h2) -> h1.compareTo(h2)).reversed()
                        : Comparator.comparing(HistoryDataRow::getChangedAssignment, (h1, h2) -> h1.compareTo(h2));

            default:
                return null;
        }

    }

    /**
     * Calls IDataLoader's default explicitly, which passes over any version inherited from
     * AbstractStructuredTableDataLoader.
     */
    @Override
    public int getTotalNumberOfPreload() {
        return IDataLoader.super.getTotalNumberOfPreload();
    }

}
