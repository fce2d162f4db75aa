/*
 * Backs a monitor table of media jobs that the user can filter by job status and by a time frame,
 * and can refresh, reset or delete. The constructor builds the status combo and the time-frame
 * menu, which set the status and timeFrame fields, before it first calls refreshMasterData. Later
 * filter or time-frame changes update the same fields and call refreshMasterData again.
 * getAllItems reads both fields, fetches the jobs and keeps them in allJobs. Delete and reset look
 * up the selected rows there by real key, ask for confirmation, then call MediaJobDataHandler and
 * refresh.
 */
package com.drasalor.lago.views.monitor.assetserver;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.impl.DefaultRowAccessor;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.ToolBarFactory;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IComboBoxValueConverter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.mediajob.MediaJobDataHandler;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.MjbKeyObj;
import com.drasalor.lago.model.enums.MediaJobStatusEnum;
import com.drasalor.lago.resources.enums.AssetImportLogsViewResId;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.TimeFrameEnum;
import com.drasalor.lago.views.common.model.ComboOption;
import com.drasalor.lago.views.common.tableview.TableViewModel;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.media.MediaJobTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

public class AssetJobsViewModel extends TableViewModel<MediaJobTO> {

	public static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_ASSET_JOBS_TOOLBAR;
	public static final String VIEW_ID = ConfigurableUiItem.VIEW_ASSET_JOBS.getId();
	public static final String TABLE_CONFIG_ID = IConfigurationModel.createId(VIEW_ID, "Table");
	public static final String TABLE_FILTER_ID = IConfigurationModel.createId(VIEW_ID, "Filter");
	public static final String TABLE_TIME_FRAME_ID = IConfigurationModel.createId(VIEW_ID, "TimeFrame");
	public static final String ASSET_IMPORT_LOGS_TIME_FRAME = "assetImportLogsTimeFrameButton";
	public static final String FIRST_GROUP_ID = "1";
	/**
	 * Used both to open the cursor that supplies the current database date and to run every media
	 * job query, delete and reset.
	 */
	private final CMCursorFactory cursorFactory;
	/**
	 * Last list returned by getAllItems; stays null until the first fetch, and selection lookups
	 * return nothing while it is null.
	 */
	private List<MediaJobTO> allJobs;
	private TimeFrameEnum timeFrame = TimeFrameEnum.LAST_24_HRS;
	/**
	 * Null until the user changes the status filter; getAllItems passes it unchanged to the job
	 * query.
	 */
	private MediaJobStatusEnum status = null;

	public AssetJobsViewModel(IMasterAccessor masterAccessor, CMCursorFactory cursorFactory, ModelConfigurationAccessor configurationAccessor) {
		super(masterAccessor, configurationAccessor, VIEW_ID, TABLE_CONFIG_ID);
		this.cursorFactory = cursorFactory;
		// Must run before refreshMasterData, because building the time-frame menu is what sets
		// timeFrame from the preselected menu option.
		createMainFilter();
		refreshMasterData();
	}

	@Override
	protected void createToolbar() {
		ToolBarFactory toolBarFactory = new ToolBarFactory(super.locale);
		fileActionSet = toolBarFactory.createFileActionSet(StandardModuleViewAction.REFRESH, StandardModuleViewAction.RESET,
				StandardModuleViewAction.DELETE);

		// The action set may not contain a reset action, so the tooltip is only set when the
		// lookup finds one.
		IPropertiesGroupAction resetAction = fileActionSet.getAction(StandardModuleViewAction.RESET.getId());
		if (resetAction != null) {
			resetAction.setToolTip(resourceMgr.getText(MonitorViewResId.AssetJobsResetToolTip));
		}
		addToToolbar(fileActionSet);
	}

	private void createMainFilter() {

		PropertiesGroup filterGroup = new PropertiesGroup(EControls.FILTER_PROJECT.getStyle());
		IPopupPropertyData<Short> filter = createFilterCB();
		filterGroup.addPropertyData(filter);

		IPropertiesGroupAction timeFrameAction = createTimeFrameAction();
		filterGroup.addAction(timeFrameAction);

		addToToolBarFilter(filterGroup);
	}

	/**
	 * The list starts with a "type" option whose value is 0, followed by one option per
	 * MediaJobStatusEnum constant whose value is that constant's value. The first option is
	 * preselected, and the combo then calls filterChanged whenever its value changes.
	 */
	private IPopupPropertyData<Short> createFilterCB() {
		List<ComboOption<Short>> options = new ArrayList<>();
		Short currentOption = null;
		ComboOption<Short> option = new ComboOption<>();
		option.setDisplayName(resourceMgr.getText(MonitorViewResId.Column_type));
		option.setValue((short) 0);
		options.add(option);
		for (MediaJobStatusEnum jobType : MediaJobStatusEnum.values()) {
			option = new ComboOption<>();
			String displayName;
			switch (jobType) {
			case MJB_DONE:
				displayName = resourceMgr.getText(MonitorViewResId.DoneJobs);
				break;
			case MJB_FAILED:
				displayName = resourceMgr.getText(MonitorViewResId.FailedJobs);
				break;
			case MJB_INWORK:
				displayName = resourceMgr.getText(MonitorViewResId.JobsInProgress);
				break;
			case MJB_NEW:
				displayName = resourceMgr.getText(MonitorViewResId.OpenJobs);
				break;
			// Statuses without their own resource text are shown under their enum constant name.
			default:
				displayName = jobType.name();
				break;
			}
			option.setDisplayName(displayName);
			option.setValue(jobType.value);
			options.add(option);
		}
		if (!options.isEmpty()) {
			currentOption = options.get(0).getData();
		}
		IPopupPropertyData<Short> cb = FACTORY.createComboBoxPropertyData(DefaultPropertyId.valueOf(TABLE_FILTER_ID), Short.class,
				new IComboBoxValueConverter<>() {

					// Only the data-to-text direction is used, so typed text is never turned back
					// into a status.
					@Override
					public Short convertToData(String value) {
						// not supported
						return null;
					}

					@Override
					public String convertToUserEnteredValue(Short data) {
						// Null data, or a value that getJobState cannot map, is shown as an empty
						// string.
						MediaJobStatusEnum st = data != null ? getJobState(data) : null;
						return st != null ? st.name() : "";
					}
				});
		cb.setDefaultIconId(EControls.FILTER_PROJECT.getStyle());
		cb.setPropertyOptions(options);
		cb.setValue(currentOption);
		cb.addPropertyChangeListener(this::filterChanged);

		return cb;
	}

	private void filterChanged(PEPropertyChangeEvent event) {
		// Events whose value did not change, or whose source is not a popup property, are ignored,
		// so no needless reload happens.
		if (event != null && event.isValueChanged() && event.getSource() instanceof IPopupPropertyData) {
			@SuppressWarnings("unchecked")
			IPopupPropertyData<Short> cb = (IPopupPropertyData<Short>) event.getSource();
			// A value that matches no status, such as the leading 0 option if getEnum rejects it,
			// makes status null.
			status = getJobState(cb.getValue());
			refreshMasterData();
		}
	}

	/**
	 * Exceptions thrown by MediaJobStatusEnum.getEnum are swallowed here, so callers only ever see
	 * a status or null.
	 */
	private MediaJobStatusEnum getJobState(Short value) {
		try {
			return MediaJobStatusEnum.getEnum(value);
		} catch (Exception e) {
			return null;
		}
	}

	private IPropertiesGroupAction createTimeFrameAction() {
		IPropertiesGroupAction timeFrameAction = createAction(TABLE_TIME_FRAME_ID, ASSET_IMPORT_LOGS_TIME_FRAME, AssetImportLogsViewResId.TimeFrame);
		// Each menu option's object id is the decimal string of the TimeFrameEnum value, and all
		// options share one radio group so only one can be active.
		List<IMenuOption> timeFrameOptions = Stream.of(TimeFrameEnum.values())
				.map(item -> MenuOption.createRadioGroupOption(item.getText(locale), String.valueOf(item.value), FIRST_GROUP_ID)).toList();
		if (!timeFrameOptions.isEmpty()) {
			timeFrameAction.setAdditionalOptions(timeFrameOptions);
			// The list is built from values() in declaration order, so the LAST_24_HRS ordinal
			// indexes its own option, matching the field's initial value.
			IMenuOption preselectedOption = timeFrameOptions.get(TimeFrameEnum.LAST_24_HRS.ordinal());
			timeFrameAction.setAdditionalOptionActivated(preselectedOption.getObjectId(), null);
			setTimeFrameForMenuOption(preselectedOption);
		}
		timeFrameAction.addListener(this::timeFrameChanged);
		return timeFrameAction;
	}

	private void setTimeFrameForMenuOption(IMenuOption menuOption) {
		String menuOptionId = menuOption.getObjectId();
		// Reverses the id encoding: the option id is parsed as an int and mapped back to a
		// TimeFrameEnum. A non-numeric id would throw NumberFormatException.
		timeFrame = TimeFrameEnum.getEnum(Integer.parseInt(menuOptionId));
	}

	private void timeFrameChanged(PropertiesGroupActionEvent e) {
		IMenuOption menuOption = e.getAdditionalOption();
		setTimeFrameForMenuOption(menuOption);
		refreshMasterData();
	}

	@Override
	protected StructuredDataInfo getStructuredDataInfo() {
		// The table columns follow the declaration order of MediaJobTOColumnEnum.
		List<IColumn> columns = Arrays.asList(MediaJobTOColumnEnum.values());
		return new StructuredDataInfo(super.locale, columns, false, true);
	}

	@Override
	protected IStructuredSelectPropertyData.IRowDataAccessor<MediaJobTO> getRowDataAccessor() {
		return new DefaultRowAccessor<>(new MediaJobTOColumnValueProvider(super.locale));
	}

	@Override
	public void masterSelectionChanged(List<String> masterSelection) {
		super.masterSelectionChanged(masterSelection);
		// After the inherited selection handling, the toolbar buttons are re-enabled or disabled
		// to match the new selection.
		if (mayCheckActionState()) {
			checkActionState();
		}
	}

	@Override
	protected void checkActionState() {
		if (!mayCheckActionState()) {
			return;
		}
		// A missing master data object or a null value both count as an empty selection.
		List<String> masterSelection = null;
		if (masterData != null) {
			masterSelection = masterData.getValue();
		}
		if (masterSelection == null) {
			masterSelection = Collections.emptyList();
		}
		for (IPropertiesGroupAction groupAction : fileActionSet.getActions()) {
			boolean enabled = false;
			StandardModuleViewAction action = StandardModuleViewAction.getEnum(groupAction.getObjectId());
			// Actions that are not standard module actions are skipped and keep their current
			// enabled state.
			if (action == null) {
				continue;
			}
			switch (action) {
			case DELETE:
			case RESET:
				// With nothing selected, only REFRESH stays enabled; selecting at least one row
				// also enables DELETE and RESET.
				enabled = !masterSelection.isEmpty();
				break;
			case REFRESH:
				enabled = true;
				break;
			default:
				enabled = false;
				break;
			}
			groupAction.setEnabled(enabled);
		}
	}

	private List<MediaJobTO> getMediaJobsBySelection(List<String> masterSelection) {
		if (masterSelection != null && !masterSelection.isEmpty() && allJobs != null) {
			// Rows are matched by real key, so a selected key with no loaded job, for example
			// after a reload that dropped it, is silently left out.
			return allJobs.stream().filter(job -> masterSelection.contains(job.getRealKey())).toList();
		}
		return Collections.emptyList();
	}

	private List<MjbKeyObj> getMediaJobKeysBySelection(List<String> masterSelection) {
		return getMediaJobsBySelection(masterSelection).stream().map(MediaJobTO::getKeyObj).toList();
	}

	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		List<MjbKeyObj> keys = getMediaJobKeysBySelection(masterSelection);
		// An empty key list, from no selection or no loaded jobs, skips the dialog entirely.
		if (!keys.isEmpty()) {// show dialog with question and call deleteMediaJobs
			AbstractSimpleDialog.getInstance().runWithConfirmMsg(resourceMgr.getText(MonitorViewResId.AssetJobsDeleteQuestion), () -> {
				try {
					MediaJobDataHandler.deleteMediaJobs(cursorFactory, keys);
					refreshMasterData();
				} catch (ComoException e) {
					String msg = "Cannot delete media jobs! " + keys;
					Logger.APPLICATION.error(msg, e);
					AbstractSimpleDialog.getInstance().showErrorDialog(msg, e);
				}
			});
		}
	}

	@Override
	protected void handleResetAction(List<String> masterSelection) {
		List<MjbKeyObj> keys = getMediaJobKeysBySelection(masterSelection);
		if (!keys.isEmpty()) {// show dialog with question and call resetMediaJobs
			// Works like delete. The confirmed lambda resets the jobs, and refreshes only if that
			// succeeds.
			AbstractSimpleDialog.getInstance().runWithConfirmMsg(resourceMgr.getText(MonitorViewResId.AssetJobsResetQuestion), () -> {
				try {
					MediaJobDataHandler.resetMediaJobs(cursorFactory, keys);
					refreshMasterData();
				} catch (ComoException e) {
					String msg = "Cannot reset media jobs! " + keys;
					Logger.APPLICATION.error(msg, e);
					AbstractSimpleDialog.getInstance().showErrorDialog(msg, e);
				}
			});
		}
	}

	@Override
	protected List<MediaJobTO> getAllItems() throws ComoException {
		// The cursor is used only to read the database's current date, so the time frame counts
		// back from the server clock and not the client clock. Try-with-resources closes the
		// cursor even if the query throws.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// A null time frame passes a null start date to the query.
			Date from = timeFrame != null ? timeFrame.getDateFromNow(sqlAcc.getCurrentDate()) : null;
			allJobs = MediaJobDataHandler.getMediaJobs(cursorFactory, status, from);
			return allJobs;
		}
	}

	@Override
	public ConfigurableUiItem getToolbarConfigurationId() {
		return TOOLBAR_CONFIG_ID;
	}

}
