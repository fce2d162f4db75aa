/*
 * Model for a new job template. It sets default property values, then on save writes the values
 * into the transfer object and creates it through the data provider, which returns the new key.
 */
package com.drasalor.lago.views.admin.workflow.jobtemplates;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.enums.JobConditionEnum;
import com.drasalor.webservices.common.transfers.objects.admin.AdminTemplateJobTO;

import java.util.Locale;

/**
 * This class serves as a model for creating a new job template.
 */
class CreateJobTemplateModel extends CommonJobTemplateModel implements IJobTemplateEditorModel {
    
    protected CreateJobTemplateModel(AdminTemplateJobTO jobTemplate, IJobTemplateEditorDataProvider dataProvider,
            Locale locale) {
        super(jobTemplate, dataProvider, locale);
    }

    @Override
    protected void initializePropertyDatas() {
        // Defaults for a new template: duration 20 and no condition.
        duration.setValue(20);
        condition.setValue(JobConditionEnum.NONE);
    }

    @Override
    public AufKeyObj doSave() throws ComoException {
        // Property values have to be copied into jobTemplate first, or the data provider would
        // receive the unedited object.
        writePropertyValuesTo(jobTemplate);
        return dataProvider.createJobTemplate(jobTemplate);
    }
}
