/*
 * A menu entry with text, a group id, selected, enabled, visible and hidden state, an id, debug
 * info and a UI configuration item. Its MenuOptionType is STANDARD, RADIO, CHECK or SEPARATOR.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;

public interface IMenuOption extends IFrameworkObject {
	
	String getText();

	MenuOptionType getType();

	String getGroupId();

	boolean isSelected();

	void setSelected(boolean selected);

	boolean isEnabled();

	void setEnabled(boolean enabled);

	/**
	 * Visible and hidden have separate setters and getters in this interface.
	 */
	void setVisible(boolean b);

	boolean isVisible();

	void setHidden(boolean hide);

	boolean isHidden();

	enum MenuOptionType {
		STANDARD, RADIO, CHECK, SEPARATOR;
	}

	IConfigurableUiItem getUiConfigId();
	
	String getDebugInfo();
	
	String getId();
}
