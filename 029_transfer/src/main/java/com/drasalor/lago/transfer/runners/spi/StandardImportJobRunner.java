package com.drasalor.lago.transfer.runners.spi;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.imptools.IImportProgress;
import com.drasalor.common.tools.imptools.ImportFileLogger;
import com.drasalor.common.tools.imptools.ReaderImportSource;
import com.drasalor.common.tools.io.CMReader;
import com.drasalor.common.tools.misc.FileAccessor;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.interaction.transferconfigurations.imp.CommonImportConfigAdapter;
import com.drasalor.lago.lfc.stdimport.ImportExitCode;
import com.drasalor.lago.lfc.stdimport.StandardImport;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UnjKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.extenders.UntDataExt;
import com.drasalor.lago.transfer.runners.JobRunner;
import com.drasalor.lago.transfer.runners.helpers.JobPreprocessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Run standard import using table UNT.
 * The import is implemented using standard import configuration model. The conversion is done here.
 */
public class StandardImportJobRunner extends JobRunner implements IImportProgress {

    private StandardImport stdImport;
    private UntData config;

    /**
     * Counts reported by the import that have not yet been written to the job log.
     */
    private int errors;
    private int warnings;



    // ===========================================
    // override and implement methods from JobRunner baseclass
    // ===========================================

    /**
     * Implement the interface.
     */
    @Override
    protected void doRun(SQLAccess sqlAcc) throws ComoException {
        try {
            // get import configuration from table UNT
            config = getTransferConfiguration();

            // convert the configuration to standard import configuration
            StdImport2Config importConfig = getImportConfig();

            // accept() will set the original file and return the file to process
            JobPreprocessor preprocessor = new JobPreprocessor(new CommonImportConfigAdapter(importConfig));
            File importFile = preprocessor.accept(this);
            if (importFile != null) {
                // setup logfile, prepare import file and process the import
                doImport(sqlAcc, importConfig, importFile);
            } else {
                // no file to process, do not use a job log file
                getContext().setUsingJobLogFile(false);
            }

        } catch ( Exception e ) {
            // log error message in job log, use Job Logger, not import logger, to ensure error is logged even if import logger was never started
            String strErrorMessage = "Import is failed: " + e.getMessage();
            getContext().getLogger().log(strErrorMessage);
            // and cancel, will call doCancel method
            cancel(strErrorMessage);

            // optionally create import log file for error, only possible once the configuration is known
            if ( config == null ) {
                return;
            }
            StdImport2Config importConfig = getImportConfig();
            // The log is opened with append true, so the error is added after anything the failed
            // import already wrote.
            File log = new File(getContext().parseTokens(importConfig.getLogFilePath()));
            try (
                    ImportFileLogger importLogger = getImportLogger(log, true);
                    ){
                // import log is started, set log for job and log in import log as well, no need to add this error in job log
                getContext().setJobLogFile(log);
                importLogger.log(strErrorMessage);
            } catch ( Exception e2) {
                // if even logger is failed, there is not much to do anymore
                getContext().getLogger().log("Logging is failed : " + e2.getMessage());
            }
        } finally {
            // log what is currently collected
            getContext().getLogger().logErrors(errors );
            getContext().getLogger().logWarnings(warnings);
            // clear data ..
            config = null;
            // Clearing the import, configuration and counts keeps one run's state out of the next
            // doRun call on this runner.
            stdImport = null;
            errors = 0;
            warnings = 0;
        }
    }

    /**
     * Get transfer configuration from current job context.
     * Look for table UNT entry for current transfer configuration and check data.
     */
    private UntData getTransferConfiguration() throws ComoException {
        // A missing UNT entry stops the run as INCONSISTENT_DATA, and the catch in doRun then logs
        // it and cancels.
        UntData untData = getContext().getTransferConfiguration();
        if ( untData == null) {
            String strErrorMessage = "Import configuration from table UNT missing.";
            throw new ComoException(strErrorMessage, ErrorType.INCONSISTENT_DATA);
        }
        // create a copy as overrule from job, but do not change the data for entry in table UNT
        UntData result = new UntData(untData);
        // consider overwrite of catalog as override from job
        KatKeyObj catalogKey = getContext().getJob().getCatalogKey();
        // A missing key or a key of 0 counts as no override. Only the copy is changed, so the UNT
        // entry keeps its own catalog.
        if ( catalogKey != null && catalogKey.getKatkeyi() != 0 ) {
            result.setUntkatkeyi( catalogKey.getKatkeyi());
        }
        return result;
    }

    /**
     * Get additional data for import configuration from database and create import configuration.
     */
    private StdImport2Config getImportConfig() throws ComoException {
        // get base configuration
        TransferBaseConfig baseConfig = getContext().getTransferBaseConfig();
        //  get catalog type
        KtyKeyObj ktyKey = new KtyKeyObj(config.getUntktykeyi());
        // Only the catalog type key is read from the UNT data. config must already be set, so this
        // runs after getTransferConfiguration.
        CatalogType catalogType = getContext().getMasterData().getCatalogType(ktyKey);
        return new StdImport2Config(baseConfig, getContext().getMasterData(), catalogType);
    }

    /**
     * Create and initialize import logger.
     * Open the log file, optionally in append mode.
     */
    private ImportFileLogger getImportLogger(File log, boolean append) throws ComoException {
        ImportFileLogger logger;
        try {
            // Any exception from opening the log is rethrown as IMPORT_FAILED, with the path in
            // the message.
            logger = new ImportFileLogger(log.getAbsolutePath(), append);
        } catch ( Exception e) {
            String strErrorMessage = "Setting up logfile failed, '" + log + "': " + e.getMessage();
            throw new ComoException(strErrorMessage, ErrorType.IMPORT_FAILED);
        }

        return logger;
    }

    /**
     * Create a Reader for import file.
     */
    private Reader getReader(File importFile) throws ComoException {
        // The two specific catches must stay before IOException because both extend it; otherwise
        // they would be unreachable and the code would not compile.
        try {
            // Create a new abstraction layer for file access.
            FileAccessor accessor = new FileAccessor(importFile);

            // read only, but specify encoding
            return new CMReader(accessor.getInputStream(), getContext().getSettings().getImportFileEncoding());
        } catch ( UnsupportedEncodingException e ) {
            String strErrorMessage = "Import file encoding not supported, '" + importFile + "' :"+ getContext().getSettings().getImportFileEncoding();
            throw new ComoException(strErrorMessage, ErrorType.IMPORT_FAILED);
        } catch ( FileNotFoundException e ) {
            String strErrorMessage = "Import file not found, '" + importFile + "': " + e.getMessage();
            throw new ComoException(strErrorMessage, ErrorType.IMPORT_FAILED);
        } catch ( IOException e ) {
            String strErrorMessage = "Import file access failed, '" + importFile + "': " + e.getMessage();
            throw new ComoException(strErrorMessage, ErrorType.IMPORT_FAILED);
        }
    }

    /**
     * Create an import source as abstraction of reader.
     */
    private ReaderImportSource getImportSource(Reader reader, File importFile, StdImport2Config importConfig) throws ComoException {

        ReaderImportSource importSource = new ReaderImportSource();
        importSource.setParserParams(importConfig.getColumnSeparatorChar(), importConfig.getStringQuoteChar(), importConfig.getEscapeChar(), false, importConfig.getEndOfTextMark());
        importSource.setSource(reader, importFile.getName());
        importSource.setSortOrder(importConfig.getSortFields());

        return importSource;
    }

    /**
     * Do the import with fully hydrated IImportSource from reader.
     */
    private void doImport( SQLAccess sqlAcc, StdImport2Config importConfig,  File importFile) throws ComoException {

        // setup import file logging, flag 8 requests appending to the log file
        File log = new File(getContext().parseTokens(importConfig.getLogFilePath()));
        boolean append = FlagTools.isFlag(importConfig.getImportFlags(), 8);


        // Resources close in reverse order: import source, reader, then logger, so the logger is
        // the last to close. A resource already opened is still closed if a later one fails to
        // open.
        try (
                ImportFileLogger importLogger = getImportLogger(log, append);
                Reader reader = new BufferedReader(getReader(importFile));
                ReaderImportSource importSource = getImportSource(reader, importFile, importConfig);
                ){
            // set log filter, before import is started
            importLogger.setLogInfo(importConfig.showInfo());
            importLogger.setLogWarn(importConfig.showWarnings());

            // set log file in context and store the job - now the job has a logfile
            getContext().setJobLogFile(log);
            // The job is stored after the log file is set, so the stored job already refers to its
            // log file.
            getContext().storeJob();

            // import the data
            stdImport = new StandardImport( sqlAcc,
                    getContext().getSettings().getLfsSettings().getLfsUrl(),
                    getContext().getSettings().getLfsSettings().getLfsUsername(),
                    getContext().getSettings().getLfsSettings().getLfsPassword());
            // The limit is set before importData, so it applies to the whole import.
            stdImport.setMaxLinesNotOk(getMaxLinesNotOk());
            stdImport.setReportHandler(getContext().getReportHandler());
            // This runner is passed as IImportProgress, so the import calls back into setProgress
            // and setMessage while it runs.
            ImportExitCode exitCode = stdImport.importData(importConfig, importSource, importLogger , this);

            // store the error count in job, normally the errors are counted but not processed in job runner
            int errorCount = stdImport.getErrorCount();
            getContext().getJob().setErrorCount(errorCount);
            // The counts now live on the job, so the local copy is zeroed to keep finally from
            // logging them a second time.
            errors = 0;
            int warningCount = stdImport.getWarningCount();
            getContext().getJob().setWarningCount(warningCount);
            warnings = 0;

            // set the transfer job key from the import
            getContext().getJob().setTransferJobKey(new UnjKeyObj(stdImport.getUnjKey()));
            // set the catalog key to be available, use first catalog key in case of import
            int[] aKatKeyArr = stdImport.getCatalogKeys();
            // The import may report no catalog keys, and then the job's catalog key is left as it
            // was. With several keys, only aKatKeyArr[0] is stored.
            if ( aKatKeyArr.length > 0 ) {
                getContext().getJob().setCatalogKey(new KatKeyObj(aKatKeyArr[0]));
            }

            // a post process is only added in case of success
            switch ( exitCode ) {
            // Only IMPEXIT_SUCCESS reaches the post process, plus IMPEXIT_END_WITH_WARNING unless
            // warnings are treated as errors. Every other exit code skips it.
            case IMPEXIT_END_WITH_WARNING:
                // treat warnings as errors configurable
                if ( getContext().isTreatWarningsAsError() ) {
                    // stop further processing
                    break;
                }
                // fall through
            case IMPEXIT_SUCCESS:
                // collect post process
                String command = UntDataExt.getPostprocess(config);
                // config is the copy from getTransferConfiguration, with any catalog override from
                // the job. An empty command adds no post process.
                if ( !StringTools.isEmpty(command ) ) {
                    getContext().addPostprocess(command);
                }
                break;

            default :
                // do not add post processing, just write the job with exit code
                break;
            }

        }  catch ( IOException e ) {
            throw new ComoException("Closing the import or log file has failed." , ErrorType.IMPORT_FAILED);
        }
    }

    /*
     * Get a maximum lines not ok from central configuration, default 100.
     */
    private int getMaxLinesNotOk( ) throws ComoException {

        IAccessor cfg = getContext().getSettings().getCentralConfig();
        return cfg.getIntValue("LAGO", "ImportExport", "MaxLinesNotOk", 100);
    }

    /**
     * Cancel current process.
     */
    @Override
    protected void doCancel() throws ComoException {
        // stdImport is only set inside doImport and cleared in finally, so a cancel before the
        // import starts or after it ends finds null and does nothing.
        if ( stdImport != null ) {
            stdImport.stopImport();
        }
    }

    // ===========================================
    // implement IImportProgress interface
    // ===========================================

    /**
     * Get the progress interval in milliseconds.
     * Called by import.
     */
    @Override
    public long getProgressInterval() {
        // 10000 ms, so the import reports progress about every 10 seconds.
        return 10000L;
    }

    /**
     * Set any displayable message to current process.
     */
    @Override
    public void setMessage(String message) {
        getContext().getLogger().setJobMessage(message);
    }

    /**
     * Set current progress information.
     * @param lineCount       Input line count.
     * @param errorLineCount  Number lines not ok.
     * @param errorCount      Number of errors.
     * @param warningCount    Number of warnings.
     */
    @Override
    public void setProgress(int lineCount, int errorLineCount, int errorCount, int warningCount) {
        // set progress in job log
        getContext().getLogger().setJobProgress((int)(100.0 * lineCount / stdImport.getRecordCount()));
        // log collected errors and warnings once more than 42 have been counted
        errors = errorCount;
        // errorCount is the count reported by the import. Once it passes 42 it goes straight to
        // the job log and the local copy drops to 0, so finally only logs a count of 42 or less.
        // Example: 50 reported gives logErrors(50), then errors is 0.
        if ( errors > 42 ) {
            getContext().getLogger().logErrors(errors);
            errors = 0;
        }
        warnings = warningCount;
        if ( warnings > 42 ) {
            getContext().getLogger().logWarnings(warnings);
            warnings = 0;
        }

    }

}
