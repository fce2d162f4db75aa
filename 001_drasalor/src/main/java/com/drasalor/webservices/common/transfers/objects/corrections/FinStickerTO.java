/*
 * Holds one sticker table with its position, size and grid counts as a mutable bean; besides the
 * accessors, a copy constructor clones another instance field by field.
 */
package com.drasalor.webservices.common.transfers.objects.corrections;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class FinStickerTO {

	private int columnCount = 0;
	private String configName = "";
	private int elementKey = 0;
	private String elementName = "";
	private int height = 0;
	private int posX = 0;
	private int posY = 0;
	private int rowCount = 0;
	/**
	 * table has no default and is null until set; nothing ties its length to rowCount and
	 * columnCount, so rowCount 2 and columnCount 3 with a table of length 4 are accepted.
	 */
	private String[] table;
	private int width = 0;

	public FinStickerTO() {
	}

	/**
	 * Copies every field; a null other throws NullPointerException at the first read.
	 */
	public FinStickerTO(FinStickerTO other) {
		this.columnCount = other.columnCount;
		this.configName = other.configName;
		this.elementKey = other.elementKey;
		this.elementName = other.elementName;
		this.height = other.height;
		this.posX = other.posX;
		this.posY = other.posY;
		this.rowCount = other.rowCount;
		// The array reference is shared, not cloned, so setting an element of one instance's table
		// changes the other's too; a later setTable on either one does not.
		this.table = other.table;
		this.width = other.width;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public int getElementKey() {
		return elementKey;
	}

	public void setElementKey(int elementKey) {
		this.elementKey = elementKey;
	}

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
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

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public String[] getTable() {
		return table;
	}

	public void setTable(String[] table) {
		this.table = table;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
