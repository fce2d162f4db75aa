/*
 * An immutable pair of the controller that raised a button click and the clicked button. It is
 * passed to INxToolbarButtonClickListener.
 */
package com.drasalor.netix.component.toolbar.core.event;

import com.drasalor.netix.component.toolbar.core.controller.NxToolbarBaseController;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarButton;

public class NxToolbarButtonClickEvent {
	private final NxToolbarBaseController source;
	private final NxToolbarButton button; 

	public NxToolbarButtonClickEvent(
			final NxToolbarBaseController source, 
			final NxToolbarButton button) {
		
		this.source = source;
		this.button = button;
	}

	public NxToolbarBaseController getSource() {
		return source;
	}
	
	public NxToolbarButton getButton() {
		return button;
	}
}
