/*
 * UI control describing a table column, adding width and alignment accessors.
 */
package com.drasalor.lago.lfc.uiconfig;

public interface UiColumn extends UiControl {
	
	
	int getColumnWidth();
	void setColumnWidth(int columnWidth);
	
	UiColumnAlignment getColumnAlignment();
	void setColumnAlignment(UiColumnAlignment columnAlignment);
	
}
