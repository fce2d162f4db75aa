/*
 * Produces the text of one grid cell. A StructuredDataTO row is read by position. Any other
 * non-null row is read by column id, through rowAccessor if present and otherwise through
 * rowDataAccessor. Any case that yields no value ends in an empty string.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.grid.Grid;

public class CellValueProvider<SOURCE extends ITransferObject>	extends BaseCellValueProvider<SOURCE, String> {

	private static final long serialVersionUID = 1L;
	
	public CellValueProvider(final int columnIdx, final String columnId, IBasicDataLoader.IRowAccessor rowAccessor, IStructuredSelectPropertyData.IRowDataAccessor rowDataAccessor, final StructuredDataInfoTO dataInfo, final Grid<ITransferObject> parentGrid) {
		super(columnIdx, columnId, rowAccessor, rowDataAccessor, dataInfo, parentGrid);
	}//end constructor
	
	@Override
	public String apply(SOURCE source) {
		if (source instanceof StructuredDataTO) {
			StructuredDataTO structuredDataTO = (StructuredDataTO) source;
			String[] colData = structuredDataTO.getColumnData();
			
			// Bounds guard: with columnIdx 3 the array needs at least 4 entries, and a shorter row
			// shows "err" instead of throwing.
			if (colData.length < (this.columnIdx + 1))
				return "err";
			
			return colData[this.columnIdx];
		} else if (source != null && this.columnId != null && this.rowAccessor != null) {
			try {
				return rowAccessor.getValue(this.columnId, source);
			} catch (Exception e) {
				// The failure is logged and control falls through to the empty-string result.
				Logger.APPLICATION.error("Getting row value for column: " + this.columnId, e);
			}
		} else if (source != null && this.columnId != null && this.rowDataAccessor != null) {
			try {
				return rowDataAccessor.getText(this.columnId, source);
			} catch (Exception e) {
				Logger.APPLICATION.error("Getting row value for column: " + this.columnId, e);
			}
		}
		
		// Reached for a null row, a null column id, no accessor, or after a logged accessor
		// failure.
		return "";
	}//end apply()

}//end class
