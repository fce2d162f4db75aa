package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BldKeyObj;

import java.util.List;

public class BflDataSelector extends DataSetSelector {

    /**
     * Use this constructor to select BFL records for specific asset keys .
     *
     * @param bldKeys The asset keys to select for
     */
    public BflDataSelector(final List<BldKeyObj> bldKeys) {
        super();
        SafeGuard.notNull(bldKeys, "Asset keys must not be null.");
        SafeGuard.notEmptyCollection(bldKeys, "Asset keys must not be empty.");

        // Keys are added before BflData. Null or empty lists are rejected above, so there is no
        // select-all case.
        add(bldKeys);
        add(new BflData());
    }
}
