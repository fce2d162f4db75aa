/*
 * Toolbar button as sent to the client. NxToolbarButton.getDTO fills every field except toggled,
 * and the icon field carries the button's iconName.
 */
package com.drasalor.netix.component.toolbar.transport.data;

/**
 * A toolbar button.
 */
public class NxToolbarButtonDTO {

	private String id;
	private String groupId;
	private String icon;
	private String tooltip;
	private boolean enabled;
	/**
	 * Defaults to false; NxToolbarButton.getDTO never sets it, so DTOs built there always report
	 * the button as not toggled.
	 */
	private boolean toggled;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isToggled() {
		return toggled;
	}

	public void setToggled(boolean toggled) {
		this.toggled = toggled;
	}
}
