/*
 * Asks the job layer which of a given list of job keys may be set to done, and returns only those
 * keys. The runner stores the key list at construction, and execute later opens a database cursor,
 * takes the session's master accessor and builds a JobSetToDone from them. The check itself is
 * maySetToDone on a key array; its result is turned into a list.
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

import java.util.Collections;
import java.util.List;

/**
 * Runner to call the function {@link JobSetToDone#maySetToDone(AufKeyObj[])}
 *
 */
class MaySetToDoneRunner extends StatefulMethodRunner<List<AufKeyObj>> {

    /**
     * The list is stored as given, without a copy, and must not be null, because execute calls
     * size and toArray on it.
     */
    MaySetToDoneRunner(final List<AufKeyObj> aufKeyList) {
        this.aufKeyList = aufKeyList;
    }

    /** the aufKeyList of jobs to check */
    private final List<AufKeyObj> aufKeyList;

    /**
     * Execute this runner in the specified session.
     *
     * @param session LWSSession
     */
    @Override
    public List<AufKeyObj> execute(final LWSSession session)
            throws ComoException {
        // The cursor is closed when the block ends, also when JobSetToDone throws a ComoException.
        try (final SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
            final IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);
            final AufKeyObj[] aufKeys = this.aufKeyList.toArray(new AufKeyObj[this.aufKeyList.size()]);
            final JobSetToDone setter = new JobSetToDone(sqlAccess, masterAccessor.getMasterDataAccessor(),
                    masterAccessor.getLocale(), masterAccessor.getRightsChecker(), masterAccessor.getLFSClient(),
                    masterAccessor.getUserName(), masterAccessor.getUserTempDirectory());
            final AufKeyObj[] permittedJobs = setter.maySetToDone(aufKeys);
            // A null result becomes an empty list. Either way the returned list is immutable, so
            // callers must copy it before changing it.
            final List<AufKeyObj> result = permittedJobs != null ? List.of(permittedJobs) : Collections.emptyList();
            return result;
        }

    }

}
