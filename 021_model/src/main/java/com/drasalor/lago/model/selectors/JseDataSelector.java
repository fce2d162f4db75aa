/*
 * Builds a selector from the given JseKeyObj keys, or from an empty JseData set when the list is
 * null or empty.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;

import java.util.List;

public class JseDataSelector extends DataSetSelector
{
  public <T extends DataSetKey> JseDataSelector(List<T> objKeys)
  {
    super();
    // A null or empty list is accepted here and falls back to an empty JseData set instead of
    // failing.
    if (objKeys == null || objKeys.isEmpty())
    {
      add(new JseData());
    }
    else
    {
      SafeGuard.isTrue(objKeys.get(0) instanceof JseKeyObj, "Automat job setting keys were expected.");
      add(objKeys);
    }
  }

}
