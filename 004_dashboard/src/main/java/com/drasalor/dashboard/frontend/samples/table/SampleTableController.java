/*
 * Controller for a demo table with four columns and pages of 100 rows. On preload it has the data
 * provider fill the key storage for 1000 rows and takes the row count from the storage's size. A
 * page is built by taking that page's keys from the storage, loading their DTOs and turning each
 * into a row. The storage is created once by the provider in the constructor and shared by
 * preload, paging and addRow, while addRow and updateRow load single rows by key for rows saved
 * later.
 */
package com.drasalor.dashboard.frontend.samples.table;

import com.drasalor.dashboard.common.LagoIdTools;
import com.drasalor.dashboard.common.table.KeyStorage;
import com.drasalor.dashboard.common.table.items.StorageItemEmpty;
import com.drasalor.dashboard.frontend.samples.transport.SampleDTO;
import com.drasalor.dashboard.nxconnector.controller.NxLagoTableController;
import com.drasalor.lago.model.datasets.AcgKeyObj;
import com.drasalor.netix.component.table.core.data.NxTableRow;

import java.util.List;

/**
 * Sample table (demo of the Netix table): generated rows, paged from a key storage.
 */
public class SampleTableController extends NxLagoTableController<SampleDTO> {

  private static final int ROWS_COUNT = 1000;
  private static final int ROWS_PER_PAGE = 100;

  private final ISampleTableDataProvider dataProvider;
  private final KeyStorage<AcgKeyObj> keyStorage;

  public SampleTableController(final ISampleTableDataProvider dataProvider) {
    this.dataProvider = dataProvider;
    this.keyStorage = dataProvider.createKeyStorage();
    // init runs last, after both fields are set.
    init();
  }

  @Override
  protected void init() {
    addColumn(SampleTableColumns.Key);
    addColumn(SampleTableColumns.Name);
    addColumn(SampleTableColumns.SmallText);
    addColumn(SampleTableColumns.BigText);
    setRowsPerPage(ROWS_PER_PAGE);
  }

  @Override
  protected void preloadImpl() {
    dataProvider.preloadData(keyStorage, ROWS_COUNT);
    // The row count is taken from the storage, not from the requested count.
    setRowsNumber(keyStorage.size());
  }

  @Override
  protected List<NxTableRow<SampleDTO>> getPageImpl(final int page) {
    // Page index and page size select the slice of stored keys, and only those rows are loaded.
    return dataProvider.loadData(keyStorage.getKeysForPage(page, ROWS_PER_PAGE)).stream().map(this::createRow).toList();
  }

  /**
   * Adds the row of a key that was saved as new.
   */
  public void addRow(final AcgKeyObj key) {
    // The key goes into the storage first, so later page requests include the new row too.
    keyStorage.add(new StorageItemEmpty<>(key));
    addRows(dataProvider.loadData(List.of(key)).stream().map(this::createRow).toList());
  }

  /**
   * Sends the current values of a saved row.
   */
  public void updateRow(final AcgKeyObj key) {
    updateRows(dataProvider.loadData(List.of(key)).stream().map(this::createRow).toList());
  }

  private NxTableRow<SampleDTO> createRow(final SampleDTO dto) {
    // The row id comes from the DTO key wrapped as a key object, the same form addRow and
    // updateRow receive.
    NxTableRow<SampleDTO> row = new NxTableRow<>(LagoIdTools.toId(new AcgKeyObj(dto.getKey())));
    row.setData(dto);
    row.addValue(SampleTableColumns.Key, String.valueOf(dto.getKey()));
    row.addValue(SampleTableColumns.Name, dto.getName());
    row.addValue(SampleTableColumns.SmallText, dto.getSmallText());
    row.addValue(SampleTableColumns.BigText, dto.getBigText());
    return row;
  }
}
