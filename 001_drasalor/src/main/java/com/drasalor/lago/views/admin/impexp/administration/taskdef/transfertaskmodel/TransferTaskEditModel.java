/*
 * Edits one or more transfer tasks at once through a property editor. A constructor either
 * prepares one new task of a given type or loads existing tasks by key. init builds four property
 * groups and fills each control from the tasks. A control gets the shared value when every task
 * agrees, otherwise it is marked "currently don't care" (mixed). saveChanges copies each control
 * that is not mixed and not null into every task, then saves the list through the data provider.
 * Listeners on the configuration control keep the project preselection and the read-only state of
 * the project and page fields in step. init must run before any other method, because it creates
 * every control those methods read.
 */
package com.drasalor.lago.views.admin.impexp.administration.taskdef.transfertaskmodel;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.BitFlag;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITimePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TscKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobFlags;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.views.admin.impexp.administration.taskdef.ITaskViewDataProvider;
import com.drasalor.lago.views.admin.impexp.administration.taskdef.TaskDefinitionViewConfigItem;
import com.drasalor.webservices.common.transfers.objects.TransferConfigTO;
import com.drasalor.webservices.common.transfers.objects.TransferTaskTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The tasks in editTransferTaskTOs are the shared state. init reads them to seed the controls, and
 * saveChanges writes the control values back into these same objects before handing the list to
 * the data provider.
 */
public class TransferTaskEditModel extends AdminEditModel {
	private PropertiesGroup basicGroup;
	private PropertiesGroup optionsGroup;
	private BridgePropertiesGroup weekDaysGroup;
	private BridgePropertiesGroup timeSettingsGroup;
	private ITaskViewDataProvider dataProvider;
	/**
	 * Every code path reads element 0 of this list as the reference task, so it must hold at least
	 * one task before init runs.
	 */
	private List<TransferTaskTO> editTransferTaskTOs = new ArrayList<>();
	private KtyKeyObj ktyKey;
	private final IPropertyDataFactory factory = IF.getPropertyDataFactory();
	private IPopupPropertyData<TransferConfigTO> dataConfiguration;
	private IPopupPropertyData<KatKeyObj> dataProject;
	private ITypedPropertyData<Integer> dataPageFrom;
	private ITypedPropertyData<Integer> dataPageTo;
	private IPopupPropertyData<String> dataTransferServer;
	private ITypedPropertyData<Boolean> dataTaskEnabledCB;
	private ITypedPropertyData<Boolean> dataDisableOnErrorCB;
	private ITypedPropertyData<Boolean> dataTreatWarningsAsErrorCB;
	private ITypedPropertyData<Boolean> dataCancelSubsJobsCB;
	private ITypedPropertyData<Boolean> dataTreatIndepCB;
	private ITypedPropertyData<Boolean> dataHotFolderModeCB;
	private ITimePropertyData dataTimeFrom;
	private ITimePropertyData dataTimeTo;
	private ITypedPropertyData<Integer> dataInterval;
	private IAssignmentPropertyData<INamedModel> dataWeekDays;
	private ITypedPropertyData<Date> dataExportChangesSince;
	private String userName;
	/**
	 * Assigned only by the constructor that creates a new task.
	 */
	private TransferServerJobTypeEnum transferType;
	/**
	 * Filled in init. When all tasks share one type it holds just that type; otherwise it holds
	 * one entry per task, in list order. handleReadOnly decides from this list alone.
	 */
	private List<TransferServerJobTypeEnum> transferTaskTypesEnum;

	/**
	 * Object ids for the three extra property groups created in init; the general group comes from
	 * BridgePropertiesGroup.generalPropertiesGroup.
	 */
	public static final String OPTIONS_GROUP = "OPTIONS_GROUP";
	public static final String WEEKDAYS_GROUP = "WEEKDAYS_GROUP";
	public static final String TIMESETTINGS_GROUP = "TIMESETTINGS_GROUP";

	/**
	 * Mirrors the mixed state of the week-days control. The validator and readDataFromControls
	 * check it alongside isCurrentlyDontCare(). It is set only when the loaded tasks differ and is
	 * cleared by the first property change on that control.
	 */
	boolean dataWeekDays_currentlyDontCare;

	public TransferTaskEditModel(Locale locale, ITaskViewDataProvider viewDataProvider, KtyKeyObj ktyKeyObj,
			String userName, TransferServerJobTypeEnum transferType) {
		super(locale);
		// A single blank task carrying the requested type, so that init can treat creation like
		// editing one task.
		this.editTransferTaskTOs = new ArrayList<>();
		this.editTransferTaskTOs.add(new TransferTaskTO());
		this.editTransferTaskTOs.get(0).setTransferTaskType(transferType.value);
		this.dataProvider = viewDataProvider;
		this.ktyKey = ktyKeyObj;
		this.userName = userName;
		this.transferType = transferType;
	}

	public TransferTaskEditModel(Locale locale, List<TscKeyObj> transferTaskKeys, ITaskViewDataProvider viewDataProvider,
			String userName) throws ComoException {
		super(locale);
		this.dataProvider = viewDataProvider;
		// The keys decide which tasks are edited.
		this.editTransferTaskTOs = dataProvider.loadTransferTaskTOs(transferTaskKeys);
		// The catalog type of the first loaded task is used for every task. An empty key list
		// would fail here on get(0).
		this.ktyKey = new KtyKeyObj(editTransferTaskTOs.get(0).getCatalogTypeId());
		this.userName = userName;
	}

	@Override
	public void init() {
		super.init();

		basicGroup = BridgePropertiesGroup.generalPropertiesGroup(locale);
		addPropertiesGroup(basicGroup);

		optionsGroup = new BridgePropertiesGroup(OPTIONS_GROUP,
				resourceMgr.getText(TransferJobsViewResId.Options));
		addPropertiesGroup(optionsGroup);

		weekDaysGroup = new BridgePropertiesGroup(WEEKDAYS_GROUP,
				resourceMgr.getText(TransferJobsViewResId.Weekdays));
		addPropertiesGroup(weekDaysGroup);

		timeSettingsGroup = new BridgePropertiesGroup(TIMESETTINGS_GROUP,
				resourceMgr.getText(TransferJobsViewResId.TimeSettings));
		addPropertiesGroup(timeSettingsGroup);

		try {
			// Each control below follows the same pattern. Create it, label it, add it to a group,
			// then either set the first task's value when every task matches it, or mark the
			// control mixed.
			dataConfiguration = factory.createPopupPropertyData(TransferModelPropertyId.TransferType,
					TransferConfigTO.class);
			dataConfiguration.setDefaultName(resourceMgr.getText(TransferJobsViewResId.Column_transferConfigurationName));
			addToGroup(basicGroup.getObjectId(), dataConfiguration);
			short transferTaskType = (short) editTransferTaskTOs.get(0).getTransferTaskType();
			transferTaskTypesEnum = new ArrayList<>();
			transferTaskTypesEnum.add(TransferServerJobTypeEnum.getEnum(transferTaskType));
			// The configuration choices depend on the task type, so they can be offered only when
			// all tasks share one type.
			boolean allSame = editTransferTaskTOs.stream()
					.allMatch(taskTO -> taskTO.getTransferTaskType() == transferTaskType);
			if (allSame) {
				List<TransferConfigTO> allConfigs = dataProvider.loadTransferConfigs(ktyKey,
						TransferServerJobTypeEnum.getEnum(transferTaskType));
				List<IPropertyOption<TransferConfigTO>> optionsList = allConfigs.stream()
						.map(config -> new PropertyOption<>(config.getUntName(), config))
						.collect(Collectors.toList());
				dataConfiguration.setPropertyOptions(optionsList);
				// Example: tasks with configuration ids 7 and 7 preset configuration 7. Ids 7 and
				// 9 leave the control mixed. If no loaded config has the shared id, no value is
				// set.
				int untKey = editTransferTaskTOs.get(0).getConfigurationId();
				allSame = editTransferTaskTOs.stream().allMatch(taskTO -> taskTO.getConfigurationId() == untKey);
				if (allSame) {
					allConfigs.stream().filter(config -> config.getUntId() == untKey).findAny()
							.ifPresent(curVal -> dataConfiguration.setValue(curVal));
				} else {
					dataConfiguration.setCurrentlyDontCare(true);
				}
				// The mandatory check is attached only in this branch. In the mixed-type branch
				// the control is empty and read-only.
				dataConfiguration.addValidator(new MandatoryValidator<>(locale));
			} else {
				transferTaskTypesEnum = editTransferTaskTOs.stream()
						.map(taskTO -> TransferServerJobTypeEnum.getEnum((short) taskTO.getTransferTaskType()))
						.collect(Collectors.toList());
				dataConfiguration.setPropertyOptions(new ArrayList<>());
				dataConfiguration.setCurrentlyDontCare(true);
				dataConfiguration.setReadOnly(true);
			}

			// The listener is registered after the initial setValue above, and dataProject is
			// created only after this line, so the preselection is not triggered during that first
			// assignment.
			dataConfiguration.addPropertyChangeListener(event -> handlePreselectProject());

			dataProject = factory.createPopupPropertyData(TransferModelPropertyId.Project, KatKeyObj.class);
			dataProject.setDefaultName(resourceMgr.getText(CommonResourcesResId.Catalog));
			addToGroup(basicGroup.getObjectId(), dataProject);
			List<KatData> projects = dataProvider.loadProjects(ktyKey);
			List<IPropertyOption<KatKeyObj>> katOptionsList = projects.stream()
					.map(project -> new PropertyOption<>(project.getKatbezc(), project.createKeyObj()))
					.collect(Collectors.toList());
			// The leading blank option with key 0 stands for "no project". handlePreselectProject
			// treats key 0 the same as no value.
			katOptionsList.add(0, new PropertyOption<KatKeyObj>("", new KatKeyObj(0)));
			dataProject.setPropertyOptions(katOptionsList);
			int katKey = editTransferTaskTOs.get(0).getCatalogId();
			allSame = editTransferTaskTOs.stream().allMatch(taskTO -> taskTO.getCatalogId() == katKey);
			if (allSame) {
				dataProject.setValue(new KatKeyObj(katKey));
			} else {
				dataProject.setCurrentlyDontCare(true);
			}
			// preselect Project
			handlePreselectProject();

			dataPageFrom = factory.createIntegerData(TransferModelPropertyId.PageFrom);
			dataPageFrom.setDefaultName(resourceMgr.getText(TransferJobsViewResId.PageFrom));
			addToGroup(basicGroup.getObjectId(), dataPageFrom);
			int pageFrom = editTransferTaskTOs.get(0).getPageFrom();
			allSame = editTransferTaskTOs.stream().allMatch(taskTO -> taskTO.getPageFrom() == pageFrom);
			if (allSame) {
				dataPageFrom.setValue(pageFrom);
			} else {
				dataPageFrom.setCurrentlyDontCare(true);
			}

			dataPageTo = factory.createIntegerData(TransferModelPropertyId.PageTo);
			dataPageTo.setDefaultName(resourceMgr.getText(TransferJobsViewResId.PageTo));
			addToGroup(basicGroup.getObjectId(), dataPageTo);
			int pageTo = editTransferTaskTOs.get(0).getPageTo();
			allSame = editTransferTaskTOs.stream().allMatch(taskTO -> taskTO.getPageTo() == pageTo);
			if (allSame) {
				dataPageTo.setValue(pageTo);
			} else {
				dataPageTo.setCurrentlyDontCare(true);
			}

			dataTransferServer = factory.createPopupPropertyData(TransferModelPropertyId.TransferServer, String.class);
			dataTransferServer.setDefaultName(resourceMgr.getText(TransferJobsViewResId.Server));
			addToGroup(basicGroup.getObjectId(), dataTransferServer);

			List<String> transferServer = dataProvider.getAvailTransferServerInstances();
			List<IPropertyOption<String>> transferOptions = new ArrayList<>();
			for (String ts : transferServer) {
				transferOptions.add(new PropertyOption(ts, ts));
			}
			dataTransferServer.setPropertyOptions(transferOptions);
			// With exactly one server instance, that server is forced and the field is locked.
			// Otherwise the shared server name is used, and Objects.equals lets tasks with a null
			// name still count as matching.
			if (transferOptions.size() == 1) {
				dataTransferServer.setValue(transferOptions.get(0).getData());
				dataTransferServer.setReadOnly(true);
			} else {
				String serverName = editTransferTaskTOs.get(0).getServerName();
				allSame = editTransferTaskTOs.stream().allMatch(taskTO -> Objects.equals(taskTO.getServerName(), serverName));
				if (allSame) {
					dataTransferServer.setValue(serverName);
				} else {
					dataTransferServer.setCurrentlyDontCare(true);
				}
			}
			dataTransferServer.addValidator(new MandatoryValidator<String>(locale));

			dataTaskEnabledCB = factory.createBooleanData(TransferModelPropertyId.TaskEnabled);
			addToGroup(optionsGroup.getObjectId(), dataTaskEnabledCB);
			dataTaskEnabledCB.setDefaultName(resourceMgr.getText(TransferJobsViewResId.TaskEnabled));
			// The checkbox shows "enabled", so it holds the inverse of the DISABLED flag bit.
			boolean flagTaskEnabled = !FlagTools
					.isFlag(editTransferTaskTOs.get(0).getFlags(), TransferServerJobFlags.DISABLED.value);
			allSame = editTransferTaskTOs.stream()
					.allMatch(taskTO -> !FlagTools.isFlag(taskTO.getFlags(), TransferServerJobFlags.DISABLED.value) == flagTaskEnabled);
			if (allSame) {
				dataTaskEnabledCB.setValue(flagTaskEnabled);
			} else {
				dataTaskEnabledCB.setCurrentlyDontCare(true);
			}

			dataDisableOnErrorCB = factory.createBooleanData(TransferModelPropertyId.DisableOnError);
			addToGroup(optionsGroup.getObjectId(), dataDisableOnErrorCB);
			dataDisableOnErrorCB.setDefaultName(resourceMgr.getText(TransferJobsViewResId.DisableOnError));
			boolean flagDisableOnError = FlagTools
					.isFlag(editTransferTaskTOs.get(0).getFlags(), TransferServerJobFlags.DISABLE_ON_ERROR.value);
			allSame = editTransferTaskTOs.stream().allMatch(taskTO -> FlagTools
					.isFlag(taskTO.getFlags(), TransferServerJobFlags.DISABLE_ON_ERROR.value) == flagDisableOnError);
			if (allSame) {
				dataDisableOnErrorCB.setValue(flagDisableOnError);
			} else {
				dataDisableOnErrorCB.setCurrentlyDontCare(true);
			}

			dataTreatWarningsAsErrorCB = factory.createBooleanData(TransferModelPropertyId.TreatWarningsAsError);
			addToGroup(optionsGroup.getObjectId(), dataTreatWarningsAsErrorCB);
			dataTreatWarningsAsErrorCB.setDefaultName(resourceMgr.getText(TransferJobsViewResId.TreatWarningsAsError));
			boolean flagTreatWarningAsError = FlagTools.isFlag(editTransferTaskTOs.get(0).getFlags(),
					TransferServerJobFlags.TREAT_WARNINGS_AS_ERROR.value);
			allSame = editTransferTaskTOs.stream().allMatch(taskTO -> FlagTools
					.isFlag(taskTO.getFlags(), TransferServerJobFlags.TREAT_WARNINGS_AS_ERROR.value) == flagTreatWarningAsError);
			if (allSame) {
				dataTreatWarningsAsErrorCB.setValue(flagTreatWarningAsError);
			} else {
				dataTreatWarningsAsErrorCB.setCurrentlyDontCare(true);
			}

			dataCancelSubsJobsCB = factory.createBooleanData(TransferModelPropertyId.CancelSubJobs);
			addToGroup(optionsGroup.getObjectId(), dataCancelSubsJobsCB);
			dataCancelSubsJobsCB.setDefaultName(resourceMgr.getText(TransferJobsViewResId.CancelSubJobs));
			// The CancelSubJobs checkbox is backed by the TRANSFER_MANDATORY flag bit.
			boolean flagCancelSub = FlagTools
					.isFlag(editTransferTaskTOs.get(0).getFlags(), TransferServerJobFlags.TRANSFER_MANDATORY.value);
			allSame = editTransferTaskTOs.stream().allMatch(taskTO -> FlagTools
					.isFlag(taskTO.getFlags(), TransferServerJobFlags.TRANSFER_MANDATORY.value) == flagCancelSub);
			if (allSame) {
				dataCancelSubsJobsCB.setValue(flagCancelSub);
			} else {
				dataCancelSubsJobsCB.setCurrentlyDontCare(true);
			}

			dataTreatIndepCB = factory.createBooleanData(TransferModelPropertyId.TreatIndep);
			addToGroup(optionsGroup.getObjectId(), dataTreatIndepCB);
			dataTreatIndepCB.setDefaultName(resourceMgr.getText(TransferJobsViewResId.TreatIndependend));
			// The TreatIndep checkbox is backed by the OMIT_CONCURRENCY_CHECK flag bit.
			boolean flagTreatIndependendly = FlagTools.isFlag(editTransferTaskTOs.get(0).getFlags(),
					TransferServerJobFlags.OMIT_CONCURRENCY_CHECK.value);
			allSame = editTransferTaskTOs.stream().allMatch(taskTO -> FlagTools
					.isFlag(taskTO.getFlags(), TransferServerJobFlags.OMIT_CONCURRENCY_CHECK.value) == flagTreatIndependendly);
			if (allSame) {
				dataTreatIndepCB.setValue(flagTreatIndependendly);
			} else {
				dataTreatIndepCB.setCurrentlyDontCare(true);
			}

			dataHotFolderModeCB = factory.createBooleanData(TransferModelPropertyId.HotFolderMode);
			addToGroup(optionsGroup.getObjectId(), dataHotFolderModeCB);
			dataHotFolderModeCB.setDefaultName(resourceMgr.getText(TransferJobsViewResId.Hotfolder));
			boolean flagHotfolder = FlagTools
					.isFlag(editTransferTaskTOs.get(0).getFlags(), TransferServerJobFlags.TRANSFER_HOTFOLDER.value);
			allSame = editTransferTaskTOs.stream().allMatch(taskTO -> FlagTools
					.isFlag(taskTO.getFlags(), TransferServerJobFlags.TRANSFER_HOTFOLDER.value) == flagHotfolder);
			if (allSame) {
				dataHotFolderModeCB.setValue(flagHotfolder);
			} else {
				dataHotFolderModeCB.setCurrentlyDontCare(true);
			}

			dataWeekDays = createAssignmentPropertyDataForINamedModel(TransferModelPropertyId.WeekDays);
			addToGroup(weekDaysGroup.getObjectId(), dataWeekDays);
			dataWeekDays.setDefaultName(resourceMgr.getText(TransferJobsViewResId.Weekdays));
			// One row for each value 0 to 6. getAssignedWeekDays builds its assigned row ids from
			// these same numbers as strings.
			List<INamedModel> days = new ArrayList<INamedModel>();
			days.add(new WeekDays(0, resourceMgr));
			days.add(new WeekDays(1, resourceMgr));
			days.add(new WeekDays(2, resourceMgr));
			days.add(new WeekDays(3, resourceMgr));
			days.add(new WeekDays(4, resourceMgr));
			days.add(new WeekDays(5, resourceMgr));
			days.add(new WeekDays(6, resourceMgr));
			dataWeekDays.setRowData(days);

			// Week days match only when the sets of set bits are equal. For example, masks 5 and 5
			// match, while 5 and 4 leave the control mixed.
			Set<String> assignedWeekDays = getAssignedWeekDays(editTransferTaskTOs.get(0));
			allSame = editTransferTaskTOs.stream()
					.allMatch(taskTO -> getAssignedWeekDays(taskTO).equals(assignedWeekDays));
			if (allSame) {
				dataWeekDays.setAssignedRows(assignedWeekDays);
			} else {
				dataWeekDays.setCurrentlyDontCare(true);
				dataWeekDays_currentlyDontCare = true;
			}
			MandatoryValidator<Object> mandatoryVal = new MandatoryValidator<>(locale);
			// The mandatory check is skipped while the week days are still mixed, so the dialog
			// can be saved without touching them.
			dataWeekDays.addValidator(data -> {
				if (!dataWeekDays.isCurrentlyDontCare() && !dataWeekDays_currentlyDontCare) {
					return mandatoryVal.validate(data);
				} else {
					return ValidationResult.valid();
				}
			});

			// any edit of the week days ends the mixed-values state
			dataWeekDays.addPropertyChangeListener(event -> {	dataWeekDays_currentlyDontCare = false;});

			dataTimeFrom = factory.createTimePropertyData(TransferModelPropertyId.StartTime);
			addToGroup(timeSettingsGroup.getObjectId(), dataTimeFrom);
			dataTimeFrom.setDefaultName(resourceMgr.getText(MonitorViewResId.Column_startTime));
			// The stored value counts minutes, split here into hour and minute. Example: 510
			// becomes 510 / 60 = 8 and 510 % 60 = 30, that is 08:30.
			int dateTimeFromInt = editTransferTaskTOs.get(0).getFromTimeOfDayMin();
			allSame = editTransferTaskTOs.stream().allMatch(taskTO -> taskTO.getFromTimeOfDayMin() == dateTimeFromInt);
			if (allSame) {
				dataTimeFrom.setValue(new ITimePropertyData.TimeValue(dateTimeFromInt / 60, dateTimeFromInt % 60));
			} else {
				dataTimeFrom.setCurrentlyDontCare(true);
			}

			dataTimeTo = factory.createTimePropertyData(TransferModelPropertyId.EndTime);
			addToGroup(timeSettingsGroup.getObjectId(), dataTimeTo);
			dataTimeTo.setDefaultName(resourceMgr.getText(MonitorViewResId.Column_endTime));
			int dateTimeToInt = editTransferTaskTOs.get(0).getToTimeOfDayMin();
			allSame = editTransferTaskTOs.stream().allMatch(taskTO -> taskTO.getToTimeOfDayMin() == dateTimeToInt);
			if (allSame) {
				dataTimeTo.setValue(new ITimePropertyData.TimeValue(dateTimeToInt / 60, dateTimeToInt % 60));
			} else {
				dataTimeTo.setCurrentlyDontCare(true);
			}

			dataInterval = factory.createIntegerData(TransferModelPropertyId.Interval);
			addToGroup(timeSettingsGroup.getObjectId(), dataInterval);
			dataInterval.setDefaultName(resourceMgr.getText(TransferJobsViewResId.Interval));
			dataInterval.setMaxWidth(50);
			int repInterval = editTransferTaskTOs.get(0).getRepetitionInterval();
			allSame = editTransferTaskTOs.stream().allMatch(taskTO -> taskTO.getRepetitionInterval() == repInterval);
			if (allSame) {
				dataInterval.setValue(repInterval);
			} else {
				dataInterval.setCurrentlyDontCare(true);
			}

			// This control is not seeded from the tasks. Only a date entered in the dialog is
			// written back.
			dataExportChangesSince = factory.createDateTimeData(TransferModelPropertyId.ExportChangesSince);
			addToGroup(timeSettingsGroup.getObjectId(), dataExportChangesSince);
			dataExportChangesSince.setDefaultName(resourceMgr.getText(TransferJobsViewResId.UserDiffDate));

		} catch (ComoException e) {
			// init() declares no checked exceptions, so a ComoException from the data provider is
			// rethrown unchecked.
			throw new RuntimeException("Unable to initialize transfer task bridge", e);
		}

		// The listener is added outside the try block, after dataProject and the page controls
		// exist, because handleReadOnly dereferences all three.
		dataConfiguration.addPropertyChangeListener(event -> handleReadOnly());
		handleReadOnly();
	}

	/**
	 * Locks project and page range unless every entry in transferTaskTypesEnum is EXPORT_STANDARD
	 * or EXPORT_XML. Example: one EXPORT_XML task plus one task of another type locks all three
	 * fields.
	 */
	private void handleReadOnly() {
		boolean readOnly = false;
		if (transferTaskTypesEnum.stream().anyMatch(
				jobType -> !TransferServerJobTypeEnum.EXPORT_STANDARD.equals(jobType)
						&& !TransferServerJobTypeEnum.EXPORT_XML.equals(jobType))) {
			readOnly = true;
		}

		dataProject.setReadOnly(readOnly);
		dataPageFrom.setReadOnly(readOnly);
		dataPageTo.setReadOnly(readOnly);
	}

	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		readDataFromControls(editTransferTaskTOs);
		List<TransferTaskTO> saved = dataProvider.saveTransferTasks(editTransferTaskTOs);
		return saved;
	}

	/**
	 * Fields that are mixed or null are skipped, so each task keeps its own stored value for them.
	 * The user name is written to every task unconditionally.
	 */
	public void readDataFromControls(List<TransferTaskTO> transferTaskTOs) {
		for (TransferTaskTO transferTaskTO : transferTaskTOs) {
			if (!dataConfiguration.isCurrentlyDontCare()) {
				// Picking a configuration also rewrites the task type, derived from the
				// configuration's UNT type through UntTypeEnum and TransferServerJobTypeEnum.
				TransferConfigTO transferConfigVal = dataConfiguration.getValue();
				if (transferConfigVal != null) {
					transferTaskTO.setConfigurationId(transferConfigVal.getUntId());
					transferTaskTO.setTransferTaskType(TransferServerJobTypeEnum
							.getEnum(UntTypeEnum.getEnum(transferConfigVal.getUntType())).value);
				}
			}
			if (!dataProject.isCurrentlyDontCare()) {
				KatKeyObj katKeyVal = dataProject.getValue();
				if (katKeyVal != null) {
					transferTaskTO.setCatalogId(katKeyVal.getKatkeyi());
				}
			}
			if (!dataPageFrom.isCurrentlyDontCare()) {
				Integer pageFromVal = dataPageFrom.getValue();
				if (pageFromVal != null) {
					transferTaskTO.setPageFrom(pageFromVal);
				}
			}
			if (!dataPageTo.isCurrentlyDontCare()) {
				Integer pageToVal = dataPageTo.getValue();
				if (pageToVal != null) {
					transferTaskTO.setPageTo(pageToVal);
				}
			}
			if (!dataTransferServer.isCurrentlyDontCare()) {
				String serverNameVal = dataTransferServer.getValue();
				if (serverNameVal != null) {
					transferTaskTO.setServerName(serverNameVal);
				}
			}
			// The flags are started from the task's current value so that bits without a checkbox
			// survive. Each checkbox that is not mixed sets or clears only its own bit, and the
			// combined result is written back once.
			int currFlags = transferTaskTO.getFlags();
			if (!dataTaskEnabledCB.isCurrentlyDontCare()) {
				Boolean taskEnabledVal = dataTaskEnabledCB.getValue();
				if (taskEnabledVal != null) {
					// The checkbox means enabled, so the DISABLED bit is set to its negation.
					currFlags = BitFlag.set(currFlags, TransferServerJobFlags.DISABLED.value, !taskEnabledVal);
				}
			}
			if (!dataDisableOnErrorCB.isCurrentlyDontCare()) {
				Boolean disableOnErrorVal = dataDisableOnErrorCB.getValue();
				if (disableOnErrorVal != null) {
					currFlags = BitFlag.set(currFlags, TransferServerJobFlags.DISABLE_ON_ERROR.value,
							disableOnErrorVal);
				}
			}
			if (!dataTreatWarningsAsErrorCB.isCurrentlyDontCare()) {
				Boolean treatWarningsAsErrorVal = dataTreatWarningsAsErrorCB.getValue();
				if (treatWarningsAsErrorVal != null) {
					currFlags = BitFlag.set(currFlags, TransferServerJobFlags.TREAT_WARNINGS_AS_ERROR.value,
							treatWarningsAsErrorVal);
				}
			}
			if (!dataCancelSubsJobsCB.isCurrentlyDontCare()) {
				Boolean cancelSubJobsVal = dataCancelSubsJobsCB.getValue();
				if (cancelSubJobsVal != null) {
					currFlags = BitFlag.set(currFlags, TransferServerJobFlags.TRANSFER_MANDATORY.value,
							cancelSubJobsVal);
				}
			}
			if (!dataTreatIndepCB.isCurrentlyDontCare()) {
				Boolean treatIndepVal = dataTreatIndepCB.getValue();
				if (treatIndepVal != null) {
					currFlags = BitFlag.set(currFlags, TransferServerJobFlags.OMIT_CONCURRENCY_CHECK.value,
							treatIndepVal);
				}
			}
			if (!dataHotFolderModeCB.isCurrentlyDontCare()) {
				Boolean hotFolderModeVal = dataHotFolderModeCB.getValue();
				if (hotFolderModeVal != null) {
					currFlags = BitFlag.set(currFlags, TransferServerJobFlags.TRANSFER_HOTFOLDER.value,
							hotFolderModeVal);
				}
			}
			// put the changed flags
			transferTaskTO.setFlags(currFlags);
			if (!dataTimeFrom.isCurrentlyDontCare()) {
				ITimePropertyData.TimeValue timeFromVal = dataTimeFrom.getValue();
				if (timeFromVal != null) {
					// Converts back to minutes. Example: 08:30 becomes 8 * 60 + 30 = 510, the
					// inverse of the split in init.
					transferTaskTO.setFromTimeOfDayMin(timeFromVal.getHour() * 60 + timeFromVal.getMinute());
				}
			}
			if (!dataTimeTo.isCurrentlyDontCare()) {
				ITimePropertyData.TimeValue timeToVal = dataTimeTo.getValue();
				if (timeToVal != null) {
					transferTaskTO.setToTimeOfDayMin(timeToVal.getHour() * 60 + timeToVal.getMinute());
				}
			}
			if (!dataInterval.isCurrentlyDontCare()) {
				Integer dataIntervalVal = dataInterval.getValue();
				if (dataIntervalVal != null) {
					transferTaskTO.setRepetitionInterval(dataIntervalVal);
				}
			}
			// Both mixed indicators must be clear. The field flag stays true until the user
			// changes the week days, so the tasks keep their differing day masks.
			if (!dataWeekDays.isCurrentlyDontCare() && !dataWeekDays_currentlyDontCare) {
				List<String> dataWeekDaysVal = dataWeekDays.getValue();
				if (dataWeekDaysVal != null) {
					// WeekDays.getDaysInt turns the assigned row ids into the int stored as the
					// from-day-of-week value.
					int days = WeekDays.getDaysInt(dataWeekDaysVal);
					transferTaskTO.setFromDayOfWeek(days);
				}
			}
			if (!dataExportChangesSince.isCurrentlyDontCare()) {
				Date userDiffDate = dataExportChangesSince.getValue();
				if (userDiffDate != null) {
					// Stored as epoch milliseconds.
					transferTaskTO.setUserDiffDate(userDiffDate.getTime());
				}
			}

			transferTaskTO.setUserName(userName);
		}
	}

	/**
	 * Decodes the bitmask into row ids, where bit n (value 2 to the power n) becomes the string of
	 * n. Example: 5 has bits 0 and 2 set, giving {"0", "2"}. Only bits 0 to 6 are examined, so
	 * higher bits are ignored.
	 */
	private Set<String> getAssignedWeekDays(TransferTaskTO transferTask) {
		HashSet<String> assignedDays = new HashSet<>();
		int daysVal = transferTask.getFromDayOfWeek();
		for (int dayVal = 0; dayVal < 7; dayVal++) {
			if ((daysVal & (int) Math.pow(2, dayVal)) > 0) {
				assignedDays.add(Integer.toString(dayVal));
			}
		}
		return assignedDays;
	}

	/**
	 * Called once from init and again on every configuration change. It fills the project only
	 * while none is selected, so a project with a nonzero key already chosen is never overwritten.
	 */
	public void handlePreselectProject() {
		// preselect if all config is same & project is empty (or 0) & configDefault has
		// been assigned
		boolean allSameConfig = editTransferTaskTOs.stream().allMatch(
				taskTO -> taskTO.getConfigurationId() == editTransferTaskTOs.get(0).getConfigurationId());
		// Uses the configuration ids stored in the tasks, not the control's current value.
		// Example: tasks with ids 3 and 8 never get a preselected project.
		boolean noProjectSelected = dataProject.getValue() == null || dataProject.getValue().getKatkeyi() == 0;
		boolean configHasDefaultProject = dataConfiguration.getValue() != null && dataConfiguration.getValue().getUntKatKey() != 0;
		// The configuration's default catalog is used when it is nonzero. Otherwise the blank key
		// 0 option is set, which gives an empty project an explicit "none" value.
		if (allSameConfig && noProjectSelected) {
			if (configHasDefaultProject) {
				dataProject.setValue(new KatKeyObj(dataConfiguration.getValue().getUntKatKey()));
			} else {
				dataProject.setValue(new KatKeyObj(0));
			}
		}
	}

	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		// The fixed UI configuration item under which this editor's layout is stored.
		return TaskDefinitionViewConfigItem.SUBGROUP_TASK_DEFINITION_BRIDGE;
	}

}
