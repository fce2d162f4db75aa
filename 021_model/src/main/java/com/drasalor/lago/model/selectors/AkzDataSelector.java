/*
 * Builds an AKZ selector from a non-empty list of catalog or article keys. It picks the templates
 * by the class of the first key and marks the selection distinct.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AkzData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;

import java.util.List;

public class AkzDataSelector extends DataSetSelector {

    /**
     * Use this constructor to select AKZ records for specific catalogs or articles  .
     *
     * @param objKeys The object keys to select for
     */
    public <T extends DataSetKey> AkzDataSelector(final List<T> objKeys) {
        super();
        SafeGuard.notNull(objKeys, "Object keys must not be null.");
        SafeGuard.notEmptyCollection(objKeys, "Catalog keys must not be empty.");

        add(objKeys);

        // Catalog keys add KavData and ArtData before AkzData, so a list starting with a KatKeyObj
        // yields keys, KavData, ArtData, AkzData.
        if (objKeys.get(0) instanceof KatKeyObj) {
            add(new KavData());
            add(new ArtData());
            add(new AkzData());
        } else {
            // Any other first key is checked against ArtKeyObj through SafeGuard. Article keys
            // need only the AkzData template.
            SafeGuard.isTrue(objKeys.get(0) instanceof ArtKeyObj, "Article keys were expected.");
            add(new AkzData());
        }
        setDistinctSelect(true);
    }
}
