/*
 * Builds a selector holding one LcaData template for each catalog type key, with lcaktykeyi set
 * from that key's ktykeyi; the list must be non-null and non-empty.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LcaData;

import java.util.List;

public class LcaDataSelector extends DataSetSelector {

  public LcaDataSelector(List<KtyKeyObj> ktyKeys) {
    super();

    SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
    SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");

    // Templates follow list order, one per element, duplicates included.
    for(KtyKeyObj ktykey : ktyKeys) {
      LcaData kvtData = new LcaData();
      kvtData.setLcaktykeyi(ktykey.getKtykeyi());
      add(kvtData);
    }

  }

}
