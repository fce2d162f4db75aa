/*
 * Resolves a string id to an item; the default finds nothing and returns empty.
 */
package com.drasalor.paladino.ui.structureddata.containers.interfaces;

import java.util.Optional;

public interface ItemResolvable<T> {

    default Optional<T> getItem(final String itemId) {
        return Optional.empty();
    }
}
