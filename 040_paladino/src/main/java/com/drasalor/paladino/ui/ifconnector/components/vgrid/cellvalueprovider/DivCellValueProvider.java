/*
 * Builds one grid cell as a full-size Div with truncating text, tags it with the grid's cell CSS
 * identifier and adds the parent grid's redirect click listener to it. The text comes from the
 * first source that applies, tried in order: the column array of a StructuredDataTO, read by
 * column index; otherwise the row accessor, looked up by column id; otherwise the row data
 * accessor. If no source applies, the cell stays empty but is still styled and clickable.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.paladino.ui.common.qftest.DefaultStylesRenderer;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners.VGridRedirectClickListener;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Div;

public class DivCellValueProvider<SOURCE extends ITransferObject> extends BaseCellValueProvider<SOURCE, Div> {

	private static final long serialVersionUID = 1L;

//>>>>>> CONSTRUCTOR	
	public DivCellValueProvider(final int columnIdx, final String columnId, final IBasicDataLoader.IRowAccessor rowAccessor,
			final IStructuredSelectPropertyData.IRowDataAccessor rowDataAccessor,
			final StructuredDataInfoTO dataInfo, final Grid<ITransferObject> parentGrid) {
		super(columnIdx, columnId, rowAccessor, rowDataAccessor, dataInfo, parentGrid);
	}
//<<<<<< CONSTRUCTOR	

	@Override
	public Div apply(final SOURCE source) {
		var cell = new Div();
		cell.setSizeFull();

		// Class style
		cell.addClassName("truncateText");
		cell.addClassName("vaadin-grid-cell-content");

		// The identifier depends on whether the data info describes a tree structure, so tree and
		// flat grids get different cell names.
		var ident = DefaultStylesRenderer.getCellCSSName(dataInfo.isTreeStructure());
		DefaultStylesRenderer.addQFStuff(cell, ident, source, false);

		// Cell content
		if (source instanceof StructuredDataTO structuredDataTO) {
			final String[] colData = structuredDataTO.getColumnData();
			// A row with too few columns shows "err" instead of throwing an index exception. For
			// example, with three columns and columnIdx 3, the length 3 is less than 4.
			if (colData.length < columnIdx + 1) {
				cell.setText("err");
			} else {
				cell.setText(colData[columnIdx]);
			}
		} else if (source != null && columnId != null && rowAccessor != null) {
			// The accessors are only consulted when source and columnId are non-null. A failing
			// lookup is logged and leaves the cell without text, so one bad value does not break
			// the grid rendering.
			try {
				cell.setText(rowAccessor.getValue(columnId, source));
			} catch (Exception e) {
				Logger.APPLICATION.error("Getting row value for column: " + columnId, e);
			}
		} else if (source != null && columnId != null && rowDataAccessor != null) {
			// This accessor is reached only when rowAccessor is null. Errors get the same
			// log-and-continue handling as above.
			try {
				cell.setText(rowDataAccessor.getText(columnId, source));
			} catch (Exception e) {
				Logger.APPLICATION.error("Getting row value for column: " + columnId, e);
			}
		}

		// Registered on every path, including an empty or "err" cell, so clicks anywhere in the
		// column redirect to the row.
		VGridRedirectClickListener.addRowRedirectClickListener(parentGrid, cell, source, false);

		return cell;
	}

}
