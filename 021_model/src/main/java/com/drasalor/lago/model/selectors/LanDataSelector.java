/*
 * Builds a selector that ends with LanData and distinct select, optionally preceded by keys whose
 * first element decides what joins them.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;

import java.util.List;

public class LanDataSelector extends DataSetSelector {

  public <T extends DataSetKey> LanDataSelector(List<T> objKeys) {
    super();

    // A null or empty list is accepted here and yields only LanData with distinct select on.
    if(objKeys != null && ! objKeys.isEmpty()) {

      // KtyKeyObj keys also bring in a KvtData, while KvtKeyObj and LanKeyObj keys are added
      // alone; for example, [KvtKeyObj] gives the keys, then LanData.
      if(objKeys.get(0) instanceof KtyKeyObj) {
        this.add(objKeys);
        this.add(new KvtData());
      }
      else if(objKeys.get(0) instanceof KvtKeyObj) {
        this.add(objKeys);
      }
      else if(objKeys.get(0) instanceof LanKeyObj) {
        this.add(objKeys);
      }
      else {
        SafeGuard.isTrue(
            (objKeys.get(0) instanceof LanKeyObj),
            "Language keys were expected.");
      }
    }

    this.add(new LanData());
    this.setDistinctSelect(true);
  }

}
