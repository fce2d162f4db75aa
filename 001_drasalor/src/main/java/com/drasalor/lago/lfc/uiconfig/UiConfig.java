/*
 * Named, numbered UI configuration that exposes its top-level views.
 */
package com.drasalor.lago.lfc.uiconfig;

public interface UiConfig {
	
	String getName();
	int getId();
	
	UiView[] getViews();
	
}
