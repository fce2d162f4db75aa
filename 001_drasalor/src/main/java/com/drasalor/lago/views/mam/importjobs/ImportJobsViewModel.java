/*
 * Backs a module view that lists media import transfer jobs and lets the user refresh the list or
 * delete selected jobs. The constructor takes the master list from the data provider's loader.
 * Deletion asks for confirmation, parses the selected row keys as integers and hands them to the
 * provider, then reloads through the navigation helper, which also serves the refresh action.
 * Missing rights on deletion are shown to the user as a message, while other failures are only
 * logged.
 */
package com.drasalor.lago.views.mam.importjobs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.ToolBarFactory;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.rights.RightsViolationException;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.TransferResId;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ImportJobsViewModel extends CustomModuleView {

	public static ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_DAM_IMPORT_JOBS_TOOLBAR;

	private static String VIEW_ID = "ImportJobsView";

	private IImportJobDataProvider dataProvider;
	private AbstractNavigationHelper navigationHelper;

	public ImportJobsViewModel(Locale locale, ModelConfigurationAccessor configurationAccessor,
			IImportJobDataProvider dataProvider, AbstractNavigationHelper navigationHelper) {
		// Turns a save result into a one-element list holding its string form.
		super(locale, VIEW_ID, configurationAccessor, new ISaveResultAdapter<String>() {
			@Override
			public List<String> adaptResult(Object saveResult) {
				return Arrays.asList(saveResult.toString());
			}

			@Override
			public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
				return null;
			}
		}, StandardModuleViewSettings.newSettings(), true);

		this.dataProvider = dataProvider;
		this.navigationHelper = navigationHelper;

		// If the loader cannot be built, the error is only logged and setMasterData is never
		// called, so the view opens without master data.
		try {
			IBasicDataLoader<TransferJobTO> basicDataLoader = this.dataProvider.createMasterDataLoader();

			IDataLoaderPropertyData<?> dataLoader = IF.getPropertyDataFactory()
					.createStructuredSelectForDataLoader(generateMasterDataPropertyId(), "", basicDataLoader);
			setMasterData(dataLoader, true);
		} catch (ComoException e) {
			Logger.APPLICATION.error("Unable to create job list.", e);
		}
	}

	@Override
	protected void createFileActionSet() {
		ToolBarFactory toolBarFactory = new ToolBarFactory(locale);
		// Only refresh and delete are offered, and the editing-model hooks below return null
		// because the view has no create, copy or edit path.
		fileActionSet = toolBarFactory.createGenericFileActionSet(
				Arrays.asList(StandardModuleViewAction.REFRESH, StandardModuleViewAction.DELETE), null, false);
		addToToolbar(fileActionSet);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
			List<String> masterSelection) {
		return null;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		return null;
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		return null;
	}

	@Override
	protected void refreshMasterData() {
		navigationHelper.reloadSelection();
	}

	@Override
	public void delete(final List<String> masterSelection) throws ComoException {
		// A null or empty selection returns before any dialog is shown.
		if (masterSelection == null || masterSelection.isEmpty()) {
			return;
		}

		AbstractSimpleDialog.IButtonClickListener buttonClickListener = new AbstractSimpleDialog.IButtonClickListener() {
			@Override
			public void click(IPEDialog.ButtonId pressedButton) {
				// Deletion runs only after OK, and cancel leaves the jobs untouched. Errors from
				// doDelete are logged here because the listener cannot throw them.
				if (pressedButton == IPEDialog.ButtonId.OK) {
					try {
						doDelete(masterSelection);
					} catch (ComoException e) {
						Logger.APPLICATION.error("Unable to delete asset import jobs.", e);
					}
				}
			}
		};

		AbstractSimpleDialog.getInstance().showConfirmDialog("", resourceMgr.getText(TransferResId.ConfirmTSJDeletion),
				buttonClickListener, AbstractSimpleDialog.OK_CANCEL);
	}

	private void doDelete(final List<String> masterSelection) throws ComoException {

		List<TsjKeyObj> delJobs = new ArrayList<>();
		for (String m : masterSelection) {
			try {
				// Each selection entry must be a decimal job id: "12" becomes key 12, while "x" is
				// logged and skipped, so one bad entry does not stop the others.
				delJobs.add(new TsjKeyObj(Integer.parseInt(m)));
			} catch (NumberFormatException e) {
				Logger.APPLICATION.error("Unable to parse key from list of transfer jobs: " + m, e);
			}
		}

		// If no entry parsed, nothing is deleted and the list is not reloaded.
		if (delJobs.size() > 0) {
			try {
				dataProvider.deleteTransferJobs(delJobs);
				// The list reloads only after a successful delete, so it drops the removed jobs. A
				// rights violation shows the no-permission message instead and skips the reload.
				navigationHelper.reloadSelection();
			} catch (RightsViolationException e) {
				AbstractSimpleDialog.getInstance().showMessage("", resourceMgr.getText(ErrorTypeResId.NO_PERMISSION));
			}
		}
	}

	@Override
	public ConfigurableUiItem getToolbarConfigurationId() {
		return TOOLBAR_CONFIG_ID;
	}
}
