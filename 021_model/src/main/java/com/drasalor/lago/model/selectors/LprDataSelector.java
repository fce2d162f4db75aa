/*
 * Builds a selector that ends in LprData. Before it comes either one LptData template per catalog
 * type key, or LptKeyObj keys as given.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LprData;
import com.drasalor.lago.model.datasets.LptData;
import com.drasalor.lago.model.datasets.LptKeyObj;

import java.util.List;

public class LprDataSelector extends DataSetSelector {

  public <T extends DataSetKey> LprDataSelector(List<T> objKeys) {
    super();

    SafeGuard.notNull(objKeys, "Object keys must not be null.");
    SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

    if( ! objKeys.isEmpty()) {

      // The first key's class picks the branch, and the unchecked cast needs every element to be a
      // KtyKeyObj. For example, three type keys give three LptData with lptktykeyi set, then one
      // LprData.
      if(objKeys.get(0) instanceof KtyKeyObj) {
        List<KtyKeyObj> ktyKeys = (List<KtyKeyObj>) objKeys;
        for(KtyKeyObj ktykey : ktyKeys) {
          LptData lptData = new LptData();
          lptData.setLptktykeyi(ktykey.getKtykeyi());
          add(lptData);
        }
        this.add(new LprData());
      }
      else if(objKeys.get(0) instanceof LptKeyObj) {
        this.add(objKeys);
        this.add(new LprData());
      }
      else {
        // Other key types add no LprData and are passed to SafeGuard with its message.
        SafeGuard.isTrue((objKeys.get(0) instanceof LptKeyObj), "Listen property keys were expected.");
      }

    }
    else {
      this.add(new LprData());
    }

  }

}
