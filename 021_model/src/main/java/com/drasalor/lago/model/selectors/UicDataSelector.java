/*
 * Builds a selector for user interface configuration data. With no keys, whether through the
 * no-argument constructor or a null or empty list, it adds one empty UicData. Otherwise it adds
 * the given keys.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.datasets.UicKeyObj;

import java.util.List;

public class UicDataSelector extends DataSetSelector {


    /**
     *
     * @param objKeys list of key objects
     * @param <T> object key to select data
     */
    public <T extends DataSetKey> UicDataSelector(List<T> objKeys) {
        super();
        if (objKeys == null || objKeys.isEmpty()) {
            add(new UicData());
        } else {
            SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
            add(objKeys);
            // The key type is checked only after the keys were added, and only the first element
            // is tested. Reaching the inner call means the condition handed to isTrue is false.
            if (!(objKeys.get(0) instanceof UicKeyObj)) {
                SafeGuard.isTrue(objKeys.get(0) instanceof UicKeyObj, "User interface configuration keys were expected.");
            }
        }
    }


    public UicDataSelector() {
        super();
        add(new UicData());
    }
}
