package com.drasalor.lago.lfc.interaction.propertyeditor;

/**
 * A single callback. Every model change arrives through modelChanged with its event.
 */
public interface IPEModelListener {

	/**
	 * This method is sent 
	 * <ul>
	 * <li>when a property changes value </li>
	 * </ul>
	 * 
	 * @param event
	 */
	 void modelChanged(final ModelChangeEvent event);

}
