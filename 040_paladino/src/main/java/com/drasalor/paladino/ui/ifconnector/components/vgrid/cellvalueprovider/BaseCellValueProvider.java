/*
 * Base type for the grid's cell renderers, holding what every renderer needs to find and draw one
 * cell. The constructor stores the column position and id, two optional row accessors, the column
 * metadata and the owning grid, and these fields never change afterwards. It is a div component
 * and also a ValueProvider, so a subclass instance can be handed to the grid directly. Subclasses
 * override apply to read the row through these fields and build the cell content.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider;

import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.function.ValueProvider;

public class BaseCellValueProvider<SOURCE,TARGET> extends PaladinoDiv implements ValueProvider<SOURCE, TARGET> {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Pixel edge used for both width and height of the icon images built by subclasses.
	 */
	public static final int ICON_SIZE = 24;

	protected final StructuredDataInfoTO dataInfo; 
	/**
	 * Position in a StructuredDataTO row's column data array, used when the row carries its values
	 * by position.
	 */
	protected final int columnIdx;
	/**
	 * Key passed to the row accessors when the row is not a StructuredDataTO.
	 */
	protected final String columnId;
	protected final IBasicDataLoader.IRowAccessor rowAccessor;
	protected final IStructuredSelectPropertyData.IRowDataAccessor rowDataAccessor;
	protected final Grid<ITransferObject> parentGrid;
	
	public BaseCellValueProvider(final int columnIdx, final String columnId, IBasicDataLoader.IRowAccessor rowAccessor, IStructuredSelectPropertyData.IRowDataAccessor rowDataAccessor, final StructuredDataInfoTO dataInfo, final Grid<ITransferObject> parentGrid) {
		this.columnIdx = columnIdx;
		this.columnId = columnId;
		this.rowAccessor = rowAccessor;
		this.rowDataAccessor = rowDataAccessor;
		this.dataInfo = dataInfo;
		this.parentGrid = parentGrid;
	}//end constructor
	
	@Override
	public TARGET apply(SOURCE source) {
		// Placeholder result that subclasses replace.
		return null;
	}//end apply()
}//end class
