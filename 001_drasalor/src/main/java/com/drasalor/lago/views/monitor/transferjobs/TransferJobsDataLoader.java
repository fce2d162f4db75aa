/*
 * Feeds the transfer-job monitor table in two phases: a preload that fetches the ordered keys of
 * all matching jobs, then page loads that fetch full rows for given keys. preloadRowDatas resets
 * all state and asks the preloader for entries sorted by the chosen column and the current
 * direction. It can narrow those entries to the configured job keys, and it records their keys in
 * order. loadRowDatas then serves rows from a per-instance cache. It fetches missing rows, plus a
 * read-ahead window taken from the preloaded key order, through the job loader and converts each
 * job into a StructuredDataTO with one value per column. setDescending only affects the next
 * preload.
 */
package com.drasalor.lago.views.monitor.transferjobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDescendingAscendingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.lfc.transferjob.ShowJobsTimeFrameEnum;
import com.drasalor.webservices.common.lfc.transferjob.TransferJobLoader;
import com.drasalor.webservices.common.lfc.transferjob.TransferJobPacker;
import com.drasalor.webservices.common.lfc.transferjob.TransferJobPreloader;
import com.drasalor.webservices.common.lfc.transferjob.TransferJobTableRowFieldsEnum;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

class TransferJobsDataLoader implements IDataLoader<StructuredDataTO>, IDescendingAscendingDataLoader {

  private final Locale locale;
  private final KtyKeyObj catalogType;
  private final boolean showFinishedJobs;
  private final boolean showPendingJobs;
  private final ShowJobsTimeFrameEnum timeFrame;
  private final RightsChecker rightsChecker;
  private final String lagoUser;
  private final CMCursorFactory cursorFactory;
  private final TransferJobPacker jobPacker;
  private final StructuredDataInfo structuredDataInfo;

  private final TransferJobColumnValueProvider columnValueProvider;

  private final TransferServerJobTypeEnum transferType;
  /**
   * Keys of the last preload in sort order; loadRowDatas uses a key's position here to choose its
   * read-ahead window.
   */
  private final List<IEntryKey> preloadedKeys = new ArrayList<>();
  /**
   * Fully converted rows keyed by job id, which is the first key part; emptied on every preload.
   */
  private final Map<Integer, StructuredDataTO> cache = new HashMap<>();
  /**
   * Null until getInitialSorting or setInitialSorting assigns it.
   */
  private SortKey sortKey;

  /**
   * Read only by the preload, so a change applies from the next preloadRowDatas call.
   */
  private boolean descending;

  /**
   * Optional restriction: when non-null and non-empty, only jobs whose id is in this list survive
   * the preload.
   */
  private final List<TsjKeyObj> transferJobKeys;

  // ---------------------------------------------------------------------------------------------

  /**
   * Constructor.
   */
  public TransferJobsDataLoader(
      final CMCursorFactory cursorFactory,
      final Locale locale,
      final RightsChecker rightsChecker,
      final String lagoUser,
      final KtyKeyObj catalogType,
      final boolean showFinishedJobs,
      final boolean showPendingJobs,
      final TransferServerJobTypeEnum transferType,
      final ShowJobsTimeFrameEnum timeFrame,
      final List<TsjKeyObj> transferJobKeys) {
    this.cursorFactory = cursorFactory;
    this.locale = locale;
    this.catalogType = catalogType;
    this.showFinishedJobs = showFinishedJobs;
    this.showPendingJobs = showPendingJobs;
    this.transferType = transferType;
    this.timeFrame = timeFrame;
    this.rightsChecker = rightsChecker;
    this.lagoUser = lagoUser;
    this.transferJobKeys = transferJobKeys;

    // Built once and reused by every fetch in loadRowDatas.
    jobPacker = new TransferJobPacker(this.cursorFactory, this.locale);
    structuredDataInfo = new StructuredDataInfo(
        this.locale,
        Arrays.asList(TransferJobField.values()),
        false);

    // Computes every column value in convert(TransferJobTO); getColumnValueProvider hands out a
    // different provider that works on already converted rows.
    columnValueProvider = new TransferJobColumnValueProvider(locale);
  }

// ---------------------------------------------------------------------------------------------

  /**
   * Interface IDescendingAscendingDataLoader.
   */
  @Override
public void setDescending(final boolean descending) {
    this.descending = descending;
  }

  // ---------------------------------------------------------------------------------------------

  @Override
public StructuredDataInfo getStructuredDataInfo() {
    return structuredDataInfo;
  }

  // ---------------------------------------------------------------------------------------------

  @Override
public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
    return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), locale);
  }

  // ---------------------------------------------------------------------------------------------

  @Override
public int getRowKeyLength() {
    return 1;
  }

  // ---------------------------------------------------------------------------------------------

  @Override
public int[] getRowKey(final StructuredDataTO rowData) {
    // The single key int is the job id stored as the row key string; a non-numeric key makes
    // parseInt throw NumberFormatException.
    return new int[] { Integer.parseInt(rowData.getKey()) };
  }

  // ---------------------------------------------------------------------------------------------

  @Override
public int getTotalNumberOfPreload() {
    return preloadedKeys.size();
  }

  // ---------------------------------------------------------------------------------------------

  @Override
public Iterator<StructuredDataTO> preloadRowDatas(final String sortColumnId) {
    return preloadRowDatasIntern(sortColumnId);
  }

  /**
   * Preload all keys.
   */
  private Iterator<StructuredDataTO> preloadRowDatasIntern(final String sortColumnId) {
    // Both collections are reset so rows and positions from an earlier sort or filter are not
    // reused.
    preloadedKeys.clear();
    cache.clear();

    try (var sqlAccess = cursorFactory.getCursor()) {
      var preloader = new TransferJobPreloader(sqlAccess, locale);
      // The sort column id is parsed as an int and resolved with TransferJobField.getEnum; its
      // sortJobFieldId then picks the row field the preloader sorts by.
      var column = TransferJobField.getEnum(Integer.parseInt(sortColumnId));
      var sortField = TransferJobTableRowFieldsEnum.getEnumBySortFieldId(column.sortJobFieldId);

      // A null transferType is passed on as null for both the config type and the job type.
      List<Entry> jobsEntrys = preloader.preloadTransferJobsEntrys(
          catalogType,
          transferType == null ? null : transferType.getTransferConfigType(),
          null,
          transferType,
          showFinishedJobs,
          showPendingJobs,
          showFinishedJobs,
          false,
          timeFrame,
          sortField, descending,
          rightsChecker,
          lagoUser);

      List<Integer> filter = (transferJobKeys != null && !transferJobKeys.isEmpty())
          ? transferJobKeys.stream().map(TsjKeyObj::getTsjkeyi).toList()
          : null;
      if (filter != null && !filter.isEmpty()) {
        // Each entry's first key part is the job id; with keys for jobs 7 and 9, for example, an
        // entry for job 8 is dropped.
        jobsEntrys = jobsEntrys.stream().filter(entry -> filter.contains(entry.getKey().getKeyPart(0)))
            .toList();
      }

      // Keys are recorded in the filtered, sorted order so their indices match the positions
      // loadRowDatas looks up.
      jobsEntrys.forEach(entry -> preloadedKeys.add(entry.getKey()));

      // Preloaded rows are light, holding only the sort column; full rows come later from
      // loadRowDatas. The stream maps an already fetched list, and convert makes no database call.
      return jobsEntrys.stream().map(je -> convert(je, column)).iterator();
    } catch (ComoException e) {
      // Database failures reach the caller as the unchecked ComoRuntimeException.
      throw new ComoRuntimeException(e);
    }
  }

  /// Convert an entry to a StructuredDataTO.
  private StructuredDataTO convert(Entry entry, TransferJobField column) {
    var columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(TransferJobField.values()));
    // The entry's first field carries the sort column value; every other column keeps whatever
    // createCheckedStructure initialises it to.
    columnStructure.setColumnValue(column, String.valueOf(entry.getField(0).getValue()));

    var retval = new StructuredDataTO();
    retval.setKey("" + entry.getKey().getKeyPart(0));
    retval.setColumnData(columnStructure.getColumnValues());

    return retval;
  }

  @Override
public List<StructuredDataTO> loadRowDatas(final List<IEntryKey> entryKeys) {
    return loadRowDatasIntern(entryKeys);
  }

  /**
   * Private method for loadRowDatas.
   */
  private List<StructuredDataTO> loadRowDatasIntern(final List<IEntryKey> entryKeys) {
    // Fast path: if every requested key is cached, the rows return in request order without
    // database access. An empty request also ends here, because 0 equals 0, so the get(0) below
    // never sees an empty list.
    var ret = entryKeys.stream()
        .map(entryKey -> cache.get(entryKey.getKeyPart(0)))
        .filter(Objects::nonNull)
        .toList();

    if (ret.size() == entryKeys.size()) {
      return ret;
    }

    // Search for the position of the first key
    final int index = preloadedKeys.indexOf(entryKeys.get(0));

    List<IEntryKey> entryStoreKeys;

    if (index >= 0) {
      // Create a list up to twice the requested size to buffer more data -
      // preload more into the store
      final int to = (preloadedKeys.size() > index + entryKeys.size() * 2)
          ? index + entryKeys.size() * 2
          : preloadedKeys.size() - 1;
      entryStoreKeys = new ArrayList<>(preloadedKeys.subList(index, to));

      // requested keys that are not in the preloaded range
      // need to be added
      final List<IEntryKey> notIn = entryKeys.stream().filter(
          entryKey -> !entryStoreKeys.contains(entryKey)).toList();

      if (!notIn.isEmpty()) {
        entryStoreKeys.addAll(notIn);
      }
    } else {
      // Without a preload position no read-ahead happens and only the requested keys are used.
      entryStoreKeys = entryKeys;

    }

    // load only the keys not yet in the cache
    var tsjKeys = entryStoreKeys.stream()
        .filter(entryKey -> cache.get(entryKey.getKeyPart(0)) == null)
        .map(entryKey -> new TsjKeyObj(entryKey.getKeyPart(0)))
        .toArray(TsjKeyObj[]::new);

    try (var sqlAccess = cursorFactory.getCursor()) {

      TransferJobTO[] jobs = TransferJobLoader.getTransferJobsImpl(
          sqlAccess,
          locale,
          tsjKeys,
          TransferJobTableRowFieldsEnum.values(),
          jobPacker);

      // Every fetched job is converted to a full row and cached under its job id, including
      // read-ahead rows that were not requested this time.
      ret = Stream.of(jobs).map(this::convert).toList();
      for (var item : ret) {
        cache.put(Integer.valueOf(item.getKey()), item);
      }

      // Results follow the order of entryKeys; a key for which no job was loaded yields a null
      // element.
      return entryKeys.stream().map(entryKey -> cache.get(entryKey.getKeyPart(0))).toList();
    } catch (ComoException e) {
      throw new ComoRuntimeException(e);
    }
  }

  /**
   * Convert a {@link TransferJobTO} to a {@link StructuredDataTO}.
   */
  private StructuredDataTO convert(TransferJobTO trj) {

    var columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(TransferJobField.values()));
    // Each TransferJobField column gets its value from the column value provider, looked up by the
    // column's id.
    for (var column : TransferJobField.values()) {
      columnStructure.setColumnValue(column, columnValueProvider.getValue(column.getId(), trj));
    }

    var retval = new StructuredDataTO();
    // The key is the job id as a decimal string, which getRowKey parses back.
    retval.setKey(Integer.toString(trj.getTransferJobId()));
    retval.setColumnData(columnStructure.getColumnValues());

    return retval;
  }

  @Override
public SortKey getInitialSorting() {
    // The default is created lazily and then kept: the TransferJobSortKeyId column, with false as
    // the second SortKey argument.
    if (sortKey == null) {
      sortKey = new SortKey(TransferJobField.TransferJobSortKeyId.getId(), false);
    }
    return sortKey;
  }

  @Override
public void setInitialSorting(final SortKey sortKey) {
    this.sortKey = sortKey;
  }

  @Override
public Comparator<String> getColumnValueComparator(
      final String columnId,
      final boolean descending) {
    // No comparator is supplied for any column.
    return null;
  }
  // ---------------------------------------------------------------------------
}
