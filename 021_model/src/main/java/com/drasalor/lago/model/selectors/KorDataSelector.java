/*
 * Builds a distinct selector from non-empty KatKeyObj keys for a KorTypeEnum and adds last a
 * KorData set that carries the type's value. The two-argument form handles DOCUMENT, with empty
 * DokData and DvaData sets, and ELEMENT, with an empty ProData set. The three-argument form
 * handles only DOCUMENT, also adds any given DokKeyObj keys, and rejects ELEMENT.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.KorTypeEnum;

import java.util.List;

public class KorDataSelector extends DataSetSelector
{
  public KorDataSelector(List<KatKeyObj> katKeys, KorTypeEnum korType)
  {
    super();
    SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
    SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

    // A null korType throws a NullPointerException at this switch.
    switch (korType)
    {
      case DOCUMENT:
        add(katKeys);
        add(new DokData());
        add(new DvaData());
        KorData korData = new KorData();
        korData.setKortyps(korType.value);
        add(korData);
        setDistinctSelect(true);
        break;
      case ELEMENT:
        add(katKeys);
        add(new ProData());
        // Reuses the variable declared in the DOCUMENT case, which stays in scope across the whole
        // switch block.
        korData = new KorData();
        korData.setKortyps(korType.value);
        add(korData);
        setDistinctSelect(true);
        break;
      default:
        // isFalse(true) always fails, so any other enum value is rejected by name.
        SafeGuard.isFalse(true, "Unsupported type: " + korType);

    }

  }

  public KorDataSelector(List<KatKeyObj> katKeys, KorTypeEnum korType, List<DokKeyObj> dokKeys)
  {
    super();
    SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
    SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

    switch (korType)
    {
      case DOCUMENT:
        add(katKeys);
        add(new DokData());
        // An empty DokData set is added whether or not document keys are given; the keys follow it
        // only when the list is present and non-empty.
        if (dokKeys != null && !dokKeys.isEmpty())
        {
          add(dokKeys);
        }
        add(new DvaData());
        KorData korData = new KorData();
        korData.setKortyps(korType.value);
        add(korData);
        setDistinctSelect(true);
        break;
      default:
        SafeGuard.isFalse(true, "Unsupported type: " + korType);
    }

  }

}
