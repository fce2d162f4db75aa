/*
 * Reads check results from the ccr database table. preloadResults runs one query that returns
 * every key, newest first. loadResults fetches full rows for a list of keys through the dataset
 * helper. Each call opens its own cursor from the global cursor factory and closes it with
 * try-with-resources. A ComoException is rethrown wrapped in an NxException.
 */
package com.drasalor.maintenance.views.syscheckshis.table;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.CcrData;
import com.drasalor.lago.model.datasets.CcrKeyObj;
import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.netix.component.common.core.NxException;

import java.util.ArrayList;
import java.util.List;

public class SysChecksHisTableDataProvider implements ISysChecksHisTableDataProvider {

  /**
   * Rows are sorted by ccrerfd, newest first; ccrkeyi breaks ties, so rows with equal dates keep a
   * fixed order.
   */
  private static final String GET_ALL_SQL_CMD = "SELECT ccrkeyi FROM ccr ORDER BY ccrerfd DESC, ccrkeyi DESC";

  //--------------------------------------------------------------------------------------------
  @Override
  public List<CcrKeyObj> preloadResults() {
    try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
      List<CcrKeyObj> resultKeys = new ArrayList<>();
      //
      sqlAccess.compile(GET_ALL_SQL_CMD);
      sqlAccess.execute();
      //
      while (sqlAccess.fetch()) {
        // Column 0 is ccrkeyi, the only selected column.
        resultKeys.add(new CcrKeyObj(sqlAccess.getLongValue(0)));
      }
      return resultKeys;
    } catch (ComoException e) {
      throw new NxException(e);
    }
  }

  //--------------------------------------------------------------------------------------------
  @Override
  public List<CcrData> loadResults(final List<CcrKeyObj> resultKeys) {
    // An empty key list returns an empty immutable list without opening a cursor.
    if (resultKeys.isEmpty()) {
      return List.of();
    }
    try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
      // The load is limited to the CcrData fields at these indexes.
      int[] fields = { 0, 1, 2, 3, 5, 6 };
      // The selector limits the fetched rows to the given keys.
      DataSetSelector selector = new DataSetSelector(resultKeys);
      return DataSetTools.getRows(sqlAccess, CcrData.class, selector, fields);
    } catch (ComoException e) {
      throw new NxException(e);
    }
  }
}
