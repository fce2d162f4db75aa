package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SflData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StoKeyObj;

import java.util.List;

/**
 * DataSetSelector for store assignments.
 *
 */
public class SflDataSelector extends DataSetSelector {


     /**
     * Creates a SflDataSelector, suitable to get the assignments for the catalog type keys or store keys provided.<br>
     * The following {@link AbstractDataSet}s are added to this SflDataSelector:<br>
     * <ul>
     * <li>store data ('StoData') (Optional - only if catalog type keys are given)</li>
     * <li>store assignment data ('SflData')</li>
     * </ul>
     * <p>
     *
     * @param objKeys catalog type keys or store keys. May not be null or empty, all keys must have the same type.
     * @throws NullPointerException     if any parameter is null.
     * @throws IllegalArgumentException if keys is empty or contain different key classes.
     */
    public <T extends DataSetKey> SflDataSelector(List<T> objKeys) {
        super();
        SafeGuard.notNull(objKeys, "Object keys must not be null.");
        SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

        // Only the first key is inspected, so all keys are expected to share its type.
        if (objKeys.get(0) instanceof KtyKeyObj) {

            add(objKeys);
            // Catalog type keys bring StoData before SflData, while store keys add SflData
            // directly.
            add(new StoData());
            add(new SflData());


        }else if (objKeys.get(0) instanceof StoKeyObj) {

            add(objKeys);
            add(new SflData());

        } else {
            // This is always false here, so any key type other than KtyKeyObj or StoKeyObj is
            // rejected before anything is added.
            SafeGuard.isTrue(objKeys.get(0) instanceof StoKeyObj, "Store keys were expected.");
        }
    }
}
