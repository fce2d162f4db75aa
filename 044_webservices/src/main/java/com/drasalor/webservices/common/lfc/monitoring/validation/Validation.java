/*
 * Runs the web services' monitoring checks as six numbered steps. The static step list tells a
 * caller which steps exist and what their indexes are. validate then runs one step at a time,
 * chosen by its enum constant. Each step builds a new LWSValidationInfoTO holding the step index,
 * a description of what was checked, a passed flag and an error text. Every check reads the config
 * and context given to the constructor; the two credential checks also fetch the decryptor from
 * the servlet instance. Settings and credential failures are marked fatal, while failed pings are
 * not.
 */
package com.drasalor.webservices.common.lfc.monitoring.validation;

import com.drasalor.common.CMVersion;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.config.LWSCommonConfig;
import com.drasalor.webservices.common.application.config.LWSCommonConfigLoader;
import com.drasalor.webservices.common.application.config.LWSCommonConfigValidator;
import com.drasalor.webservices.common.connection.ConnectionTools;
import com.drasalor.webservices.common.transfers.objects.monitoring.LWSValidationInfoTO;
import com.drasalor.webservices.common.transfers.objects.monitoring.LWSValidationStepTO;

import java.util.ArrayList;
import java.util.List;

public class Validation {

    /**
     * Settings read by every check; the general-settings check hands them to the validator
     * together with the context.
     */
    private final LWSCommonConfig config;
    /**
     * Only the general-settings check uses this; the credential checks take their decryptor from
     * the servlet instance instead.
     */
    private final CMApplicationContext context;

    // ------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------
    public Validation(LWSCommonConfig config, CMApplicationContext context) {
        this.config = config;
        this.context = context;
    }
    // ------------------------------------------------------------------------

    public static LWSValidationStepTO[] getValidationSteps() {
        List<LWSValidationStepTO> retList = null;
        LWSValidationStepTO step = null;

        retList = new ArrayList<LWSValidationStepTO>();

        //validate general settings
        step = new LWSValidationStepTO();
        step.setName("Check general settings");
        step.setStepIndex(LWSValidationStepsEnum.VALIDATE_GENERAL_SETTINGS.value);
        retList.add(step);

        //ping DB
        step = new LWSValidationStepTO();
        step.setName("Ping database URL");
        step.setStepIndex(LWSValidationStepsEnum.PING_DB.value);
        retList.add(step);

        //ping LFS-External
        step = new LWSValidationStepTO();
        step.setName("Ping LFS-External URL");
        step.setStepIndex(LWSValidationStepsEnum.PING_LFS_EXTERNAL.value);
        retList.add(step);

        //ping remote DB
        step = new LWSValidationStepTO();
        step.setName("Ping Remote DB URL");
        step.setStepIndex(LWSValidationStepsEnum.PING_REMOTE_DB.value);
        retList.add(step);

        //Check generic DB connection 
        step = new LWSValidationStepTO();
        step.setName("Check DB connection (db generic user)");
        step.setStepIndex(LWSValidationStepsEnum.CHECK_DB_CONNECTION.value);
        retList.add(step);

        //Check generic LFS connection 
        step = new LWSValidationStepTO();
        step.setName("Check LFS connection (lago generic user)");
        step.setStepIndex(LWSValidationStepsEnum.CHECK_LFS_CONNECTION.value);
        retList.add(step);

        return retList.toArray(new LWSValidationStepTO[retList.size()]);
    }

    /**
     * Dispatches to the check for the given step and returns its result. A constant with no case
     * here yields null, and a null stepId throws NullPointerException from the switch.
     */
    public LWSValidationInfoTO validate(LWSValidationStepsEnum stepId) {
        LWSValidationInfoTO retValue = null;

        switch (stepId) {
            case VALIDATE_GENERAL_SETTINGS:
                retValue = validateGeneralSettings();
                break;
            case PING_DB:
                retValue = pingDB();
                break;
            case PING_LFS_EXTERNAL:
                retValue = pingLFSExternal();
                break;
            case PING_REMOTE_DB:
                retValue = pingRemoteDB();
                break;
            case CHECK_DB_CONNECTION:
                retValue = checkDBConnection();
                break;
            case CHECK_LFS_CONNECTION:
                retValue = checkLFSConnection();
                break;
        }

        return retValue;
    }

    /**
     * Describes the general-settings checks and runs the config validator. A failing report is
     * fatal and carries the report's error message; a passing one gets an empty error.
     */
    private LWSValidationInfoTO validateGeneralSettings() {
        LWSCommonConfigValidator.ValidationReport report = null;
        StringBuilder buf = null;
        LWSValidationInfoTO validationTO = null;

        buf = new StringBuilder();
        // Each description item ends with a newline followed by a carriage return, the same
        // separator the other steps use.
        buf.append("Check:\n\r");
        buf.append("\t-existing of LagoWebServices.properties file\n\r");
        buf.append("\t-check the LagoWebServices.properties file version\n\r");
        buf.append("\t-parse all settings\n\r");
        buf.append("\t-check whether the mandatory settings are setted");

        //validate settings
        report = LWSCommonConfigValidator.validate(this.config, this.context);

        validationTO = new LWSValidationInfoTO();
        validationTO.setStepIdx(LWSValidationStepsEnum.VALIDATE_GENERAL_SETTINGS.value);
        validationTO.setDescription(buf.toString());
        if (!report.isOK()) {
            validationTO.setPassed(false);
            validationTO.setFatalError(true);
            validationTO.setError(report.getErrorMessage());
        } else {
            validationTO.setPassed(true);
            validationTO.setError("");
        }

        return validationTO;
    }

    /**
     * Pings the database URL from the config. The URL is also the step's description, so the
     * result shows what was tried even when it fails.
     */
    private LWSValidationInfoTO pingDB() {
        LWSValidationInfoTO validationTO = null;
        StringBuilder buf = null;
        Pinger.PingResult result = null;

        buf = new StringBuilder();
        buf.append("URL - ");
        buf.append(this.config.getConnectionUrl());

        validationTO = new LWSValidationInfoTO();
        validationTO.setStepIdx(LWSValidationStepsEnum.PING_DB.value);
        validationTO.setDescription(buf.toString());

        result = Pinger.testDBConnection(this.config.getConnectionUrl());

        if (result.pingPassed) {
            validationTO.setPassed(true);
            validationTO.setError("");
        } else {
            validationTO.setPassed(false);
            // The error joins the ping's description and exception with a newline and carriage
            // return; a null part shows up as the text null through string concatenation.
            validationTO.setError(result.errorDescription + "\n\r" + result.errorException);
            // A failed ping is not fatal, unlike the settings and credential checks.
            validationTO.setFatalError(false);
        }

        return validationTO;
    }

    /**
     * Same pattern as the database ping, but against the external LFS URL and through the LFS
     * ping.
     */
    private LWSValidationInfoTO pingLFSExternal() {
        LWSValidationInfoTO validationTO = null;
        StringBuilder buf = null;
        Pinger.PingResult result = null;

        buf = new StringBuilder();
        buf.append("URL - ");
        buf.append(this.config.getLfsExternalUrl());

        validationTO = new LWSValidationInfoTO();
        validationTO.setStepIdx(LWSValidationStepsEnum.PING_LFS_EXTERNAL.value);
        validationTO.setDescription(buf.toString());

        result = Pinger.testLFSConnection(this.config.getLfsExternalUrl());

        if (result.pingPassed) {
            validationTO.setPassed(true);
            validationTO.setError("");
        } else {
            validationTO.setPassed(false);
            validationTO.setError(result.errorDescription + "\n\r" + result.errorException);
            validationTO.setFatalError(false);
        }

        return validationTO;
    }

    /**
     * Same pattern again for the remote database URL, using the remote-database ping.
     */
    private LWSValidationInfoTO pingRemoteDB() {
        LWSValidationInfoTO validationTO = null;
        StringBuilder buf = null;
        Pinger.PingResult result = null;

        buf = new StringBuilder();
        buf.append("URL - ");
        buf.append(this.config.getRemoteDBUrl());

        validationTO = new LWSValidationInfoTO();
        validationTO.setStepIdx(LWSValidationStepsEnum.PING_REMOTE_DB.value);
        validationTO.setDescription(buf.toString());

        result = Pinger.testRDBConnection(this.config.getRemoteDBUrl());

        if (result.pingPassed) {
            validationTO.setPassed(true);
            validationTO.setError("");
        } else {
            validationTO.setPassed(false);
            validationTO.setError(result.errorDescription + "\n\r" + result.errorException);
            validationTO.setFatalError(false);
        }

        return validationTO;
    }

    /**
     * Logs in to LFS with the decrypted generic user and password and classifies the reply code.
     * Any exception is logged and fails the step fatally with its message, which may be null.
     */
    private LWSValidationInfoTO checkLFSConnection() {
        LWSValidationInfoTO validationTO = null;
        StringBuilder buf = null;
        int errorCode = 0;
        String lfsURL = null;
        LFSClient client = null;
        PwCrypt pwCrypt = null;
        String user = null;
        String password = null;

        try {
            // The decryptor comes from the servlet instance's application context, not from the
            // context field. The stored user and password are decrypted before they are used.
            pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
            user = pwCrypt.decrypt(config.getLagoGenericUser());
            password = pwCrypt.decrypt(config.getLagoGenericPassword());

            // The description shows the stored user with its decrypted form in brackets, then the
            // stored password as configured, without decrypting it.
            buf = new StringBuilder();
            buf.append("User - ");
            buf.append(config.getLagoGenericUser());
            buf.append(" (");
            buf.append(user);
            buf.append(")");
            buf.append("\n\r");
            buf.append("Password - ");
            buf.append(config.getLagoGenericPassword());

            validationTO = new LWSValidationInfoTO();
            validationTO.setStepIdx(LWSValidationStepsEnum.CHECK_LFS_CONNECTION.value);
            validationTO.setDescription(buf.toString());


            //get lfs url
            lfsURL = LWSCommonConfigLoader.loadLFSUrl(SQLAccessGetter.getInstance(), this.config.getLfsConfigName());

            // The LFS URL is loaded from the database by the configured LFS config name rather
            // than read straight from the config. The client then logs in with the decrypted
            // credentials.
            client = new LFSClient();
            client.setServlet(lfsURL, user, password);

            // -1: general error / server unavailable, 8: login denied
            errorCode = client.exist(111, FileTypes.TYPE_PREV.name, true, new int[]{1});
            if (errorCode == -1) {
                validationTO.setPassed(false);
                validationTO.setError("LFS internal server error or server not available (" + lfsURL + ")");
                validationTO.setFatalError(true);

            } else if (errorCode == 8) {
                validationTO.setPassed(false);
                validationTO.setError("Incorrect login and/or password for LFS");
                validationTO.setFatalError(true);

            } else {
                // Every other return code, including any other non-zero one, counts as a
                // successful login.
                validationTO.setPassed(true);
                validationTO.setError("");
            }

        } catch (Exception e) {
            // Any exception from decryption, URL loading or the LFS call ends up here and is
            // logged with its stack trace.
            Logger.APPLICATION.error("Can't check LFS connection", e); //NOI18N
            // The result is still null when the failure came before it was built, for example
            // during decryption. It is then created here without a description.
            if (validationTO == null) {
                validationTO = new LWSValidationInfoTO();
                validationTO.setStepIdx(LWSValidationStepsEnum.CHECK_LFS_CONNECTION.value);
            }
            validationTO.setPassed(false);
            validationTO.setError(e.getMessage());
            validationTO.setFatalError(true);
        }

        return validationTO;
    }

    /**
     * Tests a database login with the generic user and password. Both must be non-empty; otherwise
     * the step is marked skipped and not passed, with no error text.
     */
    private LWSValidationInfoTO checkDBConnection() {
        LWSValidationInfoTO validationTO = null;
        StringBuilder buf = null;

        validationTO = new LWSValidationInfoTO();
        validationTO.setStepIdx(LWSValidationStepsEnum.CHECK_DB_CONNECTION.value);

        if (config.getDbGenericUser() != null && config.getDbGenericUser().length() > 0 && config.getDbGenericPassword() != null && config.getDbGenericPassword().length() > 0) {
            try {
                // Only the user is decrypted, and only for the description; the password is shown
                // as stored.
                PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();

                buf = new StringBuilder();
                buf.append("User - ");
                buf.append(config.getDbGenericUser());
                buf.append(" (");
                buf.append(pwCrypt.decrypt(config.getDbGenericUser()));
                buf.append(")");
                buf.append("\n\r");
                buf.append("Password - ");
                buf.append(config.getDbGenericPassword());

                validationTO.setDescription(buf.toString());

                ConnectionTools connectionTools = null;
                connectionTools = new ConnectionTools();

                // The credentials go to the test still encrypted, as read from the config. Any
                // exception it throws fails the step fatally with the exception's message.
                connectionTools.testConnection(this.config, CMVersion.getAppVersion(), config.getDbGenericUser(), config.getDbGenericPassword());

                validationTO.setPassed(true);
                validationTO.setError("");

            } catch (Exception e) {
                // Unlike the LFS check, this failure is not logged. If decryption failed first,
                // the description stays unset.
                validationTO.setPassed(false);
                validationTO.setError(e.getMessage());
                validationTO.setFatalError(true);
            }
        } else {
            validationTO.setSkipped(true);
            validationTO.setPassed(false);
            validationTO.setDescription("No generic user setted");
        }

        return validationTO;
    }
}
