/*
 * Builds a selector around LisData from a non-null, non-empty key list, and turns on distinct
 * select at the end. Catalog type keys become one KvtData each, followed by LszData and LisData,
 * while LisKeyObj keys are added alone.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.LisKeyObj;
import com.drasalor.lago.model.datasets.LszData;

import java.util.List;

/**
 * Select data from LIS.
 *
 */
public class LisDataSelector extends DataSetSelector {

  public <T extends DataSetKey> LisDataSelector(List<T> objKeys) {
    super();

    SafeGuard.notNull(objKeys, "Object keys must not be null.");
    SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

    if(!objKeys.isEmpty()) {

      // Only the first element picks the branch, and the cast needs every element to be a
      // KtyKeyObj or the loop throws ClassCastException. Two type keys give two KvtData, then
      // LszData, then LisData.
      if(objKeys.get(0) instanceof KtyKeyObj) {
        List<KtyKeyObj> ktyKeys = (List<KtyKeyObj>) objKeys;
        for(KtyKeyObj ktykey : ktyKeys) {
          KvtData kvtData = new KvtData();
          kvtData.setKvtktykeyi(ktykey.getKtykeyi());
          add(kvtData);
        }
        this.add(new LszData());
        this.add(new LisData());
      }
      else if(objKeys.get(0) instanceof LisKeyObj) {
        // LisKeyObj keys are added without any dataset templates.
        this.add(objKeys);
      }
      else {
        // Any other first-key type goes to SafeGuard with its message.
        SafeGuard.isTrue(objKeys.get(0) instanceof LisKeyObj, "Listen property keys were expected.");
      }

    }
    else {
      this.add(new LisData());
    }

    this.setDistinctSelect(true);
  }

}
