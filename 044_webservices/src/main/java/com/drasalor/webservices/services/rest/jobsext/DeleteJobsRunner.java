/*
 * Deletes a list of jobs for the session and reports the jobs that the deletion affected.
 * DeleteJobs returns a map from a category constant to arrays of job transfer objects. The entries
 * under UPDATED_JOBS and NEW_JOBS are converted to job list rows and placed in the save list and
 * the new list of one DataSetArrayBinary. Unlike the other job runners here, it gives DeleteJobs
 * the SQLAccessGetter itself instead of opening a cursor, so any cursor handling is left to
 * DeleteJobs.
 */
package com.drasalor.webservices.services.rest.jobsext;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.job.impl.delete.DeleteJobs;
import com.drasalor.webservices.common.transfers.objects.JobTO;

import java.util.List;
import java.util.Map;

/**
 * Runner to call the function {@link DeleteJobs#deleteJobs(AufKeyObj[])}. The jobs the deletion updated go to the
 * save list, the new ones to the new list (as in StartWorkflowRunner).
 */
class DeleteJobsRunner extends StatefulMethodRunner<DataSetArrayBinary> {

    /**
     * The caller's list is kept as given and is turned into an array only when execute runs.
     */
    DeleteJobsRunner(final List<AufKeyObj> aufKeyList) {
        this.aufKeyList = aufKeyList;
    }

    /** the aufKeyList of jobs to delete */
    private final List<AufKeyObj> aufKeyList;

    @Override
    public DataSetArrayBinary execute(final LWSSession session) throws ComoException {
        final IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);
        final DeleteJobs deleter = new DeleteJobs(SQLAccessGetter.getInstance(), masterAccessor);
        // The keys go over as one array, so all the jobs are deleted in a single call and come
        // back in one map.
        final Map<Integer, JobTO[]> retJobs = deleter.deleteJobs(this.aufKeyList.toArray(new AufKeyObj[this.aufKeyList.size()]));

        final DataSetArrayBinary result = new DataSetArrayBinary();
        // Each category is fetched from the map by its constant, so the caller gets both the
        // updated jobs and the new jobs in one answer, told apart by list.
        result.setSaveList(JobsServiceUtils.convertToJobListRowDatas(retJobs.get(DeleteJobs.UPDATED_JOBS)));
        result.setNewList(JobsServiceUtils.convertToJobListRowDatas(retJobs.get(DeleteJobs.NEW_JOBS)));
        return result;
    }

}
