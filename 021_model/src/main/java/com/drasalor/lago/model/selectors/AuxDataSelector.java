package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AuxData;
import com.drasalor.lago.model.datasets.AuxKeyObj;

import java.util.List;

public class AuxDataSelector extends DataSetSelector {

    /**
     * Use this constructor to select Auxillary records for specific auxiliary keys or all Auxillary records .
     *
     * @param objKeys The object keys to select for
     */
    public <T extends DataSetKey> AuxDataSelector(final List<T> objKeys) {
        super();

        // All auxillary records with no restriction on key
        if (objKeys == null || objKeys.isEmpty()) {
            add(new AuxData());
        } else { // Specific auxillary records based on provided keys.
            // Only the first key is type-checked. When keys are given, only the keys are added,
            // with no AuxData set.
            SafeGuard.isTrue(objKeys.get(0) instanceof AuxKeyObj, "Auxiliary keys were expected.");
            add(objKeys);
        }
    }
}
