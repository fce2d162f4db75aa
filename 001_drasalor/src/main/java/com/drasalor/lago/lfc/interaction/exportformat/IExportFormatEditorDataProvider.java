package com.drasalor.lago.lfc.interaction.exportformat;

import com.drasalor.lago.model.datasets.IifData;
import com.drasalor.lago.model.datasets.IifKeyObj;

/**
 * Loads and stores the export format (table iif) that the export format editor edits.
 */
public interface IExportFormatEditorDataProvider {

	IifData loadExportFormat(IifKeyObj exportFormatKey);

	IifKeyObj createExportFormat(IifData exportFormat);

	void updateExportFormat(IifData exportFormat);
}
