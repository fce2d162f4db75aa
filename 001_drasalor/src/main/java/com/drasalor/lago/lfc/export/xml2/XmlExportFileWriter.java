/*
 * Manages the output side of one XML export: it lazily opens one XML output stream per key and a
 * log stream, wraps them in XML writers and a logger, and releases them all on close. Output goes
 * either to per-key temp files plus a log file, or to caller-supplied streams, where the XML
 * stream sits under key 0. Callers create the writers, then fetch XmlExportWriter views that
 * target one key's writer or all writers at once, and run export. Throughout, the shared
 * XmlExportResult's fatal message holds a step-specific prefix while a risky setup step runs and
 * is cleared once it succeeds.
 */
package com.drasalor.lago.lfc.export.xml2;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.preprocess.TempFileOutput;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.export.filter.AbstractExportFilter;
import com.drasalor.lago.lfc.export.xml2.logging.DefaultXmlExportLogger;
import com.drasalor.lago.lfc.export.xml2.logging.IXmlExportLogger;
import com.drasalor.lago.lfc.export.xml2.nodes.XmlLago35Transfer;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlExportWriter;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlExportFileWriter implements Closeable {

    private final AbstractExportFilter filter;

    /**
     * Temp file targets per key; null when the stream constructor is used, so that mode can only
     * serve streams already placed in outStreams.
     */
    private final Map<Integer, TempFileOutput> outFiles;

    private final File logFile;

    /**
     * Raw XML output streams per key, filled on demand by getXmlStream; the stream constructor
     * seeds key 0, which createXmlWriters also uses when no keys are given.
     */
    private Map<Integer, OutputStream> outStreams = new HashMap<>();

    private OutputStream logStream;

    private DefaultXmlExportLogger logger;

    private final XmlExportResult result;

    /**
     * XML writers per key, built over the streams in outStreams; the key-less getXmlWriter spans
     * all of them.
     */
    private Map<Integer, XmlWriter> xmlWriters = new HashMap<>();

    public XmlExportFileWriter(AbstractExportFilter filter, Map<Integer, TempFileOutput> outFiles, File logFile,
                               XmlExportResult result) throws ComoException {

        this.filter = filter;
        this.outFiles = outFiles;
        this.logFile = logFile;
        this.result = result;
        // The fatal message is cleared again before the constructor returns, so a newly built
        // writer leaves isFatal false.
        this.result.setFatalErrorMessage("Log file not found: ");
        this.result.setLoggingFile(logFile);
        this.result.setFatalErrorMessage(null);
        // Records the log file path on every transfer job in the result.
        this.result.setUnjlogc(logFile.getAbsolutePath());
    }

    public XmlExportFileWriter(AbstractExportFilter filter, OutputStream outStream, OutputStream logStream,
                               XmlExportResult result) throws ComoException {
        this.filter = filter;
        this.outFiles = null;
        this.logFile = null;
        this.logStream = logStream;
        this.result = result;
        this.result.setFatalErrorMessage("Log file not found: ");
        this.result.setFatalErrorMessage(null);
        // Key 0 matches the key createXmlWriters uses for an empty key list, so the caller's
        // stream is found without touching outFiles.
        outStreams.put(0, outStream);
    }

    @Override
    public void close() throws IOException {
        for (var entry : xmlWriters.entrySet()) {
            var xmlWriter = entry.getValue();
            xmlWriter.close();
        }
        xmlWriters.clear();
        if (logger != null) {
            logger.close();
            logger = null;
        }
        for (var entry : outStreams.entrySet()) {
            var outStream = entry.getValue();
            outStream.close();
        }
        outStreams.clear();
        if (logStream != null) {
            logStream.close();
            logStream = null;
        }
    }

    /**
     * Returns the cached stream for the key, or opens the key's temp file, which truncates it, and
     * caches the stream so later writers for the key share it. Without outFiles, only key 0 can be
     * served.
     */
    public OutputStream getXmlStream(int kavKey) throws FileNotFoundException {
        var outStream = outStreams.get(kavKey);
        if (outStream == null) {
            var outFile = outFiles.get(kavKey).getTempFile();
            outStream = new FileOutputStream(outFile);
            outStreams.put(kavKey, outStream);
        }
        return outStream;
    }

    public OutputStream getLogStream() throws FileNotFoundException {
        // In stream mode logStream is preset, so no file is opened; in file mode the log file is
        // opened on first use.
        if (logStream == null) {
            logStream = new FileOutputStream(logFile);
        }
        return logStream;
    }

    public DefaultXmlExportLogger getLogger() throws FileNotFoundException {
        if (logger == null) {
            // If building the logger throws, the result keeps this prefix; afterwards it is reset
            // to an empty string, which isFatal also treats as non-fatal.
            result.setFatalErrorMessage("Setting up log writer failed: ");
            logger = new DefaultXmlExportLogger(new OutputStreamWriter(getLogStream(), StandardCharsets.UTF_8), result.getUnjstad(), filter.getConfig());
            result.setFatalErrorMessage("");
        }
        return logger;
    }

    public void createXmlWriters(XmlExportCommon common, List<Integer> kavKeys) throws IOException {
        // With no keys, a single writer is created under key 0; otherwise one writer per key.
        if (kavKeys.isEmpty()) {
            createXmlWriter(common, 0);
        } else {
            for (Integer kavKey : kavKeys) {
                createXmlWriter(common, kavKey);
            }
        }
    }

    public void createXmlWriter(XmlExportCommon common, int kavKey) throws IOException {
        // Same prefix pattern as getLogger: a failure while opening the stream or writer leaves
        // this message on the result.
        result.setFatalErrorMessage("Setting up XML writer failed: ");
        var xmlWriter = new XmlWriter(getXmlStream(kavKey), StandardCharsets.UTF_8.name());
        xmlWriters.put(kavKey, xmlWriter);
        result.setFatalErrorMessage("");
    }

    public XmlExportWriter getXmlWriter(XmlExportCommon common, int kavKey) {
        var xmlWriter = xmlWriters.get(kavKey);
        if (xmlWriter != null) {
            return new XmlExportWriter(common, List.of(xmlWriter));
        } else {
            // A key without its own writer falls back to one writer that targets every created
            // writer.
            return getXmlWriter(common);
        }
    }

    /**
     * Builds one XmlExportWriter per key that has a writer, and adds at most one combined writer
     * for every key that lacks one. For keys 1, 2, 3 with writers only for 1, the list is the
     * key-1 writer followed by one combined writer.
     */
    public List<XmlExportWriter> getXmlWriters(XmlExportCommon common, int... kavKeys) {
        List<XmlExportWriter> xmlWriters = new ArrayList<>();
        XmlExportWriter globalXmlWriter = null;
        for (int kavKey : kavKeys) {
            var xmlWriter = this.xmlWriters.get(kavKey);
            if (xmlWriter != null) {
                xmlWriters.add(new XmlExportWriter(common, List.of(xmlWriter)));
            } else {
                if (globalXmlWriter == null) {
                    globalXmlWriter = getXmlWriter(common);
                    xmlWriters.add(globalXmlWriter);
                }
            }
        }
        return xmlWriters;
    }

    public XmlExportWriter getXmlWriter(XmlExportCommon common) {
        // Writer order follows HashMap iteration, not key order.
        List<XmlWriter> writers = xmlWriters.entrySet().stream().map(Map.Entry::getValue).toList();
        return new XmlExportWriter(common, writers);
    }

    /**
     * Runs the transfer through XmlLago35Transfer and then settles the outcome on the result taken
     * from common, which may differ from this object's own result field. An IOException is logged
     * and turned into a fatal message. A ComoException propagates to the caller.
     */
    public void export(XmlExportCommon common) throws ComoException {
        XmlExportResult result = common.getResult();
        AbstractExportFilter filter = common.getFilter();
        IXmlExportLogger logger = common.getLogger();

        logger.log("Export started.");

        try {
            // Clears any setup prefix left on the result, so only failures during the transfer
            // count as fatal.
            result.setFatalErrorMessage(null);

            XmlLago35Transfer xmlLago35Transfer = new XmlLago35Transfer(common);
            xmlLago35Transfer.write();

            // Copies a cancel request from the monitor onto the result before the outcome is
            // judged.
            if (common.getMonitor().isCanceled()) {
                result.setCanceled(true);
            }
            // the end date is only set when the export was neither canceled nor failed
            if (result.isCanceled()) {
                logger.warning("Export has been canceled.");
            } else if (result.isFatal()) {
                logger.warning("Export has failed.");
            } else {
                result.setUnjendd(filter.getCurrentDatabaseDate());
            }
        } catch (IOException e) {
            logger.error("Export failed.", e);
            // A non-empty fatal message makes isFatal true for the delete decision below.
            result.setFatalErrorMessage("Export failed: " + e.getMessage());
        }

        // These branches only mark the result as deleted and log a warning; the file itself is not
        // removed here. Delete-on-error takes precedence over the missing-shop check.
        if (common.getConfig().isDeleteOnError() && (result.isCanceled() || result.isFatal())) {
            logger.warning("Export has failed, export file deleted.");
            result.setTransferFileDeleted(true);
        } else if (common.getConfig().isShopMandatory() && !result.isShopsExported()) {
            logger.warning("Export does not contain shops, export file deleted.");
            // This branch is reached only when shops were not exported, so the flag is always set
            // to true here.
            result.setTransferFileDeleted(!result.isShopsExported());
        }
        // The closing summary reads the warning and error counts from the first transfer job.
        logger.log(common.getKeys().getDeletedObjects().getReport(null).toString());
        common.getLogger().log(String.format("Export finished with %d warnings and %d errors.", result.getUnjwari(), result.getUnjerri()));
    }

    public AbstractExportFilter getFilter() {
        return filter;
    }

    public File getLogFile() {
        return logFile;
    }

    public XmlExportResult getResult() {
        return result;
    }

}
