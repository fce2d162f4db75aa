/*
 * Reads, cancels, deletes and creates rows of the tsj table, each public operation taking its own
 * cursor from the factory and closing it by try-with-resources. Reading a page takes the entry
 * keys of that page from a per-client temp list file, turns them into job keys, loads the matching
 * rows in sorted order and passes them to a packer that fills transfer objects with the requested
 * fields. Cancel and delete run one UPDATE per IN-clause string built from the keys. Saving builds
 * one new row per transfer object, adding extra long fields chosen by the task, the transfer
 * configuration or the object data type before inserting.
 */
package com.drasalor.webservices.common.lfc.transferjob;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.TscData;
import com.drasalor.lago.model.datasets.TscKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.extenders.TsjDataExt;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.SingleKey;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TransferJobLoader {
    private final CMCursorFactory cursorFactory;
    private final IMasterAccessor masterAccessor;
    /**
     * Folder name of the master job list under the user's temp directory.
     */
    static final String dir_all_transferjobs = "All_transferjobs";
    /**
     * Page size used both for picking the paged file name and for the relative page inside it, so
     * both lookups agree only while they share this value.
     */
    public static final int transferJobsPerPage = 50;

    /**
     * Built once with the accessor's locale and reused for every page load.
     */
    private final TransferJobPacker jobPacker;
    public TransferJobLoader(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor) {
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
        this.jobPacker = new TransferJobPacker(cursorFactory, masterAccessor.getLocale());
    }

    /**
     * Loads the transfer jobs of one page from the temp list file
     * @param requestUID id of client to work for
     * @param pageNumber page to load
     * @param fillFields Specify which fields to return
     * @return TransferJobObject[]
     * @throws ComoException
     */
    public TransferJobTO[] getTransferJobs(final int requestUID, final int pageNumber,
            final TransferJobTableRowFieldsEnum[] fillFields) throws ComoException {
        String fileName = null;
        Entry[] entries = null;
        TsjKeyObj[] jobKeys = null;
        TransferJobTO[] jobTOs = null;

        int relativePageNumber = 0; // page-number for selecting the list-entrys from the masterlist-file (current-folder)

        // The absolute page number is turned into a page index inside the paged file selected just
        // below.
        relativePageNumber = LoaderTools.getRelativePageNumber(pageNumber, transferJobsPerPage);

        fileName = LoaderTools.getPagedFileName(masterAccessor.getUserTempDirectory(), dir_all_transferjobs,
                transferJobsPerPage, requestUID, pageNumber);

        // read the entries of the requested page; each entry key is a transfer job key
        entries = LoaderTools.loadEntries(fileName, relativePageNumber, new TransferJobEntryCreator(), transferJobsPerPage);
        // Key order follows the entry order of the page.
        jobKeys = collectTransferJobKeys(entries);
        // The cursor is closed when the block exits, also when loading or packing throws.
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            jobTOs = getTransferJobsImpl(sqlAccess, this.masterAccessor.getLocale(), jobKeys, fillFields, jobPacker);

            return jobTOs;
        }

    }

    /**
     * Casts each entry key to SingleKey, so an entry built with another key type throws
     * ClassCastException here.
     */
    private static TsjKeyObj[] collectTransferJobKeys(final Entry[] entries) {
        return Arrays.stream(entries).
                map(e -> new TsjKeyObj(((SingleKey) e.getKey()).getKey())).
                toArray(rsize -> new TsjKeyObj[rsize]);
    }

    /**
     * Returns the Transfer-Jobs for a client.
     *
     * @param sqlAccess SQLAccess instance
     * @param locale Locale-Object
     * @param jobKeys Keys of Transfer-Jobs
     * @param fillFields Specifies which fields should be returned
     * @param packer Packer-Object
     * @return a TransferJobObjects[] with requested-fields filled
     * @throws ComoException if error loading data
     */
    public static TransferJobTO[] getTransferJobsImpl (final SQLAccess sqlAccess, final Locale locale, final TsjKeyObj[] jobKeys,
            final TransferJobTableRowFieldsEnum[] fillFields, final TransferJobPacker packer)
            throws ComoException {

        TsjData[] tsjDatas = null;
        TransferJobTO[] tsjTOs = null;
        DataSetLoader loader = null;

        loader = new DataSetLoader(sqlAccess);
        // Rows come back sorted by loadSorted, not necessarily in page-entry order.
        tsjDatas = loader.loadSorted(jobKeys, TsjData.class);
        if (tsjDatas != null) {
            tsjTOs = packer.fillTransferJobContext(tsjDatas, fillFields);
        } else {
            // A null load result becomes an empty array, so callers always get an array to
            // iterate.
            tsjTOs = new TransferJobTO[0];
        }

        return tsjTOs;
    }

    /**
     * Cancels Tsjobs with ids 'tsjKeys' for current
     * client
     * @param tsjKeys
     * @throws ComoException
     */
    public void cancelTransferJobs(final int tsjKeys[]) throws ComoException {
        // Null or empty input returns before any cursor is opened.
        if (tsjKeys == null || tsjKeys.length == 0) {
            return;
        }
        // The keys are split into IN-clause strings, and each string gets its own UPDATE below.
        final String[] inClauses = SqlTools.getInClauses(tsjKeys);

        try (final SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            for (final String inClause : inClauses) {
                // Cancelling only sets the tsjcafs flag to 1; status and all other columns are
                // left unchanged.
                String command = "UPDATE tsj SET tsjcafs = 1 WHERE tsjkeyi IN ";
                command += inClause;
                sqlAccess.compile(command);
                // Each batch executes before the next is compiled, so if a later batch throws,
                // earlier batches have already been executed.
                sqlAccess.execute();
            }
        }

    }

    /**
     * Deletes transferjobs with key in 'tsjKeys' for current
     * client
     * @param tsjKeys
     * @throws ComoException
     */
    public void deleteTransferJobs(final int tsjKeys[]) throws ComoException {
        if (tsjKeys == null || tsjKeys.length == 0) {
            return;
        }
        final String[] inClauses = SqlTools.getInClauses(tsjKeys);

        try (final SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            for (final String inClause : inClauses) {
                // Deleting does not remove rows; it sets their status to DELETED, bound as
                // parameter :1 at index 0.
                String command = "UPDATE tsj SET tsjstas = :1 WHERE tsjkeyi IN ";
                command += inClause;
                sqlAccess.compile(command);
                sqlAccess.bind(0, TransferServerJobStatusEnum.DELETED.value);
                sqlAccess.execute();
            }
        }
    }

    /**
     * Save transferjobs for current client
     * @param tsjTOs TransferJobObjects to save
     * @throws ComoException
     */
    public void saveInstantJob(final List<TransferJobTO> tsjTOs) throws ComoException {
        // Null or empty input returns without opening a cursor.
        if (tsjTOs == null || tsjTOs.isEmpty()) {
            return;
        }
        try (final SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            final DataSetLoader loader = new DataSetLoader(sqlAccess);
            for(final TransferJobTO jobTO : tsjTOs) {
                // Create new TSJ entry

                final TsjData tsjData = new TsjData();

                // The user name is upper-cased; a null user throws NullPointerException here.
                tsjData.setTsjnlbc(jobTO.getUser().toUpperCase());
                tsjData.setTsjjdnc(jobTO.getServerName());
                // Every row starts as EXTERNAL_NOTIFIER with status NOT_READY; the setJobType
                // calls below change only the transfer object, never this row's type.
                tsjData.setTsjtyps(TransferServerJobTypeEnum.EXTERNAL_NOTIFIER.value);
                tsjData.setTsjstas(TransferServerJobStatusEnum.NOT_READY.value);
                tsjData.setTsjcred(sqlAccess.getCurrentDate());
                TsjDataExt.setUserDefiniedDiffDate(tsjData, jobTO.getUserDiffDate());
                tsjData.setTsjuntkeyi(jobTO.getTransferConfiguration());
                tsjData.setTsjtsckeyi(jobTO.getTaskKey());

                TscKeyObj tscKey = new TscKeyObj(jobTO.getTaskKey());
                // Whether a task row exists for the task key decides which branch fills the extra
                // fields.
                final TscData tscData = (TscData) loader.load(tscKey);

                if (tscData != null) {
                    // Only standard or XML export tasks copy the catalog key and page range,
                    // unconditionally; any other task type adds no extra fields.
                    if(tscData.getTsctyps() == TransferServerJobTypeEnum.EXPORT_STANDARD.value || tscData.getTsctyps() == TransferServerJobTypeEnum.EXPORT_XML.value) {
                        // instantly executed export job
                        TsjDataExt.setImExCatalogKey(tsjData, new KatKeyObj(jobTO.getCatalogKey()));
                        TsjDataExt.setExportPageFrom(tsjData, jobTO.getPageFrom());
                        TsjDataExt.setExportPageTo(tsjData, jobTO.getPageTo());
                    }
                }else{
                    // Without a task row, an external notifier copies only values above 0, so a
                    // catalog key or page of 0 stays unset.
                    if(jobTO.getJobType() == TransferServerJobTypeEnum.EXTERNAL_NOTIFIER.value) {
                        // new external notification
                        if(jobTO.getCatalogKey() > 0) {
                            TsjDataExt.setImExCatalogKey(tsjData, new KatKeyObj(jobTO.getCatalogKey()));
                        }
                        if(jobTO.getPageFrom() > 0) {
                            TsjDataExt.setExportPageFrom(tsjData, jobTO.getPageFrom());
                        }
                        if(jobTO.getPageTo() > 0) {
                            TsjDataExt.setExportPageTo(tsjData, jobTO.getPageTo());
                        }
                    }else {
                        // job type is taken from the transfer configuration
                        final UntData untData = (UntData) loader.load(new UntKeyObj(jobTO.getTransferConfiguration()));
                        if(untData != null) {
                            if(untData.getUntarts() == UntTypeEnum.STDIMPORT.value) {
                                // job-type import
                                jobTO.setJobType(TransferServerJobTypeEnum.IMPORT_STANDARD.value);
                                TsjDataExt.setImExCatalogKey(tsjData, new KatKeyObj(jobTO.getCatalogKey()));
                            }else if(untData.getUntarts() == UntTypeEnum.XMLEXPORT2.value) {
                                // job type XML-Export

                                ProData proData = null;
                                DokData dokData = null;
                                ShoData shoData = null;

                                // Data type 1 loads a project, 2 a shop and 3 DokData; any other
                                // value loads nothing.
                                if(jobTO.getDataType() == 1) {
                                    // project
                                    proData = (ProData) loader.load(new ProKeyObj(jobTO.getObjkeyi(),
                                            jobTO.getVarkeyi()));
                                }else if(jobTO.getDataType() == 3) {
                                    dokData = (DokData) loader.load(new DokKeyObj(jobTO.getObjkeyi(),
                                            jobTO.getVarkeyi()));
                                }else if(jobTO.getDataType() == 2) {
                                    // shop
                                    shoData = (ShoData) loader.load(new ShoKeyObj(jobTO.getObjkeyi(),
                                            jobTO.getVarkeyi()));
                                }

                                jobTO.setJobType(TransferServerJobTypeEnum.EXPORT_XML.value);
                                TsjDataExt.setImExCatalogKey(tsjData, new KatKeyObj(jobTO.getCatalogKey()));

                                // Long field 30 holds the data type code and 31 the object key;
                                // project and DokData put their variant key in field 32 while shop
                                // uses field 33, e.g. shop key 7 variant 2 gives 30=2, 31=7, 33=2;
                                // if no row was found none of these are set.
                                if(proData != null) {
                                    tsjData.setLongField(30, 1);
                                    tsjData.setLongField(31, proData.getProkeyi());
                                    tsjData.setLongField(32, proData.getProkavkeyi());
                                }else if(shoData != null) {
                                    tsjData.setLongField(30, 2);
                                    tsjData.setLongField(31, shoData.getShokeyi());
                                    tsjData.setLongField(33, shoData.getShovarkeyi());
                                }else if(dokData != null) {
                                    tsjData.setLongField(30, 3);
                                    tsjData.setLongField(31, dokData.getDokkeyi());
                                    tsjData.setLongField(32, dokData.getDokkavkeyi());
                                }

                            }else if(untData.getUntarts() == UntTypeEnum.STDEXPORT.value) {
                                // job type Std-Export

                                jobTO.setJobType(TransferServerJobTypeEnum.EXPORT_STANDARD.value);
                                TsjDataExt.setImExCatalogKey(tsjData, new KatKeyObj(jobTO.getCatalogKey()));

                                ProData proData = null;
                                if(jobTO.getDataType() == 1) {
                                    // project
                                    proData = (ProData) loader.load(new ProKeyObj(jobTO.getObjkeyi(),
                                            jobTO.getVarkeyi()));
                                }

                                // Standard export uses a different layout from XML export: fields
                                // 33 and 34 take the project's prosnei and prosnli, and 32 its
                                // variant key.
                                if(proData != null) {
                                    tsjData.setLongField(33, proData.getProsnei());
                                    tsjData.setLongField(34, proData.getProsnli());
                                    tsjData.setLongField(32, proData.getProkavkeyi());
                                }


                            }
                        }
                    }
                }

                // A row is inserted for every transfer object, whichever branch ran, including
                // when no configuration row was found.
                DataHandler.insRow(tsjData, sqlAccess, true);
            }
        }

    }

    /**
     * Creates one XML-export job row per shop, all with the same server, user and configuration,
     * using the shop layout of saveInstantJob plus field 32.
     */
    public void createShopXMLExportJob(ShoKeyObj[] shopKeys, String serverName, String userName, UntKeyObj configuration)
            throws ComoException {

        // Read once before the loop, so every shop row gets the same field 32 value.
        int projectKeyi = getProjectKeyFromConfiguration(configuration);

        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            for(final ShoKeyObj shop : shopKeys) {
                // createNewJob opens its own cursor on each call, separate from the one used here
                // for inserting.
                TsjData xmlJob = createNewJob(serverName, userName, configuration);
                xmlJob.setLongField(30, 2); // dotype, 2= Shop
                xmlJob.setLongField(31, shop.getShokeyi()); // dokeyi
                xmlJob.setLongField(33, shop.getShovarkeyi()); // dokvarkeyi
                xmlJob.setLongField(32, projectKeyi); // prokavkeyi
                Logger.APPLICATION.log("Create XML-Export job for shop: " + shop.getShokeyi() + ", " + shop.getShovarkeyi() +
                        " (skipped)");
                DataHandler.insRow(xmlJob, sqlAccess, true);
            }
        }
    }

    /**
     * Builds a row with the same start values as saveInstantJob (EXTERNAL_NOTIFIER, NOT_READY),
     * except that the user name is taken as given and not upper-cased; the cursor is used only to
     * read the current date.
     */
    private TsjData createNewJob(String serverName, String userName, UntKeyObj configuration) throws ComoException {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            final TsjData xmlJob = new TsjData();
            xmlJob.setTsjuntkeyi(configuration.getUntkeyi());
            xmlJob.setTsjnlbc(userName);
            xmlJob.setTsjjdnc(serverName);
            xmlJob.setTsjtyps(TransferServerJobTypeEnum.EXTERNAL_NOTIFIER.value);
            xmlJob.setTsjstas(TransferServerJobStatusEnum.NOT_READY.value);
            xmlJob.setTsjcred(sqlAccess.getCurrentDate());

            return xmlJob;
        }

    }

    private int getProjectKeyFromConfiguration(UntKeyObj configuration) throws ComoException {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            final UntData configurationData = new UntData();
            configurationData.setUntkeyi(configuration.getUntkeyi());
            // selRow fills the data set by the key set just before; the method returns its
            // untkatkeyi value.
            DataHandler.selRow(configurationData, sqlAccess);
            return configurationData.getUntkatkeyi();
        }
    }

}
