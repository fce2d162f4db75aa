/*
 * Builds a selector that ends in a JczData set and is led either by the given JseKeyObj keys or,
 * when the list is null or empty, by an empty JseData set.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.JczData;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;

import java.util.List;

public class JczDataSelector extends DataSetSelector
{
  public <T extends DataSetKey> JczDataSelector(List<T> objKeys)
  {
    super();
    if (objKeys == null || objKeys.isEmpty())
    {
      add(new JseData());
    }
    else
    {
      // Only the first element is type-checked, and null or empty input never reaches this check.
      SafeGuard.isTrue(objKeys.get(0) instanceof JseKeyObj, "Automat job setting keys were expected.");
      add(objKeys);
    }

    add(new JczData());
  }

}
