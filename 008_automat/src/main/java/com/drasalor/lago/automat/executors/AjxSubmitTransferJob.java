/*
 * Runs one automat job that starts a transfer-server job for either the documents of a project
 * page range or a single element, then optionally waits for it and moves the workflow objects to a
 * success or failure status. The job record supplies every parameter through its generic integer
 * and text fields. execute selects the workflow objects and drops those not in the current status.
 * If any dropped object sits in an earlier status of the same sequence, the transfer is deferred.
 * Otherwise the job starts, and waitForJob polls its row until it ends.
 */
package com.drasalor.lago.automat.executors;

import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CollectionTools;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.automat.Automat;
import com.drasalor.lago.automat.AutomatJobExecutor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJobDataHandler;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJobStarter;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.AutoJobFlagEnum;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AjxSubmitTransferJob implements AutomatJobExecutor {

    /**
     * Chooses the element query: when true, element workflow objects are matched with variant 0
     * and the variant filter is not applied.
     */
    private boolean isGlobalElementWorkflow;

    public AjxSubmitTransferJob(boolean isGlobalElementWorkflow) {
        this.isGlobalElementWorkflow = isGlobalElementWorkflow;
    }

    /**
     * Returns false with an error text on the job record when nothing can be transferred, or when
     * waiting is cut short by deletion or interruption. Returns true when the transfer is
     * deferred, started without waiting, or has finished either way.
     */
    public boolean execute(Automat automat, AquData jobData) throws ComoException {
        UntKeyObj configKey = new UntKeyObj(jobData.getAqulf1i());
        KatKeyObj projectKey = new KatKeyObj(jobData.getAqulf2i());
        KavKeyObj workflowVariantKey = new KavKeyObj(jobData.getAqulf6i());
        StaKeyObj currentStatusKey = new StaKeyObj((short) jobData.getAqulf3i());
        StaKeyObj successStatusKey = new StaKeyObj((short) jobData.getAqulf4i());
        StaKeyObj failureStatusKey = new StaKeyObj((short) jobData.getAqulf5i());
        String user = jobData.getAqutf1c();
        // The page range is parsed from the second text field; the document query uses its first
        // and last page as inclusive bounds.
        PageRange pageRange = PageRange.valueOf(jobData.getAqutf2c());

        List<WobData> wobDataList = Collections.emptyList();
        ProKeyObj proKey = null;
        // The flag bit switches from document selection by project and page range to one element
        // keyed by project and variant. Only in that case is proKey non-null and passed on to the
        // job starter.
        if (FlagTools.isFlag(jobData.getAquflgi(), AutoJobFlagEnum.AUTOJOB_TRANSFERJOB_USE_ELE_KEY.value)) {
            proKey = new ProKeyObj(jobData.getAqulf2i(), jobData.getAqulf6i());
            wobDataList = getEleWorkflowObjects(automat, workflowVariantKey, proKey);
        } else {
            wobDataList = getWorkflowObjects(automat, projectKey, pageRange, workflowVariantKey);
        }


        // all docs must be in the current status, documents in other statuses are deviators
        Set<StaKeyObj> deviators = new HashSet<StaKeyObj>();
        // Removal goes through the iterator so the list can be filtered while it is traversed.
        // Afterwards the list holds only objects in the current status, and deviators holds each
        // distinct other status found.
        Iterator<WobData> iter = wobDataList.iterator();
        while (iter.hasNext()) {
            WobData wobData = iter.next();
            if (wobData.getWobstakeys() != currentStatusKey.getStakeys()) {
                deviators.add(new StaKeyObj(wobData.getWobstakeys()));
                iter.remove();
            }
        }
        // no document in the current status?
        if (wobDataList.isEmpty()) {
            jobData.setAquerrc("No element/document found in the requested status: " + currentStatusKey);
            return false;
        }

        // check, if no documents exist in a predecessor status
        if (deviators.size() > 0) {
            // Predecessors are earlier steps in the same status sequence. For example, if the
            // current status has number 30 and a deviating object sits in a status numbered 20 of
            // that sequence, the transfer waits for a later run. Deviators in later or unrelated
            // statuses do not block it.
            List<StaKeyObj> predecessors = getPredecessors(automat, currentStatusKey);
            if (CollectionTools.containsAny(deviators, predecessors)) {
                // some documents exist in a predecessor status, the transfer is not started now
                return true;
            }
        }

        JseData jseData = new JseData();
        jseData.setJsekeyi(jobData.getAqujsekeyi());
        // The row is loaded by its key so that its work value can be passed to the transfer job as
        // a parameter.
        DataHandler.selRow(jseData, automat.getCursor());

        TransferServerJobStarter starter = new TransferServerJobStarter(new TransferServerJobDataHandler(automat.getCursor()), new DataSetLoader(automat.getCursor()));
        // The first remaining workflow object is handed to the starter alongside the selection
        // criteria.
        TsjKeyObj key = starter.startUntJob(configKey, projectKey, pageRange, null, user, jseData.getJsewrkc(), "", null, proKey, workflowVariantKey, (wobDataList.size() > 0 ? wobDataList.get(0) : null));

        boolean success = true;
        // A value of 0 means no target status is configured. With neither set, the method does not
        // wait and reports success as soon as the job has started.
        if (successStatusKey.getStakeys() != 0 || failureStatusKey.getStakeys() != 0) {
            // Keys are taken only from the filtered list, so objects that were in other statuses
            // are never moved.
            WobKeyObj[] wobKeyArr = DataSetHelper.getPrimaryKeyArr(wobDataList, WobKeyObj.class);
            success = waitForJob(key, automat, jobData, wobKeyArr, successStatusKey, failureStatusKey);
        }
        return success;
    }

    private static List<WobData> getWorkflowObjects(Automat automat, KatKeyObj projectKey, PageRange pageRange, KavKeyObj variantKey) throws ComoException {
        // The variant condition is appended only for a non-zero variant key, so the plain query
        // selects documents of every variant in the page range.
        String variantsQuery = "";
        if (variantKey.getKavkeyi() != 0) {
            variantsQuery = " AND dokkavkeyi =:5";
        }

        // %A is the column placeholder of the query helper. Documents are matched to workflow
        // objects by key and variant and must lie fully inside the page range: start page at or
        // above the first page, end page at or below the last.
        Query<WobData> query = new Query<WobData>("SELECT %A FROM wob, dok WHERE wobobjkeyi = dokkeyi" +
                " AND wobvarkeyi = dokkavkeyi AND wobtyps = :1 AND dokkatkeyi = :2 AND doksnli >= :3 AND doksnei <= :4" + variantsQuery, WobData.class, automat.getCursor());
        query.bind(0, WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation);
        query.bind(1, projectKey.getKatkeyi());
        query.bind(2, pageRange.getFirstPage());
        query.bind(3, pageRange.getLastPage());
        if (variantKey.getKavkeyi() > 0) {
            query.bind(4, variantKey.getKavkeyi());
        }
        List<WobData> dokList = query.list();
        return dokList;
    }

    private List<WobData> getEleWorkflowObjects(Automat automat, KavKeyObj variantKey, ProKeyObj proKey) throws ComoException {
        String variantsQuery = "";
        if (variantKey.getKavkeyi() != 0) {
            variantsQuery = " AND prokavkeyi =:3";
        }

        // The global form ignores the variant filter. The per-variant form matches the workflow
        // variant to the element's own variant and can additionally restrict that variant.
        Query<WobData> query = new Query<WobData>(isGlobalElementWorkflow ? "SELECT %A FROM wob, pro WHERE wobobjkeyi = prokeyi" +
                " AND wobvarkeyi = 0 AND wobtyps = :1 AND prokeyi = :2" : "SELECT %A FROM wob, pro WHERE wobobjkeyi = prokeyi" +
                " AND wobvarkeyi = prokavkeyi AND wobtyps = :1 AND prokeyi = :2" + variantsQuery, WobData.class, automat.getCursor());
        query.bind(0, WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation);
        query.bind(1, proKey.getProkeyi());
        if (variantKey.getKavkeyi() > 0 && !isGlobalElementWorkflow) {
            query.bind(2, variantKey.getKavkeyi());
        }
        List<WobData> dokList = query.list();
        return dokList;
    }

    private static List<StaKeyObj> getPredecessors(Automat automat, StaKeyObj staKey) throws ComoException {
        // Self-join on the sequence key: returns every status of the same sequence with a lower
        // number than the given status.
        Query<StaKeyObj> query = new Query<StaKeyObj>("SELECT s2.stakeys FROM sta s1, sta s2 WHERE s1.staabpkeyi = s2.staabpkeyi AND s1.stakeys = :1 AND s2.stanums < s1.stanums",
                StaKeyObj.class, automat.getCursor());
        query.bind(0, staKey.getStakeys());
        return query.list();
    }

    private static boolean waitForJob(TsjKeyObj key, Automat automat, AquData jobData, WobKeyObj[] wobKeyArr, StaKeyObj successStatusKey, StaKeyObj failureStatusKey) throws ComoException {
        // The transfer job key is written into a job-record field, so the job record shows which
        // transfer job is being waited on.
        jobData.setAqulf6i(key.getTsjkeyi());
        TsjData tsjData = new TsjData();
        tsjData.setTsjkeyi(key.getTsjkeyi());

        // Re-reads the job row every five seconds until it reaches an end state. Each end state
        // leads to a single status change and a return of true.
        while (true) {
            if (!DataHandler.selRow(tsjData, automat.getCursor())) {
                jobData.setAquerrc("Transfer job has been deleted.");
                return false;
            }

            boolean success = true;
            switch (TransferServerJobStatusEnum.getEnum(tsjData.getTsjstas())) {
                case CANCELED:
                // A cancellation that is still in progress counts as a failure and ends the wait
                // at once.
                case CANCELLING:
                case DELETED:
                case DELETION_FAILED:
                case FAILED:
                    success = false;
                    break;
                case COMPLETED:
                    // A completed job with a non-zero error field is still treated as a failure.
                    if (tsjData.getTsjerri() != 0) {
                        success = false;
                    }
                    break;
                default:
                    // job still running
                    try {
                        Thread.sleep(5 * 1000L);
                    }
                    catch (InterruptedException e) {
                        jobData.setAquerrc("Waiting for transfer job got interrupted.");
                        return false;
                    }
                    continue;
            }

            if (success) {
                if (successStatusKey.getStakeys() != 0) {
                    setDocumentStatus(successStatusKey, automat, jobData, wobKeyArr);
                }
            }
            else {
                if (failureStatusKey.getStakeys() != 0) {
                    setDocumentStatus(failureStatusKey, automat, jobData, wobKeyArr);
                }
            }

            // True is returned after a failed job as well; the failure is expressed only through
            // the failure status.
            return true;
        }
    }

    private static void setDocumentStatus(StaKeyObj statusKey, Automat automat, AquData jobData, WobKeyObj[] wobKeyArr) throws ComoException {
        // The status change runs under the user named on the job record, not under the automat's
        // own identity.
        Workflow workflow = new Workflow(automat.getCursor(), automat.getLfsClient(), jobData.getAqutf1c());
        workflow.setStatus(wobKeyArr, statusKey, IncStatusAction.SetSkippedJobsDone, DecStatusAction.RemoveSkippedJobs);
    }
}
