/*
 * Keeps one user's settings as strings in an in-memory map that the constructor loads from the
 * database, and writes the whole map back after every setter call. The typed getters parse the
 * stored text on each read and return the supplied default when the key is absent. Each load or
 * save opens its own cursor from the factory inside try-with-resources. Failures are logged and
 * swallowed, so the object stays usable; after a failed load the map is simply empty.
 */
package com.drasalor.lago.views.util;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.userconfig.UserConfigLoader;
import com.drasalor.lago.lfc.userconfig.UserConfigUpdater;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

import java.util.HashMap;
import java.util.Map;

public class PropertiesDataConfiguration implements IUserSettingsAccessor {
	
	private final String userName;
	private final CMCursorFactory cursorFactory;
	/**
	 * Holds every setting as text; the typed setters convert their value to a string before
	 * storing it here.
	 */
	private final Map<String,String> values;
	
	private static final UserConfigNameEnum PROPERTIES_DATA_CONFIGURATION = UserConfigNameEnum.PROPERTIES_DATA_CONFIGURATION;
	private static final UserConfigObjectNameEnum LAGO_WEB = UserConfigObjectNameEnum.LAGO_WEB;
	
	public PropertiesDataConfiguration(final String userName, final CMCursorFactory cursorFactory) {
		this.userName = userName;
		this.cursorFactory = cursorFactory;
		this.values = new HashMap<String, String>();
		// The database read runs during construction, so the cursor factory must already be usable
		// when this object is built.
		this.load();
		}

	@Override
	public int getValue(final String key, final int defaultValue) {
		// Parsing the stored text, including a missing key, is left to ConfigTool.readInt together
		// with the given default.
		return ConfigTool.readInt( values.get(key), defaultValue);
		}

	@Override
	public void setValue(final String key, final int integerValue) {
		// Delegates to the String setter, so 42 is stored as "42" and the save happens there.
		this.setValue(key, String.valueOf(integerValue));
		}

	@Override
	public String getValue(final String key, final String defaultValue) {
		final String value = values.get(key);
		return (value == null ) ? defaultValue : value;
		}

	@Override
	public void setValue(final String key, final String stringValue) {
		values.put(key, stringValue);
		// Every change writes the full map at once, so n setter calls mean n database writes.
		this.save();
		}

	@Override
	public boolean getValue(final String key, final boolean defaultValue) {
		final String value = values.get(key);
		// Boolean.parseBoolean yields true only for "true", ignoring case; any other stored text,
		// such as "yes", reads as false.
		return (value == null ) ? defaultValue : Boolean.parseBoolean(value);
		}

	@Override
	public void setValue(final String key, final boolean value) {
		values.put(key, Boolean.toString(value));
		this.save();
		}
	
	private void load() {
		// The map is cleared first and filled only after loadFlatSettings returns, so a failed
		// read leaves it empty rather than half-filled.
		values.clear(); 
		
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
        	values.putAll(
		        	new UserConfigLoader(sqlAccess).loadFlatSettings(userName, LAGO_WEB, PROPERTIES_DATA_CONFIGURATION, UserConfigTypeEnum.USER_CONFIG_TYPE)
        			);
        } catch (Exception e) {
            // Not rethrown: construction still succeeds, and every getter then returns its
            // default.
            Logger.APPLICATION.error("Can't load the user configuration",e);
        }
    }
	
	private void save() {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
        	// The whole map is passed, not just the key that changed.
        	new UserConfigUpdater(sqlAccess).saveFlatSettings(values, userName, LAGO_WEB, PROPERTIES_DATA_CONFIGURATION, UserConfigTypeEnum.USER_CONFIG_TYPE);
        } catch (Exception e) {
            // Only logged: the in-memory value has already changed, so this session sees it even
            // though it may not have been stored.
            Logger.APPLICATION.error("Can't save the user configuration",e);
        }
    }

	@Override
	public void setValue(final String key, final double doubleValue) {
		values.put(key, Double.toString(doubleValue));
		this.save();
		}

	@Override
	public double getValue(String key, double defaultValue) {
		final String value = values.get(key);
		// Unlike a missing key, stored text that is not a number makes Double.parseDouble throw
		// NumberFormatException; an int stored as "42" reads back as 42.0.
		return (value == null ) ? defaultValue : Double.parseDouble(value);
		}

}
