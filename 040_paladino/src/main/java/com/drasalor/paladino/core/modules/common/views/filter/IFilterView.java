/*
 * Filter view whose settings and observer share one value type E.
 */
package com.drasalor.paladino.core.modules.common.views.filter;

public interface IFilterView<T extends IFilterSettings<E>, E> {
    void setFilter(T settings);

    void setObserver(IFilterViewObserver<E> filterViewContentObserver);
}
