/*
 * Builds the property editor model for creating or editing one timeplan. It has a basic group with
 * the mandatory name field and a statuses group with one integer duration field for each status.
 * The constructor builds both groups before returning and wraps ComoException in RuntimeException.
 * saveChanges copies the held ZplData, applies the edited name and durations, and then either
 * updates or creates the timeplan depending on whether the key is positive. It returns that key as
 * a string.
 */
package com.drasalor.lago.views.admin.workflow.timeplan;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.timeplan.TimeplanHandler;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.resources.enums.TimeplansViewResId;
import com.drasalor.lago.views.admin.AdminEditModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TimeplansEditModel extends AdminEditModel {

	private final IEditTimeplansDataProvider editDataProvider;
	/**
	 * After a successful create this is replaced by the saved copy, so the key that saveChanges
	 * returns comes from that copy.
	 */
	private ZplData timeplanData;
	private RightsChecker rightsChecker;
	public static final ConfigurableUiItem MODEL_ID =
			ConfigurableUiItem.SUBGROUP_TIMEPLANS_BRIDGE;

	private IPropertyData<String> name;
	/**
	 * Filled in createStatusesGroup in the order the durations arrive; saveChanges reads these
	 * fields back to build the duration map.
	 */
	private List<ITypedPropertyData<Integer>> statuses;

	public TimeplansEditModel(ZplData timeplanData,
			IEditTimeplansDataProvider editDataProvider, RightsChecker rightsChecker,
			Locale locale) {
		super(locale);
		this.timeplanData = timeplanData;
		this.editDataProvider = editDataProvider;
		this.rightsChecker = rightsChecker;
		statuses = new ArrayList<ITypedPropertyData<Integer>>();
		try {
			createBasicGroup();
			createStatusesGroup();
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
		createAndAttachFieldLengthValidators(Arrays.asList(TimeplansField.NAME));
	}

	private void createBasicGroup() {

		ConfigurableUiItem configUiItem =
				ConfigurableUiItem.BRIDGE_GROUP_TIMEPLANS_BRIDGE_BASIC_FIELDS;

		BridgePropertiesGroup group = new BridgePropertiesGroup(configUiItem.getId(),
				resourceMgr.getText(configUiItem.getBlockTextId()));
		addPropertiesGroup(group);
		name = createStringPropertyData(TimeplansField.NAME);
		name.setValue(timeplanData.getZplbezc());
		name.addValidator(new MandatoryValidator<String>(locale));
		addToGroup(configUiItem.getId(), name);
	}

	private void createStatusesGroup() throws ComoException {
		ConfigurableUiItem configUiItem = ConfigurableUiItem.BRIDGE_GROUP_TIMEPLANS_BRIDGE_STATUSES;

		BridgePropertiesGroup group =
				new BridgePropertiesGroup(configUiItem.getId(),
						resourceMgr.getText(configUiItem.getBlockTextId()));
		addPropertiesGroup(group);

		List<TimeplanHandler.Duration> durations;

		// new timeplans get the durations of the workplan's statuses
		if (timeplanData.getZplkeyi() > 0) {
			durations = editDataProvider.getDurations(timeplanData.createKeyObj());
		} else {
			durations = editDataProvider
					.getDurations(new AbpKeyObj(timeplanData.getZplabpkeyi()));
		}

		for (TimeplanHandler.Duration duration : durations) {
			// The field id encodes the status key, which is how saveChanges recovers the status
			// through TimeplansField.getStatusKey.
			TimeplansField id = TimeplansField.createInstance(duration.getStatusKey());
			ITypedPropertyData<Integer> field = propertyFactory.createIntegerData(id);
			field.setValue(duration.getDuration());
			field.setDefaultName(duration.getStatusName());
			field.setFlagColor(duration.getStatusColor());
			// Durations are limited to 0 through 32767, the largest signed 16-bit value.
			final int maxShort = 32767;
			field.addValidator(new NumericInputValidator<Integer>(locale, 0, maxShort));
			statuses.add(field);
			addToGroup(configUiItem.getId(), field);
		}
	}

	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
			throws ComoException {

		// Edits go into a clone, so the held record stays untouched if the update or create
		// throws.
		ZplData modifiedZplData = this.timeplanData.clone();
		HashMap<StaKeyObj, Integer> durationsMap = new HashMap<>();

		modifiedZplData.setZplbezc(this.getStringValue(TimeplansField.NAME));

		for (ITypedPropertyData<Integer> statusDuration : statuses) {
			StaKeyObj id = TimeplansField.getStatusKey(statusDuration.getId().getPropertyId());
			// Keyed by status, so if two fields map to the same status, the later field's value
			// wins.
			durationsMap.put(id, statusDuration.getValue());
		}

		try {
			// Uses the same positive-key rule as createStatusesGroup to choose between updating
			// and creating.
			if (modifiedZplData.getZplkeyi() > 0) {
				editDataProvider.updateTimeplan(modifiedZplData, durationsMap, rightsChecker,
						locale);
			} else {
				editDataProvider.createTimeplan(modifiedZplData, durationsMap, rightsChecker,
						locale);
				// Only the create path swaps in the clone; after an update the held record is kept
				// as it was.
				timeplanData = modifiedZplData;
			}
		} catch (ComoException e) {
			// A uniqueness violation is rethrown as a ComoException carrying the localized
			// name-in-use text, with the original kept as its cause; every other failure becomes
			// an unchecked RuntimeException.
			if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
				throw new ComoException(resourceMgr.getText(TimeplansViewResId.NameInUse),
						ErrorType.DATABASE_UNIQUENESS_VIOLATION, e);
			} else {
				throw new RuntimeException(e);
			}
		}

		return String.valueOf(timeplanData.getZplkeyi());
	}

	@Override
	public ConfigurableUiItem getModelConfigurationId() {
		return MODEL_ID;
	}


}
