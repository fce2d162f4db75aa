/*
 * Runs a file-store servlet that keeps versioned files in per-type volume directories and serves
 * requests through a pool of request processors. Start-up checks the configuration and opens the
 * database service. It then loads master data: the servlet row, types and volumes, which also
 * build the request and job processors. Until that load succeeds, later requests retry it. doPost
 * decrypts the hex parameter p, sends a Maintenance command to doMaintenance, answers 503 while
 * paused for requests carrying parameters, and hands anything else to a locked request processor.
 * Maintenance subcommands report status and configuration, pause and resume, reload master data
 * and run an integrity check that reconciles files on disk with database rows.
 */
package com.drasalor.lfs3.servlet;

import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.datasource.CMDataSourceConfiguration;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.datasource.util.CMDataSourceFactory;
import com.drasalor.common.tools.datasource.util.DataSourceAwareCursorFactory;
import com.drasalor.common.tools.datasource.util.JdbcDataSourceConfiguration;
import com.drasalor.common.tools.datasource.util.RemoteDbDataSourceConfiguration;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.http.HttpBasicAuthentication;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSEscape;
import com.drasalor.common.tools.lfs3.LFSJobTerminology;
import com.drasalor.common.tools.lfs3.LfsServerConfiguration;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.RC4;
import com.drasalor.common.tools.misc.RC4Builder;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.registrationprocess.JdbcProcessRegistrationDataAccessor;
import com.drasalor.common.tools.registrationprocess.ProcessFieldsDescription;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationTools;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.common.tools.servlet.CMConfigurationType;
import com.drasalor.common.tools.servlet.CMHttpServlet;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.common.web.rest.client.HttpResponse;
import com.drasalor.common.web.rest.client.RestWrapper;
import com.drasalor.common.web.rest.exceptions.RestException;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * the main class for the LFS servlet
 */
public class LFSServer extends CMHttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Taken from the Implementation-Version of this class's package, so it is null when the jar
	 * manifest carries no such entry.
	 */
	private static final String versionString = getBuildNumber();

	/**
	 * Created before any configuration is read; its buffered entries are re-logged by
	 * updateMasterData once the output channel is set, and echoed to standard output by
	 * initApplication.
	 */
	private LFSLogger logger = new LFSLogger();
	/**
	 * Stays null if delayedInit can't construct it; retryDelayedInit then stays true and the next
	 * request tries the whole start-up again.
	 */
	private LFSDatabaseService dbService = null;
	/**
	 * Replaced on each updateMasterData call once the servlet row is found, using that row's try
	 * count and sleep time.
	 */
	private LFSLockMgr lockMgr = null;
	private LFSHousekeeper housekeeper = null;
	private LFSJobQueue jobQueue = null;
	/**
	 * Job processor threads; updateMasterData stops every existing one before starting the number
	 * the servlet row asks for, and destroy stops them all.
	 */
	private Vector<LFSJobProcessor> jobProcessors = new Vector<LFSJobProcessor>();
	private LFSProcessRegistrator processRegistrator = null;
	private LFSFileSystemView fsView = null;
	/**
	 * Shared by all requests but used only in decodeParameters, which is synchronized, so two
	 * requests never run it at the same time.
	 */
	private RC4 crypter = RC4Builder.newLfsCrypter();
	/**
	 * Maps a user to the last password passed to acceptPassword; one entry per user, and a later
	 * call replaces the earlier password.
	 */
	private HashMap<String, String> pwStore = new HashMap<String, String>();
	/**
	 * Pool that lockProcessor hands out; it is rebuilt from scratch on each master-data load with
	 * the servlet row's processor count.
	 */
	private Vector<LFSRequestProcessor> requestProcessors = new Vector<LFSRequestProcessor>();
	/**
	 * All servlet rows from the database keyed by integer; servletData is the row whose name
	 * equals the configured servlet name.
	 */
	private Map<Integer, LFSServletData> servletDataTable = null;
	private LFSServletData servletData = null;
	/**
	 * File types as loaded by the database service; entries are looked up both by type name and by
	 * numeric type key, which is why checkIntegrity walks only String keys and getConfiguration
	 * de-duplicates the values.
	 */
	private Hashtable types = null;
	/**
	 * Volume lists keyed by type name; each list names the directories searched for that type's
	 * cache files.
	 */
	private Hashtable<String, Vector<LFSVolData>> vols = null;
	/**
	 * In-flight transfers keyed as type, dash, id; type img with id 42 gives the key img-42.
	 */
	private Hashtable<String, LFSRunningTransfer> runningTransfers = null;
	/**
	 * Set by the pause and update2 maintenance commands and cleared by resume and update2; while
	 * set, doPost answers non-maintenance requests with 503 unless they carry no parameters at
	 * all.
	 */
	private boolean maintenanceFlag = false;
	/**
	 * Set at the start of initApplication; getStatus derives the uptime from it.
	 */
	private Date startTime = null;
	private boolean allowEmptyFilesFlag = false;
	private LFSProperties lfsProperties = new LFSProperties();
	/**
	 * Id returned by process registration; stays 0 when registration is disabled or fails, and
	 * destroy unregisters under this id.
	 */
	private int processId = 0;
	/**
	 * True until updateMasterData succeeds; delayedInit returns at once when it is false, and
	 * doPost and doMaintenance call delayedInit so a failed start is retried on later requests.
	 */
	private boolean retryDelayedInit = true;

	/**
	 * Built lazily by getCursorFactory from the default data source configuration.
	 */
	private CMCursorFactory cursorFactory;

	/**
	 * Request parameter naming the maintenance subcommand; parameters p1 to p3 carry its
	 * arguments.
	 */
	private static final String SUB_CMD = "subcmd";
	private static final String CMD_PING = "ping";
	private static final String CMD_STATUS = "status";
	private static final String CMD_PAUSE = "pause";
	private static final String CMD_RESUME = "resume";
	private static final String CMD_CONFIG = "config";
	private static final String CMD_UPDATE = "update";
	private static final String CMD_UNLOCK = "unlock";
	private static final String CMD_LOGLEVEL = "loglevel";
	private static final String CMD_HOUSEKEEPING = "housekeeping";
	private static final String CMD_CHECKINTEGRITY = "checkintegrity";
	private static final String CMD_SENDLOG = "sendlog";
	private static final String CMD_SENDLOGBUFFER = "sendlogbuffer";
	private static final String CMD_UPDATE2 = "update2";
	private static final String CMD_MEMORY = "memory";

	private static final String PARAM_LOGLEVEL_OFF = "off";
	private static final String PARAM_LOGLEVEL_HIGH = "high";
	private static final String PARAM_LOGLEVEL_MEDIUM = "medium";
	private static final String PARAM_LOGLEVEL_LOW = "low";

	private static final String PARAM_CHECKINTEGRITY_REMOVE_UNWANTED_FILES = "remove_unwanted_files";
	private static final String PARAM_CHECKINTEGRITY_REMOVE_DB_ENTRIES_WITHOUT_FILES = "remove_db_entries_without_files";

	/**
	 * Path appended to the servlet row's link URL by authenticateWithLink, after a trailing slash
	 * is ensured.
	 */
	private static final String LINK_AUTHENTICATION_URL = "link/v1/access/validate";

	// Start/Stop of the servlet
	@Override
	public void initApplication() throws ServletException {
		// A failure from the configuration checks or the password-policy check is logged and
		// turned into a ServletException, which fails servlet start; a database-service failure
		// inside delayedInit does not throw and leaves start-up to be retried.
		try {
			startTime = new Date();
			logger.log(LFSLogger.LOG_HIGH, "");
			logger.log(LFSLogger.LOG_HIGH, "----------------------------");
			logger.log(LFSLogger.LOG_HIGH, "LagoFS " + versionString + " servlet initializing...");
			delayedInit();

		} catch (Exception e) {
			logger.log(LFSLogger.LOG_HIGH, e);
			System.err.println(e.getMessage());
			throw new ServletException("LagoFS was not properly initialized.");
		} finally {
			// Runs on success and on failure alike, echoing the buffered log lines to standard
			// output whenever the log goes somewhere other than the console.
			if (!"console".equals(logger.getOutputChannel()) && !logger.getBuffer().isEmpty()) {
				// if we're not logging to console, make sure that we have the
				// log output on console, because now our log configuration is
				// good
				for (String logEntry : logger.getBuffer()) {
					System.out.println(logEntry);
				}
			}
		}
	}

	@Override
	public boolean isDefaultLogging() {
		// we do our logging in a separate log file!
		return false;
	}

	/**
	 * Synchronized so concurrent first calls build only one factory; later calls return the cached
	 * one.
	 */
	public synchronized CMCursorFactory getCursorFactory() {
		if (cursorFactory == null) {
			CMDataSourceConfiguration dsc = getApplicationContext().getDefaultDataSourceConfiguration();
			CMDataSource ds = CMDataSourceFactory.getDefault().newDataSource(dsc);
			cursorFactory = new DataSourceAwareCursorFactory(ds);
		}
		return cursorFactory;
	}

	/**
	 * Brings the servlet into working state: validates configuration, builds the database service
	 * and helper objects, loads master data, checks the database password policy and, once master
	 * data are in, registers the process and starts the background threads. It runs at start and
	 * before each non-maintenance request, so everything after the guard must tolerate being
	 * re-run until a load succeeds.
	 */
	private void delayedInit() throws ServletException {
		if (!retryDelayedInit) {
			// no need to initialize a second time
			return;
		}
		CMDataSourceConfiguration dsConfig = getApplicationContext().getDefaultDataSourceConfiguration();
		CMLoginToken sessionUser = dsConfig.getLoginToken();
		// A pattern switch over the configuration subtype picks the JDBC connection URL or the
		// remote-database URL; any other configuration yields null, which is handed to the
		// database service unchanged.
		String connectionUrl = switch (dsConfig) {
		case JdbcDataSourceConfiguration jdbcConfig -> jdbcConfig.getConnectionUrl();
		case RemoteDbDataSourceConfiguration rdbConfig -> rdbConfig.getUrl();
		default -> null;
		};

		CMApplicationContext appContext = getApplicationContext();
		// check throws IllegalStateException on the first empty required setting; initApplication
		// turns that into a ServletException.
		this.check(appContext.getDefaultLfsServerConfiguration());
		this.lfsProperties.check(appContext, this.logger);

		this.lfsProperties.read(appContext);
		this.lfsProperties.log(logger);

		// A failure here returns quietly with retryDelayedInit still true, so the next request
		// retries the whole sequence instead of failing the servlet.
		try {
			dbService = new LFSDatabaseService(this, connectionUrl, sessionUser.getPlainUsername(),
					sessionUser.getPlainPassword());
		} catch (Exception t) {
			logger.log(LFSLogger.LOG_HIGH, "Delayed init failed; could not create database service due to exception:");
			logger.log(LFSLogger.LOG_HIGH, t);
			return;
		}

		housekeeper = new LFSHousekeeper(this, lfsProperties.getHousekeepingIntervalMinutes());
		jobQueue = new LFSJobQueue(this);
		processRegistrator = new LFSProcessRegistrator(this);
		runningTransfers = new Hashtable<String, LFSRunningTransfer>();
		fsView = new LFSFileSystemView(this);
		// updateMasterData returns true on success, so the flag becomes false and this method
		// becomes a no-op from then on.
		retryDelayedInit = !updateMasterData();

		// Runs even when master data failed to load; a policy violation aborts start-up with a
		// ServletException.
		try {
			checkDatabasePasswordPolicy(sessionUser.getPlainUsername(), sessionUser.getPlainPassword());
		} catch (ComoException e) {
			logger.log(LFSLogger.LOG_HIGH, e);
			System.err.println(e.getMessage());
			throw new ServletException("LagoFS was not properly initialized.");
		}

		// Registration and thread start happen only once master data are loaded, because the
		// registration reads the URL from servletData.
		if (!retryDelayedInit) {

			// register the LFS process with the Process Registry (and
			// automatically unregister on shutdown)
			if (this.lfsProperties.isRegisterProcess()) {
				Connection con = null;
				try {
					con = dbService.createConnection();

					ProcessFieldsDescription desc = new ProcessFieldsDescription();
					desc.setMessageDescription("startup");
					ProcessRegistrationTools tools = new ProcessRegistrationTools(
							new JdbcProcessRegistrationDataAccessor(con));
					// A registration failure is only logged; processId then stays 0 and start-up
					// carries on.
					this.processId = tools.registerProcess(ApplicationId.LFS, this.versionString, "LFS servlet",
							this.lfsProperties.getServletName(), "", this.servletData.getUrl(), desc);
				} catch (Exception e) {
					logger.log(LFSLogger.LOG_HIGH, "process registration failed");
					logger.log(LFSLogger.LOG_HIGH, e);
				} finally {
					try {
						if (con != null) con.close();
					} catch (SQLException sqle) {
						logger.log(LFSLogger.LOG_HIGH, "caught exception when closing DB connection for process registration");
						logger.log(LFSLogger.LOG_HIGH, sqle);
					}
				}
			} else {
				logger.log(LFSLogger.LOG_LOW, "initialize process registration: disabled");
			}

			// start the process registrator
			processRegistrator.start();
			// start the housekeeper
			housekeeper.start();
		}
	}

	/**
	 * Every required server setting must be non-empty; the first missing one throws
	 * IllegalStateException naming the configuration key to set, and the settings after it are not
	 * checked.
	 */
	private void check(LfsServerConfiguration lfsConfig) {

		if (StringTools.isEmpty(lfsConfig.getCachePath())) {
			throw new IllegalStateException("Cache path not set in configuration: LfsConfig[x].CachePath");
		}

		if (StringTools.isEmpty(lfsConfig.getLfsName())) {
			throw new IllegalStateException("Lfs name not set in configuration: LfsConfig[x].Name");
		}

		if (StringTools.isEmpty(lfsConfig.getLfsUrl())) {
			throw new IllegalStateException("Lfs url not set in configuration: LfsConfig[x].URL");
		}

		if (StringTools.isEmpty(lfsConfig.getLinkUrl())) {
			throw new IllegalStateException("Link url not set in configuration: LinkURL");
		}

		if (StringTools.isEmpty(lfsConfig.getLogFilesDir())) {
			throw new IllegalStateException("Lfs log folder not set in configuration: LagoFS.LogFilesDir");
		}

		if (StringTools.isEmpty(lfsConfig.getMaintenanceUserName())) {
			throw new IllegalStateException(
					"Lfs Maintenance user name not set in configuration: LfsConfig[x].MaintenanceUsername");
		}

		if (StringTools.isEmpty(lfsConfig.getMaintenancePassword())) {
			throw new IllegalStateException(
					"Lfs Maintenance password not set in configuration: LfsConfig[x].MaintenancePassword");
		}

		if (StringTools.isEmpty(lfsConfig.getUsername())) {
			throw new IllegalStateException("Lfs user name not set in configuration: LfsConfig[x].Username");
		}

		if (StringTools.isEmpty(lfsConfig.getPassword())) {
			throw new IllegalStateException(
					"Lfs user password not set in configuration: LfsConfig[dev].Password");
		}

	}

	// Status/Configuration display
	public LFSLogger getLogger() {
		return logger;
	}

	public LFSDatabaseService getDBService() {
		return dbService;
	}

	@Override
	public PwCrypt getPwCrypt() {
		return this.applicationContext.getPwCrypt();
	}

	public LFSJobQueue getJobQueue() {
		return jobQueue;
	}

	/**
	 * Runs during class initialization to fill versionString.
	 */
	private static String getBuildNumber() {
		return LFSServer.class.getPackage().getImplementationVersion();
	}

	public String getVersionString() {
		return versionString;
	}

	public String getCopyrightString() {
		return "LagoFS servlet (" + this.getVersionString() + "), Copyright \u00A9 2000-2026 Example Vendor GmbH";
	}

	public LFSLockMgr getLockMgr() {
		return lockMgr;
	}

	// returns the vol table of the currently active servlet
	public Hashtable<String, Vector<LFSVolData>> getVols() {
		return this.vols;
	}

	public Hashtable getTypes() {
		return this.types;
	}

	public Map<Integer, LFSServletData> getServletDataTable() {
		return this.servletDataTable;
	}

	/**
	 * True when the loaded master data hold exactly one servlet row; it needs updateMasterData to
	 * have filled the table first.
	 */
	public boolean isSingleServletInstallation() {
		return (servletDataTable.size() == 1);
	}

	public boolean isInMaintenanceMode() {
		return this.maintenanceFlag;
	}

	// LFSServletData
	public String getLFSServletName() {
		// This getter and the ones below delegate to servletData, which is null until
		// updateMasterData finds the servlet row, so they need a successful master-data load
		// first.
		return servletData.getName();
	}

	public int getServletKey() {
		return servletData.getKey();
	}

	public int getDispatcherKey() {
		return servletData.getDispatcherKey();
	}

	public int getBlockingTolerance() {
		return servletData.getBlockingTolerance();
	}

	public int getCopyLifetime() {
		return servletData.getCopyLifetime();
	}

	public String getServletUser() {
		return servletData.getServletUser();
	}

	public String getServletPassword() {
		return servletData.getServletPassword();
	}

	public int getKeepConAlive() {
		return servletData.getKeepConAlive();
	}

	public int getLogLifetime() {
		return servletData.getLogLifetime();
	}

	public int getJobFileFetchTimeout() {
		return servletData.getJobFileFetchTimeout();
	}

	public String getDebugSettings() {
		return servletData.getDebugSettings();
	}

	/**
	 * check the user name and password against the Link instance managing the Lfs
	 */
	public boolean authenticateWithLink(String userName, String password) {

		// Returns true only when the authentication endpoint answers 200 to a GET that carries the
		// user's own credentials as a Basic Authorization header; any other status, and any
		// RestException, gives false.
		try {
			String linkUrl = servletData.getLinkUrl();

			// Adds a slash when the base lacks one, so bases ending in app and in app/ both yield
			// app/ followed by the validation path.
			if (!linkUrl.endsWith("/")) {
				linkUrl += "/";
			}

			logger.log(LFSLogger.LOG_MEDIUM, "authenticate user " + userName + " against Link at " + linkUrl);

			RestWrapper wrapper = new RestWrapper(linkUrl + LINK_AUTHENTICATION_URL);

			// we authenticate ourselves with the users' credentials!
			HttpResponse<String> httpResponse = RestWrapper
					.callHttpMethod(null, String.class, wrapper.getWebResourceBuilder()
							.header("Authorization", HttpBasicAuthentication.getHeader(userName, password)),
							"GET");

			int status = httpResponse.getResponse().getStatus();
			logger.log(LFSLogger.LOG_MEDIUM, "Link returned status " + status);

			if (status == Response.Status.OK.getStatusCode()) {
				logger.log(LFSLogger.LOG_MEDIUM, "accepted by Link");
				return true;
			}

			logger.log(LFSLogger.LOG_MEDIUM, "not accepted by Link");
			return false;

		} catch (RestException re) {

			// 401 and 409 are logged as plain refusals, any other status is logged together with
			// the exception, and every branch returns false.
			if (Response.Status.UNAUTHORIZED.getStatusCode() == re.getResponse().getStatus()) {
				logger.log(LFSLogger.LOG_MEDIUM, "refused by Link (unauthorized)");
			} else if (Response.Status.CONFLICT.getStatusCode() == re.getResponse().getStatus()) {
				logger.log(LFSLogger.LOG_MEDIUM, "refused by Link (password policy violation)");
			} else {
				logger.log(LFSLogger.LOG_MEDIUM, "could not authenticate due to exception:");
				logger.log(LFSLogger.LOG_MEDIUM, re);
			}

			return false;
		}
	}

	public int getProcessId() {
		return this.processId;
	}

	// add a map for running file transfers
	public synchronized boolean addRunningTransfer(String type, int id, LFSClient client) {
		// The method is synchronized so that the lookup-then-put can't let two callers register
		// the same type and id; it returns false and keeps the existing entry when one is present.
		// The key format matches getRunningTransfer and removeRunningTransfer.
		String key = type + "-" + id;

		// never add a new LFSRunningTransfer for an existing key!
		LFSRunningTransfer transfer = getRunningTransfer(type, id);
		if (transfer != null) {
			return false;
		}

		transfer = new LFSRunningTransfer(type, id, client);
		runningTransfers.put(key, transfer);
		return true;
	}

	// get map for running file transfers
	public LFSRunningTransfer getRunningTransfer(String type, int id) {
		String key = type + "-" + id;
		LFSRunningTransfer transfer = runningTransfers.get(key);
		return transfer;
	}

	// remove map for running file transfers
	public void removeRunningTransfer(String type, int id) {
		String key = type + "-" + id;
		runningTransfers.remove(key);
	}

	// Operational methods
	public boolean updateMasterData() {
		// Reloads, in this order: the servlet row, log settings, request processors, lock manager,
		// types, volumes and job processors. It returns true only if all of these steps pass. On
		// any exception the rest is skipped, the error is logged and false is returned, which
		// leaves retryDelayedInit true.
		boolean bResult = false;

		// temporary assumption; will be set to 'false' at the end of the method
		// if everything goes OK
		retryDelayedInit = true;

		Connection con = null;

		// Cleared first so a failed load never leaves data from an earlier load in place;
		// getConfiguration reports the resulting nulls.
		this.servletData = null;
		this.types = null;
		this.vols = null;

		try {
			con = dbService.createConnection();

			// The servlet table comes through the service directly, while types and volumes below
			// are read over the connection opened here.
			this.servletDataTable = dbService.getServletdata();

			LFSServletData[] arr = this.servletDataTable.values().toArray(new LFSServletData[this.servletDataTable.size()]);
			// Stops at the first row whose name equals the configured servlet name; with no match
			// the load fails with an exception.
			for (int i = 0; this.servletData == null && i < arr.length; i++) {
				if (this.lfsProperties.getServletName().equals(arr[i].getName())) {
					this.servletData = arr[i];
				}
			}
			if (this.servletData == null) {
				throw new ServletException("ERROR! no servlet with name '" + this.lfsProperties.getServletName() + "' defined");
			}

			// adjust output channel and filter to the settings that were read
			logger.setOutputChannel(this.servletData.getDebugSettings());

			// flush the log buffer
			Vector<String> temp = logger.resetBuffer();
			// Lines logged before the output channel was known are re-logged untagged into the new
			// channel, then tagging is switched back on.
			logger.setTagOutput(false);
			for (int i = 0; i < temp.size(); i++) {
				logger.log(LFSLogger.LOG_HIGH, temp.get(i));
			}
			logger.setTagOutput(true);

			// fix illegal log level configurations
			if ((this.servletData.getLogLevel() == LFSLogger.LOG_OFF)
					|| (this.servletData.getLogLevel() == LFSLogger.LOG_HIGH)
					|| (this.servletData.getLogLevel() == LFSLogger.LOG_MEDIUM)
					|| (this.servletData.getLogLevel() == LFSLogger.LOG_LOW)) {
				// Only the four known levels are applied as stored; any other stored value falls
				// back to HIGH in the else branch.
				logger.setFilter(this.servletData.getLogLevel());
			} else {
				logger.setFilter(LFSLogger.LOG_HIGH);
			}

			// set up the request processors
			this.requestProcessors.clear();
			// The pool is rebuilt from scratch with the servlet row's processor count.
			for (int nProc = 0; nProc < this.servletData.getNoOfReqProcs(); nProc++) {
				this.requestProcessors.addElement(new LFSRequestProcessor(this));
			}

			this.lockMgr = new LFSLockMgr(this, this.servletData.getTryCount(), this.servletData.getSleepTime());

			this.types = dbService.getTypes(con);
			// A missing or empty type or volume table fails the load; volumes are read for the
			// types just loaded.
			if (this.types == null || this.types.size() <= 0) {
				throw new ServletException("ERROR! no file types defined");
			}
			this.vols = dbService.getVolumes(this.types, con);
			if (this.vols == null || this.vols.size() == 0) {
				throw new ServletException("ERROR! no volumes defined");
			}

			// set up the job processors
			for (int jobIndex = 0; jobIndex < this.jobProcessors.size(); jobIndex++) {
				this.jobProcessors.elementAt(jobIndex).stopRunning();
			}
			// The old job processors have been asked to stop and are dropped here, before the new
			// set sized by the servlet row is started.
			this.jobProcessors.clear();
			LFSJobProcessor jobProc;
			for (int jobIndex = 0; jobIndex < this.servletData.getNoOfJobProcessors(); jobIndex++) {
				jobProc = new LFSJobProcessor(this);
				jobProcessors.addElement(jobProc);
				jobProc.start();
			}

			bResult = true;

			// servlet seems to be OK; won't re-try ever more
			retryDelayedInit = false;
		} catch (Exception e) {
			logger.log(LFSLogger.LOG_HIGH, "encountered exception when updating master data");
			logger.log(LFSLogger.LOG_HIGH, e);
			// If there was an exception, retryDelayedInit remains true
		} finally {
			// The connection is closed whether or not the load succeeded; a close failure is only
			// logged.
			try {
				if (con != null) con.close();
			} catch (SQLException sqle) {
				logger.log(LFSLogger.LOG_HIGH, "caught exception when updating master data");
				logger.log(LFSLogger.LOG_HIGH, sqle);
			}
		}
		return bResult;
	}

	/**
	 * Stops the housekeeper and job processors and drops the request processors. When registration
	 * is enabled, it also stops the registrator and unregisters the process under processId on a
	 * fresh connection.
	 */
	public void destroy() {
		logger.log(LFSLogger.LOG_HIGH, "### Shutting down LagoFS");
		// clean up
		housekeeper.stopRunning();
		for (int jobIndex = 0; jobIndex < jobProcessors.size(); jobIndex++) {
			jobProcessors.elementAt(jobIndex).stopRunning();
		}
		requestProcessors.removeAllElements();

		// unregister the LFS process if it was registered
		if (this.lfsProperties.isRegisterProcess()) {
			this.processRegistrator.stopRunning();

			Connection con = null;
			try {
				con = dbService.createConnection();

				ProcessFieldsDescription desc = new ProcessFieldsDescription();
				desc.setMessageDescription("shutdown");
				ProcessRegistrationTools tools = new ProcessRegistrationTools(
						new JdbcProcessRegistrationDataAccessor(con));
				tools.unregisterProcess(this.processId, desc);
			} catch (Exception e) {
				logger.log(LFSLogger.LOG_HIGH, "process unregistration failed");
				logger.log(LFSLogger.LOG_HIGH, e);
			} finally {
				try {
					if (con != null) con.close();
				} catch (SQLException sqle) {
					logger.log(LFSLogger.LOG_HIGH, "caught exception when closing DB connection for process registration");
					logger.log(LFSLogger.LOG_HIGH, sqle);
				}
			}
		} else {
			logger.log(LFSLogger.LOG_LOW, "unregister process: disabled");
		}
		logger.log(LFSLogger.LOG_HIGH, "### LagoFS shut down");
	}

	public String getServletInfo() {
		return getCopyrightString();
	}

	public Vector<LFSRequestProcessor> getRequestProcessors() {
		return requestProcessors;
	}

	/**
	 * True when any job processor's current job type equals the database-refresh job value; the
	 * scan stops at the first match.
	 */
	public boolean isDbRefreshRunning() {
		boolean running = false;

		int i = 0;
		while (!running && i < jobProcessors.size()) {
			running = jobProcessors.elementAt(i).getCurrentJobType() == LFSJobTerminology.JOB_DB_REFRESH.getValue();
			i++;
		}

		return running;
	}

	/**
	 * A current job type of 0 marks an idle processor, so any non-zero type means a job is
	 * running.
	 */
	public boolean isJobRunning() {
		boolean running = false;

		int i = 0;
		while (!running && i < jobProcessors.size()) {
			running = jobProcessors.elementAt(i).getCurrentJobType() != 0; // 0 denotes no job
			i++;
		}

		return running;
	}

	public boolean isEmptyFileAllowed() {
		return allowEmptyFilesFlag;
	}

	/**
	 * Get the highest file version file in the cache for a given file ID.
	 */
	public int getLocalFileVersionFS(String type, int id) {
		// Scans every volume of the type for cache files of this id and returns the highest
		// version found in their v-prefixed extension, or -1 when no such file exists.
		int nVersion = -1;

		StringBuilder extType = new StringBuilder(type);
		// Type names are padded with underscores to six characters, so type img becomes img___;
		// the padded name is also the first directory level under each volume.
		while (extType.length() < 6) {
			extType.append('_');
		}
		StringBuilder subPath = new StringBuilder(extType.toString());
		subPath.append(File.separator);
		subPath.append(LFSKeyMapper.mapToHiDir(id));
		subPath.append(File.separator);
		subPath.append(LFSKeyMapper.mapToLoDir(id));

		// live with the hack regarding type length; it will now equal 16 characters
		StringBuilder mask = new StringBuilder();
		// The id is zero-padded to ten digits and prefixed with the padded type, giving a
		// 16-character name prefix; type img and id 42 give img___0000000042.
		mask.append("" + id);
		while (mask.length() < 10) {
			mask.insert(0, '0');
		}
		mask.insert(0, extType.toString());

		// Each volume of the type is searched under the same padded-type, hi and lo subpath built
		// from LFSKeyMapper.
		Vector<LFSVolData> typeVols = this.vols.get(type);
		for (int nVol = 0; nVol < typeVols.size(); nVol++) {
			LFSVolData lfsVol = typeVols.get(nVol);
			File dir = new File(lfsVol.getPath(), subPath.toString());
			String[] names = dir.list();
			if (names != null) {
				for (int nName = 0; nName < names.length; nName++) {
					if (names[nName].startsWith(mask.toString())) {
						int pos = names[nName].lastIndexOf('.');
						// Only extensions of the form v plus digits count: a file ending .v3
						// yields 3, while .tmp or a bare .v are skipped.
						if (pos != -1) {
							StringBuilder buf = new StringBuilder(names[nName].substring(pos + 1));
							if (buf.charAt(0) == 'v' && buf.length() > 1) {
								// throw away the leading 'v'
								buf.deleteCharAt(0);
								int v = Integer.parseInt(buf.toString());
								if (nVersion < v) {
									nVersion = v;
								}
							}
						}
					}
				}
			}
		}

		return nVersion;
	}

	/**
	 * Get a specific file from the cache using type and ID.
	 */
	public File getFile(String type, int nId, int nVersion, Connection con) {
		File result = null;

		// remove all but the most recently modified file version, so that the
		// following loop has fewer files to match up
		removeOldFileVersions(type, nId);

		// set up the object values
		// prepare the string for the directory
		StringBuilder extType = new StringBuilder(type);
		while (extType.length() < 6) {
			extType.append('_');
		}
		StringBuilder subPath = new StringBuilder(extType.toString());
		subPath.append(File.separator);
		subPath.append(LFSKeyMapper.mapToHiDir(nId));
		subPath.append(File.separator);
		subPath.append(LFSKeyMapper.mapToLoDir(nId));

		// live with the hack regarding type length; it will now equal 16 characters
		StringBuilder mask = new StringBuilder();
		mask.append("" + nId);
		while (mask.length() < 10) {
			mask.insert(0, '0');
		}
		mask.insert(0, extType.toString());

		Vector<LFSVolData> typeVols = this.vols.get(type);
		for (int nVol = 0; nVol < typeVols.size(); nVol++) {
			LFSVolData lfsVol = typeVols.get(nVol);
			File dir = new File(lfsVol.getPath(), subPath.toString());
			logger.log(LFSLogger.LOG_LOW, "search in directory " + dir.getAbsolutePath());
			String[] names = dir.list();
			if (names != null) {
				// The loop stops on the first match; later volumes are still listed and logged,
				// but result is not replaced.
				for (int nName = 0; result == null && nName < names.length; nName++) {
					if (names[nName].startsWith(mask.toString()) && names[nName].endsWith("v" + nVersion)) {
							result = new File(dir.getAbsolutePath() + File.separator + names[nName]);
							logger.log(LFSLogger.LOG_LOW, "found " + result.getAbsolutePath());
					}
				}
				// When nothing matched, every name in the directory is logged at low level to help
				// diagnose naming mismatches.
				if (result == null) {
					logger.log(LFSLogger.LOG_LOW, "no file found matching '" + mask + "*v" + nVersion);
					logger.log(LFSLogger.LOG_LOW, "the " + names.length + " files found were:");
					for (int nName = 0; nName < names.length; nName++) {
						logger.log(LFSLogger.LOG_LOW, names[nName]);
					}
				}
			} else {
				logger.log(LFSLogger.LOG_LOW, "no file found matching '" + mask + "*v" + nVersion);
			}
		}

		return result;
	}

	/**
	 * Get all files from the fs cache for a given type and id
	 */
	public File[] getFiles(String type, int nId) {
		// set up the object values
		// prepare the string for the directory
		StringBuilder extType = new StringBuilder(type);
		// Returns every file on any of the type's volumes whose name begins with the padded type
		// and ten-digit id prefix, whatever its extension, so all versions and temporary files are
		// included.
		while (extType.length() < 6) {
			extType.append('_');
		}
		StringBuilder subPath = new StringBuilder(extType.toString());
		subPath.append(File.separator);
		subPath.append(LFSKeyMapper.mapToHiDir(nId));
		subPath.append(File.separator);
		subPath.append(LFSKeyMapper.mapToLoDir(nId));

		// live with the hack regarding type length; it will now equal 16 characters
		StringBuilder mask = new StringBuilder();
		mask.append("" + nId);
		while (mask.length() < 10) {
			mask.insert(0, '0');
		}
		mask.insert(0, extType.toString());

		ArrayList<File> list = new ArrayList<>();
		Vector<LFSVolData> typeVols = this.vols.get(type);
		for (int nVol = 0; nVol < typeVols.size(); nVol++) {
			LFSVolData lfsVol = typeVols.get(nVol);
			// prepare the string for the file
			File dir = new File(lfsVol.getPath(), subPath.toString());
			logger.log(LFSLogger.LOG_LOW, "search in directory " + dir.getAbsolutePath());

			String[] names = dir.list();
			if (names != null) {
				for (int nName = 0; nName < names.length; nName++) {
					if (names[nName].startsWith(mask.toString())) {
						File file = new File(dir.getAbsolutePath() + File.separator + names[nName]);
						list.add(file);
						logger.log(LFSLogger.LOG_LOW, "found " + file.getAbsolutePath());
					}
				}
				// The list spans all volumes, so the diagnostic listing only runs while nothing
				// has been found on any volume so far.
				if (list.size() == 0) {
					logger.log(LFSLogger.LOG_LOW, "no file found matching '" + mask + "*");
					logger.log(LFSLogger.LOG_LOW, "the " + names.length + " files found were:");
					for (int nName = 0; nName < names.length; nName++) {
						logger.log(LFSLogger.LOG_LOW, names[nName]);
					}
				}
			} else {
				logger.log(LFSLogger.LOG_LOW, "no file found matching '" + mask + "*");
			}
		}

		return list.toArray(new File[list.size()]);
	}

	/**
	 * Deletes all but the newest file, by modification time, of those getFiles returns for this
	 * type and id; with fewer than two files there is nothing to do, and deletion failures are
	 * only logged.
	 */
	private void removeOldFileVersions(String type, int id) {
		File[] files = getFiles(type, id);

		if (files.length < 2) {
			return;
		}

		// sort by last modified
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				// Long.signum keeps the comparison correct for large time differences, which a
				// cast of the long difference to int could flip.
				return Long.signum(f1.lastModified() - f2.lastModified());
			}
		});

		// remove oldest files, leaving the last file behind
		for (int i = 0; i < files.length - 1; i++) {
			logger.log(LFSLogger.LOG_LOW, "remove outdated file version " + files[i].getAbsolutePath() + " ...");
			boolean deleted = files[i].delete();
			if (deleted) {
				logger.log(LFSLogger.LOG_LOW, "removed");
			} else {
				logger.log(LFSLogger.LOG_LOW, "removal failed!");
			}
		}
	}

	// Handling of requests
	private synchronized boolean decodeParameters(Hashtable<String, String> parameters) {
		// Replaces the plain request parameters with those carried encrypted in p. p is read as
		// hex byte pairs, deciphered, read as ISO-8859-1 and split into key=value pairs separated
		// by &. The method returns false only when p holds a non-hex pair, and the parameters are
		// then left as they were; without p nothing changes and true is returned.
		boolean bOK = true;

		String p = parameters.get("p");
		if (p != null) {
			// decode the submitted string
			// Unicode: transform the encrypted string into characters
			short[] cryptIn = new short[p.length() / 2];
			try {
				int nC;
				for (nC = 0; nC < p.length() / 2; nC++) {
					cryptIn[nC] = (short) Integer.parseInt(p.substring(nC * 2, (nC * 2) + 2), 16);
				}
				// The shared crypter is reset before every decryption; the synchronized method
				// keeps two requests from using it at once.
				crypter.reset();

				short[] cryptOut = crypter.crypt(cryptIn);
				byte[] bytes = new byte[cryptOut.length];
				for (nC = 0; nC < cryptOut.length; nC++) {
					// Each deciphered value is cut to its low 8 bits, one byte per character under
					// ISO-8859-1.
					bytes[nC] = (byte) cryptOut[nC];
				}
				String decoded = null;
				try {
					decoded = new String(bytes, "ISO-8859-1");
				} catch (UnsupportedEncodingException e) {
				}

				// tokenize the string
				parameters.clear();
				// The original parameters, p included, were dropped just above, once decryption
				// worked; from here the map holds only the decoded pairs.
				StringBuilder sb = new StringBuilder();
				StringTokenizer lineTok = new StringTokenizer(decoded, "&", false);
				int nPairCount = lineTok.countTokens();
				boolean maintenanceCommandDetected = false;
				for (int i = 0; i < nPairCount; i++) {
					String pair = lineTok.nextToken();
					StringTokenizer pairTok = new StringTokenizer(pair, "=", false);
					// Only pairs with exactly one key and one value survive: a=b is kept, while a=
					// or a=b=c are dropped.
					if (pairTok.countTokens() == 2) {
						String key = pairTok.nextToken();
						String value = LFSEscape.unEscape(pairTok.nextToken());
						// Unicode: unescape *after* en- and decoding, because
						// data may have a 2-byte encoding as well
						parameters.put(key, value);
						if (key.equals("cmd")) {
							if (value.equals("Maintenance")) {
								maintenanceCommandDetected = true;
							}
						}
						// The log line shows placeholders instead of the pwd value, and instead of
						// a p value once a cmd=Maintenance pair came earlier in the string.
						if (key.equals("pwd")) {
							// denote that we have a password present, without logging it
							sb.append(key).append("=<password> ");
						} else if (maintenanceCommandDetected && key.equals("p")) {
							// denote that we have a maintenance password present, without logging it
							sb.append(key).append("=<maintenance-password> ");
						} else {
							sb.append(key).append("='").append(value).append("' ");
						}
					}
				}
				// log the decoded parameters instead of the (very long) hex string
				logger.log(LFSLogger.LOG_HIGH, sb.toString());

				// MacBinary handling
				if (lfsProperties.isStripMacBinary() && parameters.get("strip-mac-binary") == null) {
					// Added only when the server is configured to strip MacBinary and the request
					// sets nothing itself; an explicit strip-mac-binary value from the client is
					// kept.
					parameters.put("strip-mac-binary", "yes");
				}
			} catch (NumberFormatException e) {
				System.out.print(e);
				bOK = false;
			}
		} else {
			logger.log(LFSLogger.LOG_HIGH, "no request parameters were sent!");
		}

		return bOK;
	}

	/**
	 * Reads at most six characters and stops at the first underscore, so img___0000000042.v3 gives
	 * img and a six-letter type gives all six letters.
	 */
	public static String getTypeFromFilename(String filename) {
		StringBuilder buf = new StringBuilder();
		int i = 0;
		char c = 'a';
		while (i < 6 && c != '_') {
			c = filename.charAt(i++);
			if (c != '_') {
				// skip padding underscores
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Characters 6 to 15 hold the zero-padded id after the padded type, so img___0000000042.v3
	 * gives 42; a name shorter than 16 characters throws StringIndexOutOfBoundsException.
	 */
	public static int getIdFromFilename(String filename) {
		// filename starts with the 6-character type name, which is padded with
		// underscore characters
		String idStr = filename.substring(6, 16);
		int id = Integer.parseInt(idStr);
		return id;
	}

	public static int getVersionFromFilename(String filename) {
		// return the numeric part of the file extension; if the extension does
		// not start with 'v', return 0
		int result = 0;

		// Uses the last dot, so abc.v12 gives 12 and abc.tmp gives 0.
		int nPos = filename.lastIndexOf('.');
		if (nPos != -1) {
			String ext = filename.substring(nPos + 1);
			if (ext.startsWith("v")) {
				ext = ext.substring(1);
				result = Integer.parseInt(ext);
			}
		}

		return result;
	}

	/**
	 * return the request processor handling the given triplet (if any)
	 */
	public LFSRequestProcessor getProcForDelayedFetch(String type, int id) {
		// Linear scan; the first request processor reporting a delayed fetch for this type and id
		// is returned.
		LFSRequestProcessor proc = null;

		for (int i = 0; i < requestProcessors.size(); i++) {
			proc = requestProcessors.elementAt(i);
			if (proc.isFetchingDelayed(type, id)) {
				return proc;
			}
		}

		return null;
	}

	/**
	 * Round-robin scan from processor 0 that blocks the calling thread until a processor accepts
	 * the lock, sleeping one second after each full pass over a busy pool.
	 */
	public LFSRequestProcessor lockProcessor() {
		// searches through the array of processors and looks
		// for a free one to set busy; loops until it gets one.
		LFSRequestProcessor proc = null;
		int nProc = 0;
		while (proc == null) {
			proc = requestProcessors.elementAt(nProc);
			// if the processor has been considered locked for longer than
			// BlockingTolerance minutes, unlock it.
			if (proc.missedSince() > (this.servletData.getBlockingTolerance() * 60 * 1000)) {
				// A processor held longer than BlockingTolerance minutes is forced free; a
				// tolerance of 5 gives 5 * 60 * 1000 = 300000 ms.
				proc.unlock();
				logger.log(LFSLogger.LOG_MEDIUM, "processor " + nProc + " unlocked");
			}
			if (proc.lock()) {
				logger.log(LFSLogger.LOG_MEDIUM, "request dispatched to processor " + nProc);
			} else {
				proc = null;
				nProc++;
				if (nProc >= requestProcessors.size()) {
					nProc = 0;
					try {
						logger.log(LFSLogger.LOG_MEDIUM, "all processors locked, sleep for a second");
						Thread.sleep(1000);
					} catch (InterruptedException aExc) {
						logger.log(LFSLogger.LOG_MEDIUM, "can't put current thread to sleep");
						logger.log(LFSLogger.LOG_MEDIUM, aExc);
					}
				}
			}
		}
		return proc;
	}

	/**
	 * Collects the request parameters, decodes the encrypted p parameter, then routes the request.
	 * Maintenance commands reach doMaintenance, other requests get 503 while paused, and the rest
	 * wait for a free request processor after another start-up attempt. Exceptions are logged and
	 * not rethrown, so the container sees a normal return.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.log(LFSLogger.LOG_HIGH, "");

		try {
			// collect the request parameters
			Hashtable<String, String> requestParameters = new Hashtable<>();
			Enumeration enm = request.getParameterNames();
			logger.log(LFSLogger.LOG_HIGH, "request parameters:");
			while (enm.hasMoreElements()) {
				String name = new String((String) enm.nextElement());
				String value = new String(request.getParameter(name));
				logger.log(LFSLogger.LOG_HIGH, name + "=" + value);
				requestParameters.put(name, value);
			}

			// (1) decrypt the parameters sent in 'p'
			// (2) MacBinary handling
			decodeParameters(requestParameters);

			// maintenance processing (maintenance commands can always be sent!)
			String maintenance = "Maintenance";
			// Checked before the maintenance flag, so a paused servlet still accepts maintenance
			// commands.
			if (maintenance.equals(requestParameters.get("cmd"))) {
				doMaintenance(requestParameters, response);
			} else {
				// A request with no parameters at all is let through even in maintenance mode.
				if (this.maintenanceFlag && !requestParameters.isEmpty()) {
					doRetryLater(response);
				} else {
					// Retries start-up if an earlier attempt failed; once master data are loaded
					// this returns at once.
					delayedInit();
					LFSRequestProcessor proc = lockProcessor();
					proc.processRequest(request, requestParameters, response);
				}
			}

			// Memory figures are logged only at the LOW filter, with used computed as allocated
			// minus free; 1000 allocated and 400 free give 600 used.
			if (this.logger.getFilter() == LFSLogger.LOG_LOW) {
				Runtime rt = Runtime.getRuntime();
				long max = rt.maxMemory();
				long tot = rt.totalMemory();
				long free = rt.freeMemory();
				long used = tot - free;
				logger.log(LFSLogger.LOG_LOW, "Memory max. avail. / allocated / used: " + NumberFormat.getInstance().format(max) + " / " + NumberFormat.getInstance().format(tot) + " / " + NumberFormat.getInstance().format(used) + " bytes");
			}
		} catch (Exception e) {
			logger.log(LFSLogger.LOG_HIGH, e);
		}
	}

	// doGet() forwards all to doPost()
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		logger.log(LFSLogger.LOG_LOW, "LFSServer.doGet() forwards to doPost()");
		doPost(request, response);
	}

	// wake up the housekeeper if it's not already running
	private void housekeeping() {
		// Interrupts the housekeeper only when it reports itself inactive, so a pass already
		// running isn't disturbed.
		if (!housekeeper.isActive()) {
			housekeeper.interrupt();
		}
	}

	private static final String CONFIG_TOPIC_SERVLET_NAME = "Servlet name" ;
	private static final String CONFIG_TOPIC_SERVLET_KEY = "Servlet key";
	private static final String CONFIG_TOPIC_SERVLET_USER = "Servlet user";
	private static final String CONFIG_TOPIC_CONNECTION_URL = "ConnectionUrl";
	private static final String CONFIG_TOPIC_STRIP_MACBINARY = "Strip MacBinary";
	private static final String CONFIG_TOPIC_HOUSEKEEPING_INTERVAL = "Housekeeping interval";

	private static final String CONFIG_TOPIC_BLOCKING_TOLERANCE = "BlockingTolerance";
	private static final String CONFIG_TOPIC_JOB_FILE_FETCH_TIMEOUT = "Job file fetch timeout";
	private static final String CONFIG_TOPIC_LINK_URL = "Link URL";

	private static final String CONFIG_TOPIC_TYPES = "Types";
	private static final String CONFIG_TOPIC_VOLUMES = "Volumes";

	private static final String CONFIG_TOPIC_ERROR = "Error";

	/**
	 * Builds the ordered list of configuration topics for the config command; the LinkedHashMap
	 * keeps insertion order, which is the order the lines are sent. Missing servlet data, types or
	 * volumes show up as Error or explanatory entries.
	 */
	public HashMap<String, String> getConfiguration() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

		map.put(CONFIG_TOPIC_SERVLET_NAME, getServletName());
		map.put(CONFIG_TOPIC_SERVLET_KEY, Integer.toString(getServletKey()));
		map.put(CONFIG_TOPIC_SERVLET_USER, getServletUser());

		map.put(CONFIG_TOPIC_CONNECTION_URL, dbService.getConnectionUrl());
		map.put(CONFIG_TOPIC_STRIP_MACBINARY, Boolean.toString(this.lfsProperties.isStripMacBinary()));
		map.put(CONFIG_TOPIC_HOUSEKEEPING_INTERVAL, Integer.toString(this.lfsProperties.getHousekeepingIntervalMinutes()) + " min");

		if (this.servletData != null) {
			map.put(CONFIG_TOPIC_BLOCKING_TOLERANCE, Integer.toString(this.servletData.getBlockingTolerance()) + " min");
			map.put(CONFIG_TOPIC_JOB_FILE_FETCH_TIMEOUT, Integer.toString(this.servletData.getJobFileFetchTimeout()) + " min");
			map.put(CONFIG_TOPIC_LINK_URL, this.servletData.getLinkUrl());
		} else {
			map.put(CONFIG_TOPIC_ERROR, "no servlet data object!");
		}

		// list the types
		if (types != null) {
			// Wrapping the values in a HashSet removes duplicates, since one type object is
			// reachable under more than one key.
			Set<LFSTypeData> typeSet = new HashSet<LFSTypeData>(types.values());

			if (typeSet.isEmpty()) {
				map.put(CONFIG_TOPIC_TYPES, "no types defined!");
			} else {
				for (LFSTypeData typeData : typeSet) {
					map.put("type (lftkeyi: " + typeData.getKey() + ")", typeData.getName());
				}
			}
		} else {
			map.put(CONFIG_TOPIC_TYPES, "no type data object!");
		}

		// list the volumes of each type
		if (types != null && !types.values().isEmpty()) {
			// Each volume is listed under its type name and volume key, with locked appended where
			// the volume is flagged.
			if (vols != null) {
				Enumeration<String> keys = vols.keys();

				if (!keys.hasMoreElements()) {
					map.put(CONFIG_TOPIC_VOLUMES, "no volumes defined!");
				}

				while (keys.hasMoreElements()) {
					String key = keys.nextElement();
					Vector<LFSVolData> paths = vols.get(key);
					for (int i = 0; i < paths.size(); i++) {
						LFSVolData vol = paths.get(i);
						if (vol.getLocked()) {
							map.put(key + " volume (lfvkeyi: " + vol.getKey() + ")", vol.getPath() + " (locked)");
						} else {
							map.put(key + " volume (lfvkeyi: " + vol.getKey() + ")", vol.getPath());
						}
					}
				}
			} else {
				map.put(CONFIG_TOPIC_VOLUMES, "no volume data object!");
			}
		} else {
			map.put(CONFIG_TOPIC_VOLUMES, "can't evaluate volumes without types!");
		}

		return map;
	}

	private static final String STATUS_TOPIC_MODE = "Mode";
	private static final String STATUS_TOPIC_CURRENT_LOGFILE = "Current logfile";
	private static final String STATUS_TOPIC_LOG_FILTER = "Log filter";

	private static final String STATUS_TOPIC_SERVLET_STARTED = "Servlet started";
	private static final String STATUS_TOPIC_SERVLET_IS_RUNNING = "Servlet is running";

	private static final String STATUS_TOPIC_RUNNING_TRANSFERS = "Running transfers";

	private static final String STATUS_TOPIC_WRITE_LOCKS = "Write locks";
	private static final String STATUS_TOPIC_READ_LOCKS = "Read locks";

	/**
	 * Builds the ordered status report. It covers the mode, log target and filter, start time and
	 * uptime, and each request and job processor. It then lists running transfers and the lock
	 * manager's write and read locks, showing none for each empty group.
	 */
	public HashMap<String, String> getStatus() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

		// calculate the run time
		Date aNow = new Date();
		long nNow = aNow.getTime();
		// Uptime is split into days, hours, minutes, seconds and milliseconds; 90061001 ms gives
		// 1d 1h 1m 1s 1ms.
		long nRunTime = nNow - this.startTime.getTime();
		long nRTDays = nRunTime / (24 * 60 * 60 * 1000);
		long nRTHours = (nRunTime - (nRTDays * 24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
		long nRTMins = (nRunTime - (nRTDays * 24 * 60 * 60 * 1000) - (nRTHours * 60 * 60 * 1000)) / (60 * 1000);
		long nRTSecs = (nRunTime - (nRTDays * 24 * 60 * 60 * 1000) - (nRTHours * 60 * 60 * 1000) - (nRTMins * 60 * 1000)) / 1000;
		long nRTMSecs = nRunTime % 1000;

		map.put(STATUS_TOPIC_MODE, maintenanceFlag ? "MAINTENANCE" : "normal");
		map.put(STATUS_TOPIC_CURRENT_LOGFILE, logger.getOutputChannel());
		map.put(STATUS_TOPIC_LOG_FILTER, logger.getFilterString());

		map.put(STATUS_TOPIC_SERVLET_STARTED, this.startTime.toString());
		map.put(STATUS_TOPIC_SERVLET_IS_RUNNING, nRunTime + " ms (" + nRTDays + "d " + nRTHours + "h " + nRTMins + "m " + nRTSecs + "s " + nRTMSecs + "ms)");

		// list request procs in natural order
		for (int i = 0; i < requestProcessors.size(); i++) {
			LFSRequestProcessor proc = requestProcessors.elementAt(i);
			if (proc.isLocked()) {
				// missedSince is shown in milliseconds, the same unit lockProcessor compares with
				// the blocking tolerance.
				map.put("Request proc# " + i, "LOCKED (" + proc.missedSince() + " msec), " + proc.getTaskDescription());
			} else {
				map.put("Request proc# " + i, "idle");
			}
		}

		// list job procs in natural order
		for (int i = 0; i < jobProcessors.size(); i++) {
			LFSJobProcessor jobProc = jobProcessors.elementAt(i);
			int jobKey = jobProc.getCurrentJobKey();
			int jobType = jobProc.getCurrentJobType();

			// A current job key of 0 means the processor is idle.
			if (jobKey != 0) {
				// 0 denotes no current job
				map.put("Job proc# " + i, "executing job " + jobKey + ", type " + LFSJobTerminology.getJobType(jobType));
			} else {
				map.put("Job proc# " + i, "idle");
			}
		}

		// list 'running transfers' (keyed by 'type-id' strings)
		Enumeration<String> enm = runningTransfers.keys();
		if (!enm.hasMoreElements()) {
			// print 'none' if no transfer is running at the moment
			map.put(STATUS_TOPIC_RUNNING_TRANSFERS, "none");
		} else {
			while (enm.hasMoreElements()) {
				String key = enm.nextElement();
				LFSRunningTransfer transfer = runningTransfers.get(key);
				// Progress is shown as transferred over total bytes, such as 2048/8192.
				map.put("Running transfer " + key, transfer.getTransferredBytes() + "/" + transfer.getTotalBytes());
			}
		}

		// list write locks
		Hashtable<String, Integer> writeLocks = lockMgr.getWriteLocks();
		if (writeLocks.isEmpty()) {
			// print 'none' if no items are locked for writing
			map.put(STATUS_TOPIC_WRITE_LOCKS, "none");
		} else {
			for (Map.Entry<String, Integer> entry : writeLocks.entrySet()) {
				map.put("write locks on " + entry.getKey(), entry.getValue().toString());
			}
		}

		// list read locks
		Hashtable<String, Integer> readLocks = lockMgr.getReadLocks();
		if (readLocks.isEmpty()) {
			// print 'none' if no items are locked for reading
			map.put(STATUS_TOPIC_READ_LOCKS, "none");
		} else {
			for (Map.Entry<String, Integer> entry : readLocks.entrySet()) {
				map.put("read locks on " + entry.getKey(), entry.getValue().toString());
			}
		}

		return map;
	}

	// actual handling of maintenance requests
	private void doMaintenance(Hashtable<String, String> aRequestParameters, HttpServletResponse aResponse) throws ServletException {

		// Handles one maintenance subcommand after checking the maintenance password and writes
		// its answer as a serialized string array. Ping, log buffer, status, config, pause,
		// resume, unlock, log level, log tail and memory work before start-up completes; every
		// other command first calls delayedInit and is refused while master data are not loaded.
		Vector<String> answer = new Vector<String>();

		// be sure that the maintenance password was sent correctly
		// while the servlet data are not loaded, the password of the configuration is checked
		String maintenancePassword = this.servletData != null ? this.servletData.getMaintenancePassword()
				: getApplicationContext().getDefaultLfsServerConfiguration().getMaintenancePassword();
		// Commands proceed when no maintenance password is set or when parameter p equals it;
		// otherwise only refused is sent. Before master data are loaded the password comes from
		// the server configuration, afterwards from the servlet row.
		if (maintenancePassword == null || maintenancePassword.isEmpty() || maintenancePassword.equals(aRequestParameters.get("p"))) {
			// process the commands

		} else {
			answer.add("refused");
			doMaintenanceAnswer(aResponse, answer);
			return;
		}

		// Each branch compares a constant with the subcmd value, so a missing subcmd matches none
		// of these and falls through to the branches that need master data.
		if (CMD_PING.equals(aRequestParameters.get(SUB_CMD))) {
			// answer with a string that contains a listing of all available commands
			answer.add("LagoFS servlet " + versionString + " contacted");
			answer.add("commands are:");
			answer.add(CMD_PING);
			answer.add(CMD_STATUS);
			answer.add(CMD_PAUSE);
			answer.add(CMD_RESUME);
			answer.add(CMD_CONFIG);
			answer.add(CMD_UPDATE);
			answer.add(CMD_LOGLEVEL + " <"
					+ PARAM_LOGLEVEL_OFF + " | "
					+ PARAM_LOGLEVEL_HIGH + " | "
					+ PARAM_LOGLEVEL_MEDIUM + " | "
					+ PARAM_LOGLEVEL_LOW + ">");
			answer.add(CMD_UNLOCK + " <proc#>");
			answer.add(CMD_SENDLOG + " <lines>");
			answer.add(CMD_SENDLOGBUFFER);
			answer.add(CMD_HOUSEKEEPING);
			answer.add(CMD_CHECKINTEGRITY + " ["
					+ PARAM_CHECKINTEGRITY_REMOVE_UNWANTED_FILES + "]" + " ["
					+ PARAM_CHECKINTEGRITY_REMOVE_DB_ENTRIES_WITHOUT_FILES + "]" + " [<type_name>]");
			answer.add(CMD_MEMORY);
			answer.add("");
			answer.add("File system viewer commands are:");
			answer.add("vol [vol_key]");
			answer.add("cd dir_name | ..");
			answer.add("list");
			answer.add("where file_id");

			doMaintenanceAnswer(aResponse, answer);

		} else if (CMD_SENDLOGBUFFER.equals(aRequestParameters.get(SUB_CMD))) {
			// fetch and clear the buffered log output
			Vector<String> logBuffer = logger.resetBuffer();
			// if there was no log output so far, say so:
			if (logBuffer.size() == 0) {
				// The buffer was cleared as it was fetched, so a second call straight after gets
				// this message.
				answer.add("no buffered log output");
			} else {
				answer = logBuffer;
			}
			doMaintenanceAnswer(aResponse, answer);

		} else if (CMD_STATUS.equals(aRequestParameters.get(SUB_CMD))) {
			HashMap<String, String> map = getStatus();

			// List records in "status" format
			for (Map.Entry<String, String> entry : map.entrySet()) {
				answer.add(entry.getKey() + ": " + entry.getValue());
			}

			doMaintenanceAnswer(aResponse, answer);

		} else if (CMD_CONFIG.equals(aRequestParameters.get(SUB_CMD))) {
			// unsynchronized output of the configuration status
			HashMap<String, String> map = getConfiguration();

			// List records in "configuration" format
			for (Map.Entry<String, String> entry : map.entrySet()) {
				answer.add(entry.getKey() + ": " + entry.getValue());
			}

			doMaintenanceAnswer(aResponse, answer);

		} else if (CMD_PAUSE.equals(aRequestParameters.get(SUB_CMD))) {
			// Pausing only stops new non-maintenance requests in doPost; work already on
			// processors carries on.
			maintenanceFlag = true;
			answer.add("servlet set to maintenance mode");
			doMaintenanceAnswer(aResponse, answer);

		} else if (CMD_RESUME.equals(aRequestParameters.get(SUB_CMD))) {
			maintenanceFlag = false;
			answer.add("servlet set to normal mode");
			doMaintenanceAnswer(aResponse, answer);

		} else if (CMD_UNLOCK.equals(aRequestParameters.get(SUB_CMD))) {
			// unlock a specific processor - can only do this when maintMode is set
			if (!maintenanceFlag) {
				answer.add("refused -- servlet is not in maintenance mode!");
			} else {
				String aProcStr = aRequestParameters.get("p1");
				int nProc = -1;
				try {
					LFSRequestProcessor aProc;
					nProc = Integer.parseInt(aProcStr);
					// p1 must be an index into the request processor pool, from 0 up to its size
					// minus one.
					if (nProc >= 0 && nProc < requestProcessors.size()) {
						aProc = requestProcessors.elementAt(nProc);
						if (aProc.isLocked()) {
							aProc.unlock();
							answer.add("processor '" + aProcStr + "' unlocked");
						} else {
							answer.add("Why? Processor '" + aProcStr + "' is not locked!");
						}
					} else {
						answer.add("processor '" + aProcStr + "' does not exist");
					}
				} catch (NumberFormatException aExc) {
					answer.add("'" + aProcStr + "' is not a valid number!");
				}
			}
			doMaintenanceAnswer(aResponse, answer);

		} else if (CMD_LOGLEVEL.equals(aRequestParameters.get(SUB_CMD))) {
			String str = aRequestParameters.get("p1");
			// A null p1 becomes a single space, which matches no level and yields the
			// unknown-level answer.
			if (str == null) {
				str = " "; // prevent NullPointerException at 'str.toLowerCase()'
			}
			// Level names are matched case-insensitively, so HIGH and high both work.
			String levelStr = str.toLowerCase();
			// set the log filter
			if (PARAM_LOGLEVEL_OFF.equals(levelStr)) {
				logger.setFilter(LFSLogger.LOG_OFF);
				answer.add("log level set to " + logger.getFilterString());
			} else if (PARAM_LOGLEVEL_LOW.equals(levelStr)) {
				logger.setFilter(LFSLogger.LOG_LOW);
				answer.add("log level set to " + logger.getFilterString());
			} else if (PARAM_LOGLEVEL_MEDIUM.equals(levelStr)) {
				logger.setFilter(LFSLogger.LOG_MEDIUM);
				answer.add("log level set to " + logger.getFilterString());
			} else if (PARAM_LOGLEVEL_HIGH.equals(levelStr)) {
				logger.setFilter(LFSLogger.LOG_HIGH);
				answer.add("log level set to " + logger.getFilterString());
			} else {
				answer.add("unknown log level '" + str + "'");
			}
			doMaintenanceAnswer(aResponse, answer);

		} else if (CMD_SENDLOG.equals(aRequestParameters.get(SUB_CMD))) {
			// tail the log file
			String aLinesStr = aRequestParameters.get("p1");
			int nLines = 0;
			byte[] aBuffer;
			try {
				// A missing or non-numeric p1 falls back to 10 lines.
				nLines = Integer.parseInt(aLinesStr);
			} catch (NumberFormatException aExc) {
				nLines = 10; // default number of lines
			}
			try {
				// The logger's output channel is used as a file path, and the whole file is read
				// into one buffer.
				File logFile = new File(logger.getOutputChannel());
				FileInputStream aIn;
				int nLogSize = (int) logFile.length();
				aBuffer = new byte[nLogSize];
				aIn = new FileInputStream(logFile);
				nLogSize = aIn.read(aBuffer, 0, nLogSize);
				aIn.close();

				boolean bLastWasText = false;
				// Walks backwards from the last byte and counts a line each time a CR or LF is met
				// right after text, stopping at the requested count or the start of the buffer.
				int nChar = nLogSize - 1;
				int nLineCount = 0;
				while (nLineCount < nLines && nChar > 0) {
					boolean bNewLine = aBuffer[nChar] == 0x0d || aBuffer[nChar] == 0x0a;
					if (bNewLine && bLastWasText) {
						nLineCount++;
					}
					bLastWasText = !bNewLine;
					if (nLineCount < nLines) {
						nChar--;
					}
				}
				// Then reads forward from that point, skipping runs of CR and LF and collecting
				// each line's bytes as characters, one answer entry per counted line.
				for (nLines = 0; nLines < nLineCount; nLines++) {
					StringBuilder aB = new StringBuilder();
					while ((aBuffer[nChar] == 0x0d || aBuffer[nChar] == 0x0a) && nChar < nLogSize) {
						nChar++;
					}
					while (aBuffer[nChar] != 0x0d && aBuffer[nChar] != 0x0a && nChar < nLogSize) {
						aB.append((char) aBuffer[nChar++]);
					}
					answer.add(aB.toString());
				}

				doMaintenanceAnswer(aResponse, answer);

			} catch (Exception aExc) {
				answer.add("an error occured while retrieving the logfile");
				doMaintenanceAnswer(aResponse, answer);
			}

		} else if (CMD_MEMORY.equals(aRequestParameters.get(SUB_CMD))) {
			// Memory maintenance command
			Runtime rt = Runtime.getRuntime();
			// Reports the same max, allocated and used figures that doPost logs at the LOW filter.
			long max = rt.maxMemory();
			long tot = rt.totalMemory();
			long free = rt.freeMemory();
			long used = tot - free;
			answer.add("Memory max. avail. / allocated / used: " + NumberFormat.getInstance().format(max) + " / " + NumberFormat.getInstance().format(tot) + " / " + NumberFormat.getInstance().format(used) + " bytes");
			doMaintenanceAnswer(aResponse, answer);
		} else {

			// be sure that master data were initialized before we can handle the request
			delayedInit();
			// The commands below depend on master data, so start-up was retried just above and
			// they are refused while it still fails.
			if (this.retryDelayedInit) {
				answer.add("servlet not fully initialized; the only available commands are 'ping', 'sendlogbuffer', 'status', and 'config'");
				doMaintenanceAnswer(aResponse, answer);

			} else if (CMD_UPDATE.equals(aRequestParameters.get(SUB_CMD))) {
				// re-read the master data - can only do this when maintMode is set and
				// no requestProcessor is locked
				if (!maintenanceFlag) {
					answer.add("refused -- servlet is not in maintenance mode!");
				} else {
					// Reload runs only if the servlet is paused, no request processor is locked
					// and no job processor has a current job; otherwise the first failing
					// condition is reported.
					boolean procLocked = false;
					boolean jobProcWorking = false;
					int i = 0;
					LFSRequestProcessor proc;
					while (i < requestProcessors.size() && !procLocked) {
						proc = requestProcessors.elementAt(i);
						procLocked = proc.isLocked();
						i++;
					}
					i = 0;
					LFSJobProcessor jobProc;
					while (i < jobProcessors.size() && !jobProcWorking) {
						jobProc = jobProcessors.elementAt(i);
						jobProcWorking = jobProc.getCurrentJobKey() != 0;
						i++;
					}
					if (procLocked) {
						answer.add("refused -- some request processors are still locked!");
					} else if (jobProcWorking) {
						answer.add("refused -- some job processors are still working!");
					} else if (!updateMasterData()) {
						answer.add("ERROR -- the servlet encountered an error while updating its master data");
					} else {
						answer.add("done");
					}
				}
				doMaintenanceAnswer(aResponse, answer);

			} else if (CMD_HOUSEKEEPING.equals(aRequestParameters.get(SUB_CMD))) {
				// start the housekeeping
				housekeeping();
				answer.add("housekeeping started");
				doMaintenanceAnswer(aResponse, answer);

			} else if (CMD_CHECKINTEGRITY.equals(aRequestParameters.get(SUB_CMD))) {
				// start the integrity check
				boolean removeUnwantedFiles = false;
				boolean removeDbEntriesWithoutFiles = false;
				String type = null;
				String param;
				String unrecognizedParam = null;

				// p1 to p3 are read in order, and each may be one of the two flags or a key known
				// to getTypes. A known type's name then restricts the check. The first
				// unrecognized value stops parsing, and the check is not started.
				for (int i = 1; unrecognizedParam == null && i <= 3; i++) {
					param = aRequestParameters.get("p" + i);
					if (param != null) {
						if (PARAM_CHECKINTEGRITY_REMOVE_UNWANTED_FILES.equals(param)) {
							removeUnwantedFiles = true;
						} else if (PARAM_CHECKINTEGRITY_REMOVE_DB_ENTRIES_WITHOUT_FILES.equals(param)) {
							removeDbEntriesWithoutFiles = true;
						} else if (getTypes().containsKey(param)) {
							type = ((LFSTypeData) getTypes().get(param)).getName();
						} else {
							// unrecognized parameter
							unrecognizedParam = param;
						}
					}
				}

				if (unrecognizedParam != null) {
					answer.add("unrecognized parameter '" + unrecognizedParam + "'");
					answer.add("integrity check NOT started");
					doMaintenanceAnswer(aResponse, answer);
				} else {
					answer.add("This will create 'integrity.tmp' in the log file folder");
					answer.add("which is finally renamed to 'integrity.log' when the check");
					answer.add("is completed.");
					// The answer is written and its stream closed before checkIntegrity runs, so
					// the check then runs on this request thread after the client has its reply.
					doMaintenanceAnswer(aResponse, answer);
					checkIntegrity(removeUnwantedFiles, removeDbEntriesWithoutFiles, type);
				}

			} else if (CMD_UPDATE2.equals(aRequestParameters.get(SUB_CMD))) {
				/*
				 * The maintenance command 'update2':
				 *
				 * 1) set maintenance mode
				 * 2) wait till all request processors have stopped
				 * 3) retrieve the master data
				 * 4) clear the maintenance mode
				 * 5) send an HTTP 200 or 500 result, depending on the success of the refresh
				 * operation.
				 */
				boolean ok = true;

				// 1) set maintenance mode
				this.maintenanceFlag = true;

				// 2) wait till all request processors have stopped
				boolean allProcsIdle = false;
				// Busy-waits, yielding the thread on each pass, until one full scan finds no
				// locked request processor; there is no timeout.
				while (!allProcsIdle) {
					// let other threads run
					Thread.yield();
					boolean bProcLocked = false;
					int i = 0;
					while (i < this.requestProcessors.size() && !bProcLocked) {
						LFSRequestProcessor aProc = this.requestProcessors.elementAt(i);
						bProcLocked = aProc.isLocked();
						i++;
					}
					allProcsIdle = !bProcLocked;
				}

				// 3) retrieve the master data
				// exceptions are caught and logged by updateMasterData()
				ok = updateMasterData();

				// 4) clear the maintenance mode
				this.maintenanceFlag = false;

				// 5) send an HTTP 200 or 500 result
				try {
					// The outcome goes back only as an HTTP status, 200 after a successful reload
					// and 500 otherwise; no serialized answer is written.
					if (ok) {
						aResponse.sendError(HttpServletResponse.SC_OK);
					} else {
						aResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					}
				} catch (IOException aExc) {
					logger.log(LFSLogger.LOG_HIGH, "tried to send a response for 'update2' command, but encountered exception");
					logger.log(LFSLogger.LOG_HIGH, aExc);
				}

			} else if (this.fsView.isCommand(aRequestParameters.get(SUB_CMD))) {
				// command processed by the fs viewer
				answer = this.fsView.doCommand(aRequestParameters.get(SUB_CMD), aRequestParameters.get("p1"));
				// The file system viewer builds the answer lines itself, with p1 as its argument.
				doMaintenanceAnswer(aResponse, answer);

			} else {
				// it wasn't a command recognized by LagoFS
				answer.add("the servlet did not recognize the command");
				doMaintenanceAnswer(aResponse, answer);
			}
		}
	}

	// sends the answer string(s) to a maintenance command to the calling client
	private void doMaintenanceAnswer(HttpServletResponse aResponse, Vector<String> aAnswer) {
		// Writes the answer as one Java-serialized String array, so clients must read it with an
		// ObjectInputStream rather than as text; closing both streams ends the response body, and
		// write failures are only logged.
		String[] aArr = new String[aAnswer.size()];
		for (int i = 0; i < aAnswer.size(); i++) {
			aArr[i] = aAnswer.get(i);
		}
		try (ServletOutputStream aOutputStream = aResponse.getOutputStream();
				ObjectOutputStream aObjOut = new ObjectOutputStream(aOutputStream)) {
			aResponse.setContentType("application/octet-stream");
			aObjOut.writeObject(aArr);
		} catch (IOException aExc) {
			logger.log(LFSLogger.LOG_HIGH, "could not answer maintenance command");
			logger.log(LFSLogger.LOG_HIGH, aExc);
		}
	}

	// asks a caller to call again after some time
	private void doRetryLater(HttpServletResponse aResponse) {
		// 503 tells the caller to come back once maintenance mode is cleared.
		try {
			aResponse.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
		} catch (IOException aExc) {
			logger.log(LFSLogger.LOG_HIGH, "tried to send a SERVICE UNAVILABLE response, but encountered exception");
			logger.log(LFSLogger.LOG_HIGH, aExc);
		}
	}

	// return true if everything went OK, false if it did not
	// removes any previous integrity.log and integrity.tmp in the debug folder
	private boolean startIntegrityCheckLogging() {
		// Integrity files live in the folder named by the servlet row's debug settings.
		String logFolderStr = this.servletData.getDebugSettings();
		File logFolder = new File(logFolderStr);

		File logFile = new File(logFolder, "integrity.log");
		// Any previous result and temporary file are removed first; if either can't be deleted,
		// the check does not start.
		if ((logFile.exists()) && (!logFile.delete())) {
			return false;
		}

		logFile = new File(logFolder, "integrity.tmp");
		if ((logFile.exists()) && !logFile.delete()) {
			return false;
		}

		return true;
	}

	/**
	 * Appends one line, prefixed with a medium-length date and time, to integrity.tmp, opening and
	 * closing the file on each call; returns true only if writing and closing both worked.
	 */
	private boolean logIntegrityCheck(String msg) {
		String logFolderStr = this.servletData.getDebugSettings();
		File logFolder = new File(logFolderStr);

		File logFile = new File(logFolder, "integrity.tmp");
		Date now = new Date();
		msg = " [" + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(now) + "] " + msg;

		try (FileOutputStream fos = new FileOutputStream(logFile, true)) {

			PrintStream ps = new PrintStream(fos);

			ps.println(msg);
			try {
				fos.flush();
				fos.close();
				return true;
			} catch (IOException ioe) {
				logger.log(LFSLogger.LOG_HIGH, "encountered IOException when flushing or closing log file'" + logFile.getAbsolutePath() + "'");
				logger.log(LFSLogger.LOG_HIGH, ioe);
			}
		} catch (IOException e) {
			logger.log(LFSLogger.LOG_HIGH, "can't write to log file '" + logFile.getAbsolutePath() + "'");
			logger.log(LFSLogger.LOG_HIGH, e);
		}
		return false;
	}

	/**
	 * Publishes the result by renaming integrity.tmp to integrity.log; returns false when the
	 * temporary file is absent or the rename fails.
	 */
	private boolean stopIntegrityCheckLogging() {
		String logFolderStr = this.servletData.getDebugSettings();
		File logFolder = new File(logFolderStr);

		File logFile = new File(logFolder, "integrity.tmp");
		if (logFile.exists()) {
			File logFileFinal = new File(logFolder, "integrity.log");
			return logFile.renameTo(logFileFinal);
		}
		return false;
	}

	/**
	 * Reconciles the database's list of files hosted by this servlet with the files on its
	 * volumes. Database rows become keys of the form typeKey_id_version in fileHash, and each
	 * matching file on disk removes its key, so the keys left afterwards have no file. Files
	 * without a valid row are counted and may be deleted. Rows without files are either deleted or
	 * flagged missing. All findings go to integrity.tmp, which is renamed to integrity.log at the
	 * end.
	 */
	private void checkIntegrity(boolean removeUnwantedFiles, boolean removeDbEntriesWithoutFiles, final String type) {

		int filesMissing = 0;
		int dbEntriesMissing = 0;
		int dbEntriesRemoved = 0;
		int foreignFiles = 0;

		if (!startIntegrityCheckLogging()) {
			logger.log(LFSLogger.LOG_HIGH, "ERROR: can't prepare integrity check log file");
			return;
		}

		logIntegrityCheck("-- start of LagoFS integrity check --");
		logIntegrityCheck("");
		logIntegrityCheck("remove unwanted files: " + (removeUnwantedFiles ? "YES" : "NO"));
		logIntegrityCheck("remove db entries without files: " + (removeDbEntriesWithoutFiles ? "YES" : "NO"));
		logIntegrityCheck("restricted to type:    " + (type == null ? "<no restriction>" : type));
		logIntegrityCheck("");

		LFSDatabaseService lfsDatabaseService = getDBService();
		Connection con = lfsDatabaseService.createConnection();
		// typeKey stays 0 when no type restriction was given; otherwise it is the restricting
		// type's key.
		int typeKey = 0;
		if (type != null) {
			LFSTypeData typeData = (LFSTypeData) this.types.get(type);
			typeKey = typeData.getKey();
		}

		List<LFSDatabaseService.HostedFile> files = getDBService().getFilesHostedByServlet(this.getServletKey(), typeKey, con);
		if (files == null) {
			logIntegrityCheck("ERROR: could not determine files hosted by this servlet; integrity check aborted");
			return;
		}

		// Type key 7, id 42 and version 3 are stored as 7_42_3 with the size recorded in the
		// database; rows whose type key is unknown are logged and left out.
		HashMap<String, Long> fileHash = new HashMap<String, Long>((files.size() * 3) / 4, 0.75f);

		LFSDatabaseService.HostedFile fileData;
		for (int i = 0; i < files.size(); i++) {
			fileData = files.get(i);
			if (this.types.get(fileData.typeId) != null) {
				String str = fileData.typeId + "_" + fileData.fileId + "_" + fileData.version;
				fileHash.put(str, fileData.size);
			} else {
				logIntegrityCheck("found LFI entry with invalid type key " + fileData.typeId + ", ignoring this entry");
			}
		}

		// resetMissingFlags runs before any file is checked; setMissingFlags near the end flags
		// the rows still left without files.
		getDBService().resetMissingFlags(con);

		Enumeration typeKeyEnum = this.types.keys();
		while (typeKeyEnum.hasMoreElements()) {
			Object key = typeKeyEnum.nextElement();
			// Only String keys are walked here; the numeric type keys looked up elsewhere in this
			// method are skipped.
			if (key instanceof String) {
				final LFSTypeData typeData = (LFSTypeData) this.types.get(key);
				if (type != null && !type.equals(typeData.getName())) {
					// we work on one single type, which is not the current
					// one; don't check this type
					continue;
				}
				Vector<LFSVolData> typeVols = this.vols.get(typeData.getName());
				int volCount = typeVols.size();
				for (int vol = 0; vol < volCount; vol++) {

					// Each volume is searched under the type's underscore-padded directory, such
					// as img___ for type img; volumes without it are skipped.
					StringBuilder typeName = new StringBuilder(typeData.getName());
					while (typeName.length() < 6) {
						typeName.append('_');
					}

					LFSVolData lfsVol = typeVols.get(vol);
					File typeDir = new File(lfsVol.getPath(), typeName.toString());

					if (typeDir.exists()) {
						// Local visitor whose fields shadow the method's counters and flag. After
						// each walk the counters are added back and its removeUnwantedFiles value
						// is copied back, so a database error seen on one volume disables deletion
						// for the rest of the check.
						final class CheckIntegrityFileVisitor extends SimpleFileVisitor<Path> {
							private LFSTypeData typeData;
							private HashMap<String, Long> fileHash;
							private Connection con;
							public boolean removeUnwantedFiles;
							public int dbEntriesMissing = 0;
							public int foreignFiles = 0;

							public CheckIntegrityFileVisitor(LFSTypeData typeData, HashMap<String, Long> fileHash, boolean removeUnwantedFiles, Connection con) {
								this.typeData = typeData;
								this.fileHash = fileHash;
								this.removeUnwantedFiles = removeUnwantedFiles;
								this.con = con;
							};

							@Override
							public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
								if (attrs.isRegularFile()) {
									String fileName = file.toFile().getName();

									boolean isLFSFile = LFSFileName.isLFSFileName(fileName);

									boolean acceptedFile = false;

									// Temporary files, ending in .tmp or .t, are always kept.
									if (isLFSFile && (fileName.endsWith(".tmp") || fileName.endsWith(".t"))) {
										acceptedFile = true;
									} else if (isLFSFile) {
										// it's not a temp file (".tmp" or ".t" file)
										String fileType = fileName.substring(0, 6).replaceAll("_", "");
										int id = Integer.parseInt(fileName.substring(6, 16));

										int nameCount = file.getNameCount();
										String level2Dir = file.getName(nameCount - 2).toString();
										String level1Dir = file.getName(nameCount - 3).toString();

										// The name must carry this type, and the file's
										// grandparent and parent directories must be the hi and lo
										// directories LFSKeyMapper gives for its id; otherwise the
										// file counts as foreign.
										if (fileType.equals(typeData.getName())
												&& LFSKeyMapper.mapToHiDir(id).equals(level1Dir)
												&& LFSKeyMapper.mapToLoDir(id).equals(level2Dir)) {

											int fileVersion = 0;
											int dotPos = fileName.lastIndexOf('.');
											StringBuilder aNum = new StringBuilder(fileName.substring(dotPos + 1));
											// An extension not starting with v counts as version
											// 0.
											if (aNum.charAt(0) == 'v') {
												aNum.deleteCharAt(0);
												fileVersion = Integer.parseInt(aNum.toString());
											}

											String str = typeData.getKey() + "_" + id + "_" + fileVersion;
											Long dbSize = fileHash.get(str);
											// An exact match on type, id, version and size accepts
											// the file and removes its key, so it isn't reported
											// as missing later.
											if ((dbSize != null) && (dbSize == attrs.size())) {
												// verify that the file size matches
												acceptedFile = true;
												fileHash.remove(str);
											} else {
												// check if there is a corresponding DB entry with an older
												// version
												// (therefore the file should not be deleted)
												int dbVersion = LFSServer.this.getDBService().getLocalFileVersion(typeData.getName(), id, con);
												if (dbVersion == -1) {
													// there was an internal error (was probably caused by a
													// disconnected database)
													// accept this file and disable the automatic cleanup
													acceptedFile = true;
													removeUnwantedFiles = false;
													logIntegrityCheck("internal error detected, type: " + typeData.getName()
													+ ", id: " + id
													+ ", file version: " + ((fileVersion == 0) ? "-" : fileVersion)
													+ ", db version: " + ((dbVersion == 0) ? "-" : dbVersion)
													+ ", '-1' probably caused by disconnected database, 'remove_unwanted_files' will be ignored from now on");
												}
												else if (dbVersion == 0) {
													logIntegrityCheck("missing DB entry, type: " + typeData.getName() + ", id: " + id
															+ ", file version: " + ((fileVersion == 0) ? "-" : fileVersion) + ", db version: "
															+ ((dbVersion == 0) ? "-" : dbVersion));
													dbEntriesMissing++;
												} else if (fileVersion >= dbVersion) {
													// the DB entry does not match the file found; update
													// the DB entry from the file
													long foundSize = attrs.size();
													logIntegrityCheck("DB entry with different version number or file size found, type: "
															+ typeData.getName() + ", id: " + id + ", update file version to " + fileVersion
															+ " and file size to " + foundSize);
													LFSServer.this.getDBService().updateFile(typeData.getName(), id, fileVersion, (int) foundSize,
															con);
													acceptedFile = true;
													// The key removed is built from the file's version;
													// an entry under the row's older version stays in
													// fileHash and is checked again with countFiles
													// after the walk.
													fileHash.remove(str);
												}
											}
										} else {
											logIntegrityCheck("file " + file.toString()
											+ ": file name does not match with folder structure, will be treated as foreign file");
											foreignFiles++;
										}
									} else {
										// it's not a LFS file
										logIntegrityCheck("foreign file found: " + file.toString());
										foreignFiles++;
									}
									// Deletion happens only for unaccepted files while removal is
									// still enabled.
									if (!acceptedFile && removeUnwantedFiles) {
										File f = file.toFile();
										logIntegrityCheck("deleting unwanted file " + file.toString());
										boolean deleted = f.delete();
										logIntegrityCheck(deleted ? "... done" : "... failed");
									}
								}
								return FileVisitResult.CONTINUE;
							}

							/*
							 * handle duplicate files (same type and ID) with different version numbers;
							 * keep only the latest versions
							 */
							@Override
							public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
								// Acts only on leaf directories, where two levels of three-digit
								// names sit under a directory starting with the type name, such as
								// img___/012/345. There, for each id, only the highest version is
								// kept and lower ones are deleted before the directory's entries
								// are visited. Files whose id or version can't be read are left
								// alone, and so are equal versions. At least three name elements
								// are needed so that parent and grandparent exist.
								int nameCount = dir.getNameCount();
								if (nameCount >= 3) {
									String name = dir.toFile().getName();
									String parentName = dir.getParent().toFile().getName();
									String grandParentName = dir.getParent().getParent().toFile().getName();
									if (name.length() == 3 && name.replaceAll("[0-9]", "").length() == 0
											&& parentName.length() == 3 && parentName.replaceAll("[0-9]", "").length() == 0
											&& grandParentName.startsWith(typeData.getName())) {

										File[] files = dir.toFile().listFiles();
										if (files != null) {
											HashMap<Integer, File> id2file = new HashMap<>();
											for (File file : files) {
												int id = LFSFileName.getId(file.getName());
												int version = LFSFileName.getVersion(file.getName());
												if (id > -1 && version > -1) {
													File previouslySeen = id2file.get(id);
													if (previouslySeen == null) {
														id2file.put(id, file);
													} else {
														int previousVersion = LFSFileName.getVersion(previouslySeen.getName());
														if (previousVersion > -1 && previousVersion < version) {
															// delete older file
															boolean deleted = previouslySeen.delete();
															logIntegrityCheck("deleting outdated file: " + previouslySeen.getAbsolutePath());
															logIntegrityCheck(deleted ? "... done" : "... failed");
															// continue with the current file
															id2file.put(id, file);
														} else if (previousVersion > -1 && previousVersion > version) {
															// delete older file
															boolean deleted = file.delete();
															logIntegrityCheck("deleting outdated file: " + file.getAbsolutePath());
															logIntegrityCheck(deleted ? "... done" : "... failed");
														}
													}
												}
											}
										}
									}
								}
								return FileVisitResult.CONTINUE;
							}
						}
						CheckIntegrityFileVisitor cifv = new CheckIntegrityFileVisitor(typeData, fileHash, removeUnwantedFiles, con);
						try {
							Files.walkFileTree(typeDir.toPath(), cifv);
							// removeUnwantedFiles may have been switched off during the walk;
							// carrying it over keeps it off for later volumes and types.
							removeUnwantedFiles = cifv.removeUnwantedFiles;
							dbEntriesMissing += cifv.dbEntriesMissing;
							foreignFiles += cifv.foreignFiles;
						} catch (IOException ioe) {
							// An I/O error ends the walk for this type and volume only; the check
							// moves on to the next one.
							logIntegrityCheck("integrity check for type '" + typeData.getName() + "' on volume " + lfsVol.getPath() + " stopped due to exception:");
							logIntegrityCheck(ioe.getMessage());
						}
					}
				}
			}
		}

		// Keys left in fileHash are rows with no accepted file; each is split back into type key,
		// id and version and confirmed with countFiles before any action.
		ArrayList<int[]> missing = new ArrayList<int[]>();
		Collection<String> col = fileHash.keySet();
		Iterator<String> iter = col.iterator();
		while (iter.hasNext()) {
			String str = iter.next();
			StringTokenizer tok = new StringTokenizer(str, "_");
			int typeK = Integer.parseInt(tok.nextToken());
			int id = Integer.parseInt(tok.nextToken());
			int version = Integer.parseInt(tok.nextToken());
			LFSTypeData typeData = (LFSTypeData) types.get(typeK);
			int count = getDBService().countFiles(this.getServletKey(), typeData.getName(), id, version, con);
			// -1 means the database could not be asked and 0 means the row is gone; only a
			// positive count is reported as a missing file.
			if (count == -1) {
				logIntegrityCheck("internal error detected, can't access database (probably database disconnected)");
			} else if (count > 0) {
				logIntegrityCheck("missing file, type: " + typeData.getName() + ", id: " + id + ", expected version: " + version);
				// With removeDbEntriesWithoutFiles set, the row is deleted at once; otherwise it
				// is queued, and all queued rows get their missing flag in one call below.
				if (removeDbEntriesWithoutFiles) {
					logIntegrityCheck("delete db entry for this file");
					getDBService().delFile(typeData.getName(), id, version, con);
					dbEntriesRemoved++;
				} else {
					logIntegrityCheck("queued to set 'missing' flag in this file's db entry");
					missing.add(new int[] { typeData.getKey(), id, version });
					filesMissing++;
				}
			}
		}
		if (missing.size() > 0) {
			logIntegrityCheck("set 'missing' flag in the db entries of missing files");
			if (!getDBService().setMissingFlags(missing.toArray(new int[missing.size()][]), con)) {
				logIntegrityCheck("... could not set 'missing' flags (see standard log file for exception dump)");
			}
		}

		if (removeDbEntriesWithoutFiles) {
			logIntegrityCheck(dbEntriesRemoved + " database entries of missing files removed");
		} else {
			logIntegrityCheck(filesMissing + " files missing");
		}
		logIntegrityCheck(dbEntriesMissing + " DB entries missing");
		logIntegrityCheck(foreignFiles + " foreign files");
		logIntegrityCheck("");
		logIntegrityCheck("-- end of LagoFS integrity check --");

		if (!stopIntegrityCheckLogging()) {
			logger.log(LFSLogger.LOG_HIGH, "ERROR: can't rename integrity check log file");
		}

		// The connection opened at the start is closed here; close errors are only logged.
		try {
			if (con != null) {
				con.close();
				con = null;
			}
		} catch (Exception e) {
			logger.log(LFSLogger.LOG_LOW, "encountered exception when closing database connection");
			logger.log(LFSLogger.LOG_LOW, e);
		}
	}

	// storage for accepted passwords
	public void acceptPassword(String user, String password) {
		pwStore.put(user, password);
	}

	/**
	 * True only for the exact password last accepted for this user; an unknown user gives false.
	 */
	public boolean isAcceptedPassword(String user, String password) {
		String pwd = pwStore.get(user);
		return pwd != null && pwd.equals(password);
	}

	@Override
	public List<String> getServletPrefix() {
		// Two casings of the same prefix are returned.
		return Arrays.asList(new String[] { "LagoFS", "LAGOFS" });
	}

	@Override
	public CMConfigurationType getConfigurationType() {
		return CMConfigurationType.LOCAL;
	}

	@Override
	public ApplicationId getApplicationId() {
		return ApplicationId.LFS;
	}

	public LFSProperties getLfsProperties() {
		return lfsProperties;
	}
}
