package com.drasalor.lago.wfconditions;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LfsClientConfiguration;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.logging.StringLogger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.conditional.ModifiedObjectLoader;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobConditionEnum;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Job running in a schedule to check for changes in document data that
 * require additional workflow processes to be started.
 */
public class WfConditionsChecker implements Runnable {

    private final LMBContext context;
    private final List<KtyData> projectTypes;
    private final Date initialTimestamp;


    /**
     * Creates a new instance.
     * @param context application context
     * @param projectTypes project types to watch
     * @param initialTimestamp timestamp from which on documents are checked
     * for modification; this timestamp is used whenever no successfully executed
     * job for this plugin (and application) is found in database
     */
    public WfConditionsChecker(final LMBContext context, final List<KtyData> projectTypes, final Date initialTimestamp) {
        this.context = context;
        this.projectTypes = projectTypes;
        this.initialTimestamp = initialTimestamp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {

        try {
            runImpl();
        } catch (final ComoException e) {
            // report exception, but suppress so that scheduling can continue
            Logger.APPLICATION.error(e);
        }

    }

    /**
     * Runs one check on a single cursor: it reads the lower bound, records a new job row, then
     * scans every in-work project of each watched type. Only a run that reaches COMPLETED moves
     * the next run's lower bound forward.
     */
    private void runImpl() throws ComoException {

        try (SQLAccess sqlAcc = this.context.getCursor()) {

            final StringLogger logger = new StringLogger(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z"));

            logger.println("Workflow conditions check started.");

            final Workflow workflow = getWorkflow(sqlAcc);

            // determine start date for modification checking; this will be the start date of the
            // last successful workflow condition check for this application
            final Date timeOfLastCheck = getTimeOfLastCheck(sqlAcc);

            // create TSJ record representing this operation
            final TsjData tsjData = createJob(sqlAcc, timeOfLastCheck);

            boolean success = false;
            try {

                final ModifiedObjectLoader loader = new ModifiedObjectLoader(sqlAcc);

                for (final KtyData ktyData : this.projectTypes) {

                    logger.println("Checking project type: " + ktyData.getKtybezc());

                    // load projects in work of project type
                    final List<KatData> projects = loader.getProjectsInWork(ktyData.createKeyObj());

                    // t0 holds the negated clock, so t0 plus the current time is the milliseconds
                    // elapsed since the last row update. For example, t0 = -5000 read at time 6200
                    // gives 1200.
                    long t0 = -System.currentTimeMillis();
                    final int n = projects.size();
                    for (int i = 0; i < n; i++) {
                        final KatData project = projects.get(i);

                        int c = i + 1;
                        String message = "Checking project " + project.getKatbezc();
						message = message + " as " + c + " of " + n + ".";
                        logger.println(message);

                        // This is set for every project but only stored when the row is next
                        // written.
                        tsjData.setTsjmsgc(ktyData.getKtybezc() + ": " + message);

                        // The progress row is written for the first and the last project, and
                        // otherwise only once more than a second has passed. This keeps database
                        // writes bounded on long project lists. With a single project c == 1 == n,
                        // so it is written once.
                        if (c == 1 || c == n || ((t0 + System.currentTimeMillis()) > 1000)) {
                            // update job data every second or at the first and the last project
                            tsjData.setTsjmemb(logger.toCompressedByteArray());
                            tsjData.setTsjdlad(sqlAcc.getCurrentDate());
                            DataHandler.updRow(tsjData, sqlAcc);
                            t0 = -System.currentTimeMillis();
                        }

                        // determine modified documents in project since the last check
                        final List<WobKeyObj> workflowObjects = loader.getModifiedDocuments(project.createKeyObj(), timeOfLastCheck);

                        logger.println("Modified workflow objects found: " + workflowObjects.size());
                        // These counters accumulate across all projects and project types of this
                        // run.
                        tsjData.setTsjlf1i(tsjData.getTsjlf1i() + workflowObjects.size());

                        // submit jobs based on list of modified documents
                        if (!workflowObjects.isEmpty()) {
                            final WorkflowLog log = workflow.submitConditionalJobs(workflowObjects.toArray(new WobKeyObj [workflowObjects.size()]), JobConditionEnum.DOCUMENT_CHANGE);

                            logger.println("Conditional jobs created: " + log.getAllNewJobs().length);
                            tsjData.setTsjlf2i(tsjData.getTsjlf2i() + log.getAllNewJobs().length);

                            logger.println("Conditional jobs updated: " + log.getAllUpdatedJobs().length);
                            tsjData.setTsjlf3i(tsjData.getTsjlf3i() + log.getAllUpdatedJobs().length);
                        }

                    }

                    tsjData.setTsjmsgc("Checking projects done.");
                    logger.println("Project type done: " + ktyData.getKtybezc());

                }
                logger.println("Workflow conditions check done.");
                success = true;

            } catch (final Exception e) {
                logger.print(e);
                logger.println("Workflow conditions check failed.");

            } finally {
                // Only a completed job gets an end date. getTimeOfLastCheck ignores a FAILED row,
                // so the next run starts again from the last completed start and sees the same
                // modifications again.
                if (success) {
                    tsjData.setTsjstas(TransferServerJobStatusEnum.COMPLETED.value);
                    tsjData.setTsjendd(sqlAcc.getCurrentDate());
                } else {
                    tsjData.setTsjstas(TransferServerJobStatusEnum.FAILED.value);
                }

                // update at the very end
                tsjData.setTsjmemb(logger.toCompressedByteArray());
                tsjData.setTsjdlad(sqlAcc.getCurrentDate());
                DataHandler.updRow(tsjData, sqlAcc);

            }
        }
    }

    /**
     * Returns the start date of the newest completed check for this application name. It falls
     * back to initialTimestamp if there is none, or if every such row has the default start date.
     */
    private Date getTimeOfLastCheck(final SQLAccess sqlAcc) throws ComoException {

        Date timeOfLastCheck = this.initialTimestamp;
        final TsjData tsjData = new TsjData();

        // find latest operation
        sqlAcc.compile(DataHandler.parseSQL(tsjData,
                "SELECT %A FROM tsj WHERE tsjtyps = :1 AND tsjjdnc = :2 AND tsjstas = :3 ORDER BY tsjstad DESC", null, null, false));
        sqlAcc.bind(0, TransferServerJobTypeEnum.CONDITIONAL_WORKFLOW_CHECK.value);
        sqlAcc.bind(1, this.context.getConfiguration().getName());
        sqlAcc.bind(2, TransferServerJobStatusEnum.COMPLETED.value);
        sqlAcc.execute();

        // the first row in result set determines start time - unless its start date is not valid,
        // then retry at next row; if all rows are checked, the initial timestamp is taken
        while (sqlAcc.fetch()) {
            DataHandler.getRow(tsjData, sqlAcc, 0);
            if (!CMDate.isDefaultDate(tsjData.getTsjstad())) {
                timeOfLastCheck = tsjData.getTsjstad();

                // end select explicitly since the remaining rows are not fetched
                sqlAcc.endSelect();
                break;
            }
        }

        return timeOfLastCheck;
    }

    /**
     * Inserts the IN_WORK job row with its start date equal to its creation time from the database
     * clock. The next run reads that start date as its lower bound, so documents changed while
     * this run is scanning are checked again next time. tsjtf1c keeps the lower bound this run
     * used.
     */
    private TsjData createJob(final SQLAccess sqlAcc, final Date timeOfLastCheck) throws ComoException {

        final TsjData tsjData = new TsjData();

        tsjData.setTsjtyps(TransferServerJobTypeEnum.CONDITIONAL_WORKFLOW_CHECK.value);
        tsjData.setTsjjdnc(this.context.getConfiguration().getName());
        tsjData.setTsjstas(TransferServerJobStatusEnum.IN_WORK.value);
        tsjData.setTsjcred(sqlAcc.getCurrentDate());
        tsjData.setTsjstpd(tsjData.getTsjcred());
        tsjData.setTsjstad(tsjData.getTsjcred());
        tsjData.setTsjtf1c(CMDate.datetimeToLocaleIndependentString(timeOfLastCheck));

        DataHandler.insRow(tsjData, sqlAcc, true);

        return tsjData;
    }

    /**
     * The workflow works on the check's cursor and so is bound to its lifetime.
     */
    private Workflow getWorkflow(final SQLAccess sqlAcc) {

        final LFSClient lfsClient = new LFSClient();
        final LfsClientConfiguration lfsConfig = this.context.getConfiguration().getLfsClientConfiguration();

        lfsClient.setServlet(lfsConfig.getLfsUrl(),
                lfsConfig.getUsername(),
                lfsConfig.getPassword());

        return new Workflow(sqlAcc, lfsClient, this.context.getConfiguration().getName());
    }


}
