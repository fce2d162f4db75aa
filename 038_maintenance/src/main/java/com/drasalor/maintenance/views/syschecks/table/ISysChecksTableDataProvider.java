/*
 * Contract the system-checks table uses to load consistency checks, check one item, record a
 * check-result row and clean up problems one item at a time.
 */
package com.drasalor.maintenance.views.syschecks.table;

import com.drasalor.lago.model.datasets.CcrData;
import com.drasalor.lago.model.enums.CcrStatusEnum;

import java.util.List;

public interface ISysChecksTableDataProvider {

  List<ConsistencyItem> loadInfoItems();

  ConsistencyItem check(ConsistencyItem item);

  CcrData createCheckResult();

  void updateCheckResult(CcrData checkResult, List<ConsistencyItem> items, CcrStatusEnum status);

  void fixProblems(ConsistencyItem item);

}
