/*
 * Receives compressor progress messages, drops a message identical to the one just before it, and
 * forwards each remaining message to the application logger at the configured level. When DB
 * logging is enabled, it also copies each message into a buffer and parses variant lines from it.
 * Object lines seen during level COMPRESSORSTEP_0 and head variant or EXT lines seen outside any
 * level are stored per table as lists of key-to-variant-set entries. When a message containing
 * "End compression" arrives, these lists become a report that is appended to the buffer ahead of
 * that message. setLogBuffer starts a new buffer and clears the collected variants.
 */
package com.drasalor.lago.lfc.compression2;

import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RfaData;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class CompressorLoggingHandler implements ILoggingHandler {

    private final Logger logger = Logger.APPLICATION;
    /**
     * Fixed at construction. It chooses the logger method that doStdLog uses and decides whether
     * isLogging returns true, but it has no effect on whether the buffer is filled.
     */
    private final LogLevel   logLevel;
    /**
     * When false, doDbLog does nothing, so no buffer text and no report are produced.
     */
    private final boolean enableDBLog;
    /**
     * Can be set to null through setLogBuffer, which stops buffering because doDbLog checks for
     * null first.
     */
    private       StringBuilder stringBuilder = new StringBuilder();
    /**
     * True when the last buffered message ended with a newline. It decides whether a separating
     * newline is inserted before the next message.
     */
    private       boolean endLined = true;

    /**
     * Per table, maps an object key to a list holding one variant set for each matching line. For
     * example, the line "...: 17 [1, 3]" adds {1, 3} under key 17, and further lines for the same
     * key add more entries. dveVariants uses only key 0, where it keeps the head variant sets.
     */
    private ListMap<Integer, Set<Integer>> dokVariants = new ListMap<>();
    private ListMap<Integer, Set<Integer>> proVariants = new ListMap<>();
    private ListMap<Integer, Set<Integer>> artVariants = new ListMap<>();
    private ListMap<Integer, Set<Integer>> prsVariants = new ListMap<>();
    private ListMap<Integer, Set<Integer>> aflVariants = new ListMap<>();
    private ListMap<Integer, Set<Integer>> pflVariants = new ListMap<>();
    private ListMap<Integer, Set<Integer>> dpgVariants = new ListMap<>();
    private ListMap<Integer, Set<Integer>> rfaVariants = new ListMap<>();
    private ListMap<Integer, Set<Integer>> dveVariants = new ListMap<>();
    private ListMap<Integer, Set<Integer>> extVariants = new ListMap<>();
    /**
     * Holds the text after "Start evaluation of level " from the last start marker, or null after
     * a stop marker. It selects which parsers doDbLog runs.
     */
    private String compressionLevel;
    /**
     * The last message accepted by log, kept so that an immediate repeat can be dropped.
     */
    private String message;


    public CompressorLoggingHandler(IAccessor accessor) {
        this.logLevel = getLogLevel(accessor);
        this.enableDBLog = getEnableDBLog(accessor);
    }


    /**
     * Reads CompressionLogLevel with HIGH's value as the default. A read failure, or a value that
     * getEnum does not match exactly, is logged and yields HIGH.
     */
    public static LogLevel getLogLevel(IAccessor accessor) {
        try {
            return LogLevel.getEnum(accessor.getValue("LAGO", "Compressor", "CompressionLogLevel", LogLevel.HIGH.value));
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to read CC entry: CompressionLogLevel", e);
            return LogLevel.HIGH;
        }
    }

    /**
     * Reads EnableDBLog with false as the default; any failure is logged and also yields false.
     */
    public static boolean getEnableDBLog(IAccessor accessor) {
        try {
            return accessor.getBooleanValue("LAGO", "Compressor", "EnableDBLog", false);
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to read CC entry: EnableDBLog", e);
            return false;
        }
    }

    @Override
    public boolean isLogging() {
        return !LogLevel.OFF.equals(this.logLevel);
    }

    @Override
    public void log(String message) {
        // Null and repeated messages are skipped entirely, so they are neither logged nor buffered
        // nor parsed.
        if (null != message && !message.equals(this.message)) {
            doStdLog(message);
            doDbLog(message);
            this.message = message;
        }
    }

    private void doDbLog(String message) {
        if (null != this.stringBuilder && this.enableDBLog) {
            // Level markers only update compressionLevel; they are still appended to the buffer
            // further down.
            if (message.startsWith("Start evaluation of level ")) {
                this.compressionLevel = message.substring("Start evaluation of level ".length());
            } else if (message.startsWith("Stop evaluation of level ")) {
                this.compressionLevel = null;
            } else if ("COMPRESSORSTEP_0".equals(this.compressionLevel)) {
                evaluateVariants(message, DokData.TABLEINFO, this.dokVariants);
                evaluateVariants(message, ProData.TABLEINFO, this.proVariants);
                evaluateVariants(message, ArtData.TABLEINFO, this.artVariants);
                evaluateVariants(message, PrsData.TABLEINFO, this.prsVariants);
                evaluateVariants(message, AflData.TABLEINFO, this.aflVariants);
                evaluateVariants(message, PflData.TABLEINFO, this.pflVariants);
                evaluateVariants(message, DpgData.TABLEINFO, this.dpgVariants);
                evaluateVariants(message, RfaData.TABLEINFO, this.rfaVariants);
            } else if (this.compressionLevel == null) {
                evaluateDVEVariants(message, "0 ", this.dveVariants);
                evaluateVariants(message, "EXT", this.extVariants);
            }
            // The report is appended before the message that carries the end marker, so it
            // precedes that line in the buffer.
            if (message.contains("\nEnd compression")) {
                createReport();
            }
            // Inserts a newline between messages unless the previous message already ended with
            // one or this message starts with one.
            if (!this.endLined && !message.startsWith("\n")) {
                this.stringBuilder.append("\n");
            }
            this.stringBuilder.append(message);
            this.endLined = message.endsWith("\n");
        }
    }


    /**
     * OFF, and any level without a case, sends nothing to the logger.
     */
    private void doStdLog(String message) {
        switch (this.logLevel) {
            case HIGH:
                this.logger.log(message);
                break;
            case MEDIUM:
                this.logger.info(message);
                break;
            case LOW:
                this.logger.trace(message);
                break;
            default:
                break;
        }
    }


    /**
     * Writes one section per head variant set stored under key 0 of dveVariants. Each section
     * lists, table by table, the objects whose variant sets lie wholly or partly inside that head
     * variant.
     */
    private void createReport() {
        StringBuilder report = new StringBuilder();
        report.append("\n\n------------------ ");
        report.append("\nCOMPRESSION REPORT ");
        report.append("\n------------------ ");
        for (Set<Integer> variants : this.dveVariants.get(0)) {
            report.append("\n\nHead variant ");
            report.append(variants);
            report.append(" contains following objects");
            report.append(createReport(variants, "\n\nDocuments", "DOK", this.dokVariants));
            report.append(createReport(variants, "\n\nDocument pages", "DPG", this.dpgVariants));
            report.append(createReport(variants, "\n\nRaster field adjustments", "RFA", this.rfaVariants));
            report.append(createReport(variants, "\n\nElements", "PRO", this.proVariants));
            report.append(createReport(variants, "\n\nArticles", "ART", this.artVariants));
            report.append(createReport(variants, "\n\nArticle propertys", "AFL", this.aflVariants));
            report.append(createReport(variants, "\n\nPrices", "PRS", this.prsVariants));
            report.append(createReport(variants, "\n\nPrice properties", "PFL", this.pflVariants));
        }
        this.stringBuilder.append(report);
    }


    /**
     * Calls appendReportsForKey for every object key in map. object is the section heading and obj
     * is the label written before each key.
     */
    private StringBuilder createReport(Set<Integer> variants,
                                       String object, String obj,
                                       ListMap<Integer, Set<Integer>> map) {
        StringBuilder intersectReport = new StringBuilder();
        StringBuilder fullReport = new StringBuilder();
        for (Integer key : map.keySet()) {
            appendReportsForKey(variants, obj, map, intersectReport, fullReport, key);
        }
        return buildReport(object, intersectReport, fullReport);
    }


    /**
     * Writes the fully contained part before the partly overlapping part. An empty part adds no
     * heading, so a table with no matches contributes nothing.
     */
    private StringBuilder buildReport(String object, StringBuilder intersectReport, StringBuilder fullReport) {
        StringBuilder report = new StringBuilder();
        if (!fullReport.isEmpty()) {
            report.append(object).append(" exists only in this head variant. Head variant is caused by them:");
            report.append(fullReport);
        }
        if (!intersectReport.isEmpty()) {
            report.append(object).append(" exists in this head and other variant(s):");
            report.append(intersectReport);
        }
        return report;
    }


    /**
     * Sorts every variant set recorded for key into fully contained or partly overlapping.
     * Example: with head {1, 2, 3} and recorded sets {1, 2}, {3, 4} and {5}, the set {1, 2} goes
     * to the full list, {3, 4} shrinks to {3}, and {5} is dropped. The lines produced are " DOK:
     * key [[1, 2]]" and " DOK: key [[3]]".
     */
    private void appendReportsForKey(Set<Integer> variants,
                                     String obj,
                                     ListMap<Integer, Set<Integer>> map,
                                     StringBuilder intersectReport,
                                     StringBuilder fullReport, Integer key) {
        List<Set<Integer>> listVariants = map.get(key);
        // Uses HashSets so that a set recorded several times for one key is reported only once.
        Set<Set<Integer>> intersections = new HashSet<>();
        Set<Set<Integer>> fullIntersections = new HashSet<>();
        for (Set<Integer> objectVariants : listVariants) {
            Set<Integer> intersection = new TreeSet<>(objectVariants);
            // all variants of the object lie within the head variant
            if (variants.containsAll(intersection)) {
                fullIntersections.add(intersection);
            } else {
                // Reached only when the set is not fully contained; it cuts the copy down to the
                // head variant's members.
                intersection.retainAll(variants);
                if (!intersection.isEmpty()) {
                    intersections.add(intersection);
                }
            }
        }
        if (!intersections.isEmpty() || !fullIntersections.isEmpty()) {
            if (!fullIntersections.isEmpty()) {
                fullReport.append("\n").append(" ").append(obj).append(": ").append(key).append(" ").append(fullIntersections);
            }
            if (!intersections.isEmpty()) {
                intersectReport.append("\n").append(" ").append(obj).append(": ").append(key).append(" ").append(intersections);
            }
        }
    }

    /**
     * Uses the table name in upper case as the line prefix.
     */
    private void evaluateVariants(String message, TableInfo tableInfo, ListMap<Integer, Set<Integer>> map) {
        String prefix = tableInfo.getTable().toUpperCase();
        evaluateVariants(message, prefix, map);
    }

    /**
     * Expects the shape "PREFIX: key [v1, v2]", with one space before the first "[" in the message
     * and "]" as the last character. The key is read between the prefix and that space, and the
     * variants between "[" and the last character. For example, "XYZ: 17 [2, 5]" gives key 17 and
     * the set {2, 5}. A line with any other shape makes substring or parseInt throw out of log.
     */
    private void evaluateVariants(String message, String prefix, ListMap<Integer, Set<Integer>> map) {
        String fullPrefix = prefix + ": ";
        int pos1 = message.indexOf(fullPrefix);
        if (pos1 != -1) {
            int pos2 = message.indexOf("[");
            Integer objectKey = Integer.parseInt(message.substring(pos1 + fullPrefix.length(), pos2 - 1));
            String variants = message.substring(pos2 + 1, message.length() - 1);
            map.add(objectKey, Arrays.stream(variants.split(", ")).map(Integer::parseInt).collect(Collectors.toCollection(TreeSet::new)));
        }
    }

    /**
     * Matches "0 " followed by the upper-case DVE table name and a space. The bracketed list is
     * stored under key 0 as one head variant set, and any text before "[" is not parsed.
     */
    private void evaluateDVEVariants(String message, String prefix, ListMap<Integer, Set<Integer>> map) {
        String fullPrefix = prefix + DveData.TABLEINFO.getTable().toUpperCase() + " ";
        int pos1 = message.indexOf(fullPrefix);
        if (pos1 != -1) {
            int pos2 = message.indexOf("[");
            String variants = message.substring(pos2 + 1, message.length() - 1);
            map.add(0, Arrays.stream(variants.split(", ")).map(Integer::parseInt).collect(Collectors.toCollection(TreeSet::new)));
        }
    }

    @Override
    public StringBuilder getLogBuffer() {
        return this.stringBuilder;
    }


    /**
     * A new buffer resets the newline state and drops all collected variants, so the next report
     * only covers lines logged after this call.
     */
    @Override
    public void setLogBuffer(StringBuilder stringBuilder) {
        this.stringBuilder = stringBuilder;
        this.endLined = true;

        this.dokVariants.clear();
        this.proVariants.clear();
        this.artVariants.clear();
        this.prsVariants.clear();
        this.aflVariants.clear();
        this.pflVariants.clear();
        this.dpgVariants.clear();
        this.rfaVariants.clear();
        this.dveVariants.clear();
        this.extVariants.clear();
    }
}
