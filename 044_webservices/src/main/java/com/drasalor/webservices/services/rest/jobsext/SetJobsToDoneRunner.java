/*
 * Sets a list of jobs to done and returns the rows of the jobs this creates. The runner stores the
 * key list at construction, and execute opens a database cursor, takes the session's master
 * accessor and builds a JobSetToDone. The result of setJobsToDone, a JobTO array, is converted to
 * list rows by JobsServiceUtils.convertToJobListRowDatas.
 */
package com.drasalor.webservices.services.rest.jobsext;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.JobListRowData;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.job.impl.settodone.JobSetToDone;
import com.drasalor.webservices.common.transfers.objects.JobTO;

import java.util.List;

/**
 * Runner to call the function {@link JobSetToDone#setJobsToDone(AufKeyObj[])}
 *
 */
class SetJobsToDoneRunner extends StatefulMethodRunner<List<JobListRowData>> {

    /**
     * The list is stored without a copy and must not be null, because execute reads its size.
     */
    SetJobsToDoneRunner(final List<AufKeyObj> aufKeyList) {
        this.aufKeyList = aufKeyList;
    }

    /** the aufKeyList of jobs to set to done */
    private final List<AufKeyObj> aufKeyList;

    /**
     * Execute this runner in the specified session.
     *
     * @param session LWSSession
     */
    @Override
    public List<JobListRowData> execute(final LWSSession session)
            throws ComoException {
        // The cursor is closed when the block ends, whether setJobsToDone succeeds or throws.
        try (final SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
            final IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);
            // An empty key list gives a zero-length array, which is still passed on to the setter.
            final AufKeyObj[] aufKeys = this.aufKeyList.toArray(new AufKeyObj[this.aufKeyList.size()]);
            final JobSetToDone setter = new JobSetToDone(sqlAccess, masterAccessor.getMasterDataAccessor(),
                    masterAccessor.getLocale(), masterAccessor.getRightsChecker(), masterAccessor.getLFSClient(),
                    masterAccessor.getUserName(), masterAccessor.getUserTempDirectory());
            final JobTO[] newCreatedJobs = setter.setJobsToDone(aufKeys);
            // A null array from the setter gives an empty list, not null, because the converter
            // handles null.
            final List<JobListRowData> result = JobsServiceUtils.convertToJobListRowDatas(newCreatedJobs);
            return result;
        }

    }

}
