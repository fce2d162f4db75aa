/*
 * Pairs a list of user-field data sets with a read-only flag. getRasterUserfields returns it, so
 * callers get both in one call.
 */
package com.drasalor.lago.lfc.interaction.layout.supplier;

import com.drasalor.common.tools.dataset.DataSet;

import java.util.List;

public class UserfieldsData<T extends DataSet> {

    private final List<T> data;
    private final boolean isReadonly;

    public UserfieldsData(List<T> data, boolean isReadonly) {
        this.data = data;
        this.isReadonly = isReadonly;
    }

    public List<T> getData() {
        return data;
    }

    public boolean isReadonly() {
        return isReadonly;
    }
}
