package com.drasalor.lago.lfc.uiconfig.xml;

import com.drasalor.lago.lfc.uiconfig.UiAction;

/**
 * XML based implementation of a {@link UiAction}.
 */
public class XmlUiAction extends XmlUiControl implements UiAction {
	
	/** 
	 * Create action with the given id.	
	 * @param uiControlId identifier of the action. 
	 */
	public XmlUiAction(String uiControlId) {
		super(uiControlId);
	}
	
	/**
	 * Create a copy of the {@link UiAction}.
	 * @param uiAction {@link UiAction} to copy.
	 */
	public XmlUiAction(UiAction uiAction) {
		// Only the id and the visibility are copied, by XmlUiControl. An action has no other
		// state.
		super(uiAction);
	}
	
	@Override
	public String toString() {
		return "[ActionID=" + getControlId() + "]";
	}
	
}
