/*
 * Handles drops onto a grid by building a DragNDropManager OBJECT entry for the target row and
 * drop position, then pairing it with the current clipboard UUID as the source. Each drop listener
 * receives both UUIDs in list order. Afterwards both entries are removed, so the source data
 * cannot be dropped twice, although the clipboard UUID itself is not reset here. The constructor
 * sets the drop mode so that drops both on and between rows arrive.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners;

import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.DropLocation;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasPaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VGrid;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VTreeGrid;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.dnd.GridDropEvent;
import com.vaadin.flow.component.grid.dnd.GridDropMode;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;

public class VGridDropHandler<T extends ITransferObject> implements ComponentEventListener<GridDropEvent<T>>, IHasPaladinoUI {
	private static final long serialVersionUID = 1L;
	@Autowired
	protected PaladinoUI paladinoUI;
	private final Grid<T> grid;

	private final List<IIFDropListener> dropListeners;

	public VGridDropHandler(Grid<T> grid, List<IIFDropListener> dropListeners) {
		this.grid = grid;
		this.dropListeners = dropListeners;
		// ON_TOP_OR_BETWEEN lets a drop report ON_TOP, ABOVE or BELOW; EMPTY covers drops outside
		// any row.
		this.grid.setDropMode(GridDropMode.ON_TOP_OR_BETWEEN);
		PaladinoUI.autowireBean(this);
	}

	@Override
	public PaladinoUI getPaladinoUI() {
		return paladinoUI;
	}

	@Override
	public void onComponentEvent(GridDropEvent<T> event) {
		try (final AutoCloseable context = paladinoUI.configueThreadLocals()) {
			// A drop on empty grid space has no target row, so the target entry holds null.
			final T dropTargetItem = event.getDropTargetItem().orElse(null);
			final Optional<String> optId = grid.getId();
			String moduleName = "";
			if (grid instanceof VGrid) {
				moduleName = ((VGrid<T>) grid).getModuleName();
			} else if (grid instanceof VTreeGrid) {
				moduleName = ((VTreeGrid<T>) grid).getModuleName();
			}
			// As in the drag handler, a VGrid or VTreeGrid supplies the module name; any other
			// grid leaves it empty.
			final UUID targetUUID = DragNDropManager.getInstance().addDragNDropData(PropertyValueTypeEnum.OBJECT, dropTargetItem,
					(getDropLocation(event)), optId.orElse(""), moduleName);
			// The source is whichever UUID the last drag start or copy made the clipboard.
			final UUID sourceUUID = DragNDropManager.getInstance().getClipboard();
			if (!dropListeners.isEmpty()) {
				dropListeners.forEach(dropListener -> dropListener.handleDrop(targetUUID, sourceUUID));
			}

			// Both entries are removed only after every listener has run, so listeners must use
			// the UUIDs synchronously.
			DragNDropManager.getInstance().removeDragNDropData(sourceUUID);
			DragNDropManager.getInstance().removeDragNDropData(targetUUID);
		} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}

	/**
	 * Maps Vaadin's drop location one to one onto DropLocation; any value not listed falls back to
	 * EMPTY.
	 */
	protected static DropLocation getDropLocation(GridDropEvent<?> dropEvent) {
		DropLocation dropLocation;
		switch (dropEvent.getDropLocation()) {
		case ON_TOP:
			dropLocation = DropLocation.ON_TOP;
			break;
		case ABOVE:
			dropLocation = DropLocation.ABOVE;
			break;
		case BELOW:
			dropLocation = DropLocation.BELOW;
			break;
		case EMPTY:
			dropLocation = DropLocation.EMPTY;
			break;
		default:
			dropLocation = DropLocation.EMPTY;
			break;
		}
		return dropLocation;
	}

}
