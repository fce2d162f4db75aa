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
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.interaction.transferconfigurations.imp.CommonImportConfigAdapter;
import com.drasalor.lago.lfc.proptypemap.PropTypeMapper;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UnjKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.transfer.runners.JobRunner;
import com.drasalor.lago.transfer.runners.helpers.JobPreprocessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Run article property type mapping.
 */
public class PropTypeMapJobRunner extends JobRunner implements IImportProgress {

    private PropTypeMapper propTypeMapper;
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
        // Any exception below, checked or not, is caught here: the job is cancelled, and the
        // message goes to the job log and, if it can be opened, to the import log.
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
            String strErrorMessage = "Article property type mapping is failed: " + e.getMessage();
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
            // Clearing the mapper, configuration and counts keeps one run's state out of the next
            // doRun call on this runner.
            propTypeMapper = null;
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
            String strErrorMessage = "Article property type mapping configuration from table UNT missing.";
            throw new ComoException(strErrorMessage, ErrorType.INCONSISTENT_DATA);
        }
        return untData;
    }

    /**
     * Get additional data for import configuration from database and create import configuration.
     */
    private StdImport2Config getImportConfig() throws ComoException {
        // get base configuration
        TransferBaseConfig baseConfig = getContext().getTransferBaseConfig();
        //  get catalog type
        KtyKeyObj ktyKey = new KtyKeyObj(config.getUntktykeyi());
        // Only the catalog type key is read from the UNT entry. config must already be set, so
        // this runs after getTransferConfiguration.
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
            propTypeMapper = new PropTypeMapper(sqlAcc);
            propTypeMapper.setReportHandler(getContext().getReportHandler());
            // This runner is passed as IImportProgress, so the mapper calls back into setProgress
            // and setMessage while it imports.
            propTypeMapper.importData(importConfig, importSource, importLogger , this);

            // store the error count in job, normally the errors are counted but not processed in job runner
            int errorCount = propTypeMapper.getErrorCount();
            getContext().getJob().setErrorCount(errorCount);
            // The counts now live on the job, so the local copy is zeroed to keep finally from
            // logging them a second time.
            errors = 0;
            int warningCount = propTypeMapper.getWarningCount();
            getContext().getJob().setWarningCount(warningCount);
            warnings = 0;

            // set the transfer job key from the mapper
            getContext().getJob().setTransferJobKey(new UnjKeyObj(propTypeMapper.getUnjKey()));
       }  catch ( IOException e ) {
            throw new ComoException("Closing the import or log file has failed." , ErrorType.IMPORT_FAILED);
        }
    }

    /**
     * Cancel current process.
     */
    @Override
    protected void doCancel() throws ComoException {
        // propTypeMapper is only set inside doImport and cleared in finally, so a cancel before
        // the import starts or after it ends finds null and does nothing.
        if ( propTypeMapper != null ) {
            propTypeMapper.stopImport();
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
        getContext().getLogger().setJobProgress((int)(100.0 * lineCount / propTypeMapper.getRecordCount()));
        // log collected errors and warnings once more than 42 have been counted
        errors = errorCount;
        // errorCount is the count reported by the mapper. Once it passes 42 it goes straight to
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
