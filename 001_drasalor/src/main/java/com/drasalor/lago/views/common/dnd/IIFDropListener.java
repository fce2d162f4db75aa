/*
 * Called on a drop with two UUIDs that name the dragged data and the clipboard data.
 */
package com.drasalor.lago.views.common.dnd;

import java.util.UUID;

@FunctionalInterface
public interface IIFDropListener {
    void handleDrop(UUID dragnDropDataId, UUID clipboardDataId);
}
