/*
 * Builds a selector that ends in an IcfData set, starting from a non-empty key list whose first
 * element must be a KatKeyObj or a ProKeyObj. With KatKeyObj keys, an empty ProData set is added
 * between the keys and IcfData; ProKeyObj keys lead straight to IcfData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public class IcfDataSelector extends DataSetSelector
{
  public <T extends DataSetKey> IcfDataSelector(List<T> objKeys)
  {
    super();
    SafeGuard.notNull(objKeys, "Object keys must not be null.");
    SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
    add(objKeys);
    // Only the first key's type is tested, so a list that mixes key types follows whatever its
    // first element is.
    if (objKeys.get(0) instanceof KatKeyObj)
    {
      add(new ProData());
    }
    else if (objKeys.get(0) instanceof ProKeyObj)
    {
      /* do nothing */
    }
    else
    {
      // The first key is neither type here, so this condition is false and the guard fails.
      SafeGuard.isTrue(objKeys.get(0) instanceof ProKeyObj, "Product keys were expected.");
    }
    add(new IcfData());
  }

}
