/*
 * Builds an article selector from a non-empty list of catalog, KAV, project or article keys. It
 * adds the templates that lead from the first key's type to ArtData and marks the selection
 * distinct.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public class ArtDataSelector extends DataSetSelector {

    /**
     * Use this constructor to select article records by project keys, catalog keys, KAV keys or article keys  .
     *
     * @param objKeys The object keys to select for
     */
    public <T extends DataSetKey> ArtDataSelector(final List<T> objKeys) {
        super();
        SafeGuard.notNull(objKeys, "Object keys must not be null.");
        SafeGuard.notEmptyCollection(objKeys, "Catalog keys must not be empty.");
        // Distinct selection is set before anything is added, so it holds for every branch.
        setDistinctSelect(true);

        add(objKeys);

        // KAV keys skip the KavData step that catalog keys need, and project keys go through
        // AezData instead.
        if (objKeys.get(0) instanceof KatKeyObj) {
            add(new KavData());
            add(new ArtData());
        } else if (objKeys.get(0) instanceof KavKeyObj) {
            add(new ArtData());
        } else if (objKeys.get(0) instanceof ProKeyObj) {
            add(new AezData());
            add(new ArtData());
        } else {
            // For article keys nothing but the keys is registered. Other first-key types are
            // reported through SafeGuard.
            SafeGuard.isTrue(objKeys.get(0) instanceof ArtKeyObj, "Article keys were expected.");
        }
    }
}
