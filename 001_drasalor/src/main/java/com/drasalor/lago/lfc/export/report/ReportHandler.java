/*
 * Collects the outcome of one export run and renders it as a plain-text report. The constructor
 * builds a fixed header from the report date, configuration name and job key. Callers then record
 * the transfer file name, the line counters and one line per type and action. writeReportFile
 * writes this text to the report file in UTF-8. toString returns the same text with a web transfer
 * link appended; if that link cannot be built, a notice takes its place.
 */
package com.drasalor.lago.lfc.export.report;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.http.HTTPUtils;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ReportHandler {

    /**
     * Each constant's name becomes the action word at the start of a report line.
     */
    public enum CUDAction {
        Exported,
        Created,
        Changed,
        Deleted;
    }

    /**
     * Used only to get the login token string for the web transfer link.
     */
    private final PwCrypt pwCrypt;
    /**
     * Holds the lines in insertion order; they are written after the counters.
     */
    private final List<String> reportLog;
    private final File reportFile;
    private final TsjKeyObj tsjKey;
    private final CMLoginToken lagoUser;
    private final KtyKeyObj catalogTypeKey;
    private final String webCommonHostUrl;

    /**
     * Built once in the constructor. Holds the date, configuration and job ID lines.
     */
    private String preamble;
    private String transferFile;
    /**
     * A value of -1 means the counter was not set, and the report prints "-" for it.
     */
    private int lineCount;
    private int linesOk;
    private int linesNotOk;


    public ReportHandler(PwCrypt pwCrypt, File reportFile, TsjKeyObj tsjKey,
            String configName, Date reportFutureDate, Locale locale,
            CMLoginToken token, KtyKeyObj catalogTypeKey, String webCommonHostUrl) {
        // Only reportFile is checked here, because writeReportFile opens it later.
        if (reportFile == null)
            throw new IllegalArgumentException("reportFile must not be null.");

        this.pwCrypt = pwCrypt;
        this.reportLog = new ArrayList<String>();
        this.lagoUser = token;
        this.catalogTypeKey = catalogTypeKey;
        this.reportFile = reportFile;
        this.webCommonHostUrl = webCommonHostUrl;

        preamble = "Date of report: ";
        // A null date or the CMDate default date prints "-"; any other date is formatted with the
        // given locale and its zone offset.
        if (reportFutureDate != null && !CMDate.isDefaultDate(reportFutureDate)) {
            preamble += new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", locale).format(reportFutureDate);
        } else {
            preamble += "-";
        }

        preamble += "\nConfiguration: ";
        if (configName != null && configName.length() > 0) {
            preamble += configName;
        } else {
            preamble += "-";
        }

        preamble += "\nJob ID: ";
        this.tsjKey = tsjKey;
        if (tsjKey != null) {
            preamble += tsjKey.getTsjkeyi();
        } else {
            preamble += "-";
        }

        // The -1 sentinels make writeReport print "-" until a setter supplies a count.
        lineCount = -1;
        linesOk = -1;
        linesNotOk = -1;
    }

    /**
     * For example, action Created, count 5 and objName "Article" give "Created: 5 Article(s)".
     */
    public void addReportLine(LagoDbObjType dataType, CUDAction action, int count) {
        String reportLine = String.format("%s: %d %s(s)", action.name(), count, dataType.objName);
        reportLog.add(reportLine);
    }

    public void setTransferFile(String transferFile) {
        // The first non-null name stays; later calls cannot replace it.
        if (this.transferFile == null)
            this.transferFile = transferFile;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public void setLinesOk(int linesOk) {
        this.linesOk = linesOk;
    }

    public void setLinesNotOk(int linesNotOk) {
        this.linesNotOk = linesNotOk;
    }

    public void writeReportFile() throws IOException {
        // FileOutputStream replaces any existing file. Try-with-resources closes the writer even
        // when writing fails.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(reportFile), "UTF-8")) {
            writeReport(w);
        }
    }

    private void writeReport(Writer w) throws IOException {
        w.write(preamble);

        w.write("\n");
        w.write("Transfer file: ");
        w.write(transferFile != null ? transferFile : "-");

        w.write("\n");
        w.write("Line count: ");
        // A count of 0 prints "0"; any negative count prints "-".
        w.write(lineCount > -1 ? Integer.toString(lineCount) : "-");

        w.write("\n");
        w.write("Lines ok: ");
        w.write(linesOk > -1 ? Integer.toString(linesOk) : "-");

        w.write("\n");
        w.write("Lines not ok: ");
        w.write(linesNotOk > -1 ? Integer.toString(linesNotOk) : "-");
        // This trailing newline, together with the newline written before each log line, leaves
        // one blank line between the counters and the log.
        w.write("\n");

        for (String line : reportLog) {
            w.write("\n");
            w.write(line);
        }
    }

    @Override
    public String toString() {
        StringWriter sw = new StringWriter();

        try {
            writeReport(sw);
        } catch (IOException e) { /** StringWriter does not throw IOExceptions **/ }

        try {
            final String url = getWebTransferURL(); // may throw
            sw.append("\n");
            // With log lines the text ends without a newline, so two are added. Without log lines
            // it already ends in one. Either way, one blank line comes before the link.
            if (reportLog.size() > 0)
                sw.append("\n");
            sw.append(url);
        } catch (ComoException e) {
            Logger.APPLICATION.error("Error assembling WebTransfer URL.", e);
            sw.append("LagoWebCommon/HostURL host URL seems not to be configured.");
        }

        return sw.toString();
    }

    /**
     * Builds the link from the login token, catalog type key, module TRANSFER and the JVM default
     * time zone. Any failure inside buildUrl is wrapped as a ComoException with UNDEFINED, so
     * toString's catch handles it.
     */
    private String getWebTransferURL() throws ComoException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", lagoUser.getToken(pwCrypt));
        params.put("projectType", String.valueOf(catalogTypeKey.getKtykeyi()));
        params.put("module", "TRANSFER");
        params.put("timeZone", TimeZone.getDefault().getID());
        // The dataset parameter is added only when a job key exists; it lists the job key first,
        // then the catalog type key.
        if (tsjKey != null)
            params.put("params", HTTPUtils.serializeDatasetsParam(Arrays.<DataSetKey>asList(tsjKey, catalogTypeKey)));

        try {
            return HTTPUtils.buildUrl(webCommonHostUrl, params);
        } catch (Exception e) {
            throw new ComoException(ErrorType.UNDEFINED, e);
        }
    }

    public int getLineCount() {
        return lineCount;
    }
}
