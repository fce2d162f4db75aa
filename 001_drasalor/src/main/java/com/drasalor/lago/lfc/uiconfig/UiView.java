/*
 * UI control that holds actions, nested child views and columns.
 */
package com.drasalor.lago.lfc.uiconfig;

public interface UiView extends UiControl {
	
	UiAction[] getViewActions();
	UiView[] getViewChildren();
	UiColumn[] getViewColumns();
	
}
