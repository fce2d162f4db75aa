/*
 * Holds a column's id, width and hidden flag, read either from client JSON or from a live column,
 * and writes them back onto a column.
 */
package com.drasalor.netix.component.table.core.configuration;

import org.json.JSONObject;

public class NxTableColumnConfig {

	public static final String COLUMN_ID = "id";
	public static final String COLUMN_WIDTH = "width";
	public static final String COLUMN_HIDDEN = "hidden";
	
	private String id;
	private int width;
	private boolean hidden;
	
	
	public static NxTableColumnConfig fromJSON(final JSONObject obj) {
		NxTableColumnConfig retObj = new NxTableColumnConfig();
		// A missing id makes getString throw, while a missing width or hidden flag falls back to 0
		// or false.
		retObj.setId(obj.getString(COLUMN_ID));
		retObj.setWidth(obj.optInt(COLUMN_WIDTH));
		retObj.setHidden(obj.optBoolean(COLUMN_HIDDEN));
		
		return retObj;
	}
	
	public static NxTableColumnConfig fromColumn(final NxTableColumn column) {
		NxTableColumnConfig retObj = new NxTableColumnConfig();
		retObj.setId(column.getId());
		retObj.setWidth(column.getWidth());
		retObj.setHidden(column.isHidden());
		
		return retObj;
	}
	
	public void adjustColumn(final NxTableColumn column) {
		// Fixed-size columns keep their own width; visibility is applied to every column.
		if(!column.fixedSize) {
			column.setWidth(width);
		}
		column.setHidden(hidden);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
