/*
 * Servlet that serves and stores configuration files held by the ConfigProvider singleton and
 * answers small lookup commands chosen by the "cmd" request parameter. initApplication must run
 * first: it checks the datasource, link URL and database password policy, then initializes the
 * provider that every command handler reads through ConfigProvider.getInstance(). A GET without a
 * recognized command renders a status page behind basic authentication checked against the link
 * service, and any recognized command on GET takes the same path as POST. File reads and uploads
 * are authorized by an admin authorization token or by request credentials, verified unless the
 * MandatoryPassword parameter is "false".
 */
package com.drasalor.common.config;

import com.drasalor.common.config.provider.ConfigProvider;
import com.drasalor.common.config.provider.FileInfo;
import com.drasalor.common.config.provider.Repository;
import com.drasalor.common.config.ui.AdminController;
import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.datasource.CMDataSourceConfiguration;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.http.HttpBasicAuthentication;
import com.drasalor.common.tools.io.StreamTools;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.common.tools.servlet.CMConfigurationType;
import com.drasalor.common.tools.servlet.CMHttpServlet;
import com.drasalor.common.tools.servlet.security.CMHttpSecurityHelper;
import com.drasalor.common.tools.types.CMLoginToken;

import jakarta.servlet.ServletException;
import jakarta.servlet.annotation.MultipartConfig;
import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.Part;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Manifest;

/**
 * loadOnStartup makes the container initialize the servlet at deployment, and MultipartConfig is
 * what lets doCmdUpload call request.getPart.
 */
@WebServlet(name = "LagoConfigServer", urlPatterns = { "/LagoConfigServer/*" }, loadOnStartup = 1)
@MultipartConfig
public class ConfigServer extends CMHttpServlet {
	private static final long serialVersionUID = -2128122392549705856L;

	private static final String INIT_PARAM_MAINTENANCE_USERNAME = "MaintenanceUsername";
	private static final String INIT_PARAM_MAINTENANCE_PASSWORD = "MaintenancePassword";
	// Only the exact value "false" turns credential checks off in doCmdGet and doCmdUpload; any
	// other value keeps them on.
	private static final String INIT_PARAM_MANDATORY_PASSWORD = "MandatoryPassword";
	private static final String INIT_PARAM_CACHING = "Caching";
	// Set in initApplication and used as the base for checkCredentials, checkLoginToken and the
	// status page login.
	private String linkUrl;

	// Relative paths resolved with new URL(base, path), so whether the base ends in a slash
	// decides if they are appended or replace its last segment.
	private static String PATH_VALIDATE = "link/v1/access/validate";
	private static String PATH_VERIFY = "link/v3/authtoken/verify";

	private static final String PARAM_CMD = "cmd";
	private static final String PARAM_FILE = "file";
	private static final String PARAM_DESC = "desc";

	public void initApplication() throws IOException, ServletException {
		CMApplicationContext ctx = getApplicationContext();

		CMDataSourceConfiguration dbConfig = ctx.getDefaultDataSourceConfiguration();
		if ( dbConfig == null ) {
			throw new ServletException("No datasource configured.");
		}

		if ( ctx.getLinkURL()==null || ctx.getLinkURL().isEmpty() ) {
			throw new ServletException("No LagoLink configured.");
		}

		// Prevent the Config Server from booting with insecure passwords.
		try {
			// checkDatabasePasswordPolicy is inherited; a ComoException is logged, printed to
			// stderr and turned into a ServletException so the servlet fails to start.
			checkDatabasePasswordPolicy( dbConfig.getLoginToken().getPlainUsername(), dbConfig.getLoginToken().getPlainPassword() );
		} catch (ComoException e) {
			Logger.SERVER.error(e);
			System.err.println(e.getMessage());
			throw new ServletException("LagoConfigServer was not properly initialized.");
		}

		linkUrl = ctx.getLinkURL();
		
		// Caching stays on when the parameter is absent, because true is the fallback passed to
		// readBool.
		boolean cachingEnabled = ConfigTool.readBool( ctx.getParam( INIT_PARAM_CACHING ), true );
		
		File webInf = new File(ctx.getServletHome(), "WEB-INF");
		// The file repository handed to the provider lives in WEB-INF/repository under the servlet
		// home.
		File fsLocation = new File(webInf, "repository");
		
		Package pkg = getClass().getPackage();
		
		Manifest mf = new Manifest();
		try (InputStream is = getClass().getResourceAsStream("/META-INF/MANIFEST.MF")) {
			mf.read(is);
		}
		
		// Title and version come from the package's implementation attributes, so AppInfo
		// substitutes its defaults when the manifest does not set them.
		AppInfo appInfo = new AppInfo( pkg.getImplementationTitle(), pkg.getImplementationVersion(), getApplicationContext().getSSOURL() );
		CMLoginToken maintenanceUser = null;
		String password = ctx.getParam( INIT_PARAM_MAINTENANCE_PASSWORD, true );
		// A maintenance user is built only when a maintenance password is configured; its name
		// goes through makeUsername, the same normalization applied to request credentials.
		if ( !password.isEmpty() ) {
			String username = ctx.getParam( INIT_PARAM_MAINTENANCE_USERNAME, true );
			username = ConfigProvider.getInstance().makeUsername( username );
			maintenanceUser = new CMLoginToken( username, password );
		}
		// Must be the last step: every command handler reads the provider initialized here.
		ConfigProvider.getInstance().init( dbConfig, fsLocation, cachingEnabled, maintenanceUser, appInfo );
		
	}
	
	@Override
	public void destroy() {
		Logger.SERVER.log("### Shutting down LagoConfigServer");
		super.destroy();
		// The provider is disposed after super.destroy(), so its resources are released only once
		// the base servlet has shut down.
		ConfigProvider.getInstance().dispose();
		Logger.SERVER.log("### LagoConfigServer shut down");
	}

	@Override
	public List<String> getServletPrefix() {
		return Arrays.asList( "LagoConfigServer", "LCS" );
	}

	@Override
	public CMConfigurationType getConfigurationType() {
		return CMConfigurationType.LOCAL;
	}

	// _NONE_ stands for a missing or unrecognized cmd value.
	private enum Command {
		_NONE_,
		GET,
		RELOAD,
		PING,
		SSOURL,
		UPLOAD,
		LAGOURL,
		LAGOMESSAGEBUSURL;

		public static Command getEnum(String cmd) {
			Command command = _NONE_;
			if (cmd != null) {
				try {
					// Upper-casing makes the lookup case-insensitive: "ping" and "Ping" give PING,
					// while "foo" throws IllegalArgumentException and leaves _NONE_.
					command = valueOf(cmd.toUpperCase());
				}
				catch (IllegalArgumentException e) {
				}
			}
			return command;
		}
	}


	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		String pCmd = request.getParameter(PARAM_CMD);
		Command cmd = Command.getEnum(pCmd);

		// Because unknown names also map to _NONE_, a GET with cmd=foo shows the status page
		// rather than a 400 error.
		if ( cmd == Command._NONE_ ) {

			if (getApplicationContext().hasStatusPage()) {
				// When checkAuthorization returns false the method returns at once without
				// forwarding.
				if ( !CMHttpSecurityHelper.checkAuthorization(request, response, (user, pass) -> CMHttpSecurityHelper.checkUserWithLink( linkUrl, user, pass))) {
					return;
				}
				
				AppInfo appInfo = ConfigProvider.getInstance().getAppInfo();
				
				Map<String, String> versionEntries = new HashMap<>();
				versionEntries.put("Version", appInfo.getVersion());
				
				request.setAttribute("applicationName", "Config Server");
				request.setAttribute("copyrightYearStart", appInfo.getStartYear());
				request.setAttribute("copyrightYearEnd", appInfo.getEndYear());
				request.setAttribute("versionEntries", versionEntries);

				// The request attributes set above are what /info.jsp renders.
				request.getRequestDispatcher("/info.jsp").forward(request, response);
			}
			else {
				// Without a configured status page a GET without a command gets 403.
				response.sendError( HttpServletResponse.SC_FORBIDDEN );
			}
		}

		else {
			// Recognized commands on GET go through doPost, so both methods run the same command
			// handlers.
			doPost(request, response);
		}
	}

	@Override
	protected void doPost(HttpServletRequest httpRequest, HttpServletResponse response) throws ServletException, IOException {
		// doCMPost parses the cmd parameter again rather than reusing the one from doGet.
		doCMPost(httpRequest, response);
	}
	
	protected void doCMPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String pCmd = request.getParameter(PARAM_CMD);
		Command cmd = Command.getEnum(pCmd);

		switch (cmd) {
			case GET:
				doCmdGet(request, response);
				break;
			case RELOAD:
				doReload(response);
				break;
			case PING:
				doCmdPing(request, response);
				break;
			case SSOURL:
				doCmdSsoUrl(request, response);
				break;
			case UPLOAD:
				doCmdUpload(request, response);
				break;
			case LAGOURL:
				doCmdLagoUrl(request, response);
				break;
			case LAGOMESSAGEBUSURL:
				doCmdLagoMessageBusUrl(request, response);
				break;
			default:
				// Reached on POST when cmd is missing or unknown, for example "Unknown command:
				// foo", or "Unknown command: null" when the parameter is absent.
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown command: " + pCmd);
		}
	}


	private void doCmdGet(HttpServletRequest request, HttpServletResponse response)	throws ServletException, IOException {
		boolean mayProceed = false;
		boolean removePasswords = false;
		// The requested file name; null or empty leaves the content null, so the reply becomes
		// 404.
		String file = request.getParameter(PARAM_FILE);

		// The Database Config XML is served without authorization, but with its passwords removed
		if ( "lago-db-config.xml".equals( file ) ) {
			mayProceed = true;
			removePasswords = true;
		}

		// Requests with a valid authorization token may proceed without credentials
		else if ( !AdminController.isAuthorizationTokenOk( request )  ) {
			// A result of length 2 means the header carried both a user and a secret; any other
			// length counts as absent.
			String[] userPassword = CMHttpSecurityHelper.extractCredentials( request.getHeader("Authorization") );
			String[] userToken = CMHttpSecurityHelper.extractLoginToken( request.getHeader("Authorization-Token") );
			// Reject requests that contain neither username/password nor token
			if ( userPassword.length != 2 && userToken.length != 2 ) {
				response.sendError( HttpServletResponse.SC_UNAUTHORIZED, "Unauthorized!" );
				// Send HTTP 401
				return;
			}

			boolean mandatoryPassword = !"false".equals( getApplicationContext().getParam( INIT_PARAM_MANDATORY_PASSWORD, false ) );

			// When a password is mandatory, the credentials or the login token are verified
			if (mandatoryPassword) {
				// Use a Link to authorize users
				if ( userPassword.length == 2 ) {
					String user = userPassword[0];
					String pwd = userPassword[1];
					CMLoginToken credentials = new CMLoginToken( ConfigProvider.getInstance().makeUsername(user), pwd );
					mayProceed = checkCredentials( credentials );
				}
				else {
					String user = userToken[0];
					String token = userToken[1];
					mayProceed = checkLoginToken( ConfigProvider.getInstance().makeUsername(user), token );
				}
			}
			else {
				// Without a mandatory password the provided credentials are not checked.
				mayProceed = true;
			}
		}
		else {
			mayProceed = true;
		}
		
		if (mayProceed) {
			byte[] content = null;
			if ( file != null && file.length() > 0 ) {
				FileInfo info = ConfigProvider.getInstance().getRepository().get(file);
				// A name the repository does not know gives null here and ends in a 404 from
				// sendFileData.
				if ( info != null ) {
					content = info.content;
					// Passwords are stripped only on the unauthenticated database config path.
					if ( content != null && removePasswords ) {
						content = removePasswords( content );
					}
				}
			}
			sendFileData( response, file, content );
		}
		else {
			response.sendError( HttpServletResponse.SC_UNAUTHORIZED, "Unauthorized!" );
		}
	}
	
	/**
	 * Removes all password="XXX" entries in user elements from LagoDB Config XML.
	 */
	public static byte[] removePasswords(byte[] xmlBytes) {
	    // Bytes in Text umwandeln
	    String xmlContent = new String(xmlBytes, StandardCharsets.UTF_8);

	    // RegEx: Findet password in <user ...>, ersetzt mit password=""
	    // Wir matchen password="..."
	    // Wir arbeiten mit einem Gruppierungs- und Ersatztoken.
	    String cleanedXml = xmlContent.replaceAll(
	        // find: password="...."
	        "(<user\\b[^>]*password\\s*=\\s*\")[^\"]*(\")",
	        // replace: Rest + ""
	        "$1$2"
	    );

	    // The user tag up to the opening quote and the closing quote are kept, and the value
	    // between them is dropped, so <user name="a" password="x1"> becomes <user name="a"
	    // password="">; only double-quoted values inside a user start tag match, because [^>]*
	    // cannot cross the tag's end.
	    return cleanedXml.getBytes(StandardCharsets.UTF_8);
	}
	
	private void doCmdSsoUrl( HttpServletRequest request, HttpServletResponse response)	throws ServletException, IOException {
		// The SSO, base and message bus URLs are returned as text/plain, encoded with the platform
		// default charset.
		sendTextPlain( response, getApplicationContext().getSSOURL().getBytes() );
	}

	private void doCmdLagoUrl( HttpServletRequest request, HttpServletResponse response)	throws ServletException, IOException {
		sendTextPlain( response, getApplicationContext().getLagoUrl().getBytes() );
	}

	private void doCmdLagoMessageBusUrl( HttpServletRequest request, HttpServletResponse response)	throws ServletException, IOException {
		sendTextPlain( response, getApplicationContext().getMessageBusUrl().getBytes() );
	}

	private void doCmdUpload( HttpServletRequest request, HttpServletResponse response)	throws ServletException, IOException {
		boolean mayProceed = false;

		// Requests with a valid authorization token may proceed without credentials
		if ( !AdminController.isAuthorizationTokenOk( request )  ) {
			String[] userPassword = CMHttpSecurityHelper.extractCredentials( request.getHeader("Authorization") );
			if ( userPassword.length != 2 ) {
				response.sendError( HttpServletResponse.SC_UNAUTHORIZED, "Unauthorized!" );
				// Send HTTP 401
				return;
			}

			String user = userPassword[0];
			String pwd  = userPassword[1];

			boolean mandatoryPassword = !"false".equals( getApplicationContext().getParam( INIT_PARAM_MANDATORY_PASSWORD, false ) );

			// When a password is mandatory, the credentials are verified
			if (mandatoryPassword) {
				CMLoginToken credentials = new CMLoginToken( ConfigProvider.getInstance().makeUsername(user), pwd );
				mayProceed = ConfigProvider.getInstance().isAuthorized( credentials );
			}
			else {
				// Without a mandatory password the provided credentials are not checked.
				mayProceed = true;
			}
		}
		else {
			mayProceed = true;
		}

		if (mayProceed) {
			String contentType = request.getContentType();
			// Only multipart/form-data bodies are stored; other content types end without a body
			// or an error status, and a successful upload writes no body either.
			if ((contentType != null) && (contentType.contains("multipart/form-data"))) {

				Part filePart = request.getPart(PARAM_FILE);
				String fileName = filePart.getSubmittedFileName();

				String fileDescription = null;
				// The description part is optional, so the file may be stored with a null
				// description.
				Part fileDescriptionPart = request.getPart(PARAM_DESC);
				if (fileDescriptionPart != null) {
					fileDescription = StreamTools.toString( fileDescriptionPart.getInputStream(), StandardCharsets.UTF_8.name() );
				}

				byte[] content = filePart.getInputStream().readAllBytes();

				Repository r = ConfigProvider.getInstance().getRepository();
				// The file is stored under the client's submitted file name.
				r.put( fileName, content, fileDescription );
			}
		}
		else {
			response.sendError( HttpServletResponse.SC_UNAUTHORIZED, "Unauthorized!" );
		}
	}


	private void doCmdPing(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		sendTextPlain( response, "OK".getBytes() );
	}

	private void doReload(HttpServletResponse response) throws IOException {
		// No credentials are checked before the repository is cleared.
		ConfigProvider.getInstance().getRepository().clear();
		
		sendUTF8( response, "Repository cache has been cleared." );
	}

	// Encodes the text as UTF-8 and passes it through sendTextPlain to the three-argument
	// overload.
	private void sendUTF8(HttpServletResponse response, String content) throws IOException {
		sendTextPlain( response, content.getBytes( "UTF-8" ) );
	}

	protected void sendTextPlain(HttpServletResponse response, byte[] content) throws IOException {
		sendUTF8(response, "text/plain", content);
	}

	private void sendUTF8(HttpServletResponse response, String contentType, byte[] content) throws IOException {
		response.setCharacterEncoding("UTF-8");
		response.setContentType(contentType);
		// The length is the byte count, so it must be set from the encoded array, not from the
		// string.
		response.setContentLength(content.length);
		OutputStream bOut = response.getOutputStream();
		bOut.write(content);
		// Closing the stream commits the response, so nothing can be written after this call.
		bOut.close();
	}

	private void sendFileData(HttpServletResponse response, String file, byte[] fileData) throws IOException {
		if (fileData != null) {
			// The inline disposition carries the requested name; null data gives 404, for example
			// "File not found: null" when no file parameter was sent.
			response.setHeader("Content-Disposition", "inline; filename=\"" + file + "\"");
			sendTextPlain(response, fileData);
		} else {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found: "	+ file);
		}
	}

	public boolean checkCredentials(CMLoginToken credentials) throws ServletException {
		HttpURLConnection con = null;
		try {
			StringBuilder sb = new StringBuilder(linkUrl);
			// The trailing slash makes the path append: a base path /base would otherwise resolve
			// to /link/v1/access/validate instead of /base/link/v1/access/validate.
			if (!linkUrl.endsWith("/")) {
				sb.append("/");
			}

			URL url = new URL(sb.toString());
			url = new URL(url, PATH_VALIDATE);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.setRequestProperty("Accept", "text/plain");

			//create HTTP basic authentication and set it in header
			String basicAuth = HttpBasicAuthentication.getHeader( credentials.getPlainUsername(), credentials.getPlainPassword() );
			con.setRequestProperty("Authorization", basicAuth);

			// A 200 reply returns true; any other status, and any exception, is wrapped in a
			// ServletException, so callers get either true or an exception.
			if (con.getResponseCode() != 200) {
				throw new RuntimeException("Failed : HTTP error code : " + con.getResponseCode());
			}

			return true;
		}
		catch (Throwable e) {
			throw new ServletException( e );
		}
		finally {
			if ( con != null ) {
				con.disconnect();
			}
		}
	}
	
	public boolean checkLoginToken(String userName, String token) throws ServletException {
		boolean result = false;
		HttpURLConnection httpCon = null;
		try {
			URL url = new URL( linkUrl );
			// PATH_VERIFY is resolved against linkUrl exactly as configured, without the trailing
			// slash that checkCredentials adds.
			url = new URL( url, PATH_VERIFY );
			httpCon = (HttpURLConnection) url.openConnection();
				httpCon.addRequestProperty("token", token);
				// The body is read and discarded, and an IOException is ignored here, so an error
				// status surfaces through getResponseCode below.
				try (InputStream is = httpCon.getInputStream() ) {
					@SuppressWarnings("unused")
					byte[] b = StreamTools.toByteArray(is);
				}
				catch (IOException e) {
				}
				int statusCode = httpCon.getResponseCode();
				// Only status 200 sets the result to true; every other status ends in a
				// ServletException.
				if (statusCode != 200) {
					throw new RuntimeException("Failed : HTTP error code : " + httpCon.getResponseCode());
				}
				result = true;
		}
		catch (Throwable e) {
			throw new ServletException( e );
		}
		finally {
			if ( httpCon != null ) {
				httpCon.disconnect();
			}
		}

		return result;
	}

	@Override
	public ApplicationId getApplicationId() {
		return ApplicationId.CONFIG_SERVER;
	}
}
