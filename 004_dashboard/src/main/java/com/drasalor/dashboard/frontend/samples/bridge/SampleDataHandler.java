/*
 * Serves edit-panel records by key from SampleTableDataProvider's static data, so the edit panel
 * and the table read the same store.
 */
package com.drasalor.dashboard.frontend.samples.bridge;

import com.drasalor.dashboard.frontend.samples.table.SampleTableDataProvider;
import com.drasalor.lago.model.datasets.AcgData;
import com.drasalor.lago.model.datasets.AcgKeyObj;

public class SampleDataHandler implements ISampleDataHandler {
  //region Methods
  @Override
  public AcgData loadData(AcgKeyObj acgKey) {
    return SampleTableDataProvider.data.get(acgKey);
  }
  //endregion
}
