/*
 * Builds a selector for ZplData that reaches it through AbpData. Kty keys become one AbpData per
 * key with abpktykeyi copied from getKtykeyi(), and Abp keys are added unchanged. An empty ZplData
 * is then added. The no-argument constructor adds an empty AbpData and an empty ZplData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ZplData;

import java.util.List;

public class ZplDataSelector extends DataSetSelector {


    /**
     *
     * @param objKeys list of key objects
     */
    public <T extends DataSetKey> ZplDataSelector(List<T> objKeys) {
        super();
        SafeGuard.notNull(objKeys, "Object keys must not be null.");
        SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
        if (!objKeys.isEmpty()) {
            if (objKeys.get(0) instanceof KtyKeyObj) {
                // The unchecked cast does not inspect the elements. Each one is cast to KtyKeyObj
                // as the loop reaches it, so a mixed list fails with a ClassCastException.
                List<KtyKeyObj> keys = (List<KtyKeyObj>) objKeys;
                for (KtyKeyObj ktyKey : keys) {
                    AbpData abpData = new AbpData();
                    abpData.setAbpktykeyi(ktyKey.getKtykeyi());
                    add(abpData);
                }
            } else if (objKeys.get(0) instanceof AbpKeyObj) {
                add(objKeys);
            } else {
                SafeGuard.isTrue(objKeys.get(0) instanceof AbpKeyObj, "Working plan keys were expected.");
            }
        } else {
            add(new AbpData());
        }

        add(new ZplData());

    }

    public ZplDataSelector(){
        super();
        add(new AbpData());
        add(new ZplData());
    }
}
