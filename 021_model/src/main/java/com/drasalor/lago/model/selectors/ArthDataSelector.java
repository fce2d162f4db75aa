/*
 * Builds an article history selector from a non-empty list of project, catalog or article keys.
 * Every path ends with an ArthData template.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ArthData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public class ArthDataSelector extends DataSetSelector {

    /**
     * Use this constructor to select article history records relating to a project, catalog or article  .
     *
     * @param objKeys The object keys to select for
     */
    public <T extends DataSetKey> ArthDataSelector(final List<T> objKeys) {
        super();
        SafeGuard.notNull(objKeys, "Object keys must not be null.");
        SafeGuard.notEmptyCollection(objKeys, "Catalog keys must not be empty.");

        add(objKeys);

        // The first key's class picks the intermediate templates: catalog keys add KavData and
        // ArtData, project keys add AezData and ArtData, and article keys add nothing.
        if (objKeys.get(0) instanceof KatKeyObj) {
            add(new KavData());
            add(new ArtData());
        } else if (objKeys.get(0) instanceof ProKeyObj) {
            add(new AezData());
            add(new ArtData());
        } else {
            SafeGuard.isTrue(objKeys.get(0) instanceof ArtKeyObj, "Article keys were expected.");
        }
        // ArthData is added after every branch, so a list of article keys yields just the keys
        // followed by ArthData.
        add(new ArthData());
    }
}
