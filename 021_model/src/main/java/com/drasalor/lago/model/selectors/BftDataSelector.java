package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BfzData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;

import java.util.List;

public class BftDataSelector extends DataSetSelector {

    /**
     * Use this constructor to select BFT records for specific asset keys, asset type keys, BFT keys or all BFT records .
     *
     * @param objKeys The object keys to select for
     */
    public <T extends DataSetKey> BftDataSelector(final List<T> objKeys) {
        super();

        // All BFT records with no restriction on key
        if (objKeys == null || objKeys.isEmpty()) {
            add(new BftData());
        } else { // Specific BFT records based on provided keys.
            // Keys are added first in every non-empty branch, before any data set.
            add(objKeys);

            if (objKeys.get(0) instanceof BldKeyObj) {
                add(new BtyData());
                add(new BfzData());
                add(new BftData());
                // Distinct select is set only in the two branches that add BfzData; BFT keys alone
                // leave it off.
                setDistinctSelect(true);
            } else if (objKeys.get(0) instanceof BtyKeyObj) {
                add(new BfzData());
                add(new BftData());
                setDistinctSelect(true);
            } else if (!(objKeys.get(0) instanceof BftKeyObj)) {
                throw new UnsupportedOperationException("Unsupported object key type ");
            }
        }
    }
}
