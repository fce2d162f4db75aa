/*
 * Creates one job, with its recipients and attachments, from a bundle of binary datasets and
 * answers the keys of the jobs that the creation made. execute opens a cursor and builds a
 * JobsCreator for the session's master accessor. It then takes the job row from the bundle's save
 * item and the recipients and attachments from its save lists, and passes them to createJob as
 * arrays. Finally it reads the new AufKeyObj entries back out of the returned change log. The
 * cursor is closed when execute ends, whether it returns or throws.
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
import com.drasalor.webservices.common.lfc.job.JobsCreator;
import com.drasalor.webservices.common.lfc.job.misc.Tools;

import java.util.List;

/**
 * Runner to call the function {@link JobsCreator#createJob(AufData, AfnData[], AatData[])}; answers the keys of the
 * new jobs.
 */
class CreateJobRunner extends StatefulMethodRunner<List<AufKeyObj>> {

    /**
     * The bundle is only read, in execute: its save item carries the AufData job and its save
     * lists carry the AfnData recipients and AatData attachments.
     */
    CreateJobRunner(final DataSetArrayBinary inputData) {
        this.inputData = inputData;
    }

    /** the inputData */
    private final DataSetArrayBinary inputData;

    @Override
    public List<AufKeyObj> execute(final LWSSession session)
            throws ComoException {
        try (final SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
            final IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);
            final JobsCreator creator = new JobsCreator(sqlAccess, masterAccessor);

            // All three parts are read before the job is checked, but the two lists are used only
            // after the check has passed.
            final AufData jobData = this.inputData.getSaveItem(AufData.class);
            final List<AfnData> recipientsList = this.inputData.getSaveList(AfnData.class);
            final List<AatData> attachmentsList = this.inputData.getSaveList(AatData.class);

            // A bundle without a job row fails with a ComoException of type UNDEFINED before
            // createJob is called, so the lists are never handed on.
            if (jobData == null) {
                throw new ComoException("Missing the job data", ErrorType.UNDEFINED);
            }

            // An empty recipient or attachment list becomes an empty array of the matching type,
            // because each array is sized from its list.
            final JobChangeLog log = creator.createJob(
                    jobData,
                    recipientsList.toArray(new AfnData[recipientsList.size()]),
                    attachmentsList.toArray(new AatData[attachmentsList.size()])
                    );

            // The change log is turned into a dataset bundle, and only its new list, filtered to
            // AufKeyObj, is answered, so a creation that adds several jobs answers several keys.
            return Tools.createDataSetsInstance(log).getNewList(AufKeyObj.class);
        }
    }

}
