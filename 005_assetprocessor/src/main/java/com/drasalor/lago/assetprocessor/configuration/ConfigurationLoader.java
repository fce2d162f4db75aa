package com.drasalor.lago.assetprocessor.configuration;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.security.HashTools;
import com.drasalor.lago.assetprocessor.ApplicationStatus;
import com.drasalor.lago.assetprocessor.SpringBootWebApplication;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigDatabase;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigLFS;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigLogging;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigSystem;
import com.drasalor.lago.assetprocessor.configuration.configs.PropertyEntry;

import jakarta.annotation.PostConstruct;

import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.AbstractEnvironment;
import org.springframework.core.env.Environment;

/**
 * This class loads the configuration of the asset processor from the
 * property source registered for LagoApplications.properties and
 * distributes the values to the configuration beans.
 */
@Configuration
@PropertySource(value = "classpath:LagoApplications.properties", factory = PropertySourceFactoryImpl.class)
@ConfigurationProperties
class ConfigurationLoader {

	
	/**
	 * Prefix for the one-argument readProperty: entry name "X" is looked up as
	 * "LagoAssetProcessor.X".
	 */
	public static final String PROPERTY_PREFIX = "LagoAssetProcessor";

	/**
	 * Spring environment for accessing the property sources.
	 */
    @Autowired
    private Environment env;

    @Autowired
    private ApplicationStatus appStatus;

	/**
	 * A left value of "error" means the right holds the Throwable; otherwise the right is cast to
	 * Properties when entries are read.
	 */
	private ImmutablePair<String, Object> completeConfig;
    
    @Autowired
    private ConfigSystem configSystem;

    @Autowired
    private ConfigLogging configLogging;

    @Autowired
    private ConfigDatabase configDatabase;

    @Autowired
    private ConfigLFS configLfs;

    
    /**
     * Loads the configuration, stores its hash and reads all property entries
     * into the configuration beans. Errors are recorded as startup exception.
     */
    @PostConstruct
    public void loadConfiguration() {
    	
    	try {
	    	printStartDecoration();
	    	
			completeConfig = loadConfigurationImpl();
			
			// A load error is recorded and nothing is parsed, so CONFIG_LOADED and CONFIG_PARSED
			// are never added.
			if (completeConfig != null && completeConfig.getLeft().equals("error")) {
				appStatus.setStartupException((Throwable)completeConfig.getRight());
				return;
			}
	    	
	    	Debug.println("Load configuration");
	    	appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CONFIG_LOADED);
	    	
	    	// The hash is built from the toString of the whole property set, so it changes when
	    	// any entry changes.
	    	if (completeConfig != null && completeConfig.getRight() != null) {
	    		configSystem.setConfigurationHash(HashTools.makeHash(completeConfig.getRight().toString()));
	    	}
	    	
	    	Debug.println("Parse configuration");
	    	
	    	// The LFS entries are read later because readLfsProperty builds its prefix from
	    	// configSystem.getLfsConfigName().
	    	readProperty(configSystem.PROPERTY_LFS_CONFIG_NAME);
	    	// A null prefix means the entry name is used as the full property name.
	    	readProperty(null, configSystem.PROPERTY_STATUS_PAGE);
	    	readProperty(null, configSystem.PROPERTY_LINK_URL);
	    	readProperty(configSystem.PROPERTY_TEMP_FILES_DIR);
	    	readProperty(configSystem.PROPERTY_IMAGEMAGICK_EXECUTABLE);
	    	readProperty(configSystem.PROPERTY_GHOSTSCRIPT_EXECUTABLE);
	    	readProperty(configSystem.PROPERTY_PROCESSOR_NAME);
	    	readProperty(null, configSystem.PROPERTY_PUBLICKEY);
	    	readProperty(null, configSystem.PROPERTY_PRIVATEKEY);
	
	    	readProperty(configLogging.PROPERTY_LOG_FILES_DIR);
	    	readProperty(configLogging.PROPERTY_LOG_FILTER_APPLICATION);
	    	readProperty(configLogging.PROPERTY_LOG_FILTER_DATABASE);
	    	readProperty(configLogging.PROPERTY_LOG_FILTER_FILE);
	    	readProperty(configLogging.PROPERTY_LOG_FILTER_HTTP);
	    	readProperty(configLogging.PROPERTY_LOG_FILTER_PERFORMANCE);
	    	readProperty(configLogging.PROPERTY_LOG_FILTER_SERVER);
	    	readProperty(configLogging.PROPERTY_LOG_TO_CONSOLE);
	    	readProperty(configLogging.PROPERTY_LOG);
	    	
	    	readLfsProperty(configLfs.PROPERTY_NAME);
	    	readLfsProperty(configLfs.PROPERTY_URL);
	    	readLfsProperty(configLfs.PROPERTY_USERNAME);
	    	readLfsProperty(configLfs.PROPERTY_PASSWORD);
	    	
	    	readDbProperty(configDatabase.PROPERTY_CONNECTION_URL);
	    	readDbProperty(configDatabase.PROPERTY_SESSION_USERNAME);
	    	readDbProperty(configDatabase.PROPERTY_SESSION_PASSWORD);
	    	readDbProperty(configDatabase.PROPERTY_SCHEMA_OWNER_USERNAME);
	    	readDbProperty(configDatabase.PROPERTY_SCHEMA_OWNER_PASSWORD);
	    	readDbProperty(configDatabase.PROPERTY_QUERY_TIMEOUT);
	    	readDbProperty(configDatabase.PROPERTY_CONNECTION_LIFE_TIME);
	    	readDbProperty(configDatabase.PROPERTY_SERVICE_URL);

	    	appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CONFIG_PARSED);
    	} catch (Throwable e) {
    		// Errors are recorded, not rethrown, so the context keeps starting and
    		// checkConfiguration later returns false.
    		appStatus.setStartupException(e);
    	}
    }

    
    private void readProperty(PropertyEntry propertyEntry) {
    	readProperty(PROPERTY_PREFIX, propertyEntry);
    }
    
    
    /**
     * Reads the value of the first property whose name matches the name of the entry
     * and stores it in the entry.
     * 
     * @param prefix A string prefix that is to be added to the name of the property to be searched, or null for none.
     * @param entry The property entry to be filled.
     */
    private void readProperty(String prefix, PropertyEntry entry) {
        // A property matches when its name equals the full name or continues with '.' or ' '. For
        // the full name "A.Log", "A.Log" and "A.Log.dir" match but "A.Logger" does not.
        String finalPropertyName = entry.getName();
        if (prefix != null) {
        	finalPropertyName = String.format("%s.%s", prefix, finalPropertyName);
        }
        
        String value = null;

        Properties props = (Properties)completeConfig.getRight();

        // The first match wins, and the iteration order of Properties names is not defined. Keys
        // that match only by their start can therefore shadow an exact key.
        for (Enumeration<?> e = props.propertyNames(); e.hasMoreElements(); ) {
        	String name = (String)e.nextElement();

        	if (!name.startsWith(finalPropertyName)) {
    			continue;
    		}

        	boolean doIt= false;
        	if (name.length() > finalPropertyName.length()) {
        		char nextCharAfterName = name.charAt(finalPropertyName.length());
        		
        		if (nextCharAfterName == '.' || nextCharAfterName == ' ') {
    				/* A dot means a subproperty, a space means just another comment to the property - both is ok.
    				 * This differentiation means that "abc.de" is readed, but not "abcdef..ghi". 
    				 */
    				doIt= true; 
        		}
        	}
        	else {
        		doIt= true;
        	}
        	
        	if (doIt) {
        		value = props.getProperty(name);
        		break;
        	}
        }
        
        // Without a match the entry is set to null, replacing any earlier value.
        entry.setValue(value);
    }
    
    
    /**
     *  Reads a DB property.
     */
    private void readDbProperty(PropertyEntry entry) {
    	// For a config named "main", entry "X" is looked up as "DbConfig[main].X".
    	readProperty(String.format("DbConfig[%s]", configDatabase.getConfigName()), entry);
    }

    
    /**
     *  Reads a LFS property.
     */
    private void readLfsProperty(PropertyEntry entry) {
    	readProperty(String.format("LfsConfig[%s]", configSystem.getLfsConfigName()), entry);
    }

    
	private void printStartDecoration() {
		System.out.println("");
		System.out.println("");
		System.out.println("  AAA                      tt    PPPPPP\n" 
				+ " AAAAA   sss   sss    eee  tt    PP   PP rr rr   oooo    cccc   eee   sss   sss   oooo  rr rr\n"
				+ "AA   AA s     s     ee   e tttt  PPPPPP  rrr  r oo  oo cc     ee   e s     s     oo  oo rrr  r\n"
				+ "AAAAAAA  sss   sss  eeeee  tt    PP      rr     oo  oo cc     eeeee   sss   sss  oo  oo rr\n"
				+ "AA   AA     s     s  eeeee  tttt PP      rr      oooo   ccccc  eeeee     s     s  oooo  rr\n" 
				+ "         sss   sss                                                    sss   sss" + String.format("                                 (v%s)", SpringBootWebApplication.getFullVersionNumber()));
		System.out.println("");
	}


	/**
	 * Returns the configuration pair of the property source named "property", or null if there is none.
	 */
	@SuppressWarnings("unchecked")
	private ImmutablePair<String, Object> loadConfigurationImpl() {
		
		// Assumes the Spring environment is an AbstractEnvironment; any other type fails this
		// cast.
		AbstractEnvironment absEnv = (AbstractEnvironment)env;
		for (org.springframework.core.env.PropertySource<?> propertySource : absEnv.getPropertySources()) {
			if (propertySource instanceof PropertySourceFactoryImpl.PairPropertySource) {
				// Only the PairPropertySource named "property" is used, and the first such source
				// in the list wins.
				if (propertySource.getName().equals("property")) {
					return ((PropertySourceFactoryImpl.PairPropertySource)propertySource).getSource();
				}
			}
		}
	
		return null;
	}
}
