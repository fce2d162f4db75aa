/*
 * Builds a selector that adds the given keys, then ProData when they are catalog keys, then
 * LovData; the list must be non-null and non-empty.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.LovData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public class LovDataSelector extends DataSetSelector {

  public <T extends DataSetKey> LovDataSelector(List<T> objKeys) {
    super();

    SafeGuard.notNull(objKeys, "Object keys must not be null.");
    SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

    this.add(objKeys);

    // Only the first key is checked. Catalog keys give keys, ProData, LovData, and ProKeyObj keys
    // give keys, LovData. Anything else goes to SafeGuard with the product-key message.
    if(objKeys.get(0) instanceof KatKeyObj) {
      this.add(new ProData());
    }
    else if(objKeys.get(0) instanceof ProKeyObj) {
      //do nothing
    }
    else {
      SafeGuard.isTrue(objKeys.get(0) instanceof ProKeyObj, "Product keys were expected.");
    }

    this.add(new LovData());
  }
}
