/*
 * Lays out a raster field as side-by-side columns, each with a name cell on top and an image cell
 * below it, plus an optional details field, and gathers their draw commands. The constructor
 * computes all sizes and offsets once. getAllCommands then returns, for each column, the name
 * commands followed by the image commands, and finally the details commands.
 */
package com.drasalor.paladino.ui.modules.whiteboard.prelayout.content.rasterfielddetails;

import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.RasterField;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.webservices.common.transfers.objects.layout.BackgroundImage;

import java.util.ArrayList;
import java.util.List;

public class RasterFieldDetailsDrawer {

	public static final int DETAILS_IMAGE_VERTICAL_PADDING = 2;
	public static final int HORIZONTAL_TEXT_PADDING = 4;
	public static final double DETAILS_TEXT_PADDING = 5;
	/**
	 * Both lists hold exactly numberOfColumns entries, with index i being column i.
	 */
	private List<ItemNameField> nameFields = new ArrayList<>();
	private List<ItemImageField> imageFields = new ArrayList<>();
	private ItemDetailsField detailsField;
	private int nameFieldHeight;
	private int imageFieldsHeight;
	/**
	 * Stays 0 when the field has no details text, so it takes no space from the image height.
	 */
	private int detailsFieldHeight;
	private int numberOfColumns;
	private int maxColumnWidth;

	public RasterFieldDetailsDrawer(final RasterField _rasterField) {
		List<BackgroundImage> backgroundImages = _rasterField.getBackgroundImages();
		List<String> backgroundImageNames = new ArrayList<>();
		List<String> backgroundImageUrls = new ArrayList<>();
		//RasterFieldDetails check
		if(!_rasterField.getDetailsText().isEmpty()){
			detailsField = new ItemDetailsField(_rasterField);
			detailsFieldHeight = detailsField.getHeight();
		}
		// RasterFieldDataColumns check
		for (BackgroundImage image : backgroundImages) {
			backgroundImageNames.add(image.getName());
		}
		for (BackgroundImage image : backgroundImages) {
			backgroundImageUrls.add(image.getUrl());
		}
		//column check
		numberOfColumns = 0;
		// With no images numberOfColumns stays 0, so getAllCommands emits only the details
		// commands.
		if(backgroundImages.isEmpty()) return;
		// determine numberOfColumns
		int maxColumnWidthCandidate = 80;
		// Columns are at least 80 wide, with at least one column and no more columns than images.
		// For example, width 250 with 5 images gives 3 columns of 83, and width 50 gives 250/80 =
		// 0, raised to 1.
		numberOfColumns = Math.min(Math.max((int) _rasterField.getWidth() / maxColumnWidthCandidate, 1), backgroundImageNames.size());
		maxColumnWidth = (int) _rasterField.getWidth() / numberOfColumns;
		// add ItemNameFields
		for (int i = 0; i < numberOfColumns; i++) {
			// Only the first numberOfColumns images get a column, and column i starts at x =
			// maxColumnWidth * i.
			nameFields.add(new ItemNameField(_rasterField, backgroundImageNames.get(i), maxColumnWidth * i, maxColumnWidth));
		}
		// determine nameFieldHeight
		for (ItemNameField nameField : nameFields) {
			int nameFieldHeightCandidate = nameField.getHeight();
			// All name cells share the tallest name's height, so every image row starts at the
			// same y.
			nameFieldHeight = nameFieldHeightCandidate > nameFieldHeight ? nameFieldHeightCandidate : nameFieldHeight;
		}
		// determine imageFieldsHeight
		imageFieldsHeight = (int) _rasterField.getHeight() - nameFieldHeight - detailsFieldHeight;
		// add ItemImageFields
		for (int i = 0; i < numberOfColumns; i++) {
			imageFields.add(new ItemImageField(backgroundImageUrls.get(i), maxColumnWidth * i, nameFieldHeight, imageFieldsHeight, maxColumnWidth));
		}
	}

	public List<DrawCmd> getAllCommands() {
		List<DrawCmd> commands = new ArrayList<>();
		for (int i = 0; i < numberOfColumns; i++) {
			commands.addAll(nameFields.get(i).getDrawCommands());
			commands.addAll(imageFields.get(i).getDrawCommands());
		}
		if (detailsField != null) {
			commands.addAll(detailsField.getDrawCommands());
		}
		return commands;
	}
}
