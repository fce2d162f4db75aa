package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SccData;

import java.util.List;

/**
 * DataSetSelector for configuration types that are configured in the catalog type data space.
 *
 */
public class SccDataSelector extends DataSetSelector {


    /**
     * Creates a SccDataSelector, suitable to get the configuration data for the catalog type keys provided.<br>
     * The following {@link AbstractDataSet}s are added to this SccDataSelector:<br>
     * <ul>
     * <li>catalog type configuration data ('SccData')</li>
     * </ul>
     * <p>
     *
     * @param ktyKeys catalog type keys. May not be null or empty.
     * @throws NullPointerException     if any parameter is null.
     * @throws IllegalArgumentException if ktyKeys is empty.
     */
    public SccDataSelector(List<KtyKeyObj> ktyKeys) {
        super();
        // Both guards run before any dataset is added, so rejected input leaves the selector
        // empty.
        SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
        SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");
        for(KtyKeyObj ktyKey : ktyKeys) {
            // There is one SccData per key, each carrying only that key's value, and the key list
            // itself is not added. Two keys give two SccData entries.
            SccData sccData= new SccData();
            sccData.setSccktykeyi(ktyKey.getKtykeyi());
            add(sccData);
        }
    }
}
