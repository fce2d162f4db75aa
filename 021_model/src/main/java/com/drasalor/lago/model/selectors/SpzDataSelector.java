package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SpzData;

import java.util.List;

/**
 * DataSetSelector for pricing settings.
 *
 */
public class SpzDataSelector extends DataSetSelector {

    /**
     * Creates a SpzDataSelector, suitable to get the pricing settings for the catalog keys provided.<br>
     * The following {@link AbstractDataSet}s are added to this SpzDataSelector:<br>
     * <ul>
     * <li>product data ('ProData')</li>
     * <li>pricing setting data ('SpzData')</li>
     * </ul>
     * <p>
     *
     * @param katKeys catalog keys. May not be null or empty.
     * @throws NullPointerException     if any parameter is null.
     * @throws IllegalArgumentException if keys is empty.
     */
    public SpzDataSelector(List<KatKeyObj> katKeys) {
        super();
        SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
        SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

        // The order is keys first, then ProData and SpzData. The two-argument constructor keeps
        // this order with product keys slotted in.
        add(katKeys);
        add(new ProData());
        add(new SpzData());
    }


    /**
     * Creates a SpzDataSelector, suitable to get the pricing settings for the catalog keys provided, optionally
     * limited to the given product keys.<br>
     * The following {@link AbstractDataSet}s are added to this SpzDataSelector:<br>
     * <ul>
     * <li>product data ('ProData')</li>
     * <li>pricing setting data ('SpzData')</li>
     * </ul>
     * <p>
     *
     * @param katKeys  catalog keys. May not be null or empty.
     * @param proKeys  product keys. May be null or empty.
     * @throws NullPointerException     if katKeys is null.
     * @throws IllegalArgumentException if katKeys is empty.
     */
    public SpzDataSelector(List<KatKeyObj> katKeys, List<ProKeyObj> proKeys) {
        super();
        SafeGuard.notNull(katKeys, "Catalog keys must not be null.");
        SafeGuard.notEmptyCollection(katKeys, "Catalog keys must not be empty.");

        add(katKeys);
        add(new ProData());
        // Null and empty product keys are skipped alike, and in that case this constructor adds
        // the same datasets as the one-argument form.
        if (proKeys != null && !proKeys.isEmpty()) {
            // Product keys go after ProData and before SpzData.
            add(proKeys);
        }

        add(new SpzData());
    }
}
