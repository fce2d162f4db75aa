/*
 * Shows the available database consistency checks in a paged, multi-select table and runs checks
 * or clean-ups on a background thread. preloadImpl loads the item list once from the provider.
 * That list is then shared by paging, row building and both background tasks, which change the
 * items through the provider and re-sort the list afterwards. Each item's progress is pushed to
 * the client as a server-sent event, and a completion event follows. preloadImpl must run before
 * findProblems or fixProblems, since both iterate the loaded list.
 */
package com.drasalor.maintenance.views.syschecks.table;

import com.drasalor.lago.model.datasets.CcrData;
import com.drasalor.lago.model.enums.CcrStatusEnum;
import com.drasalor.maintenance.connector.controller.NxLagoTableController;
import com.drasalor.netix.component.sse.NxSseHandler;
import com.drasalor.netix.component.table.core.data.NxTableRow;

import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class SysChecksTableController extends NxLagoTableController<ConsistencyItem> {

  private final ISysChecksTableDataProvider dataProvider;
  /**
   * Null until the first preload; each resort replaces it with a new sorted list, while the item
   * objects themselves stay shared.
   */
  private List<ConsistencyItem> infoItems;
  private static final int ROWS_PER_PAGE = 100;

  public SysChecksTableController(final ISysChecksTableDataProvider dataProvider) {
    this.dataProvider = dataProvider;

    init();
  }

  @Override
  protected void init() {
    addColumn(SysChecksTableColumns.Table);
    addColumn(SysChecksTableColumns.Field);
    addColumn(SysChecksTableColumns.State);
    addColumn(SysChecksTableColumns.CheckCommand);
    addColumn(SysChecksTableColumns.CleanCommand);

    setRowsPerPage(ROWS_PER_PAGE);
    setAllowMultiselection(true);
  }

  @Override
  protected void preloadImpl() {
    // The null check makes loading happen once; later preloads keep the existing list and its
    // counts.
    if (infoItems == null) {
      infoItems = dataProvider.loadInfoItems();
      resort();

      setRowsNumber(infoItems.size());
    }
  }

  private void resort() {
    // Items with a nonzero count sort first because false orders before true, then by field
    // ignoring case; counts 0, 4, 2 on fields b, c, a give the order a(2), c(4), b(0).
    infoItems = infoItems.stream()
        .sorted(Comparator.<ConsistencyItem, Boolean>comparing(d -> d.getCount() == 0)
            .thenComparing(d -> d.getSource().getField(), String.CASE_INSENSITIVE_ORDER))
        .toList();
  }

  @Override
  protected List<NxTableRow<ConsistencyItem>> getPageImpl(int page) {
    // Pages are zero-based: page 2 covers indexes 200 to 299, clipped to the list size; a page
    // starting past the end makes subList throw.
    int firstIndex = page * ROWS_PER_PAGE;

    List<ConsistencyItem> pageItems = infoItems.subList(firstIndex, Math.min(firstIndex + ROWS_PER_PAGE, infoItems.size()));
    return pageItems.stream().map(this::createRow).toList();
  }

  private NxTableRow<ConsistencyItem> createRow(ConsistencyItem infoItem) {
    NxTableRow<ConsistencyItem> row = new NxTableRow<>(infoItem.getId());
    row.setData(infoItem);

    row.addValue(SysChecksTableColumns.Table, infoItem.getSource().getTable());
    row.addValue(SysChecksTableColumns.Field, infoItem.getSource().getField());
    row.addValue(SysChecksTableColumns.CheckCommand, infoItem.getSource().getSelectCommand());
    row.addValue(SysChecksTableColumns.CleanCommand, infoItem.getSource().getCleanCommand());

    // Only checked items show their count, so a shown zero means checked with nothing found.
    if (infoItem.getState() == ConsistencyItem.State.CHECKED) {
      row.addValue(SysChecksTableColumns.State, String.valueOf(infoItem.getCount()));
    } else {
      row.addValue(SysChecksTableColumns.State, "not yet checked");
    }

    return row;
  }

  public void findProblems(String clientId, String eventId) {
    Runnable task = () -> {
      CcrData checkResult = dataProvider.createCheckResult();
      CcrStatusEnum status = CcrStatusEnum.FINISHED;

      // Short delay before processing starts
      try {
        // An interrupt here marks the run as ERROR, but the checks still run.
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        status = CcrStatusEnum.ERROR;
        Thread.currentThread().interrupt();
      }

      try {
        int index = 0;
        for (ConsistencyItem item : infoItems) {
          JSONObject parameters = new JSONObject();
          // With 12 items the third event reports "3 of 12"; each event goes out before its check
          // runs.
          parameters.put("currentIndex", String.format("%d of %d", ++index, infoItems.size()));
          parameters.put("table", item.getSource().getTable().toUpperCase());
          parameters.put("field", item.getSource().getField());
          parameters.put("command", item.getSource().getSelectCommand());

          NxSseHandler.sendEventToClient(clientId, eventId, parameters.toString());
          dataProvider.check(item);
        }

        NxSseHandler.sendCompleteEvent(clientId);
      } catch (RuntimeException e) {
        status = CcrStatusEnum.ERROR;
        // Provider failures arrive as runtime exceptions; the status is set before rethrowing so
        // the finally block stores ERROR.
        throw e;
      } finally {
        // A run that finished without exceptions is still stored as ERROR when any item has a
        // positive count.
        if (status == CcrStatusEnum.FINISHED && infoItems.stream().anyMatch(item -> item.getCount() > 0)) {
          status = CcrStatusEnum.ERROR;
        }

        dataProvider.updateCheckResult(checkResult, infoItems, status);
        resort();
      }
    };

    Thread thread = new Thread(task);
    thread.start();
  }

  public void fixProblems(String clientId, String eventId, boolean allFound) {
    Runnable task = () -> {
      // Short delay before processing starts
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }

      // Either every loaded item or only the data of the rows currently selected in the table.
      List<ConsistencyItem> itemsToFix = allFound ? infoItems : getSelectedRows().stream().map(NxTableRow::getData).toList();

      int index = 0;
      for (ConsistencyItem item : itemsToFix) {
        JSONObject parameters = new JSONObject();
        parameters.put("currentIndex", String.format("%d of %d", ++index, itemsToFix.size()));
        parameters.put("table", item.getSource().getTable().toUpperCase());
        parameters.put("field", item.getSource().getField());
        parameters.put("command", item.getSource().getCleanCommand());

        NxSseHandler.sendEventToClient(clientId, eventId, parameters.toString());
        dataProvider.fixProblems(item);
      }

      NxSseHandler.sendCompleteEvent(clientId);
      resort();
    };

    Thread thread = new Thread(task);
    thread.start();
  }

}
