/*
 * Renders a department cell: a small bordered colour square beside the column's text, laid out as
 * a vertically centred flex row. The colour comes from the row's first column image value, not
 * from the text column. Every row, matched or not, gets the test styling tag and the row redirect
 * click listener. Here the listener is added with the flag true, unlike the other providers.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.paladino.ui.common.qftest.DefaultStylesRenderer;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners.VGridRedirectClickListener;
import com.drasalor.paladino.ui.modules.shared.CssDrawUtils;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.NativeLabel;

import org.apache.commons.lang3.StringUtils;

public class DepartmentCellValueProvider<SOURCE extends ITransferObject> extends BaseCellValueProvider<SOURCE, Div> {

	private static final long serialVersionUID = 1L;
	
	public DepartmentCellValueProvider(final int columnIdx, final String columnId,  IBasicDataLoader.IRowAccessor rowAccessor, IStructuredSelectPropertyData.IRowDataAccessor rowDataAccessor, final StructuredDataInfoTO dataInfo, final Grid<ITransferObject> parentGrid) {
		super(columnIdx, columnId, rowAccessor, rowDataAccessor, dataInfo, parentGrid);
	}//end constructor
	
	@Override
	public Div apply(SOURCE source) {
		final Div layout = new Div();
		DefaultStylesRenderer.addQFStuff(layout, "department-cell", source, false);

		if (source instanceof StructuredDataTO sdTO) {
			try {
				layout.setClassName("departmentRenderer");
				// Flex with centred alignment lines up the square and the text label vertically.
				layout.getStyle().set("display", "flex");
				layout.getStyle().set("align-items", "center");
				
				// columnIdx selects only the text. The colour below always uses element 0 of the
				// column images.
				String  columnValue = sdTO.getColumnData()[this.columnIdx];
				String  iconValue = sdTO.getColumnImages()[0];
				
				NativeLabel label = new NativeLabel();
				// The label is a 24-pixel box shifted down 5px, holding a square of 1em per side.
				label.setWidth(24, Unit.PIXELS);
				label.setHeight(24, Unit.PIXELS);
				
				label.getStyle().set("padding-top", HasSize.getCssSize(5, Unit.PIXELS));
				
				Div div = new Div();
				div.getStyle().set("width", HasSize.getCssSize(1, Unit.EM));
				div.getStyle().set("height", HasSize.getCssSize(1, Unit.EM));
				div.getStyle().set("border", "1px solid " + CssDrawUtils.intColorToHexString(0));
				
				// A blank value falls back to 0. A non-numeric value throws, so the returned
				// layout keeps its class and flex style but may lack some or all children.
				String bgColor = CssDrawUtils.intColorToHexString(StringUtils.isNotBlank(iconValue) ? Integer.parseInt(iconValue) : 0);
				div.getStyle().set("background-color", bgColor);
				
				label.add(div);
				layout.add(label);

				// The label variable is reused for the text part, tagged with the "titel" class.
				label = new NativeLabel(columnValue);
				label.setClassName("titel");
				layout.add(label);

				layout.setWidth(100, Unit.PERCENTAGE);

			} catch (Exception e) {
				// Index and parse failures are logged, and the layout is still returned.
				Logger.APPLICATION.error("Cannot get rect color!", e);
			}
		}

		// Passes true where the other providers pass false.
		VGridRedirectClickListener.addRowRedirectClickListener(this.parentGrid, layout, source, true);
		return layout;
	}//end apply()

}//end class
