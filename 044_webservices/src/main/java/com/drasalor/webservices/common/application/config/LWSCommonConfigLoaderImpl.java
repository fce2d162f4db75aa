/*
 * Turns a properties stream into an LWSCommonConfig. load first parses the stream, then analyse
 * copies trimmed values into the config, converting types and filling defaults. Two checks then
 * look for keys this file must not contain. A hit from either check is logged and stored on the
 * config through setFatalErrorInConfiguration, not thrown, so callers only learn of it from the
 * config, which LWSCommonConfigValidator.validate reads. A null or unreadable stream, or a
 * non-numeric number value, ends the load with an unchecked exception.
 */
package com.drasalor.webservices.common.application.config;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMProperties;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

class LWSCommonConfigLoaderImpl {
	/**
	 * Only used in messages; the stream is supplied by the caller, so this name is never used to
	 * open anything.
	 */
	private static final String PROPERTY_FILE_NAME= "LagoWebServices.properties";
	
	/**
	 * The %s receives the quoted key names joined by commas, for example "'a','b'" when two keys
	 * are found.
	 */
	private static final String UNSUPPORTED_PARAMS_MESSAGE=
			"The WebServices configuration (" +PROPERTY_FILE_NAME +" file) contains some "
			+"parameters that are no longer supported here."
			+"Please specify them in the LagoApplications.properties file.\n"
			+"Unsupported parameters are: %s";

	private static final String COMPLETELLY_UNSUPPORTED_PARAMS_MESSAGE=
			"The WebServices configuration (" +PROPERTY_FILE_NAME +" file) contains some "
			+"parameters that are no longer supported at all."
			+"Please remove them.\n"
			+"Unsupported parameters are: %s";
	
	/**
	 * analyse must run before the checks, because their findings are attached to the config it
	 * creates.
	 */
	public static LWSCommonConfig load(InputStream stream)
	{
		Properties properties= null;
		LWSCommonConfig config= null;
		
		Debug.println("\nLoading Lago Web Services properties...");

		properties= loadProperties(stream,true);
		config= analyse(properties);
		// Null or blank means no rejected key was found.
		String somethingFound= checkUnsupportedParameters(properties);
		if(StringUtils.isNotBlank(somethingFound))
		{
			Debug.println(somethingFound);
			config.setFatalErrorInConfiguration(somethingFound);
		}
		
		// If both checks match, setFatalErrorInConfiguration is called twice, with this second
		// message last.
		somethingFound= checkCompletelyUnsupportedParameters(properties);
		if(StringUtils.isNotBlank(somethingFound))
		{
			Debug.println(somethingFound);
			config.setFatalErrorInConfiguration(somethingFound);			
		}
		
		Debug.println("Loading Lago Web Services properties... finished. Status OK.");
		return config;
	}

	/**
	 * Wraps every checked failure in a RuntimeException that carries only a fixed message, so the
	 * original cause is not attached.
	 */
	private static Properties loadProperties(InputStream inputStream ,boolean logging)
	{
		CMProperties properties= new CMProperties();
		
		try
		{
			if(inputStream != null)
			{
				if(logging)
					Debug.println("LagoWebServices.properties file found.");
				
				try
				{
					// Rewinds to the stream's mark so a stream that has already been read can be
					// parsed again. A stream without mark support throws here; the inner catch
					// only traces that, and parsing goes on from the current position.
					inputStream.reset();
				}
				catch(IOException e){
					Logger.APPLICATION.trace(e);
				}
				properties.load(inputStream);
			}
			else
			{
				// Thrown only so the not-found case shares the handler below.
				throw new FileNotFoundException("The property file 'LagoWebServices.properties' not found");
			}
		}
		catch(FileNotFoundException fnfe)
		{
			if(logging)
				Debug.println("LagoWebServices.properties file >>>NOT FOUND<<<");
			
			throw new RuntimeException("The property file 'LagoWebServices.properties' not found");
		}
		catch(IOException ioe)
		{
			if(logging)
				Debug.println("properties are >>>NOT LOADED<<<");
			
			throw new RuntimeException("Error during reading the property file 'LagoWebServices.properties'");
		}
		
		if(logging)
			Debug.println("Properties are loaded.");
		return properties;
	}
	
	/**
	 * Returns null for an absent key; a value of only spaces comes back as an empty string.
	 */
	private static String getStr(Properties properties, LWSCommonConfigEntryEnum key)
	{
		String retStr= properties.getProperty(key.string);
		
		if(retStr != null)
			retStr= retStr.trim();
		return retStr;
	}
	
	/**
	 * Keys are reported in argument order, and only when their trimmed value is non-blank, so an
	 * empty "key=" line is not reported. Returns null when nothing matches, which load treats as
	 * success.
	 */
	private static String checkUnsupportedParameters(
					Properties properties,String errorMessage,LWSCommonConfigEntryEnum ... unsupportedParams)
	{
		List<String> foundParams= new ArrayList<>();
		
		for(LWSCommonConfigEntryEnum param:unsupportedParams)
		{
			if(StringUtils.isNotBlank(getStr(properties, param)))
				foundParams.add(String.format("'%s'", param.string));
		}
		
		if(! foundParams.isEmpty())
		{
			return String.format(errorMessage, 
					foundParams.stream().collect(Collectors.joining(",")));
		}		
		return null;
	}
	
	/**
	 * Keys that are rejected in this file; the message directs them to the applications properties
	 * file.
	 */
	public static String checkUnsupportedParameters(Properties properties)
	{
		return checkUnsupportedParameters(properties, UNSUPPORTED_PARAMS_MESSAGE,
				LWSCommonConfigEntryEnum.DEBUG_ADDITIONAL_OUTPUT,
				LWSCommonConfigEntryEnum.DEBUG_APP_LEVEL,
				LWSCommonConfigEntryEnum.DEBUG_DB_LEVEL,
				LWSCommonConfigEntryEnum.DEBUG_FILE_LEVEL,
				LWSCommonConfigEntryEnum.DEBUG_HTTP_LEVEL,
				LWSCommonConfigEntryEnum.DEBUG_PERFORMANCE_LEVEL,
				LWSCommonConfigEntryEnum.LOG_FILES_DIR,
				LWSCommonConfigEntryEnum.TEMP_FILES_DIR,
				LWSCommonConfigEntryEnum.LFS_CONFIGNAME,
				LWSCommonConfigEntryEnum.LAGO_GENERIC_USER,
				LWSCommonConfigEntryEnum.LAGO_GENERIC_PASSWORD,
				LWSCommonConfigEntryEnum.DB_SCHEMA_OWNER_USER,
				LWSCommonConfigEntryEnum.DB_SCHEMA_OWNER_PASSWORD);
	}

	/**
	 * Keys rejected outright, with a message asking for them to be removed.
	 */
	public static String checkCompletelyUnsupportedParameters(Properties properties)
	{
		return checkUnsupportedParameters(properties, COMPLETELLY_UNSUPPORTED_PARAMS_MESSAGE,
				LWSCommonConfigEntryEnum.XT_VERSION);
	}

	
	/**
	 * Absent string keys stay null in the config. Any NumberFormatException from the integer
	 * parsers is not caught and leaves load.
	 */
	private static LWSCommonConfig analyse(Properties properties)
	{
		LWSCommonConfig commonConfig= new LWSCommonConfig();

		commonConfig.setRegistrationDisplayName(getStr(properties, LWSCommonConfigEntryEnum.REGISTRATION_DISPLAY_NAME));
		commonConfig.setRegistrationInfo(getStr(properties, LWSCommonConfigEntryEnum.REGISTRATION_INFO));
		commonConfig.setRegistrationServiceURL(getStr(properties, LWSCommonConfigEntryEnum.REGISTRATION_SERVICE_URL));
		commonConfig.setRemoteDBUrl(getStr(properties,LWSCommonConfigEntryEnum.REMOTEDB_URL));
		commonConfig.setRemoteDBName(getStr(properties, LWSCommonConfigEntryEnum.REMOTEDB_NAME));
		// The log level defaults to 0 when the key is absent or blank.
		commonConfig.setLfsHttpLogLevel(parseInteger(getStr(properties, LWSCommonConfigEntryEnum.LFS_HTTPLOG_LEVEL), 0));
		commonConfig.setLfsCacheLog(parseBoolean(getStr(properties, LWSCommonConfigEntryEnum.LFS_CACHELOG), false));
		commonConfig.setLfsExternalUrl(getStr(properties, LWSCommonConfigEntryEnum.LFS_EXTERNAL_URL));
		// The connection timeout defaults to 30 when absent or blank.
		commonConfig.setConnectionTimeout(parseInteger(getStr(properties, LWSCommonConfigEntryEnum.CONNECTION_TIMEOUT), 30));
		
		commonConfig.setDbGenericUser(getStr(properties, LWSCommonConfigEntryEnum.DB_GENERIC_USER));
		commonConfig.setDbGenericPassword(getStr(properties, LWSCommonConfigEntryEnum.DB_GENERIC_PASSWORD));
				
		commonConfig.setConfigFileVersion(getStr(properties, LWSCommonConfigEntryEnum.CONFIG_FILE_VERSION));
		commonConfig.setProtocolIP(getStr(properties,LWSCommonConfigEntryEnum.PROTOCOL_IP));
		// Unlike the other integers, a value at or below the default is replaced by the default.
		commonConfig.setSessionTimeout(parseIntegerMustBeGreater(getStr(properties,
				LWSCommonConfigEntryEnum.SESSION_TIMEOUT), LWSCommonConfigEntryDefs.DefaultSessionTimeout));
		commonConfig.setSessionCleanupInterval(parseInteger(getStr(properties,LWSCommonConfigEntryEnum.SESSION_CLEANUP_INTERVAL),
				LWSCommonConfigEntryDefs.DefaultSessionCleanupInterval));
		commonConfig.setMethodTimeout(parseInteger(getStr(properties,LWSCommonConfigEntryEnum.METHOD_TIMEOUT), 0));
		commonConfig.setEventLogging(parseBoolean(getStr(properties,LWSCommonConfigEntryEnum.EVENT_LOGGING),false));
		commonConfig.setLinkUrl(getStr(properties,LWSCommonConfigEntryEnum.LINK_URL));
		commonConfig.setCorsAllowOrigins(getStr(properties, LWSCommonConfigEntryEnum.CORS_ALLOW_ORIGINS));

		// Printed only after every field has been set.
		Debug.println("Analyzing Lago Web Services properties");
		
		return commonConfig;
	}

	/**
	 * Only "true", "on" and "yes" in any letter case give true. Any other non-empty text, such as
	 * "1", gives false rather than the default.
	 */
	private static boolean parseBoolean(String initParamValue, boolean defaultValue)
	{
		if ((initParamValue == null) || initParamValue.isEmpty())
			return defaultValue;
		
		return "true".equalsIgnoreCase(initParamValue) ||
				"on".equalsIgnoreCase(initParamValue) ||
				"yes".equalsIgnoreCase(initParamValue);
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException on text such as "30s"; the Integer result is
	 * unboxed to int.
	 */
	private static int parseInteger(String initParamValue, int defaultValue)
	{
		if ((initParamValue == null) || initParamValue.isEmpty())
			return defaultValue;
		
		return Integer.valueOf(initParamValue);
	}
	
	// Values not above the default fall back to the default.
	private static int parseIntegerMustBeGreater(String initParamValue, int defaultValue)
	{
		// Starts at 0, so an absent value loses the comparison whenever the default is zero or
		// more. If the default were 60, "45" would give 60 and "90" would give 90.
		int parameter= 0;
		
		if ((initParamValue != null) && (initParamValue.length() > 0))
			parameter= Integer.valueOf(initParamValue);

		return ((parameter > defaultValue)) ? parameter : defaultValue;
	}

}
