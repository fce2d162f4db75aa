package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RszData;

import java.util.List;

/**
 * DataSetSelector for resolution status.
 *
 */
public class RszDataSelector extends DataSetSelector {

    /**
     * Creates a RszDataSelector, suitable to get the resolution status corresponding to the catalog type keys provided.<br>
     * The following {@link AbstractDataSet}s are added to this RszDataSelector:<br>
     * <ul>
     * <li>resolution status data ('RszData')</li>
     * </ul>
     * <p>
     *
     * @param ktyKeys catalog type keys. May not be null or empty.
     * @throws NullPointerException     if any parameter is null.
     * @throws IllegalArgumentException if keys is empty.
     */
    public RszDataSelector(List<KtyKeyObj> ktyKeys) {
        super();
        // Both guards run before anything is added, so a rejected list leaves the selector empty.
        SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
        SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");

        for (KtyKeyObj ktyKey : ktyKeys) {
            // Each key gets its own RszData carrying only that key's value, and the key list
            // itself is never added. Three keys give three RszData entries.
            RszData kvtData = new RszData();
            kvtData.setRszktykeyi(ktyKey.getKtykeyi());
            add(kvtData);
        }
    }
}
