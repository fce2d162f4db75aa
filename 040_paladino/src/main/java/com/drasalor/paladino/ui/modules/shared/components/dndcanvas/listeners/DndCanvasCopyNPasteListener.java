/*
 * Handles the copy and paste keyboard shortcuts on a drag-and-drop canvas. A C key press stores
 * the selected items in the DragNDropManager, makes them the clipboard and notifies every
 * COPY-type listener. A V key press stores the current selection only for as long as the
 * PASTE-type listeners run, then removes it. The selection comes from the event's source
 * component, either a VGrid, a VTreeGrid or the canvas. Each listener gets the canvas id and the
 * UUID of the stored data.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.listeners;

import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.IIFShortcutListener;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.components.listeners.ComponentCopyNPasteListener;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VGrid;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VTreeGrid;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvas;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Key;
import com.vaadin.flow.component.ShortcutEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DndCanvasCopyNPasteListener extends ComponentCopyNPasteListener<IGraphicComponent> {

    private final DndCanvas dndCanvas;

    public DndCanvasCopyNPasteListener(DndCanvas dndCanvas, List<IIFShortcutListener> copyNPasteListeners) {
        super(dndCanvas, copyNPasteListeners);
        this.dndCanvas = dndCanvas;
        // Shortcut handling is switched on only when the listener list is not empty; an empty list
        // leaves the shortcuts disabled.
        enableShortcutListeners(!copyNPasteListeners.isEmpty());
    }

    @Override
    protected void handleShortcut(ShortcutEvent event) {
        // The resource is closed when the block ends, so any thread-local setup lasts only for
        // this one shortcut.
        try (var configueThreadLocals = paladinoUI.configueThreadLocals()) {
            // A canvas without an id is reported to the listeners as the empty string.
            String targetId = this.dndCanvas.getId().orElse("");
            if (Key.KEY_C == event.getKey()) {

                /* copying code */
                final UUID clipboard = DragNDropManager.getInstance().addDragNDropData(PropertyValueTypeEnum.LIST, getSelectedItems(event.getSource()), null);
                // The copied data is not removed here, because the clipboard UUID must stay valid
                // until a later paste reads it.
                DragNDropManager.getInstance().setClipboard(clipboard);

                copyNPasteListeners.stream().filter(l -> IIFShortcutListener.ShortcutType.COPY.equals(l.getType())).forEach(l -> l.handleShortcut(targetId, clipboard));

            } else if (Key.KEY_V == event.getKey()) {

                /* pasting code */
                final UUID pasteOn = DragNDropManager.getInstance().addDragNDropData(PropertyValueTypeEnum.LIST, getSelectedItems(event.getSource()), null);
                copyNPasteListeners.stream().filter(l -> IIFShortcutListener.ShortcutType.PASTE.equals(l.getType())).forEach(l -> l.handleShortcut(targetId, pasteOn));
                // The data is removed only after all paste listeners have run, so none of them
                // finds the UUID missing.
                DragNDropManager.getInstance().removeDragNDropData(pasteOn);
            }
        } catch (Exception e) {
            // No exception from a listener or the manager reaches the shortcut framework; each one
            // goes to the central error handler.
            PaladinoErrorHandler.handleUncaughtException(e);
        }
    }

    /**
     * Returns an empty list when the component is none of the handled types. Grid entries that are
     * not ITransferObject are skipped. For a canvas source, this listener's own canvas selection
     * is used.
     */
    protected List<ITransferObject> getSelectedItems(Component target) {
        List<ITransferObject> ret = new ArrayList<>();
        if (target instanceof VGrid) {
            List<?> selectedInList = ((VGrid) target).getCurrentSelectedItems();
            for (Object s : selectedInList) {
                if (s instanceof ITransferObject) {
                    ret.add((ITransferObject) s);
                }
            }
        }
        if (target instanceof VTreeGrid) {
            List<?> selectedInList = ((VTreeGrid) target).getCurrentSelectedItems();
            for (Object s : selectedInList) {
                if (s instanceof ITransferObject) {
                    ret.add((ITransferObject) s);
                }
            }
        } else if (target instanceof DndCanvas) {
            ret.addAll(dndCanvas.getSelectedComponents());
        }
        return ret;
    }
}
