/*
 * Data source for the sample table: createKeyStorage returns the storage that preloadData takes
 * together with a count, and loadData turns a list of keys into SampleDTO rows.
 */
package com.drasalor.dashboard.frontend.samples.table;

import com.drasalor.dashboard.common.table.KeyStorage;
import com.drasalor.dashboard.frontend.samples.transport.SampleDTO;
import com.drasalor.lago.model.datasets.AcgKeyObj;

import java.util.List;

public interface ISampleTableDataProvider {
  KeyStorage<AcgKeyObj> createKeyStorage();
  void preloadData(KeyStorage<AcgKeyObj> keyStorage, int count);
  List<SampleDTO> loadData(List<AcgKeyObj> keys);
}
