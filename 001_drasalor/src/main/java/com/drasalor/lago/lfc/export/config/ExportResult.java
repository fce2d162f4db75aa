/*
 * Immutable record of one finished export: the export and log files with a flag for whether each
 * was found, start and finish times, warning and error counts, and a failure flag kept apart from
 * those counts.
 */
package com.drasalor.lago.lfc.export.config;

import java.io.File;
import java.util.Date;

/**
 * Result of an export.
 * <p>
 * The 'is_failed' flag expressively marks whether the export has failed.
 * </p>
 */
public final class ExportResult {

    private final File export;
    private final boolean export_ok;
    private final File log;
    private final boolean log_ok;
    private final Date start;
    private final Date finish;
    private final int warnings;
    private final int errors;
    private final boolean is_failed;

    public
    ExportResult(File export, boolean export_ok, File log, boolean log_ok,
                 Date start, Date finish, int warnings, int errors, boolean is_failed)
    {
        this.export = export;
        this.export_ok = export_ok;
        this.log = log;
        this.log_ok = log_ok;
        // Dates are copied on the way in and out because Date is mutable; a null start or finish
        // throws NullPointerException here.
        this.start = new Date(start.getTime());
        this.finish = new Date(finish.getTime());
        this.warnings = warnings;
        this.errors = errors;
        this.is_failed = is_failed;
    }

    public File
    getExportFile()
    {
        return this.export;
    }

    /**
     * True when export_ok was false; isFileNotFoundLog does the same with log_ok.
     */
    public boolean
    isFileNotFoundExport()
    {
        return (!this.export_ok);
    }

    public File
    getLogFile()
    {
        return this.log;
    }

    public boolean
    isFileNotFoundLog()
    {
        return (!this.log_ok);
    }

    public Date
    getExportStartDate()
    {
        return new Date(this.start.getTime());
    }

    public Date
    getExportFinishDate()
    {
        return new Date(this.finish.getTime());
    }

    public int
    numWarnings()
    {
        return this.warnings;
    }

    public int
    numErrors()
    {
        return this.errors;
    }

    public boolean
    isFailedExport()
    {
        return this.is_failed;
    }

    @Override
    public String
    toString()
    {
        // Depends only on the failure flag, not on the warning or error counts.
        return (this.is_failed ? "Export failed." : "Export successful.");
    }
}
