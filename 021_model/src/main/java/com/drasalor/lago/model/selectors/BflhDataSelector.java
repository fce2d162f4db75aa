package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BflhData;
import com.drasalor.lago.model.datasets.BldKeyObj;

import java.util.List;

public class BflhDataSelector extends DataSetSelector {

    /**
     * Use this constructor to select BFLH records for specific asset keys .
     *
     * @param bldKeys The asset keys to select for
     */
    public BflhDataSelector(final List<BldKeyObj> bldKeys) {
        super();
        SafeGuard.notNull(bldKeys, "Asset keys must not be null.");
        SafeGuard.notEmptyCollection(bldKeys, "Asset keys must not be empty.");

        add(bldKeys);
        // BflData is added between the asset keys and BflhData, as in BfvDataSelector.
        add(new BflData());
        add(new BflhData());
    }
}
