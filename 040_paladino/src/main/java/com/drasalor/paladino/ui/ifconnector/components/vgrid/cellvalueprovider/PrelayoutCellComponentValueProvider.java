/*
 * Renders a variant chooser row as a horizontal cell holding a truncating name Div and, for
 * modifiable rows, a fixed-width strip of small icon buttons for the row actions. The strip starts
 * hidden. The cell width is set only after the parent grid's size is measured through
 * SizeReporter, once when the resize listener is registered and again on every browser window
 * resize; handleNewSize then applies the width and reveals the strip. The resize listener is bound
 * to the cell through ComponentListenerLifecycle. Removing its registration cancels further
 * measurements and discards any replies still outstanding.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.paladino.ui.common.qftest.DefaultStylesRenderer;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.components.base.ComponentListenerLifecycle;
import com.drasalor.paladino.ui.ifconnector.components.base.SizeReporter;
import com.drasalor.paladino.ui.ifconnector.components.vbutton.VButton;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VTreeGrid;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.ButtonComponentWrapper;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.page.BrowserWindowResizeListener;
import com.vaadin.flow.function.SerializableConsumer;
import com.vaadin.flow.function.SerializableRunnable;
import com.vaadin.flow.function.SerializableSupplier;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.StringUtils;

public class PrelayoutCellComponentValueProvider extends BaseCellValueProvider<VariantChooserRowTO, HorizontalLayout> {

	private static final long serialVersionUID = 1L;

//>>>>>> CONSTRUCTOR	
	public PrelayoutCellComponentValueProvider(final int columnIdx, final String columnId, final IBasicDataLoader.IRowAccessor rowAccessor,
			final IStructuredSelectPropertyData.IRowDataAccessor rowDataAccessor, final StructuredDataInfoTO dataInfo,
			final Grid<ITransferObject> parentGrid) {
		super(columnIdx, columnId, rowAccessor, rowDataAccessor, dataInfo, parentGrid);
	}
//<<<<<< CONSTRUCTOR	

	public static final int BTN_WIDTH = 36;
	public static final int BTN_HEIGHT = 26;
	public static final int MAX_BTN_COUNT = 2;
	/**
	 * Room for two buttons: 2 × 36 = 72 pixels. The text Div gets the remaining width.
	 */
	public static final int ACTIONS_WIDTH = MAX_BTN_COUNT * BTN_WIDTH;

	@Override
	public HorizontalLayout apply(final VariantChooserRowTO row) {
		var cell = new HorizontalLayout();
		cell.setWidthFull();
		cell.setSpacing(false);
		cell.setMargin(false);
		cell.addClassName("prelayout-cell");

		// A blank parent key marks a root row, which gets its own class.
		if (StringUtils.isBlank(row.getParentKey())) {
			cell.addClassName("vaadin-grid-root-cell-content");
		} else {
			cell.addClassName("vaadin-grid-cell-content");
		}

		var ident = DefaultStylesRenderer.getCellCSSName(dataInfo.isTreeStructure());
		DefaultStylesRenderer.addQFStuff(cell, ident, row, false);

		// >> create text
		var text = new Div();
		text.setSizeFull();
		text.addClassName("truncateText");
		text.addClassName("vaadin-grid-cell-content");
		text.setText(row.getName());
		cell.add(text);
		// << create text

		// >> create actions
		Collection<IPropertiesGroupAction> rowActions = row.getRowActions();

		HorizontalLayout actions = null;
		// For rows that are not modifiable, actions stays null, so later resizing only adjusts the
		// cell width.
		if (row.isModifiable()) {
			actions = new HorizontalLayout();
			actions.setVisible(false); // will be set visible when setting the correct size (needs some calculation)
			actions.setSpacing(false);
			actions.setMargin(false);
			actions.setWidth(ACTIONS_WIDTH, Unit.PIXELS);
			actions.setHeight(BTN_HEIGHT, Unit.PIXELS);

			for (IPropertiesGroupAction action : rowActions) {
				ButtonComponentWrapper buttonWrapper = VComponentFactory.createButton(action, false);

				VButton vButton = buttonWrapper.getButton();
				// The icon-only, small Lumo variants keep each button within the 36 × 26 slot.
				vButton.getButton().addThemeVariants(ButtonVariant.LUMO_ICON, ButtonVariant.LUMO_SMALL);

				buttonWrapper.setWidth(BTN_WIDTH, Unit.PIXELS);
				buttonWrapper.setHeight(BTN_HEIGHT, Unit.PIXELS);

				actions.add(buttonWrapper);
			}

			// Add actions to cell layout
			cell.add(actions);

			// set size of the text div
			text.setWidth("calc(100% - " + ACTIONS_WIDTH + "px)");
		} // << create actions

		addResizeStuff(row, cell, actions);

		return cell;
	}

	private void addResizeStuff(final VariantChooserRowTO row, final HorizontalLayout cell, final HorizontalLayout actions) {
		// The supplier builds the resize handling and returns a Registration that undoes it.
		ComponentListenerLifecycle.register(cell, "prelayoutResizeLifecycle", (SerializableSupplier<Registration> & Serializable) () -> {
			// re-measure the grid on browser window resize; only the latest size request is applied
			var requestVersion = new AtomicLong();
			// Each request takes a new version, and a reply is applied only if no newer request
			// was issued since. For example, if two resizes issue versions 1 and 2 and the reply
			// for 1 arrives last, it is dropped.
			SerializableRunnable requestSize = (SerializableRunnable & Serializable) () -> {
				if (requestVersion.get() < 0) {
					return;
				}
				long version = requestVersion.incrementAndGet();
				SizeReporter.getElementSize(getPaladinoUI(), parentGrid, (SerializableConsumer<String> & Serializable) value -> {
					if (version == requestVersion.get()) {
						handleNewSize(row, cell, value, actions);
					}
				});
			};
			// Removal first sets the version to -1, which makes further requests return early and
			// outstanding replies mismatch. It then removes the window resize listener.
			var registration = Registration.combine((Registration & Serializable) () -> requestVersion.set(-1),
					paladinoUI.addBrowserWindowResizeListener((BrowserWindowResizeListener & Serializable) event -> requestSize.run()));

			// If the initial measurement throws, the registration is removed before the exception
			// propagates, so no resize listener is left behind.
			boolean initialized = false;
			try {
				requestSize.run();
				initialized = true;

				return registration;
			} finally {
				if (!initialized) {
					registration.remove();
				}
			}
		});
	}

	/**
	 * Sets the cell width from the reported grid size ("width:height") minus the grid padding and, for tree grids, the
	 * level indentation, then shows the row actions.
	 */
	private void handleNewSize(final VariantChooserRowTO row, final HorizontalLayout cell, final String size, final HorizontalLayout actions) {
		// Replies are ignored for a detached cell or a size without a colon.
		if (cell.isAttached() && (size != null) && size.contains(":")) {
			try {
				final int paddingLG = 22;
				final int paddingLTG = 50;
				final int levelShift = 16;
				// Tree grids indent by level. A child at depth 2 gets 50 + 16 × 2 = 82, while a
				// root row gets 50.
				final int offsetTG = StringUtils.isBlank(row.getParentKey())
						? paddingLTG
						: paddingLTG + (levelShift * row.getDeepLevel());
				// Plain grids use a fixed padding of 22. For example, a reported "600:300" gives a
				// cell width of 578 pixels.
				final int offset = (parentGrid instanceof VTreeGrid)
						? offsetTG
						: paddingLG;

				String[] splits = size.split(":");
				// Only a "width:height" pair with exactly two parts is used.
				if (splits != null && splits.length == 2) {
					float width = Float.parseFloat(splits[0]) - offset;
					cell.setWidth(width, Unit.PIXELS);

					if (actions != null) {
						actions.setVisible(true);
					}
				}
			} catch (Exception e) {
				Logger.APPLICATION.error(AbstractStandardModuleView.getSimpleName(this) + " - Cannot parse width!", e);
			}
		}
	}
}
