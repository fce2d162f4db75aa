/*
 * Renders a correction mark icon. The correction type code comes from this provider's column. The
 * colour comes from the column whose id is "color", found through the metadata's column ids. The
 * two are combined into a CorrectionTypeIcon and resolved to an image resource. Any failure, a
 * non-StructuredDataTO row or missing metadata yields an empty image, which still gets the test
 * tag and click listener.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ArrayTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.views.proof.correctiondocument.correctionmark.CorrectionTypeEnum;
import com.drasalor.paladino.core.modules.proof.view.corrections.CorrectionTypeIcon;
import com.drasalor.paladino.ui.common.qftest.DefaultStylesRenderer;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners.VGridRedirectClickListener;
import com.drasalor.paladino.ui.modules.proof.corrections.content.CorrectionTypeIconResolver;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Image;

public class CorrectionCellValueProvider<SOURCE extends ITransferObject>	extends BaseCellValueProvider<SOURCE, Image> {

	private static final long serialVersionUID = 1L;
	
	public CorrectionCellValueProvider(int columnIdx, String columnId, IBasicDataLoader.IRowAccessor rowAccessor, IStructuredSelectPropertyData.IRowDataAccessor rowDataAccessor, StructuredDataInfoTO dataInfo, final Grid<ITransferObject> parentGrid) {
		super(columnIdx, columnId, rowAccessor, rowDataAccessor, dataInfo, parentGrid);
	}//end constructor
	
	@Override
	public Image apply(SOURCE source) {
		Image image = null;
		
		if (source instanceof StructuredDataTO sdTO && this.dataInfo != null) {
			try {
				// The column value is parsed as an integer code and mapped to the correction type.
				CorrectionTypeEnum corrTypeEnum = CorrectionTypeEnum.getEnum(Integer.parseInt(sdTO.getColumnData()[this.columnIdx]));

				// The colour column is located on every call by searching the column ids. An index
				// outside the data array makes the next line throw, which the catch handles.
				int index = ArrayTools.indexOf(this.dataInfo.getColumnIds(), "color");
				int color = Integer.parseInt(sdTO.getColumnData()[index]);
				
				final String resource = CorrectionTypeIconResolver.getIcon(CorrectionTypeIcon.getEnum(corrTypeEnum, color));
				
				image = new Image(resource, "");
				image.setWidth(BaseCellValueProvider.ICON_SIZE, Unit.PIXELS);
				image.setHeight(BaseCellValueProvider.ICON_SIZE, Unit.PIXELS);
			} catch (Exception e) {
				Logger.APPLICATION.error("Cannot get correction icon!", e);
			}
		}
		
		// Guarantees the grid always gets a component, never null.
		if (image == null)
			image = new Image();
		
		// Tagging and the click listener are applied after the fallback, so empty cells get them
		// too.
		DefaultStylesRenderer.addQFStuff(image, "correction-cell", source, false);
		VGridRedirectClickListener.addRowRedirectClickListener(this.parentGrid, image, source, false);
		return image;
	}//end apply()

}//end class
