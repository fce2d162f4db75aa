/*
 * Builds a data-set selector for TsjData from a non-empty key list, choosing the setup by the
 * runtime type of the first key. Kty keys become one UntData per key, each carrying that key's
 * getKtykeyi() value, and Unt keys are passed on unchanged. Both of those paths then add an empty
 * TsjData, while Tsj keys are added with nothing else.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;

import java.util.List;

public class TsjDataSelector extends DataSetSelector {

    /**
     *
     * @param objKeys list of key objects
     */
    public <T extends DataSetKey> TsjDataSelector(List<T> objKeys) {
        super();
        SafeGuard.notNull(objKeys, "Catalog type keys must not be null.");
        SafeGuard.notEmptyCollection(objKeys, "Catalog type keys must not be empty.");

        // Only the first element picks the branch. The loop below casts every element to
        // KtyKeyObj, so a list that mixes key types stops with a ClassCastException partway
        // through.
        if (objKeys.get(0) instanceof KtyKeyObj) {
            for (T objKey : objKeys) {
                KtyKeyObj ktyKey = (KtyKeyObj) objKey;
                UntData untData = new UntData();
                untData.setUntktykeyi(ktyKey.getKtykeyi());
                add(untData);
            }
            add(new TsjData());
        } else if (objKeys.get(0) instanceof UntKeyObj) {
            add(objKeys);
            add(new TsjData());
        } else if (objKeys.get(0) instanceof TsjKeyObj) {
            add(objKeys);
        } else {
            SafeGuard.isTrue(false, "Unsupported data set type.");
        }
    }

}
