/*
 * Backs the settings editor for an image-document export job that has no job-specific properties,
 * so both property hooks are left empty. saveChanges stores only the common fields tagged with the
 * export-image-document job type. It updates the setting when the key is positive and otherwise
 * creates it, then saves assignments and returns the key.
 */
package com.drasalor.lago.lfc.interaction.autojobsettings;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.automatjobsettings.AutoJobSettingsDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;

import java.util.Locale;

class ExportImageDocumentJobSettingsModel extends AutoJobSettingsEditorModelFactory.CommonAutoJobSettingModel {

	ExportImageDocumentJobSettingsModel(final Locale locale, final IEditAutoJobSettingsDataProvider dataProvider,
			final JseData jseData, final KtyKeyObj catalogType) {
		super(locale, dataProvider, jseData, catalogType, false);
	}

	@Override
	void addCustomProperties() {
	}

	@Override
	void initCustomProperties() {
	}


	@Override
	public Object saveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer)
			throws ComoException {

		JseData settingsData = AutoJobSettingsDataFactory.createBasicData(jseData.getJsekeyi(), nameData.getValue(), inacData.getValue(),
				automateData.getValue(), priorityData.getValue());

		settingsData.setJsetyps(AutoJobTypeEnum.AUTOJOB_EXPORT_IMAGE_DOCUMENT.value);
		// createSetting's result replaces settingsData, so the assignments and the returned value
		// use the key of the newly created record.
		if (settingsData.getJsekeyi() > 0) {
			dataProvider.updateSetting(settingsData);
		} else {
			settingsData = dataProvider.createSetting(settingsData);
		}

		super.saveAssignments(settingsData.createKeyObj());

		return settingsData.getJsekeyi();
	}

}
