/*
 * Decides whether an automation job (an aqu row) may be created and, if so, writes it with its
 * follow-up records through one shared SQLAccess. persist is the entry point. It first runs the
 * channel and flag check in mayCreateJob, which picks the document or the variant query from the
 * keys in the descriptor. It then builds the row with AquRowBuilder and skips it when exists finds
 * a matching row. For a new row it takes the priority from the jse row when none was given, sets
 * the next date to the database date, inserts the row, then saves a printer file assignment and a
 * command file name as the job's flags and type demand. Every query runs compile, bind, execute,
 * fetch and endSelect in turn on the same SQLAccess, so calls on one instance must not overlap.
 */
package com.drasalor.lago.lfc.automatjobs.builders;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.datasets.DfzData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.enums.AutoJobFlagEnum;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;
import com.drasalor.lago.model.enums.FolioFlags;

public class AutoJobPersistor
{
    /**
     * Shared by every query and write in this class. Each method compiles its own statement on it,
     * so a select must be closed with endSelect before the next compile.
     */
    @SuppressWarnings("rawtypes")
    private final SQLAccess sqlAcc;
    /**
     * When true, exists throws instead of only logging a duplicate. The one-argument constructor
     * leaves it false.
     */
    private boolean         throwExceptionIfExists = false;

    /**
     * Has a single %d placeholder that is filled with a job key, e.g. key 4711 gives
     * IntoOnePDFCmd_4711.txt.
     */
    private static final String COMMAND_FILENAME_FORMAT_STRING = "IntoOnePDFCmd_%d.txt";

    /**
     * Duplicate jobs are logged and skipped, not reported as errors.
     */
    @SuppressWarnings("rawtypes")
    public AutoJobPersistor(final SQLAccess sqlAcc)
    {
        this.sqlAcc = sqlAcc;
    }

    /**
     * With throwExceptionIfExists true, persist fails with CANNOT_CREATE_AUTOJOB, carrying the
     * existing key, instead of returning normally when a matching job is found.
     */
    @SuppressWarnings("rawtypes")
    public AutoJobPersistor(final SQLAccess sqlAcc, final boolean throwExceptionIfExists)
    {
        this.sqlAcc = sqlAcc;
        this.throwExceptionIfExists = throwExceptionIfExists;
    }

    /**
     * Looks for a row with aquspes 0 that matches the new row on aqujobs, the jse key, the six lf
     * fields and the tf2/tf3 texts. Placeholders are numbered by meaning, not by where they
     * appear: bind index i fills :i+1, so :2 (the jse key) is bound second although it appears
     * after :8.
     */
    private boolean exists(final AquData pJobData) throws ComoException
    {
        final StringBuilder buf = new StringBuilder();
        buf.append("SELECT aqukeyi FROM aqu WHERE aquspes = 0");
        buf.append(" AND aqujobs = :1");
        buf.append(" AND aqulf1i = :3");
        buf.append(" AND aqulf2i = :4");
        buf.append(" AND aqulf3i = :5");
        buf.append(" AND aqulf4i = :6");
        buf.append(" AND aqulf5i = :7");
        buf.append(" AND aqulf6i = :8");
        // A jse key of 0 also matches rows whose aqujsekeyi is NULL, so a stored 0 and a missing
        // key count as the same job.
        if (pJobData.getAqujsekeyi() == 0)
        {
            buf.append(" AND (aqujsekeyi = :2 OR aqujsekeyi IS NULL)");
        }
        else
        {
            buf.append(" AND aqujsekeyi = :2");
        }

        // An empty text likewise matches NULL columns. The isEmpty calls mean aqutf2c and aqutf3c
        // must not be null on the row.
        if (!pJobData.getAqutf2c().isEmpty())
        {
            buf.append(" AND aqutf2c = :9");
        }
        else
        {
            buf.append(" AND ( aqutf2c = :9 OR aqutf2c IS NULL )");
        }

        if (!pJobData.getAqutf3c().isEmpty())
        {
            buf.append(" AND aqutf3c = :10");
        }
        else
        {
            buf.append(" AND ( aqutf3c = :10 OR aqutf3c IS NULL )");
        }

        this.sqlAcc.compile(buf.toString());
        this.sqlAcc.bind(0, pJobData.getAqujobs());
        this.sqlAcc.bind(1, pJobData.getAqujsekeyi());
        this.sqlAcc.bind(2, pJobData.getAqulf1i());
        this.sqlAcc.bind(3, pJobData.getAqulf2i());
        this.sqlAcc.bind(4, pJobData.getAqulf3i());
        this.sqlAcc.bind(5, pJobData.getAqulf4i());
        this.sqlAcc.bind(6, pJobData.getAqulf5i());
        this.sqlAcc.bind(7, pJobData.getAqulf6i());
        this.sqlAcc.bind(8, pJobData.getAqutf2c());
        this.sqlAcc.bind(9, pJobData.getAqutf3c());

        this.sqlAcc.execute();
        boolean exists = false;
        while (this.sqlAcc.fetch())
        {
            // Only a positive key counts as a match; rows with a key of 0 or below are passed over
            // and the loop keeps reading.
            final int key = this.sqlAcc.getLongValue(0);
            if (key > 0)
            {
                exists = true;
                Logger.APPLICATION.log("AQU: AQU job already exists and has been skipped: " + pJobData);
                if (this.throwExceptionIfExists)
                {
                    // Closes the open select before throwing, so the shared SQLAccess is ready for
                    // the next compile.
                    this.sqlAcc.endSelect();
                    throw new ComoException("Operation failed: A similar automation job already exists in the database",
                                            ErrorType.CANNOT_CREATE_AUTOJOB,
                                            null,
                                            new AquKeyObj(key));
                }
                // One match is enough, so the first positive key ends the search.
                break;
            }
        }
        this.sqlAcc.endSelect();

        return exists;
    }

    //@formatter:off
    /**
     * Checks for document automations whether a document of the given dva key and variant can get the job.
     */
    //@formatter:on
    @JUnitSQL(params = { ":1i=1",
                         ":2i=2",
                         ":3i=3",
                         ":4i=4",
                         ":5i=150",
                         ":6i=128" })
    private static final String SQL_MAY_CREATE_JOB_FOR_DOCUMENT =
                                                               //@formatter:off
            "SELECT DISTINCT 1 FROM dok WHERE dokdvakeyi = :1 AND dokkavkeyi = :2\n" +
            "AND ( EXISTS ( SELECT 1 FROM pav WHERE pavkeyi = :3 AND NOT MOD( pavflgi, :6 * 2 ) >= :6 )\n" +
            "   OR EXISTS ( SELECT 1 FROM kpz WHERE kpzkavkeyi = :2 AND kpzpavkeyi = :3 ) )\n" +
                "\n" +
            "AND ( EXISTS ( SELECT 1 FROM chz WHERE chzobjkeyi = dokkeyi AND chzvarkeyi = dokkavkeyi AND chztyps = :5 )\n" +
            "   OR EXISTS ( SELECT 1 FROM pav WHERE pavkeyi = :3 AND ( pavchakeyi IS NULL OR pavchakeyi = 0 ) ) )\n" +
                "\n" +
            "AND ( EXISTS ( SELECT 1 FROM jse WHERE jsekeyi = :4 AND ( jsechakeyi IS NULL OR jsechakeyi = 0 ) )\n" +
            "   OR EXISTS ( SELECT 1 FROM chz, pav, jse WHERE chzobjkeyi = dokkeyi AND chzvarkeyi = dokkavkeyi AND chztyps = :5\n" +
            "   AND pavkeyi = :3 AND jsekeyi = :4 AND pavchakeyi = jsechakeyi AND pavchakeyi = chzchakeyi ) )\n"
                                                         //@formatter:on
                                                         ;

    //@formatter:off
    /**
     * Checks whether any document of the variant, or any top level dve entry of it, can get the job.
     */
    //@formatter:on
    @JUnitSQL(params = { ":1i=2", ":2i=3", ":3i=4", ":4i=150",
            ":5i=128" })
    private static final String SQL_MAY_CREATE_JOB_FOR_VARIANT =
                                                                //@formatter:off
            "            SELECT DISTINCT 1 FROM dok WHERE dokkavkeyi = :1\n" +
            "            AND ( EXISTS ( SELECT 1 FROM pav WHERE pavkeyi = :2 AND NOT MOD( pavflgi, :5 * 2 ) >= :5 )\n" +
            "               OR EXISTS ( SELECT 1 FROM kpz WHERE kpzkavkeyi = :1 AND kpzpavkeyi = :2 ) )\n" +
                "\n" +
            "            AND ( EXISTS ( SELECT 1 FROM chz WHERE chzobjkeyi = dokkeyi AND chzvarkeyi = dokkavkeyi AND chztyps = :4 )\n" +
            "               OR EXISTS ( SELECT 1 FROM pav WHERE pavkeyi = :2 AND ( pavchakeyi IS NULL OR pavchakeyi = 0 ) ) )\n" +
                "\n" +
            "            AND ( EXISTS ( SELECT 1 FROM jse WHERE jsekeyi = :3 AND ( jsechakeyi IS NULL OR jsechakeyi = 0 ) )\n" +
            "               OR EXISTS ( SELECT 1 FROM chz, pav, jse WHERE chzobjkeyi = dokkeyi AND chzvarkeyi = dokkavkeyi AND chztyps = :4\n" +
            "               AND pavkeyi = :2 AND jsekeyi = :3 AND pavchakeyi = jsechakeyi AND pavchakeyi = chzchakeyi ) )\n" +
                "\n" +
            "            UNION ALL\n" +
                "\n" +
            "            SELECT DISTINCT 1 FROM dve WHERE dvekvekeyi = :1 AND dvelvls = 0\n" +
            "            AND ( EXISTS ( SELECT 1 FROM pav WHERE pavkeyi = :2 AND NOT MOD( pavflgi, :5 * 2 ) >= :5 )\n" +
            "               OR EXISTS ( SELECT 1 FROM kpz WHERE kpzkavkeyi = :1 AND kpzpavkeyi = :2 ) )\n" +
                "\n" +
            "            AND ( EXISTS ( SELECT 1 FROM chz WHERE chzobjkeyi = dvedokkeyi AND chzvarkeyi = dvekavkeyi AND chztyps = :4 )\n" +
            "               OR EXISTS ( SELECT 1 FROM pav WHERE pavkeyi = :2 AND ( pavchakeyi IS NULL OR pavchakeyi = 0 ) ) )\n" +
                "\n" +
            "            AND ( EXISTS ( SELECT 1 FROM jse WHERE jsekeyi = :3 AND ( jsechakeyi IS NULL OR jsechakeyi = 0 ) )\n" +
            "               OR EXISTS ( SELECT 1 FROM chz, pav, jse WHERE chzobjkeyi = dvedokkeyi AND chzvarkeyi = dvekavkeyi AND chztyps = :4\n" +
            "               AND pavkeyi = :2 AND jsekeyi = :3 AND pavchakeyi = jsechakeyi AND pavchakeyi = chzchakeyi ) )\n"
                                                            //@formatter:on
                                                            ;

    /**
     * Checks with one SQL statement whether a job can be created for the variant. That is we check if
     * <ul>
     * <li>the pav record is not flagged non-global or is assigned to the variant</li>
     * <li>a document channel assignment exists or the pav record has no channel</li>
     * <li>the jse record has no channel or pav, jse and channel assignment share the channel</li>
     * </ul>
     */
    public boolean mayCreateJob(final KavKeyObj kavKey, final PavKeyObj pavKey, final JseKeyObj jseKey) throws ComoException
    {
        // The initial true is always replaced by the fetch result, which is true when the union of
        // the dok query and the top-level dve query returns at least one row.
        boolean result = true;

        // In the query, NOT MOD(pavflgi, :5 * 2) >= :5 checks that the non-global bit is clear.
        // For a single-bit flag f = 128 and pavflgi = 130, MOD(130, 256) = 130 is at least 128, so
        // the bit is set and the pav row qualifies only through a kpz assignment to the variant.
        // With pavflgi = 2 the MOD gives 2 and the row qualifies.
        this.sqlAcc.compile(SQL_MAY_CREATE_JOB_FOR_VARIANT);

        this.sqlAcc.bind(0, kavKey.getKavkeyi());
        this.sqlAcc.bind(1, pavKey.getPavkeyi());
        this.sqlAcc.bind(2, jseKey.getJsekeyi());

        // Bind indices 3 and 4 fill :4 (the channel assignment type compared with chztyps) and :5
        // (the flag value used in the MOD test). The variant key :1 is reused by the dok, kpz and
        // dve conditions.
        this.sqlAcc.bind(3, ChannelAssignmentTypeEnum.DOCUMENT.value);
        this.sqlAcc.bind(4, FolioFlags.PAVFLAG_NONGLOBAL.value);

        this.sqlAcc.execute();

        result = this.sqlAcc.fetch();

        this.sqlAcc.endSelect();

        return result;
    }

    /**
     * Checks with one SQL statement whether a job can be created for a document of the given dva key and variant.
     * The same conditions as for the variant check apply.
     */
    public boolean mayCreateJob(final DvaKeyObj dvaKey, final KavKeyObj kavKey, final PavKeyObj pavKey, final JseKeyObj jseKey) throws ComoException
    {
        // Follows the same pattern as the variant check, but is limited to dok rows with this dva
        // key and variant and has no dve branch.
        boolean result = true;

        this.sqlAcc.compile(SQL_MAY_CREATE_JOB_FOR_DOCUMENT);

        this.sqlAcc.bind(0, dvaKey.getDvakeyi());
        this.sqlAcc.bind(1, kavKey.getKavkeyi());
        this.sqlAcc.bind(2, pavKey.getPavkeyi());
        this.sqlAcc.bind(3, jseKey.getJsekeyi());

        // Here the channel assignment type is :5 and the flag is :6, one place later than in the
        // variant query because :1 holds the dva key.
        this.sqlAcc.bind(4, ChannelAssignmentTypeEnum.DOCUMENT.value);
        this.sqlAcc.bind(5, FolioFlags.PAVFLAG_NONGLOBAL.value);

        this.sqlAcc.execute();

        result = this.sqlAcc.fetch();

        this.sqlAcc.endSelect();

        return result;
    }

    /**
     * Checks whether a job can be created from the given descriptor. The check only runs when kav, pav and jse keys
     * (and a dva key, if present) are set and non-zero; otherwise the job is allowed.
     */
    public boolean mayCreateJob(final AutoJobDescriptor pDescriptor) throws ComoException
    {
        // Stays true, so the job is allowed, when any of the kav, pav or jse keys is missing from
        // the descriptor or any key that is checked is 0.
        boolean result = true;

        if (pDescriptor.isParam(KavKeyObj.class) && pDescriptor.isParam(PavKeyObj.class)
            && pDescriptor.isParam(JseKeyObj.class))
        {
            final KavKeyObj kavKey = pDescriptor.getParam(KavKeyObj.class);
            final PavKeyObj pavKey = pDescriptor.getParam(PavKeyObj.class);
            final JseKeyObj jseKey = pDescriptor.getParam(JseKeyObj.class);

            // A dva key in the descriptor selects the document query even when that key is 0. In
            // that case no query runs and the job is allowed, with no fallback to the variant
            // check. For example, dva 0, kav 5, pav 7 and jse 9 returns true without touching the
            // database.
            if (pDescriptor.isParam(DvaKeyObj.class))
            {
                final DvaKeyObj dvaKey = pDescriptor.getParam(DvaKeyObj.class);
                if (dvaKey.getDvakeyi() != 0 && kavKey.getKavkeyi() != 0 && pavKey.getPavkeyi() != 0 &&
                    jseKey.getJsekeyi() != 0)
                {
                    result = this.mayCreateJob(dvaKey, kavKey, pavKey, jseKey);
                }
            }
            else
            {
                if (kavKey.getKavkeyi() != 0 && pavKey.getPavkeyi() != 0 && jseKey.getJsekeyi() != 0)
                {
                    result = this.mayCreateJob(kavKey, pavKey, jseKey);
                }
            }
        }

        return result;
    }

    /**
     * Writes an AUTOJOB job record to the database
     *
     * @param pDescriptor
     *            - a pre-filled job descriptor
     * @return the key of the job, or null if the job may not be created
     * @throws ComoException
     */
    public AquKeyObj persist(final AutoJobDescriptor pDescriptor) throws ComoException
    {
        // When the check refuses the job, the method ends here with null and writes nothing.
        if (!this.mayCreateJob(pDescriptor))
        {
            return null;
        }

        final AquRowBuilder builder = new AquRowBuilder();
        final AquData aquRow = builder.newRow(pDescriptor);

        // When a matching row exists and no exception is configured, nothing is written and the
        // key object below is built from the unsaved row.
        if (!this.exists(aquRow))
        {
            // retrieve JSEPRIS
            if (!pDescriptor.isPrioritySet() && aquRow.getAqujsekeyi() != 0)
            {
                // An explicit priority in the descriptor takes precedence. Otherwise the jse row's
                // priority is copied, and if selRow finds no jse row the builder's value stays.
                final JseData jseRow = new JseData();
                jseRow.setJsekeyi(aquRow.getAqujsekeyi());
                if (DataHandler.selRow(jseRow, this.sqlAcc))
                {
                    aquRow.setAqupris(jseRow.getJsepris());
                }
            }

            // write job
            aquRow.setAqunxtd(this.sqlAcc.getCurrentDate());
            // The insert must come before the two steps below, because they read aqukeyi from the
            // row to link the printer file row and to form the command file name.
            DataHandler.insRow(aquRow, this.sqlAcc, true);
            Logger.APPLICATION.log("AQU: AQU job written to DB: " + aquRow);

            this.updateOrInsertPrinterFileAssignment(pDescriptor, aquRow);

            this.setAndPersistCommandFileName(pDescriptor, aquRow);
        }

        return aquRow.createKeyObj();
    }

    /**
     * Saves the DfzData returned by clone() on the descriptor's parameter, linked to the new job
     * and reset to status 0, the default drd date and an empty fnac. Nothing happens unless the
     * row's aquflgi carries AUTOJOB_PRINTER_FILE. When it does, the descriptor must hold a DfzData
     * parameter.
     */
    private void updateOrInsertPrinterFileAssignment(final AutoJobDescriptor pDescriptor, final AquData aquRow)
            throws ComoException
    {
        if (FlagTools.isFlag(aquRow.getAquflgi(), AutoJobFlagEnum.AUTOJOB_PRINTER_FILE.value))
        {
            final DfzData dfzRow = pDescriptor.getParam(DfzData.class).clone();
            dfzRow.setDfzaqukeyi(aquRow.getAqukeyi());
            dfzRow.setDfzstas((short) 0);
            dfzRow.setDfzdrdd(CMDate.getDefaultDate());
            dfzRow.setDfzfnac("");
            DataHandler.saveRow(dfzRow, this.sqlAcc);
        }
    }

    /**
     * Stores a command file name in aqutf2c for PDF collection jobs and saves the already inserted
     * row again. Later exists calls compare aqutf2c with this stored name.
     */
    private void setAndPersistCommandFileName(final AutoJobDescriptor pDescriptor, final AquData aquRow)
            throws ComoException
    {
        final AutoJobTypeEnum jobType = pDescriptor.getType();

        // An INTO_ONE_PDF job names its file after its own key, e.g. aqukeyi 4711 gives
        // IntoOnePDFCmd_4711.txt.
        if (jobType == AutoJobTypeEnum.AUTOJOB_INTO_ONE_PDF)
        {
            final String commandFileName = String.format(AutoJobPersistor.COMMAND_FILENAME_FORMAT_STRING,
                                                         aquRow.getAqukeyi());
            aquRow.setAqutf2c(commandFileName);
            DataHandler.saveRow(aquRow, this.sqlAcc);
        }

        // A DOC_PDF job with the ONEPDF flag uses aqulf4i instead, e.g. aqulf4i 812 gives
        // IntoOnePDFCmd_812.txt, the same name an INTO_ONE_PDF job with key 812 receives. The two
        // cases need different job types, so at most one of them applies and the row is saved at
        // most once here.
        final boolean isDocPdfThatBecomesCollected = (jobType == AutoJobTypeEnum.AUTOJOB_DOC_PDF) &&
                                                     FlagTools.isFlag(aquRow.getAquflgi(),
                                                                      AutoJobFlagEnum.AUTOJOB_ONEPDF.value);

        if (isDocPdfThatBecomesCollected)
        {
            final String commandFileName = String.format(AutoJobPersistor.COMMAND_FILENAME_FORMAT_STRING,
                                                         aquRow.getAqulf4i());
            aquRow.setAqutf2c(commandFileName);
            DataHandler.saveRow(aquRow, this.sqlAcc);
        }
    }
}
