/*
 * Builds a selector that turns catalog type keys into LgoData templates, or takes LgoKeyObj keys
 * as given, and then adds LlzData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LgoData;
import com.drasalor.lago.model.datasets.LgoKeyObj;
import com.drasalor.lago.model.datasets.LlzData;

import java.util.List;

public class LlzDataSelector extends DataSetSelector {

  public <T extends DataSetKey> LlzDataSelector(List<T> objKeys) {
    super();

    SafeGuard.notNull(objKeys, "Object keys must not be null.");
    SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

    // The first key's class picks the branch, and because of the unchecked cast any element later
    // in the list that is not a KtyKeyObj throws ClassCastException inside the loop.
    if(objKeys.get(0) instanceof KtyKeyObj) {
      List<KtyKeyObj> ktyKeys = (List<KtyKeyObj>) objKeys;
      for(KtyKeyObj ktykey : ktyKeys) {
        LgoData kvtData = new LgoData();
        kvtData.setLgoktykeyi(ktykey.getKtykeyi());
        add(kvtData);
      }
    }
    else if(objKeys.get(0) instanceof LgoKeyObj) {
      this.add(objKeys);
    }
    else {
      SafeGuard.isTrue(false, "Unsupported object keys.");
    }

    // LlzData is added after the key-derived entries on both accepted branches.
    this.add(new LlzData());

  }

}
