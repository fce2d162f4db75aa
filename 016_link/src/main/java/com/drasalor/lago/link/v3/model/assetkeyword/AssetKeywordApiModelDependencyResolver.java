/*
 * Looks up asset keyword rows by id before a model is built, so callers can confirm those keywords
 * exist. The resolver gets its cache and cursor factory through the parent constructor. It opens
 * one cursor per lookup, and that cursor is closed when the lookup returns or throws.
 */
package com.drasalor.lago.link.v3.model.assetkeyword;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;
import com.drasalor.lago.model.datasets.SlwData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//Before creating a model check if entities exist by this getters
public class AssetKeywordApiModelDependencyResolver extends ModelDependencyResolver {

  public AssetKeywordApiModelDependencyResolver(
      final MasterDataCache masterDataCache,
      final CMDataSourceAwareCursorFactory cursorFactory
  ) {
    super(masterDataCache, cursorFactory);
  }

  /**
   * Adds one condition row per id to a single selector, runs one query, and keys the result by
   * each row's id. With assertIfNotFound, the check compares counts only and never names the
   * missing id: for ids [a, b] with one row found, 2 != 1 fails.
   */
  public Map<String, SlwData> getAssetKeywordsById(final List<String> ids, boolean assertIfNotFound) throws ComoException {
    try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {

      Map<String, SlwData> retMap = new HashMap<String, SlwData>();

      DataSetSelector selector = new DataSetSelector();
      for(String id : ids) {
        SlwData conditionData = new SlwData();
        conditionData.setSlwinac(id);
        selector.add(conditionData);
      }

      // execute DB query
      List<SlwData> datas = DataSetTools.getRows(sqlAccess, SlwData.class, selector);

      if(assertIfNotFound) {
        SafeGuard.isTrue(ids.size() == datas.size(), "Not all keywords were found");
      }
      // A later row with the same id replaces an earlier one in the returned map.
      datas.forEach(data -> {
        retMap.put(data.getSlwinac(), data);
      });

      return retMap;
    }
  }
}
