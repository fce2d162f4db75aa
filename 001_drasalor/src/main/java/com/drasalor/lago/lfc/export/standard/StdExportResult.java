/*
 * Carries the outcome of one export run: the export and log files with flags for whether each was
 * found, start and finish times, warning and error counts, lines written, scripting duration and
 * output file name. The constructor sets all values except the package-private transfer job key,
 * which has no setter here and reads as null unless it is assigned within the package. Dates are
 * copied on the way in and out, so callers cannot change the stored times.
 */
package com.drasalor.lago.lfc.export.standard;

import com.drasalor.lago.model.datasets.UnjKeyObj;

import java.io.File;
import java.util.Date;

public class StdExportResult {

    private final File    export;
    private final boolean export_ok;

    private final File    log;
    private final boolean log_ok;

    private final Date    start;
    private final Date    finish;

    private final int     warnings;
    private final int     errors;

    private final boolean is_failed;

    private final int     linesWritten;

    UnjKeyObj unjKey;

    private double  scriptingDuration;

    private String  fileName;

    /**
     * start and finish must be non-null, as both are copied through getTime().
     */
    public StdExportResult(final File export, final boolean export_ok, final File log,
            final boolean log_ok, final Date start, final Date finish, final int warnings,
            final int errors, final boolean is_failed, final int linesWritten,
            final double scriptingDuration,final String fileName)
    {
        this.export = export;
        this.export_ok = export_ok;
        this.log = log;
        this.log_ok = log_ok;
        this.start = new Date(start.getTime());
        this.finish = new Date(finish.getTime());
        this.scriptingDuration = scriptingDuration;
        this.warnings = warnings;
        this.errors = errors;
        this.is_failed = is_failed;
        this.linesWritten = linesWritten;
        this.fileName = fileName;
    }

    public File getExportFile() {
        return export;
    }

    /**
     * True when the export file was not reported ok; isFileNotFoundLog does the same for the log
     * file.
     */
    public boolean isFileNotFoundExport() {
        return !export_ok;
    }

    public File getLogFile() {
        return log;
    }

    public boolean isFileNotFoundLog() {
        return !log_ok;
    }

    public Date getExportStartDate() {
        return new Date(start.getTime());
    }

    public Date getExportFinishDate() {
        return new Date(finish.getTime());
    }

    public int numWarnings() {
        return warnings;
    }

    public int numErrors() {
        return errors;
    }

    public boolean isFailedExport() {
        return is_failed;
    }

    @Override
    public String toString() {
        return is_failed ? "Export failed." : "Export successful.";
    }

    public int getLinesWritten() 
    {
        return linesWritten;
    }

    public String getFileName() {
        return fileName;
    }

    public UnjKeyObj getTransferJobKey()
    {
        return unjKey;
    }

    /**
     * closeLog divides this value by 1000 before writing it to the summary.
     */
    public double getScriptingDuration() {
        return scriptingDuration;
    }

}
