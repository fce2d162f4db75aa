/*
 * Runs manager operations for a separate host process and reports every outcome as a string array
 * of key and value pairs. start sets up Debug logging to a file, reads the client configuration
 * entry from the config server, authenticates the user and attaches a stateful web service client
 * factory to the application session; stop disconnects all sessions and turns Debug off. The
 * instance execute methods work through a MediaMgr and a FileMgr that are created on first use
 * from central config and cached in the managers table. They rely on start having set configEntry
 * and lagoUser. executeMergePdfFiles is static and needs none of this state.
 */
package com.drasalor.lago.managers.util;

import com.drasalor.common.CMVersion;
import com.drasalor.common.config.lago4.Lago4Config;
import com.drasalor.common.config.lago4.Lago4ConfigEntry;
import com.drasalor.common.config.lago4.schema.LfsAccess;
import com.drasalor.common.debug.Debug;
import com.drasalor.common.media.MemoryDataIO;
import com.drasalor.common.media.image.core.ImageWrapper;
import com.drasalor.common.media.image.core.ImageWrapperFactory;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.IAuthenticator;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.misc.SystemTools;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.handler.AuthenticationHandler;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.SessionHandler;
import com.drasalor.lago.managers.CentralConfigMgr;
import com.drasalor.lago.managers.MediaMgr;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.session.LagoUserSession;
import com.drasalor.lago.webservices.clients.StatefulWebServiceClientFactory;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.multipdf.PDFMergerUtility;

//---------------------------------------------------------------------------
/**
  * class MgrHost - allows access to various Managers.
  * 
  */
public class MgrHost {

	/**
	 * Prefix of the error text built from a stack trace; the text is closed by a trailing quote.
	 */
	private static final String EXCEPTION_OCCURRED = "exception occurred:'";

	/**
	 * Result arrays hold a key at even positions and its value after it; these are the two keys
	 * used.
	 */
	public static final String KEY_NEWBLDKEY = "newBldKey";
	public static final String KEY_ERRORTEXT = "errorText";

	// config
	private String	username;
	private String	password;
	private String	clientConfigName;
	private String	configServerUrl;
	private int		logLevelApp;
	private int		logLevelFile;
	private int		logLevelDb;
	private int		logLevelHttp;
	private File	logFile;

	private boolean isMac;

	private LagoUser				lagoUser;
	private Lago4ConfigEntry		configEntry;

	/**
	 * Supplies the application session id shared by the session set up in start and the managers
	 * built later, and disconnects everything in stop.
	 */
	private final SessionHandler servicesFactory = new SessionHandler();
	/**
	 * Cache of managers keyed by class name; holds at most one FileMgr and one MediaMgr.
	 */
	private Hashtable	managers;

	
	//-----------------------------------------------------------------------
	public MgrHost(
		String username,
		String password,
		String clientConfigName,
		String configServerUrl,
		int logLevelApp,
		int logLevelFile,
		int logLevelDb,
		int logLevelHttp,
		String logFile)
	{
		// The constructor only stores settings; no connection or log file is opened until start.
		this.username = username;
		this.password = password;
		this.clientConfigName = clientConfigName;
		this.configServerUrl = configServerUrl;
		this.logLevelApp = logLevelApp;
		this.logLevelFile = logLevelFile;
		this.logLevelDb = logLevelDb;
		this.logLevelHttp = logLevelHttp;
		this.logFile = new File(logFile);

		this.isMac = System.getProperty("os.name").startsWith("Mac");

		this.managers = new Hashtable<>();
	}

	
	/*===========================================================================
	 * public methods
	 =========================================================================*/

	//-----------------------------------------------------------------------
	public String[] start()
	{
		try {
			Debug.on();
			// FileOutputStream truncates an existing file, so each start begins a fresh log.
			FileOutputStream fos = new FileOutputStream(this.logFile);
			PrintStream ps = new PrintStream(fos);
			{
				Debug.setOutputStream(ps);
				Debug.setFilter("APPLICATION", logLevelApp);
				Debug.setFilter("FILE", logLevelFile);
				Debug.setFilter("DATABASE", logLevelDb);
				Debug.setFilter("HTTP", logLevelHttp);

				Debug.println("-> MgrHost.start()", "APPLICATION", 3);
				Debug.println("version "
						+ CMVersion.getAppVersion().major
						+ "." + CMVersion.getAppVersion().minor
						+ "." + CMVersion.getAppVersion().build
						+ "." + CMVersion.getAppVersion().release
						+ " " + CMVersion.getBuildId(), "APPLICATION", 3);
				Debug.println("Config server URL:  " + this.configServerUrl);
				Debug.println("Client config name: " + this.clientConfigName);
				// Set before the AuthenticationHandler is created, because the version object
				// passed to it carries this application id.
				CMVersion.getAppVersion().application = ApplicationId.MANAGER_HOST;

				Lago4Config lago4Config = Lago4Config.get(this.configServerUrl, "", "");
				this.configEntry = lago4Config.getEntry(this.clientConfigName);

				// init client configuration: the login asks the web services for the Link
				if (this.configEntry != null) {
					Debug.println(this.configEntry.toString(), "APPLICATION", 3);
					// Initialised before authentication below so that the login can reach the
					// service URL.
					WebServiceClientFactory.init(this.configEntry.getServiceUrl());
				}
				else {
					Debug.println("client configuration not found", "APPLICATION", 1);
				}

				// authentication
				PwCrypt pwCrypt = new PwCrypt();
				IAuthenticator authenticator = new AuthenticationHandler(this.configEntry, CMVersion.getAppVersion(),pwCrypt);
				CMLoginToken credentials = new CMLoginToken(this.username, this.password);
				this.lagoUser = authenticator.authenticate(credentials);
				// A failed authentication is only logged: lagoUser stays null and start still
				// returns an empty array.
				if (this.lagoUser != null) {
					Debug.println(
						this.lagoUser.getName() +", <password>, "
						+ this.lagoUser.getEmailAddress()
						+ "", "APPLICATION", 3);
				}
				else {
					Debug.println("authentication failed", "APPLICATION", 1);
				}

				// add stateful client factory to the application session
				if (this.lagoUser != null) {
					// Uses the same application session id that getApplicationSessionId later
					// hands to CentralConfigMgr and MediaMgr.
					LagoUserSession session = DataSourceAccessHandler.getSession(servicesFactory.getApplicationSessionId());
					session.setWebServiceClientFactory(new StatefulWebServiceClientFactory(this.configEntry.getServiceUrl(),
						new CMLoginToken(this.lagoUser.getName(), this.lagoUser.getPassword()),
						Locale.getDefault(), SystemTools.getOperatingSystem(), ApplicationId.MANAGER_HOST));
				}

				Debug.println("<- MgrHost.start()", "APPLICATION", 3);
			}
			// An empty array means success; any Throwable instead yields the pair KEY_ERRORTEXT
			// and the stack trace.
			return new String[0];
		} catch (Throwable t) {
			String message = ExceptionUtils.getStackTrace(t);
			return new String[] { KEY_ERRORTEXT, EXCEPTION_OCCURRED + message + "'"};
		}
	}

	
	//-----------------------------------------------------------------------
	public String[] stop()
	{
		Debug.println("-> MgrHost.stop()", "APPLICATION", 1);

		// Ends the sessions opened through the SessionHandler before Debug output is switched off.
		this.servicesFactory.disconnectAll();
		
		Debug.println("<- MgrHost.stop()", "APPLICATION", 1);
		Debug.off();
		return new String[0];
	}

	
	/*===========================================================================
	 * private methods
	 =========================================================================*/

	//-----------------------------------------------------------------------
	private String getApplicationSessionId()
	{
		return this.servicesFactory.getApplicationSessionId();
	}

	
	//-----------------------------------------------------------------------
	private LagoUser getLagoUser()
	{
		return this.lagoUser;
	}

	
	//---------------------------------------------------------------------------
	private FileMgr getFileMgr()
		throws ComoException
	{
		// Returns the cached instance if present; otherwise builds one from the central config
		// section named after the data source's LFS access.
		FileMgr fileMgr = (FileMgr)this.managers.get(FileMgr.class.getName());

		if (fileMgr == null)
		{
			String lfsUrl				= null;
			String formatsWithResource	= null;
			String tryLaterStr			= null;

			// central config
			LfsAccess lfsAccess = this.configEntry.getDataSource().getLfsAccess();
			CentralConfigMgr configMgr = new CentralConfigMgr(getApplicationSessionId());
			IConfigSection section = configMgr.createRootConfig();
			// Walks LAGO, then the LFS access name; each step checks for null, so a missing
			// section leaves all three values null.
			if (section != null) section = section.getSection("LAGO");
			if (section != null) section = section.getSection(lfsAccess.getName());
			if (section != null) lfsUrl = section.getValue("HostURL");
			if (section != null) formatsWithResource = section.getValue("FormatsWithResource");
			if (section != null) tryLaterStr = section.getValue("TryLater");

			// no usable configuration?
			if (lfsUrl == null)
				throw new ComoException("couldn't read LFS URL from central config", ErrorType.CONFIGURATION_ERROR);
			if (!lfsUrl.startsWith("http"))
				lfsUrl = "http://" + lfsUrl;

			try {
				// formats with resource
				String[] formats = null;
				// The setting is split at commas and each piece trimmed; a missing or empty
				// setting leaves formats null.
				if (formatsWithResource != null  &&  formatsWithResource.length() > 0) {
					formats = StringTools.stringToArray(formatsWithResource, ",");
					for (int i = 0;  i < formats.length;  ++i)
						formats[i] = formats[i].trim();
				}

				// create FileMgr object
				fileMgr = new FileMgr(
					new File(lfsAccess.getCachePath()),
					new URL(lfsUrl),
					this.lagoUser.getName(),
					this.lagoUser.getPassword(),
					null,
					null,
					formats);

				// try later
				if (tryLaterStr != null) {
					try {
						// TryLater is a number of seconds, and only positive values are applied:
						// 30 sets 30 seconds, while 0, -5 or abc leave the FileMgr default.
						int seconds = Integer.parseInt(tryLaterStr);
						if (seconds > 0) {
							fileMgr.setTryLaterInterval(seconds);
						}
					}
					catch (NumberFormatException nfe) {
						// invalid value: keep the default interval
					}
				}
			}
			catch (MalformedURLException mue) {
				// A bad host URL is reported as a configuration error, keeping the cause.
				throw new ComoException(
					"malformed LFS URL: " + lfsUrl,
					ErrorType.CONFIGURATION_ERROR,
					mue);
			}
		}

		// Caches the new manager, so the central config is read only on the first successful call.
		if (fileMgr != null)
			this.managers.put(FileMgr.class.getName(), fileMgr);
		return fileMgr;
	}
	
	
	//-----------------------------------------------------------------------
	private MediaMgr getMediaMgr()
		throws ComoException
	{
		// The first call also builds the FileMgr, so configuration errors from getFileMgr surface
		// here as ComoException.
		MediaMgr mediaMgr = (MediaMgr)this.managers.get(MediaMgr.class.getName());
		if (mediaMgr == null) {
			mediaMgr = new MediaMgr(this.getApplicationSessionId(), this.getFileMgr());
		}
		this.managers.put(MediaMgr.class.getName(), mediaMgr);
		return mediaMgr;
	}
	
	
	//-----------------------------------------------------------------------
	private static void logStringArray(String[] arr)
	{
		if (arr != null) {
			// Prints key and value pairs; with an odd length the last element is skipped, e.g. a
			// length of 3 prints one pair.
			for (int i = 0;  i < arr.length / 2;  ++i) {
				Debug.println("   " + arr[2*i] + ": " + arr[2*i+1], "APPLICATION", 3);
			}
		}
	}

	/*===========================================================================
	 * remote methods
	 =========================================================================*/

	//-----------------------------------------------------------------------
	public String[] executeMediaImport(String file, String enforcedFilename, int typeKey, int statusKey)
	{
		Debug.println("-> executeMediaImport()", "APPLICATION", 3);
		Debug.println("   file: " + file, "APPLICATION", 3);
		Debug.println("   enforced file name: " + enforcedFilename, "APPLICATION", 3);
		Debug.println("   typeKey: " + typeKey, "APPLICATION", 3);
		Debug.println("   statusKey: " + statusKey, "APPLICATION", 3);

		// Declared outside the try so that finally logs whichever result was set, including the
		// error pair from the catch.
		String[] result = null;
		try {

			// Checks run in this order and the first failure wins; a key of 0 counts as not given.
			if (file == null) {
				result = new String[] { KEY_ERRORTEXT, "no file specified" };
			}
			else if (typeKey == 0) {
				result = new String[] { KEY_ERRORTEXT, "no type key specified" };
			}
			else if (statusKey == 0) {
				result = new String[] { KEY_ERRORTEXT, "no status key specified" };
			}
			else {
				// Both getMediaMgr calls return the same cached manager.
				MediaMgr.ImportData iData = getMediaMgr().createImportData();
				iData.file = new File(file);
				iData.typeKey = new BtyKeyObj(typeKey);
				iData.user = this.username;
				if (enforcedFilename != null  &&  enforcedFilename.length() > 0) {
					iData.enforcedFilename = enforcedFilename;
				}

				BldKeyObj newKey = getMediaMgr().importMedium(iData);
				// The new media key is returned as a decimal string under KEY_NEWBLDKEY.
				result = new String[] { KEY_NEWBLDKEY, "" + newKey.getBldkeyi() };
			}
			return result;
		}
		catch (Exception t) {
			String message = ExceptionUtils.getStackTrace(t);
			result = new String[] { KEY_ERRORTEXT, EXCEPTION_OCCURRED + message + "'"};
			return result;
		}
		finally {
			logStringArray(result);
			Debug.println("<- executeMediaImport()", "APPLICATION", 3);
		}
	}

	
	//-----------------------------------------------------------------------
	public String[] executeMediaUpdate(String file, int mediaKey)
	{
		Debug.println("-> executeMediaUpdate()", "APPLICATION", 3);
		Debug.println("   file: " + file, "APPLICATION", 3);
		Debug.println("   mediaKey: " + mediaKey, "APPLICATION", 3);

		String[] result = null;
		try {

			if (file == null) {
				result = new String[] { KEY_ERRORTEXT, "no file specified" };
			}
			else if (mediaKey == 0) {
				result = new String[] { KEY_ERRORTEXT, "no asset key specified" };
			}
			else {
				// The file replaces the content of the existing medium identified by mediaKey,
				// recorded under the host's user name.
				MediaMgr.UpdateData uData = getMediaMgr().createUpdateData();
				uData.file = new File(file);
				uData.mediaKey = new BldKeyObj(mediaKey);
				uData.user = this.username;

				getMediaMgr().updateMedium(uData);
				result = new String[0];
			}
			return result;
		}
		catch (Exception t) {
			String message = ExceptionUtils.getStackTrace(t);
			result = new String[] { KEY_ERRORTEXT, EXCEPTION_OCCURRED + message + "'"};
			return result;
		}
		finally {
			logStringArray(result);
			Debug.println("<- executeMediaUpdate()", "APPLICATION", 3);
		}
	}

	
	//-----------------------------------------------------------------------
	public String[] executeApplyClipping(byte[] inBytes, int red, int green, int blue, Object[] outBytes)
	{
		Debug.println("-> executeApplyClipping()", "APPLICATION", 3);
		Debug.println("   inBytes: " + inBytes.length, "APPLICATION", 3);
		Debug.println("   red: " + red, "APPLICATION", 3);
		Debug.println("   green: " + green, "APPLICATION", 3);
		Debug.println("   blue: " + blue, "APPLICATION", 3);

		String[] result = null;
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()){

			// outBytes is an out-parameter: the caller passes an array and element 0 receives the
			// encoded image bytes.
			if (outBytes.length < 1) {
				result = new String[] { KEY_ERRORTEXT, "output array must have at least 1 element" };
			}
			else {
				ImageWrapper iw = ImageWrapperFactory.create(getMediaMgr().newMediaAnalyzer());
				// The image is loaded from the bytes, then a separate in-memory reader over the
				// same bytes supplies the IRBs.
				iw.load(inBytes);

				MemoryDataIO memIO = new MemoryDataIO(inBytes);
				iw.loadIRBs(memIO);

				iw.applyClipping(red, green, blue);

				iw.save(baos, 6);
				byte[] ba = baos.toByteArray();

				// Written only on success, so on error element 0 keeps whatever the caller put
				// there.
				outBytes[0] = ba;

				Debug.println("   outBytes: " + ba.length, "APPLICATION", 3);
				result = new String[0];
			}
			return result;
		}
		catch (Exception t) {
			String message = ExceptionUtils.getStackTrace(t);
			result = new String[] { KEY_ERRORTEXT, EXCEPTION_OCCURRED + message + "'"};
			return result;
		}
		finally {
			logStringArray(result);
			Debug.println("<- executeApplyClipping()", "APPLICATION", 3);
		}
	}

	
	//-----------------------------------------------------------------------
	public String[] executeCreatePngPreview(String file, int red, int green, int blue, Object[] outBytes)
	{

		Debug.println("-> executeCreatePngPreview()", "APPLICATION", 3);
		Debug.println("   file: " + file, "APPLICATION", 3);
		Debug.println("   red: " + red, "APPLICATION", 3);
		Debug.println("   green: " + green, "APPLICATION", 3);
		Debug.println("   blue: " + blue, "APPLICATION", 3);

		String[] result = null;
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream() ){

			if (file == null) {
				result = new String[] { KEY_ERRORTEXT, "no file specified" };
			}
			else if (red < 0  ||  red > 255) {
				result = new String[] { KEY_ERRORTEXT, "red channel of fill color out of range 0...255" };
			}
			else if (green < 0  ||  green > 255) {
				result = new String[] { KEY_ERRORTEXT, "green channel of fill color out of range 0...255" };
			}
			else if (blue < 0  ||  blue > 255) {
				result = new String[] { KEY_ERRORTEXT, "blue channel of fill color out of range 0...255" };
			}
			else if (outBytes.length < 1) {
				result = new String[] { KEY_ERRORTEXT, "output array must have at least 1 element" };
			}
			else {
				File f = new File(file);
				// The preview is built by the MediaMgr from the file and fill colour, then saved
				// into the in-memory stream.
				ImageWrapper iw = getMediaMgr().createPreviewWrapper(f, red, green, blue);
				iw.save(baos, 6);

				byte[] ba = baos.toByteArray();
				outBytes[0] = ba;

				Debug.println("   outBytes: " + ba.length, "APPLICATION", 3);
				result = new String[0];
			}
			return result;
		}
		catch (Exception t) {
			String message = ExceptionUtils.getStackTrace(t);
			result = new String[] { KEY_ERRORTEXT, EXCEPTION_OCCURRED + message + "'"};
			return result;
		}
		finally {
			logStringArray(result);
			Debug.println("<- executeCreatePngPreview()", "APPLICATION", 3);
		}
	}

	
	//-----------------------------------------------------------------------
	public static String[] executeMergePdfFiles(String[] sourceFiles, String targetFile)
	{

		Debug.println("-> executeMergePdfFiles()", "APPLICATION", 3);
		Debug.println("   sourceFiles: " + sourceFiles, "APPLICATION", 3);
		Debug.println("   targetFile: " + targetFile, "APPLICATION", 3);

		String[] result = null;
		try {

			if (sourceFiles == null) {
				result = new String[] { KEY_ERRORTEXT, "no source files specified" };
			}
			else if (targetFile == null) {
				result = new String[] { KEY_ERRORTEXT, "no target file specified" };
			}
			else {
				PDFMergerUtility merger = new PDFMergerUtility();
				// Sources are added in array order, so the target contains their pages in that
				// order.
				for (String sourceFile : sourceFiles) {
					merger.addSource(sourceFile);
				}
				merger.setDestinationFileName(targetFile);
				// The merge buffers its data in temporary files rather than in main memory.
				merger.mergeDocuments(IOUtils.createTempFileOnlyStreamCache());

				result = new String[0];
			}
			return result;
		}
		catch (Exception t) {
			String message = ExceptionUtils.getStackTrace(t);
			result = new String[] { KEY_ERRORTEXT, EXCEPTION_OCCURRED + message + "'"};
			return result;
		}
		finally {
			logStringArray(result);
			Debug.println("<- executeMergePdfFiles()", "APPLICATION", 3);
		}
	}

	
	//---------------------------------------------------------------------------
	public static void main(String[] args) {
		// Prints only the application version and build id; it does not start the host.
		System.out.println("MgrHost "
			+ CMVersion.getAppVersion().major
			+ "." + CMVersion.getAppVersion().minor
			+ "." + CMVersion.getAppVersion().build
			+ "." + CMVersion.getAppVersion().release
			+ " " + CMVersion.getBuildId());
	}
}
