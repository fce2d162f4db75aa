/*
 * Starts a server-side preload of the jobs that match a selection filter and a set of context
 * objects, and returns what a client needs in order to page through them. execute opens a database
 * cursor, gets the session's master accessor, creates a fresh request UID and hands all
 * constructor arguments to JobsPreLoader.preloadJobs. The job count from the preloader, a fixed
 * page size and the request UID are then packed into a JobPreloadData.
 */
package com.drasalor.webservices.services.rest.jobsext;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.JobPreloadData;
import com.drasalor.lago.model.enums.JobsFilterEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.webservices.clients.structureddata.RequestUIDGenerator;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.job.JobTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.job.JobsPreLoader;

import java.util.List;

/**
 * All arguments are stored in final fields at construction, so one instance always runs the same
 * preload; only the session is supplied at execute time.
 */
public class PreloadJobRunner extends StatefulMethodRunner<JobPreloadData> {

    /**
     * Constructor
     * @param selectionFilter
     * @param contextObjectsKeys
     * @param sortJobFieldId
     * @param completedJobsToo
     * @param descending
     */
    public PreloadJobRunner(
            final JobsFilterEnum selectionFilter,
            final List<TypedKey> contextObjectsKeys,
            final JobTableRowFieldsEnum sortJobFieldId,
            final boolean completedJobsToo,
            final boolean descending) {
        super();
        this.selectionFilter = selectionFilter;
        this.contextObjectsKeys = contextObjectsKeys;
        this.sortJobFieldId = sortJobFieldId;
        this.completedJobsToo = completedJobsToo;
        this.descending = descending;
    }

    /**
     * Execute this runner in the specified session.
     *
     * @param session LWSSession
     * @return the preload data with the number of preloaded jobs
     */
    @Override
    public JobPreloadData execute(final LWSSession session) throws ComoException {

        // The cursor lives only for this one call and is closed on return or on exception, so the
        // preloader must not keep it beyond preloadJobs.
        try (final SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()){

            // prepare the masterAccessor
            final IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);

            // create a requestUID
            final int requestUID = RequestUIDGenerator.generateRequestUID();

            // execute function
            int totalJobs = 0;
            // The same master accessor supplies every user-dependent argument: data accessor,
            // rights checker, user name, locale and temp directory.
            final JobsPreLoader preloader = new JobsPreLoader(sqlAccess, masterAccessor.getMasterDataAccessor(),
                    masterAccessor.getRightsChecker(), masterAccessor.getUserName(),
                    masterAccessor.getLocale(), masterAccessor.getUserTempDirectory());

            // The preloader receives the generated request UID, and the same value is returned to
            // the caller, which ties the returned counts to this preload run.
            totalJobs = preloader.preloadJobs(requestUID, this.selectionFilter,this.contextObjectsKeys,
                    this.sortJobFieldId,this.completedJobsToo,this.descending);

            // construct the return value
            final JobPreloadData preloadData = new JobPreloadData();
            // For example, if 120 jobs match, totalJobs is 120, and with 50 per page a client
            // needs 3 pages.
            preloadData.setTotalJobs(totalJobs);
            // The page size is a constant 50 and does not depend on any constructor argument or on
            // the job count.
            preloadData.setJobsProPage(50);
            preloadData.setRequestID(requestUID);

            return preloadData;
        }
    }

    /** the selection filter */
    private final JobsFilterEnum selectionFilter;
    /** the contextObjectsKeys */
    private final List<TypedKey> contextObjectsKeys;
    /** the sort type */
    private final JobTableRowFieldsEnum sortJobFieldId;
    /** the completedJobsToo flag */
    private final boolean completedJobsToo;
    /** the descending flag */
    private final boolean descending;
}
