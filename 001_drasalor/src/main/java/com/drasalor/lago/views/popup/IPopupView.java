/*
 * Operations common to the popups: a dialog id, showing, hiding and closing, and control over
 * dragging, sizing and resizing.
 */
package com.drasalor.lago.views.popup;

public interface IPopupView {
	void setDialogId(String dialogId);
	String getDialogId();
	void close();
	void show(boolean show);
	void setDraggable(boolean draggable);
	void setSizeUndefined();
	void setResizable(boolean resizable);
}
