/*
 * An action shown in the property editor, with an id, an icon id, an enabled flag, a tooltip and
 * listeners that receive its events. The enabled flag and tooltip are child properties registered
 * on the object. The icon id and the empty name are plain fields fixed at construction. Subclasses
 * raise the action by calling fireEvent, which hands the one event to each registered listener.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.propertyeditor.IHidable;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.CommonProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.BooleanProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringProperty;

import java.util.List;

class DefaultPEAction<T extends PEActionEvent> extends IFObject implements IPEAction<T>, IHidable {
	private final String iconId;
	private final String name;
	private final BooleanProperty enabled;
	private final StringProperty toolTip;
	private final ListenerSupport<IPEActionListener<T>> listenerSupport;

	/**
	 * The constructor
	 *
	 * @param id The id. May not be NULL.
	 * @param iconId The icon id. May not be NULL.
	 * @param description The action description. May be NULL.
	 */
	public DefaultPEAction(String id, String iconId, String description) {
		super(id);

		this.iconId = iconId;
		// The name is the empty string, and getName returns it unchanged.
		this.name = "";

		this.enabled = new BooleanProperty(CommonProperty.ENABLED.value, this);
		this.toolTip = new StringProperty(CommonProperty.TOOLTIP.value, this);

		// Actions start enabled, and a null description gives an empty tooltip.
		this.enabled.setValue(true);
		this.setToolTip(description != null ? description : "");

		addProperty(this.enabled, false);
		addProperty(this.toolTip, false);

		this.listenerSupport = new ListenerSupport<>();

		// A null id or a null iconId ends construction with an IllegalArgumentException; id is
		// checked first.
		if (id == null) {
			throw new IllegalArgumentException("The parameter id may not be NULL");
		}
		if (iconId == null) {
			throw new IllegalArgumentException("The parameter iconId may not be NULL");
		}
	}

	@Override
	public void addListener(IPEActionListener<T> listener) {
		listenerSupport.addListener(listener);
	}

	@Override
	public void removeListener(IPEActionListener<T> listener) {
		listenerSupport.removeListener(listener);
	}

	@Override
	public String getIconId() {
		return iconId;
	}

	@Override
	public String getToolTip() {
		return toolTip.getValue();
	}

	@Override
	public boolean isEnabled() {
		return enabled.getValue();
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled.setValue(enabled);
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Fires the given event to all listeners.
	 *
	 * @param event The event. May not be NULL.
	 */
	protected void fireEvent(T event) {
		// Every registered listener receives the same event instance.
		for (IPEActionListener<T> listener : listenerSupport) {
			listener.actionPerformed(event);
		}
	}

	@Override
	public void setToolTip(String toolTip) {
		this.toolTip.setValue(toolTip);
	}

	@Override
	public List<IPEActionListener<T>> getListeners() {
		return listenerSupport.getAllListeners();
	}
}
