/*
 * Builds the rows of an admin history table for roles and for user-to-role assignments, filters
 * them and sorts them. On the first preload after construction or after clearCachedData,
 * buildAndCacheLoadedTableData loads all role data through the admin history provider. It turns
 * the role history entries and assignment history entries into HistoryDataRow objects, keyed by a
 * running sequence number in an ordered cache. Each preloadRowDatas(SortKey) call then applies the
 * action and period predicates to the cache and sorts with the comparator picked by the current
 * sortKey. loadCompleteRowDatas resolves keys against that same cache, so it only sees rows built
 * by an earlier preload.
 */
package com.drasalor.lago.views.admin.history.userroles;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.model.datasets.BrzhData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.RolhData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.views.admin.history.AdminHistoryDataProvider;
import com.drasalor.lago.views.admin.history.AdminHistoryRowAccessor;
import com.drasalor.lago.views.admin.history.AdminHistoryRowDataAccessor;
import com.drasalor.lago.views.admin.history.HistoryDataRow;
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

public class UserRolesHistoryTableService
    extends AbstractStructuredTableDataLoader<HistoryDataRow> implements IDataLoader<HistoryDataRow>, IFilterable, IReloadable {

  protected final Locale locale;
  protected final CMCursorFactory cursorFactory;
  protected final IAdminHistoryDataProvider dataProvider;

  protected final IBasicDataLoader.IRowAccessor<HistoryDataRow> rowAccessor;
  protected final IStructuredSelectPropertyData.IRowDataAccessor<HistoryDataRow> rowDataAccessor;
  protected final HistoryViewDataLoader dataLoader;
  protected final List<String> userNames;

  /**
   * Insertion-ordered map from the sequence number as a string ("0", "1", ...) to its row; it is
   * filled only when empty and emptied only by clearCachedData.
   */
  protected final Map<String, HistoryDataRow> cache;
  /**
   * Both filters must be set for any row to pass the filter in preloadRowDatas; while either is
   * null, the result is an empty list.
   */
  protected Predicate<ActionType> actionFilter;
  protected Predicate<Date> periodOfTimeFilter;
  /**
   * Keys of the cache entries that passed both filters in the latest preloadRowDatas call; it is
   * cleared at the start of each call.
   */
  protected final List<String> filteredRowDataIds;
  protected SortKey sortKey;

  /**
   * The locale, cursor factory and data loader are checked with SafeGuard.notNull, but userNames
   * is stored as given. The default sort is the change date column, descending.
   */
  public UserRolesHistoryTableService(Locale locale, CMCursorFactory cursorFactory, HistoryViewDataLoader dataLoader, List<String> userNames) {
    super();
    SafeGuard.notNull(locale);
    this.locale = locale;
    SafeGuard.notNull(cursorFactory);
    this.cursorFactory = cursorFactory;
    SafeGuard.notNull(dataLoader);
    this.dataLoader = dataLoader;
    this.dataProvider = new AdminHistoryDataProvider(cursorFactory);

    this.rowAccessor = new AdminHistoryRowAccessor(locale);
    this.rowDataAccessor = new AdminHistoryRowDataAccessor(locale);

    this.userNames = userNames;
    this.cache = new LinkedHashMap<>();
    this.filteredRowDataIds = new ArrayList<>();
    this.sortKey = new SortKey(AdminHistoryColumn.CHANGED_AT.getId(), true);
  }

  @Override
  public IBasicDataLoader.IRowAccessor<HistoryDataRow> getRowAccessor() {
    return this.rowAccessor;
  }

  @Override
  public int getRowKeyLength() {
    return 0;
  }

  @Override
  public int[] getRowKey(HistoryDataRow rowData) {
    return new int[0];
  }

  @Override
  public List<String> preloadRowDatas(SortKey sortKey) {

    // Clearing first means the list holds only the outcome of this call, not hits left over from
    // an earlier filter.
    this.filteredRowDataIds.clear();

    // The cache is built lazily, so changing filters or sorting reuses the loaded rows without
    // reloading; only clearCachedData forces a reload.
    if (this.cache.isEmpty()) {
      this.buildAndCacheLoadedTableData();
    }
    // apply filtering and store in filteredRowDataIds
    for (Map.Entry<String, HistoryDataRow> entry : this.cache.entrySet()) {
      HistoryDataRow userHistory = entry.getValue();

      // A row passes only if its action, mapped from the change action id, satisfies actionFilter
      // and its change date satisfies periodOfTimeFilter.
      if (this.actionFilter != null && this.actionFilter.test(ActionType.getActionType(userHistory.getData().getChangeActionId().value))
          && this.periodOfTimeFilter != null && this.periodOfTimeFilter.test(userHistory.getData().getChangeDate())) {
        this.filteredRowDataIds.add(entry.getKey());
      }
    }

    List<HistoryDataRow> dataRows = this.filteredRowDataIds.stream().map(this.cache::get).collect(Collectors.toList());
    // The comparator is derived from this.sortKey, which setInitialSorting may have replaced; the
    // sortKey argument of this method is not consulted.
    dataRows.sort(this.getComparator());
    return dataRows.stream().map(HistoryDataRow::getRealKey).toList();
  }

  @Override
  public List<String> preloadChildren(String rowKey) {
    return Collections.emptyList();
  }

  @Override
  public List<HistoryDataRow> loadCompleteRowDatas(List<String> rowKeys) {
    if (rowKeys == null || rowKeys.isEmpty()) {
      return Collections.emptyList();
    }

    // Each key is looked up in the cache as is; a key with no cached row yields a null element in
    // the result, since Collectors.toList accepts nulls.
    return rowKeys.stream().map(this.cache::get).collect(Collectors.toList());
  }

  @Override
  public List<HistoryDataRow> loadRowDatas(List<IEntryKey> achKeys) {
    return Collections.emptyList();
  }

  @Override
  public void setInvalidRowDatas(List<String> rowKeys) { /* nothing to do */ }

  @Override
  public StructuredDataInfo getStructuredDataInfo() {
    return new StructuredDataInfo(locale,
        List.of(AdminHistoryColumn.values()),
        false);
  }

  @Override
  public IColumnValueProvider<HistoryDataRow> getColumnValueProvider() {
    return null;
  }

  @Override
  public Iterator<HistoryDataRow> preloadRowDatas(String sortColumnId) {
    return new ArrayList<HistoryDataRow>().iterator();
  }

  @Override
  public SortKey getInitialSorting() {
    return this.sortKey;
  }

  @Override
  public void setInitialSorting(SortKey sortKey) {
    // The new key takes effect at the next preloadRowDatas call, which rebuilds the comparator
    // from it.
    this.sortKey = sortKey;
  }

  @Override
  public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
    // Uses natural String order whatever column or direction is requested.
    return new Comparator<>() {
      @Override
      public int compare(String o1, String o2) {
        return o1.compareTo(o2);
      }};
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

  @Override
  public void clearCachedData() {
    // After this, the next preloadRowDatas call rebuilds every row from the data loader, and the
    // sequence keys start again at "0".
    this.cache.clear();
  }

  protected void buildAndCacheLoadedTableData() {
    // This local HistoryViewDataProvider shadows the field of the same name; the field
    // (this.dataProvider) does the loading below, while the local one supplies the row builder.
    HistoryViewDataProvider dataProvider = this.dataLoader.getHistoryViewDataProvider();
    List<RolKeyObj> rolKeys = this.dataLoader.getRolKeys();
    Map<RolKeyObj, RolData> rolDataMap = new LinkedHashMap<>();
    Map<RolKeyObj, List<RolhData>> rolhDatas = new LinkedHashMap<>();
    Map<RolKeyObj, List<BrzhData>> brzhDatas = new LinkedHashMap<>();
    // The three loads depend on each other: history entries and assignment history are both read
    // from the role data map loaded first.
    try {
      rolDataMap = this.dataProvider.loadAllRoleData(rolKeys);
      rolhDatas = this.dataProvider.loadAllRoleHistoryEntries(rolDataMap);
      brzhDatas = this.dataProvider.loadAllUserToRoleHistoryAssignmentsFromRoleData(rolDataMap);
    } catch (ComoException ce) {
      Logger.APPLICATION.error(ce);
      throw new RuntimeException(ce);
    }
    // Numbering runs across all roles rather than restarting per role. For example, if role A
    // yields two history rows and one assignment row, they get keys "0", "1", "2", and role B's
    // first row gets "3".
    long sequenceNum = 0;
    // Roles are visited in the key order of the map returned by loadAllRoleData; within each role,
    // role history rows come before assignment rows. This insertion order is what the cache keeps.
    for (RolKeyObj rolKey: rolDataMap.keySet()) {
      List<DataRow> rolHistoryDataRows = dataProvider.getRowDataBuilder().buildDataRows(rolhDatas.get(rolKey), LagoDbObjType.DBOBJTYPE_ROL);
      List<DataRow> brzHistoryDataRows = dataProvider.getRowDataBuilder().buildDataRows(brzhDatas.get(rolKey), LagoDbObjType.DBOBJTYPE_BRZ);
      List<DataRow> dataRows = new ArrayList<>();
      dataRows.addAll(rolHistoryDataRows);
      dataRows.addAll(brzHistoryDataRows);
      for (DataRow dataRow: dataRows) {
        HistoryDataRow userHistory = new HistoryDataRow(sequenceNum, dataRow, true, this.locale);
        this.cache.put(String.valueOf(sequenceNum), userHistory);
        sequenceNum++;
      }
    }
  }


  @Override
  public void setActionFilter(Predicate<ActionType> actionFilter) {
    // Stored only; it is applied at the next preloadRowDatas call, without reloading data.
    this.actionFilter = actionFilter;
  }

  @Override
  public void setPriodOfTimeFilter(Predicate<Date> periodOfTimeFilter) {
    // Like the action filter, this is applied at the next preloadRowDatas call and must be
    // non-null for any row to pass.
    this.periodOfTimeFilter = periodOfTimeFilter;
  }

  protected Comparator<HistoryDataRow> getComparator() {
    String columnId = this.sortKey.columnId;
    boolean descending = this.sortKey.descending;
    // The column id is resolved with Enum.valueOf, so it has to match an AdminHistoryColumn
    // constant name exactly, or an IllegalArgumentException is thrown.
    var column = AdminHistoryColumn.valueOf(columnId);

    // Each case orders by one HistoryDataRow value in natural order, and descending reverses the
    // whole comparator. The change date case compares getData().getChangeDate(), so with the
    // default sort key the newest change comes first.
    return switch(column) {
      case OBJECT_NAME -> descending ? Comparator.comparing(HistoryDataRow::getObjectName, (h1, h2) -> h1.compareTo(h2)).reversed() : Comparator.comparing(HistoryDataRow::getObjectName,
          (h1, h2) -> h1.compareTo(h2));
      case ACTIVITY -> descending ? Comparator.comparing(HistoryDataRow::getAction, (h1, h2) -> h1.compareTo(h2)).reversed() : Comparator.comparing(HistoryDataRow::getAction,
          (h1, h2) -> h1.compareTo(h2));
      case CHANGED_AT -> descending ? Comparator.comparing(HistoryDataRow::getData, (h1, h2) -> h1.getChangeDate().compareTo(h2.getChangeDate())).reversed()
          : Comparator.comparing(HistoryDataRow::getData, (h1, h2) -> h1.getChangeDate().compareTo(h2.getChangeDate()));
      case CHANGED_BY -> descending ? Comparator.comparing(HistoryDataRow::getChangedBy, (h1, h2) -> h1.compareTo(h2)).reversed() : Comparator.comparing(HistoryDataRow::getChangedBy,
          (h1, h2) -> h1.compareTo(h2));
      case NAME_OF_APP -> descending ? Comparator.comparing(HistoryDataRow::getNameOfApplication, (h1, h2) -> h1.compareTo(h2)).reversed()
          : Comparator.comparing(HistoryDataRow::getNameOfApplication, (h1, h2) -> h1.compareTo(h2));
      case OLD_VALUE -> descending ? Comparator.comparing(HistoryDataRow::getOldValue, (h1, h2) -> h1.compareTo(h2)).reversed() : Comparator.comparing(HistoryDataRow::getOldValue,
          (h1, h2) -> h1.compareTo(h2));
      case NEW_VALUE -> descending ? Comparator.comparing(HistoryDataRow::getNewValue, (h1, h2) -> h1.compareTo(h2)).reversed() : Comparator.comparing(HistoryDataRow::getNewValue,
          (h1, h2) -> h1.compareTo(h2));
      case CHANGED_FIELD -> descending ? Comparator.comparing(HistoryDataRow::getChangedField, (h1, h2) -> h1.compareTo(h2)).reversed()
          : Comparator.comparing(HistoryDataRow::getChangedField, (h1, h2) -> h1.compareTo(h2));
      case CHANGED_ASSIGNMENT -> descending ? Comparator.comparing(HistoryDataRow::getChangedAssignment, (h1, h2) -> h1.compareTo(h2)).reversed()
          : Comparator.comparing(HistoryDataRow::getChangedAssignment, (h1, h2) -> h1.compareTo(h2));
      default -> null;
    };
  }

  @Override
  public int getTotalNumberOfPreload() {
    // Delegates to the IDataLoader default; the inherited abstract loader's version is not used.
    return IDataLoader.super.getTotalNumberOfPreload();
  }
}
