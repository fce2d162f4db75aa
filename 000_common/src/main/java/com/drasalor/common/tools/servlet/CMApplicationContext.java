package com.drasalor.common.tools.servlet;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.datasource.CMDataSourceConfiguration;
import com.drasalor.common.tools.datasource.util.JdbcDataSourceConfiguration;
import com.drasalor.common.tools.datasource.util.RemoteDbDataSourceConfiguration;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.lfs3.LfsClientConfiguration;
import com.drasalor.common.tools.lfs3.LfsServerConfiguration;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.IPwCrypt;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.common.tools.types.CMProperties;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The configuration of one server program, read from LagoApplications.properties on the class path:
 * the program's own keys "&lt;Prefix&gt;.&lt;Key&gt;" (first prefix that has the key wins, then the bare
 * key), the groups "DbConfig[name].*" and "LfsConfig[name].*" and the global URLs and keys. Secrets
 * are encrypted with {@link PwCrypt} (PublicKey/PrivateKey).
 */
public class CMApplicationContext {

	public static final String APPLICATION_PROPERTIES = "LagoApplications.properties";

	private static final String DB_CONFIG = "DbConfig";
	private static final String LFS_CONFIG = "LfsConfig";
	private static final Pattern GROUP_KEY = Pattern.compile("(\\w+)\\[([^\\]]*)\\]\\.(.+)");

	private final List<String> prefixes;
	private final String servletHome;
	private Properties properties;
	private PwCrypt pwCrypt;

	public CMApplicationContext(List<String> prefixes, String servletHome) {
		this.prefixes = prefixes;
		this.servletHome = servletHome;
	}

	/**
	 * Reads the configuration of the application and calls its initApplication; a failure stops the
	 * start of the web application.
	 */
	public static CMApplicationContext startNow(CMServletApplication application) {
		ServletContext servletContext = application.getServletContext();
		String home = servletContext != null ? servletContext.getRealPath("") : null;
		CMApplicationContext context = new CMApplicationContext(application.getServletPrefix(), home);
		if (application.isDefaultLogging()) {
			context.startDefaultLogging();
		}
		try {
			application.initApplication(context);
		} catch (Exception e) {
			throw new IllegalStateException("Initialization of " + application.getApplicationId() + " failed: " + e.getMessage(), e);
		}
		return context;
	}

	/**
	 * The standard log output of a program: Debug switched on and, with LogFilesDir set, written to
	 * "&lt;LogFilesDir&gt;/&lt;first prefix&gt;.log".
	 */
	void startDefaultLogging() {
		Debug.on();
		String dir = getParam("LogFilesDir");
		if (dir != null && !dir.isBlank()) {
			File logDir = new File(dir.trim());
			logDir.mkdirs();
			try {
				Debug.setOutputStream(new PrintStream(new FileOutputStream(new File(logDir, prefixes.get(0) + ".log"), true), true,
						StandardCharsets.UTF_8));
			} catch (FileNotFoundException e) {
				Logger.SERVER.error("Cannot write the log file in " + dir, e);
			}
		}
	}

	/** A configuration file by name, from the class path like LagoApplications.properties. */
	public static InputStream getConfigFile(String name) throws IOException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		InputStream in = loader != null ? loader.getResourceAsStream(name) : null;
		if (in == null) {
			in = CMApplicationContext.class.getResourceAsStream("/" + name);
		}
		if (in == null) {
			throw new FileNotFoundException("Configuration file '" + name + "' not found on the class path.");
		}
		return in;
	}

	/** All keys of LagoApplications.properties, read on first use. */
	public synchronized Properties getApplicationProperties() {
		if (properties == null) {
			Properties p = new Properties();
			try (InputStream in = getConfigFile(APPLICATION_PROPERTIES)) {
				p.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			properties = p;
		}
		return properties;
	}

	/** Forgets the read properties, so the next access reads the file again. */
	public synchronized void clearProperties() {
		properties = null;
		pwCrypt = null;
	}

	public CMProperties getGlobalProperties() {
		CMProperties result = new CMProperties();
		result.putAll(getApplicationProperties());
		return result;
	}

	public String getParam(String key) {
		return getParam(key, false, true);
	}

	public String getParam(String key, boolean decrypt) {
		return getParam(key, decrypt, true);
	}

	/**
	 * The value of "&lt;Prefix&gt;.key" for the first of the application's prefixes that has it; with
	 * useGlobal the bare key after that.
	 */
	public String getParam(String key, boolean decrypt, boolean useGlobal) {
		Properties p = getApplicationProperties();
		String value = null;
		for (String prefix : prefixes) {
			value = p.getProperty(prefix + "." + key);
			if (value != null) {
				break;
			}
		}
		if (value == null && useGlobal) {
			value = p.getProperty(key);
		}
		return decrypt ? decrypt(value) : value;
	}

	/** Reports an error that keeps the application from starting properly. */
	public void setInitError(String message, Exception e) {
		Logger.SERVER.error(message, e);
	}

	/** The value decrypted with the PwCrypt; a value that cannot be decrypted raises a ComoRuntimeException. */
	public String decrypt(String value) {
		if (value == null) {
			return null;
		}
		try {
			return getPwCrypt().decrypt(value);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new ComoRuntimeException(e);
		}
	}

	public synchronized PwCrypt getPwCrypt() {
		if (pwCrypt == null) {
			PwCrypt crypt = new PwCrypt();
			try {
				crypt.setParameter(IPwCrypt.Param.PUBLICKEY, getParam("PublicKey"));
				crypt.setParameter(IPwCrypt.Param.PRIVATEKEY, getParam("PrivateKey"));
			} catch (com.drasalor.common.tools.exceptions.ComoException e) {
				throw new ComoRuntimeException(e);
			}
			pwCrypt = crypt;
		}
		return pwCrypt;
	}

	public String getServletHome() {
		return servletHome;
	}

	/** Name of the program's former own properties file ("&lt;Prefix&gt;.configuration"), null if none. */
	public String getApplicationPropertiesFileName() {
		return getParam("configuration", false, false);
	}

	public String getLinkURL() {
		return getParam("LinkURL");
	}

	public String getSSOURL() {
		return getParam("com.drasalor.sso.url");
	}

	public String getConfigServerUrl() {
		return getParam("com.drasalor.config.url");
	}

	public String getLagoUrl() {
		return getParam("Lago.URL");
	}

	public String getMessageBusUrl() {
		return getParam("LagoMessagebus.URL");
	}

	public String getCorsAllowOrigins() {
		return getParam("CorsAllowOrigins");
	}

	public boolean isSecureServices() {
		return "true".equalsIgnoreCase(getParam("SecureServices"));
	}

	/** The status pages are on unless com.drasalor.servlets.statuspage is "false". */
	public boolean hasStatusPage() {
		return !"false".equalsIgnoreCase(getParam("com.drasalor.servlets.statuspage"));
	}

	public String getDeeplApiKey() {
		return getParam("DeeplApiKey", true);
	}

	public String getAtexAiServiceUrl() {
		return getParam("AtexAiServiceUrl");
	}

	public String getAtexAiApiKey() {
		return getParam("AtexAiApiKey", true);
	}

	/** The generic Lago user as configured (encrypted). */
	public String getLagoGenericUser() {
		return getLagoGenericUser(false);
	}

	public String getLagoGenericUser(boolean decrypt) {
		return getParam("LagoGenericUser", decrypt);
	}

	/** The generic Lago password as configured (encrypted). */
	public String getLagoGenericPassword() {
		return getLagoGenericPassword(false);
	}

	public String getLagoGenericPassword(boolean decrypt) {
		return getParam("LagoGenericPassword", decrypt);
	}

	public String getLagoGenericUserForConfigServer() {
		return getParam("ConfigServerGenericUser", true);
	}

	public String getLagoGenericPasswordForConfigServer() {
		return getParam("ConfigServerGenericPassword", true);
	}

	/** URL of the Lago web services, "ServiceUrl" of the program's DbConfig group. */
	public String getGlobalWebServiceUrl() {
		Properties group = getGroup(DB_CONFIG, getParam("DbConfigName"));
		return group != null ? group.getProperty("ServiceUrl") : null;
	}

	public CMDataSourceConfiguration getDefaultDataSourceConfiguration() {
		return getGlobalDataSourceConfiguration(getParam("DbConfigName"));
	}

	public CMDataSourceConfiguration getGlobalDataSourceConfiguration() {
		return getDefaultDataSourceConfiguration();
	}

	/**
	 * The database group DbConfig[name]: a JDBC configuration for a "jdbc:" ConnectionURL, else one
	 * for LagoRemoteDB; null when the group is absent.
	 */
	public CMDataSourceConfiguration getGlobalDataSourceConfiguration(String name) {
		Properties group = getGroup(DB_CONFIG, name);
		if (group == null) {
			return null;
		}
		String url = group.getProperty("ConnectionURL");
		CMLoginToken session = new CMLoginToken(decrypt(group.getProperty("SessionUsername"), CMLoginToken.What.USERNAME),
				decrypt(group.getProperty("SessionPassword"), CMLoginToken.What.PASSWORD));
		CMDataSourceConfiguration result;
		if (url != null && url.startsWith("jdbc:")) {
			JdbcDataSourceConfiguration jdbc = new JdbcDataSourceConfiguration(session, url);
			if (group.getProperty("QueryTimeout") != null) {
				jdbc.setQueryTimeout(Integer.parseInt(group.getProperty("QueryTimeout").trim()));
			}
			if (group.getProperty("ConnectionLifetime") != null) {
				CMDb.setConnectionLifeTime(Integer.parseInt(group.getProperty("ConnectionLifetime").trim()));
			}
			if (group.getProperty("ConnectionTimeout") != null) {
				jdbc.setConnectionTimeout(Integer.parseInt(group.getProperty("ConnectionTimeout").trim()));
			}
			if (group.getProperty("SchemaOwnerUsername") != null) {
				jdbc.setSchemaOwner(new CMLoginToken(decrypt(group.getProperty("SchemaOwnerUsername"), CMLoginToken.What.USERNAME),
						decrypt(group.getProperty("SchemaOwnerPassword"), CMLoginToken.What.PASSWORD)));
			}
			result = jdbc;
		} else {
			result = new RemoteDbDataSourceConfiguration(session, url, "vthin", "D");
		}
		result.getConnectionProperties().putAll(group);
		return result;
	}

	public LfsClientConfiguration getDefaultLfsClientConfiguration() {
		return toLfsClientConfiguration(getGroup(LFS_CONFIG, getParam("LfsConfigName")));
	}

	/** The LfsConfig group whose Name is lfsName. */
	public LfsClientConfiguration getLfsClientConfigurationByLfsName(String lfsName) {
		return toLfsClientConfiguration(getLfsGroupByLfsName(lfsName));
	}

	public LfsServerConfiguration getDefaultLfsServerConfiguration() {
		return toLfsServerConfiguration(getGroup(LFS_CONFIG, getParam("LfsConfigName")));
	}

	public LfsServerConfiguration getLfsServerConfigurationByLfsName(String lfsName) {
		return toLfsServerConfiguration(getLfsGroupByLfsName(lfsName));
	}

	public String getLFSUrl() {
		LfsClientConfiguration lfs = getDefaultLfsClientConfiguration();
		return lfs != null ? lfs.getLfsUrl() : null;
	}

	private LfsClientConfiguration toLfsClientConfiguration(Properties group) {
		if (group == null) {
			return null;
		}
		return new LfsClientConfiguration(group.getProperty("Name"), group.getProperty("URL"),
				decrypt(group.getProperty("Username"), CMLoginToken.What.USERNAME),
				decrypt(group.getProperty("Password"), CMLoginToken.What.PASSWORD), group.getProperty("CachePath"));
	}

	private LfsServerConfiguration toLfsServerConfiguration(Properties group) {
		if (group == null) {
			return null;
		}
		String linkUrl = group.getProperty("LinkURL", getLinkURL());
		String logLevel = group.getProperty("LogLevel");
		return new LfsServerConfiguration(toLfsClientConfiguration(group), linkUrl, group.getProperty("LogFilesDir"),
				logLevel != null ? Integer.parseInt(logLevel.trim()) : 0, group.getProperty("MaintenanceUsername"),
				decrypt(group.getProperty("MaintenancePassword")));
	}

	private Properties getLfsGroupByLfsName(String lfsName) {
		for (String name : getGroupNames(LFS_CONFIG)) {
			Properties group = getGroup(LFS_CONFIG, name);
			if (lfsName != null && lfsName.equals(group.getProperty("Name"))) {
				return group;
			}
		}
		return null;
	}

	private String decrypt(String value, CMLoginToken.What what) {
		if (value == null) {
			return null;
		}
		try {
			return CMLoginToken.decrypt(value, what, getPwCrypt());
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new ComoRuntimeException(e);
		}
	}

	/** The keys "group[name].X" as "X"; null when there is none. */
	private Properties getGroup(String group, String name) {
		if (name == null) {
			return null;
		}
		Properties result = getGlobalProperties().getGroup(group, name);
		return result.isEmpty() ? null : result;
	}

	private List<String> getGroupNames(String group) {
		List<String> names = new ArrayList<>();
		for (String key : getApplicationProperties().stringPropertyNames()) {
			Matcher m = GROUP_KEY.matcher(key);
			if (m.matches() && m.group(1).equals(group) && !names.contains(m.group(2))) {
				names.add(m.group(2));
			}
		}
		return names;
	}
}
