/*
 * Loads data in two steps: first all result keys, then full records only for a chosen subset of
 * keys.
 */
package com.drasalor.maintenance.views.syscheckshis.table;

import com.drasalor.lago.model.datasets.CcrData;
import com.drasalor.lago.model.datasets.CcrKeyObj;

import java.util.List;

public interface ISysChecksHisTableDataProvider {

  List<CcrKeyObj> preloadResults();

  List<CcrData> loadResults(final List<CcrKeyObj> resultKeys);
}
