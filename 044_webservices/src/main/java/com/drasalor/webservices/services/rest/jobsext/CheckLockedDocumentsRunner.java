/*
 * Checks whether the documents of a list of jobs are locked, for the user of a session, and
 * answers the text that JobSetToDone.checkLockedDocuments returns. The key list is set when the
 * runner is built and is read only in execute. Each execute opens its own database cursor and
 * builds a new JobSetToDone from that cursor and from the session's master accessor, so neither
 * outlives the call.
 */
package com.drasalor.webservices.services.rest.jobsext;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.job.impl.settodone.JobSetToDone;

import java.util.List;

/**
 * Runner to call the function {@link JobSetToDone#checkLockedDocuments(AufKeyObj[])}
 */
class CheckLockedDocumentsRunner extends StatefulMethodRunner<String> {

    /**
     * The list is stored as given, not copied; it becomes an array only when execute runs, so
     * changes made to it before then are seen.
     */
    CheckLockedDocumentsRunner(final List<AufKeyObj> aufKeyList) {
        this.aufKeyList = aufKeyList;
    }

    /** the aufKeyList of jobs to check */
    private final List<AufKeyObj> aufKeyList;

    @Override
    public String execute(final LWSSession session)
            throws ComoException {
        // The try-with-resources closes the cursor once checkLockedDocuments returns or throws, so
        // the setter works on a connection that is valid only for this one check.
        try (final SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
            final IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);
            // An empty key list gives an empty array, which is passed on as it is.
            final AufKeyObj[] aufKeys = this.aufKeyList.toArray(new AufKeyObj[this.aufKeyList.size()]);
            final JobSetToDone setter = new JobSetToDone(sqlAccess, masterAccessor.getMasterDataAccessor(),
                    masterAccessor.getLocale(), masterAccessor.getRightsChecker(), masterAccessor.getLFSClient(),
                    masterAccessor.getUserName(), masterAccessor.getUserTempDirectory());
            return setter.checkLockedDocuments(aufKeys);
        }
    }

}
