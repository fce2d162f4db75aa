/*
 * Implements copy and paste for a light table by wrapping the table's current selection in a LIST
 * drag-and-drop entry held by DragNDropManager. On copy, the entry becomes the clipboard and is
 * passed to every COPY listener. On paste, the selection is wrapped only as the target, passed to
 * every PASTE listener, and then removed again. Shortcuts are switched on only when the
 * constructor receives at least one listener.
 */
package com.drasalor.paladino.ui.ifconnector.components.lighttable.listeners;

import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.DropLocation;
import com.drasalor.lago.views.common.dnd.IIFShortcutListener;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.VLightTable;
import com.drasalor.paladino.ui.ifconnector.components.listeners.ComponentCopyNPasteListener;
import com.vaadin.flow.component.ShortcutEvent;

import java.util.ArrayList;
import java.util.List;

public class VLightTableCopyNPasteListener<T> extends ComponentCopyNPasteListener<T> {

    private final VLightTable lightTable;

    public VLightTableCopyNPasteListener(VLightTable lightTable, List<IIFShortcutListener> copyNPasteListeners) {
        super(lightTable, copyNPasteListeners);
        this.lightTable = lightTable;
        // An empty listener list leaves the shortcuts disabled, so Ctrl/Cmd+C and +V are not
        // captured on this table at all.
        this.enableShortcutListeners(!copyNPasteListeners.isEmpty());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void handleShortcut(final ShortcutEvent event) {
        // The thread locals stay configured while the listeners run and are closed by
        // try-with-resources, even when a listener throws.
        try (var context = this.paladinoUI.configueThreadLocals()) {
            // A table without an id yields an empty target id rather than an absent one.
            var targetId = this.lightTable.getId().orElse("");
            if (isCopyEvent(event)) { //NOSONAR nesting
                var copyData = DragNDropManager.getInstance().addDragNDropData(PropertyValueTypeEnum.LIST,
                        new ArrayList(this.lightTable.getSelectedItems()), DropLocation.EMPTY, "",
                        this.lightTable.getModuleName());
                // The copy entry is not removed afterwards, because it must outlive this call as
                // the clipboard content.
                DragNDropManager.getInstance().setClipboard(copyData);
                this.copyNPasteListeners.stream()
                        .filter(listener -> IIFShortcutListener.ShortcutType.COPY.equals(listener.getType()))
                        .forEach(listener -> listener.handleShortcut(targetId, copyData));
            } else if (isPasteEvent(event)) { //NOSONAR nesting
                // Here the selection describes where the paste lands, not the data being pasted.
                var pasteOn = DragNDropManager.getInstance().addDragNDropData(PropertyValueTypeEnum.LIST,
                        new ArrayList(this.lightTable.getSelectedItems()), DropLocation.EMPTY, "",
                        this.lightTable.getModuleName());
                this.copyNPasteListeners.stream()
                        .filter(listener -> IIFShortcutListener.ShortcutType.PASTE.equals(listener.getType()))
                        .forEach(listener -> listener.handleShortcut(targetId, pasteOn));
                // The target entry exists only for this paste, so it is dropped once all PASTE
                // listeners have run.
                DragNDropManager.getInstance().removeDragNDropData(pasteOn);
            }
        } catch (Exception e) {
            // Errors from the manager or from any listener go to the global handler and are not
            // passed back to the shortcut dispatch.
            PaladinoErrorHandler.handleUncaughtException(e);
        }
    }
}
