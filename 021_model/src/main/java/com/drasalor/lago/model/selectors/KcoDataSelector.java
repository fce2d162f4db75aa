/*
 * Builds a selector from a non-empty list of KatKeyObj keys followed by an empty KcoData set; both
 * checks run before anything is added.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KcoData;

import java.util.List;

public class KcoDataSelector extends DataSetSelector
{
  public KcoDataSelector(List<KatKeyObj> katKeys)
  {
    super();
    SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
    SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");
    add(katKeys);
    add(new KcoData());
  }

}
