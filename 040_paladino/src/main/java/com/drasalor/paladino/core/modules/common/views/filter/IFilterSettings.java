/*
 * Holds a single filter value of type T that can be read and replaced.
 */
package com.drasalor.paladino.core.modules.common.views.filter;

public interface IFilterSettings<T> {
    T getValue();

    void setValue(T value);
}
