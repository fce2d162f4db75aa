package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiData;

import java.util.List;

/**
 * DataSetSelector for catalog type user assignments.
 *
 */
public class SaiDataSelector extends DataSetSelector {


    /**
     * Creates a SaiDataSelector, suitable to get the user assignments for the catalog type keys provided.<br>
     * The following {@link AbstractDataSet}s are added to this SaiDataSelector:<br>
     * <ul>
     * <li>catalog type keys</li>
     * <li>user assignment data ('SaiData')</li>
     * </ul>
     * <p>
     *
     * @param ktyKeys catalog type keys. May not be null or empty.
     * @throws NullPointerException     if any parameter is null.
     * @throws IllegalArgumentException if keys is empty.
     */
    public SaiDataSelector(List<KtyKeyObj> ktyKeys) {
        super();
        // The null check runs before the empty check, so a null list fails on the first guard.
        SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
        SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");
        // Unlike the per-key selectors, the keys are added as one list, followed by a single
        // unfilled SaiData. Two keys still give one SaiData.
        add(ktyKeys);
        add(new SaiData());
    }

}
