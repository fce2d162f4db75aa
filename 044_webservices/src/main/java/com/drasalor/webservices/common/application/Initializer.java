/*
 * Starts up and shuts down a web services servlet application through static methods that share
 * state held in the LWSServletInstance singleton and in a few static fields. prepare first runs
 * readBaseApplicationSettings, which sets up logging, sessions, the temp folder, the config and
 * database checks and process registration. It then runs initApplication, which loads the LFS URL,
 * the web service client factory, the cleanup threads, the features and the time zone. Failures
 * are stored as the singleton's fatal error instead of escaping prepare. Every started thread is
 * kept in a static list that closing interrupts, before it unregisters the process, disconnects
 * the database and drops all sessions.
 */
package com.drasalor.webservices.common.application;

import com.drasalor.common.CMVersion;
import com.drasalor.common.debug.Debug;
import com.drasalor.common.debug.DebugPrinter;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LfsClientConfiguration;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.registrationprocess.ProcessFieldsDescription;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationTools;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.common.tools.servlet.CMHttpServlet;
import com.drasalor.lago.dbupdater.SQLScriptTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.centralconfig.CentralConfigLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.context.CMApplicationContextResolver;
import com.drasalor.lago.lfc.document.layoutvariants.IDocumentVariantFilter;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.password.Passwords;
import com.drasalor.lago.lfc.processregistration.LFCProcessRegistrationDataAccessor;
import com.drasalor.lago.lfc.user.SystemUserTools;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.model.datasets.LfsData;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.webservices.common.application.config.LWSCommonConfig;
import com.drasalor.webservices.common.application.config.LWSCommonConfigLoader;
import com.drasalor.webservices.common.application.config.LWSCommonConfigValidator;
import com.drasalor.webservices.common.application.logging.CommonLog;
import com.drasalor.webservices.common.application.logging.MonitoringOutputStream;
import com.drasalor.webservices.common.application.session.LWSSessions;
import com.drasalor.webservices.common.processes.AbsentUserLockProcess;
import com.drasalor.webservices.common.processes.RegisteredProcessesCleanupProcess;
import com.drasalor.webservices.common.processes.RegistrationStatusUpdateProcess;
import com.drasalor.webservices.common.processes.StatelessConnectionsCleanupProcess;
import com.drasalor.webservices.common.processes.WebOrderCleanupProcess;

import jakarta.servlet.ServletException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * This is wrapper for initializing of WebServices application.
 */
public class Initializer
{
	/**
	 * Replaced by a new empty list on every prepare call, so only threads started by the latest
	 * prepare are interrupted by closing.
	 */
	private static List<Thread> processes = null;
	/**
	 * The three flags default to true and are read only while prepare runs, so a setter must be
	 * called before prepare to have any effect; checkConfigurations also gates the system user and
	 * user password checks, not just config validation.
	 */
	private static boolean checkDatabasePasswordPolicy = true;
	private static boolean checkConfigurations = true;
	private static boolean checkDatabaseVersion = true;

	/**
	 * Separator lines printed to the debug output: STRIPES_E frames each startup stage, STRIPES_G
	 * frames the start banner.
	 */
	private final static String STRIPES_E = "=====================================";
	private final static String STRIPES_G = "#####################################";

	public static boolean isCheckDatabasePasswordPolicy()
	{
		return checkDatabasePasswordPolicy;
	}

	/**
	 * Setting this to false skips the decrypt-and-check of the generic database credentials in
	 * readBaseApplicationSettings.
	 */
	public static void setCheckDatabasePasswordPolicy( boolean checkDatabasePasswordPolicy )
	{
		Initializer.checkDatabasePasswordPolicy = checkDatabasePasswordPolicy;
	}

	public static boolean isCheckConfigurations()
	{
		return checkConfigurations;
	}

	public static void setCheckConfigurations( boolean checkConfigurations )
	{
		Initializer.checkConfigurations = checkConfigurations;
	}

	public static boolean isCheckDatabaseVersion()
	{
		return checkDatabaseVersion;
	}

	public static void setCheckDatabaseVersion( boolean checkDatabaseVersion )
	{
		Initializer.checkDatabaseVersion = checkDatabaseVersion;
	}

	/**
	 * Its constructor is package-private, so only classes in this package can create one; this
	 * class passes a fresh instance to the CommonLog and LWSSessions constructors.
	 */
	public final static class InternalCreator
	{
		InternalCreator()
		{

		}
	}

	/**
	 * Returns an in-memory buffer that already holds a header banner of lines ending in a carriage
	 * return; it becomes the target of the temporary debug printer, so messages printed during
	 * base setup collect in memory. The 4000-byte size is only the starting capacity, and the
	 * buffer grows as needed.
	 */
	private static ByteArrayOutputStream getInfoStream()
	{
		ByteArrayOutputStream initializedInfos = new ByteArrayOutputStream( 4000 );

		final StringBuilder buffer = new StringBuilder();

		buffer.append( "\r" );
		buffer.append( "\r" );
		buffer.append( "*****************************************************************************************\r" );
		buffer.append( "Initializing status\r" );
		buffer.append( "*****************************************************************************************\r" );
		buffer.append( "\r" );

		try
		{
			// Uses the platform default charset; a ByteArrayOutputStream does not really fail on
			// write, so the catch only satisfies the checked IOException that OutputStream.write
			// declares.
			initializedInfos.write( buffer.toString().getBytes() );
		}
		catch ( final IOException e )
		{
			e.printStackTrace();
		}

		return initializedInfos;

	}

	/** Initializes application. First read basic configuration which app needs and then initialize the application. */
	public static void prepare( final String realPath )
	{
		try
		{
			// The list must exist before readBaseApplicationSettings, because that method may
			// start registration threads and add them to it.
			processes = new ArrayList<>();
			// The order matters: base settings initialize the shared SQL accessor, the config
			// paths and logging that initApplication relies on.
			readBaseApplicationSettings( realPath );
			initApplication();
		}
		catch ( final ServletException e )
		{
			// A ServletException is stored unwrapped as the fatal error; any other exception,
			// including the ComoException that initApplication already wrapped, is wrapped once
			// more here.
			LWSServletInstance.getInstance().setFatalError( e );
			Logger.SERVER.error( e.getMessage(), e );
			e.printStackTrace();
		}
		catch ( final Exception e )
		{
			final Exception error = new ComoException( "Not possible prepare application to initializing",
					ErrorType.UNDEFINED, e );
			LWSServletInstance.getInstance().setFatalError( error );
			Logger.SERVER.error( error.getMessage(), e );
			error.printStackTrace();
		}
	}

	private static synchronized void initApplication() throws ComoException
	{
		final LWSServletInstance app = LWSServletInstance.getInstance();
		try
		{
			// The fatal error is checked first, so an error recorded earlier without a throw (for
			// example by registerWebServices when it gets no id) still stops initialization, and
			// it is then wrapped and re-recorded by the catch below.
			if ( app.getFatalError() != null )
				throw app.getFatalError();

			// Since the method is synchronized and the flag is set only on success, concurrent or
			// repeated calls run initApplicationSettings at most once successfully.
			if ( app.isInitialized() )
				return;

			initApplicationSettings();
			app.setInitialized( true );
		}
		catch ( final Exception e )
		{
			final ComoException error = new ComoException( "Not possible to initialize application",
					ErrorType.UNDEFINED, e );
			app.setFatalError( error );
			Logger.SERVER.error( error.getMessage(), e );
			throw error;
		}
	}


	/** This is called during initialization of servlet and set up all basic external things
	 * (e.g. log and temp folder locations, debug printers, etc...) */
	private static void readBaseApplicationSettings( final String realPath ) throws ComoException, ServletException
	{
		// The same name is used to remove the temporary printer once the base setup checks are
		// done.
		final String tempPrinterName = "__my_tempPrinter__";
		final LWSServletInstance app = LWSServletInstance.getInstance();
		final LWSCommonConfig commonConfig = app.getCommonConfig();

		// set default log dir
		String logFilesDirectoryPath = commonConfig.getLogFilesDir();
		// Example: with realPath "/srv/app" and no configured folder, logs go to
		// "/srv/app/WEB-INF/Logs" on a system whose separator is "/".
		if ( logFilesDirectoryPath == null || logFilesDirectoryPath.isEmpty() )
		{
			logFilesDirectoryPath = realPath + File.separator + "WEB-INF" + File.separator + "Logs";
		}

		// create monitoring console output stream
		app.setMonitoringConsole( new MonitoringOutputStream() );
		// This printer writes into the banner buffer from getInfoStream, so startup messages
		// printed before the removal further down are captured there.
		final PrintStream tempOutStream = new PrintStream( getInfoStream() );
		final DebugPrinter tempPrinter = new DebugPrinter( tempPrinterName, tempOutStream, true );
		// The CommonLog is only constructed here; commonLog.init with the config runs as the very
		// last step, after all checks have passed.
		final CommonLog commonLog = new CommonLog( new InternalCreator(), logFilesDirectoryPath,
				new PrintStream( app.getMonitoringConsole() ) );
		app.setCommonLog( commonLog );

		// setting of debugging
		Debug.on();

		// Filters are raised to HIGH for startup and are not restored in this method;
		// initApplicationSettings saves and restores its own set of filters.
		Logger.APPLICATION.setFilter( Debug.Level.HIGH );
		Logger.DATABASE.setFilter( Debug.Level.HIGH );
		Logger.FILE.setFilter( Debug.Level.HIGH );
		Logger.HTTP.setFilter( Debug.Level.HIGH );
		Logger.SERVER.setFilter( Debug.Level.HIGH );

		Debug.addDebugPrinter( tempPrinter );

		Debug.println( "" );
		Debug.println( STRIPES_G );
		Debug.println( "Starting Lago Web Services (version: " + CMVersion.getAppVersion().toString() + ")" );
		Debug.println( STRIPES_G );
		Debug.println( "Reading base settings..." );

		// Initialize current sessions control
		app.setSessions( new LWSSessions( new InternalCreator() ) );

		// set default temp dir and delete its content
		String tempFilesDirectoryPath = commonConfig.getTempFilesDir();
		if ( tempFilesDirectoryPath == null || tempFilesDirectoryPath.isEmpty() )
		{
			tempFilesDirectoryPath = realPath + File.separator + "WEB-INF" + File.separator + "LWSTemp";
		}

		// The temp folder's contents and all public temp folders are deleted on every start, so no
		// file from an earlier run survives a restart.
		FileTools.deleteDirContent( new File( tempFilesDirectoryPath ) );
		LWSServletInstance.getInstance().deleteAllPublicTempDirectories();

		//save updated properties
		commonConfig.setTempFilesDir( tempFilesDirectoryPath );
		commonConfig.setLogFilesDir( logFilesDirectoryPath );

		Debug.println( "" );
		Debug.println( "Reading base settings... finished. Status OK." );
		Debug.println( STRIPES_E );
		Debug.println( "" );

		// configuration checks
		Debug.println( STRIPES_E );
		Debug.println( "Checking configuration..." );
		// A failed validation throws an unchecked ComoRuntimeException, which prepare's generic
		// catch wraps and records as the fatal error.
		if ( checkConfigurations )
		{
			final LWSCommonConfigValidator.ValidationReport report = LWSCommonConfigValidator.validate( commonConfig,
					app.getAppContext() );
			if ( !report.isOK() )
			{
				throw new ComoRuntimeException( report.getErrorMessage() );
			}
		}
		Debug.println( "" );
		Debug.println( "Checking configuration... finished. Status OK." );
		Debug.println( STRIPES_E );

		// check Database password policy
		if ( checkDatabasePasswordPolicy )
		{
			try
			{

				// The generic database credentials are kept encrypted in the config and decrypted
				// with the application context's PwCrypt only for this check.
				final PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();

				CMHttpServlet.checkDatabasePasswordPolicy( pwCrypt.decrypt( commonConfig.getDbGenericUser() ),
						pwCrypt.decrypt( commonConfig.getDbGenericPassword() ) );
			}
			catch ( final ComoException e )
			{
				// The original ComoException is logged and replaced by a ServletException, which
				// prepare stores as the fatal error without wrapping it.
				Logger.SERVER.error( e );
				throw new ServletException( "LagoWebServices was not properly initialized." );
			}
		}

		// True only when this call is the one that initializes the shared SQL accessor, so the
		// registration daemons and the registry cleanup run once per accessor lifetime; a later
		// prepare with an accessor that is already initialized skips them.
		boolean cleanProcessRegistry = false;
		if ( !SQLAccessGetter.getInstance().isInitialized() )
		{
			cleanProcessRegistry = true;
			SQLAccessGetter.getInstance().init( commonConfig );
		}

		// The database version is checked before the user checks, which read user and LFS tables
		// through the same accessor.
		checkDatabaseVersion();

		checkSystemUsersSetup();

		checkUsersSetup();

		// This can record a fatal error without throwing when no positive process id comes back,
		// and initApplication then refuses to continue.
		registerWebServices( commonConfig );

		if ( cleanProcessRegistry )
		{
			// Start the daemon processes
			startProcessRegistrationProcesses();

			// Clean up the process registry
			cleanProcessRegistry();
		}

		// The temporary printer is removed only when every preceding step returns normally.
		Debug.removeDebugPrinter( tempPrinterName );

		commonLog.init( commonConfig );
	}

	private static void checkSystemUsersSetup() throws ComoException
	{
		// Skipped entirely when checkConfigurations is false; the try-with-resources closes the
		// cursor even when the check throws.
		if ( checkConfigurations )
		{
			try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor())
			{
				final LWSServletInstance app = LWSServletInstance.getInstance();
				final LWSCommonConfig commonConfig = app.getCommonConfig();
				final PwCrypt pwCrypt = app.getAppContext().getPwCrypt();
				final String lagoGenericUser = pwCrypt.decrypt( commonConfig.getLagoGenericUser() );
				final String lagoGenericUserForConfigServer = commonConfig.getLagoGenericUserForConfigServer();
				final CMApplicationContext appContext = app.getAppContext();
				// The LFS user name comes from the default LFS client configuration when the
				// context and that configuration exist; otherwise the decrypted generic user name
				// is used in its place.
				final String lfsUser =
					appContext == null || appContext.getDefaultLfsClientConfiguration() == null ? lagoGenericUser
							: appContext.getDefaultLfsClientConfiguration().getLfsUser().getPlainUsername();
				SystemUserTools.checkSystemUsersSetup( sqlAcc, lagoGenericUser, lagoGenericUserForConfigServer, lfsUser );
			}
		}
	}

	private static void checkUsersSetup() throws ComoException
	{
		if ( checkConfigurations )
		{
			try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor())
			{
				final UserLoader loader = new UserLoader( sqlAcc );
				final LWSServletInstance app = LWSServletInstance.getInstance();
				final LWSCommonConfig commonConfig = app.getCommonConfig();
				final PwCrypt pwCrypt = app.getAppContext().getPwCrypt();
				final String lagoGenericUser = pwCrypt.decrypt( commonConfig.getLagoGenericUser() );
				final String lagoGenericPassword = pwCrypt.decrypt( commonConfig.getLagoGenericPassword() );

				// Passwords.checkpw compares the decrypted plain password with the value the
				// loader returns for that user name; a mismatch stops startup.
				if ( !Passwords.checkpw( lagoGenericPassword, loader.get( lagoGenericUser ) ) )
				{
					throw new ComoException( "Lago generic user password is not valid", ErrorType.UNDEFINED );
				}

				// Reuses the same cursor and loader, so the LFS user checks run inside the same
				// try-with-resources block.
				checkLfsUsersSetup( app.getAppContext(), sqlAcc, loader );
			}
		}
	}

	private static void checkLfsUsersSetup( CMApplicationContext appContext, SQLAccess sqlAcc, UserLoader loader ) throws ComoException
	{
		final String lfsUser = appContext.getDefaultLfsClientConfiguration().getLfsUser().getPlainUsername();
		final String lfsPassword = appContext.getDefaultLfsClientConfiguration().getLfsUser().getPlainPassword();

		if ( !Passwords.checkpw( lfsPassword, loader.get( lfsUser ) ) )
		{
			throw new ComoException( "LagoFS user password is not valid", ErrorType.UNDEFINED );
		}

		// Each LfsData row must have a client configuration with the same LFS name, and that
		// configuration's credentials must match; the first missing configuration or mismatch
		// throws. With no rows, only the default LFS user is checked.
		for ( final LfsData lfsData : DataSetTools.getRows( sqlAcc, LfsData.class ) )
		{
			final LfsClientConfiguration lfsConfig = appContext
					.getLfsClientConfigurationByLfsName( lfsData.getLfsnamc() );
			if ( lfsConfig != null )
			{
				final String lfsDataUser = lfsConfig.getUsername();
				final String lfsDataPassword = lfsConfig.getPassword();
				if ( !Passwords.checkpw( lfsDataPassword, loader.get( lfsDataUser ) ) )
				{
					throw new ComoException(
							"LagoFS user password is not valid: lfanamc=" + lfsData.getLfsnamc(),
							ErrorType.UNDEFINED );
				}
			}
			else
			{
				throw new ComoException(
						"LagoFS client configuration not found for LFS: " + lfsData.getLfsnamc(),
						ErrorType.UNDEFINED );
			}
		}
	}


	private static void checkDatabaseVersion() throws ComoException
	{
		// When the flag is off, no cursor is opened at all.
		if ( checkDatabaseVersion )
		{
			try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor())
			{
				SQLScriptTools.checkDatabaseVersion( sqlAcc );
			}
		}
	}

	/** Initializes application related settings. <br>
	 * Should be call only if raw settings which read in <code>readBaseApplicationSettings</code> are set!. */
	private static void initApplicationSettings() throws ComoException
	{
		/* Remember the current log filters */
		final Debug.Level appLevelFilterOld = Logger.APPLICATION.getLevel();
		// Only the APPLICATION, DATABASE, FILE and HTTP levels are saved and later restored; the
		// SERVER filter is left as readBaseApplicationSettings set it.
		final Debug.Level dbLevelFilterOld = Logger.DATABASE.getLevel();
		final Debug.Level fileLevelFilterOld = Logger.FILE.getLevel();
		final Debug.Level httpLevelFilterOld = Logger.HTTP.getLevel();

		Debug.println( "" );
		Debug.println( STRIPES_E );
		Debug.println( "Initializing..." );
		final LWSServletInstance app = LWSServletInstance.getInstance();
		final LWSCommonConfig commonConfig = app.getCommonConfig();

		/* Set the log filters to HIGH during initialization */
		Logger.APPLICATION.setFilter( Debug.Level.HIGH );
		Logger.DATABASE.setFilter( Debug.Level.HIGH );
		Logger.FILE.setFilter( Debug.Level.HIGH );
		Logger.HTTP.setFilter( Debug.Level.HIGH );

		Debug.println( "" );

		// The LFS URL is looked up in the database by the configured name and stored on the
		// config; startCleanupProcesses reads it from there, so this has to run first.
		commonConfig.setLfsUrl( LWSCommonConfigLoader.loadLFSUrl( SQLAccessGetter.getInstance(),
				commonConfig.getLfsConfigName() ) );

		// Throws when no service URL can be resolved, which aborts initialization before any
		// cleanup thread starts.
		initLFCWebServicesFactory();

		// start the clean up processes
		startCleanupProcesses();

		// get the central config
		final IAccessor globalCentralConfigAccessor = LFCMasterDataAccessorFactory.getInstance()
				.createAccessor( SQLAccessGetter.getInstance() ).getGlobalCentralConfigAccessor();

		// Initialize the features
		LagoFeature.init( SQLAccessGetter.getInstance(), globalCentralConfigAccessor );

		// Time zone initialization:
		final String companyTimeZoneId = CentralConfigAggregator.getCompanyTimeZone( globalCentralConfigAccessor );
		// A missing or empty id keeps the JVM default; Java's TimeZone.getTimeZone returns GMT for
		// an id it does not recognize, and setDefault changes the zone for the whole JVM.
		if ( null != companyTimeZoneId && !companyTimeZoneId.isEmpty() )
		{
			final TimeZone companyTimeZone = TimeZone.getTimeZone( companyTimeZoneId );
			TimeZone.setDefault( companyTimeZone );
		}

		Debug.println( "" );
		Debug.println( "Initializing... finished." );
		Debug.println( STRIPES_E );

		/* Restore the previous log filters */
		Logger.APPLICATION.setFilter( appLevelFilterOld );
		Logger.DATABASE.setFilter( dbLevelFilterOld );
		Logger.FILE.setFilter( fileLevelFilterOld );
		Logger.HTTP.setFilter( httpLevelFilterOld );
	}

	/**
	 * Starts the processes registrations and clean up on start processes
	 * to control all running processes from Lago Web Services.
	 */
	private static void startProcessRegistrationProcesses()
	{
		// Start the daemon processes
		Logger.SERVER.log( "Start the daemon processes" );
		// update process registration status (set it to running)
		Thread thr = new RegistrationStatusUpdateProcess( SQLAccessGetter.getInstance() );

		// Each thread is started and then recorded, so closing can interrupt it.
		thr.start();
		processes.add( thr );

		// cleanup old process registrations from the registry
		thr = new RegisteredProcessesCleanupProcess( SQLAccessGetter.getInstance() );
		thr.start();
		processes.add( thr );
	}

	/** Starts the clean up processes. */
	private static void startCleanupProcesses()
	{
		Logger.SERVER.log( "Start the daemon processes (full)" );
		final LWSServletInstance app = LWSServletInstance.getInstance();

		// Five threads are attempted in order, and every one that starts is added to the list.
		Thread thr = new CleanupProcess( app );
		thr.start();
		processes.add( thr );

		// Only the web order cleanup thread needs a setup step that can fail; a decryption failure
		// is logged and the remaining two threads still start.
		try
		{
			final PwCrypt pwCrypt = app.getAppContext().getPwCrypt();
			final LFSClient lfsClient = new LFSClient();
			// The LFS client is pointed at the URL loaded in initApplicationSettings, using the
			// decrypted generic credentials.
			lfsClient.setServlet( app.getCommonConfig().getLfsUrl(),
					pwCrypt.decrypt( app.getCommonConfig().getLagoGenericUser() ),
					pwCrypt.decrypt( app.getCommonConfig().getLagoGenericPassword() ) );

			thr = new WebOrderCleanupProcess( SQLAccessGetter.getInstance(), lfsClient );
			thr.start();
			processes.add( thr );
		}
		catch ( final ComoException e )
		{
			Logger.APPLICATION.error( "Not able to start LFS cliean up process.", e );
		}

		thr = new StatelessConnectionsCleanupProcess();
		thr.start();
		processes.add( thr );

		thr = new AbsentUserLockProcess( SQLAccessGetter.getInstance() );
		thr.start();
		processes.add( thr );
	}

	/**
	 * Parses the central config value LAGO/Assets/OrderCachePolicies, written as
	 * "TYPE=count;TYPE=count", into a map from file type to count. If X and Y are FileTypes names,
	 * "X=5; Y = 7;bad;Y=z" gives {X=5, Y=7}: entries are trimmed, "bad" has no single "=" and is
	 * skipped, and "Y=z" logs a NumberFormatException while Y keeps 7. A later valid duplicate
	 * overwrites an earlier one.
	 */
	protected static Map<FileTypes, Integer> getCustomCachePolicies()
	{
		Map<FileTypes, Integer> cachePlocies = new HashMap<FileTypes, Integer>();
		String encodedCachePolicies = null;
		SQLAccess sqlAccess = null;
		try
		{
			sqlAccess = SQLAccessGetter.getInstance().getCursor();
			final CentralConfigLoader centralCfgLoader = new CentralConfigLoader( sqlAccess );
			// Any failure while reading is logged and leaves the value null, so the method returns
			// an empty map instead of throwing.
			encodedCachePolicies = centralCfgLoader.getValue( "LAGO", "Assets", "OrderCachePolicies" );
		}
		catch ( final Exception e )
		{
			Logger.APPLICATION.error( e );
		}
		finally
		{
			if ( sqlAccess != null )
			{
				sqlAccess.close();
			}
		}
		if ( encodedCachePolicies == null )
		{
			return cachePlocies;
		}

		cachePlocies = new HashMap<FileTypes, Integer>();
		final String[] policices = encodedCachePolicies.split( ";" );
		if ( policices != null )
		{
			for ( final String policy : policices )
			{
				final String[] fileTypeMaxEntries = policy.split( "=" );
				if ( fileTypeMaxEntries != null && fileTypeMaxEntries.length == 2 )
				{
					try
					{
						final FileTypes fileType = FileTypes.getEnum( fileTypeMaxEntries[0].trim() );
						final int maxEntries = Integer.parseInt( fileTypeMaxEntries[1].trim() );
						// A name for which FileTypes.getEnum returns null is skipped silently,
						// while a bad count is logged.
						if ( fileType != null )
						{
							cachePlocies.put( fileType, maxEntries );
						}
					}
					catch ( final NumberFormatException e )
					{
						Logger.APPLICATION.error( e );
					}
				}
			}
		}
		return cachePlocies;
	}

	/**
	 * Initializes the LFC Web Services Factory.
	 *
	 * @throws ComoException exception
	 */
	private static void initLFCWebServicesFactory() throws ComoException
	{
		Logger.SERVER.log( "Init LFC web services factory" );
		// Returns early when the default service URL is already set, so repeated startups do not
		// reinitialize the factory.
		if ( WebServiceClientFactory.isDefaultServiceUrlInitialized() )
		{
			Logger.SERVER.log( "LFC web services factory already initialized" );
			return;
		}

		final CMApplicationContextResolver resolver = new CMApplicationContextResolver(
				LWSServletInstance.getInstance().getAppContext() );

		// The URL is resolved from the application context; null or empty counts as not
		// configured.
		final String url = resolver.getServiceUrl();

		if ( url != null && !url.isEmpty() )
		{
			WebServiceClientFactory.init( url );
			return;
		}

		Logger.SERVER.error( "The services registry in the central config is empty" );
		throw new ComoException( "Not possible to initialize LFC WebServices factory",
				ErrorType.UNDEFINED );
	}

	/**
	 * Runs only when readBaseApplicationSettings initialized the SQL accessor, after the
	 * registration daemon threads have been started.
	 */
	private static void cleanProcessRegistry() throws ComoException
	{
		final LFCProcessRegistrationDataAccessor dataAccessor = new LFCProcessRegistrationDataAccessor(
				SQLAccessGetter.getInstance() );
		final ProcessRegistrationTools tools = new ProcessRegistrationTools( dataAccessor );
		tools.cleanProcessRegistry();
	}

	private static void registerWebServices( LWSCommonConfig config ) throws ComoException
	{
		// Stays 0 when registration throws; the finally block treats any id that is not positive
		// as a failure.
		int processId = 0;
		try
		{
			final LWSCommonConfig commonConfig = config;

			String serviceURL = commonConfig.getRegistrationServiceURL();
			// With no configured URL, a service URL is derived from the local host's address.
			if ( serviceURL == null || serviceURL.isEmpty() )
				serviceURL = ProcessRegistrationTools.getServiceURL( InetAddress.getLocalHost() );

			final LFCProcessRegistrationDataAccessor dataAccessor = new LFCProcessRegistrationDataAccessor(
					SQLAccessGetter.getInstance() );
			final ProcessRegistrationTools tools = new ProcessRegistrationTools( dataAccessor );

			processId = tools.registerProcess( ApplicationId.WEB_SERVICES, CMVersion.getAppVersion().toString(),
					commonConfig.getRegistrationInfo(), commonConfig.getRegistrationDisplayName(), "", serviceURL,
					new ProcessFieldsDescription() );
		}
		catch ( final Exception e )
		{
			// Every failure, including an UnknownHostException from the local host lookup, is
			// rethrown as a ComoException.
			throw new ComoException( ErrorType.UNDEFINED, e );
		}
		finally
		{
			// The finally block runs on both paths: after an exception it records a fatal error in
			// addition to the thrown one, and after a normal return without a positive id it
			// records a fatal error without any throw.
			if ( processId > 0 )
				LWSServletInstance.getInstance().setProcessRegistrationId( processId );
			else
			{
				final Exception error = new ComoException( "Not possible to register WebServices process",
						ErrorType.UNDEFINED );
				Logger.SERVER.error( error );
				LWSServletInstance.getInstance().setFatalError( error );
			}
		}
	}

	private static void unregisterWebServices( final CMCursorFactory commonSQLAccessGetter )
	{
		// Skipped when the process was never registered, because the id stays at its default of
		// zero.
		if ( LWSServletInstance.getInstance().getProcessRegistrationId() > 0 )
			try
			{
				final LFCProcessRegistrationDataAccessor dataAccessor = new LFCProcessRegistrationDataAccessor(
						commonSQLAccessGetter );
				final ProcessFieldsDescription desc = new ProcessFieldsDescription();
				desc.setMessageDescription( "WebServices shutting down..." );

				unregisterProcess( desc, dataAccessor );
			}
			catch ( final ComoException e )
			{
				// The exception's details are not logged, only this fixed message.
				Logger.SERVER.error( "Not possible to unregister WebServices process" );
			}
	}

	private static void unregisterProcess( final ProcessFieldsDescription desc,
			final LFCProcessRegistrationDataAccessor dataAccessor ) throws ComoException
	{
		// The id stored by registerWebServices is unregistered, and any failure is wrapped so the
		// caller only has to handle ComoException.
		try
		{
			final ProcessRegistrationTools tools = new ProcessRegistrationTools( dataAccessor );
			tools.unregisterProcess( LWSServletInstance.getInstance().getProcessRegistrationId(), desc );
		}
		catch ( final Exception e )
		{
			throw new ComoException( ErrorType.UNDEFINED, e );
		}
	}

	/** Shuts the application down. */
	public static void closing()
	{
		final LWSServletInstance app = LWSServletInstance.getInstance();
		Logger.SERVER.log( "### Shutting down LagoWebServices" );

		Logger.SERVER.log( "Stopping processes (started)" );
		// interrupt only asks each thread to stop; closing does not wait for any of them to end.
		for ( int i = 0; i < processes.size(); i++ )
		{
			processes.get( i ).interrupt();
		}
		Logger.SERVER.log( "Stopping processes (finished)" );

		// executed document variant manager release
		final IDocumentVariantFilter documentVariantFilter = app.getDocumentVariantFilter();
		if ( null != documentVariantFilter )
		{
			try
			{
				documentVariantFilter.dispose();
			}
			catch ( final ComoException e )
			{
				Logger.APPLICATION.error( e );
			}
		}

		// unregister this app instance from the process registry
		unregisterWebServices( SQLAccessGetter.getInstance() );

		SQLAccessGetter.getInstance().disconnect();

		// stop the timeout watcher and disconnect all sessions
		app.getMethodTimeoutWatcher().shutdownNow();
		app.getSessions().forceDisconnectAll();


		Logger.SERVER.log( "### LagoWebServices shut down" );
	}

}
