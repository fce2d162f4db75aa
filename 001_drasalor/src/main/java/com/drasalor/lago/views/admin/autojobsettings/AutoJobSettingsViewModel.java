/*
 * Admin module view that lists automatic job settings and drives creating, editing and deleting
 * them. The constructor passes the provider's data loader to the base view, builds the master
 * table over a master data loader, and fills the New action's submenu from the types the provider
 * reports as not available. New mode turns the chosen submenu action id into a job type. Edit mode
 * opens the first selected setting, and delete asks for confirmation before removing the
 * selection. Copy is switched off in the settings, and its editing model is null. After a save,
 * the adapter turns the returned key into a row key and reloads that setting as a full row.
 */
package com.drasalor.lago.views.admin.autojobsettings;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.autojobsettings.AutoJobSettingsEditorModelFactory;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.AutoJobsResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AutoJobSettingsViewModel extends AdminModuleView<StructuredDataTO> {

	/**
	 * Passed to the editor model factory for both new and edit mode.
	 */
	private final KtyKeyObj catalogTypeKey;
	private final IAutoJobSettingsViewModelDataProvider viewModelDataProvider;

	private IDataLoaderPropertyData<StructuredDataTO> tableData;

	/**
	 * Expects the save result to be the saved setting's Integer key; any other type fails the
	 * cast. For example, a result of 42 becomes the row key list ["42"].
	 */
	private static final class AutoJobSettingsViewModelSaveResultAdapter implements ISaveResultAdapter<String> {

		private final AdminDataProvider dataProvider;

		private AutoJobSettingsViewModelSaveResultAdapter(AdminDataProvider dataProvider) {
			this.dataProvider = dataProvider;
		}

		@Override
		public List<String> adaptResult(Object saveResult) {
			Integer jseKey = (Integer) saveResult;
			return Arrays.asList(String.valueOf(jseKey));
		}

		@Override
		public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
			// Each row key is parsed back to an int and reloaded. It is then converted with all
			// columns so the refreshed row is complete.
			List<JseKeyObj> keyList = rowKeys.stream().map(s -> new JseKeyObj(Integer.parseInt(s))).toList();
			final List<ITransferObject> jseTOs = new ArrayList<>();
			for (JseData jseData : this.dataProvider.getAutoJobSettingsDataLoader().loadJseDatas(keyList)) {
				jseTOs.add(this.dataProvider.getAutoJobSettingsDataLoader().convert(jseData, AutoJobSettingsColumnEnum.values()));
			}
			return jseTOs;
		}

	}

	private static final IConfigurableUiItem CURRENT_UI_CONFIG = AutoJobSettingsViewModelConfigItem.VIEW_AUTOJOBSETTINGS;

	public AutoJobSettingsViewModel(Locale locale, AdminDataProvider dataProvider,
			ModelConfigurationAccessor configurationAccessor, KtyKeyObj catalogTypeKey) {

		super(dataProvider.getAutoJobSettingsViewModelDataProvider().createDataLoader(), locale,
				CURRENT_UI_CONFIG.getId(), configurationAccessor,
				new AutoJobSettingsViewModelSaveResultAdapter(dataProvider),
				StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider);

		this.catalogTypeKey = catalogTypeKey;
		this.viewModelDataProvider = dataProvider.getAutoJobSettingsViewModelDataProvider();

		// Runs after the fields are set because fillTable reads viewModelDataProvider; the submenu
		// step looks up the NEW action created by the base view.
		fillTable();
		fillNewActionSubMenuWithOptions();
	}

	@Override
	protected void fillTable() {
		// The master data loader wraps getDataLoader(), the loader handed to the base constructor,
		// so table and view share one loader.
		this.tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(generateMasterDataPropertyId(),
				"", this.viewModelDataProvider.createMasterDataLoader(getDataLoader()));
		SafeGuard.notNull(this.tableData, "tableData may not be null.");
		setMasterData(this.tableData);
	}

	private void fillNewActionSubMenuWithOptions() {
		IPropertiesGroupAction newAction = getActionById(StandardModuleViewAction.NEW.id);
		NotAvailableAutoJobSettings settings = getAdminDataProvider().getAutoJobSettingsViewModelDataProvider()
				.getNotAvailableJobSettings();
		NewAutoJobSettingMenuBuilder menuBuilder = new NewAutoJobSettingMenuBuilder(locale, newAction,
				settings.getNotAvailableSettingsTypes());
		menuBuilder.addMenuOptions();
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
			List<String> masterSelection) {
		// The submenu action id must be a number that AutoJobTypeEnum.getEnum accepts; a
		// non-numeric id throws NumberFormatException.
		return createModelForNewSettingOfType(AutoJobTypeEnum.getEnum(Short.valueOf(additionalActionId)));
	}

	private IRemotelyAccessedPEModel createModelForNewSettingOfType(AutoJobTypeEnum type) {
		// A second document preview setting is refused: the user sees a warning, and null is
		// returned instead of an editor model.
		if (type == AutoJobTypeEnum.AUTOJOB_DOC_PREVIEW && getAdminDataProvider()
				.getAutoJobSettingsViewModelDataProvider().existsDocPreviewSetting()) {
			String warning = this.resourceMgr.getText(AutoJobsResId.Warning_SecondDocPreview);
			AbstractSimpleDialog.getInstance().showMessage("", warning);
			return null;
		}
		return AutoJobSettingsEditorModelFactory.createForNewMode(this.locale, getAdminDataProvider(), type,
				this.catalogTypeKey);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		return null;
	}

	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		// Selection entries are parsed as integer keys; an empty selection does nothing and shows
		// no confirmation.
		final List<JseKeyObj> jseKeys = masterSelection.stream().map(s -> new JseKeyObj(Integer.valueOf(s)))
				.toList();

		if (!jseKeys.isEmpty()) {
			runWithConfirmMsg(AdminViewResId.AutoJobSettings_ConfirmDeleteMsg, () -> {
				try {
					this.getAdminDataProvider().getAutoJobSettingsViewModelDataProvider()
							.deleteSettings(jseKeys.toArray(new JseKeyObj[jseKeys.size()]));
					// Reached only if deleteSettings succeeded. The selection is cleared before
					// the refresh so deleted rows are no longer selected.
					getMasterData().setValue(Collections.emptyList());
					refreshMasterData();
				} catch (ComoException e) {
					throw new ComoRuntimeException(e);
				}
			});
		}
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		// Only the first selected setting is opened for editing; an empty selection yields null.
		final List<JseKeyObj> jseKeys = editedMasterObjects.stream().map(s -> new JseKeyObj(Integer.valueOf(s)))
				.toList();

		if (!jseKeys.isEmpty()) {
			return AutoJobSettingsEditorModelFactory.createForEditMode(this.locale, getAdminDataProvider(),
					jseKeys.get(0), this.catalogTypeKey);
		}

		return null;
	}

	@Override
	protected IConfigurableUiItem getUiConfig() {
		return AutoJobSettingsViewModel.CURRENT_UI_CONFIG;
	}

	@Override
	public IConfigurableUiItem getToolbarConfigurationId() {
		return AutoJobSettingsViewModelConfigItem.SUBGROUP_AUTOJOBSETTINGS_TOOLBAR;
	}
}
