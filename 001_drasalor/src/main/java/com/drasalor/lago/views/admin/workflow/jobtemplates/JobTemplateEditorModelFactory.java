/*
 * Builds editor models in two modes. Editing requires a key, loads the template through the data
 * provider and wraps it in EditJobTemplateModel. Creation starts a new transfer object bound to
 * the given status and wraps it in CreateJobTemplateModel.
 */
package com.drasalor.lago.views.admin.workflow.jobtemplates;

import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.webservices.common.transfers.objects.admin.AdminTemplateJobTO;

import java.util.Locale;

public class JobTemplateEditorModelFactory {

	public static IJobTemplateEditorModel forJobTemplateEditing(AufKeyObj jobTemplateKey, IJobTemplateEditorDataProvider dataProvider, Locale locale) {
		// The null check runs before the data provider is asked to load anything.
		if (jobTemplateKey == null) {
			throw new IllegalArgumentException("The parameter jobTemplateKey may not be NULL");
		}
		AdminTemplateJobTO jobTemplate = dataProvider.loadJobTemplate(jobTemplateKey);
		return new EditJobTemplateModel(jobTemplate, dataProvider, locale);
	}

	public static IJobTemplateEditorModel forJobTemplateCreation(StaKeyObj status, IJobTemplateEditorDataProvider dataProvider, Locale locale) {
		AdminTemplateJobTO jobTemplate = new AdminTemplateJobTO();
		jobTemplate.statuskey = status.getStakeys();
		// Each recipient list starts as an empty array, so the new template has zero recipients of
		// every kind. Fields not set here keep the defaults of AdminTemplateJobTO.
		jobTemplate.recipientsUsers = new String[0];
		jobTemplate.recipientsGroups = new int[0];
		jobTemplate.recipientsRoles = new int[0];
		jobTemplate.recipientsUserInFields = new String[0];
		jobTemplate.recipientsGroupInFields = new String[0];
		return new CreateJobTemplateModel(jobTemplate, dataProvider, locale);
	}
}
