/*
 * Builds an automat job selector that either has no key restriction or uses the given automat job
 * keys.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.AquKeyObj;

import java.util.List;

public class AquDataSelector extends DataSetSelector {

    public <T extends DataSetKey> AquDataSelector(final List<T> objKeys) {
        super();

        // All automat jobs with no restriction on key
        if (objKeys == null || objKeys.isEmpty()) {
            add(new AquData());
        } else { // Specific automat-jobs based on provided keys.
            // Only the first key's class is checked. This branch adds no AquData template, only
            // the keys themselves.
            SafeGuard.isTrue(objKeys.get(0) instanceof AquKeyObj, "Automat job keys were expected.");
            add(objKeys);
        }
    }
}
