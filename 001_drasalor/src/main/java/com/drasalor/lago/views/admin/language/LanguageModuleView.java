/*
 * Runs the language admin screen. The constructor hands the shared language data loader and view
 * config to the base class with copy enabled, then builds the master table from the loader's
 * column info. Edit and copy each open a LanguageEditModel for exactly one selected row, copy in
 * duplicate mode, while new mode opens an empty one. Delete asks for confirmation, deletes through
 * the handler, clears the selection and reloads the table.
 */
package com.drasalor.lago.views.admin.language;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.language.handler.ILanguageHandler;
import com.drasalor.lago.lfc.language.model.LanguageModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** 
 *  View to administer the languages.
 */
public class LanguageModuleView extends
		AdminModuleView<LanguageModel> {

	private static final IConfigurableUiItem CURRENT_UI_CONFIG = LanguageModuleViewConfigItem.VIEW_LANGUAGE;

	/**
	 * Set from the data provider after super() returns.
	 */
	private ILanguageHandler languageHandler;

	public LanguageModuleView(Locale pLocale,
			AdminDataProvider pAdminDataProvider,
			ModelConfigurationAccessor pModelConfigurationAccessor) {
		super(pAdminDataProvider.getLanguageDataLoader(), pLocale,
				CURRENT_UI_CONFIG.getId(), pModelConfigurationAccessor,
				new DefaultSaveResultAdapter(), StandardModuleViewSettings
						.newSettings().setSupportsCopyAction(true),
				pAdminDataProvider);

		languageHandler = pAdminDataProvider.getLanguageHandler();

		// fill table
		fillTable();
	}
	
	@Override
	protected void fillTable() {
		// The loader is fetched from the provider again rather than stored; TableRowAccessor reads
		// the table rows through it.
		IDataLoader<LanguageModel> dataLoader = getAdminDataProvider()
				.getLanguageDataLoader();

		StructuredDataInfoTO structuredDataInfoTO = dataLoader
				.getStructuredDataInfo().asTO();

		ITablePropertyData<LanguageModel> tablePropertyData = FACTORY
				.createTablePropertyData(generateMasterDataPropertyId(),
						new StandardModuleView.TableRowAccessor<LanguageModel>(dataLoader),
						structuredDataInfoTO, "");
		tablePropertyData.setPercentWidth(100);
		tablePropertyData.setPercentHeight(100);
		
		setMasterData(tablePropertyData, dataLoader);
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(
			List<String> pMasterSelection) {
		IRemotelyAccessedPEModel model = null;
		List<LanguageModel> selectedModels = getSelectedModels(pMasterSelection);
		// A null, empty or multi-row selection returns null, so editing needs exactly one row.
		if (selectedModels != null
				&& selectedModels.size() == 1) {
			LanguageModel languageModel = selectedModels.get(0);
			// The edit model reloads the language by id instead of reusing the table's row object.
			model = new LanguageEditModel(
					languageHandler, locale, languageModel.getId(), false);
		}
		return model;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(
			String pAdditionalActionId, List<String> pMasterSelection) {
		// New mode ignores both the action id and the selection.
		return new LanguageEditModel(languageHandler, locale);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(
			List<String> pMasterSelection) {
		IRemotelyAccessedPEModel model = null;
		List<LanguageModel> selectedModels = getSelectedModels(pMasterSelection);
		if (selectedModels != null
				&& selectedModels.size() == 1) {
			LanguageModel languageModel = selectedModels.get(0);
			// true puts the edit model in duplicate mode, which clears id and name.
			model = new LanguageEditModel(
					languageHandler, locale, languageModel.getId(), true);
		}
		return model;
	}

	@Override
	public void delete(List<String> pMasterSelection) throws ComoException {
		List<LanguageModel> selectedModels = getSelectedModels(pMasterSelection);
		
		// Only a single selected row is deleted; any other selection does nothing.
		if (selectedModels.size() == 1) {
			final LanguageModel model = selectedModels.get(0);
			// deleteLanguage is passed to runWithConfirmMsg as the action, together with the
			// confirmation text id.
			runWithConfirmMsg(AdminViewResId.Language_ConfirmDeleteMsg, 
					() -> deleteLanguage(model));
		}
	}

	private void deleteLanguage(LanguageModel pModel) {
		try {
			languageHandler.deleteLanguage(pModel);
			// The selection held the deleted row, so it is emptied before the table reloads.
			getMasterData().setValue(Collections.<String>emptyList());
			refreshMasterData();
		} catch (ComoException e2) {
			// Handler failures are rethrown as RuntimeException.
			throw new RuntimeException(e2);
		}
	}

	@Override
	protected IConfigurableUiItem getUiConfig() {
		return CURRENT_UI_CONFIG;
	}

	@Override
	public IConfigurableUiItem getToolbarConfigurationId() {
		return LanguageModuleViewConfigItem.SUBGROUP_LANGUAGE_TOOLBAR;
	}
	
}
