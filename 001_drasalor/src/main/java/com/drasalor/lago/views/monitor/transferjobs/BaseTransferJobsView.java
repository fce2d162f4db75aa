/*
 * Shows transfer jobs as a multi-select master table and keeps toolbar actions around it in step
 * with the current filters and selection. Two filter fields, the transfer type and the time frame,
 * are set from menu options and passed to the data provider each time fillTable builds a new data
 * loader. The transfer type is restored from and saved to the user preferences. The time frame
 * always starts at the first option. checkActionState enables delete and download from the current
 * selection. Subclasses add the actions through the protected add and create methods.
 */
package com.drasalor.lago.views.monitor.transferjobs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.DownloadTypesEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.resources.enum2resource.ShowJobsTimeFrameEnum2Resource;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.transferjob.ShowJobsTimeFrameEnum;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

public abstract class BaseTransferJobsView extends CustomModuleView {
	public static final String TRANSFER_KIND_BTN = "transferKindButton";

	public static final String TIME_FRAME_BTN = "timeFrameButton";

	public static final String CANCEL_JOB_BTN = "cancelJobButton";

	public static final String DOWNLOAD_JOB_RESULTS_BTN = "downloadDoneJobResultsButton";

	/**
	 * Supplies the table loader, the unavailable transfer types, download URLs and availability,
	 * and saving of user preferences.
	 */
	protected final ITransferJobsViewDataProvider dataProvider;
	private final PropertiesGroupActionSet actionSet;
	private final TransferJobViewMode viewMode;
	private final KtyKeyObj catalogType;
	/**
	 * The initial filters are the ones the constructor's fillTable uses, before any menu
	 * preselection has run.
	 */
	private ShowJobsTimeFrameEnum timeFrame = ShowJobsTimeFrameEnum.SHOW_THEM_ALL;
	private TransferServerJobTypeEnum transferType = null;
	private final List<TsjKeyObj> transferJobKeys;
	private final IFConfigurationAccessor ifConfigurationAccessor;
	private PreferencesHolder prefHolder;

	BaseTransferJobsView(TransferJobViewMode viewMode, KtyKeyObj catalogType, Locale locale,
			ITransferJobsViewDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor,
			List<TsjKeyObj> transferJobKeys, IFConfigurationAccessor ifConfigurationAccessor) {
		super(locale, viewMode.uiConfig.getId(), configurationAccessor, new DefaultSaveResultAdapter(),
				StandardModuleViewSettings.newSettings(), false);
		this.viewMode = viewMode;
		this.catalogType = catalogType;
		this.dataProvider = dataProvider;
		this.transferJobKeys = transferJobKeys;
		// Every action passed to addToToolbar(IPropertiesGroupAction) goes into this set, so it
		// must be assigned before any such call.
		this.actionSet = new PropertiesGroupActionSet("ADDITIONAL_ACTION_SET_FOR_TRANSFER_JOBS");
		addToToolbar(actionSet);
		this.ifConfigurationAccessor = ifConfigurationAccessor;
		this.prefHolder = this.ifConfigurationAccessor.getPreferencesModelDataProvider().getPreferencesHolder();
		// Loads the table with the default filters; a subclass that preselects menu options
		// afterwards must call fillTable again to apply them.
		fillTable();
	}

	@Override
	protected void fillTable() {
		// Replaces the whole loader, so every filter change leads to a full reload that uses the
		// current transferType and timeFrame.
		IBasicDataLoader<StructuredDataTO> dataLoader = dataProvider.createMasterDataLoader(viewMode, catalogType,
				transferType, timeFrame, transferJobKeys);
		IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
		IDataLoaderPropertyData<StructuredDataTO> tableData = FACTORY
				.createStructuredSelectForDataLoader(masterDataPropertyId, "", dataLoader);
		tableData.setMultiselectionSupported(true);
		tableData.setWithSearchField(false);
		tableData.setShowStatusBar(true);
		setMasterData(tableData, true);
	}

	protected void addTransferKindAction(String id, BlockTextId blockTextId) {
		IPropertiesGroupAction transferKindAction = createAction(id, blockTextId);
		addToToolbar(transferKindAction);
		TransferTypeMenuBuilder menuBuilder = new TransferTypeMenuBuilder(locale,
				dataProvider.getNotAvailableTransferTypes());
		List<IMenuOption> transferTypeOptions = menuBuilder.createMenuOptions();
		if (!transferTypeOptions.isEmpty()) {
			transferKindAction.setAdditionalOptions(transferTypeOptions);
			// Reads the last saved transfer kind, falling back to "ALL_TRANSFER_TYPES" when
			// nothing is stored.
			String fromPrefs = prefHolder.getStringValue(UserConfigNameEnum.WEB_MONITOR.value,
					TRANSFER_KIND_BTN, "ALL_TRANSFER_TYPES");
			IMenuOption preselectedOption = null;
			try {
				// valueOf throws IllegalArgumentException for any stored string that is not a
				// constant name, and the empty catch leaves preselectedOption null; a known name
				// with no matching option also yields null.
				TransferServerJobTypeEnum jobType = TransferServerJobTypeEnum.valueOf(fromPrefs);
				if (jobType != null) {
					preselectedOption = transferTypeOptions.stream()
							.filter(t -> t.getId().equals(jobType.name())).findAny().orElse(null);
				}
			} catch (IllegalArgumentException e) {}
			if (preselectedOption == null) {
				// Falls back to the first option, for example when the preference holds a name
				// that is not a constant.
				preselectedOption = transferTypeOptions.get(0);
			}
			transferKindAction.setAdditionalOptionActivated(preselectedOption.getObjectId(),
					null);
			// Sets transferType directly without saving preferences or reloading, so the caller
			// decides when the table is refilled.
			setTransferKindForMenuOption(preselectedOption);
		}
		// The listener is attached only after the preselection, so it is not registered while the
		// preselection is applied.
		transferKindAction.addListener(this::transferKindChanged);
	}

	protected void addTimeFrameAction(String id, BlockTextId blockTextId) {
		IPropertiesGroupAction timeFrameAction = createAction(id, blockTextId);
		addToToolbar(timeFrameAction);
		List<IMenuOption> timeFrameOptions = createTimeFrameMenu();
		if (!timeFrameOptions.isEmpty()) {
			timeFrameAction.setAdditionalOptions(timeFrameOptions);
			// The first option is always preselected, because the time frame is not read from the
			// preferences.
			IMenuOption preselectedOption = timeFrameOptions.get(0);
			timeFrameAction.setAdditionalOptionActivated(preselectedOption.getObjectId(),
					null);
			setTimeFrameForMenuOption(preselectedOption);
		}
		timeFrameAction.addListener(this::timeFrameChanged);
	}

	protected List<IMenuOption> createTimeFrameMenu() {
		// Options follow the declaration order of ShowJobsTimeFrameEnum, and each id is the
		// constant's numeric value as a string. For example, a value of 3 becomes "3", which
		// setTimeFrameForMenuOption parses back with Integer.parseInt.
		return Stream.of(ShowJobsTimeFrameEnum.values())
				.map(v -> MenuOption.createRadioGroupOption(
						ShowJobsTimeFrameEnum2Resource.getText(v, locale),
						String.valueOf(v.value), "1"))
				.toList();
	}

	protected IPropertiesGroupAction createAction(String id, BlockTextId blockTextId) {
		return FACTORY.createAction(id, id, resourceMgr.getText(blockTextId));
	}

	protected IPropertiesGroupAction createDownloadAction(String id, BlockTextId blockTextId) {
		IPropertiesGroupAction downloadAction = createAction(id, blockTextId);
		downloadAction.addListener(this::downloadClicked);
		downloadAction.setAdditionalOptions(createDownloadMenu());
		// Starts disabled; updateDownloadActionsState enables it once a single job with an
		// available download is selected. The caller must add it to the toolbar itself.
		downloadAction.setEnabled(false);
		return downloadAction;
	}

	@Override
	protected void checkActionState() {
		// Skips the whole check, including the base class's own checks, when the view does not
		// allow it yet.
		if (!mayCheckActionState()) {
			return;
		}
		super.checkActionState();
		IPropertiesGroupAction action = getActionById(StandardModuleViewAction.DELETE.id);
		if (action != null) {
			// Delete is enabled for any non-empty selection, including multiple jobs.
			action.setEnabled(!getSelectedJobs().isEmpty());
		}
		updateDownloadActionsState();
	}

	protected List<IMenuOption> createDownloadMenu() {
		ArrayList<IMenuOption> retList = new ArrayList<>();
		for (DownloadTypesEnum type : DownloadTypesEnum.values()) {
			BlockTextId resId = null;
			switch (type) {
				case TRANSFER_JOB_ARCHIVE :
					resId = TransferJobsViewResId.JobArchive;
					break;
				case TRANSFER_JOB_LOG_FILE :
					resId = TransferJobsViewResId.LogFile;
					break;
				case TRANSFER_JOB_XML_ATTACHMENT :
					resId = TransferJobsViewResId.XmlImportData;
					break;
				default :
					break;
			}
			// The option id is String.valueOf(type.getType()), the same key that
			// updateDownloadActionsState looks up and downloadClicked maps back with
			// DownloadTypesEnum.getEnum.
			retList.add(MenuOption.createMenuOption(
					this.resourceMgr.getText(resId), String.valueOf(type.getType())));
		}
		return retList;
	}

	protected void downloadClicked(PropertiesGroupActionEvent e) {
		DownloadTypesEnum type = DownloadTypesEnum
				.getEnum(e.getAdditionalOption().getObjectId());
		// getSelectedJob returns null unless exactly one row is selected, and the download action
		// is enabled only in that case.
		String downloadURL = dataProvider.downloadURL(getSelectedJob(), type);
		AbstractSimpleDialog.getInstance().openLink(downloadURL);
	}

	protected TsjKeyObj getSelectedJob() {
		// Returns null for no selection and also for more than one, so single-job operations work
		// only on an unambiguous choice.
		if (getSelectedJobs().size() == 1) {
			return getSelectedJobs().get(0);
		}
		return null;
	}

	private void transferKindChanged(PropertiesGroupActionEvent e) {
		IMenuOption menuOption = e.getAdditionalOption();
		// Saves and reloads only when the type really changed. A failed save is logged and the
		// table is still refilled.
		if (setTransferKindForMenuOption(menuOption)) {
			prefHolder.setStringValue(UserConfigNameEnum.WEB_MONITOR.value, TRANSFER_KIND_BTN,
					transferType != null ? transferType.name() : "ALL_TRANSFER_TYPES");
			try {
				dataProvider.saveUserConfig(prefHolder.getPreferencesString());
			} catch (ComoException e1) {
				Logger.APPLICATION.error("Saving the user config failed.", e1);
			}
			fillTable();
		}
	}

	private boolean setTransferKindForMenuOption(IMenuOption menuOption) {
		String menuOptionId = menuOption.getObjectId();
		TransferServerJobTypeEnum newTransferType = TransferTypeMenuBuilder
				.getTransferType(menuOptionId);
		// Reference comparison is enough for enum constants. The return value tells callers
		// whether a reload is needed.
		if (newTransferType != this.transferType) {
			this.transferType = newTransferType;
			return true;
		}
		return false;
	}

	private void timeFrameChanged(PropertiesGroupActionEvent e) {
		IMenuOption menuOption = e.getAdditionalOption();
		if (setTimeFrameForMenuOption(menuOption)) {
			fillTable();
		}
	}

	private boolean setTimeFrameForMenuOption(IMenuOption menuOption) {
		String menuOptionId = menuOption.getObjectId();
		ShowJobsTimeFrameEnum newTimeFrame = ShowJobsTimeFrameEnum
				.getEnum(Integer.parseInt(menuOptionId));
		if (newTimeFrame != this.timeFrame) {
			this.timeFrame = newTimeFrame;
			return true;
		}
		return false;
	}

	protected List<TsjKeyObj> getSelectedJobs() {
		// Built again from the master selection on every call by converting each selected row id
		// with TsjKeyObj::toTsjKeyObj.
		return getMasterSelection().stream().map(TsjKeyObj::toTsjKeyObj).toList();
	}

	protected void addToToolbar(IPropertiesGroupAction action) {
		actionSet.addAction(action);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionid,
			List<String> masterSelection) {
		// Returns no editing model, so this view does not create new jobs.
		return null;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		// Likewise returns no model for copy mode.
		return null;
	}

	protected void updateDownloadActionsState() {
		IPropertiesGroupAction action = getActionById(DOWNLOAD_JOB_RESULTS_BTN);
		if (action != null) {
			TsjKeyObj tsjKey = getSelectedJob();
			boolean hasEnabledItem = false;
			// With zero or several jobs selected, the per-option states are left as they were and
			// only the action itself is disabled.
			if (tsjKey != null) {
				for (DownloadTypesEnum type : DownloadTypesEnum.values()) {
					IMenuOption opt = action.getAdditionalOption(String.valueOf(type.getType()));
					if (opt != null) {
						// For example, with one job selected whose log file alone is available,
						// only that option is enabled, and hasEnabledItem makes the action
						// enabled.
						opt.setEnabled(dataProvider.isDownloadAvailable(tsjKey, type));
						if (opt.isEnabled()) {
							hasEnabledItem = true;
						}
					}
				}
			}
			action.setEnabled(hasEnabledItem);
		}
	}
}
