/*
 * Holds the display settings of one sticker as plain fields with accessors. Its text doubles as
 * the key returned through ITransferObject, so two stickers with the same text report the same
 * key. Colours and sizes are ints that default to zero.
 */
package com.drasalor.webservices.common.transfers.objects.layout;

import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * A sticker shown on a layout object; its text serves as the transfer key.
 */
public class LayoutStickerTO implements ITransferObject {

	private int backgroundColor = 0;
	private String fontName = "";
	private boolean fullWidth = false;
	private String text = "";
	private int textColor = 0;
	private int textSize = 0;
	/**
	 * type is the only field without a default, so getType returns null until setType is called.
	 */
	private LayoutObjectType type;

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public void setFullWidth(boolean fullWidth) {
		this.fullWidth = fullWidth;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public LayoutObjectType getType() {
		return type;
	}

	public void setType(LayoutObjectType type) {
		this.type = type;
	}

	/**
	 * Returns the text as set, so an empty text gives an empty key and each setText call also
	 * changes the key.
	 */
	@Override
	public String getRealKey() {
		return text;
	}
}
