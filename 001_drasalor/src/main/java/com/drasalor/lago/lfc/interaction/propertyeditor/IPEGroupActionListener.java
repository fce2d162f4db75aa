package com.drasalor.lago.lfc.interaction.propertyeditor;

/**
 * An interface for listening to group action events in the property editor
 *
 */
public interface IPEGroupActionListener {
	
	/**
	 * The target is given only by string ids for the handler, the action and the property.
	 */
	public void performGroupAction(final String handlerId, final String actionId, final String propertyId);

}
