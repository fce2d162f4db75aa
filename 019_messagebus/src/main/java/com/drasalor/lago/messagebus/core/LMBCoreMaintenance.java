package com.drasalor.lago.messagebus.core;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.service.HttpServiceEvent;
import com.drasalor.lago.messagebus.service.IHttpServiceHandler;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Special maintenance service which is able to restart the LagoMessageBus from
 * inside, so that no admin access to the server is necessary. To restart the
 * core via this service, the request parameters {@code cmd=restart} and
 * {@code password} must be given. The password is defined via the
 * {@code MaintenancePassword} application parameter. If the parameter is not
 * set, this service is blocked completely!
 * <p>
 * The maintenance service can also be used to access full LagoMessageBus log
 * files, using the request parameters {@code cmd=log} and {@code file}, where
 * {@code file} is the name of the log file. This file must be located in the
 * log files directory of the LagoMessageBus which is defined via the
 * {@code LogFilesDir} application parameter.
 *
 *
 */
class LMBCoreMaintenance implements IHttpServiceHandler {

    private final LMBCore core;
    private final LMBContext context;

    public LMBCoreMaintenance(LMBCore core, LMBContext context) {
        this.core = core;
        this.context = context;
    }

    @Override
    public String getServiceId() {
	// A fixed id. LMBCore registers this service before any plug-in.
	return "maintenance";
    }

    /**
     * Gets the maintenance password ("MaintenancePassword").
     *
     * @return the maintenance password
     */
    private String getMaintenancePassword() {
        LMBConfiguration lmbConfig = context.getConfiguration();
        CMApplicationContext appCtx = lmbConfig.getApplicationContext();
        String password = appCtx.getParam("MaintenancePassword");
        // An unset parameter becomes "", which makes serve refuse every request with 403.
        return password != null ? password : "";
    }

    @Override
    public void serve(HttpServiceEvent event) throws Exception {
        // Evaluate password
        boolean isAuthorized = false;
        String mPassword = getMaintenancePassword();
        if (mPassword.length() > 0) {
            ServletRequest request = event.getRequest();
            String password = request.getParameter("password");
            // The request password matches either as given or after PwCrypt.crypt, so the
            // configured value may be plain or in crypted form.
            if (mPassword.equals(password)) {
                isAuthorized = true;
            } else {
                try {
                    PwCrypt pwCrypt = context.getPwCrypt();
                    password = pwCrypt.crypt(password);
                } catch (Exception e) {
                    // A crypt failure is logged only. The comparison below then uses the uncrypted
                    // value again.
                    Logger.APPLICATION.error(e);
                }
                if (mPassword.equals(password)) {
                    // is authorized!
                    isAuthorized = true;
                }
            }
        }

        if (isAuthorized) {
            // is authorized!
            try {
                // Any error in a command is returned as 500 with its message.
                doServe(event);
            } catch (Exception e) {
                HttpServletResponse response = event.getResponse();
                response.sendError(500, e.getLocalizedMessage());
                Logger.SERVER.error(e);
            }
        } else {
            // not authorized!
            HttpServletResponse response = event.getResponse();
            response.sendError(403, "Authorization failed, access denied.");
        }
    }

    private void doServe(HttpServiceEvent event) throws Exception {
        // Evaluate command
        ServletRequest request = event.getRequest();
        String cmd = request.getParameter("cmd");
        if ("restart".equals(cmd)) {
            LMBConfiguration lmbConfig = context.getConfiguration();
            CMApplicationContext appCtx = lmbConfig.getApplicationContext();
            // Properties are cleared first so the restart picks up changed application parameters.
            appCtx.clearProperties();
            lmbConfig = LMBCoreServlet.getConfiguration(appCtx);

            // Restart core
            core.stop();
            core.start(lmbConfig);

            // Output
            sendCmdOk(event);
        } else if ("log".equals(cmd)) {
            String file = request.getParameter("file");
            if (file != null && file.contains("..")) {
                throw new SecurityException("Illegal file parameter.");
            }
            File logFile = new File(getLogFilesDir(), file);
            if (logFile.exists()) {
                ServletResponse response = event.getResponse();
                response.setCharacterEncoding("UTF-8");
                response.setContentType("text/plain");
                response.setContentLength((int) logFile.length());
                try (InputStream is = new FileInputStream(logFile); OutputStream os = response.getOutputStream()) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) > 0) {
                        os.write(buf, 0, len);
                    }
                }
            } else {
                HttpServletResponse response = event.getResponse();
                response.sendError(404, "File not found: " + logFile.getName());
            }
        } else {
            HttpServletResponse response = event.getResponse();
            response.sendError(400, "Unknown command: " + cmd);
        }
    }

    /**
     * With LogFilesDir unset, the File constructor receives null and throws NullPointerException,
     * which serve turns into 500.
     */
    private File getLogFilesDir() {
        LMBConfiguration lmbConfig = context.getConfiguration();
        CMApplicationContext appCtx = lmbConfig.getApplicationContext();
        return new File(appCtx.getParam("LogFilesDir"));
    }

    /**
     * Echoes the command back, for example "restart, OK." in UTF-8.
     */
    private void sendCmdOk(HttpServiceEvent event) throws IOException {
        ServletRequest request = event.getRequest();
        String cmd = request.getParameter("cmd");
        HttpServletResponse response = event.getResponse();
        OutputStream os = response.getOutputStream();
        os.write((cmd + ", OK.").getBytes("utf8"));
    }
}
