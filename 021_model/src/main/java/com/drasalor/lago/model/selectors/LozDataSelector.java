/*
 * Builds a selector from non-null, non-empty catalog keys followed by KavData and LozData, then
 * optionally article keys, with distinct select on.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.LozData;

import java.util.List;

public class LozDataSelector extends DataSetSelector {

  public LozDataSelector(List<KatKeyObj> katKeys, List<ArtKeyObj> artKeys) {
    super();

    SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
    SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

    this.add(katKeys);
    this.add(new KavData());
    this.add(new LozData());

    // Null article keys are skipped, but an empty list is still added, because only null is tested
    // here.
    if(artKeys != null) {
      this.add(artKeys);
    }

    this.setDistinctSelect(true);
  }

}
