package com.drasalor.lago.lfc.userconfig;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * User configuration utilities.
 *
 */
public class UserConfigUtils {

	/**
	 * Stores the given user configurations.
	 *
	 * @param sqlAcc
	 * @param username
	 * @param application
	 * @param config
	 * @param settings
	 * @throws ComoException when the loading of an existing configuration failed or the storing did not work.
	 */
	public static void setFlatValues(SQLAccess sqlAcc, String username,
			UserConfigObjectNameEnum application, UserConfigNameEnum config, Map<String, String> settings) throws ComoException {

        // This is a read-merge-write: the stored flat settings are loaded, the given entries are
        // laid over them, and the whole map is saved again.
        Map<String, String> currentSettings;
		try {
			currentSettings = new UserConfigLoader(sqlAcc)
					.loadFlatSettings(username, application, config, UserConfigTypeEnum.USER_CONFIG_TYPE);
		} catch (Exception e) {
			// Any load failure, including XML parsing, is wrapped as a ComoException.
			throw new ComoException(ErrorType.UNDEFINED, e);
		}
		// Given keys overwrite stored ones. Stored keys missing from the given map are kept.
		currentSettings.putAll(settings);
		
		try {
			// saveFlatSettings upper-cases the user name, so username must not be null.
			new UserConfigUpdater(sqlAcc).saveFlatSettings(currentSettings, username, application, config,
					UserConfigTypeEnum.USER_CONFIG_TYPE);
		} catch (Exception e) {
			throw new ComoException(ErrorType.UNDEFINED, e);
		}
	}
	
	/**
	 * Sets a single value to the given user settings.
	 *
	 * @param sqlAcc
	 * @param username
	 * @param application
	 * @param config
	 * @param key
	 * @param value
	 * @throws ComoException when the loading of an existing configuration failed or the storing did not work.
	 */
	public static void setFlatValue(SQLAccess sqlAcc, String username,
			UserConfigObjectNameEnum application, UserConfigNameEnum config, String key, String value) throws ComoException {
		
		Map<String, String> wrapper = new HashMap<String, String>();
		// A single-entry map, so one value goes through the same merge as many.
		wrapper.put(key, value);
		
		setFlatValues(sqlAcc, username, application, config, wrapper);
	}

	/**
	 * Loads a single value from the given user settings.
	 *
	 * @param sqlAcc
	 * @param username
	 * @param application
	 * @param config
	 * @param key to be read from the config
	 * @return {@code null} or the read value.
	 * @throws ComoException when the loading of the configuration failed.
	 */
	public static String getFlatValue(SQLAccess sqlAcc, String username,
			UserConfigObjectNameEnum application, UserConfigNameEnum config, String key) throws ComoException {

        Map<String, String> currentSettings;
        try {
            currentSettings = new UserConfigLoader(sqlAcc)
                    .loadFlatSettings(username, application, config, UserConfigTypeEnum.USER_CONFIG_TYPE);
        } catch (Exception e) {
            throw new ComoException(ErrorType.UNDEFINED, e);
        }

        // null when the key is absent or when nothing is stored for this user and config.
        return currentSettings.get(key);
	}
}
