package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BfvData;
import com.drasalor.lago.model.datasets.BldKeyObj;

import java.util.List;

public class BfvDataSelector extends DataSetSelector {

    /**
     * Use this constructor to select BFV records for specific asset keys .
     *
     * @param bldKeys The asset keys to select for
     */
    public BfvDataSelector(final List<BldKeyObj> bldKeys) {
        super();
        SafeGuard.notNull(bldKeys, "Asset keys must not be null.");
        SafeGuard.notEmptyCollection(bldKeys, "Asset keys must not be empty.");

        // Asset keys come first, then BflData and BfvData. The list must be non-null and
        // non-empty, so there is no select-all case.
        add(bldKeys);
        add(new BflData());
        add(new BfvData());

    }
}
