/*
 * Builds a selector for TvdData from document template keys. After the null and empty checks, the
 * VgbKeyObj list is added, followed by an empty TvdData. The parameter type fixes the key type at
 * compile time, so no runtime type check is made.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.TvdData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.List;

public class TvdDataSelector extends DataSetSelector {


    /**
     *
     * @param vgbKeys list of key objects
     */
    public TvdDataSelector(List<VgbKeyObj> vgbKeys) {
        super();
        SafeGuard.notNull(vgbKeys, "Document template keys must not be null.");
        SafeGuard.notEmptyCollection(vgbKeys, "Document template keys must not be empty.");

        add(vgbKeys);
        add(new TvdData());

    }

}
