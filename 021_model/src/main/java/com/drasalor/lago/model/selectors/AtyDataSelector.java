/*
 * Builds an article type selector from catalog type, catalog, article or article type keys, or
 * from an empty list. It adds only the templates needed to reach AtyData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class AtyDataSelector extends DataSetSelector {

    public <T extends DataSetKey> AtyDataSelector(final List<T> objKeys) {
        super();
        // Null is checked here, but emptiness is not.
        SafeGuard.notNull(objKeys, "Object keys must not be null.");
        // An empty list adds only AtyData and no keys.
        if (objKeys.isEmpty()) {
            add(new AtyData());
        } else if (objKeys.get(0) instanceof KtyKeyObj) {
            add(objKeys);
            add(new AtyData());
        } else if (objKeys.get(0) instanceof KatKeyObj) {
            // Catalog keys go through KavData and ArtData before AtyData.
            add(objKeys);
            add(new KavData());
            add(new ArtData());
            add(new AtyData());
        } else if (objKeys.get(0) instanceof ArtKeyObj) {
            add(objKeys);
            add(new AtyData());
        } else if (objKeys.get(0) instanceof AtyKeyObj) {
            // Article type keys need no AtyData template, so only the keys are registered.
            add(objKeys);
        } else {
            // Any other first-key class is reported through SafeGuard with 'Article type keys were
            // expected.' and no keys are added.
            SafeGuard.isTrue(objKeys.get(0) instanceof AtyKeyObj, "Article type keys were expected.");
        }
    }
}
