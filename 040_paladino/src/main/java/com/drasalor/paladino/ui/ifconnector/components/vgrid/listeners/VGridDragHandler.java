/*
 * Makes grid rows draggable and wires drag behaviour in one of two ways: a plain-text drag data
 * generator when one is given, or else drag start and end listeners that store the dragged rows in
 * DragNDropManager as its clipboard. Setup runs through ComponentListenerLifecycle with a supplier
 * that enables row dragging, runs the chosen init and returns a registration that calls
 * stopDragging. If setup throws, the finally block undoes it at once. The fields below record what
 * is installed so that removeDragRegistrations undoes exactly that.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners;

import com.drasalor.common.media.MimeType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.DropLocation;
import com.drasalor.paladino.core.modules.common.dnd.IDndPropertyIdTransferListener;
import com.drasalor.paladino.ui.ifconnector.components.base.ComponentListenerLifecycle;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VGrid;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VTreeGrid;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.dnd.GridDragEndEvent;
import com.vaadin.flow.component.grid.dnd.GridDragStartEvent;
import com.vaadin.flow.function.SerializableFunction;
import com.vaadin.flow.function.SerializableSupplier;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;

public class VGridDragHandler<T extends ITransferObject> {
	/**
	 * True while the caller's generator is installed; it tells removeDragRegistrations to put the
	 * empty-string generator back in its place.
	 */
	private boolean dragDataGeneratorInstalled;
	public static final String DND_TRANSFER_DATA_SEPERATOR = "\n";
	private final Grid<T> grid;
	/**
	 * When null or returning false, a drag start stores no data, though the property-id callback
	 * still fires.
	 */
	private final Supplier<Boolean> dragAllowedGetter;
	private Registration dragStartRegistration;
	private Registration dragEndRegistration;
	private final ComponentListenerLifecycle listenerLifecycle;
	private String transferPropertyId = null;
	/**
	 * The drag start listener calls this callback only when it is set and transferPropertyId is
	 * not blank.
	 */
	private IDndPropertyIdTransferListener dragStartedCallback = null;

	public VGridDragHandler(Grid<T> grid, Supplier<Boolean> dragAllowedGetter,
			Function<ITransferObject, String> dragDataGenerator) {
		this.grid = grid;
		this.dragAllowedGetter = dragAllowedGetter;
		// The choice is exclusive: with a generator, no start or end listeners are added, so drags
		// put nothing on the DragNDropManager clipboard.
		Runnable init = () -> {
			if (dragDataGenerator != null) {
				initDragDataGenerator(dragDataGenerator);
			} else {
				initDragRegistration();
			}
		};
		// The intersection casts make the lambdas Serializable; the lifecycle receives the
		// supplier and the registration it returns.
		listenerLifecycle = new ComponentListenerLifecycle(grid, (SerializableSupplier<Registration> & Serializable) () -> {
			boolean initialized = false;
			try {
				this.grid.setRowsDraggable(true);
				init.run();

				initialized = true;
				return (Registration & Serializable) this::stopDragging;
			} finally {
				// If enabling or init throws, rows become non-draggable and any partial
				// registrations are removed before the exception propagates.
				if (!initialized) {
					this.stopDragging();
				}
			}
		});
	}

	/**
	 * Remove the drag registrations and stop draging if draging in progress.
	 */
	public void removeRegistrations() {
		listenerLifecycle.remove();
	}

	private void stopDragging() {
		// The finally block turns row dragging off even when removing a registration throws.
		try {
			removeDragRegistrations();
		} finally {
			grid.setRowsDraggable(false);
		}
	}

	private void removeDragRegistrations() {
		if (dragDataGeneratorInstalled) {
			// The generator is replaced by one returning an empty string rather than removed, and
			// the flag is cleared so this happens only once.
			grid.setDragDataGenerator(MimeType.TEXT_PLAIN.getMimeType(),
					(SerializableFunction<T, String> & Serializable) (T d) -> "");
			dragDataGeneratorInstalled = false;
		}
		if (dragStartRegistration != null) {
			dragStartRegistration.remove();
			dragStartRegistration = null;
		}
		if (dragEndRegistration != null) {
			dragEndRegistration.remove();
			dragEndRegistration = null;
		}
	}

	private void initDragRegistration() {
		// Clearing first means a repeated init cannot stack duplicate listeners.
		removeDragRegistrations();

		dragStartRegistration = grid
				.addDragStartListener((ComponentEventListener<GridDragStartEvent<T>> & Serializable) (GridDragStartEvent<T> e) -> {
					if (dragStartedCallback != null && StringUtils.isNotBlank(transferPropertyId)) {
						dragStartedCallback.transferDndData(transferPropertyId);
					}
					final Optional<String> optId = grid.getId();
					String moduleName = "";
					if (grid instanceof VGrid) {
						moduleName = ((VGrid<T>) grid).getModuleName();
					} else if (grid instanceof VTreeGrid) {
						moduleName = ((VTreeGrid<T>) grid).getModuleName();
					}
					if (dragAllowedGetter != null && dragAllowedGetter.get()) {
						final List<T> dragedItemsFromEvent = e.getDraggedItems();
						List<T> dragedItems;

						// The whole current selection is dragged when it is non-empty and contains
						// every dragged row. For example, with selection {A, B, C}, dragging A
						// moves all three, while dragging D moves only D.
						if (grid instanceof VGrid
								&& (!((VGrid<T>) grid).getCurrentSelectedItems().isEmpty()
										&& ((VGrid<T>) grid).getCurrentSelectedItems().containsAll(dragedItemsFromEvent))) {
							dragedItems = ((VGrid<T>) grid).getCurrentSelectedItems();
						} else if (grid instanceof VTreeGrid && (!((VTreeGrid<T>) grid).getCurrentSelectedItems().isEmpty()
								&& ((VTreeGrid<T>) grid).getCurrentSelectedItems().containsAll(dragedItemsFromEvent))) {
							dragedItems = ((VTreeGrid<T>) grid).getCurrentSelectedItems();
						} else {
							// Only for a VGrid that has an id is lookUpDisplayValues called, with
							// that id, when the drag falls outside the selection.
							if (optId.isPresent() && grid instanceof VGrid) {
								((VGrid<T>) grid).lookUpDisplayValues(optId.get());
							}
							dragedItems = dragedItemsFromEvent;
						}
						if (dragedItems.isEmpty() && !dragedItemsFromEvent.isEmpty()) {
							dragedItems = dragedItemsFromEvent;
						}
						// Copying into a new ArrayList keeps the stored entry apart from the
						// grid's selection list object; the grid id, or an empty string, is passed
						// along.
						final UUID uuid = DragNDropManager.getInstance().addDragNDropData(PropertyValueTypeEnum.LIST,
								new ArrayList<T>(dragedItems), DropLocation.EMPTY, optId.orElse(""), moduleName);
						// As the clipboard, the UUID is what VGridDropHandler reads as the drop
						// source.
						DragNDropManager.getInstance().setClipboard(uuid);
					}
				});

		dragEndRegistration = grid.addDragEndListener((ComponentEventListener<GridDragEndEvent<T>> & Serializable) (GridDragEndEvent<T> e) -> {
			// Every drag end clears the clipboard and removes its entry, whether or not a drop
			// happened.
			final UUID clipboardUUID = DragNDropManager.getInstance().getClipboard();
			DragNDropManager.getInstance().setClipboard(null);
			DragNDropManager.getInstance().removeDragNDropData(clipboardUUID);
		});
	}

	private void initDragDataGenerator(Function<ITransferObject, String> dragDataGenerator) {
		if (dragDataGenerator != null) {
			dragDataGeneratorInstalled = true;
			// A generator failure is logged and the row carries the text "Error!" instead of
			// breaking the drag.
			grid.setDragDataGenerator(MimeType.TEXT_PLAIN.getMimeType(),
					(SerializableFunction<T, String> & Serializable) (T d) -> {
						try {
							return dragDataGenerator.apply(d);
						} catch (Throwable t) {
							Logger.APPLICATION
									.error(AbstractStandardModuleView.getSimpleName(this) + " Error by drag data generator!", t);
							return "Error!";
						}
					});
		}
	}

	/**
	 * For example, property id "name" and real key "42" give "name\n42"; a null item throws.
	 */
	public static String createDnDPlainTextData(String transferPropertyId, ITransferObject item) {
		final String key = item.getRealKey();
		final StringBuilder builder = new StringBuilder();
		builder.append(transferPropertyId);
		builder.append(DND_TRANSFER_DATA_SEPERATOR);
		builder.append(key);
		return builder.toString();
	}
}
