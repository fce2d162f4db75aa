/*
 * Builds the per-task runtime context. init decrypts the configured credentials, prepares a local
 * file cache and file manager, and connects to the web services to obtain a session id. It then
 * configures the JDBC data source on the session registered under that id. All managers share this
 * session id and are created lazily by the getters on first use. pingWebServices keeps the session
 * alive at most once every five minutes, reconnects when the server no longer knows the id, and
 * reports alive or error states to the process registrator.
 */
package com.drasalor.lago.assetprocessor.tasks;

import com.drasalor.common.media.image.core.externalimageconverter.magickimageconverter.ImageMagickHome;
import com.drasalor.common.tools.datasource.CMDataSourceConfiguration;
import com.drasalor.common.tools.datasource.util.JdbcDataSourceConfiguration;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.filemanager.FileCache;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.SystemTools;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationFlagsEnum;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.assetimportlogging.AssetImportLogger;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.media.SpecialImageFormats;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.managers.AssetServerProcessRegistrator;
import com.drasalor.lago.managers.CatalogVariantMgr;
import com.drasalor.lago.managers.DAOMgr;
import com.drasalor.lago.managers.HirAssignmentMgr;
import com.drasalor.lago.managers.HirMgr;
import com.drasalor.lago.managers.MediaMgr;
import com.drasalor.lago.managers.StatelessWorkflowSyncMgr;
import com.drasalor.lago.managers.TransferMgr;
import com.drasalor.lago.managers.WorkflowObjectMgr;
import com.drasalor.lago.managers.WorkgroupMgr;
import com.drasalor.lago.managers.WorkplanMgr;
import com.drasalor.lago.model.enums.AilActEnum;
import com.drasalor.lago.model.enums.AilMtyEnum;
import com.drasalor.lago.session.LagoUserSession;
import com.drasalor.lago.webservices.clients.StatefulWebServiceClientFactory;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.connection.ConnectionRestResourceClient;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

public class TaskEnvironment
{
    private static final String                 FILE_CACHE_DIR          = "FileCache";
    /**
     * Minimum gap between keep-alive attempts in pingWebServices.
     */
    private static final int                    PING_INTERVAL_MINUTES   = 5;
    /**
     * This low and high pair is applied as the cache policy for each of the five file types set up
     * in init.
     */
    private static final int                    CACHE_LOW_WATERMARK     = 200;
    private static final int                    CACHE_HIGH_WATERMARK    = 500;
    private static final String                 KEEP_ALIVE_CHECK        = "Keep Alive check";
    /**
     * Status text sent with every PROCESS_IN_ERROR update from handleStillAliveErrors.
     */
    private static final String                 PROCESS_NOT_RUNNING     = "Process not running";
    private static final String                 EXCEPTION_MESSAGE       = " Exception message: ";
    /**
     * Empty until init obtains the web service session id; handleStillAliveErrors replaces it
     * after a reconnect.
     */
    private String                              sid                     = "";
    private String                              lfsUrl;
    private String                              user;
    private String                              pwd;
    private AssetImportLogger                   logger;
    private String                              processorName;
    private StatefulWebServiceClientFactory     wscFactory;
    /**
     * Time of the last keep-alive attempt, successful or not; null until the first ping.
     */
    private Calendar                            lastWsPing;
    private FileMgr                             fileMgr;
    private MediaMgr                            mediaMgr;
    private IWorkflow                           workflow;
    private WorkflowObjectMgr                   workflowObjectMgr;
    private WorkplanMgr                         workplanMgr;
    private WorkgroupMgr                        workgroupMgr;
    private TransferMgr                         transferMgr;
    private DAOMgr                              daoMgr;
    private CatalogVariantMgr                   catVarMgr;
    private HirAssignmentMgr                    hirAssignMgr            = null;
    private HirMgr                              hirMgr                  = null;

    /**
     * The user and password are decrypted before the file manager and the web service login use
     * them. The session can only be looked up once the login has produced sid. Any ComoException
     * stops the rest of the setup.
     */
    private void init(final TaskConnector connector) throws ComoException
    {
        processorName = connector.getConfigSystem().getProcessorName();
        // The first logger gets an empty user so the constructor's catch block has a logger even
        // when decrypting the user fails; it is replaced once the user is known.
        logger = new AssetImportLogger(connector.getCursorFactory(), "");
        SpecialImageFormats.configure(connector.getCursorFactory(), false);
        
        // Every secret from configuration is decrypted with the same PwCrypt taken from the system
        // configuration.
        user = decrypt("LAGO user", connector.getConfigLfs().getUsername(), connector.getConfigSystem().getPwCrypt());
        logger = new AssetImportLogger(connector.getCursorFactory(), user);
        
        pwd = decrypt("LAGO password", connector.getConfigLfs().getPassword(), connector.getConfigSystem().getPwCrypt());

        // The cache directory lives under the configured temp directory and is created when
        // absent.
        final File fileCacheDir = new File(connector.getConfigSystem().getTempFilesDir(), FILE_CACHE_DIR);
        if (!fileCacheDir.exists())
        {
            if (!fileCacheDir.mkdirs())
            {
                final String msg = "can't create file cache: " + fileCacheDir.getAbsolutePath();
                Logger.APPLICATION.trace(msg);
                throw new ComoException(msg, ErrorType.CONFIGURATION_ERROR);
            }
        }
        
        lfsUrl = connector.getConfigLfs().getUrl();
        try
        {
            fileMgr = new FileMgr(fileCacheDir, new URL(lfsUrl), user, pwd, null, null, null);
            final FileCache fileCache = fileMgr.getCache();
            fileCache.setCachePolicy(FileTypes.TYPE_ASSIMP.name, CACHE_LOW_WATERMARK, CACHE_HIGH_WATERMARK);
            fileCache.setCachePolicy(FileTypes.TYPE_HIRES.name, CACHE_LOW_WATERMARK, CACHE_HIGH_WATERMARK);
            fileCache.setCachePolicy(FileTypes.TYPE_FPO.name, CACHE_LOW_WATERMARK, CACHE_HIGH_WATERMARK);
            fileCache.setCachePolicy(FileTypes.TYPE_PREV.name, CACHE_LOW_WATERMARK, CACHE_HIGH_WATERMARK);
            fileCache.setCachePolicy(FileTypes.TYPE_MEDJOB.name, CACHE_LOW_WATERMARK, CACHE_HIGH_WATERMARK);
        }
        catch (final MalformedURLException mue)
        {
            final String msg = "can't create file manager due to malformed URL: " + lfsUrl;
            Logger.APPLICATION.trace(msg);
            throw new ComoException(msg, ErrorType.CONFIGURATION_ERROR);
        }

        final CMLoginToken credentials = new CMLoginToken(user, pwd);
        Logger.APPLICATION.log(String.format("Connecting to LWS with user: %s)", user));
        // The static factory is initialised with the service URL first; the stateful factory is
        // then built from the same URL and the LAGO credentials, and its session id becomes sid.
        WebServiceClientFactory.init(connector.getConfigDatabase().getServiceUrl());
        wscFactory = new StatefulWebServiceClientFactory(connector.getConfigDatabase().getServiceUrl(), credentials, Locale.getDefault(),
                SystemTools.getOperatingSystem(), ApplicationId.LAGO_ASSET_PROCESSOR);

        sid = wscFactory.getSessionId();
        Logger.APPLICATION.log("Connected to LWS with session ID (" + sid + ")");
        
        // The session registered for this sid receives the client factory, the user and, further
        // down, the data source configuration.
        final LagoUserSession session = DataSourceAccessHandler.getSession(sid);
        session.setWebServiceClientFactory(wscFactory);
        session.setLagoUser(new LagoUser(credentials, null));

        int queryTimeout = 0; // No timeout.
        try
        {
            // A value of "30" yields 30, while an empty or non-numeric value throws and leaves 0.
            queryTimeout = Integer.parseInt(connector.getConfigDatabase().getQueryTimeout());
        }
        catch (final Exception e)
        { // assume no query timeout in case of NumberFormatException (empty config value) or anything other.
        }
        int connectionTimeout = 0; // No timeout.
        try
        {
            connectionTimeout = Integer.parseInt(connector.getConfigDatabase().getConnectionLifeTime());
        }
        catch (final Exception e)
        { // assume no connection timeout in case of NumberFormatException (empty config value) or anything other.

        }
        // The session credentials form the JDBC login token; the schema owner pair is passed only
        // as connection properties.
        final String sessionUserName = decrypt("Session user name", connector.getConfigDatabase().getSessionUsername(), connector.getConfigSystem().getPwCrypt());
        final String sessionPassword = decrypt("Session password", connector.getConfigDatabase().getSessionPassword(), connector.getConfigSystem().getPwCrypt());
        final String schemaUserName = decrypt("Schema user name", connector.getConfigDatabase().getSchemaOwnerUsername(), connector.getConfigSystem().getPwCrypt());
        final String schemaUserPassword = decrypt("Schema user password", connector.getConfigDatabase().getSchemaOwnerPassword(), connector.getConfigSystem().getPwCrypt());
        final CMDataSourceConfiguration dsConfig = new JdbcDataSourceConfiguration(new CMLoginToken(sessionUserName, sessionPassword),
                connector.getConfigDatabase().getConnectionURL(), queryTimeout);
        ((JdbcDataSourceConfiguration) dsConfig).setConnectionTimeout(connectionTimeout);
        dsConfig.getConnectionProperties().setProperty("SchemaOwnerUsername", schemaUserName);
        dsConfig.getConnectionProperties().setProperty("SchemaOwnerPassword", schemaUserPassword);
        session.setConfig(dsConfig);

        // A missing ImageMagick executable is only logged; init still completes.
        if (ImageMagickHome.getMagickExecutable() == null)
        {
            Logger.APPLICATION.error("ImageMagick is not avaible.");
        }
    }

    /**
     * Private, so instances come only through getEnvironment. A ComoException from init is logged
     * and not rethrown, leaving each field init had not yet set at its default; for example, sid
     * stays empty if the web service step failed.
     */
    private TaskEnvironment(final TaskConnector connector)
    {
        try
        {
            init(connector);
        }
        catch (final ComoException ce)
        {
            logger.log(null, AilActEnum.NONE, AilMtyEnum.ERROR, "could not create task environment", ce);
        }
    }

    /**
     * Synchronized on this environment, so two callers cannot both pass the interval check and
     * ping twice. A ping happens when there was no earlier attempt or the last one is more than
     * five minutes old. With a last attempt at 10:00, a call at 10:04 compares 09:59 and skips,
     * while a call at 10:06 compares 10:01 and pings.
     */
    public synchronized void pingWebServices(AssetServerProcessRegistrator assetServerProcessRegistrator)
    {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, -1 * PING_INTERVAL_MINUTES);
        if ((lastWsPing == null) || cal.after(lastWsPing))
        {
            // A new connection client is created for each ping.
            final ConnectionRestResourceClient client = wscFactory.newConnectionRestResourceClient();
            try
            {
                client.stillAlive(getSessionId(), ApplicationId.LAGO_ASSET_PROCESSOR.getName());
                String message = "[" + getServerName() + "] keeping WebService connection alive was successful";
                Logger.APPLICATION.trace(message);
                // A successful keep-alive marks the process as alive, with an empty detail text.
                assetServerProcessRegistrator.updateWithStatusChange(ProcessRegistrationFlagsEnum.PROCESS_ALIVE, KEEP_ALIVE_CHECK, message, "");
            }
            catch (final ComoException ce)
            {
                handleStillAliveErrors(ce, assetServerProcessRegistrator);
            }
            finally
            {
                // Set even after a failure, so a failed keep-alive is retried only after another
                // full interval.
                lastWsPing = Calendar.getInstance();
            }
        }
    }

    /**
     * Only an unknown-SID error leads to a reconnect; any other failure, or a failed reconnect,
     * marks the process as in error. A reconnect that returns the same sid is only traced and
     * leaves the registrator status untouched.
     */
    private void handleStillAliveErrors(ComoException ce, AssetServerProcessRegistrator assetServerProcessRegistrator)
    {
        if (ce.getErrorType() == ErrorType.WEBSERVICE_UNKNOWN_SID)
        {
            final String currentSid = sid;
            try
            {
                Logger.APPLICATION.trace("[" + getServerName() + "] reconnection to WebServices");
                wscFactory.reconnectWithSameSessionId();
                // Only sid is updated here; managers already created by the lazy getters were
                // built with the earlier value.
                sid = wscFactory.getSessionId();

                if (currentSid.equals(sid))
                {
                    Logger.APPLICATION.trace("[" + getServerName() + "] reconnection to WebServices was successful");
                }
                else
                {
                    // A different id is kept in sid, yet the process is still reported as in
                    // error.
                    String message = "[" + getServerName() + "] reconnection to WebServices failed (LWS responded - SID already in use). Use another one: " + sid
                            + EXCEPTION_MESSAGE + ce.getMessage();
                    Logger.APPLICATION.error(message);
                    assetServerProcessRegistrator.updateWithStatusChange(ProcessRegistrationFlagsEnum.PROCESS_IN_ERROR, KEEP_ALIVE_CHECK, PROCESS_NOT_RUNNING, message);
                }
            }
            catch (final ComoException e)
            {
                String message = "[" + getServerName() + "] reconnection to WebServices has failed with sid: " + sid + EXCEPTION_MESSAGE + ce.getMessage();
                Logger.APPLICATION.error(message);
                assetServerProcessRegistrator.updateWithStatusChange(ProcessRegistrationFlagsEnum.PROCESS_IN_ERROR, KEEP_ALIVE_CHECK, PROCESS_NOT_RUNNING, message);
            }
        }
        else
        {
            String message = "[" + getServerName() + "] keeping WebService connection alive has failed. Exception message: " + ce.getMessage();
            Logger.APPLICATION.error(message);
            assetServerProcessRegistrator.updateWithStatusChange(ProcessRegistrationFlagsEnum.PROCESS_IN_ERROR, KEEP_ALIVE_CHECK, PROCESS_NOT_RUNNING, message);
        }
    }

    /**
     * Turns a ComoException from decryption into a configuration error whose message names the
     * value through what.
     */
    private String decrypt(final String what, final String crypted, final PwCrypt crypt) throws ComoException
    {
        try
        {
            return crypt.decrypt(crypted);
        }
        catch (final ComoException pe)
        {
            final String msg = "can't decrypt " + what;
            Logger.APPLICATION.trace(msg);
            throw new ComoException(msg, ErrorType.CONFIGURATION_ERROR);
        }
    }

    public AssetImportLogger getLogger()
    {
        return logger;
    }

    public String getServerName()
    {
        return processorName;
    }

    public String getLfsUrl()
    {
        return lfsUrl;
    }

    public FileMgr getFileMgr()
    {
        return fileMgr;
    }

    public String getSessionId()
    {
        return sid;
    }

    public String getUser()
    {
        return user;
    }

    public String getPassword()
    {
        return pwd;
    }

    /**
     * Each manager getter builds its manager on the first call, using the sid current at that
     * moment, and returns the same instance afterwards. MediaMgr also takes fileMgr, which init
     * sets only if it got past the file cache step.
     */
    public MediaMgr getMediaMgr()
    {
        if (mediaMgr == null)
        {
            mediaMgr = new MediaMgr(sid, fileMgr);
        }
        return mediaMgr;
    }

    public IWorkflow getWorkflow()
    {
        if (workflow == null)
        {
            // The workflow manager is the only one also given the decrypted user name.
            workflow = new StatelessWorkflowSyncMgr(getUser(), sid);
        }
        return workflow;
    }

    public WorkflowObjectMgr getWorkflowObjectMgr()
    {
        if (workflowObjectMgr == null)
        {
            workflowObjectMgr = new WorkflowObjectMgr(sid);
        }
        return workflowObjectMgr;
    }

    public WorkplanMgr getWorkplanMgr()
    {
        if (workplanMgr == null)
        {
            workplanMgr = new WorkplanMgr(sid);
        }
        return workplanMgr;
    }

    public WorkgroupMgr getWorkgroupMgr()
    {
        if (workgroupMgr == null)
        {
            workgroupMgr = new WorkgroupMgr(sid);
        }
        return workgroupMgr;
    }

    public TransferMgr getTransferMgr()
    {
        if (transferMgr == null)
        {
            transferMgr = new TransferMgr(sid);
        }
        return transferMgr;
    }

    public DAOMgr getDaoMgr()
    {
        if (daoMgr == null)
        {
            daoMgr = new DAOMgr(sid);
        }
        return daoMgr;
    }

    public CatalogVariantMgr getCatalogVariantMgr()
    {
        if (catVarMgr == null)
        {
            catVarMgr = new CatalogVariantMgr(sid);
        }
        return catVarMgr;
    }

    public HirAssignmentMgr getHierarchyAssignmentMgr()
    {
        if (this.hirAssignMgr == null)
        {
            this.hirAssignMgr = new HirAssignmentMgr(sid);
        }
        return this.hirAssignMgr;
    }

    public HirMgr getHierarchyMgr()
    {
        if (this.hirMgr == null)
        {
            this.hirMgr = new HirMgr(sid);
        }
        return this.hirMgr;
    }

    /**
     * A null connector yields null. Otherwise every call builds a new environment with its own
     * login and session id, so each Task.init gets a separate one.
     */
    public static TaskEnvironment getEnvironment(final TaskConnector connector)
    {
        if (connector != null)
        {
            return new TaskEnvironment(connector);
        }
        else
        {
            return null;
        }
    }

}
