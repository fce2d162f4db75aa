/*
 * Builds a data-set selector for KrkData from a non-null, non-empty list of catalog keys and a
 * KorTypeEnum. Each constructor adds the catalog keys, then the datasets the type calls for, and
 * puts KrkData last. DOCUMENT adds DokData and DvaData, and ELEMENT adds ProData. Both add a
 * KorData whose kortyps holds the type's value, then turn on distinct select.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KrkData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.KorTypeEnum;

import java.util.List;

public class KrkDataSelector extends DataSetSelector {

  public KrkDataSelector(List<KatKeyObj> katKeys, KorTypeEnum korType) {
    super();

    SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
    SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

    // A null korType makes this switch throw NullPointerException, before any entry has been
    // added.
    switch(korType) {
      case DOCUMENT:
        this.add(katKeys);
        this.add(new DokData());
        this.add(new DvaData());
        final KorData korData = new KorData();
        korData.setKortyps(korType.value);
        this.add(korData);
        this.setDistinctSelect(true);
        break;
      case ELEMENT:
        this.add(katKeys);
        this.add(new ProData());
        final KorData korElement = new KorData();
        korElement.setKortyps(korType.value);
        this.add(korElement);
        this.setDistinctSelect(true);
        break;
      default:
        // Any other enum value goes to SafeGuard, with the type named in the message.
        SafeGuard.isFalse(true, "Unsupported type: " + korType);
        break;
    }


    // KrkData comes after the type-specific entries on both accepted branches.
    this.add(new KrkData());
  }

  /**
   * Like the two-argument form, but it accepts only DOCUMENT and can also add document keys.
   */
  public KrkDataSelector(List<KatKeyObj> katKeys, KorTypeEnum korType, List<DokKeyObj> dokKeys) {
    super();

    SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
    SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

    switch(korType) {
      case DOCUMENT:
        this.add(katKeys);
        this.add(new DokData());
        // Document keys go between DokData and DvaData only when the list is non-null and
        // non-empty; a null or empty list is simply skipped.
        if(! (dokKeys == null || dokKeys.isEmpty()) ) {
          this.add(dokKeys);
        }
        this.add(new DvaData());
        final KorData korData = new KorData();
        korData.setKortyps(korType.value);
        this.add(korData);
        this.setDistinctSelect(true);
        break;
      default:
        SafeGuard.isFalse(true, "Unsupported type: " + korType);
        break;
    }


    this.add(new KrkData());
  }

}
