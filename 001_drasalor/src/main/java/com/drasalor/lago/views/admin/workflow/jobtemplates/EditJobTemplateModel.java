/*
 * Model for an existing job template. It sets no defaults, and on save writes the property values
 * into the transfer object and updates it.
 */
package com.drasalor.lago.views.admin.workflow.jobtemplates;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.webservices.common.transfers.objects.admin.AdminTemplateJobTO;

import java.util.Locale;

/**
 * This class serves as a model for editing an existing job template, i.e. modifying its properties.
 */
class EditJobTemplateModel extends CommonJobTemplateModel implements IJobTemplateEditorModel {

    protected EditJobTemplateModel(AdminTemplateJobTO jobTemplate, IJobTemplateEditorDataProvider dataProvider, Locale locale) {
        super(jobTemplate, dataProvider, locale);
    }

    /**
     * Empty because an existing template keeps its own values, and no defaults are applied.
     */
    @Override
    protected void initializePropertyDatas() {
    }

    @Override
    public AufKeyObj doSave() throws ComoException {
        writePropertyValuesTo(jobTemplate);
        dataProvider.updateJobTemplate(jobTemplate);
        // updateJobTemplate returns nothing, so the key is rebuilt from the template's own key
        // field.
        return new AufKeyObj(jobTemplate.key);
    }
}
