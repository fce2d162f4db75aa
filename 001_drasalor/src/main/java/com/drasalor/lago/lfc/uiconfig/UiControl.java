package com.drasalor.lago.lfc.uiconfig;

public interface UiControl {
	// Gemeinsame Basis für alle UI-Controls (Sichtbarkeit ist bei allen steuerbar)
	String getControlId();
	
	boolean isControlVisible();
	void setControlVisible(boolean controlVisible);
	
}
