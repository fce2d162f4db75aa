/*
 * Builds a selector holding one KvtData template for each catalog type key, with kvtktykeyi copied
 * from that key's ktykeyi.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;

import java.util.List;

public class KvtDataSelector extends DataSetSelector {

  public KvtDataSelector(List<KtyKeyObj> ktyKeys) {
    super();

    SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
    SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");

    // There is one template per element, in list order, and duplicate keys give duplicate
    // templates.
    for(KtyKeyObj ktykey : ktyKeys) {
      KvtData kvtData = new KvtData();
      kvtData.setKvtktykeyi(ktykey.getKtykeyi());
      add(kvtData);
    }

  }

}
