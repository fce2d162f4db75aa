/*
 * Builds a selector for UntData alone from a non-empty key list. When the first key is a
 * KtyKeyObj, each key yields one UntData with untktykeyi set from that key's getKtykeyi(), so
 * three Kty keys give three UntData entries. Unt keys are added unchanged, and other types fail
 * the SafeGuard check.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;

import java.util.List;

public class UntDataSelector extends DataSetSelector {

    /**
     *
     * @param objKeys list of key objects
     */
    public <T extends DataSetKey> UntDataSelector(List<T> objKeys) {
        super();
        SafeGuard.notNull(objKeys, "Catalog type keys must not be null.");
        SafeGuard.notEmptyCollection(objKeys, "Catalog type keys must not be empty.");

        // The cast inside the loop applies to every element, so all keys must be KtyKeyObj once
        // the first one is.
        if (objKeys.get(0) instanceof KtyKeyObj) {
            for (T objKey : objKeys) {
                KtyKeyObj ktyKey = (KtyKeyObj) objKey;
                UntData untData = new UntData();
                untData.setUntktykeyi(ktyKey.getKtykeyi());
                add(untData);
            }
        } else if (objKeys.get(0) instanceof UntKeyObj) {
            add(objKeys);
        } else {
            SafeGuard.isTrue(false, "Unsupported data set type.");
        }
    }

}
