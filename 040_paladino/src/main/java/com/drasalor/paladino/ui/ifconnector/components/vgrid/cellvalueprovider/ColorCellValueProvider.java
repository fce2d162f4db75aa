/*
 * Builds a Div cell showing a colour. For a StructuredDataTO row the column value is a colour
 * number drawn as a bordered, full-width swatch 25px high. For a TransferTaskTO row with an
 * accessor, a label shows the accessor's text through drawRect, tinted green when the task is
 * enabled and red otherwise. Every row, including unmatched ones that get an empty Div, receives
 * the test styling tag and the row redirect click listener.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.paladino.ui.common.qftest.DefaultStylesRenderer;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners.VGridRedirectClickListener;
import com.drasalor.paladino.ui.modules.shared.CssDrawUtils;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.TransferTaskTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.NativeLabel;

import org.apache.commons.lang3.StringUtils;

public class ColorCellValueProvider<SOURCE extends ITransferObject> extends BaseCellValueProvider<SOURCE, Div> {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Packed RGB values: this one tints enabled tasks and INACTIVE_RED tints disabled ones.
	 */
	public static final int ACTIVE_GREEN  = 0xd1ffd8;
	public static final int INACTIVE_RED = 0xffd1d1;
	
	public ColorCellValueProvider(final int columnIdx, final String columnId,  IBasicDataLoader.IRowAccessor rowAccessor, IStructuredSelectPropertyData.IRowDataAccessor rowDataAccessor, final StructuredDataInfoTO dataInfo, final Grid<ITransferObject> parentGrid) {
		super(columnIdx, columnId, rowAccessor, rowDataAccessor, dataInfo, parentGrid);
	}//end constructor
	
	@Override
	public Div apply(SOURCE source) {
		final Div layout = new Div();
		// Applied before any branch, so even an empty Div carries the "color-cell" marker.
		DefaultStylesRenderer.addQFStuff(layout, "color-cell", source, false);

		if (source instanceof StructuredDataTO sdTO) {
			try {
				layout.setClassName("colorRenderer");
				// The column value is expected to be a decimal integer string holding the colour.
				String color = sdTO.getColumnData()[this.columnIdx];

				NativeLabel label = new NativeLabel();
				label.setWidth(100, Unit.PERCENTAGE);
				label.setHeight(100, Unit.PERCENTAGE);


				Div div = new Div();
				div.getStyle().set("width", "100%");
				div.getStyle().set("height", "25px");
				// The border is drawn from colour value 0, the same value a blank cell falls back
				// to for its fill.
				div.getStyle().set("border", "1px solid " + CssDrawUtils.intColorToHexString(0));
				// A blank value falls back to 0. A non-numeric value throws NumberFormatException,
				// which leaves the layout with its class name but no swatch.
				div.getStyle().set("background-color",
						CssDrawUtils.intColorToHexString(StringUtils.isNotBlank(color) ? Integer.parseInt(color) : 0));

				label.add(div);
				layout.add(label);

				layout.setWidth(100, Unit.PERCENTAGE);

			} catch (Exception e) {
				// Index and parse failures are logged, and the partly built layout is still
				// returned.
				Logger.APPLICATION.error("Cannot get rect color!", e);
			}
		} else if (source instanceof TransferTaskTO sdTO && (this.rowAccessor != null || this.rowDataAccessor != null)) {
			layout.setClassName("colorRenderer");
			int colorConverted = sdTO.isEnabled() ? ACTIVE_GREEN : INACTIVE_RED;
			// rowAccessor wins when both accessors are set.
			String text = this.rowAccessor != null ? this.rowAccessor.getValue(this.columnId, source) : this.rowDataAccessor.getText(this.columnId, source);
			
			NativeLabel label = new NativeLabel();
			// Unlike the StructuredDataTO branch, the colour and text are rendered together
			// through drawRect into the label's text.
			label.setText(CssDrawUtils.drawRect(0, 0, colorConverted, text));
			label.setWidth(100, Unit.PERCENTAGE);
			label.setHeight(18, Unit.PIXELS);
			
			layout.add(label);
			layout.setWidth(100, Unit.PERCENTAGE);
		}

		// Attached for every row with the flag false.
		VGridRedirectClickListener.addRowRedirectClickListener(this.parentGrid, layout, source, false);
		return layout;
	}//end apply()

}//end class
