/*
 * Renders a boolean column as a checkmark icon. createImage chooses a visible checkmark when the
 * column value reads as true, and otherwise a hidden image with the same 24-pixel size. apply then
 * adds the test styling tag and the row redirect click listener to whichever image was chosen.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider;

import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.paladino.ui.common.PaladinoIconResolver;
import com.drasalor.paladino.ui.common.qftest.DefaultStylesRenderer;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners.VGridRedirectClickListener;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Image;

public class ColumnCheckedCellValueProvider<SOURCE extends ITransferObject> extends BaseCellValueProvider<SOURCE, Image> {

	private static final long serialVersionUID = 1L;

	public ColumnCheckedCellValueProvider(final int columnIdx, final String columnId,  IBasicDataLoader.IRowAccessor rowAccessor, IStructuredSelectPropertyData.IRowDataAccessor rowDataAccessor, final StructuredDataInfoTO dataInfo, final Grid<ITransferObject> parentGrid) {
		super(columnIdx, columnId, rowAccessor, rowDataAccessor, dataInfo, parentGrid);
	}//end constructor

	@Override
	public Image apply(SOURCE source) {
		Image image = createImage(source);
		DefaultStylesRenderer.addQFStuff(image, "checked-cell", source, false);
		VGridRedirectClickListener.addRowRedirectClickListener(this.parentGrid, image, source, false);
		return image;
	}//end apply()

	/**
	 * Returns a bare, unsized Image when the row is not a StructuredDataTO or no column metadata
	 * was given.
	 */
	private Image createImage(SOURCE transferObject) {
		if(transferObject instanceof StructuredDataTO sdTO && this.dataInfo != null) {
			String[] columnData = sdTO.getColumnData();
			Image image;
			// Null and bounds checks come first. Boolean.parseBoolean accepts only "true" in any
			// letter case, so "1", "yes" or a null entry all lead to the hidden image.
			if (columnData != null && this.columnIdx < columnData.length && Boolean.parseBoolean(columnData[this.columnIdx])) {
				image = new Image(PaladinoIconResolver.getIcon(ModuleViewIcon.CORRECTION_CHECKED), "");
			} else {
				// Ensuring a consistent amount of space used by this renderer.
				image = createInvisibleImage();
			}

			// Both the checkmark and the hidden image get the ICON_SIZE edge of 24 pixels.
			image.setWidth(BaseCellValueProvider.ICON_SIZE, Unit.PIXELS);
			image.setHeight(BaseCellValueProvider.ICON_SIZE, Unit.PIXELS);
			return image;
		}
		return new Image();
	}

	/**
	 * Image with no source, hidden in the browser.
	 */
	private Image createInvisibleImage() {
		var image = new Image();
		image.setVisible(false);
		return image;
	}
}//end class
