package com.drasalor.netix.component.toolbar.core.data;

import com.drasalor.netix.component.toolbar.core.controller.INxToolbarModel;
import com.drasalor.netix.component.toolbar.transport.data.NxToolbarButtonDTO;

/**
 * A toolbar button with an icon (a path relative to the client's icon folder) and a tooltip,
 * enabled when created. Attribute changes are reported to the model once the button's group is
 * part of a toolbar.
 */
public class NxToolbarButton {
	private final String id;
	private final String iconName;
	private String groupId;
	private String tooltip;
	private boolean enabled = true;

	private INxToolbarModel model;

	public NxToolbarButton(final String id, final String iconName) {
		this.id = id;
		this.iconName = iconName;
	}

	public String getId() {
		return id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setModel(INxToolbarModel model) {
		this.model = model;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
		notifyButtonAttributesChanged();
	}

	/**
	 * Notifies on every call, even when the value does not change.
	 */
	public void enableButton(boolean enabled) {
		this.enabled = enabled;
		notifyButtonAttributesChanged();
	}

	protected void notifyButtonAttributesChanged() {
		if (model != null) {
			model.buttonAttributesChanged(id);
		}
	}

	public NxToolbarButtonDTO getDTO() {
		NxToolbarButtonDTO retDTO = new NxToolbarButtonDTO();
		retDTO.setId(id);
		retDTO.setGroupId(groupId);
		retDTO.setIcon(iconName);
		retDTO.setTooltip(tooltip);
		retDTO.setEnabled(enabled);
		return retDTO;
	}
}
