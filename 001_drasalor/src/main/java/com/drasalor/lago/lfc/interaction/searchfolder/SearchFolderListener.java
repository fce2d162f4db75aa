package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;

/**
 * Notified when the search folder model changes or its validation is done.
 */
public interface SearchFolderListener
{
	public void validationDone();

	/**
	 * Receives the property change event that altered the model.
	 */
	public void modelChanged(PEPropertyChangeEvent pcEvent);
}
