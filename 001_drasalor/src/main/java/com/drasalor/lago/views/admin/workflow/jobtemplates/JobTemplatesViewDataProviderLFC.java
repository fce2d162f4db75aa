/*
 * Supplies the job templates view with everything it needs for one status: the table's data
 * loader, a master-data wrapper around it, an editor data provider, name lookup and deletion. Name
 * lookup searches the workplan model held by the master data accessor, while deletion opens a
 * database cursor and goes through AdminWorkflowWeb under the given user's name. ComoException
 * failures from these paths are rethrown as WorkflowAdminException.
 */
package com.drasalor.lago.views.admin.workflow.jobtemplates;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.workflowadmin.AdminWorkflowWeb;
import com.drasalor.lago.lfc.workplan.model.WfJobTemplate;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

public class JobTemplatesViewDataProviderLFC implements IJobTemplatesViewDataProvider {

    private final CMCursorFactory cursorFactory;
    private final Locale locale;
    private final StaKeyObj status;
    private final IMasterDataAccessor masterDataAccessor;
    private final RightsChecker rightsChecker;
    private final BnuKeyObj user;

    /**
     * Every argument except user is checked for null; user is first dereferenced in
     * deleteJobTemplate, so a null user only fails there, with a NullPointerException.
     */
    public JobTemplatesViewDataProviderLFC(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor,
            RightsChecker rightsChecker, Locale locale, StaKeyObj status, BnuKeyObj user) {
        if (locale == null) {
            throw new IllegalArgumentException("Locale may not be NULL");
        }
        if (cursorFactory == null) {
            throw new IllegalArgumentException("cursorFactory may not be NULL");
        }
        if (masterDataAccessor == null) {
            throw new IllegalArgumentException("masterDataAccessor may not be NULL");
        }
        if (status == null) {
            throw new IllegalArgumentException("status may not be NULL");
        }
        if (rightsChecker == null) {
            throw new IllegalArgumentException("rightsChecker may not be NULL");
        }
        this.status = status;
        this.locale = locale;
        this.cursorFactory = cursorFactory;
        this.masterDataAccessor = masterDataAccessor;
        this.user = user;
        this.rightsChecker = rightsChecker;
    }

    @Override
    public IDataLoader<StructuredDataTO> createDataLoader() {
        // A new loader is created on each call, bound to this provider's status and locale.
        return new JobTemplatesDataLoader(status, masterDataAccessor, cursorFactory, locale);
    }

    @Override
    public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader) {
        // A new factory is built on each call to wrap the given loader into the loader that backs
        // the master table.
        return new StructuredDataLoaderFactory(null, false)
                .createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);
    }

    @Override
    public IJobTemplateEditorDataProvider getEditJobTemplateDataProvider() {
        // Each call returns a new editor provider sharing this provider's cursor factory,
        // accessor, rights checker, locale, status and user.
        return new JobTemplateEditorDataProvider(cursorFactory, masterDataAccessor, rightsChecker, locale, status,
                user);
    }

    @Override
    public String getJobTemplateName(AufKeyObj jobTemplate) {
        try {
            // Scans every job of the status and keeps the first whose key equals the argument;
            // when none matches, WorkflowAdminException is thrown with the key in its message.
            WfJobTemplate template = masterDataAccessor.getWorkplanModel().getStatus(status)
                    .getAllJobs().stream()
                    .filter(wfJob -> wfJob.getKey().equals(jobTemplate)).findFirst()
                    .orElseThrow(() -> new WorkflowAdminException("Job template not found " + jobTemplate));
            // The name shown in the delete question comes from the job data the template builds.
            return template.createJobData().getAufbezc();
        } catch (ComoException e) {
            throw new WorkflowAdminException(e);
        }
    }

    @Override
    public void deleteJobTemplate(AufKeyObj jobTemplate) throws ComoException {
        try {
            // Try-with-resources closes the cursor once the deletion ends, whether it succeeds or
            // fails.
            try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                AdminWorkflowWeb adminWorkflowWeb = new AdminWorkflowWeb(sqlAccess, locale, rightsChecker,
                        user.getBnunamc());
                // The delete call takes an array, so one template is deleted by passing a
                // single-element array.
                adminWorkflowWeb.deleteTemplatejob(new AufKeyObj[] { jobTemplate });
            }
        } catch (ComoException e) {
            // Cursor and deletion failures reach callers as WorkflowAdminException.
            throw new WorkflowAdminException(e);
        }
    }
}
