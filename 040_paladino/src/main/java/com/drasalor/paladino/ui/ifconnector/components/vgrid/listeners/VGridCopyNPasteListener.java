/*
 * Handles copy and paste shortcuts on a grid by wrapping its selected rows in a DragNDropManager
 * entry and passing that entry's UUID to the registered shortcut listeners of the matching type.
 * On copy, the entry becomes the manager's clipboard and is kept, so a later paste or drop can
 * reach it. On paste, a temporary entry describing this grid's selection is built as the paste
 * target, handed to the PASTE listeners and then removed. The selection comes from the VGrid or
 * VTreeGrid current-selection list, with the grid's selection model as the fallback.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners;

import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.DropLocation;
import com.drasalor.lago.views.common.dnd.IIFShortcutListener;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.components.listeners.ComponentCopyNPasteListener;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VGrid;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VTreeGrid;
import com.vaadin.flow.component.ShortcutEvent;
import com.vaadin.flow.component.grid.Grid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VGridCopyNPasteListener<T> extends ComponentCopyNPasteListener<T> {
	private final Grid<T> grid;

	public VGridCopyNPasteListener(Grid<T> grid, List<IIFShortcutListener> copyNPasteListeners) {
		super(grid, copyNPasteListeners);
		this.grid = grid;
		// Shortcuts are enabled only when at least one listener was supplied; the list must not be
		// null, or isEmpty throws.
		enableShortcutListeners(!copyNPasteListeners.isEmpty());
	}

	@Override
	protected void handleShortcut(ShortcutEvent event) {
		// The thread-local context from paladinoUI stays open for all listener calls and is closed
		// afterwards; any exception, including one from closing, goes to the error handler.
		try (final AutoCloseable context = paladinoUI.configueThreadLocals()) {
			final String targetId = grid.getId().orElse("");
			String moduleName = "";

			// Only VGrid and VTreeGrid carry a module name; any other grid sends an empty one.
			if (grid instanceof VGrid<?>) {
				moduleName = ((VGrid<?>) grid).getModuleName();
			} else if (grid instanceof VTreeGrid<?>) {
				moduleName = ((VTreeGrid<?>) grid).getModuleName();
			}

			if (isCopyEvent(event)) {
				// The fourth argument is left empty here, where the drag and drop handlers pass
				// the grid id.
				final UUID clipboard = DragNDropManager.getInstance().addDragNDropData(PropertyValueTypeEnum.LIST,
						getSelectedItems(), DropLocation.EMPTY, "", moduleName);
				// The entry is not removed after the COPY listeners run, because a later paste or
				// drop handler reads the copied rows through getClipboard.
				DragNDropManager.getInstance().setClipboard(clipboard);
				copyNPasteListeners.stream().filter(listener -> IIFShortcutListener.ShortcutType.COPY.equals(listener.getType()))
						.forEach(listener -> listener.handleShortcut(targetId, clipboard));
			} else if (isPasteEvent(event)) {
				// This entry describes the paste target, not the copied rows; the clipboard is
				// left untouched, so the copied entry stays registered.
				final UUID pasteOn = DragNDropManager.getInstance().addDragNDropData(PropertyValueTypeEnum.LIST,
						getSelectedItems(), DropLocation.EMPTY, "", moduleName);
				copyNPasteListeners.stream().filter(listener -> IIFShortcutListener.ShortcutType.PASTE.equals(listener.getType()))
						.forEach(listener -> listener.handleShortcut(targetId, pasteOn));
				// The target entry lives only while the PASTE listeners run, so a listener must
				// not keep its UUID.
				DragNDropManager.getInstance().removeDragNDropData(pasteOn);
			}
		} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}

	/**
	 * Returns a new list. For example, a VGrid with current selection [A, B] yields [A, B]; with
	 * an empty current selection it yields the selection model's items, which may be empty too.
	 */
	protected List<T> getSelectedItems() {
		final ArrayList<T> ret = new ArrayList<T>();
		if (grid instanceof VGrid) {
			final VGrid vg = (VGrid) grid;
			ret.addAll(vg.getCurrentSelectedItems());
		} else {
			if (grid instanceof VTreeGrid) {
				final VTreeGrid vtg = (VTreeGrid) grid;
				ret.addAll(vtg.getCurrentSelectedItems());
			}
		}
		if (ret.isEmpty()) {
			ret.addAll(grid.getSelectionModel().getSelectedItems());
		}
		return ret;
	}

}
