/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package com.drasalor.lago.model.datasets.extenders;

public interface ISortItemDataExt {
}
