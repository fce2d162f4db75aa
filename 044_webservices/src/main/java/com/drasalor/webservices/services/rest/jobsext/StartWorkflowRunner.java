/*
 * Starts a workflow for either documents or products and returns the resulting jobs grouped into
 * save, new and delete lists. The input dataset carries the object keys, a required status key and
 * an optional time plan key. The runner calls StartWorkflow, then converts the three job groups of
 * the returned map into row lists of a new DataSetArrayBinary. Unlike the other runners here, it
 * opens no cursor itself and passes SQLAccessGetter to StartWorkflow.
 */
package com.drasalor.webservices.services.rest.jobsext;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.job.impl.startworkflow.StartWorkflow;
import com.drasalor.webservices.common.transfers.objects.JobTO;

import java.util.List;
import java.util.Map;

class StartWorkflowRunner extends StatefulMethodRunner<DataSetArrayBinary> {

    /**
     * The input dataset is stored as given and read only when execute runs.
     */
    StartWorkflowRunner(final DataSetArrayBinary inputData) {
        this.inputData = inputData;
    }

    /**
     * Execute this runner in the specified session.
     *
     * @param session LWSSession
     * @return the job rows returned by the workflow start
     * @throws ComoException
     */
    @Override
    public DataSetArrayBinary execute(final LWSSession session) throws ComoException {
        final IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);

        // StartWorkflow gets the SQLAccessGetter rather than one open cursor, so any cursor it
        // uses is obtained and closed inside it.
        final StartWorkflow starter = new StartWorkflow(SQLAccessGetter.getInstance(), masterAccessor);
        Map<Integer, JobTO[]> retJobs = null;

        // Both lists are read from the save part of the input; the isEmpty calls below require
        // getSaveList to return a list, not null.
        final List<DokKeyObj> dokKeys = this.inputData.getSaveList(DokKeyObj.class);
        final List<ProKeyObj> proKeys = this.inputData.getSaveList(ProKeyObj.class);
        final StaKeyObj statusKey = this.inputData.getSaveItem(StaKeyObj.class);
        final ZplKeyObj timeplanKey = this.inputData.getSaveItem(ZplKeyObj.class);

        // A missing status key is rejected before any workflow is started; a missing time plan key
        // is passed on as null.
        if (statusKey == null) {
            throw new ComoException("Missing the status key", ErrorType.UNDEFINED);
        }

        // Document keys take precedence: if any are present, the product keys are ignored. If both
        // lists are empty, retJobs stays null and an empty dataset is returned.
        if (!dokKeys.isEmpty()) {
            retJobs = starter.startWorkflow(dokKeys.toArray(new DokKeyObj[dokKeys.size()]), statusKey, timeplanKey);
        } else if (!proKeys.isEmpty()) {
            retJobs = starter.startWorkflow(proKeys.toArray(new ProKeyObj[proKeys.size()]), statusKey, timeplanKey);
        }

        // construct the return value
        final DataSetArrayBinary result = new DataSetArrayBinary();

        // When no workflow was started, the result keeps its default lists and no conversion
        // happens.
        if (retJobs != null) {
            // map the job groups returned under the keys 2, 1 and 3 to the save, new and delete lists
            result.setSaveList(JobsServiceUtils.convertToJobListRowDatas(retJobs.get(2)));

            // Map key 1 goes to the new list, key 2 to the save list and key 3 to the delete list;
            // a key missing from the map yields null, which the converter turns into an empty
            // list.
            result.setNewList(JobsServiceUtils.convertToJobListRowDatas(retJobs.get(1)));

            result.setDelList(JobsServiceUtils.convertToJobListRowDatas(retJobs.get(3)));
        }
        return result;
    }

    /** the inputData */
    private final DataSetArrayBinary inputData;
}
