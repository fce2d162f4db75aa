/*
 * Builds a selector for configuration data. A null or empty key list gives one empty XcgData,
 * while a non-empty list must start with an XcgKeyObj and is added as it is. Only the first
 * element's type is checked.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.datasets.XcgKeyObj;

import java.util.List;

public class XcgDataSelector extends DataSetSelector {


    /**
     *
     * @param objKeys list of key objects
     */
    public <T extends DataSetKey> XcgDataSelector(List<T> objKeys) {
        super();
        if (objKeys == null || objKeys.isEmpty()) {
            add(new XcgData());
        } else {
            SafeGuard.isTrue(objKeys.get(0) instanceof XcgKeyObj, "Configuration keys were expected.");
            add(objKeys);
        }
    }
}
