/*
 * Shows check results in a paged table loaded in two steps. preloadImpl fetches every result key
 * once and sets the total row count. getPageImpl then loads full records only for the keys of the
 * requested page. Each record becomes a row that holds the record itself, with an id built from
 * its key and four text cells. preloadImpl must run before any getPageImpl call, because the page
 * slice reads the key list that preload stores.
 */
package com.drasalor.maintenance.views.syscheckshis.table;

import com.drasalor.lago.model.datasets.CcrData;
import com.drasalor.lago.model.datasets.CcrKeyObj;
import com.drasalor.lago.model.enums.CcrStatusEnum;
import com.drasalor.maintenance.common.LagoIdTools;
import com.drasalor.maintenance.connector.controller.NxLagoTableController;
import com.drasalor.netix.component.table.core.data.NxTableRow;
import com.drasalor.netix.component.table.core.data.NxTableRowTools;

import java.util.List;

public class SysChecksHisTableController extends NxLagoTableController<CcrData> {

  /**
   * This is the same provider instance the view uses to load the record for the edit bridge.
   */
  private final ISysChecksHisTableDataProvider dataProvider;
  /**
   * This is null until preloadImpl runs, and it keeps the order in which the provider returned the
   * keys.
   */
  private List<CcrKeyObj>                  resultKeys;
  // page parameters
  private static final int                 ROWS_PER_PAGE = 100;

  //--------------------------------------------------------------------------------------------
  public SysChecksHisTableController(final ISysChecksHisTableDataProvider dataProvider) {
    this.dataProvider = dataProvider;
    init();
  }

  //--------------------------------------------------------------------------------------------
  protected void init() {
    // add columns to the table
    addColumn(SysChecksHisTableColumns.Key);
    addColumn(SysChecksHisTableColumns.Status);
    addColumn(SysChecksHisTableColumns.User);
    addColumn(SysChecksHisTableColumns.DateStarted);
    // define rows per page
    setRowsPerPage(ROWS_PER_PAGE);
  }

  //--------------------------------------------------------------------------------------------
  @Override
  protected void preloadImpl() {
    // only prefetch the keys here, load full objects on demand for a page
    resultKeys = dataProvider.preloadResults();
    // The total is taken from the key count, so paging works without loading any full record.
    setRowsNumber(resultKeys.size());
  }

  //--------------------------------------------------------------------------------------------
  @Override
  protected List<NxTableRow<CcrData>> getPageImpl(final int page) {
    // Pages start at 0. With 250 keys, page 2 gives fromIndex 200 and toIndex min(300, 250) = 250,
    // which is 50 rows. A page past the end, such as page 3, gives fromIndex 300, and subList
    // throws.
    int fromIndex = page * ROWS_PER_PAGE;
    int toIndex = Math.min(fromIndex + ROWS_PER_PAGE, resultKeys.size());
    List<CcrKeyObj> pageResultKeys = resultKeys.subList(fromIndex, toIndex);
    // Only this page's keys are loaded, so at most 100 records are fetched per call.
    List<CcrData> results = dataProvider.loadResults(pageResultKeys);
    return results.stream().map(this::createRow).toList();
  }

  //--------------------------------------------------------------------------------------------
  private NxTableRow<CcrData> createRow(final CcrData result) {
    // The row id comes from LagoIdTools.toId on the record's key; the view turns it back into a
    // key with LagoIdTools.toKey when a row is opened.
    NxTableRow<CcrData> row = new NxTableRow<>(LagoIdTools.toId(result.createKeyObj()));
    row.setData(result);
    row.addValue(SysChecksHisTableColumns.Key, String.valueOf(result.getCcrkeyi()));
    row.addValue(SysChecksHisTableColumns.Status, CcrStatusEnum.getEnum(result.getCcrstas()).name());
    row.addValue(SysChecksHisTableColumns.User, result.getCcrbnunamc());
    // The start date is the getCcrerfd value in milliseconds, formatted as date and time.
    row.addValue(SysChecksHisTableColumns.DateStarted, NxTableRowTools.dateTimeToString(result.getCcrerfd().getTime()));
    return row;
  }
}
