/*
 * Builds a selector from a non-null, non-empty list of catalog keys, validated by SafeGuard first,
 * then added as one list ahead of a newly constructed KvzData with nothing set.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KvzData;

import java.util.List;

public class KvzDataSelector extends DataSetSelector {

  public KvzDataSelector(List<KatKeyObj> katKeys) {
    super();

    SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
    SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

    add(katKeys);
    add(new KvzData());

  }
}
