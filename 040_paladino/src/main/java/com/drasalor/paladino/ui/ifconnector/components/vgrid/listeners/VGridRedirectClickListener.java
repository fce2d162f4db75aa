package com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners;

import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.ItemClickEvent;
import com.vaadin.flow.dom.DomEvent;

import tools.jackson.databind.JsonNode;

/**
 * Forwards clicks on a component rendered inside a grid cell to the grid row: a single click selects the row (with
 * ctrl/meta it is added to a multi selection), a double click is passed on as an item click with click count 2, so
 * the grid's double click listeners handle it, when the caller asks for it.
 */
public final class VGridRedirectClickListener {

	private VGridRedirectClickListener() {
	}

	public static void addRowRedirectClickListener(final Grid<ITransferObject> grid, final Component component,
			final ITransferObject item, final boolean redirectDoubleClick) {
		if (grid == null || component == null || item == null) {
			return;
		}
		component.getElement().addEventListener("click", event -> redirect(grid, item, redirectDoubleClick, event))
				.addEventData("event.detail").addEventData("event.ctrlKey").addEventData("event.metaKey")
				.addEventData("event.shiftKey").addEventData("event.altKey").stopPropagation();
	}

	private static void redirect(final Grid<ITransferObject> grid, final ITransferObject item,
			final boolean redirectDoubleClick, final DomEvent event) {
		try {
			final JsonNode data = event.getEventData();
			final int clickCount = data.path("event.detail").asInt(1);
			final boolean ctrl = data.path("event.ctrlKey").asBoolean(false);
			final boolean meta = data.path("event.metaKey").asBoolean(false);
			if (clickCount <= 1) {
				if (grid.getSelectionModel() instanceof com.vaadin.flow.component.grid.GridMultiSelectionModel<?>
						&& (ctrl || meta)) {
					if (grid.getSelectedItems().contains(item)) {
						grid.deselect(item);
					} else {
						grid.select(item);
					}
				} else if (!grid.getSelectedItems().contains(item)) {
					if (grid.getSelectionModel() instanceof com.vaadin.flow.component.grid.GridMultiSelectionModel<?>) {
						grid.deselectAll();
					}
					grid.select(item);
				}
			} else if (redirectDoubleClick) {
				final String key = grid.getDataCommunicator().getKeyMapper().key(item);
				ComponentUtil.fireEvent(grid, new ItemClickEvent<>(grid, true, key, null, -1, -1, -1, -1, clickCount, 0,
						ctrl, data.path("event.shiftKey").asBoolean(false), data.path("event.altKey").asBoolean(false),
						meta));
			}
		} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}
}
