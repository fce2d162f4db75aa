/*
 * Describes how one kind of sticker is presented: its names and description, two flags, two int
 * background colours, regular and bold font names, a font size, a size, and per-column widths for
 * the main and summary tables. It only holds values set from outside and computes nothing. Every
 * field starts at the Java default, so the strings and width arrays are null until they are set.
 */
package com.drasalor.webservices.common.transfers.objects.corrections;

public final class StickerTypeDescriptionTO {
	
	
	private String typeName;
	private boolean isFinancial;
	private String displayTypeName;
	private String description;
	private boolean isPageKind;
	private int backgroundColor;
	private int backgroundColor2;
	private String fontName;
	private String fontNameBold;
	private int fontSize;
	private int height;
	private int width;
	/**
	 * Both width arrays are stored and returned as the same array objects, with no check of their
	 * lengths against any table.
	 */
	private int[] columnWidths;
	private int[] summaryColumnWidths;
	
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	
	/**
	 * The boolean accessors drop the is prefix of their fields, so the property pairs are
	 * isFinancial/setFinancial and isPageKind/setPageKind.
	 */
	public boolean isFinancial() {
		return isFinancial;
	}
	public void setFinancial(boolean isFinancial) {
		this.isFinancial = isFinancial;
	}
	public String getDisplayTypeName() {
		return displayTypeName;
	}
	public void setDisplayTypeName(String displayTypeName) {
		this.displayTypeName = displayTypeName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isPageKind() {
		return isPageKind;
	}
	public void setPageKind(boolean isPageKind) {
		this.isPageKind = isPageKind;
	}
	public int getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	public int getBackgroundColor2() {
		return backgroundColor2;
	}
	public void setBackgroundColor2(int backgroundColor2) {
		this.backgroundColor2 = backgroundColor2;
	}
	public String getFontName() {
		return fontName;
	}
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}
	public String getFontNameBold() {
		return fontNameBold;
	}
	public void setFontNameBold(String fontNameBold) {
		this.fontNameBold = fontNameBold;
	}
	public int getFontSize() {
		return fontSize;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int[] getColumnWidths() {
		return columnWidths;
	}
	public void setColumnWidths(int[] columnWidths) {
		this.columnWidths = columnWidths;
	}
	public int[] getSummaryColumnWidths() {
		return summaryColumnWidths;
	}
	public void setSummaryColumnWidths(int[] summaryColumnWidths) {
		this.summaryColumnWidths = summaryColumnWidths;
	}
	
	/**
	 * The int arrays are joined into the string directly, so Java prints their type and identity
	 * hash rather than the widths; isFinancial is left out.
	 */
	public String toString() 
	{
		return "StickerTypeDescription [typeName=" + typeName
				+ ", displayTypeName=" + displayTypeName + ", description="
				+ description + ", isPageKind=" + isPageKind
				+ ", backgroundColor=" + backgroundColor
				+ ", backgroundColor2=" + backgroundColor2 + ", fontName="
				+ fontName + ", fontNameBold=" + fontNameBold + ", fontSize="
				+ fontSize + ", height=" + height + ", width=" + width
				+ ", columnWidths=" + columnWidths
				+ ", summaryColumnWidths=" + summaryColumnWidths + "]";
	}
	
	
	
}
