/*
 * Validates the loaded configuration at startup and records the outcome in ApplicationStatus.
 * checkConfiguration does nothing if a startup exception is already stored. Otherwise it
 * initializes logging and then checks, in order: mandatory properties, the temp directory, the
 * ImageMagick and Ghostscript executables, credential decryption, and the database password
 * policy. Any throwable from these steps is stored as the startup exception and rethrown. On
 * success the CONFIG_CHECKED status is added. The checks read property entries that
 * ConfigurationLoader fills beforehand.
 */
package com.drasalor.lago.assetprocessor.configuration;

import com.drasalor.common.media.image.core.externalimageconverter.ExternalImageConverterFactory;
import com.drasalor.common.media.image.core.externalimageconverter.magickimageconverter.ImageMagickHome;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.servlet.CMHttpServlet;
import com.drasalor.lago.assetprocessor.ApplicationStatus;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigDatabase;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigLFS;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigLogging;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigSystem;
import com.drasalor.lago.assetprocessor.configuration.configs.PropertyEntry;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigurationChecker {

    @Autowired
    public ConfigSystem configSystem;

    @Autowired
    private ConfigDatabase configDatabase;
    
    @Autowired
    private ConfigLFS configLfs;

    @Autowired
    private ConfigLogging configLogging;

    @Autowired
    private ApplicationStatus appStatus;

    
    /**
     * Checks all configuration entries.
     * Throws exception if serious problems were found.
     * 
     * @return True if the configuration is ok, false if a startup exception was already recorded.
     */
    public boolean checkConfiguration() {
    	Logger.APPLICATION.log("Check configuration");
    	
        // A failure recorded earlier, for example while loading the configuration, skips all
        // checks and reports false.
        if (appStatus.getStartupException() != null) {
            return false;
        }
        
        try {
	    	// Logging is set up from the loaded logging configuration before any check writes its
	    	// own log lines.
	    	ConfigurationTools.initLogging(configLogging);
	    	checkMandatoryProperties();
	    	checkTempFilesDirectory();
	    	checkImageMagickExecutable();
	    	decryptCredentials();
	    	// Runs after decryptCredentials, so a credential that cannot be decrypted is reported
	    	// there before the policy check decrypts the same entries again.
	    	checkPasswordPolicyForDB();
	    	appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CONFIG_CHECKED);
	    	Logger.APPLICATION.trace("Check configuration - finished");
    	} catch (Throwable e) {
    		appStatus.setStartupException(e);
    		throw e;
    	}
    	
        return true;
    }

    
    
    /**
     * Check mandatory properties in the configuration file.
     */
    private void checkMandatoryProperties() {
    	Logger.APPLICATION.log("Check mandatory properties");
        // System and logging properties are checked by name alone, without a prefix.
        ConfigurationTools.checkMandatoryProperty(configSystem.PROPERTY_LFS_CONFIG_NAME);
        ConfigurationTools.checkMandatoryProperty(configSystem.PROPERTY_LINK_URL);
        ConfigurationTools.checkMandatoryProperty(configSystem.PROPERTY_PROCESSOR_NAME);

        ConfigurationTools.checkMandatoryProperty(configLogging.PROPERTY_LOG_FILES_DIR);
        
        // The prefix matches the form ConfigurationLoader uses for database entries; a database
        // config name "main" gives "DbConfig[main]".
        String dbPropertyPrefix= String.format("DbConfig[%s]", configSystem.getDbConfigName());
        ConfigurationTools.checkMandatoryProperty(dbPropertyPrefix, configDatabase.PROPERTY_CONNECTION_URL);
        ConfigurationTools.checkMandatoryProperty(dbPropertyPrefix, configDatabase.PROPERTY_SESSION_USERNAME);
        ConfigurationTools.checkMandatoryProperty(dbPropertyPrefix, configDatabase.PROPERTY_SESSION_PASSWORD);

        String lfsPropertyPrefix= String.format("LfsConfig[%s]", configSystem.getLfsConfigName());
        ConfigurationTools.checkMandatoryProperty(lfsPropertyPrefix, configLfs.PROPERTY_NAME);
        ConfigurationTools.checkMandatoryProperty(lfsPropertyPrefix, configLfs.PROPERTY_URL);
        ConfigurationTools.checkMandatoryProperty(lfsPropertyPrefix, configLfs.PROPERTY_USERNAME);
        ConfigurationTools.checkMandatoryProperty(lfsPropertyPrefix, configLfs.PROPERTY_PASSWORD);
    }


    /**
     * Checks if the temp file directory exists.
     */
    private void checkTempFilesDirectory() {
    	// Files.isDirectory follows symbolic links, so a link to a directory passes, while a
    	// missing path or a regular file fails.
    	Path pathToFolder = Path.of(configSystem.getTempFilesDir());
    	
    	if (!Files.isDirectory(pathToFolder)) {
    		String error = String.format("Temp files directory not found [%s]", configSystem.getTempFilesDir());
        	// The error is shown first, and the throw then makes checkConfiguration record it as
        	// the startup exception.
        	ConfigurationTools.showFatalConfigurationError(error);
        	throw new RuntimeException(error); 		
    	}
    }

    
    /**
     * Checks if the ImageMagick executable can be accessed and if it can be executed.
     * Also registers the optional Ghostscript executable and options.
     */
    private void checkImageMagickExecutable() {
    	{
	    	String imageMagickExecutable = configSystem.getImageMagickExecutable();
	    	
	    	// An empty ImageMagick setting only logs a note, and the external converter factory is
	    	// then not initialized here.
	    	if (!StringTools.isEmpty(imageMagickExecutable)) {
		    	Path pathToMagickExecutable = Path.of(configSystem.getImageMagickExecutable());
		    	
		    	if (! Files.isExecutable(pathToMagickExecutable)) {
		    		String error = String.format("ImageMagick executable not found or not having enough privileges to execute it [%s]", configSystem.getImageMagickExecutable());
		        	ConfigurationTools.showFatalConfigurationError(error);
		        	throw new ComoRuntimeException(error, ErrorType.FILE_NOT_FOUND_EXCEPTION); 		
		    	}
		    	
		    	// The executable is registered and the converter factory is initialized only after
		    	// the path has been confirmed executable.
		    	ImageMagickHome.setMagickExecutable(pathToMagickExecutable.toFile());
				ExternalImageConverterFactory.init(ExternalImageConverterFactory.ExternalImageConverterEnum.MAGICK_IMAGE_CONVERTER);
	    	}
	    	else {
	    		Logger.APPLICATION.log("ImageMagick executable not configured");
	    	}
    	}

    	
    	{
	    	String ghostscriptExecutable = configSystem.getGhostscriptExecutable();
	    	
	    	if (!StringTools.isEmpty(ghostscriptExecutable)) {
		    	Path pathToGsExecutable = Path.of(configSystem.getGhostscriptExecutable());
		    	
		    	if (! Files.isExecutable(pathToGsExecutable)) {
		    		String error = String.format("Ghostscript executable not found or not having enough privileges to execute it [%s]", configSystem.getGhostscriptExecutable());
		        	ConfigurationTools.showFatalConfigurationError(error);
		    	}
		    	
		    	// The Ghostscript executable is registered on ImageMagickHome whenever a path is
		    	// configured.
		    	ImageMagickHome.setGsExecutable(pathToGsExecutable.toFile());

		    	String ghostscriptOptions = configSystem.getGhostscriptOptions();
		    	// Options are set only when non-empty, so a blank setting leaves ImageMagickHome's
		    	// options untouched.
		    	if (!StringTools.isEmpty(ghostscriptOptions)) {
		    		ImageMagickHome.setGsOptions(ghostscriptOptions);
		    	}
	    	}
    	}
    }

    
    /**
     * Check if the encrypted credentials can be successfully decrypted.
     */
    private void decryptCredentials() {
    	Logger.APPLICATION.log("Check credentials");

    	{
    		String dbPropertyPrefix= String.format("DbConfig[%s]", configSystem.getDbConfigName());
    		
    		// Because mandatory is true, every entry here is decrypted even when its value is
    		// blank, and any exception from decryptProperty propagates to checkConfiguration.
    		tryDecryptProperty(dbPropertyPrefix, configDatabase.PROPERTY_SESSION_USERNAME, true, configSystem.getPwCrypt());
    		tryDecryptProperty(dbPropertyPrefix, configDatabase.PROPERTY_SESSION_PASSWORD, true, configSystem.getPwCrypt());
    		tryDecryptProperty(dbPropertyPrefix, configDatabase.PROPERTY_SCHEMA_OWNER_USERNAME, true, configSystem.getPwCrypt());
    		tryDecryptProperty(dbPropertyPrefix, configDatabase.PROPERTY_SCHEMA_OWNER_PASSWORD, true, configSystem.getPwCrypt());
    	}
    	{
    		String lfsPropertyPrefix= String.format("LfsConfig[%s]", configSystem.getLfsConfigName());
    		
    		// The LFS credentials use the "LfsConfig[name]" prefix built from the configured LFS
    		// config name, the same form the loader uses.
    		tryDecryptProperty(lfsPropertyPrefix, configLfs.PROPERTY_USERNAME, true, configSystem.getPwCrypt());
    		tryDecryptProperty(lfsPropertyPrefix, configLfs.PROPERTY_PASSWORD, true, configSystem.getPwCrypt());
    	}
    }
    
 
    
    /**
     * Checks the password policy for the session user and the schema owner. 
     */
	private void checkPasswordPolicyForDB() {
		Logger.APPLICATION.log("Checking the password policy for database user");
		try {
			String dbPropertyPrefix = String.format("DbConfig[%s]", configSystem.getDbConfigName());

			// Each user/password pair is decrypted again and checked separately: first the session
			// user, then the schema owner.
			String userName = ConfigurationTools.decryptProperty(dbPropertyPrefix, configDatabase.PROPERTY_SESSION_USERNAME, configSystem.getPwCrypt());
			String password = ConfigurationTools.decryptProperty(dbPropertyPrefix, configDatabase.PROPERTY_SESSION_PASSWORD, configSystem.getPwCrypt());
			CMHttpServlet.checkDatabasePasswordPolicy(userName, password);

			userName = ConfigurationTools.decryptProperty(dbPropertyPrefix, configDatabase.PROPERTY_SCHEMA_OWNER_USERNAME, configSystem.getPwCrypt());
			password = ConfigurationTools.decryptProperty(dbPropertyPrefix, configDatabase.PROPERTY_SCHEMA_OWNER_PASSWORD, configSystem.getPwCrypt());
			CMHttpServlet.checkDatabasePasswordPolicy(userName, password);
			
		} catch (ComoException e) {
			// Only the message is kept: it is shown as a fatal error and rethrown as an unchecked
			// exception, which checkConfiguration records.
			ConfigurationTools.showFatalConfigurationError(e.getMessage());
			throw new RuntimeException(e.getMessage());
		}
	}

	
    /**
     * An entry is decrypted when it has a non-blank value or is mandatory. For example, a value of
     * "  " with mandatory false is skipped, while the same value with mandatory true is still
     * decrypted.
     */
    private static void tryDecryptProperty(String prefix, PropertyEntry propertyEntry, boolean mandatory, PwCrypt pwCrypt) {
    	if (StringUtils.isNotBlank(propertyEntry.getValue()) || mandatory) {
	    	ConfigurationTools.decryptProperty(prefix, propertyEntry, pwCrypt);
    	}
    }

}
