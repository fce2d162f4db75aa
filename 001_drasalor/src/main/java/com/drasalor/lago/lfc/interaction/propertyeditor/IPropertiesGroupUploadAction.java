package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.io.File;
import java.util.Set;

/**
 * An action for a button with a associated file editor
 *
 */
public interface IPropertiesGroupUploadAction extends IPropertiesGroupAction {

	/**
	 * Holds a single listener, unlike addListener on actions. Setting a new one replaces what the
	 * getter returns.
	 */
	void setFileUploadedListener(IFileUploadedListener listener);

	IFileUploadedListener getFileUploadedListener();

	/**
	 * The upload formats are given as FormatDetector formats, held in a Set without duplicates.
	 */
	Set<FormatDetector.Format> getAcceptableFormats();

	void setAcceptableFormats(Set<FormatDetector.Format> formats);

	/**
	 * An interface for event handling by listening to events from File Upload buttons.
	 * 
	 *
	 */
	public interface IFileUploadedListener {

		/**
		 * Called when a file has been uploaded successfully
		 * 
		 * @param file
		 *            a File reference for the new file in the file cache
		 * @param formatHint
		 *            a format hint which may be used as a suggestion to get the content format. no guarantee that the
		 *            format detection results in the same format
		 * @param name
		 *            the name, typically execution context id or property id
		 * @param bridge
		 */
		void fileUploaded(final File file, final String formatHint, final String name, final ITransferObject bridge);
	}

}
