/*
 * Routes export events to the export's own listener, to registered listeners and to an appended
 * transfer log file, and decides when the export stops. A caller registers a listener together
 * with the StandardExport, which supplies the configuration, filter dates and catalog data that
 * later steps read. After that, openLog writes a header describing the job, send handles each
 * event, and closeLog or closeOnFail writes the closing lines and releases the writer. The
 * stopExport flag is shared state: once set, log writes nothing more, and each later send goes to
 * the result-and-close path instead of to the listeners.
 */
package com.drasalor.lago.lfc.export.standard;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.export.event.Envelope;
import com.drasalor.lago.lfc.export.event.IExportListener;
import com.drasalor.lago.lfc.export.event.MessageType;
import com.drasalor.lago.lfc.export.standard.StdExportMessage.StdExpMessageTypeEnum;
import com.drasalor.lago.lfc.export.standard.config.StandardExportConfig;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.enums.DifferentialExportTypeEnum;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class StdExportEventHandler
{

    /**
     * Receivers of every event that does not take the stop path; send iterates over this list
     * while holding its monitor.
     */
    protected final List<IExportListener> listeners;
    protected boolean stopOnError = false;
    protected StdExportLogWriter logWriter; // Logging
    @NonNull protected SimpleDateFormat loggingDateFormat; // Localized Date
    // Output Format for
    // logging messages

    protected StandardExport standardExport;

    /**
     * Set by a user cancel in send, or by notify after a cancel or unrecoverable event. While
     * true, log drops every message and send calls doResult and closeLog instead of informing
     * listeners. Only a successful openLog resets it.
     */
    protected boolean stopExport = false;
    private StandardExportConfig config;

    /**
     * Time in milliseconds when a warning, progress or unrecoverable message was last forwarded to
     * the export's listener; it limits empty and "collecting" messages to one every two seconds.
     */
    private long lastProgressMsg = 0;

    /**
     * Starts with the default locale's date format; openLog replaces it with the job's locale.
     */
    public StdExportEventHandler()
    {
        this.listeners = new ArrayList<IExportListener>();
        loggingDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
    }

    /**
     * Each call overwrites the export and its config, so the last registration wins. It must come
     * before openLog and send, which dereference both without a null check.
     */
    public void register(IExportListener listener, StandardExport standardExport)
    {
        this.standardExport = standardExport;
        this.config = this.standardExport.getConfig();
        listeners.add(listener);
    }

    public void unregister(IExportListener listener)
    {
        listeners.remove(listener);
    }

    public void setStopOnError(boolean value)
    {
        stopOnError = value;
    }

    public void send(final Envelope envelope)
    {
        send(envelope, null);
    }

    /**
     * Handles one event: it formats the event for the log by type and forwards its text to the
     * export's listener. It then either stops the export or passes the envelope to the registered
     * listeners and to notify.
     */
    public void send(final Envelope envelope, final Exception externalException)
    {

        String toLog = "";
        switch (envelope.getType())
        {
        // Info and error lines get the database date when it can be read. If reading fails, the
        // failure goes to the application log and the line is written without the date.
        case INFO:
        case ERROR:
            try
            {
                toLog = loggingDateFormat.format(standardExport.getFilter().getCurrentDatabaseDate())
                        + " ";
            }
            catch (Exception e)
            {
                Logger.APPLICATION.error(e.getMessage());
            }
            toLog = toLog + "(" + envelope.getType() + ") " + envelope.getMessage();

            // The export listener receives each info and error text as a job message with progress
            // 0.
            StdExportMessage m = new StdExportMessage(StdExpMessageTypeEnum.JOBMESSAGE, 0.0f);
            m.setMessage(envelope.getMessage());
            standardExport.getExportListener().receiveMessage(m);

            // If an exception is given, log appends its localized message to the line.
            log(toLog, externalException);
            break;
        case UNRECOVERABLE:
        case WARNING:
        case PROGRESS:
            toLog = "(" + envelope.getType() + ") " + envelope.getMessage();

            try
            {
                StdExportMessage m1 = new StdExportMessage(StdExpMessageTypeEnum.JOBMESSAGE, 0.0f);
                m1.setMessage(envelope.getMessage());

                // && binds tighter than ||, so a non-empty message without "collecting" is always
                // forwarded. Empty or "collecting" messages pass only if at least 2000 ms have
                // gone by since the last forwarded one: a "collecting rows" message 1500 ms later
                // is dropped, but at 2500 ms it is sent.
                if (!m1.getMessage().contains("collecting") && !StringTools.isEmpty(m1.getMessage())
                        || (System.currentTimeMillis() - lastProgressMsg) >= 2000)
                {
                    standardExport.getExportListener().receiveMessage(m1);
                    lastProgressMsg = System.currentTimeMillis();
                }

                // Adds the date prefix and subStepsLeft shown as a percentage, e.g. "(PROGRESS)
                // Exporting (40%)" after the date. If anything in this block throws, the failure
                // is logged and the line is written without date or percentage.
                toLog = loggingDateFormat.format(standardExport.getFilter().getCurrentDatabaseDate())
                        + " " + toLog + " (" + envelope.getProgressInfo().subStepsLeft + "%)";
            }
            catch (Exception e)
            {
                log("Exception evaluating job progress: " + e.getLocalizedMessage());
            }

            log(toLog);
            break;
        // A user cancel is logged and sets stopExport, so the code below finishes the export
        // instead of forwarding the envelope.
        case USERCANCEL:
            toLog = "(" + envelope.getType() + ") " + envelope.getMessage();
            try
            {
                toLog = loggingDateFormat.format(standardExport.getFilter().getCurrentDatabaseDate())
                        + " " + toLog;
            }
            catch (Exception e)
            {
                Logger.APPLICATION.error(e.getMessage());
            }
            log(toLog);
            stopExport = true;
            break;

        }

        // doResult builds the final result from the current database date, and closeLog writes the
        // summary and releases the writer. If doResult fails, the writer is closed and dropped
        // here instead.
        if (stopExport)
        {
            try
            {
                closeLog(standardExport.doResult(standardExport.getFilter()
                        .getCurrentDatabaseDate()));
            }
            catch (ComoException e)
            {
                try
                {
                    log("Exception: " + e.getStackTrace() + " \n" + e.getMessage());
                    logWriter.close();
                    logWriter = null;
                }
                catch (IOException ex)
                {
                    System.out.println(ex.getMessage());
                    send(new Envelope(MessageType.WARNING, "Closing"));
                }

                System.out.println(e.getMessage());
            }
        }
        else
        {
            // Listeners see the envelope before notify may close the log for an unrecoverable
            // event.
            synchronized (listeners)
            {
                for (IExportListener listener : listeners)
                {
                    listener.receive(envelope);
                }
            }
            notify(envelope);
        }
    }

    /**
     * Opens the log file in append mode with the given encoding, then writes the job header and a
     * start line, both stamped with start formatted for locale. If opening fails, an ERROR event
     * is sent and the header is still built, but log drops it because no writer is open.
     */
    public void openLog(final String path, final String encoding, final Date start,
            final Locale locale)
    {
        loggingDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", locale);

        try
        {
            logWriter = new StdExportLogWriter(path, encoding);
            // A successful open clears any stop left over from an earlier export.
            stopExport = false;
        }
        catch (final UnsupportedEncodingException e)
        {
            send(new Envelope(MessageType.ERROR, StdExportRes.errorLogEncoding, encoding), e);
        }
        catch (final FileNotFoundException e)
        {
            send(new Envelope(MessageType.ERROR, StdExportRes.errorLogFileNotFound, path), e);
        }

        // The header template is joined into one string, and each %name% token is later replaced
        // from the map built below.
        String preamble = StdExportRes.toString(StdExportRes.preamble);
        Map<String, String> tokens = new HashMap<String, String>();
        tokens.put("%var%", loggingDateFormat.format(start));
        tokens.put("%untkeyi%", config.getUnt().getUntkeyi() + "");

        tokens.put("%untbezc%", config.getUnt().getUntbezc() + "");

        // interface categories and fields:
        TransferBaseConfig baseConfig = config.getBaseConfig();
        TransferBaseConfig.TransferCategory[] categories = config.getBaseConfig().getCategories();

        Map<Integer, String> fieldsMap = new HashMap<Integer, String>();
        String fieldsStr = "";
        TransferBaseConfig.TransferField[] fields = null;

        // Collects field names by field index across all categories; a later field with the same
        // index replaces the earlier one.
        for (int i = 0; i < categories.length; i++)
        {
            fields = baseConfig.getCategoryFields(categories[i].getCategory());
            for (int j = 0; j < fields.length; j++)
            {
                fieldsMap.put(new Integer(fields[j].getFieldIndex()), fields[j].getFullName());
            }
        }

        // Lists only indexes 0 to 199, in ascending order, e.g. "3: Name, 7: Price, ". Fields with
        // other indexes are left out of the header.
        for (int j = 0; j < 200; j++)
        {
            String FieldName = fieldsMap.get(new Integer(j));
            if (FieldName != null)
            {
                fieldsStr = fieldsStr + j + ": " + fieldsMap.get(new Integer(j)) + ", ";
            }
        }

        // cut superfluous trailing ", "
        if (fieldsStr.length() > 1 && fieldsStr.charAt((fieldsStr.length() - 1)) == ' '
                && fieldsStr.charAt(fieldsStr.length() - 2) == ',')
        {
            fieldsStr = (String) fieldsStr.subSequence(0, fieldsStr.length() - 2);
        }

        tokens.put("%categories%", fieldsStr);
        tokens.put(
                "%exportmode%",
                standardExport.isCatalogWideExport() ? " Export all catalogs that are in work."
                        : " Export is bound to specific catalog.");

        // An explicit user date that differs from CMDate's default date wins. Otherwise the
        // configured type is named, and for the five since-last-export types the last export date
        // is appended in parentheses. If that date cannot be read, only the type name remains.
        String DEF = "";
        // wird Differentialdate mit selector explizit vorgegeben?
        if (standardExport.getUserDiffDate() != null
                && standardExport.getUserDiffDate().getTime() != CMDate.getDefaultDate().getTime())
        {
            DEF = "Export changes since: " + standardExport.getUserDiffDate();
        }
        else
        { // wenn nicht, dann ggf. alte differential exports einlesen:
            DEF = "" + config.getDifferentialExportType();

            if (config.getDifferentialExportType().equals(
                    DifferentialExportTypeEnum.SINCE_LAST_EXPORT)
                    || config.getDifferentialExportType().equals(
                            DifferentialExportTypeEnum.SINCE_LAST_EXPORT_PLUS_5_MIN)
                    || config.getDifferentialExportType().equals(
                            DifferentialExportTypeEnum.SINCE_LAST_EXPORT_PLUS_10_MIN)
                    || config.getDifferentialExportType().equals(
                            DifferentialExportTypeEnum.SINCE_LAST_EXPORT_PLUS_20_MIN)
                    || config.getDifferentialExportType().equals(
                            DifferentialExportTypeEnum.SINCE_LAST_EXPORT_PLUS_30_MIN))
            {
                try
                {
                    DEF += " (" + standardExport.getFilter().getDateOfLastExport(null, 
                            config.getDifferentialExportType()) + ")";
                }
                catch (ComoException e)
                {
                    System.out.println(e.getMessage());
                }
            }
        }
        tokens.put("%diffexport%", DEF);

        String katNames = "";
        // Lists each catalog as name[key] in the map's key iteration order, e.g. "Main[12],
        // Spare[15]". A key without catalog data gets a placeholder name.
        Set<KatKeyObj> katKeys = standardExport.getMapOfKatData().keySet();
        for (KatKeyObj k : katKeys)
        {
            KatData kat = standardExport.getMapOfKatData().get(k);

            katNames = katNames + (kat != null ? kat.getKatbezc() : "[catalog not found] ") + "["
                    + k.getKatkeyi() + "], ";
        }
        // cut off last two characters
        if (katNames.length() > 1)
        {
            katNames = katNames.substring(0, katNames.length() - 2);
        }
        tokens.put("%katnames%", katNames);

        String variantNames = standardExport.getListOfKvtNames().toString();
        tokens.put("%variantnames%", variantNames);

        // A missing page range is reported as "Complete".
        PageRange range = config.getPageRange();
        String pageRangeStr = "Complete";
        if (range != null)
        {
            pageRangeStr = range.toStringPlain();
        }

        tokens.put("%pagerange%", pageRangeStr);

        // Group members are exported unless the config ignores elements with group assignments;
        // the deleted-group exception is mentioned only in that case.
        String exportGroups = "Yes";
        if (config.isIgnoreElementsWithGroupAssignmentsCB())
        {
            exportGroups = "No";

            if (config.isIgnoreEleWithGroupAssignCB_EXCEPT_for_del_Group())
            {
                exportGroups += " (Exception: Members of deleted groups)";
            }
        }
        tokens.put("%groups%", exportGroups);
        String preambleOut = StringTools.replaceAll(preamble, tokens);

        log(preambleOut);
        String format = loggingDateFormat.format(start);
        log(StringTools.searchAndReplace(StdExportRes.loggingStart, "%var%", format != null ? format
                : "?"));
    }

    protected void log(@NonNull String logMsg)
    {
        log(logMsg, null);
    }

    /**
     * Appends the exception's localized message directly after the text, with no separator. The
     * result is written only while a writer is open and the export is not stopped. An empty
     * message or a lone newline is dropped, and a trailing blank line is trimmed: "done\n\n"
     * becomes "done".
     */
    protected void log(@NonNull String logMsg, Exception externalException)
    {
        String message = logMsg;
        if (externalException != null)
        {
            message += externalException.getLocalizedMessage();
        }

        if (logWriter != null && !stopExport)
        {
            if (!message.isEmpty() && !message.equals("\n"))
            {
                // strip a trailing empty line
                if (message.endsWith("\n\n"))
                {
                    message = message.substring(0, message.length() - 2);
                }
                try
                {
                    logWriter.log(message);
                }
                catch (Exception e)
                {
                    // The writer is held back while the error is reported, so the report is not
                    // written through it again.
                    StdExportLogWriter failedWriter = logWriter;
                    logWriter = null;
                    try
                    {
                        send(new Envelope(MessageType.ERROR, StdExportRes.errorLogWriteFailed + ": "
                                + e.getLocalizedMessage()));
                    }
                    finally
                    {
                        // If a new writer was opened while the error was being sent, that writer
                        // is kept.
                        if (logWriter == null)
                        {
                            logWriter = failedWriter;
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the termination line and the result summary, both stamped with the finish date, then
     * closes and drops the writer. It does nothing if no writer is open, but expResult must still
     * be non-null because its finish date is read first.
     */
    public void closeLog(final StdExportResult expResult)
    {
        Date finish = expResult.getExportFinishDate();
        if (logWriter == null)
        {
            return;
        }
        String format = loggingDateFormat.format(finish);
        log(StringTools.searchAndReplace(StdExportRes.exportDone, "%var%", format != null ? format
                : "?"));

        String result = StdExportRes.toString(StdExportRes.result);
        Map<String, String> tokens = new HashMap<String, String>();

        tokens.put("%var%", format);

        if (config.isEvaluateScripts())
        {
            // The scripting duration is divided by 1000 for the report, so 1500 is shown as "1.5".
            tokens.put("%scripting%", (((float) expResult.getScriptingDuration()) / 1000) + "");
        }
        else
        {
            tokens.put("%scripting%", "-");
        }

        tokens.put("%warnings%", expResult.numWarnings() + "");
        tokens.put("%errors%", expResult.numErrors() + "");
        tokens.put("%linesWritten%", expResult.getLinesWritten() + "");
        tokens.put("%linesOk%", result);
        // Lines ok are lines written minus errors: 120 written with 4 errors gives 116.
        tokens.put("%linesOk%", expResult.getLinesWritten() - expResult.numErrors() + "");
        tokens.put("%linesNotOk%", expResult.numErrors() + "");
        tokens.put("%linesTotal%", expResult.getLinesWritten() + "");
        tokens.put("%fileName%", expResult.getFileName() + "");

        String resultOut = StringTools.replaceAll(result, tokens);
        log(resultOut);
        try
        {
            logWriter.close();
            logWriter = null;
        }
        catch (IOException e)
        {
            System.out.println(e.getMessage());
            send(new Envelope(MessageType.WARNING, StdExportRes.errorLogClosing));
        }
    }

    /**
     * Writes a termination note and the throwable's stack frames, one log line each, then closes
     * and drops the writer.
     */
    public void closeOnFail(Throwable t)
    {
        log("Standard export terminated with an exception.");
        for (StackTraceElement s : t.getStackTrace())
        {
            log(s.toString());
        }
        try
        {
            logWriter.close();
            logWriter = null;
        }
        catch (IOException e)
        {
            System.out.println(e.getMessage());
            send(new Envelope(MessageType.WARNING, StdExportRes.errorLogClosing));
        }
    }

    /**
     * Acts on stop conditions after the listeners have seen the envelope. For a user cancel or an
     * unrecoverable event with an open log, it writes a closing note and a termination line
     * stamped with the current time. It then closes the writer and sets stopExport even if closing
     * fails, so later log calls write nothing.
     */
    protected void notify(final Envelope envelope)
    {
        switch (envelope.getType())
        {
        case ERROR:
            if (stopOnError == true)
            {
                return;
            }
            break;
        case USERCANCEL:
        case UNRECOVERABLE:
            if (logWriter != null)
            {
                try
                {
                    if (envelope.getType() == MessageType.USERCANCEL)
                    {
                        log("(" + MessageType.WARNING + ") " + StdExportRes.errorLogUserCancel);
                    }
                    else
                    {
                        log(StdExportRes.errorLogGeneric);
                    }
                    String format = loggingDateFormat.format(new Date());
                    log(StringTools.searchAndReplace(StdExportRes.exportDone, "%var%",
                            format != null ? format : "?"));
                    logWriter.close();
                }
                catch (final IOException e)
                {
                    send(new Envelope(MessageType.WARNING, StdExportRes.errorLogClosing + ": ",
                            e.getLocalizedMessage()));
                }
                finally
                {
                    stopExport = true;
                }
            }
            break;
        }
    }
}
