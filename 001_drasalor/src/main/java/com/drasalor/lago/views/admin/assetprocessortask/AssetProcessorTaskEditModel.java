/*
 * Backs the property editor used to create or edit one asset processor task. init builds a single
 * group with name, task type, pause interval and inactive-from and inactive-to times, then adds
 * the fields specific to the stored task type, filled from the decoded config blob. The model
 * listens to its own task type property: a change drops the type-specific fields and recreates
 * them empty for the new type. saveChanges copies the AstData and encodes the edited values into a
 * fresh codec. It then updates the task, or creates it when the task has no positive key yet.
 */
package com.drasalor.lago.views.admin.assetprocessortask;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.assetprocessortask.AssetProcessorTaskConfigCodec;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITimePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AstData;
import com.drasalor.lago.model.datasets.HfsData;
import com.drasalor.lago.model.enums.AstTaskEnum;
import com.drasalor.lago.resources.enums.AssetProcessorTaskViewResId;
import com.drasalor.lago.views.admin.AdminEditModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AssetProcessorTaskEditModel extends AdminEditModel implements IPropertyChangeListener {

    /**
     * Every property is added to, and removed from, the group with this item's id.
     */
    private static final IConfigurableUiItem ITEM = AssetProcessorTaskViewConfigItem.BRIDGE_GROUP_ASSET_PROCESSOR_TASK_BRIDGE_BASIC_FIELDS;

    /**
     * Pause interval in seconds preset for a task that is not yet stored (key 0).
     */
    private static final int DEFAULT_PAUSE_INTERVAL = 60;
	
	private final IEditAssetProcessorTaskDataProvider editDataProvider;
	
	private AstData astData;
	private IPropertyData<String> nameProperty;
	private IPopupPropertyData<Short> taskTypeProperty;
	private IPropertyData<Integer> pauseIntervalProperty;
	private ITimePropertyData inactiveFromProperty;
	private ITimePropertyData inactiveToProperty;
	/**
	 * These four type-specific properties are non-null only while the current task type uses them;
	 * removeTaskSpecificProperties resets them to null.
	 */
	private IPopupPropertyData<String> hotfolderSetProperty;
	private IPropertyData<String> scriptFolderProperty;
	private IPropertyData<String> problemFolderProperty;
	private IPropertyData<Integer> maxRuntimeProperty;

	public AssetProcessorTaskEditModel(AstData astData, IEditAssetProcessorTaskDataProvider editDataProvider, Locale locale) {
		super(locale);
		this.astData = astData;
		this.editDataProvider = editDataProvider;
	}
	
	@Override
	public void init() {
		try {
			createBasicGroup();
		} catch (ComoException e) {
			// Failures from the data provider or from decoding the config propagate unchecked.
			throw new RuntimeException(e);
		}
        createAndAttachFieldLengthValidators(Arrays.asList(AssetProcessorTaskField.values()));
	}
	
	private void createBasicGroup() throws ComoException {
		PropertiesGroup group = new BridgePropertiesGroup(
				ITEM.getId(), 
				resourceMgr.getText(ITEM.getBlockTextId()));
		addPropertiesGroup(group);
		nameProperty = createStringPropertyData(AssetProcessorTaskField.NAME);
		nameProperty.setValue(astData.getAstbezc());
		addToGroup(ITEM.getId(), nameProperty);
		nameProperty.addValidator(new MandatoryValidator<String>(locale));
		List<String> existingTaskNames = editDataProvider.getTaskNames();
		// Dropping the task's own name lets it keep that name without failing the uniqueness check
		// against the other tasks.
		existingTaskNames.remove(astData.getAstbezc());
		nameProperty.addValidator(NameUniquenessValidator.createValidator(locale, existingTaskNames));
		taskTypeProperty = createTaskTypeProperty();
		addToGroup(ITEM.getId(), taskTypeProperty);
		taskTypeProperty.setValue(Short.valueOf(astData.getAsttsks().value));
		// The listener is attached only after the initial value is set, so building the form does
		// not run propertyChanged.
		taskTypeProperty.addPropertyChangeListener(this);
		AssetProcessorTaskConfigCodec configCodec = new AssetProcessorTaskConfigCodec();
		// A blank blob is not decoded, so the codec keeps its defaults for the fields read below.
		if (!astData.getAstbloc().isBlank()) {
			configCodec.decode(astData.getAstbloc());
		}
		// common properties:
		pauseIntervalProperty = createIntegerPropertyData(AssetProcessorTaskField.PAUSE_INTERVAL);
		addToGroup(ITEM.getId(), pauseIntervalProperty);
		pauseIntervalProperty.addValidator(new MandatoryValidator<Integer>(locale));
		inactiveFromProperty = createTimePropertyData(AssetProcessorTaskField.INACTIVE_FROM);
		addToGroup(ITEM.getId(), inactiveFromProperty);
		inactiveToProperty = createTimePropertyData(AssetProcessorTaskField.INACTIVE_TO);
		addToGroup(ITEM.getId(), inactiveToProperty);
		// Key 0 marks a task not yet stored. 0:00 for both times means no inactive window, the
		// same value saveChanges treats as unset.
		if (astData.getAstkeyi() == 0) {
			// creating new entry - set default pause interval and no inactive times
			pauseIntervalProperty.setValue(DEFAULT_PAUSE_INTERVAL);
			inactiveFromProperty.setValue(new ITimePropertyData.TimeValue(0, 0));
			inactiveToProperty.setValue(new ITimePropertyData.TimeValue(0, 0));
		} else {
			// set values read from database
			pauseIntervalProperty.setValue(configCodec.getPauseSeconds());
			// Stored minutes since midnight are split into hour and minute, e.g. 1290 becomes 21
			// and 30.
			inactiveFromProperty.setValue(new ITimePropertyData.TimeValue(
							configCodec.getInactiveFrom() / 60, configCodec.getInactiveFrom() % 60));
			inactiveToProperty.setValue(new ITimePropertyData.TimeValue(
							configCodec.getInactiveTo() / 60, configCodec.getInactiveTo() % 60));
		}
		createTaskSpecificProperties(astData.getAsttsks(), configCodec);
	}
	
	/**
	 * Each present property is removed from the group, and its field is cleared so that
	 * saveChanges and later calls see it as absent.
	 */
	private void removeTaskSpecificProperties() {
		if (hotfolderSetProperty != null) {
			removeFromGroup(ITEM.getId(), hotfolderSetProperty);
			hotfolderSetProperty = null;
		}
		if (scriptFolderProperty != null) {
			removeFromGroup(ITEM.getId(), scriptFolderProperty);
			scriptFolderProperty = null;
		}
		if (problemFolderProperty != null) {
			removeFromGroup(ITEM.getId(), problemFolderProperty);
			problemFolderProperty = null;
		}
		if (maxRuntimeProperty != null) {
			removeFromGroup(ITEM.getId(), maxRuntimeProperty);
			maxRuntimeProperty = null;
		}
	}
	
	/**
	 * Only HOTFOLDER_IMPORT, SCRIPTS and ASSET_JOBS get extra fields; NONE and the other types
	 * fall to the default case and get none.
	 */
	private void createTaskSpecificProperties(AstTaskEnum taskType, AssetProcessorTaskConfigCodec codec) {
		switch (taskType) {
		case HOTFOLDER_IMPORT:
			hotfolderSetProperty = propertyFactory.createPopupPropertyData(
					AssetProcessorTaskField.HOTFOLDER_SET, String.class);
			hotfolderSetProperty.setDefaultName(resourceMgr.getText(AssetProcessorTaskViewResId.LabelHotfolderSet));
			addToGroup(ITEM.getId(), hotfolderSetProperty);
			List<HfsData> hfSets = new ArrayList<>();
			try {
				hfSets = editDataProvider.getHotfolderSets();
			} catch (ComoException ce) {
				throw new RuntimeException(ce);
			}
			List<PropertyOption<String>> options = new ArrayList<>();
			// Options are the hotfolder set names sorted by name, each name used for both parts of
			// the option.
			hfSets.stream()
			.sorted((o1, o2) -> o1.getHfsbezc().compareTo(o2.getHfsbezc()))
			.forEach(s -> options.add(new PropertyOption<>(s.getHfsbezc(), s.getHfsbezc())));
			hotfolderSetProperty.setPropertyOptions(options);
			String currentSet = codec.getHotFolderSet();
			// A stored set is preselected only if a set with that name still exists; otherwise the
			// popup value stays unset.
			if (currentSet != null) {
				if (hfSets.stream().anyMatch(s -> currentSet.equals(s.getHfsbezc()))) {
					hotfolderSetProperty.setValue(currentSet);
				}
			}
			hotfolderSetProperty.addValidator(new MandatoryValidator<String>(locale));
			break;
		case SCRIPTS:
			scriptFolderProperty = createStringPropertyData(AssetProcessorTaskField.SCRIPT_FOLDER);
			addToGroup(ITEM.getId(), scriptFolderProperty);
			scriptFolderProperty.setValue(codec.getScriptFolder());
			scriptFolderProperty.addValidator(new MandatoryValidator<String>(locale));
			problemFolderProperty = createStringPropertyData(AssetProcessorTaskField.PROBLEM_FOLDER);
			addToGroup(ITEM.getId(), problemFolderProperty);
			problemFolderProperty.setValue(codec.getProblemFolder());
			problemFolderProperty.addValidator(new MandatoryValidator<String>(locale));
			break;
		case ASSET_JOBS:
			maxRuntimeProperty = createIntegerPropertyData(AssetProcessorTaskField.MAX_RUNTIME);
			addToGroup(ITEM.getId(), maxRuntimeProperty);
			maxRuntimeProperty.setValue(codec.getMaxRuntime());
			// Built with a lower bound of 0 and null as the upper bound.
			maxRuntimeProperty.addValidator(new NumericInputValidator<Integer>(locale, 0, null));
			break;
		default:
			break; // no task specific properties
		}
	}

	@Override
	public void propertyChanged(PEPropertyChangeEvent event) {
		// Only task type changes are handled. The new fields start from an empty codec, so values
		// stored or typed for the previous type are not carried over.
		if (AssetProcessorTaskField.TASK_TYPE == event.getSourceId()) {
			short task = taskTypeProperty.getValue();
			removeTaskSpecificProperties(); 
			createTaskSpecificProperties(AstTaskEnum.getEnum(task), new AssetProcessorTaskConfigCodec());
		}
	}
	
	/**
	 * Offers every AstTaskEnum value with its localized text, keyed by the enum's short value. The
	 * attached validator marks NONE invalid, so a real type must be chosen.
	 */
	private IPopupPropertyData<Short> createTaskTypeProperty() {
		IPopupPropertyData<Short> taskTypeProp = 
				propertyFactory.createPopupPropertyData(AssetProcessorTaskField.TASK_TYPE, Short.class);
		taskTypeProp.setDefaultName(resourceMgr.getText(AssetProcessorTaskViewResId.LabelTaskType));
		List<PropertyOption<Short>> options = new ArrayList<>();
		Arrays.stream(AstTaskEnum.values()).forEach(e -> 
			options.add(new PropertyOption<>(
				resourceMgr.getText(AssetProcessorTaskDataLoader.getTaskTypeResId(e)),
				Short.valueOf(e.value))));
		taskTypeProp.setPropertyOptions(options);
		taskTypeProp.setValue(Short.valueOf(astData.getAsttsks().value));
		taskTypeProp.addValidator(data -> {
			if (AstTaskEnum.NONE.value == data.getValue().shortValue()) {
				return ValidationResult.invalid();
			}
			return ValidationResult.valid();
		});
        return taskTypeProp;
	}
	
	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		// Edits go into a clone and a fresh codec, so the encoded blob holds only the values set
		// below for the current type.
		AstData modifiedAstData = astData.clone();
		AssetProcessorTaskConfigCodec configCodec = new AssetProcessorTaskConfigCodec();
		modifiedAstData.setAstbezc(getStringValue(AssetProcessorTaskField.NAME));
		AstTaskEnum taskType = AstTaskEnum.getEnum(taskTypeProperty.getValue());
		modifiedAstData.setAsttsks(taskType);
		configCodec.setPauseSeconds(getIntValue(AssetProcessorTaskField.PAUSE_INTERVAL));
		ITimePropertyData.TimeValue tv = getTimeValue(AssetProcessorTaskField.INACTIVE_FROM);
		// A time of 0:00 is left unset in the codec; 21:30 is stored as 21 * 60 + 30 = 1290
		// minutes.
		if (tv.getHour() != 0 || tv.getMinute() != 0) {
			configCodec.setInactiveFrom(tv.getHour() * 60 + tv.getMinute());
		}
		tv = getTimeValue(AssetProcessorTaskField.INACTIVE_TO);
		if (tv.getHour() != 0 || tv.getMinute() != 0) {
			configCodec.setInactiveTo(tv.getHour() * 60 + tv.getMinute());
		}
		switch(taskType) {
		case HOTFOLDER_IMPORT:
			// The property for the selected type exists, because init or propertyChanged created
			// the fields for the type currently held by taskTypeProperty.
			configCodec.setHotfolderSet(hotfolderSetProperty.getValue());
			break;
		case SCRIPTS:
			configCodec.setScriptFolder(scriptFolderProperty.getValue());
			configCodec.setProblemFolder(problemFolderProperty.getValue());
			break;
		case ASSET_JOBS:
			configCodec.setMaxRuntime(maxRuntimeProperty.getValue().intValue());
			break;
		default:
			break; // nothing to do
		}
		modifiedAstData.setAstbloc(configCodec.encode());
		// A positive key means an existing row to update; otherwise a new task is created.
		if (modifiedAstData.getAstkeyi() > 0) {
			editDataProvider.updateAssetProcessorTask(modifiedAstData);
		} else {
			editDataProvider.createAssetProcessorServerTask(modifiedAstData);
		}
		// The returned key is read from the original astData, not from the clone passed to the
		// provider.
		return String.valueOf(astData.getAstkeyi());
	}
	
	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		return AssetProcessorTaskViewConfigItem.SUBGROUP_ASSET_PROCESSOR_TASK_BRIDGE;
	}

}
