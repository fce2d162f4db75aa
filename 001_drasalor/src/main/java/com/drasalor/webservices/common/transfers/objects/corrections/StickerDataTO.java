/*
 * Carries one sticker's placement, texts and tabular content: a type config name, a position and
 * size as ints, a title, an element text, and two pairs of string arrays, one pair for the main
 * table and one for an optional summary. The copy constructor gives the new object its own arrays.
 * The setters and getters pass array references through unchanged, so later changes to an array
 * that was passed in or returned show up in this object.
 */
package com.drasalor.webservices.common.transfers.objects.corrections;

import java.util.Arrays;

public final class StickerDataTO  {

	
	public StickerDataTO ()
	{
		
	}
	
	/**
	 * Copies each array into a new one of the same length, so editing the copy's arrays leaves the
	 * source untouched, while the String elements themselves are shared. columnHeaders and table
	 * are read without a null check, so the source must have both set or a NullPointerException
	 * results.
	 */
	public StickerDataTO (StickerDataTO other)
	{
		this.typeCfgName = other.typeCfgName;
		this.posX = other.posX;
		this.posY = other.posY;
		this.width = other.width;
		this.height = other.height;
		this.title = other.title;
		this.elementText = other.elementText;
		this.columnHeaders = new String[other.columnHeaders.length];
		System.arraycopy(other.columnHeaders, 0, this.columnHeaders, 0, other.columnHeaders.length);
		this.table = new String[other.table.length];
		System.arraycopy(other.table, 0, this.table, 0, other.table.length);
		// The summary arrays are optional: when the source holds null, the copy's field stays
		// null.
		if (other.summaryColumnHeaders != null)
		{
			this.summaryColumnHeaders = new String[other.summaryColumnHeaders.length];
			System.arraycopy(other.summaryColumnHeaders, 0, this.summaryColumnHeaders, 0, other.summaryColumnHeaders.length);
		}
		if (other.summaryTable != null)
		{
			this.summaryTable = new String[other.summaryTable.length];
			System.arraycopy(other.summaryTable, 0, this.summaryTable, 0, other.summaryTable.length);
		}
		
	}
	
	private String typeCfgName;
	private int posX ;
	private int posY;
	private int width;
	private int height;
	private String title;
	private String elementText;
	private String[] columnHeaders;
	private String[] table;
	private String[] summaryColumnHeaders;
	private String[] summaryTable;
	
	public String getTypeConfigName() {
		return typeCfgName;
	}
	public void setTypeConfigName(String typeName) {
		this.typeCfgName = typeName;
	}
	public int getPosX() {
		return posX;
	}
	public void setPosX(int posX) {
		this.posX = posX;
	}
	public int getPosY() {
		return posY;
	}
	public void setPosY(int posY) {
		this.posY = posY;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getElementText() {
		return elementText;
	}
	public void setElementText(String elementText) {
		this.elementText = elementText;
	}
	public String[] getColumnHeaders() {
		return columnHeaders;
	}
	public void setColumnHeaders(String[] columnHeaders) {
		this.columnHeaders = columnHeaders;
	}
	public String[] getTable() {
		return table;
	}
	public void setTable(String[] table) {
		this.table = table;
	}
	public String[] getSummaryColumnHeaders() {
		return summaryColumnHeaders;
	}
	public void setSummaryColumnHeaders(String[] summaryColumnHeaders) {
		this.summaryColumnHeaders = summaryColumnHeaders;
	}
	public String[] getSummaryTable() {
		return summaryTable;
	}
	public void setSummaryTable(String[] summaryTable) {
		this.summaryTable = summaryTable;
	}
	
	/**
	 * Arrays are shown by content through Arrays.toString, which prints null for an unset array;
	 * width and height are left out of the text.
	 */
	public String toString() 
	{
		return "StickerData [typeCfgName=" + typeCfgName + ", posX=" + posX
				+ ", posY=" + posY + ", title=" + title
				+ ", elementText="
				+ elementText + ", columnHeaders="
				+ Arrays.toString(columnHeaders) + ", table=" + Arrays.toString(table)
				+ ", summaryColumnHeaders="
				+ Arrays.toString(summaryColumnHeaders) + ", summaryTable="
				+ Arrays.toString(summaryTable) + "]";
	}

	
	
}
