/*
 * Builds an AVZ selector from a non-empty list of catalog type or ADC keys, choosing templates by
 * the class of the first key.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class AvzDataSelector extends DataSetSelector {

    /**
     * Use this constructor to select AVZ records by catalog type keys or ADC keys  .
     *
     * @param objKeys The object keys to select for
     */
    public <T extends AbstractDataSet> AvzDataSelector(final List<T> objKeys) {
        super();
        SafeGuard.notNull(objKeys, "Object keys must not be null.");
        SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

        add(objKeys);

        // Catalog type keys add AdcData before AvzData, while ADC keys add AvzData directly.
        if (objKeys.get(0) instanceof KtyKeyObj) {
            add(new AdcData());
            add(new AvzData());
        } else if (objKeys.get(0) instanceof AdcKeyObj) {
            add(new AvzData());
        } else {
            // Any other first element throws UnsupportedOperationException naming its simple class
            // name. The keys have already been added by then.
            throw new UnsupportedOperationException(
                "Unsupported object: " + objKeys.get(0).getClass().getSimpleName());
        }
    }
}
