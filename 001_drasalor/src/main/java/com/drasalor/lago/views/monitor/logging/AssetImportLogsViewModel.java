/*
 * Shows asset import log entries in a multi-select table that is filtered by action type, message
 * type and time frame, each chosen from a radio menu on the toolbar. Each filter change stores the
 * chosen value in a field and calls refreshMasterData, which asks the data provider for a new
 * loader built from all three current filters and puts a new table in place of the old one. The
 * constructor loads the table once with the field defaults before the toolbar actions exist.
 * Preselecting menu options afterwards only sets the fields and does not reload. Delete stays
 * disabled until rows are selected, and opening exactly one row builds an AssetImportLogModel for
 * it.
 */
package com.drasalor.lago.views.monitor.logging;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.AilKeyObj;
import com.drasalor.lago.model.enums.AilActEnum;
import com.drasalor.lago.model.enums.AilMtyEnum;
import com.drasalor.lago.resources.enum2resource.AilActEnum2Resource;
import com.drasalor.lago.resources.enum2resource.AilMtyEnum2Resource;
import com.drasalor.lago.resources.enums.AssetImportLogsViewResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.common.TimeFrameEnum;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.navigationhelper.NavigationHelperContext;
import com.drasalor.lago.views.monitor.MonitorException;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Model for the Asset Import Logs view.
 */
public class AssetImportLogsViewModel extends CustomModuleView {

	public static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_ASSET_IMPORT_LOGS_TOOLBAR;

	public static final String ASSET_IMPORT_LOGS_ACTION_TYPE_BTN = "assetImportLogsActionTypeButton";
	public static final String ASSET_IMPORT_LOGS_TIME_FRAME_BTN = "assetImportLogsTimeFrameButton";
	public static final String ASSET_IMPORT_LOGS_MESSAGE_TYPE_BTN = "assetImportLogsMessageTypeButton";
	public static final String MAIN_CONTENT_BOX_ID = "MainContentBox";
	/**
	 * Every option of each filter menu is created with this same group id.
	 */
	public static final String FIRST_GROUP_ID = "1";

	protected final IFLayoutContainer mainContent;
	/**
	 * Replaced by a new instance on every refreshMasterData call, so it always refers to the table
	 * currently shown.
	 */
	private IDataLoaderPropertyData<StructuredDataTO> tableData;

	protected final IAssetImportLogsViewDataProvider dataProvider;
	private final PropertiesGroupActionSet actionSet;
	private TimeFrameEnum timeFrame = TimeFrameEnum.LAST_24_HRS;
	/**
	 * A null action type or message type means no filter, and maps to the "All" menu entry whose
	 * object id is empty.
	 */
	private AilActEnum actionType = null;
	private AilMtyEnum messageType = null;
	/**
	 * Assigned only in addActions, which runs after the constructor's first refreshMasterData, so
	 * it can be null while the view is being built.
	 */
	private IPropertiesGroupAction deleteAction;

	/**
	 * C'tor
	 *
	 * @param locale
	 *            The locale
	 * @param dataProvider
	 *            The data provider
	 * @param configurationAccessor
	 *            The model configuration accessor
	 */
	public AssetImportLogsViewModel(Locale locale, IAssetImportLogsViewDataProvider dataProvider,
			ModelConfigurationAccessor configurationAccessor) {
		super(locale, ConfigurableUiItem.VIEW_ASSET_IMPORT_LOGS.getId(), configurationAccessor,
				new DefaultSaveResultAdapter(), StandardModuleViewSettings.newSettings(), false);
		this.dataProvider = dataProvider;

		mainContent = FACTORY_LAYOUT.createHBox(MAIN_CONTENT_BOX_ID);
		mainContent.setPercentWidth(100);
		mainContent.setPercentHeight(100);
		getContentAreaLayout().addChild(mainContent);

		// The first load uses the defaults: no action type, no message type, and LAST_24_HRS.
		refreshMasterData();

		actionSet = new PropertiesGroupActionSet("ADDITIONAL_ACTION_SET_FOR_ASSET_IMPORT_LOGS");
		addToToolbar(actionSet);
		addActions();
	}

	private void addActions() {
		this.addActionTypeAction();
		this.addMessageTypeAction();
		this.addTimeFrameAction();

		final IPropertiesGroupAction refreshAction = createAction(StandardModuleViewAction.REFRESH.id,
				DialogsResId.RefreshActionLabel);
		refreshAction.addListener(e -> refreshMasterData());
		actionSet.addAction(refreshAction);

		deleteAction = createAction(StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel);
		// The action starts disabled; masterSelectionChanged turns it on once rows are selected.
		deleteAction.setEnabled(false); // will be enabled by selection listener
		actionSet.addAction(deleteAction);
		// The listener passes the current master selection, but delete builds its keys from
		// getSelectedLogKeys instead.
		deleteAction.addListener(e -> delete(getMasterSelection()));
	}

	private void addActionTypeAction() {
		final IPropertiesGroupAction actionTypeAction = createAction(ASSET_IMPORT_LOGS_ACTION_TYPE_BTN,
				AssetImportLogsViewResId.ActionType);

		actionSet.addAction(actionTypeAction);

		final List<IMenuOption> actionTypeOptions = createActionTypeMenu();
		// The menu always holds at least the "All" entry, so this branch runs and preselects that
		// entry, which leaves actionType null to match the first load.
		if (!actionTypeOptions.isEmpty()) {
			actionTypeAction.setAdditionalOptions(actionTypeOptions);
			final IMenuOption preselectedOption = actionTypeOptions.get(0);
			actionTypeAction.setAdditionalOptionActivated(preselectedOption.getObjectId(), null);
			setActionTypeForMenuOption(preselectedOption);
		}
		actionTypeAction.addListener(this::actionTypeChanged);
	}

	private void addMessageTypeAction() {
		final IPropertiesGroupAction messageTypeAction = createAction(ASSET_IMPORT_LOGS_MESSAGE_TYPE_BTN,
				AssetImportLogsViewResId.MessageType);

		actionSet.addAction(messageTypeAction);

		final List<IMenuOption> messageTypeOptions = createMessageTypeMenu();
		if (!messageTypeOptions.isEmpty()) {
			messageTypeAction.setAdditionalOptions(messageTypeOptions);
			final IMenuOption preselectedOption = messageTypeOptions.get(0);
			messageTypeAction.setAdditionalOptionActivated(preselectedOption.getObjectId(), null);
			setMessageTypeForMenuOption(preselectedOption);
		}
		messageTypeAction.addListener(this::messageTypeChanged);
	}

	private void addTimeFrameAction() {
		final IPropertiesGroupAction timeFrameAction = createAction(ASSET_IMPORT_LOGS_TIME_FRAME_BTN,
				AssetImportLogsViewResId.TimeFrame);

		actionSet.addAction(timeFrameAction);

		final List<IMenuOption> timeFrameOptions = createTimeFrameMenu();
		if (!timeFrameOptions.isEmpty()) {
			timeFrameAction.setAdditionalOptions(timeFrameOptions);
			// Indexing by ordinal works because createTimeFrameMenu maps TimeFrameEnum.values() in
			// order with no filtering, so list position equals ordinal.
			final IMenuOption preselectedOption = timeFrameOptions.get(TimeFrameEnum.LAST_24_HRS.ordinal());
			timeFrameAction.setAdditionalOptionActivated(preselectedOption.getObjectId(), null);
			setTimeFrameForMenuOption(preselectedOption);
		}
		timeFrameAction.addListener(this::timeFrameChanged);
	}

	private List<IMenuOption> createTimeFrameMenu() {
		// Time frame has no "All" entry, and each option id is the enum's numeric value as text.
		return Stream.of(TimeFrameEnum.values())
				.map(item -> MenuOption.createRadioGroupOption(item.getText(locale), String.valueOf(item.value),
						FIRST_GROUP_ID))
				.toList();
	}

	private List<IMenuOption> createActionTypeMenu() {
		// NONE is left out, and Collectors.toList is used because the list is changed below;
		// Stream.toList returns an unmodifiable list.
		final List<IMenuOption> retList = Stream.of(AilActEnum.values()).filter(value -> !AilActEnum.NONE.equals(value))
				.map(v -> MenuOption.createRadioGroupOption(AilActEnum2Resource.getText(v, locale),
						String.valueOf(v.value), FIRST_GROUP_ID))
				.collect(Collectors.toList());

		// The "All" option goes first with an empty object id, which the setter methods read as
		// null.
		retList.add(0, MenuOption.createRadioGroupOption(resourceMgr.getText(AssetImportLogsViewResId.ActionType_All),
				"", FIRST_GROUP_ID));
		return retList;
	}

	private List<IMenuOption> createMessageTypeMenu() {
		final List<IMenuOption> retList = Stream.of(AilMtyEnum.values()).filter(value -> !AilMtyEnum.NONE.equals(value))
				.map(v -> MenuOption.createRadioGroupOption(AilMtyEnum2Resource.getText(v, locale),
						String.valueOf(v.value), FIRST_GROUP_ID))
				.collect(Collectors.toList());

		retList.add(0, MenuOption.createRadioGroupOption(
				resourceMgr.getText(AssetImportLogsViewResId.MessageType_All), "", FIRST_GROUP_ID));
		return retList;
	}

	protected IPropertiesGroupAction createAction(String id, BlockTextId blockTextId) {
		// The id serves both as the action id and as the second identifier argument, and the label
		// is the localized block text.
		return FACTORY.createAction(id, id, resourceMgr.getText(blockTextId));
	}

	private void actionTypeChanged(PropertiesGroupActionEvent e) {
		// The event carries the option the user just picked, and the view reloads straight after
		// the field is updated.
		final IMenuOption menuOption = e.getAdditionalOption();
		setActionTypeForMenuOption(menuOption);
		this.refreshMasterData();
	}

	private void setActionTypeForMenuOption(IMenuOption menuOption) {
		final String menuOptionId = menuOption.getObjectId();
		// For example, an option whose id is "3" gives AilActEnum.getEnum((short) 3), while the
		// empty "All" id clears the filter.
		if (!menuOptionId.isEmpty()) {
			actionType = AilActEnum.getEnum(Short.parseShort(menuOptionId));
		} else {
			actionType = null;
		}
	}

	private void timeFrameChanged(PropertiesGroupActionEvent e) {
		final IMenuOption menuOption = e.getAdditionalOption();
		setTimeFrameForMenuOption(menuOption);
		this.refreshMasterData();
	}

	private void setTimeFrameForMenuOption(IMenuOption menuOption) {
		final String menuOptionId = menuOption.getObjectId();
		// No empty-id check is done here because the time frame menu has no "All" entry; an empty
		// id would make parseInt throw.
		timeFrame = TimeFrameEnum.getEnum(Integer.parseInt(menuOptionId));
	}

	private void messageTypeChanged(PropertiesGroupActionEvent e) {
		final IMenuOption menuOption = e.getAdditionalOption();
		setMessageTypeForMenuOption(menuOption);
		this.refreshMasterData();
	}

	private void setMessageTypeForMenuOption(IMenuOption menuOption) {
		final String menuOptionId = menuOption.getObjectId();
		if (!menuOptionId.isEmpty()) {
			messageType = AilMtyEnum.getEnum(Short.parseShort(menuOptionId));
		} else {
			messageType = null;
		}
	}

	/**
	 * @return The currently selected log keys.
	 */
	private List<AilKeyObj> getSelectedLogKeys() {
		// Each selected row id is parsed as an integer log key, so a non-numeric id throws
		// NumberFormatException.
		return getMasterSelection().stream().map(s -> new AilKeyObj(Integer.parseInt(s))).toList();
	}

	@Override
	public void masterSelectionChanged(List<String> masterSelection) {
		super.masterSelectionChanged(masterSelection);
		if (deleteAction != null) {
			// Delete is enabled exactly when at least one row is selected.
			deleteAction.setEnabled(!masterSelection.isEmpty());
		}
	}

	@Override
	protected void refreshMasterData() {
		// The old table is removed first so that only the newly built table stays in the content
		// box.
		mainContent.removeAllChildren();

		final IPropertyId masterDataPropertyId = generateMasterDataPropertyId();

		tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(masterDataPropertyId, "",
				dataProvider.createMasterDataLoader(actionType, messageType, timeFrame));
		// Multi-selection lets one delete cover several log entries.
		tableData.setMultiselectionSupported(true);
		setMasterData(tableData);

		mainContent.addChild(tableData);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionid,
			List<String> masterSelection) {
		// Returns null for both new and copy modes, so this view offers no editing model for
		// creating or copying entries.
		return null;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		return null;
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		// A detail model is built only for exactly one edited row; any other count returns null.
		if (tableData != null && tableData.getDataLoader() != null && editedMasterObjects != null
				&& editedMasterObjects.size() == 1) {
			// Loads the full row data for the selected id, since the table may hold only part of
			// each row.
			final List<StructuredDataTO> selected = tableData.getDataLoader().loadCompleteRowDatas(editedMasterObjects);
			final IBasicDataLoader.IRowAccessor<StructuredDataTO> rowAccessor = tableData.getDataLoader()
					.getRowAccessor();
			final StructuredDataInfo structuredDataInfo = tableData.getDataLoader().getStructuredDataInfo();
			final String[] columnIds = structuredDataInfo.getColumnIds();
			// All three inputs must be present: a row accessor, exactly one loaded row, and at
			// least one column id.
			if (rowAccessor != null && selected.size() == 1 && columnIds.length > 0) {
				final AbstractNavigationHelper navigationHelper = NavigationHelperContext
						.getInstance(AbstractNavigationHelper.NavigationHelperId.MONITOR);
				// The bridge is shown only if a monitor navigation helper is registered.
				if (navigationHelper != null) {
					navigationHelper.showBridge();
				}

				return new AssetImportLogModel(locale, structuredDataInfo, selected.get(0), rowAccessor,
						Arrays.asList(columnIds));
			}
		}

		return null;
	}

	@Override
	public void delete(List<String> masterSelection) {
		final String question = resourceMgr.getText(AssetImportLogsViewResId.ConfirmDeleteLogs);
		// Logs are deleted only after the user confirms the question text.
		AbstractSimpleDialog.getInstance().runWithConfirmMsg(question, () -> {
			try {
				// The table is reloaded only when the delete succeeds; a ComoException skips the
				// refresh and is wrapped in MonitorException.
				dataProvider.deleteLogs(getSelectedLogKeys());
				this.refreshMasterData();
			} catch (ComoException e) {
				throw new MonitorException(e);
			}
		});
	}

	@Override
	public ConfigurableUiItem getToolbarConfigurationId() {
		// Returns the asset import logs toolbar subgroup, the same item stored in
		// TOOLBAR_CONFIG_ID.
		return TOOLBAR_CONFIG_ID;
	}

}
