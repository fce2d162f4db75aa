/*
 * Stores drag-and-drop payloads in a map keyed by random UUIDs and hands the key back to callers,
 * who later look the item up or remove it by that key. One key can be marked as the clipboard.
 * Replacing it with a different key removes the old clipboard item, and removing the clipboard's
 * item clears the marker. Every public method is synchronized on the manager, so the map and
 * clipboard change together.
 */
package com.drasalor.lago.views.common.dnd;

import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DragNDropManager {
    private final Map<UUID, DragNDropItem> dragNDropDatas;
    private UUID clipboard;

    /**
     * Package-private, so code outside the package obtains managers through
     * DragNDropManagerFactory.
     */
    DragNDropManager() {
        this.dragNDropDatas = new HashMap<>();
        clipboard = null;
    }

    public static DragNDropManager getInstance() {
        return DragNDropManagerFactory.create();
    }

    public synchronized UUID addDragNDropData(PropertyValueTypeEnum valueType, Object dragNDropData, DropLocation dropLocation) {
        UUID uuid = UUID.randomUUID();
        dragNDropDatas.put(uuid, new DragNDropItem(valueType, dragNDropData, dropLocation));
        return uuid;
    }

    public synchronized UUID addDragNDropData(PropertyValueTypeEnum valueType, Object dragNDropData, DropLocation dropLocation, String dragSourceId, String moduleName) {
        UUID uuid = UUID.randomUUID();
        dragNDropDatas.put(uuid, new DragNDropItem(valueType, dragNDropData, dropLocation, dragSourceId, moduleName));
        return uuid;
    }

    public synchronized DragNDropItem getDragNDropData(UUID uuid) {
        return dragNDropDatas.get(uuid);
    }

    public synchronized DragNDropItem removeDragNDropData(UUID uuid) {
        DragNDropItem item = dragNDropDatas.get(uuid);
        dragNDropDatas.remove(uuid);
        // Checking uuid first avoids calling equals on a null key, which HashMap itself accepts
        // for get and remove.
        if (uuid != null && uuid.equals(clipboard)) {
            clipboard = null;
        }
        return item;
    }

    public synchronized UUID getClipboard() {
        return clipboard;
    }

    public synchronized void setClipboard(UUID clipboard) {
        // Setting the same key again keeps its item, while setting null or another key drops the
        // previous item. For example, clipboard A followed by setClipboard(B) removes A's data
        // from the map.
        if (this.clipboard != null && !this.clipboard.equals(clipboard)) {
            removeDragNDropData(this.clipboard);
        }
        this.clipboard = clipboard;
    }
}
