/*
 * Edits an auto job setting that has only the shared fields from the base model, so it adds no
 * custom properties and initializes none. saveChanges builds a simple setting from the edited
 * name, inactive flag, automate and priority values. It keeps the original record's key and job
 * type, then creates or updates the setting and saves its assignments under the resulting key.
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

/**
 * Data model for the standard job settings edit panel.
 */
class StandardJobSettingsModel extends AutoJobSettingsEditorModelFactory.CommonAutoJobSettingModel {
    StandardJobSettingsModel(Locale locale, IEditAutoJobSettingsDataProvider dataProvider, JseData jseData, KtyKeyObj catalogType) {
        super(locale, dataProvider, jseData, catalogType, false);
    }

    @Override
    void addCustomProperties() {
        // no custom properties
    }

    @Override
    void initCustomProperties() {
        // nothing to do
    }

    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answerOption) throws ComoException {
        // The key and job type come from the record being edited and cannot change here. Only the
        // four shown fields take the edited values.
        JseData settingsData = AutoJobSettingsDataFactory.createSimpleSetting(jseData.getJsekeyi(), AutoJobTypeEnum.getEnum(jseData.getJsetyps()), nameData.getValue(),
                inacData.getValue(), automateData.getValue(), priorityData.getValue());
        // New mode decides between create and update here, whereas the refresh-layout model checks
        // whether the key is positive.
        if (isNewMode()) {
            settingsData = dataProvider.createSetting(settingsData);
        }
        else {
            dataProvider.updateSetting(settingsData);
        }
        // Uses the key returned by createSetting, so a new setting's assignments point to the
        // stored record.
        super.saveAssignments(settingsData.createKeyObj());
        return settingsData.getJsekeyi();
    }
}
