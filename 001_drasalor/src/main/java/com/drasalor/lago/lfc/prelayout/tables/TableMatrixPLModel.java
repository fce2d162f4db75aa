/*
 * Holds table display settings fixed at construction: colors, font, size factors, alpha and
 * per-column maximum widths. It also holds three values assigned later: the table matrix
 * generator, a sticker component and an error message. These later values stay null until their
 * setters run.
 */
package com.drasalor.lago.lfc.prelayout.tables;

import com.drasalor.lago.lfc.layout.stickering.StickerComponent;
import com.drasalor.lago.lfc.tablegen.TabMatrixGen;

import java.util.List;

public class TableMatrixPLModel {

	private final int textColor;
	private final int backgroundColor;

	private final int fontSize;
	private final int maxWidthFactor;
	private final int maxHeightFactor;
	private final String fontName;
	private final int alphaValue;

	/**
	 * PrelayoutXmlWriter reads this generator for every raster field that has a table model and
	 * calls isValid on it, so it must be set before such a field is written.
	 */
	private TabMatrixGen tableMatrixGenerator;
	private StickerComponent stickerComponent;
	/**
	 * Stays null unless setTableErrorMessage is called.
	 */
	private String tableErrorMessage;
	/**
	 * Stores the list reference it was given, so later changes the caller makes to that list show
	 * through getTableColumnMaxWidths.
	 */
	private final List<Integer> tableColumnMaxWidths;

	public TableMatrixPLModel(int textColor, int backgroundColor, int fontSize, String fontName, int maxWidthFactor,
			int maxHeightFactor, int alphaValue, List<Integer> tableColumnMaxWidths) {
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		this.fontSize = fontSize;
		this.fontName = fontName;
		this.maxWidthFactor = maxWidthFactor;
		this.maxHeightFactor = maxHeightFactor;
		this.alphaValue = alphaValue;
		this.tableColumnMaxWidths = tableColumnMaxWidths;
	}

	public void setTableMatrixGenerator(TabMatrixGen tableMatrixGenerator) {
		this.tableMatrixGenerator = tableMatrixGenerator;
	}

	public TabMatrixGen getTableMatrixGenerator() {
		return tableMatrixGenerator;
	}

	public void setTableErrorMessage(String tableErrorMessage) {
		this.tableErrorMessage = tableErrorMessage;
	}

	public String getTableErrorMessage() {
		return tableErrorMessage;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getFontSize() {
		return fontSize;
	}

	public String getFontName() {
		return fontName;
	}

	public int getMaxWidthFactor() {
		return maxWidthFactor;
	}

	public int getMaxHeightFactor() {
		return maxHeightFactor;
	}

	public int getAlphaValue() {
		return alphaValue;
	}

	public List<Integer> getTableColumnMaxWidths() {
		return tableColumnMaxWidths;
	}

	public StickerComponent getStickerComponent() {
		return stickerComponent;
	}

	public void setStickerComponent(StickerComponent stickerComponent) {
		this.stickerComponent = stickerComponent;
	}

}
