/*
 * Builds a selector from a non-empty list of KatKeyObj keys, followed by an empty KavData set and
 * an IozData set whose type field holds the given enum's value.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.IozData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.enums.IozTypeEnum;

import java.util.List;

public class IozDataSelector extends DataSetSelector
{
  public IozDataSelector(List<KatKeyObj> katKeys, IozTypeEnum type)
  {
    super();
    SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
    SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

    add(katKeys);

    add(new KavData());

    IozData iozData = new IozData();
    // A null type throws a NullPointerException here, after the key checks have passed and the
    // keys and KavData have been added.
    iozData.setIoztyps(type.value);
    add(iozData);
  }

}
