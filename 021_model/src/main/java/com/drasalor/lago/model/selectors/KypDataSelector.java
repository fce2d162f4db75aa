/*
 * Builds a selector whose contents depend on the class of the first key in a non-null, non-empty
 * list.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.List;

public class KypDataSelector extends DataSetSelector {

  public <T extends DataSetKey> KypDataSelector(List<T> objKeys) {
    super();

    SafeGuard.notNull(objKeys, "Object keys must not be null.");
    SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

    // Only the first element is checked. A list that starts with VgbKeyObj gets the keys plus a
    // KypData, one that starts with KypKeyObj gets just the keys, and any other start is sent to
    // SafeGuard with the message about expected keys.
    if(objKeys.get(0) instanceof VgbKeyObj) {
      this.add(objKeys);
      this.add(new KypData());
    }
    else if(objKeys.get(0) instanceof KypKeyObj) {
      this.add(objKeys);
    }
    else {
      SafeGuard.isTrue((objKeys.get(0) instanceof KypKeyObj),
          "Component template keys were expected.");
    }

  }
}
