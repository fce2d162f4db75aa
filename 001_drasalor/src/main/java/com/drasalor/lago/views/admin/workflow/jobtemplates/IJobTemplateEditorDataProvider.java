/*
 * Data access for the job template editor. It offers the lists the recipient fields choose from,
 * the successor statuses of a status, and loading, updating and creating one template.
 */
package com.drasalor.lago.views.admin.workflow.jobtemplates;

import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.webservices.common.transfers.objects.admin.AdminTemplateJobTO;

import java.util.List;

/**
 * Data provider for the job template edit model.
 */
public interface IJobTemplateEditorDataProvider {

    List<BnuKeyObj> getAllUsers();

    List<AgrData> getAllWorkgroups();

    List<RolData> getAllRoles();

    /**
     * Returns the statuses that may follow the given status.
     */
    List<StaData> getSuccessorStatuses(StaKeyObj forStatus);

    void updateJobTemplate(AdminTemplateJobTO jobTemplate);

    AdminTemplateJobTO loadJobTemplate(AufKeyObj jobTemplateKey);

    /**
     * Returns the key of the created template, which CreateJobTemplateModel returns from doSave.
     */
    AufKeyObj createJobTemplate(AdminTemplateJobTO jobTemplate);
}
