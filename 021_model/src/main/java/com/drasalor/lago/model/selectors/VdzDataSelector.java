/*
 * Builds a selector for VdzData whose extra data objects depend on the type of the first key. The
 * keys are added first. After them comes one empty object for each entry of the sequence KatData,
 * KdrData, KavData, VdzData that follows the key's own type, with Kty placed before Kat.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KdrData;
import com.drasalor.lago.model.datasets.KdrKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.VdzData;
import com.drasalor.lago.model.datasets.VdzKeyObj;

import java.util.List;

public class VdzDataSelector extends DataSetSelector {
    /**
     *
     * @param objKeys list of key objects
     */
    public <T extends DataSetKey> VdzDataSelector(List<T> objKeys) {
        super();
        SafeGuard.notNull(objKeys, "Object keys must not be null.");
        SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
        if (objKeys.get(0) instanceof KatKeyObj) {
            add(objKeys);
            add(new KdrData());
            add(new KavData());
            add(new VdzData());
        } else if (objKeys.get(0) instanceof KtyKeyObj) {
            add(objKeys);
            add(new KatData());
            add(new KdrData());
            add(new KavData());
            add(new VdzData());
        } else if (objKeys.get(0) instanceof KdrKeyObj) {
            add(objKeys);
            add(new KavData());
            add(new VdzData());
        } else {
            // Any key that is not Kat, Kty or Kdr must be a VdzKeyObj. The keys are then added
            // with no extra data objects.
            SafeGuard.isTrue(objKeys.get(0) instanceof VdzKeyObj, "Catalog printer variant keys were expected.");
            add(objKeys);
        }
    }
}
