/*
 * Backs the settings editor for a collect-for-output automatic job, mapping editor properties to
 * and from the fields and bit flags of a JseData record. The constructor builds each property with
 * its label. addCustomProperties places them all in the general group, and initCustomProperties
 * fills them from the stored jseData. saveChanges does the reverse: it rebuilds a JseData, packing
 * the checkboxes back into two flag integers and the export mode into a code, then creates or
 * updates the setting and saves its assignments. The jself2i and jself3i integers hold several
 * options at once, so each side must use the same bit values.
 */
package com.drasalor.lago.lfc.interaction.autojobsettings;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.automatjobsettings.AutoJobSettingsDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.AutoJobSettingsAssetsExportMode;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.resources.enums.AutoJobsResId;
import com.drasalor.lago.resources.enums.AutomatJobSettingListResId;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class CollectForOutputSettingsModel extends AutoJobSettingsEditorModelFactory.CommonAutoJobSettingModel {

	private static final String ALL_FILES_INTO_ONE_FOLDER = "AllFilesIntoOneFolder";
	private static final String ALL_PROJECTS_INTO_ONE_FOLDER = "AllProjectsIntoOneFolder";

	private static final String PROP_ID_PATH = "pathData";
	private static final String PROP_ID_ASSET_EXPORT_MODE = "assetExportMode";

	private static final String PROP_ID_USE_FOLIO_FOR_NAME = "useFolioForNameData";
	private static final String PROP_ID_USE_EXPORT_ASSIGNED_ASSET = "exportAssignedAssetsData";
	private static final String PROP_ID_USE_EXPORT_CONTENT_VARIANTS = "exportContentVariantsData";
	private static final String PROP_ID_EXPORT_ON_BROKEN_ASSETS = "exportOnBrokenAssetsData";
	private static final String PROP_ID_USE_KEEP_ASSET_LINKS = "keepAssetLinksData";

	private static final String PROP_ID_TOBENOTUSED_ASSETS = "toBeNotUsedAssets";

	/**
	 * Can use propertyDataFactory in a field initializer because Java runs initializers only after
	 * the super constructor has returned.
	 */
	private final ITypedPropertyData<Boolean> allFilesIntoOneFolder = propertyDataFactory
			.createBooleanData(DefaultPropertyId.valueOf(ALL_FILES_INTO_ONE_FOLDER));
	private final ITypedPropertyData<Boolean> allProjectsIntoOneFolder;
	private final ITypedPropertyData<String> pathData;
	private final IPopupPropertyData<AutoJobSettingsAssetsExportMode> assetExportMode;

	private final ITypedPropertyData<Boolean> useFolioForNameData;
	private final ITypedPropertyData<Boolean> exportAssignedAssetsData;
	private final ITypedPropertyData<Boolean> exportContentVariantsData;
	private final ITypedPropertyData<Boolean> keepAssetLinksData;
	private final ITypedPropertyData<Boolean> exportOnBrokenAssetsData;
	private final IListPropertyData<Integer> removeAssetData;

	CollectForOutputSettingsModel(final Locale locale, final IEditAutoJobSettingsDataProvider dataProvider,
			final JseData jseData, final KtyKeyObj catalogType) {
		super(locale, dataProvider, jseData, catalogType, true);
		allFilesIntoOneFolder.setDefaultName(resourceMgr.getText(AutoJobsResId.ID_allFilesIntoOneFolder));
		// Unlike allFilesIntoOneFolder, this property and the ones below are created in the
		// constructor body, after the superclass fields are set.
		allProjectsIntoOneFolder = propertyDataFactory
				.createBooleanData(DefaultPropertyId.valueOf(ALL_PROJECTS_INTO_ONE_FOLDER));
		allProjectsIntoOneFolder.setDefaultName(resourceMgr.getText(AutoJobsResId.ID_allProjectsIntoOneFolder));
		pathData = propertyDataFactory.createTextData(DefaultPropertyId.valueOf(PROP_ID_PATH));
		pathData.setDefaultName(resourceMgr.getText(AutomatJobSettingListResId.Path));
		assetExportMode = propertyDataFactory.createPopupPropertyData(
				DefaultPropertyId.valueOf(PROP_ID_ASSET_EXPORT_MODE), AutoJobSettingsAssetsExportMode.class);
		assetExportMode.setDefaultName(resourceMgr.getText(AutomatJobSettingListResId.AssetExportMode));

		useFolioForNameData = propertyDataFactory.createBooleanData(DefaultPropertyId.valueOf(PROP_ID_USE_FOLIO_FOR_NAME));
		useFolioForNameData.setDefaultName(resourceMgr.getText(AutomatJobSettingListResId.JSELF2I_USE_FOLIO_FOR_FILE_NAME));

		exportAssignedAssetsData = propertyDataFactory.createBooleanData(DefaultPropertyId.valueOf(PROP_ID_USE_EXPORT_ASSIGNED_ASSET));
		exportAssignedAssetsData.setDefaultName(resourceMgr.getText(AutomatJobSettingListResId.JSELF2I_EXPORT_ASSIGNED_ASSETS));

		exportContentVariantsData = propertyDataFactory.createBooleanData(DefaultPropertyId.valueOf(PROP_ID_USE_EXPORT_CONTENT_VARIANTS));
		exportContentVariantsData.setDefaultName(resourceMgr.getText(AutomatJobSettingListResId.JSELF2I_ALSO_EXPORT_CONTENT_VARIANTS));

		keepAssetLinksData = propertyDataFactory.createBooleanData(DefaultPropertyId.valueOf(PROP_ID_USE_KEEP_ASSET_LINKS));
		keepAssetLinksData.setDefaultName(resourceMgr.getText(AutomatJobSettingListResId.JSELF2I_KEEP_ASSET_LINKS));

		exportOnBrokenAssetsData = propertyDataFactory.createBooleanData(DefaultPropertyId.valueOf(PROP_ID_EXPORT_ON_BROKEN_ASSETS));
		exportOnBrokenAssetsData.setDefaultName(resourceMgr.getText(AutomatJobSettingListResId.ExportOnBrokenAssets));

		removeAssetData = propertyDataFactory.createListPropertyData(DefaultPropertyId.valueOf(PROP_ID_TOBENOTUSED_ASSETS));
		removeAssetData.setDefaultName(resourceMgr.getText(AutomatJobSettingListResId.ToBeNotExportedAssets));
		// One option is added for each enum constant, labelled by the resource id of the same
		// name. valueOf throws IllegalArgumentException if a constant has no matching resource id,
		// so new export modes need a matching text entry.
		final List<PropertyOption<AutoJobSettingsAssetsExportMode>> assetExportModeOptions = new ArrayList<>();
		for (final AutoJobSettingsAssetsExportMode exportMode : AutoJobSettingsAssetsExportMode.values()) {
			assetExportModeOptions
					.add(new PropertyOption<>(resourceMgr.getText(AutomatJobSettingListResId.valueOf(exportMode.name())),
							exportMode));
		}
		assetExportMode.setPropertyOptions(assetExportModeOptions);
	}

	@Override
	void addCustomProperties() {
		// The channel property is optional in the base model and is grouped only when present;
		// every other property always joins the general group.
		assignedChannelsData
				.ifPresent(assignedChannels -> addToGroup("ID_GENERAL_FIELDS_GROUP", assignedChannels));
		addToGroup("ID_GENERAL_FIELDS_GROUP", allFilesIntoOneFolder);
		addToGroup("ID_GENERAL_FIELDS_GROUP", allProjectsIntoOneFolder);
		addToGroup("ID_GENERAL_FIELDS_GROUP", pathData);
		addToGroup("ID_GENERAL_FIELDS_GROUP", assetExportMode);
		addToGroup("ID_GENERAL_FIELDS_GROUP", useFolioForNameData);
		addToGroup("ID_GENERAL_FIELDS_GROUP", exportAssignedAssetsData);
		addToGroup("ID_GENERAL_FIELDS_GROUP", exportContentVariantsData);
		addToGroup("ID_GENERAL_FIELDS_GROUP", keepAssetLinksData);
		addToGroup("ID_GENERAL_FIELDS_GROUP", exportOnBrokenAssetsData);
		addToGroup("ID_GENERAL_FIELDS_GROUP", removeAssetData);
	}

	@Override
	void initCustomProperties() {
		// Bit 2 of jself3i is the all-projects flag and bit 1 the all-files flag; readJself3i
		// writes them back with the same values.
		allProjectsIntoOneFolder.setValue(FlagTools.isFlag(jseData.getJself3i(), 2));
		allFilesIntoOneFolder.setValue(FlagTools.isFlag(jseData.getJself3i(), 1));
		pathData.setValue(jseData.getJsetf2c());
		// The stored integer is turned into an enum constant here, and saveChanges stores the
		// constant's value back into jself1i.
		assetExportMode.setValue(AutoJobSettingsAssetsExportMode.getEnum(jseData.getJself1i()));

		// jself2i packs five checkboxes as the bits 1, 2, 4, 8 and 128; readJself2i must use the
		// same bits. For example, 130 (128 + 2) checks only exportAssignedAssets and
		// exportOnBrokenAssets.
		useFolioForNameData.setValue(FlagTools.isFlag(jseData.getJself2i(), 1));
		exportAssignedAssetsData.setValue(FlagTools.isFlag(jseData.getJself2i(), 2));
		exportContentVariantsData.setValue(FlagTools.isFlag(jseData.getJself2i(), 4));
		keepAssetLinksData.setValue(FlagTools.isFlag(jseData.getJself2i(), 8));
		exportOnBrokenAssetsData.setValue(FlagTools.isFlag(jseData.getJself2i(), 128));

		// The options are set before the value so the selected entries can match the offered ones.
		removeAssetData.setPropertyOptions(getRemoveAssetsOptions());
		removeAssetData.setValue(getRemoveAssetsValue(jseData));

		assignedChannelsData.ifPresent(assignedChannels -> assignedChannels.setPropertyOptions(getAssignedChannelsOptions()));
	}

	/**
	 * Sets or clears a single bit to match a checkbox and leaves all other bits unchanged. A null
	 * value counts as unchecked. For example, flags 5 and flag 4 give 1 when the box is unchecked,
	 * and stay 5 when it is checked.
	 */
	private int readFlag(final ITypedPropertyData<Boolean> propertyData, int flags, final int flag) {
		if (propertyData.getValue() != null && propertyData.getValue().booleanValue()) {
			flags = FlagTools.setFlag(flags, flag);
		} else {
			flags = FlagTools.removeFlag(flags, flag);
		}
		return flags;
	}

	/**
	 * Starts from the stored jseData value rather than zero, so any bits this editor does not
	 * handle keep their saved state.
	 */
	private int readJself2i() {
		int jself2i = jseData.getJself2i();
		jself2i = readFlag(useFolioForNameData, jself2i, 1);
		jself2i = readFlag(exportAssignedAssetsData, jself2i, 2);
		jself2i = readFlag(exportContentVariantsData, jself2i, 4);
		jself2i = readFlag(keepAssetLinksData, jself2i, 8);
		jself2i = readFlag(exportOnBrokenAssetsData, jself2i, 128);

		// Bits 16, 32 and 64 are cleared before the list's selected integers are set as flags.
		// Without this, an entry the user deselected would stay set from the stored value.
		jself2i = FlagTools.removeFlag(jself2i, 16);
		jself2i = FlagTools.removeFlag(jself2i, 32);
		jself2i = FlagTools.removeFlag(jself2i, 64);
		for (final Integer flag : removeAssetData.getValue()) {
			jself2i = FlagTools.setFlag(jself2i, flag);
		}
		return jself2i;
	}

	private int readJself3i() {
		int jself3i = jseData.getJself3i();
		jself3i = readFlag(allProjectsIntoOneFolder, jself3i, 2);
		jself3i = readFlag(allFilesIntoOneFolder, jself3i, 1);
		return jself3i;
	}

	/**
	 * Collects the edited values into a fresh JseData, marks it with the collect-for-output job
	 * type and persists it. It returns the record's key, which is a newly assigned key when the
	 * setting was created.
	 */
	@Override
	public Object saveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer)
			throws ComoException {
		JseData settingsData = AutoJobSettingsDataFactory.createBasicData(jseData.getJsekeyi(), nameData.getValue(),
				automateData.getValue(), priorityData.getValue());
		settingsData.setJsetyps(AutoJobTypeEnum.AUTOJOB_COLLECT_FOR_OUTPUT.value);
		settingsData.setJsetf2c(pathData.getValue());
		// Turns the selected enum constant back into its stored code; this is the reverse of
		// getEnum in initCustomProperties.
		settingsData.setJself1i(assetExportMode.getValue().value);
		settingsData.setJseinac(inacData.getValue());

		saveChannelAssignment(settingsData);

		// The flags are packed last, from the current property values merged over the stored
		// jseData flags.
		settingsData.setJself2i(readJself2i());
		settingsData.setJself3i(readJself3i());
		// A positive key means the setting already exists and is updated in place. Otherwise the
		// record returned by createSetting replaces settingsData, so the key object passed to
		// saveAssignments and the returned key come from the created record.
		if (settingsData.getJsekeyi() > 0) {
			dataProvider.updateSetting(settingsData);
		} else {
			settingsData = dataProvider.createSetting(settingsData);
		}
		super.saveAssignments(settingsData.createKeyObj());

		return settingsData.getJsekeyi();
	}

}
