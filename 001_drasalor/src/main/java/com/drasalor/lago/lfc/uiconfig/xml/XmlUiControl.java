package com.drasalor.lago.lfc.uiconfig.xml;

import com.drasalor.lago.lfc.uiconfig.UiControl;

import java.util.Objects;

/**
 * XML based implementation of a {@link UiControl}.
 */
public abstract class XmlUiControl implements UiControl {

	/** Identifier of the UI control.  */
	private final String uiControlId;
	/** Visibility of the control. */
	private boolean visible;
	
	/**
	 * Create UI control with the given id.
	 * @param uiControlId required id of the UI control.
	 */
	protected XmlUiControl(String uiControlId) {
		// The id is fixed after construction. Only the visibility can change, and it starts as
		// false.
		this.uiControlId = uiControlId;
	}
	
	/**
	 * Create a copy of the given {@link UiControl}.
	 * @param uiControl
	 */
	protected XmlUiControl(UiControl uiControl) {
		// Only the id and the visibility are taken from the source.
		this(uiControl.getControlId());
		setControlVisible(uiControl.isControlVisible());
	}
	
	@Override
	public String getControlId() {
		return uiControlId;
	}
	
	@Override
	public boolean isControlVisible() {
		return visible;
	}

	@Override
	public void setControlVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public int hashCode() {
		// A null id is allowed here, because Objects.hash and Objects.equals accept null.
		return Objects.hash(uiControlId, visible);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		XmlUiControl other = (XmlUiControl)obj;
		return Objects.equals(uiControlId, other.uiControlId) && visible == other.visible;
	}
	
}
