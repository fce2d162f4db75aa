/*
 * Runs the master folio report as a message bus plugin and serves it over HTTP. start reads the
 * plugin properties into one shared MasterFolioReportConfig, builds the full-report generator and
 * hands it to a ScheduleExecutor. serve dispatches the info, show, download and generate commands,
 * each behind a user and password check, and it relies on the fields that start has set. All
 * report files are found by using the configured base report path as a name prefix.
 */
package com.drasalor.schawk.mfreport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.io.StreamTools;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.schedule.Schedule;
import com.drasalor.common.tools.schedule.ScheduleExecutor;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.lfc.authenticate.AuthorityFactory;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;
import com.drasalor.lago.messagebus.service.HttpServiceEvent;
import com.drasalor.lago.messagebus.service.IHttpServiceHandler;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.schawk.SchawkConstants;

import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class MasterFolioReportPlugin implements ILagoMessageBusPlugin, IHttpServiceHandler {

    /**
     * Created in start and cleared in stop; it runs both the scheduled full report and any report
     * requested through the generate command.
     */
    private ScheduleExecutor executor;

    /**
     * A single shared instance used for both scheduled and manual full reports; its monitor guards
     * the isRunning check in serve.
     */
    private MasterFolioReportGenerator generator;

    private LMBContext lmbContext;

    private String baseReport;

    /**
     * Shared with the scheduled generator; activity runs get their own copy, so their srm choice
     * does not change this instance.
     */
    private MasterFolioReportConfig config;

    /*
     * (non-Javadoc)
     * @see com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin#getDisplayName()
     */
    @Override
    public String getDisplayName() {
        return "Master folio report";
    }

    /*
     * (non-Javadoc)
     * @see com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin#getPropertyPrefix()
     */
    @Override
    public String getPropertyPrefix() {
        return "mfreport";
    }

    /*
     * (non-Javadoc)
     * @see com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin#start(com.drasalor.lago.messagebus.core.LMBContext,
     * com.drasalor.common.tools.types.CMProperties)
     */
    @Override
    public void start(LMBContext context, CMProperties properties) throws ComoException {
        // The base report is a path prefix: the full report goes to base.xml, the retail marketing
        // report to base-SRM.xml and activity reports to base_activity.xml, so an empty value is
        // rejected.
        baseReport = properties.getProperty("ReportFile", "");
        if (baseReport.length() == 0) {
            throw new ComoException("Report file location not defined.", ErrorType.CONFIGURATION_ERROR);
        }

        config = new MasterFolioReportConfig();
        config.setRetailMarketing(properties.getBool("RetailMarketingFile", false));
        config.setSequenceElementType(properties.getProperty("SequenceElementType"));
        // When a field name property is absent, the default comes from the data set name helpers
        // or from SchawkConstants.
        config.setActivityIdFieldName(properties.getProperty("ActivityIdFieldName", KatData.getKatFieldName(22)));
        config.setVersionIdFieldName(properties.getProperty("VersionIdFieldName", SchawkConstants.KAV_VERSION_ID_NAME));
        config.setMarketCodeFieldName(properties.getProperty("MarketCodeFieldName", KvtData.getKvtFieldName(4)));
        config.setPageIdFieldFieldName(properties.getProperty("PageIdFieldFieldName", DokData.getDokFieldName(16)));
        config.setPageSequenceIdFieldName(properties.getProperty("PageSequenceIdFieldName",
                SchawkConstants.DOK_PAGE_SEQ_ID_NAME));
        config.setGlobalFolioVersions(properties.getBool("GlobalFolioVersions", false));

        // An empty CatalogTypes value is passed to the generator as the result of converting the
        // empty string.
        String catalogTypeNames = properties.getProperty("CatalogTypes", "");
        generator = new MasterFolioReportGenerator(context, baseReport, StringTools.stringToArray(catalogTypeNames),
            config);

        executor = new ScheduleExecutor(getDisplayName());

        lmbContext = context;

        Schedule schedule = new Schedule();
        // If the resulting schedule is empty, nothing is scheduled and the full report runs only
        // when a generate request asks for it.
        schedule.add(properties.getProperty("Schedule", "1-5 0:00"));
        if (!schedule.isEmpty()) {
            executor.schedule(generator, schedule);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin#stop()
     */
    @Override
    public void stop() throws ComoException {
        Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());

        // The null check lets stop run after a start that failed before the executor was created,
        // or run a second time.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }

        Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName() + " shut down");
    }

    /*
     * (non-Javadoc)
     * @see com.drasalor.lago.messagebus.service.IHttpServiceHandler#getServiceId()
     */
    @Override
    public String getServiceId() {
        // The HTTP service id is the same as the property prefix, "mfreport".
        return getPropertyPrefix();
    }

    /*
     * (non-Javadoc)
     * @see com.drasalor.lago.messagebus.service.IHttpServiceHandler#serve(com.drasalor.lago.messagebus.service.HttpServiceEvent)
     */
    @Override
    public void serve(HttpServiceEvent event) throws Exception {
        // A command given as an empty cmd parameter also falls back to dispatch; unknown commands
        // reach no branch and write nothing.
        String cmd = event.getRequest().getParameter("cmd");
        if (cmd == null || cmd.length() == 0) {
            // fall back to the "dispatch" parameter
            cmd = event.getRequest().getParameter("dispatch");
        }
        if ("info".equals(cmd)) {
            // When authorization fails, auth has already sent a 401, so the branch simply ends.
            if (auth(event)) {
                // Each line has the form name;timestamp;size in bytes, for example
                // "base.xml;<time>;10240"; lines are joined by '\n' with no trailing newline.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                StringBuilder buf = new StringBuilder();
                for (File file : getReportFiles()) {
                    if (buf.length() > 0) {
                        buf.append('\n');
                    }
                    buf.append(file.getName());
                    buf.append(';');
                    buf.append(df.format(new Date(file.lastModified())));
                    buf.append(';');
                    buf.append(file.length());
                }
                sendResponse(event, buf.toString());
            }
        } else if ("show".equals(cmd)) {
            if (auth(event)) {
                sendReport(event, false);
            }
        } else if ("download".equals(cmd)) {
            if (auth(event)) {
                sendReport(event, true);
            }
        } else if ("generate".equals(cmd)) {
            if (auth(event)) {
                String activity = event.getRequest().getParameter("activity");
                String message = "Master folio report ";
                boolean generating = false;
                // An activity report is submitted on every valid request without a running check,
                // so generating is set to true on this path.
                if (activity != null && activity.length() > 0) {
                    // The activity name becomes part of a file path, so names whose file would
                    // resolve outside the report folder are answered with 400 before anything
                    // runs.
                    if (!isActivityReportInFolder(activity)) {
                        event.getResponse().sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid activity.");
                        return;
                    }
                    generating = true;
                    // The copy lets the srm flag of this request apply only to this run, while the
                    // other settings are kept from start.
                    MasterFolioReportConfig mConfig = new MasterFolioReportConfig(config);
                    mConfig.setRetailMarketing(isRetailMarketing(event));
                    executor.submit(
                        new ActivityMasterFolioReportGenerator(lmbContext, baseReport, activity, mConfig));
                    message += "(" + activity + ") ";
                } else {
                    // Requests check isRunning and submit one at a time; if a run is in progress,
                    // the reply says the report is already being generated.
                    synchronized (generator) {
                        if (! generator.isRunning()) {
                            executor.submit(generator);
                            generating = true;
                        }
                    }
                }
                if (generating) {
                    // For example, activity A1 gives "Master folio report (A1) generation
                    // started."
                    sendResponse(event, message + "generation started.");
                } else {
                    sendResponse(event, message + "already gets generated.");
                }
            }
        }
    }

    /**
     * Checks the authorization.
     * 
     * @param event
     *        the event.
     * @return <code>true</code> if the authorization data are ok, otherwise <code>false</code> with an error message
     *         added to the response.
     * @throws ComoException
     *         if any error occurs.
     * @throws IOException
     *         if any I/O error occurs.
     */
    private boolean auth(HttpServiceEvent event) throws ComoException, IOException {
        String user = event.getRequest().getParameter("user");
        String password = event.getRequest().getParameter("password");
        boolean authorized = false;
        // Both parameters must be present. The authenticator chosen for the user checks the login
        // token, and a null LagoUser counts as a failure.
        if (user != null && password != null) {
            LagoUser lagoUser = AuthorityFactory.getInstance(lmbContext, lmbContext.getPwCrypt())
                .getAuthenticator(user).authenticate(new CMLoginToken(user, password));
            if (lagoUser != null) {
                authorized = true;
            }
        }
        if (!authorized) {
            // The error is sent here so callers only need to test the return value and stop.
            event.getResponse().sendError(HttpServletResponse.SC_UNAUTHORIZED, "Unauthorized access.");
        }
        return authorized;
    }

    /**
     * Sends a response.
     * 
     * @param event
     *        the HTTP service event.
     * @param message
     *        the message.
     * @throws IOException
     *         if any I/O error occurs.
     */
    private void sendResponse(HttpServiceEvent event, String message) throws IOException {
        byte[] bytes = message.getBytes("UTF-8");
        HttpServletResponse response = event.getResponse();
        // The content length is the UTF-8 byte count, not the character count, so non-ASCII text
        // is sized correctly.
        response.setContentLength(bytes.length);
        response.setContentType("text/plain; charset=utf-8");

        OutputStream os = response.getOutputStream();
        try {
            os.write(bytes);
        } finally {
            os.close();
        }
    }

    /**
     * Sends a report.
     * 
     * @param event
     *        the HTTP service event.
     * @param disposition
     *        if <code>false</code> send the report, if <code>true</code> send the report as a file download.
     * @throws IOException
     *         if any I/O error occurs.
     */
    private void sendReport(HttpServiceEvent event, boolean disposition) throws IOException {
        // The default file depends on srm; a name parameter replaces it only when it exactly
        // matches a file from getReportFiles, so any other name falls back to the default.
        File report = new File(baseReport + ".xml");
        if (isRetailMarketing(event)) {
            report = new File(baseReport + "-SRM.xml");
        }
        String name = event.getRequest().getParameter("name");
        if (name != null && name.length() > 0) {
            for (File file : getReportFiles()) {
                if (file.getName().equals(name)) {
                    report = file;
                    break;
                }
            }
        }
        if (report.exists()) {
            InputStream is = new FileInputStream(report);
            try {
                HttpServletResponse response = event.getResponse();
                // The length is read from the file before streaming, so the client knows the full
                // size in advance.
                response.setContentLength((int) report.length());
                response.setContentType("text/xml; charset=utf-8");
                if (disposition) {
                    // An attachment disposition makes the client save the file under its own name
                    // instead of showing it.
                    response.setHeader("Content-Disposition", "attachment; filename=" + report.getName() + ";");
                }

                OutputStream os = response.getOutputStream();
                try {
                    StreamTools.copy(is, os);
                } finally {
                    os.close();
                }
            } finally {
                is.close();
            }
        } else {
            // This happens for example before the first run, or when srm is requested but
            // RetailMarketingFile was off, so no -SRM file was written.
            event.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND, "Master folio report not generated.");
        }
    }

    /**
     * Examines the <code>srm</code> flag.
     * 
     * @param event
     *        the HTTP service event.
     * @return <code>true</code> for SRM report, otherwise <code>false</code>.
     */
    private boolean isRetailMarketing(HttpServiceEvent event) {
        String srm = event.getRequest().getParameter("srm");
        // Any non-empty value counts as true, so srm=false or srm=0 also selects the retail
        // marketing report.
        return srm != null && srm.length() > 0;
    }

    /**
     * Checks that the report file of the given activity lies in the folder of the base report.
     * 
     * @param activity
     *        the catalog import name.
     * @return <code>true</code> if the activity report file lies in the report folder, otherwise <code>false</code>.
     * @throws IOException
     *         if any I/O error occurs.
     */
    private boolean isActivityReportInFolder(String activity) throws IOException {
        // Canonical files resolve separators and relative parts before comparing. With base
        // /data/mf, activity A1 gives /data/mf_A1.xml, which has the same parent and starts with
        // "mf_", so it is accepted; activity a/b gives /data/mf_a/b.xml, whose parent is
        // /data/mf_a, so it is rejected.
        File base = new File(baseReport).getCanonicalFile();
        File report = new File(baseReport + "_" + activity + ".xml").getCanonicalFile();
        // Both tests are needed: the parent check keeps the file in the folder, and the prefix
        // check keeps its resolved name tied to the base report.
        return Objects.equals(base.getParentFile(), report.getParentFile())
            && report.getName().startsWith(base.getName() + "_");
    }

    /**
     * @return a list of existing report files.
     */
    private List<File> getReportFiles() {
        // Files are found by the base report path followed by a wildcard, which covers the full,
        // SRM and activity reports; sorting gives info and the name lookup a fixed path order.
        List<File> files = FileTools.findFiles(baseReport + "*", false);
        Collections.sort(files);
        return files;
    }
}
