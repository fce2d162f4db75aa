/*
 * Wraps a list of catalog type keys in a selector with nothing else added, once SafeGuard has
 * checked that the list is non-null and non-empty.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class KtyDataSelector extends DataSetSelector {

  public KtyDataSelector(List<KtyKeyObj> ktyKeys) {
    super();

    SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
    SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");

    add(ktyKeys);
  }

}
