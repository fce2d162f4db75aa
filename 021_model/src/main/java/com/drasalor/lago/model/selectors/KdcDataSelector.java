/*
 * Builds a distinct selector from KatKeyObj keys for a KdcTypeEnum, of which only DOCUMENT_VARIANT
 * is handled. For that type it adds the keys, then either the given DokKeyObj keys or an empty
 * DokData set, then an empty DvaData set, and finally a KdcData set that carries the type's value.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.enums.KdcTypeEnum;

import java.util.List;

public class KdcDataSelector extends DataSetSelector
{
  public KdcDataSelector(List<KatKeyObj> katKeys, KdcTypeEnum kdcType)
  {
    // Passes null document keys, so the empty DokData fallback is always taken.
    this(katKeys, kdcType, null);
  }

  public KdcDataSelector(List<KatKeyObj> katKeys, KdcTypeEnum kdcType, List<DokKeyObj> dokKeys)
  {
    super();
    SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
    SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

    // A null kdcType throws a NullPointerException at the switch itself, after the key checks.
    switch (kdcType)
    {
      case DOCUMENT_VARIANT:
        add(katKeys);
        if (dokKeys == null || dokKeys.isEmpty())
        {
          add(new DokData());
        }
        else
        {
          add(dokKeys);
        }
        add(new DvaData());
        KdcData kdcData = new KdcData();
        kdcData.setKdctyps(kdcType.value);
        add(kdcData);
        setDistinctSelect(true);
        break;
      default:
        // isFalse(true) always fails, so every other enum value is rejected with its name in the
        // message.
        SafeGuard.isFalse(true, "Unsupported type: " + kdcType);
    }

  }

}
