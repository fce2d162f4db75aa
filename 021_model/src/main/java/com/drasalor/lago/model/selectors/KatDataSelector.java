/*
 * Builds a selector that holds only the given KatKeyObj keys, after checking that the list is
 * neither null nor empty.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.List;

public class KatDataSelector extends DataSetSelector
{
  public KatDataSelector(List<KatKeyObj> katKeys)
  {
    super();
    SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
    SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");
    add(katKeys);
  }

}
