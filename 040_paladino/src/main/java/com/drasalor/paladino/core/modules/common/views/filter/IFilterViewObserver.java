/*
 * Callback that receives changed filter settings, typed by the filter value.
 */
package com.drasalor.paladino.core.modules.common.views.filter;

public interface IFilterViewObserver<T> {
    void filterChanged(IFilterSettings<T> settings);
}
