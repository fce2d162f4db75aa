/*
 * Loads the timeplans of one workplan for an admin table and turns each ZplData record into a
 * StructuredDataTO keyed by its integer timeplan key. preloadRowDatas fills in only the column
 * being sorted on, while loadRowDatas fills in every column through convertComplete; both build
 * rows through convert and getColumnValue. Each query opens its own cursor from the inherited
 * cursorFactory, closes it before returning and wraps ComoException in ServletEditorException. The
 * view also uses this loader to fetch full timeplan records and to test whether a timeplan is
 * still used.
 */
package com.drasalor.lago.views.admin.workflow.timeplan;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.timeplan.TimeplanHandler;
import com.drasalor.lago.lfc.workplan.TimeplanLoader;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.views.admin.lfs.servlets.ServletEditorException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class TimeplansDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {

  private final StructuredDataInfo structuredDataInfo;
  private final AbpKeyObj workplanKey;

  /**
   * Stays null until one of the sorting methods runs; getInitialSorting then creates and keeps a
   * default on the NAME column.
   */
  private SortKey sortKey;

  public TimeplansDataLoader(CMCursorFactory cursorFactory, Locale locale, AbpKeyObj workplanKey) {
    super(cursorFactory, locale);

    this.workplanKey = workplanKey;
    // The column set is every TimeplansColumnEnum constant, so adding a constant also needs a case
    // in getColumnValue.
    this.structuredDataInfo =
        new StructuredDataInfo(locale, Arrays.asList(TimeplansColumnEnum.values()), false);

  }

  @Override
  public StructuredDataInfo getStructuredDataInfo() {
    return structuredDataInfo;
  }

  @Override
  public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
    return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), locale);
  }

  @Override
  public int getRowKeyLength() {
    // Rows are identified by a single integer, the timeplan key that convert stores as the row
    // key.
    return 1;
  }

  @Override
  public int[] getRowKey(StructuredDataTO rowData) {
    // The key string is the value convert wrote, so "42" becomes {42}; a non-numeric key throws
    // NumberFormatException.
    return new int[]{Integer.parseInt(rowData.getKey())};
  }

  @Override
  public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      TimeplanHandler handler = new TimeplanHandler(sqlAccess);
      List<ZplData> timeplans = handler.getTimeplans(workplanKey);
      // Only this column gets a value in each preloaded row; the other columns are filled later by
      // loadRowDatas.
      TimeplansColumnEnum sortColumn = TimeplansColumnEnum.getEnum(sortColumnId);
      return timeplans.stream().map(timeplanData -> convert(timeplanData, sortColumn)).iterator();
    } catch (ComoException e) {
      throw new ServletEditorException(e);
    }
  }

  private StructuredDataTO convertComplete(ZplData timeplanData) {
    return convert(timeplanData, TimeplansColumnEnum.values());
  }

  /**
   * The structure always spans all columns, so every row has the same layout, but only the columns
   * passed in receive values.
   */
  private StructuredDataTO convert(ZplData timeplanData, TimeplansColumnEnum... columns) {

    StructuredDataTO retval = new StructuredDataTO();
    retval.setKey(String.valueOf(timeplanData.getZplkeyi()));

    ColumnStructure columnStructure =
        ColumnStructure.createCheckedStructure(Arrays.asList(TimeplansColumnEnum.values()));

    for (TimeplansColumnEnum column : columns) {
      String columnValue = getColumnValue(timeplanData, column);
      columnStructure.setColumnValue(column, columnValue);
    }

    retval.setColumnData(columnStructure.getColumnValues());

    return retval;
  }

  private String getColumnValue(ZplData timeplanData, TimeplansColumnEnum column) {

    String columnValue;

    // Only NAME and STATUSES_DURATIONS are handled, and any other column throws, so
    // convertComplete fails as soon as the enum gains a constant.
    switch (column) {
      case NAME:
        columnValue = timeplanData.getZplbezc();
        break;
      case STATUSES_DURATIONS:
        columnValue = getDurations(timeplanData);
        break;
      default:
        throw new ServletEditorException("The column is not supported");
    }
    return columnValue;
  }

  /**
   * Opens a separate cursor for each call, so loading durations for every row costs one query per
   * timeplan. It joins each status as name:duration, separated by a comma and a space, for example
   * "Open:3, Done:0".
   */
  private String getDurations(ZplData timeplanData) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      TimeplanHandler handler = new TimeplanHandler(sqlAccess);
      return handler.getDurations(timeplanData.createKeyObj()).stream()
          .map(dur -> dur.getStatusName() + ":" + dur.getDuration())
          .collect(Collectors.joining(", "));
    } catch (ComoException e) {
      throw new ServletEditorException(e);
    }
  }

  /**
   * Wraps each integer in a ZplKeyObj and fetches all of the records in one handler call.
   */
  public List<ZplData> getTimeplanDatas(List<Integer> keyList) {

    List<ZplKeyObj> timeplanKeys =
        keyList.stream().map(s -> new ZplKeyObj(s)).collect(Collectors.toList());

    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      TimeplanHandler handler = new TimeplanHandler(sqlAccess);
      return handler.getTimeplans(timeplanKeys);
    } catch (ComoException e) {
      throw new ServletEditorException(e);
    }
  }

  @Override
  public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {

    // Each entry key's first part is the timeplan key, which matches the row key length of 1.
    List<ZplKeyObj> keyList = entryKeys.stream()
        .map(s -> new ZplKeyObj(s.getKeyPart(0))).collect(Collectors.toList());

    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      TimeplanHandler handler = new TimeplanHandler(sqlAccess);
      List<ZplData> statuses = handler.getTimeplans(keyList);
      // Unlike preloading, each row here is built with every column filled in.
      return statuses.stream().map(this::convertComplete).collect(Collectors.toList());
    } catch (ComoException e) {
      throw new ServletEditorException(e);
    }
  }

  @Override
  public SortKey getInitialSorting() {
    if (sortKey == null) {
      sortKey = new SortKey(TimeplansColumnEnum.NAME.getId(), false);
    }
    return sortKey;
  }

  @Override
  public void setInitialSorting(SortKey sortKey) {
    this.sortKey = sortKey;
  }

  /**
   * Counts as in use as soon as the usage count is greater than zero.
   */
  public boolean isTimeplanInUse(ZplKeyObj timeplanKey) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      TimeplanLoader loader = new TimeplanLoader(sqlAccess);
      return loader.getTimeplanUsageCount(timeplanKey) > 0;
    } catch (ComoException e) {
      throw new ServletEditorException(e);
    }
  }

}
