package com.drasalor.schawk.mfreport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.messagebus.core.LMBContext;

import java.io.File;
import java.io.IOException;

/**
 * Abstract master folio report generator.
 */
public abstract class AbstractMasterFolioReportGenerator implements Runnable {

    private final LMBContext lmbContext;

    private final String baseReport;

    private final MasterFolioReportConfig config;

    /**
     * True only while run() executes; the plugin reads it under a lock on the generator to decide
     * whether a manual run is submitted.
     */
    private boolean running;

    /**
     * Constructor.
     * 
     * @param lmbContext
     *        the plugin context.
     * @param baseReport
     *        the report base name.
     * @param config
     *        the master folio report configuration.
     */
    public AbstractMasterFolioReportGenerator(LMBContext lmbContext, String baseReport, MasterFolioReportConfig config) {
        this.lmbContext = lmbContext;
        this.baseReport = baseReport;
        this.config = config;
    }

    /**
     * @return the master folio report configuration.
     */
    protected MasterFolioReportConfig getConfig() {
        return config;
    }

    /*
     * (non-Javadoc)
     * @see Runnable#run()
     */
    @Override
    public void run() {
        running = true;
        try {
            doRun(baseReport);
        } catch (Exception e) {
            // Every exception ends here and is only logged, so run() never throws and the running
            // flag is always reset.
            Logger.APPLICATION.error("Writing master folio report failed.", e);
        } finally {
            running = false;
        }
    }

    /**
     * @return <code>true</code> if the report currently gets generated, otherwise <code>false</code>.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Performs the job.
     * 
     * @param report
     *        the report file name.
     * @throws ComoException
     *         if any error occurs.
     * @throws IOException
     *         if any I/O error occurs.
     */
    private void doRun(String report) throws ComoException, IOException {
        try (SQLAccess sqlAcc = lmbContext.getCursor()) {
            Logger.APPLICATION.log("Generating report: " + report);
            MasterFolioReportExport mf = new MasterFolioReportExport(sqlAcc);
            boolean retailMarketing = config.isRetailMarketing();
            // The shared config is switched per pass: the plain report is always written with
            // retail marketing off, then the -SRM report with it on. Example: base "r" gives r.xml
            // and, if enabled, r-SRM.xml. The flag ends as it started.
            config.setRetailMarketing(false);
            try {
                doExport(mf, report + ".xml");
                if (retailMarketing) {
                    config.setRetailMarketing(true);
                    doExport(mf, report + "-SRM.xml");
                }
            } finally {
                config.setRetailMarketing(retailMarketing);
            }
            Logger.APPLICATION.log("Report generated: " + report);
        }
    }

    /**
     * Performs the job.
     * 
     * @param mf
     *        the master folio report export tool.
     * @param report
     *        the report file name.
     * @throws ComoException
     *         if any error occurs.
     * @throws IOException
     *         if any I/O error occurs.
     */
    private void doExport(MasterFolioReportExport mf, String report) throws ComoException, IOException {
        File file = new File(report);
        // Data goes to a ".temp" sibling first. If doWriteXML throws, the writer is still closed,
        // but the old report is not deleted and the temp file stays.
        File temp = new File(file.getAbsolutePath() + ".temp");
        XmlWriter xw = new XmlWriter(temp.getAbsolutePath(), "UTF-8");
        xw.setPrettyXml(true);
        boolean isKeepFile;
        try {
            isKeepFile = doWriteXML(xw, mf, report);
        } finally {
            xw.close(true);
        }
        // The old report is deleted even when the new one is not kept, so a false result from
        // doWriteXML leaves no report at all.
        FileTools.deleteFile(file);
        if (isKeepFile) {
            FileTools.move(temp, file);
        } else {
            FileTools.deleteFile(temp);
        }
    }

    /**
     * Creates the data in the given XML writer and returns if the generated file should be kept.
     * 
     * @param xw
     *        the XML writer.
     * @param mf
     *        the master folio report export tool.
     * @param report
     *        the full path to the XML file which gets generated.
     * @return <code>true</code> if the XML file should be kept, otherwise <code>false</code>.
     * @throws ComoException
     *         if any error occurs.
     * @throws IOException
     *         if any I/O error occurs.
     */
    protected abstract boolean doWriteXML(XmlWriter xw, MasterFolioReportExport mf, String report)
        throws ComoException, IOException;

    /*
     * (non-Javadoc)
     * @see Object#toString()
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + ": " + baseReport;
    }
}
