/*
 * Builds a selector for VgbData from a non-empty key list. If the first key is a KtyKeyObj, each
 * key becomes one VgbData whose vgbktykeyi is copied from the key's getKtykeyi(). Vgb keys are
 * added unchanged, and any other first key type fails the SafeGuard check.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.List;

public class VgbDataSelector extends DataSetSelector {
    /**
     *
     * @param dataSetKeys list of key objects
     */
    public <T extends DataSetKey> VgbDataSelector(List<T> dataSetKeys) {
        super();
        SafeGuard.notEmptyCollection(dataSetKeys, "dataSetKeys keys must not be empty.");
        if (dataSetKeys.get(0) instanceof KtyKeyObj) {
            // The lambda casts each element to KtyKeyObj, so a list mixing key types fails with a
            // ClassCastException thrown out of forEach.
            dataSetKeys.forEach(dataSetKey -> {
                KtyKeyObj ktyKey = (KtyKeyObj) dataSetKey;
                VgbData vgbData = new VgbData();
                vgbData.setVgbktykeyi(ktyKey.getKtykeyi());
                add(vgbData);
            });
        } else if (dataSetKeys.get(0) instanceof VgbKeyObj) {
            add(dataSetKeys);
        } else {
            SafeGuard.isTrue(dataSetKeys.get(0) instanceof VgbKeyObj, "document template keys were expected.");
        }
    }
}
