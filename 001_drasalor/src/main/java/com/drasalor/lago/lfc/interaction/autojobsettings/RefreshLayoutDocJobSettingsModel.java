/*
 * Edits the settings of a refresh-layout auto job: the shared fields from the base model plus one
 * flag for advancing the document status on completion. The constructor turns the given JseData
 * into an AutoJobRefreshLayoutSettingsTO through AutoJobSettingsConverter. initCustomProperties
 * loads the flag into the editor. saveChanges copies every edited value back into the transfer
 * object, converts it to a dataset, then creates or updates it through the data provider and saves
 * the assignments.
 */
package com.drasalor.lago.lfc.interaction.autojobsettings;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.AutoJobsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.transfers.objects.AutoJobRefreshLayoutSettingsTO;

import java.util.Locale;

/**
 * Data model for the refresh doc job settings edit panel.
 */
class RefreshLayoutDocJobSettingsModel extends AutoJobSettingsEditorModelFactory.CommonAutoJobSettingModel {
    /**
     * Property ids for this job type. Each constant carries the resource id of its display label,
     * and its enum name serves as the editor id string.
     */
    enum RefreshLayoutJobSettingsPropertyId implements IPropertyId {
        ADVANCE_STATUS_ON_COMPLETION(
                AutoJobsResId.ID_advanceDocStatus);

        private final BlockTextId textId;

        private RefreshLayoutJobSettingsPropertyId(BlockTextId textId) {
            this.textId = textId;
        }

        public BlockTextId getTextId() {
            return textId;
        }

        @Override
        public String getPropertyId() {
            return name();
        }
    }

    /**
     * Created in a field initializer, so it uses the propertyDataFactory that the superclass
     * constructor has already set.
     */
    private final ITypedPropertyData<Boolean> advanceStatusOnCompletion = propertyDataFactory.createBooleanData(RefreshLayoutJobSettingsPropertyId.ADVANCE_STATUS_ON_COMPLETION);

    private final AutoJobRefreshLayoutSettingsTO jobSetting;

    RefreshLayoutDocJobSettingsModel(Locale locale, IEditAutoJobSettingsDataProvider dataProvider, JseData jseData, KtyKeyObj catalogType) {
        super(locale, dataProvider, jseData, catalogType, false);
        final AutoJobSettingsConverter converter = new AutoJobSettingsConverter(locale);
        // The cast requires the converter to return a refresh-layout settings object for this
        // record; any other type throws ClassCastException.
        jobSetting = (AutoJobRefreshLayoutSettingsTO) converter.convertToSettingObject(jseData);
    }

    @Override
    void addCustomProperties() {
        addProperty(advanceStatusOnCompletion);
    }

    private void addProperty(IPropertyData<?> propertyData) {
        // The cast holds only for properties created with a RefreshLayoutJobSettingsPropertyId, as
        // advanceStatusOnCompletion is.
        final RefreshLayoutJobSettingsPropertyId id = (RefreshLayoutJobSettingsPropertyId) propertyData.getId();
        propertyData.setDefaultName(resourceMgr.getText(id.getTextId()));
        addToGroup("ID_GENERAL_FIELDS_GROUP", propertyData); //$NON-NLS-1$
    }

    @Override
    void initCustomProperties() {
        final boolean newMode = isNewMode();
        // A new setting starts with the flag off; an existing one takes it from the converted
        // transfer object.
        advanceStatusOnCompletion.setValue(newMode ? false : jobSetting.getSetDocStatus());
    }

    private void writePropertyDataValuesToJobSetting() {
        jobSetting.setAutomateName(automateData.getValue());
        jobSetting.setName(nameData.getValue());
        jobSetting.setInac(inacData.getValue());
        // Stores the numeric value of the priority choice, not the choice object.
        jobSetting.setPriority(priorityData.getValue().value);
        jobSetting.setSetDocStatus(advanceStatusOnCompletion.getValue());
    }

    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answerOption) throws ComoException {
        writePropertyDataValuesToJobSetting();
        final AutoJobSettingsConverter converter = new AutoJobSettingsConverter(locale);
        JseData settingData = converter.convertToDataSet(jobSetting);
        // A positive key means the record already exists. A key of 0 takes the create branch, and
        // the returned dataset carries the assigned key.
        if (settingData.getJsekeyi() > 0) {
            dataProvider.updateSetting(settingData);
        }
        else {
            settingData = dataProvider.createSetting(settingData);
        }
        // Assignments are saved against the key after create or update, so a new setting's
        // assignments use its new key.
        super.saveAssignments(settingData.createKeyObj());
        return settingData.getJsekeyi();
    }
}
