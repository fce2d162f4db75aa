/*
 * Updates one job together with its recipients and attachments, and returns the job keys reported
 * by the update. The input dataset carries the job as a single AufData plus lists of AfnData and
 * AatData. execute opens a database cursor, builds a JobsUpdater from it and the session's master
 * accessor, and calls updateJob. The resulting JobChangeLog goes through
 * Tools.createDataSetsInstance, and the AufKeyObj save list of that dataset is the result.
 */
package com.drasalor.webservices.services.rest.jobsext;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.workflow2.util.JobChangeLog;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.job.JobsUpdater;
import com.drasalor.webservices.common.lfc.job.misc.Tools;

import java.util.List;

/**
 * Runner to call the function {@link JobsUpdater#updateJob(AufData, AfnData[], AatData[])}
 *
 */
class UpdateJobRunner extends StatefulMethodRunner<List<AufKeyObj>> {

    /**
     * The dataset is stored as given, and all reading of it happens in execute.
     */
    UpdateJobRunner(final DataSetArrayBinary inputData) {
        this.inputData = inputData;
    }

    /** the inputData */
    private final DataSetArrayBinary inputData;

    /**
     * Execute this runner in the specified session.
     *
     * @param session LWSSession
     */
    @Override
    public List<AufKeyObj> execute(final LWSSession session)
            throws ComoException {
        // The cursor is opened before the input is checked, so it is also closed when the
        // missing-job exception below is thrown.
        try (final SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor(); ) {
            final IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);
            final JobsUpdater updater = new JobsUpdater(sqlAccess,masterAccessor);

            // All three values come from the save part of the input; the lists are turned into
            // arrays below, so they must not be null.
            final AufData jobData = this.inputData.getSaveItem(AufData.class);
            final List<AfnData> recipientsList = this.inputData.getSaveList(AfnData.class);
            final List<AatData> attachmentsList = this.inputData.getSaveList(AatData.class);

            JobChangeLog log = null;

            // Only a missing job is rejected; missing recipients or attachments just become
            // zero-length arrays.
            if (jobData == null) {
                throw new ComoException("Missing the job data", ErrorType.UNDEFINED);
            }

            log = updater.updateJob(
                    jobData,
                    recipientsList.toArray(new AfnData[recipientsList.size()]),
                    attachmentsList.toArray(new AatData[attachmentsList.size()])
                    );

            // create dataset to return to client
            final DataSetArrayBinary resultDataSets = Tools.createDataSetsInstance(log);
            // Only the AufKeyObj entries of the save list are returned; any other content of the
            // dataset built from the change log is dropped.
            final List<AufKeyObj> result = resultDataSets.getSaveList(AufKeyObj.class);
            return result;
        }
    }

}
