package com.drasalor.netix.component.table.core.controller;

import com.drasalor.netix.common.SafeGuard;
import com.drasalor.netix.component.common.core.INxBaseController;
import com.drasalor.netix.component.table.core.configuration.NxTableColumn;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnConfig;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDesc;
import com.drasalor.netix.component.table.core.data.NxTableRow;
import com.drasalor.netix.component.table.core.event.NxTableColumnsConfigurationChangeEvent;
import com.drasalor.netix.component.table.core.event.NxTablePreloadedEvent;
import com.drasalor.netix.component.table.core.event.NxTableSelectionChangeEvent;
import com.drasalor.netix.component.table.core.listener.INxTableColumnsConfigurationChangeListener;
import com.drasalor.netix.component.table.core.listener.INxTablePreloadedListener;
import com.drasalor.netix.component.table.core.listener.INxTableSelectionChangeListener;
import com.drasalor.netix.component.table.transport.configuration.NxTableConfigurationDTO;
import com.drasalor.netix.component.table.transport.data.NxTablePageDTO;
import com.drasalor.netix.component.table.transport.data.NxTablePreloadDTO;
import com.drasalor.netix.component.table.transport.state.NxTableStateDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * NxTableBaseController is responsible of connecting NxTable component with its view
 * 
 * @param <T> type of business row objects the table represents 
 */
public abstract class NxTableBaseController<T> implements INxBaseController, INxTableSelectionChangeListener, INxTableColumnsConfigurationChangeListener {

  /**
   * Holds the columns, cached rows, selection and pending operations that every DTO below is built
   * from.
   */
  private final NxTableModel<T> model;
  private boolean preloaded = false;
  private String attachId;
  /**
   * Id of the first row of page 0. It stays null until that page is fetched after a preload.
   */
  private String firstRowId = null ;

  /* Listeners */
  private final List<INxTableColumnsConfigurationChangeListener> columnsConfigurationChangeListeners;
  private final List<INxTableSelectionChangeListener> selectionChangeListeners;
  private final List<INxTablePreloadedListener> preloadedListeners;

  protected NxTableBaseController() {
    this.model = new NxTableModel<>();
    this.selectionChangeListeners = new ArrayList<>();
    this.preloadedListeners = new ArrayList<>();
    this.columnsConfigurationChangeListeners = new ArrayList<>();
    // The controller listens to itself so subclasses can override the callbacks. The contains
    // check in the add methods keeps it from being registered twice.
    this.addSelectionChangeListener(this);
    this.addColumnsConfigurationChangeListener(this);
  }

  @Override
  public String getAttachId() {
    return this.attachId;
  }

  @Override
  public void setAttachId(String attachId) {
    this.attachId = attachId;
  }

  /**
   * Adds a new column to the current list of columns
   * 
   * @param column
   */
  public void addColumn(final NxTableColumn column) {
    this.model.addColumn(column);
  }

  /**
   * Adds a new column by it's description
   * 
   * @param columnDesc
   * @return
   */
  public NxTableColumn addColumn(final NxTableColumnDesc columnDesc) {
    // The created column is returned so the caller can keep adjusting it after it has been added.
    NxTableColumn retCol = columnDesc.createColumn();
    this.model.addColumn(retCol);
    return retCol;
  }

  /**
   * Gets lists of all columns defined for the table
   * @return
   */
  public List<NxTableColumn> getColumns() {
    return this.model.getColumns();
  }

  /**
   * Iterates over all added columns of the table and generates a transport object representing all the information
   * defined by this class
   * 
   * @return
   */
  public NxTableConfigurationDTO getConfigurationDTO() {
    // Get Model configuration
    NxTableConfigurationDTO retDTO = this.model.getConfigurationDTO();
    // Every outgoing DTO carries the attach id of this controller.
    retDTO.setAttachId(this.attachId);
    return retDTO;
  }

  /**
   * Sets a number that represents a total number of rows what is used to correctly calculate total number of pages.
   * Also this value plus number of rows per a single page gives a scrollbar height
   * 
   * @param rowsNumber
   */
  public void setRowsNumber(int rowsNumber) {
    this.model.setRowsNumber(rowsNumber);
  }

  public void setMoreRowsExist(boolean moreRowsExist) {
    this.model.setMoreRowsExist(moreRowsExist);
  }

  /**
   * Sets a number that represents a number of visible rows what defines how many pages the table will be divided to
   * 
   * @param rowsPerPage
   */
  public void setRowsPerPage(int rowsPerPage) {
    this.model.setRowsPerPage(rowsPerPage);
  }

  /**
   * Sets flag indicating if user can select multiple rows or only one
   * 
   * @param allowMultiselection
   */
  public void setAllowMultiselection(boolean allowMultiselection) {
    this.model.setAllowMultiselection(allowMultiselection);
  }

  /**
   * Calculates maximum page number a user should be able to scroll to
   * 
   * @return
   */
  public int getMaxPageNumber() {
    // Integer division, e.g. 95 rows at 10 per page gives 9, the last page index counted from 0. A
    // rows-per-page value of 0 throws ArithmeticException.
    return (this.model.getRowsNumber() - 1) / this.model.getRowsPerPage();
  }

  /**
   * Should be implemented in order to get all rows for pages starting from 0
   * 
   * @return
   */
  protected abstract List<NxTableRow<T>> getPageImpl(final int page);

  /**
   * Implement this method in order to make some preparation work before a page request. Normally this is the place to
   * calculate rows number and other required data
   */
  protected abstract void preloadImpl();

  /**
   * Sets up the columns; every table calls it from its constructor
   */
  protected abstract void init();

  /**
   * Initializes all required data in order to know how to draw further pages, so called pre-load
   * 
   * @return
   */
  public NxTablePreloadDTO preload() {
    // Runs first so that the listeners and the preload DTO see the row counts it has just
    // computed.
    this.preloadImpl();
    // Cleared so an id from an earlier load is not returned before page 0 is fetched again.
    this.firstRowId = null;
    this.preloaded = true;
    this.preloadedListeners.forEach(ls -> ls.tablePreloaded(new NxTablePreloadedEvent(this)));
    NxTablePreloadDTO retDTO = model.getPreloadDTO();
    retDTO.setAttachId(this.attachId);
    return retDTO;
  }

  /**
   * Iterates over all columns, extracts cells for given row and builds row object
   * 
   * @param page
   * @return
   */
  public NxTablePageDTO getPage(int page) {
    // Pages are only served once preload has run at least once.
    SafeGuard.isTrue(this.preloaded, "The preload must be called first");

    List<NxTableRow<T>> rows = this.getPageImpl(page);
    NxTablePageDTO retDTO = new NxTablePageDTO();
    retDTO.setAttachId(this.attachId);
    retDTO.setPage(page);
    retDTO.setLastPage(this.getMaxPageNumber());
    // A null result yields a page DTO with no rows set.
    if (rows != null) {
      // Only page 0 records the first row id; an empty page 0 leaves it null.
      if(page == 0 && !rows.isEmpty()) {
        this.firstRowId = rows.get(0).getId();
      }
      
      // Rows are cached in the model before their DTOs are built, so later lookups by id find
      // them.
      rows.forEach(this.model::addRowImpl);
      // Cells are produced in the model's current column order.
      retDTO.setRows(rows.stream().map(row -> row.getDTO(this.model.getColumns())).toList());
    }

    return retDTO;
  }

  public NxTableRow<T> getRowById(final String id) {
    return this.model.getRowById(id);
  }

  /**
   * Clears any operations done on the table that were not sent to the client yet. It should be called once the last
   * state was delivered, otherwise the client and the controller may become inconsistent.
   */
  public void clearOperations() {
    this.model.clearOperations();
  }

  // Listeners **********************************************
  // These listeners are needed if some extending class wants to do some operations
  // when some action is performed, for example to update some view state if a user is
  // changing selection

  @Override
  public void tableSelectionChanged(NxTableSelectionChangeEvent event) {
    // we don't need to do anything as model already changed
  }

  @Override
  public void tableColumnsConfigurationChanged(NxTableColumnsConfigurationChangeEvent event) {
    // we don't need to do anything as model already changed
  }

  public List<NxTableRow<T>> getSelectedRows() {
    // Returns a copy, so callers cannot change the model's selection through the list.
    return new ArrayList<>(this.model.getSelectedRows());
  }

  public List<String> getSelectedRowIds() {
    return new ArrayList<>(this.model.getSelectedRowIds());
  }

  public void addSelectionChangeListener(final INxTableSelectionChangeListener listener) {
    if (!this.selectionChangeListeners.contains(listener)) {
      this.selectionChangeListeners.add(listener);
    }
  }

  public void addColumnsConfigurationChangeListener(final INxTableColumnsConfigurationChangeListener listener) {
    if (!this.columnsConfigurationChangeListeners.contains(listener)) {
      this.columnsConfigurationChangeListeners.add(listener);
    }
  }

  public void addPreloadedChangeListener(final INxTablePreloadedListener listener) {
    if (!this.preloadedListeners.contains(listener)) {
      this.preloadedListeners.add(listener);
    }
  }

  public void removeSelectionChangeListener(final INxTableSelectionChangeListener listener) {
    this.selectionChangeListeners.remove(listener);
  }

  public void removeColumnsConfigurationChangeListener(final INxTableColumnsConfigurationChangeListener listener) {
    this.columnsConfigurationChangeListeners.remove(listener);
  }

  public void removePreloadedListener(final INxTablePreloadedListener listener) {
    this.preloadedListeners.remove(listener);
  }

  // <<<<<<<<<<<<< Callbacks / Utility >>>>>>>>>>>>>>>>>>>

  /**
   * This method should be called from component service when the view is synchronizing its data
   * 
   * @param rowIds
   */
  void syncSelection(final List<String> rowIds) {
    // Applies the client's selection with false, where server-side changes pass true. Listeners
    // are notified every time.
    this.model.setSelection(rowIds, false);
    this.selectionChangeListeners.forEach(ls -> ls.tableSelectionChanged(new NxTableSelectionChangeEvent(this, this.getSelectedRowIds())));
  }

  void syncColumnsConfiguration(final List<NxTableColumnConfig> columns) {
    this.model.setColumnsConfiguration(columns);
    this.columnsConfigurationChangeListeners
        .forEach(ls -> ls.tableColumnsConfigurationChanged(new NxTableColumnsConfigurationChangeEvent(this)));
  }

  void resetColumnsConfiguration() {
    this.model.resetColumnsConfiguration();
    this.columnsConfigurationChangeListeners
        .forEach(ls -> ls.tableColumnsConfigurationChanged(new NxTableColumnsConfigurationChangeEvent(this)));
  }

  /**
   * Sets column move. Be careful as the columns order is affected. If we modify this order inside the server then we
   * should also synchronize it with client side.
   * 
   * @param columnIds
   */
  protected void setColumnsOrder(List<String> columnIds) {
    // Listeners are not notified of the new order.
    this.model.setColumnsOrder(columnIds);
  }

  /**
   * Changes the selection in the model and notifies the selection listeners unless silent is set
   * 
   * @param rowIds
   */
  private void setSelectionImpl(final List<String> rowIds, boolean silent) {
    this.model.setSelection(rowIds, true);
    if (!silent) {
      this.selectionChangeListeners.forEach(ls -> ls.tableSelectionChanged(new NxTableSelectionChangeEvent(this, this.getSelectedRowIds())));
    }
  }

  public void clearSelection() {
    // Unlike setSelection, no selection listeners are called.
    this.model.clearSelection();
    // no listener notification here
  }

  /**
   * Set a new selection for any existing row id and send the selection change back to the client
   * 
   * @param rowId
   */
  public void setSelection(final String rowId) {
    this.setSelectionImpl(Arrays.asList(rowId), false);
  }

  /**
   * Set a new selection for any existing row id and send the selection change back to the client
   * 
   * @param rowIds
   */
  public void setSelection(final List<String> rowIds) {
    this.setSelectionImpl(rowIds, false);
  }

  public void setSelectionSilent(final String rowId) {
    this.setSelectionImpl(Arrays.asList(rowId), true);
  }

  /**
   * Set a new selection for any existing row id and without sending the selection change back to the client
   * 
   * @param rowIds
   */
  public void setSelectionSilent(final List<String> rowIds) {
    this.setSelectionImpl(rowIds, true);
  }

  public String getFirstRowId() {
    return this.firstRowId;
  }

  @Override
  public NxTableStateDTO getStateDTO(boolean clearOperations) {
    NxTableStateDTO retDTO = this.model.getStateDTO();
    retDTO.setAttachId(attachId);
    // The state is captured before clearing, so the returned DTO still contains the pending
    // operations.
    if (clearOperations) {
      this.clearOperations();
    }
    return retDTO;
  }

  /**
   * Updates the given rows in the model's cache
   * 
   * @param rows
   */
  protected void updateRows(List<NxTableRow<T>> rows) {
    this.model.updateRows(rows);
  }

  /**
   * Deletes rows from cache by their ids
   * 
   * @param rowIds
   */
  protected void deleteRows(List<String> rowIds) {
    this.model.deleteRows(rowIds);
  }

  /**
   * Completely clears cached rows and operations
   */
  public void reload() {
    this.model.reload();
  }

  /**
   * Adds data directly into model's cache
   * 
   * @param rows
   */
  public void addRows(List<NxTableRow<T>> rows) {
    this.model.addRows(rows);
  }

  /**
   * Adjust columns to have required order and size configs
   * 
   * @param columns from table
   * @param columnsConfiguration as list of the new order and settings of columns
   * @return adjusted list of Columns
   */
  public static List<NxTableColumn> adjustColumns(final List<NxTableColumn> columns, final List<NxTableColumnConfig> columnsConfiguration) {

    // Works on a copy so the caller's list is not modified. Each matched column is removed, so it
    // is placed only once and a repeated config id matches nothing the second time.
    List<NxTableColumn> oldList = new ArrayList<>(columns);
    List<NxTableColumn> tempList = new ArrayList<>();
    List<NxTableColumn> allColumnsList = new ArrayList<>();

    for (NxTableColumnConfig config : columnsConfiguration) {
      // Config entries whose id has no column are skipped.
      NxTableColumn column = oldList.stream().filter(col -> col.getId().equals(config.getId())).findFirst().orElse(null);
      if (column != null) {
        oldList.remove(column);
        // The column objects are changed in place, and the returned list shares them with the
        // input.
        config.adjustColumn(column);
        tempList.add(column);
      }
    }

    // add new columns
    tempList.addAll(oldList);

    // first all frozen columns
    for (NxTableColumn column : tempList) {
      // Columns with no config entry have already been appended after the configured ones.
      if (column.isFrozen()) {
        // Appending keeps the frozen columns in their order from tempList: frozen A then B stays
        // A, B.
        allColumnsList.add(column);
      }
    }

    // iterate other non-freezed
    allColumnsList.addAll(tempList.stream().filter(col -> !col.isFrozen()).toList());

    return allColumnsList;
  }
}
