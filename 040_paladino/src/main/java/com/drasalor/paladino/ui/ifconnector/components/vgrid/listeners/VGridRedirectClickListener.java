package com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners;

import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridSingleSelectionModel;
import com.vaadin.flow.component.grid.ItemClickEvent;
import com.vaadin.flow.dom.DomEvent;

import tools.jackson.databind.JsonNode;

/**
 * Turns clicks on a component rendered in a grid cell into clicks on its grid row: the browser click stops at the
 * component and the grid gets an item click with the same click count and modifier keys, which drives the
 * click-based selection and the double click listeners. A single selection grid also selects the row. Double
 * clicks are redirected only when asked; otherwise they reach the grid as usual.
 */
public final class VGridRedirectClickListener {

	private static final String DETAIL = "event.detail";
	private static final String CTRL = "event.ctrlKey";
	private static final String SHIFT = "event.shiftKey";
	private static final String ALT = "event.altKey";
	private static final String META = "event.metaKey";

	private VGridRedirectClickListener() {
	}

	public static void addRowRedirectClickListener(final Grid<ITransferObject> grid, final Component component,
			final ITransferObject item, final boolean redirectDoubleClick) {
		if (grid == null || component == null || item == null) {
			return;
		}
		component.getElement().addEventListener("click", event -> redirect(grid, item, redirectDoubleClick, event))
				.addEventData(DETAIL).addEventData(CTRL).addEventData(SHIFT).addEventData(ALT).addEventData(META)
				.addEventData(redirectDoubleClick ? "event.stopPropagation()" : "event.detail < 2 && event.stopPropagation()");
	}

	private static void redirect(final Grid<ITransferObject> grid, final ITransferObject item,
			final boolean redirectDoubleClick, final DomEvent event) {
		try {
			final JsonNode data = event.getEventData();
			final int clickCount = Math.max(1, data.path(DETAIL).asInt(1));
			if (clickCount > 1 && !redirectDoubleClick) {
				return;
			}
			if (clickCount == 1 && grid.getSelectionModel() instanceof GridSingleSelectionModel<?>
					&& !grid.getSelectedItems().contains(item)) {
				grid.select(item);
			}
			final String key = grid.getDataCommunicator().getKeyMapper().key(item);
			ComponentUtil.fireEvent(grid, new ItemClickEvent<>(grid, true, key, null, -1, -1, -1, -1, clickCount, 0,
					data.path(CTRL).asBoolean(false), data.path(SHIFT).asBoolean(false), data.path(ALT).asBoolean(false),
					data.path(META).asBoolean(false)));
		} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}
}
