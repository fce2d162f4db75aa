package com.drasalor.webservices.common.application;

import com.drasalor.common.CMVersion;
import com.drasalor.common.tools.concurrent.NamingThreadFactory;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.common.tools.servlet.security.CMHttpSecurityHelper;
import com.drasalor.lago.lfc.document.layoutvariants.IDocumentVariantFilter;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.webservices.common.application.config.LWSCommonConfig;
import com.drasalor.webservices.common.application.config.LWSCommonConfigValidator;
import com.drasalor.webservices.common.application.logging.CommonLog;
import com.drasalor.webservices.common.application.logging.MonitoringOutputStream;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.application.session.LWSSessions;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.rights.RightsCheckers;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * This Object contains all the data for a specific instance of the servlet.
 */
public class LWSServletInstance {

    /** <code>true</code> if the servlet initialization is done. */
    private boolean initialized;
    /** Holds the configuration of the application */
    private LWSCommonConfig commonConfig;
    /** Collection of sessions */
    private LWSSessions sessions;
    /** Exception occurred while establishing servlet-context. */
    private Exception fatalError;
    /** Additional logging even if MonitoringConsole is not opened. */
    private CommonLog commonLog;
    /** Holds rights checkers for every module */
    private RightsCheckers rightsCheckers;
    /** Additional attribute map */
    private Map<String, Object> attributes;
    /** The stream for the monitoring console. */
    private MonitoringOutputStream monitoringConsole;
    /** The pid that is used to register processes to the monitoring console. */
    private int processRegistrationId;
    /** The Document Variant Filter */
    private IDocumentVariantFilter documentVariantFilter;

    /** unique identifier for the instance the WebService, set on Start of the instance */
    private final String uid;
    /** The instance, if null, it is not initialized! */
    private static LWSServletInstance instance = null;
    /** Servlet context */
    private ServletContext servletContext;

    /**
     * One scheduler thread per instance, created in the constructor and shared by every caller of
     * getMethodTimeoutWatcher, so scheduled tasks run one at a time.
     */
    private final ScheduledExecutorService methodTimeoutWatcher;


    /**
     * Name of the configuration file (exactly as it is required when starting)
     */
    private String configFileName;

    /** the envelope-namespace (http://www..) for the GetVersion command */
    private String envelopeForVersionValue;

    /** the envelope-namespace (http://www..) for the ValidateDocument command */
    private String envelopeForValidation;

    /** Application context. */
    private CMApplicationContext appContext;

    public static boolean inTesting = false;
    private String servletPath = "";

    /**
     * Private constructor. Use getInstance() to get the instance.
     */
    private LWSServletInstance() {
        initialized = false;
        commonConfig = null;
        sessions = null;
        fatalError = null;
        commonLog = null;
        rightsCheckers = new RightsCheckers();
        attributes = new HashMap<>();
        processRegistrationId = 0;
        documentVariantFilter = null;

        // A new random UUID per instance. After clear(), the next instance gets a different one.
        uid = UUID
                .randomUUID()
                .toString();

        methodTimeoutWatcher = Executors.newSingleThreadScheduledExecutor(new NamingThreadFactory("MethodTimeoutWatcher", true));
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setServletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    public CMApplicationContext getAppContext() {
        return appContext;
    }

    public void setAppContext(CMApplicationContext appContext) {
        this.appContext = appContext;
    }

    /**
     * @return the instance
     */
    public static LWSServletInstance getInstance() {

        // Created lazily on the first call, without locking. After clear(), this builds a fresh
        // instance with no config, no sessions and empty attributes.
        if (instance == null) {
            instance = new LWSServletInstance();
        }

        return instance;
    }

    /**
     * Drops the instance; the next getInstance() builds a new one.
     */
    public static void clear() {
        instance = null;
    }

    /**
     * Sets the envelope-namespace (http://www..) for the GetVersion command
     *  
     * @param value
     */
    public void setEnvelopeForVersionValue(String value) {
        envelopeForVersionValue = value;
    }

    /**
     * Returns the envelope-namespace (http://www..) for the GetVersion command
     *  
     * @return envelope
     */
    public String getEnvelopeForVersionValue() {
        return envelopeForVersionValue;
    }


    /**
     * Sets the envelope-namespace (http://www..) for the ValidateDocument command
     * 
     * @param value
     */
    public void setEnvelopeForValidation(String value) {
        envelopeForValidation = value;
    }

    /**
     * Returns the envelope-namespace (http://www..) for the ValidateDocument command
     *  
     * @return envelope
     */
    public String getEnvelopeForValidation() {
        return envelopeForValidation;
    }

    /**
     * Sets an exception that occurred while establishing servlet-context.
     * 
     * @param e Exception.
     */
    public void setFatalError(Exception e) {
        fatalError = e;
    }

    /**
     * @return the exception that occurred while establishing servlet-context or <code>null</code> if everything is ok.
     */
    public Exception getFatalError() {
        return fatalError;
    }

    /**
     * @return the configuration
     */
    public LWSCommonConfig getCommonConfig() {
        return commonConfig;
    }

    /**
     * Set new configuration
     * 
     * @param configFileName
     * @param config
     */
    public void setCommonConfig(String configFileName, LWSCommonConfig config) {
        this.configFileName = configFileName;
        commonConfig = config;
    }

    /**
     * Set new collection of sessions
     * 
     * @param sessions New collection data.
     */
    public void setSessions(LWSSessions sessions) {
        this.sessions = sessions;
    }

    /**
     * @return the collection of sessions
     */
    public LWSSessions getSessions() {
        return sessions;
    }

    /**
     * @return Common logging output stream.
     */
    public CommonLog getCommonLog() {
        return commonLog;
    }

    /**
     * Set the logging output stream
     * 
     * @param log Log writer.
     */
    void setCommonLog(CommonLog log) {
        commonLog = log;
    }

    /**
     * @return Returns the rightsCheckers.
     */
    public RightsCheckers getRightsCheckers() {
        return rightsCheckers;
    }

    /**
     * Get an attribute of this servlet instance.
     * 
     * @param key Name of the attribute.
     * @return Value of this attribute.
     */
    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    /**
     * Set an attribute for this servlet instance
     * 
     * @param key Name of the attribute.
     * @param value Value of the attribute.
     */
    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    /**
     * @return <code>true</code>if the status page is allowed to view.
     */
    public boolean hasStatusPage() {
        return appContext.hasStatusPage();
    }

    /**
     * @param auth HTTP authorization header.
     * @return <code>true</code> if the credentials are accepted by the link URL check.
     */
    public boolean mayAccessVersionInformation(String auth) {
        // False when no config is loaded. Otherwise the header is passed to checkUser, with user
        // and password checked against the configured link URL.
        return (commonConfig != null) && CMHttpSecurityHelper.checkUser(auth, (user, pass) -> CMHttpSecurityHelper.checkUserWithLink(commonConfig.getLinkUrl(), user, pass));
    }

    /**
     * @return Returns a master data access object.
     */
    public IMasterDataAccessor getMasterDataAccessor() {

        // Asks the factory for an accessor on every call, over the shared SQLAccessGetter data
        // source.
        CMCursorFactory ds = SQLAccessGetter.getInstance();
        return LFCMasterDataAccessorFactory.getInstance().createAccessor(ds);
    }

    /**
     * Creates a master access object.
     * 
     * @param session Session for this MasterAccessor
     * 
     * @return Master access instance
     */
    public IMasterAccessor getMasterAccessor(LWSSession session) {
        return LWSMasterAccessorFactory.getInstance().createMasterAccessor(session);
    }

    /**
     * @return the stream for the monitoring console.
     */
    public MonitoringOutputStream getMonitoringConsole() {
        return monitoringConsole;
    }

    /**
     * Set the new stream for the monitoring console.
     * 
     * @param monitoringConsole the monitoringConsole to set
     */
    public void setMonitoringConsole(MonitoringOutputStream monitoringConsole) {
        this.monitoringConsole = monitoringConsole;
    }

    /**
     * @return the pid that is used to register processes to the monitoring console.
     */
    public int getProcessRegistrationId() {
        return processRegistrationId;
    }

    /**
     * Set the pid that is used to register processes to the monitoring console. Don't use in application code!
     * 
     * @param processRegistrationId the pid that is used to register processes to the monitoring console.
     */
    void setProcessRegistrationId(int processRegistrationId) {
        this.processRegistrationId = processRegistrationId;
    }

    /**
     * Gets a temporary directory for storing files to permit access to clients
     * 
     * @param session
     * @return directory
     * @throws ComoException
     */
    public File createPublicTempDirectory(LWSSession session) throws ComoException {

        // An existing directory is returned as it is. Otherwise the directory and any missing
        // parents are created, and a failure raises ComoException IO_EXCEPTION.
        File tempDir = new File(getPublicTempDirectoryPath(session));

        if (tempDir.exists()) {
            return tempDir;
        }

        boolean created = tempDir.mkdirs();
        if (created == false) {
            throw new ComoException(ErrorType.IO_EXCEPTION);
        }

        return tempDir;
    }

    /**
     * Deletes the public temp directory of the given session.
     * 
     * @param session
     */
    public void deletePublicTempDirectory(LWSSession session) {

        File tempDir = new File(getPublicTempDirectoryPath(session));

        if (tempDir.exists()) {
            FileTools.deleteDir(tempDir);
        }
    }

    /**
     * Deletes the whole public temp directory.
     */
    public void deleteAllPublicTempDirectories() {

        // Removes the parent of every session's directory, so all sessions lose their public
        // files.
        File tempDir = new File(getServletPath() + "PublicTemp");

        if (tempDir.exists()) {
            FileTools.deleteDir(tempDir);
        }
    }

    /**
     * Gets path of public temp dir for application server
     * 
     * @param session
     * @return path to temp files
     */
    public String getPublicTempDirectoryPath(LWSSession session) {

        // For example, servlet path "/srv/" and sid "s1" give "/srv/PublicTemp/s1/". A null
        // session gives the shared base "/srv/PublicTemp/". The result always ends with the
        // separator.
        String path = getServletPath() + "PublicTemp" + File.separator;
        if (null != session) {
            path += session.getSid() + File.separator;
        }
        return path;
    }

    /**
     * Gets path of public temp dir for web server
     * 
     * @param session
     * @return url to temp files
     */
    public String getPublicTempDirectoryURL(LWSSession session) {

        // Same layout as the path, but always joined with "/" because it is used as a URL.
        String url = getServletPath() + "PublicTemp/";
        if (null != session) {
            url += session.getSid() + "/";
        }
        return url;
    }

    /**
     * FOR UNIT TEST ONLY!
     *  
     * @param servletPath
     */
    public void setServletPath(String servletPath) {
        this.servletPath = servletPath;
    }

    public String getServletPath() {

        // With a servlet context, the path is derived from its real paths and ends with
        // File.separator. Without one, the value from setServletPath is returned unchanged.
        if (servletContext != null) {

            String ctxPath = servletContext.getRealPath("/");
            String path = servletContext.getRealPath("");

            return path.substring(0, (path.lastIndexOf(ctxPath.substring(1)) + ctxPath.length() - 1))
                    + File.separator;
        } else {
            return servletPath; // FOR TEST ONLY!
        }

    }

    public ServletContext getServletContext() {
        return servletContext;
    }

    /**
     * @return the document variant filter
     */
    public IDocumentVariantFilter getDocumentVariantFilter() {
        return documentVariantFilter;
    }

    /**
     * Sets the instance for document variants.
     * 
     * @param documentVariantFilter
     */
    void setDocumentVariantFilter(IDocumentVariantFilter documentVariantFilter) {
        this.documentVariantFilter = documentVariantFilter;
    }

    public String getUID() {
        return uid;
    }

    public ScheduledExecutorService getMethodTimeoutWatcher() {
        return methodTimeoutWatcher;
    }

    /**
     * @return the configFileName
     */
    public String getConfigFileName() {
        return configFileName;
    }

    public String getBuildInfo() {
        return CMVersion.getBuildInfo();
    }

    public String validateConfiguration() {

        if (getFatalError() != null) {
            // A recorded fatal error takes precedence over validation. Carriage returns are
            // stripped so the trace uses only "\n" line breaks.
            return "\nError during initializing:\n" + ExceptionUtils.getStackTrace(getFatalError()).replace("\r", "");
        } else {
            LWSCommonConfigValidator.ValidationReport report = null;

            // Runs only when there is no fatal error. Every result string starts with a newline.
            report = LWSCommonConfigValidator.validate(getCommonConfig(), getAppContext());

            if (report.isOK()) {
                return "\nConfiguration is OK";
            } else {
                return "\nError in configuration:\n" + report.getErrorMessage();
            }
        }
    }
}
