package com.drasalor.lago.lfc.interaction.propertyeditor;

/**
 * An IPEModel that can be saved and knows when it is necessary to save it
 * 
 *
 */
public interface ISaveableModel extends IPEModel {
	
	
	/**
	 * Listeners receive saveNeededChanged whenever this value changes.
	 */
	boolean isSaveNeeded();
	



	public void addSaveableModelListener(ISaveableModelListener listener);

	/**the given listener will no longer be informed.
	 * @param listener
	 */
	public void removeSaveableModelListener(ISaveableModelListener listener);
	
	/**
	 * Has a single method and is called with the model whose save state changed.
	 */
	public interface ISaveableModelListener {
		/**
		 * called when @isSaveNeeded of the model has changed
		 * @param model
		 */
		void saveNeededChanged(ISaveableModel model);
	}
}
