/*
 * Module view for document previews that offers no editing. Both editing-model factories and
 * createEditingModel return null, and delete does nothing.
 */
package com.drasalor.lago.views.layout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;

import java.util.List;
import java.util.Locale;

public class DocumentPreviewModel
extends CustomModuleView
{
	/**
	 * View id constant; the constructor does not use it and takes its id as a parameter instead.
	 */
	public final static String VIEW_ID_DOCUMENT_PREVIEW = "DocumentPreview";

	public DocumentPreviewModel(Locale locale, String id, ModelConfigurationAccessor configAccessor, StandardModuleViewSettings settings)
	{
		// Passes null as the save result adapter, which fits a view that never builds an editing
		// model.
		super(locale, id, configAccessor, null, settings, true);
	}

	@Override
	public void delete(List<String> allSelectedMasterObjects) throws ComoException
	{
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String newModeScriptName, List<String> allSelectedMasterObjects)
	{
		// No editing for docs
		return null;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> allSelectedMasterObjects)
	{
		// No editing for docs
		return null;
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> allSelectedMasterObjects)
	{
		// Returns null for any selection, the same as the new and copy modes.
		return null;
	}
}
