package com.drasalor.lago.lfc.interaction.propertyeditor;

public interface IPEActionListener<T extends PEActionEvent> {

	/**
	 * This is the most important method in the interaction with the UI: by assigning IPEActionListener to IPEAction
	 * this method is called when the IPEAction is activated, e.g. button is fired
	 * 
	 * @param event
	 */
	public void actionPerformed(T event);

	/**
	 * Adds no methods. It only marks a listener as this subtype.
	 */
	public interface ILegacyPEActionListener<T extends PEActionEvent> extends IPEActionListener<T> {
	}

}
