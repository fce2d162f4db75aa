/*
 * Builds a BCZ selector from catalog type keys by turning each key into a CltData template, then
 * adding BczData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BczData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class BczDataSelector extends DataSetSelector {

    public BczDataSelector(List<KtyKeyObj> ktyKeys) {
        super();
        SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
        SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");

        // The keys are not added directly; each one becomes its own CltData. Keys 5 and 7 yield
        // two CltData templates with cltktykeyi 5 and 7, then one BczData.
        for (KtyKeyObj ktyKey : ktyKeys) {
            CltData cltData = new CltData();
            cltData.setCltktykeyi(ktyKey.getKtykeyi());
            add(cltData);
        }

        add(new BczData());
    }
}
