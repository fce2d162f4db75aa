/*
 * Renders a trash-button cell for rows of a structured select property. The constructor keeps only
 * the children that are row actions. apply builds the button from the first action's id and
 * tooltip. A click sends a row action event carrying the row key to every listener of every kept
 * action. Unlike the other providers it does not extend the base renderer, so it has no column
 * position or grid.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider;

import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredDataRowAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.StructuredDataRowActionEvent;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.common.qftest.DefaultStylesRenderer;
import com.drasalor.paladino.ui.ifconnector.components.vbutton.VButton;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.function.ValueProvider;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class DeleteCellValueProvider implements ValueProvider<StructuredDataTO, HorizontalLayout> {
	/**
	 * Edge length in pixels of the square trash button.
	 */
	private static final int PIXEL_SIZE_26 = 26;
	private static final long serialVersionUID = 1L;

	/**
	 * Never null: either the filtered list or an empty list, so apply can test isEmpty directly.
	 */
	protected final List<IStructuredDataRowAction> rowAction;

	public DeleteCellValueProvider(final IStructuredSelectPropertyData structuredSelectedProeprtyData) {
		// Null or empty children give an empty list, and children that are not row actions are
		// dropped.
		this.rowAction = structuredSelectedProeprtyData.getChildren() != null && !structuredSelectedProeprtyData.getChildren().isEmpty()
				? structuredSelectedProeprtyData.getChildren().stream().filter(IStructuredDataRowAction.class::isInstance)
				.map(IStructuredDataRowAction.class::cast).toList()
						: Collections.emptyList();
	}//end constructor

	@Override
	public HorizontalLayout apply(StructuredDataTO row) {
		HorizontalLayout horizontalLayout = new HorizontalLayout();
		DefaultStylesRenderer.addQFStuff(horizontalLayout, "delete-cell", row, false);
		horizontalLayout.setSpacing(true);

		// With no row action the cell is an empty layout with no button.
		if (!this.rowAction.isEmpty()) {
			// Only the first action supplies the id and tooltip, although a click notifies all
			// actions.
			VButton vButton = new VButton(this.rowAction.get(0).getObjectId());
			vButton.getButton().addThemeVariants(ButtonVariant.LUMO_ICON, ButtonVariant.LUMO_SMALL);
			vButton.getButton().setWidth(PIXEL_SIZE_26, Unit.PIXELS);
			vButton.getButton().setHeight(PIXEL_SIZE_26, Unit.PIXELS);
			vButton.getButton().setIcon(new Icon(VaadinIcon.TRASH));
			vButton.setTooltip(this.rowAction.get(0).getToolTip(), false);
			// The row is kept as the button's data.
			vButton.setData(row);
			// The cast to an intersection with Serializable makes the lambda serializable along
			// with the component. The stopPropagation event data runs in the browser, so the click
			// does not also reach the grid row.
			vButton.getButton().getElement().addEventListener("click", (DomEventListener & Serializable) e -> {
				// try-with-resources sets the UI's thread locals for the handler and closes them
				// afterwards. Any exception, including one from close, goes to the error handler.
				try (AutoCloseable autoCloseable = vButton.getPaladinoUI().configueThreadLocals()) {
					fireStructuredRowActionEvent(row.getKey());
				} catch (Exception ex) {
					PaladinoErrorHandler.handleUncaughtException(ex);
				}
			}).addEventData("event.stopPropagation()");

			horizontalLayout.add(vButton);
		}

		return horizontalLayout;
	}//end apply()

	/**
	 * A fresh event is built per listener: with 2 actions of 3 listeners each, 6 events fire, each
	 * with a null third argument.
	 */
	private void fireStructuredRowActionEvent(String rowKey) {
		this.rowAction.forEach(currRowAction -> {
			currRowAction.getListeners().forEach(listener -> {
				final StructuredDataRowActionEvent actionEvent = new StructuredDataRowActionEvent(
						currRowAction, rowKey, null);
				listener.actionPerformed(actionEvent);
			});
		});
	}//end fireStructuredRowActionEvent()

	@Override
	public String toString() {
		return "DeleteCellValueProvider [rowAction=" + this.rowAction + "]";
	}//end toString()

}//end class
