/*
 * A toolbar button with an on/off state that starts off. Every change calls the inherited
 * attribute-change hook, and the DTO carries the state.
 */
package com.drasalor.netix.component.toolbar.core.data;

import com.drasalor.netix.component.toolbar.transport.data.NxToolbarButtonDTO;

public class NxToolbarToggleButton extends NxToolbarButton {
	private boolean toggled = false; 
	
	public NxToolbarToggleButton(final String id, final String iconName) {
		super(id, iconName);
	}

	public boolean isToggled() {
		return toggled;
	}

	public void setToggled(boolean toggled) {
		this.toggled = toggled;
		
		// Runs on every call, even when the value has not changed.
		notifyButtonAttributesChanged();
	}
	
	@Override
	public NxToolbarButtonDTO getDTO() {
		NxToolbarButtonDTO retDTO = super.getDTO();
		retDTO.setToggled(this.toggled);

		return retDTO;
	}
	

}
