/*
 * Produces a Div with the same sizing, classes and test identifier as a text cell but with no
 * content, plus an extra class that marks it as empty. Columns without a value still line up and
 * can be styled and located.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider;

import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.paladino.ui.common.qftest.DefaultStylesRenderer;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.treegrid.TreeGrid;

public class EmptyCellValueProvider<SOURCE extends ITransferObject> extends BaseCellValueProvider<SOURCE, Div> {

	private static final long serialVersionUID = 1L;

//>>>>>> CONSTRUCTOR	
	public EmptyCellValueProvider(final int columnIdx, final String columnId, final IBasicDataLoader.IRowAccessor rowAccessor,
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
		cell.addClassName("vaadin-grid-empty-cell-content");

		// Tree-ness is taken from the parent grid's runtime type rather than from dataInfo. The
		// provider therefore does not read the data info at all.
		var ident = DefaultStylesRenderer.getCellCSSName(parentGrid instanceof TreeGrid);
		DefaultStylesRenderer.addQFStuff(cell, ident, source, false);

		return cell;
	}
}
