package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;

import java.util.List;

/**
 * Visibility comes from IHidable, while the enabled state is held here. Properties lists only
 * enabled, the one named state for change events.
 */
public interface IPEAction<T extends PEActionEvent> extends IFrameworkObject, IHidable {
	public enum Properties {
		enabled
	}

	/**
	 * Adds a listener for actions events sent by this action.
	 * 
	 * @param listener
	 */
	void addListener(IPEActionListener<T> listener);

	/**
	 * Removes a listener for actions events sent by this action.
	 * 
	 * @param listener
	 */
	void removeListener(IPEActionListener<T> listener);

	/**
	 * @return the id of the icon for this action. can return null
	 */
	String getIconId();

	/**
	 * @return the tool tip text for this action
	 */
	String getToolTip();

	/**
	 * sets the tool tip for this action
	 * 
	 * @param toolTip
	 */
	void setToolTip(String toolTip);

	/**
	 * @return true, if this action is enabled
	 */
	boolean isEnabled();

	/**
	 * @param enabled
	 *            the action state
	 */
	void setEnabled(boolean enabled);

	/**
	 * @return the display name
	 */
	String getName();

	/**
	 * @return all registered action listeners
	 */
	List<IPEActionListener<T>> getListeners();
}
