package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ScrData;
import com.drasalor.lago.model.datasets.SszData;

import java.util.List;

/**
 * DataSetSelector for catalog data of catalog type keys.
 *
 */
public class ScrDataSelector extends DataSetSelector {


    /**
     * Creates a ScrDataSelector, suitable to get the catalog settings for the catalog type keys provided.<br>
     * The following {@link AbstractDataSet}s are added to this ScrDataSelector:<br>
     * <ul>
     * <li>catalog setting data ('ScrData')</li>
     * <li>catalog type key description data('SszData')</li>
     * </ul>
     * <p>
     *
     * @param ktyKeys catalog type keys. May not be null or empty.
     * @throws NullPointerException     if any parameter is null.
     * @throws IllegalArgumentException if keys is empty.
     */
    public ScrDataSelector(List<KtyKeyObj> ktyKeys) {
        super();
        SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
        SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");

        for(KtyKeyObj ktyKey : ktyKeys) {
            // There is one ScrData per key carrying that key's value, and the key list itself is
            // not added.
            ScrData scrData= new ScrData();
            scrData.setScrktykeyi(ktyKey.getKtykeyi());
            add(scrData);
        }
        // A single SszData follows the loop whatever the key count, so three keys give three
        // ScrData and one SszData.
        add(new SszData());
    }
}
