package com.drasalor.lago.lfc.proptypemap;

import com.drasalor.common.CMVersion;
import com.drasalor.common.resource.tools.ImportErrorRes;
import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.AbstractImportLogger;
import com.drasalor.common.tools.imptools.AbstractImportSource;
import com.drasalor.common.tools.imptools.IImportDataSet;
import com.drasalor.common.tools.imptools.IImportProgress;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.export.report.ReportHandler;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.stdimport.CompressedImportSource;
import com.drasalor.lago.lfc.stdimport.ImportExitCode;
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * PropTypeMapper is the basis for standard import functions.
 */
public class PropTypeMapper {
    /**
     * name of the import
     */
    private String importName;
    /**
     * definition of the standard import
     */
    private StdImport2Config importConfig;
    /**
     * Database cursor
     */
    private SQLAccess sqlAcc;
    /**
     * object for import logging
     */
    private AbstractImportLogger importLogger;
    /**
     * object for import data
     */
    private AbstractImportSource importSource;
    /**
     * object getting import progress information
     */
    private IImportProgress importProgress;
    /**
     * object to hold information to handle the report file during the transfer
     * process
     */
    private ReportHandler reportHandler;
    /**
     * last time getting progress information
     */
    private long lastProgress;
    /**
     * counter for lines without error
     */
    private int linesOk;
    /**
     * counter for lines with error
     */
    private int linesNotOk;
    /**
     * Limit for import termination
     */
    private int maxLinesNotOk;
    /**
     * counter for skipped lines
     */
    private int linesSkipped;
    /**
     * counter for errors
     */
    private int errorCount;
    /**
     * counter for warning
     */
    private int warningCount;
    /**
     * flag if the import shall run
     */
    private boolean runFlag;
    /**
     * flag if an error occurred
     */
    private boolean errorFlag;
    /**
     * flag to suppress the detailed error log
     */
    private boolean suppressError;
    /**
     * flag for cancellation
     */
    private boolean cancelFlag;
    /**
     * flag if the current line shall be skipped
     */
    private boolean skipLine;
    /**
     * import job data
     */
    private UnjData unjData;
    /**
     * List of key handlers
     */
    private List<ImpRowHandler> keyHandlerList;
    /**
     * List of data handlers
     */
    private List<ImpRowHandler> rowHandlerList;

    /**
     * Inner class for the import data set to be returned by Import Source
     */
    private static class ImportDataSetImpl implements IImportDataSet {
        /**
         * <b>List<String></b> for import line content
         */
        private List<String> fields = null;

        /**
         * Constructor
         */
        ImportDataSetImpl() {
        }

        /**
         * Set the list of fields
         *
         * @param fieldsParam Import field content
         */
        void setFields(List<String> fieldsParam) {
            // The list is stored as given, not copied, so later changes by the caller show through
            // getField.
            fields = fieldsParam;
        }

        /**
         * Return a single field
         *
         * @param idx index of the expected field
         * @return content of the import field, null if idx is beyond the last field
         * @see IImportDataSet#getField(int)
         */
        @Override
        public String getField(int idx) {
            // An index past the end yields null rather than an exception, so short lines can be
            // read without range checks.
            if (fields != null && fields.size() > idx) {
                return fields.get(idx);
            }
            return null;
        }

        /**
         * Returns the size of the data set.
         *
         * @return the size of the data set
         * @see IImportDataSet#size()
         */
        @Override
        public int size() {
            return fields != null ? fields.size() : 0;
        }

    }

    /**
     * Constructor.
     *
     * @param sqlAccParam cursor for import
     */
    public PropTypeMapper(SQLAccess sqlAccParam) {
        if (sqlAccParam == null) {
            throw new IllegalArgumentException("Database cursor must not be null");
        }
        sqlAcc = sqlAccParam;
        importName = "PropTypeMapper";
        unjData = new UnjData();
        importConfig = null;
        importSource = null;
        importLogger = null;
        importProgress = null;
        reportHandler = null;
        keyHandlerList = new ArrayList<ImpRowHandler>();
        rowHandlerList = new ArrayList<ImpRowHandler>();
        // The default stops the import after 100 lines with errors; see the check in the main
        // loop.
        maxLinesNotOk = 100;
    }

    /**
     * Setter import terminates after n errors
     */
    public void setMaxLinesNotOk(int maxLinesNotOkParam) {
        // Any negative value disables the limit, because the main loop only tests it when it is
        // above -1.
        maxLinesNotOk = maxLinesNotOkParam;
    }

    /**
     * Moves the given number of lines from the ok lines to the lines with error
     *
     * @param errorLines number of lines to be counted as lines with error
     */
    public void addErrorLines(int errorLines) {
        // Moves lines between the counters, so their sum stays the same. Example: 10 ok and 2 not
        // ok, with 3 moved, gives 7 and 5. linesOk can drop below zero if more lines are moved
        // than it holds.
        linesNotOk += errorLines;
        linesOk -= errorLines;
    }

    /**
     * Setter for report handler object
     */
    public void setReportHandler(ReportHandler reportHandlerParam) {
        reportHandler = reportHandlerParam;
    }

    /**
     * Returns the last read line
     *
     * @return the last read line
     */
    String getLogLine() {
        // The "Line n: " prefix guarantees at least two characters, so the charAt calls below stay
        // in range.
        StringBuilder line = new StringBuilder("Line " + importSource.getLineNumber() + ": "
                + importSource.getLastLine());
        char prevChar;
        char lastChar;
        // Strips one trailing line end. A mixed pair such as "\r\n" or "\n\r" is removed whole,
        // while "\r\r" or "\n\n" loses only its last character. Example: "Line 5: abc\r\n" becomes
        // "Line 5: abc".
        if (((lastChar = line.charAt(line.length() - 1)) == '\r') || (lastChar == '\n')) {
            if ((((prevChar = line.charAt(line.length() - 2)) == '\r') || (prevChar == '\n'))
                    && (lastChar != prevChar)) {
                line.setLength(line.length() - 2);
            } else {
                line.setLength(line.length() - 1);
            }
        }
        return line.toString();
    }

    /**
     * Writes the last read line invalid to the import log
     */
    private void logLine() {
        try {
            // A failure to echo the line is swallowed so that logging can never abort the import.
            importLogger.logMessage(getLogLine(), null);
        } catch (Exception e) {
            // Suppress Exception
        }
    }

    /**
     * Shows progress information for import if the time since last update is
     * greater than the progress interval or forced
     *
     * @param force flag to force progress
     * @return true, if user cancelled import
     */
    private boolean showProgress(boolean force) {
        // An interval of 0 turns off all progress updates, even forced ones; cancellation is still
        // polled below.
        if (importProgress != null && importProgress.getProgressInterval() != 0) {
            long currentTime = (new Date()).getTime();
            if (!force && currentTime - lastProgress >= importProgress.getProgressInterval()) {
                force = true;
            }
            if (force) {
                // The first value is the number of lines read so far, whatever their outcome.
                importProgress.setProgress(linesOk + linesNotOk + linesSkipped, linesNotOk, errorCount, warningCount);
                lastProgress = currentTime;
            }
        }
        // Once a cancel is seen it sticks, and the progress object is not asked again.
        if (!cancelFlag && importProgress != null) {
            cancelFlag = importProgress.isCanceled();
        }
        return cancelFlag;
    }

    /**
     * Initializes the standard import.
     *
     * @throws Exception
     */
    private PropTypeMapperCommon init() throws Exception {
        int unjNum = 0;
        int retries = 0;
        boolean allocKey = true;
        String logMsg = "*** Start Import ***\n Application version: ";
        keyHandlerList.clear();
        rowHandlerList.clear();

        // Get application version for logging
        logMsg += CMVersion.getAppVersion();
        logMsg += "\n Configuration: ";
        logMsg += importConfig.getName();
        logMsg += "\n Source: ";
        logMsg += importSource.getSourceName();
        logMsg += "\n Log: ";
        logMsg += importLogger.getLogLocation();
        logMessage(logMsg, importName);

        // Show warnings
        if (importConfig.showWarnings()) {
            String[] warnList = importConfig.getWarnings();
            if (warnList != null) {
                for (String warn : warnList) {
                    logWarning(warn, "Configuration", false);
                }
            }
        }

        // set user name in session data
        if (DbVendor.ORACLE.equals(sqlAcc.getDb().getVendor())) {
            sqlAcc.loadCommand("cm_setuser");
            sqlAcc.bind(0, "Import");
            sqlAcc.execute();
            if (sqlAcc.isInFetch()) {
                sqlAcc.endSelect();
            }
        } else if (DbVendor.POSTGRES.equals(sqlAcc.getDb().getVendor())) {
            sqlAcc.compile("SELECT cm_setuser( :1 )");
            sqlAcc.bind(0, "Import");
            sqlAcc.execute();
            if (sqlAcc.isInFetch()) {
                sqlAcc.endSelect();
            }
        }

        // Prepare job data
        unjData.setUnjuntkeyi(importConfig.getUntkeyi());
        unjData.setUnjimpc(importSource.getSourceName());
        unjData.setUnjlogc(importLogger.getLogLocation());
        unjData.setUnjstad(sqlAcc.getCurrentDate());

        // Job numbers continue from the highest number already stored for this configuration.
        sqlAcc.compile("SELECT max( unjnumi ) FROM unj WHERE unjuntkeyi = :1");
        sqlAcc.bind(0, importConfig.getUntkeyi());
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
            unjNum = sqlAcc.getLongValue(0);
        }

        // On a uniqueness violation the next job number is tried. Attempts two and three run with
        // allocKey false, and the third retry resets the key to 0 and asks for a new one. The
        // import uses at most four attempts in total, with numbers max+1 to max+4.
        while (true) {
            // Number and insert job data
            unjData.setUnjnumi(++unjNum);
            try {
                // Insert Unj data
                DataHandler.insRow(unjData, sqlAcc, allocKey);
                break;
            } catch (Exception e) {
                // Anything other than a ComoException caused by a uniqueness violation, or a
                // fourth failure, is passed on to importData and ends in an init error.
                if ((retries >= 3) || !(e instanceof ComoException ce)
                        || !ce.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
                    throw e;
                }
                if (++retries == 3) {
                    unjData.setUnjkeyi(0);
                    allocKey = true;
                } else {
                    allocKey = false;
                }
            }
        }

        // update job key for contents
        DataSetUtils.update(new UntData.Builder().setUntunjkeyi(unjData.getUnjkeyi()).build())
                .bind(new UntKeyObj[]{new UntKeyObj(unjData.getUnjuntkeyi())}).execute(sqlAcc);

        // Show current import job key
        logMsg = "Import job key = ";
        logMsg += unjData.getUnjkeyi();
        logMessage(logMsg, null);

        // Initialize the common structure for all handlers
        PropTypeMapperCommon importCommon = new PropTypeMapperCommon(this);
        // The job key is set only after the insert has succeeded, so handlers always see the key
        // that was stored.
        importCommon.init();
        importCommon.setUnjKey(unjData.getUnjkeyi());

        // Create handlers for categories
        keyHandlerList.add(new FtyRowHandler(sqlAcc));

        // initialize categories and populate data handler list
        for (ImpRowHandler keyHandler : keyHandlerList) {
            keyHandler.init(importCommon);
            rowHandlerList.add(keyHandler);
        }

        if (importProgress != null) {
            importProgress.setMessage("Sort import data");
        }
        showProgress(true);
        // Get the ordered import data selection
        IntArray sortArr = importConfig.getSortFields();
        // The sort order has to be set before startRead, which begins delivering records in that
        // order.
        importSource.setSortOrder(sortArr);
        importSource.startRead();

        return importCommon;
    }

    /**
     * Terminates the Transfer and exits with the given exit code
     */
    private ImportExitCode endImport(ImportExitCode exitCode) {

        // update import job with number of errors and warnings
        if (errorCount < linesNotOk) {
            logError("Import file contains " + linesNotOk + " lines with errors.", importName, false);
            errorCount = linesNotOk;
        }
        // The job row is updated only when a job key is held.
        if (unjData.getUnjkeyi() != 0) {
            unjData.setUnjerri(errorCount);
            unjData.setUnjwari(warningCount);
            // Update failures are ignored so that the exit code and statistics are still produced.
            try {
                unjData.setUnjendd(sqlAcc.getCurrentDate());
                DataHandler.updRow(unjData, sqlAcc);
            } catch (Exception uex) {
                // do nothing
            }
        }

        // get the line count for logging
        int lineCount = linesOk + linesNotOk + linesSkipped;

        // determine exit code
        final String logMsgPrefix = "Import aborted because of error";
        // Success is downgraded to ending with errors, or else with warnings. Codes whose value is
        // below that of IMPEXIT_CANCELLED are logged as processing errors.
        switch (exitCode) {
            case IMPEXIT_SUCCESS:
                if (errorCount > 0) {
                    exitCode = ImportExitCode.IMPEXIT_END_WITH_ERROR;
                } else if (warningCount > 0) {
                    exitCode = ImportExitCode.IMPEXIT_END_WITH_WARNING;
                }
                break;
            case IMPEXIT_CANCELLED:
                logMessage("Import canceled", importName);
                break;
            default:
                if (exitCode.value < ImportExitCode.IMPEXIT_CANCELLED.value) {
                    // processing error
                    logError(logMsgPrefix, importName, false);
                }
        }

        if (reportHandler != null) {
            // write report file
            reportHandler.setTransferFile(importSource.getSourceName());
            // if not done already set number of lines
            if (reportHandler.getLineCount() <= 0) {
                reportHandler.setLineCount(lineCount);
            }
            reportHandler.setLinesOk(linesOk);
            reportHandler.setLinesNotOk(linesNotOk);
            writeReportFile();
        }

        // Write message
        String logMsg = "*** Import statistics ***";
        String reportLine = "Standard Import configuration: " + importConfig.getName();
        reportLine = "Import source: " + importSource.getSourceName();
        reportLine = "Lines total: " + lineCount;
        logMsg += "\n" + "    " + reportLine;
        reportLine = "Lines ok: " + linesOk;
        reportLine = "Lines not ok: " + (linesNotOk + linesSkipped);
        logMsg += "\n    Lines not ok: " + linesNotOk;
        logMsg += "\n    Lines skipped: " + linesSkipped;
        logMsg += "\n    Errors: " + errorCount;
        logMsg += "\n    Warnings: " + warningCount;
        logMessage(logMsg, null);

        return exitCode;
    }

    /**
     * Reports summary information.
     */
    private void report(PropTypeMapperCommon importCommon) {
        // report categories
        for (ImpRowHandler rowHandler : rowHandlerList) {
            rowHandler.report(importCommon);
        }
    }

    /**
     * Terminates the import.
     */
    private void endImport(PropTypeMapperCommon importCommon) {
        // terminate import
        for (ImpRowHandler keyHandler : keyHandlerList) {
            try {
                keyHandler.exit(importCommon);
            } catch (Exception e) {
                logError(e, null, false);
            }
        }

    }

    /**
     * Returns the link to the import configuration
     *
     * @return the link to the import configuration
     */
    public final StdImport2Config getImportConfig() {
        return importConfig;
    }

    /**
     * Returns the database cursor.
     */
    public SQLAccess getCursor() {
        return sqlAcc;
    }

    /**
     * Returns the job key
     *
     * @return the job key
     */
    public int getUnjKey() {
        return unjData.getUnjkeyi();
    }

    /**
     * Returns the number of records
     *
     * @return the number of records
     */
    public int getRecordCount() {
        int count = 0;
        if (importSource != null) {
            count = importSource.getLineCount();
        }
        return count;
    }

    /**
     * Returns the current record has data in the extraContent.
     *
     * @return the current record has data in the extraContent
     */
    public boolean hasExtraContent() {
        if (importSource != null) {
            return importSource.hasExtraContent();
        } else {
            return false;
        }
    }

    /**
     * Adds the count of inserted records to the value previously set. Should be
     * used only from records added as key records
     *
     * @param count number of added records
     */
    public void addInsert(int count) {
        count += unjData.getUnjinsi();
        unjData.setUnjinsi(count);
    }

    /**
     * Adds the count of updated records to the value previously set.
     *
     * @param count number of updated records
     */
    public void addUpdate(int count) {
        count += unjData.getUnjupdi();
        unjData.setUnjupdi(count);
    }

    /**
     * Adds the count of deleted records to the value previously set. Should be
     * used only from records added as key records
     *
     * @param count number of deleted records
     */
    public void addDelete(int count) {
        count += unjData.getUnjdeli();
        unjData.setUnjdeli(count);
    }

    /**
     * Returns the text for a given text number
     *
     * @return the text for a given text number
     */
    public String getText(int textNumber) {
        // Without a resource text a generic text is used, and the number is always appended.
        // Example: 121 gives "Import error 121 [121]".
        String text;
        text = ImportErrorRes.getMessage(textNumber, Locale.getDefault());
        if (text == null) {
            text = "Import error " + textNumber;
        }
        text += " [" + textNumber + "]";
        return text;
    }

    /**
     * Writes the import report file in case.
     */
    private void writeReportFile() {
        if (reportHandler != null) {
            try {
                // write report file
                reportHandler.writeReportFile();
            } catch (Exception e) {
                // Suppress exceptions
            }
        }
    }

    /**
     * Writes normal log text to log.
     *
     * @param message  text
     * @param location short text for the location
     */
    public void logMessage(String message, String location) {
        try {
            // write message to log
            importLogger.logMessage(message, location);
        } catch (Exception e) {
            // Suppress exceptions
        }
    }

    /**
     * Writes quality log text to log.
     *
     * @param message  text
     * @param location short text for the location
     */
    public void logInfo(String message, String location) {
        try {
            // write message to log
            importLogger.logInfo(message, location);
        } catch (Exception e) {
            // Suppress exceptions
        }
    }

    /**
     * Writes warning text to log.
     *
     * @param message       text
     * @param location      short text for the location
     * @param writeLineFlag write line to log in case
     */
    public void logWarning(String message, String location, boolean writeLineFlag) {
        // The warning is counted even if writing it to the log fails.
        ++warningCount;
        try {
            // write message to warning log
            importLogger.logWarning(message, location);
        } catch (Exception e) {
            // Suppress exceptions
        }
        // The input line is echoed only when the logger reports getLogWarn() as true.
        if (writeLineFlag && importLogger.getLogWarn()) {
            logLine();
        }
    }

    /**
     * Writes parameterized warning text to log.
     *
     * @param error         number to get correspondent text
     * @param errParam      parameter string added to the correspondent
     *                      error text
     * @param location      short text for the location
     * @param writeLineFlag write line to log if TRUE
     */
    public void logWarning(int error, String errParam, String location, boolean writeLineFlag) {
        String warnText = getText(error);
        if (errParam != null) {
            warnText += ": " + errParam;
        }
        logWarning(warnText, location, writeLineFlag);
    }

    /**
     * Writes error text to log.
     *
     * @param message       text
     * @param location      short text for the location
     * @param writeLineFlag TRUE, if the current line shall be written to the
     *                      import log
     */
    public void logError(String message, String location, boolean writeLineFlag) {
        // The error is counted and errorFlag is set even when the message itself is suppressed.
        // Suppression covers one call only and is cleared here.
        addErrors(1);
        errorFlag = true;
        if (!suppressError) {
            try {
                // write message to error log
                importLogger.logError(message, location);
            } catch (Exception e) {
                // Suppress exceptions
            }
            if (writeLineFlag) {
                logLine();
            }
        } else {
            suppressError = false;
        }
    }

    /**
     * Writes parameterized error log text.
     *
     * @param error         number to get correspondent text
     * @param errParam      parameter string added to the correspondent
     *                      error text
     * @param location      short text for the location
     * @param writeLineFlag TRUE if the current input line shall be written to
     *                      the import error log
     */
    public void logError(int error, String errParam, String location, boolean writeLineFlag) {
        String errText = getText(error);
        if (errParam != null) {
            errText += ": " + errParam;
        }
        logError(errText, location, writeLineFlag);
    }

    /**
     * Writes the log text to a given StdImportException
     *
     * @param importException import exception
     * @param writeLineFlag   TRUE if the current input line shall be written
     *                        to the import error log
     */
    public void logError(StdImportException importException, boolean writeLineFlag) {
        // An error number of 0 means the exception carries its own message text; otherwise the
        // resource text for the number is used.
        if (importException.getErrNum() == 0) {
            String errMsg = importException.getErrMessage() + ": " + importException.getErrParam();
            logError(errMsg, importException.getErrLocation(), writeLineFlag);
        } else {
            logError(importException.getErrNum(), importException.getErrParam(), importException.getErrLocation(),
                    writeLineFlag);
        }
    }

    /**
     * Writes the log text to a given exception with the additional text
     * location
     *
     * @param exception     original exception
     * @param location      short text for the location
     * @param writeLineFlag TRUE if the current input line shall be written to
     *                      the import error log
     */
    void logError(Throwable exception, String location, boolean writeLineFlag) {
        StdImportException importException = null;
        if (exception instanceof StdImportException stde) {
            importException = stde;
            // A given location overrides the one already stored in the exception.
            if (location != null) {
                importException.setErrLocation(location);
            }
        } else {
            if (location == null) {
                location = importName;
            }
            // Only Exceptions are offered for translation. If translation fails, the full stack
            // trace is logged instead.
            if (exception instanceof Exception e && StdImportException.mayTranslate(e)) {
                try {
                    importException = new StdImportException(e, location);
                } catch (Exception ex) {
                }
            }
        }
        if (importException != null) {
            logError(importException, writeLineFlag);
        } else {

            // write exception trace
            String message = ExceptionUtils.getStackTrace(exception);
            if (message == null) {
                message = exception.toString();
            }
            logError(message, location, writeLineFlag);
        }
    }

    /**
     * Skips current line and does not transfer it
     */
    public void skipLine() {
        skipLine = true;
    }

    /**
     * Suppress detailed error for next error log
     */
    public void suppressError() {
        suppressError = true;
    }

    /**
     * Interrupts the import after processing the current line
     */
    public void stopImport() {
        // The current line is also marked skipped, and the loop ends once that line is done.
        runFlag = false;
        skipLine = true;
    }

    /**
     * Imports the input data according to the import configuration.
     *
     * @return import exit code
     */
    public ImportExitCode importData(StdImport2Config importConfigParam, AbstractImportSource importSourceParam,
                                     AbstractImportLogger importLoggerParam, IImportProgress importProgressParam) {
        ImportExitCode exitCode = ImportExitCode.IMPEXIT_INIT_ERROR;
        PropTypeMapperCommon importCommon = null;
        int minFields = 0;
        int lineCount = 0;
        List<String> importFields = null;
        ImportDataSetImpl importDataSet = new ImportDataSetImpl();

        if (importConfigParam == null) {
            throw new IllegalArgumentException("Import configuration must not be null");
        }
        if (importSourceParam == null) {
            throw new IllegalArgumentException("Import data source must not be null");
        }
        if (importLoggerParam == null) {
            throw new IllegalArgumentException("Import logger must not be null");
        }

        importConfig = importConfigParam;
        importLogger = importLoggerParam;
        try {
            importSource = new CompressedImportSource(importConfigParam, importSourceParam);
        } catch (Exception e1) {
            logError(e1, importName, false);
            return ImportExitCode.IMPEXIT_INIT_ERROR;
        }
        importProgress = importProgressParam;

        importName = "StandardImport";

        lastProgress = 0;
        unjData.clear();
        linesOk = 0;
        linesNotOk = 0;
        linesSkipped = 0;
        errorCount = 0;
        warningCount = 0;
        runFlag = true;
        errorFlag = false;
        suppressError = false;
        cancelFlag = false;
        keyHandlerList.clear();
        rowHandlerList.clear();

        // Get the number of fields which must be delivered
        minFields = importConfigParam.getMaxField() + 1;
        if (hasExtraContent()) {
            ++minFields;
        }

        if (importProgress != null) {
            importProgress.setMessage("Initialize Import");
        }
        if (showProgress(true)) {
            return endImport(ImportExitCode.IMPEXIT_CANCELLED);
        }
        try {
            // Initialize import and start reading the import data
            importCommon = init();
            // Beyond this point a failure counts as a run error, not an init error.
            exitCode = ImportExitCode.IMPEXIT_RUN_ERROR;

            if (importProgress != null) {
                importProgress.setMessage("Run import");
            }
            if (showProgress(true)) {
                exitCode = ImportExitCode.IMPEXIT_CANCELLED;
                runFlag = false;
            }
            errorFlag = false;
            // Import main loop
            while (runFlag) {
                // Per-line flags are reset so that a skip, error or suppression only affects the
                // line that set it.
                skipLine = false;
                errorFlag = false;
                suppressError = false;
                if (showProgress(false)) {
                    exitCode = ImportExitCode.IMPEXIT_CANCELLED;
                    break;
                }
                // This is logged once per 100 lines read, before the next line is read.
                if ((lineCount != 0) && (lineCount % 100 == 0)) {
                    logInfo(lineCount + " lines processed", importName);
                }
                try {
                    // read a line (record)
                    importFields = importSource.readRecord();
                    if (importFields == null) {
                        exitCode = ImportExitCode.IMPEXIT_SUCCESS;
                        break;
                    }
                    ++lineCount;
                } catch (Exception e) {
                    skipLine = true;
                    logError(e, importName, false);
                }
                if (!skipLine && importFields != null) {
                    // A short line is logged with error 121 as "found/needed", for example "6/8",
                    // and is marked skipped.
                    if (importFields.size() < minFields) {
                        // number of Fields not enough
                        logError(121, importFields.size() + "/" + minFields, importName, true);
                        skipLine = true;
                    } else {
                        importDataSet.setFields(importFields);
                        importCommon.setFields(importDataSet);
                    }
                }
                // Handlers run for every line, including skipped, short or unreadable ones; the
                // data set then still holds the fields of the last accepted line.
                try {
                    // update obtain keys
                    for (ImpRowHandler keyHandler : keyHandlerList) {
                        keyHandler.handleKey(importCommon);
                    }
                    // handle data record
                    for (ImpRowHandler rowHandler : rowHandlerList) {
                        rowHandler.handleRecord(importCommon);
                    }
                } catch (Exception e) {
                    logError(e, null, true);
                }
                // A line without an error counts as ok or skipped. A line with an error counts as
                // skipped only if suppression is still set.
                if (!errorFlag) {
                    if (skipLine) {
                        ++linesSkipped;
                    } else {
                        ++linesOk;
                    }
                } else {
                    if (suppressError) {
                        ++linesSkipped;
                    } else {
                        ++linesNotOk;
                    }
                    // The import stops only when the limit is reached and bad lines also outnumber
                    // good ones. Example: with a limit of 100, 100 bad and 150 ok lines continue,
                    // while 100 bad and 40 ok lines stop. The exit code then stays a run error.
                    if (runFlag && (maxLinesNotOk > -1) && (linesNotOk >= maxLinesNotOk) && linesNotOk > linesOk) {
                        // too many lines with errors
                        logError(122, null, importName, false);
                        errorFlag = false;
                        break;
                    }
                }
            }
            // print statistics
            showProgress(true);
            report(importCommon);
            showProgress(true);
        } catch (Exception e) {
            // Suppression is cleared so that the fatal exception is always logged in full.
            suppressError = false;
            logError(e, importName, false);
            errorFlag = false;
            logError("Import terminates because of error", importName, false);
            errorFlag = false;
            report(importCommon);
        } finally {
            // Handler exit always runs, even when init failed after only some handlers were
            // created.
            endImport(importCommon);
            if (importProgress != null) {
                importProgress.setMessage("Import finished");
            }
        }

        // This runs after the finally block. The code is an init error if init threw, and a run
        // error if the loop stopped on the error limit or an exception.
        return endImport(exitCode);
    }

    /**
     * Adds number of errors to errorCount
     *
     * @param errors number of errors
     */
    public void addErrors(int errors) {
        errorCount += errors;
    }

    /**
     * Returns the number of errors
     *
     * @return the number of errors
     */
    public int getErrorCount() {
        return errorCount;
    }

    /**
     * Returns the number of warnings
     *
     * @return the number of warnings
     */
    public int getWarningCount() {
        return warningCount;
    }

}
