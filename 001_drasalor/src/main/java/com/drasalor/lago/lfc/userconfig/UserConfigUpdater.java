package com.drasalor.lago.lfc.userconfig;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Marshaller;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.CRC32;

/**
 * Only when really needed: Be able to create or update the data sets for user-specific configuration.
 */
public class UserConfigUpdater {
	
	/**
	 * SQL access for writing operations - UserConfigurations
	 */
	private final SQLAccess sqlAccess;

	/**
	 * Constructor.
	 * 
	 * @param sqlAccess the {@link SQLAccess} object being used.
	 */
	public UserConfigUpdater(SQLAccess sqlAccess) {
		// All reads and writes of this updater run on this SQLAccess, and so on its transaction.
		this.sqlAccess = sqlAccess;
	}

	/**
	 * Create or update the configuration data for a user configuration.
	 *
	 * @param userName the user name
	 * @param applicationName the application name
	 * @param configName the configuration name
	 * @param configType the configuration type
	 * @param data the configuration content
	 * @return the XCG data object that has been created, updated or found unchanged, or <code>null</code> if the
	 *         existing configuration could not be loaded.
	 * @throws ComoException 
	 */
	public XcgData setUserConfig(String userName, UserConfigObjectNameEnum applicationName,
            UserConfigNameEnum configName, UserConfigTypeEnum configType, byte[] data) throws ComoException {

		return setUserConfig(userName, applicationName.value, configName.value, configType, data);
	}

    /**
	 * THIS SIGNATURE MAY ONLY BE CALLED WITH A ONE_TIME DIFFERENTIATING CONFIG NAME AFFILIATED!
	 *
	 * @param userName the user name
	 * @param applicationName the application name
	 * @param xcgName the configuration name
	 * @param configType the configuration type
	 * @param data the configuration content
	 * @return the XCG data object that has been created, updated or found unchanged, or <code>null</code> if the
	 *         existing configuration could not be loaded.
	 * @throws ComoException 
	 */
	public XcgData setUserConfig(String userName, String applicationName, String xcgName,
            UserConfigTypeEnum configType, byte[] data) throws ComoException {

		UserConfigLoader loader = new UserConfigLoader(sqlAccess);
        // Loaded without the blob because only the key and the stored checksum are needed to
        // decide between skipping, updating and inserting.
        XcgData xcgData = loader.getUserConfigData(userName, applicationName, xcgName, configType, false);

        // Key -1 means the load failed, so whether a row exists is unknown. Nothing is written,
        // and null is returned to tell the caller.
        if (xcgData != null && xcgData.getXcgkeyi() == -1) {
            return null;
        }

        // data must not be null, because CRC32.update throws on a null array.
        int checksum = getChecksum(data);

        if (xcgData != null) {
			// Skip update if data is unchanged (optimization).
			if (xcgData.getXcgchki() == checksum) {
				return xcgData;
			}
		} else {

			// Create data object
			xcgData = new XcgData();

			// Set object type
			xcgData.setXcgbezc(xcgName);

			// Set config type
			xcgData.setXcgobjc(applicationName);
			xcgData.setXcgtypc(configType.value);

			// Set user name
			if (userName != null) {
				// Without a user name the column stays unset, and the user-and-global query in
				// UserConfigLoader counts such a row as global.
				xcgData.setXcgusrc(userName);
			}
		}

		// Set byte stream.
		xcgData.setXcgxmlb(data);

		// Set last modified.
		xcgData.setXcgdlad(sqlAccess.getCurrentDate());

		// Set checksum / data hash.
		xcgData.setXcgchki(checksum);

		// Update table.
		DataHandler.saveRow(xcgData, sqlAccess);

		// Return new / updated data object.
		return xcgData;
	}

	/**
	 * Gets the checksum (Crc32) for the specified data.
	 *
	 * @param data
	 * @return the int value representing the data's hash.
	 */
	public static int getChecksum(byte[] data) {

		CRC32 crcCalculator = new CRC32();
		crcCalculator.update(data);

		// getValue returns the unsigned 32-bit CRC in a long. The cast keeps the low 32 bits, so
		// for example 4294967295 becomes -1 and any value above 2147483647 turns negative.
		return (int)crcCalculator.getValue();
	}

	/**
	 * Copies the given source's data sets to the given destination user account.
	 * 
	 * Note: Times and checksum will be kept 'as-is'.
	 *
	 * @param sourceName the name of the source user account of which the configuration data sets shall be taken
	 * @param destinationName the name of the destination user account for which the configuration data sets shall be
	 *            added or overwritten
	 * @throws ComoException
	 */
	public void copyUserConfig(String sourceName, String destinationName) throws ComoException {

		boolean openedTransaction = false;

		try {

			// A transaction is opened only if none is active. Inside a caller's transaction,
			// commit and rollback are left to the caller.
			if (!sqlAccess.isInTransaction()) {
				sqlAccess.beginWork();
				openedTransaction = true;
			}

			// First, delete all existing user configurations for the target user
			deleteUserConfigurations(destinationName);

			// Now copy all user configurations from the source user
			Query<XcgData> query = new Query<XcgData>("SELECT %A FROM xcg WHERE xcgusrc=:1", XcgData.class, sqlAccess);
			query.bind(0, sourceName);

			List<XcgData> list = query.list();
			for (XcgData data : list) {
				// The source key is cleared before the row is inserted under the destination user.
				// Checksum and dates stay as read.
				data.setXcgkeyi(0);
				data.setXcgusrc(destinationName);

				DataHandler.insRow(data, sqlAccess, true);
			}

			if (openedTransaction) {
				// The flag is reset before commit, so a ComoException thrown by the commit itself
				// does not lead to a rollback below.
				openedTransaction = false;
				sqlAccess.commit();
			}
		} catch (ComoException e) {
			if (openedTransaction) {
				try {
					// A failed rollback is ignored so that the original exception is the one
					// rethrown.
					sqlAccess.rollBack();
				} catch (Exception e1) {
					// Ignore
				}
			}
			throw e;
		}
	}

	/**
	 * Delete all user configurations for the given username.
	 *
	 * @param username
	 *            the username
	 * @throws ComoException
	 */
	private void deleteUserConfigurations(String username) throws ComoException {

		// Removes the user's rows for every object, name and type.
		sqlAccess.compile("DELETE FROM xcg WHERE xcgusrc = :1");
		sqlAccess.bind(0, username);
		sqlAccess.execute();
	}

	/**
	 * Allows storing the user config as a flat 'key/value' settings list.
	 * Will omit storage for the given settings entries, but will report them as error via {@link Logger}.
	 *
	 * @param settings
	 * @param username
	 * @param applicationName
	 * @param configName
	 * @param userConfigType
	 * @throws Exception
	 */
	public void saveFlatSettings(Map<String, String> settings,
			String username, UserConfigObjectNameEnum applicationName,
			UserConfigNameEnum configName, UserConfigTypeEnum userConfigType) throws Exception {

		saveFlatSettings(settings, username, applicationName, configName, configName.value, userConfigType);
	}

    /**
     * THIS SIGNATURE MAY ONLY BE CALLED WITH A ONE_TIME DIFFERENTIATING CONFIG NAME!
     *
     * @param settings
     * @param username
     * @param applicationName
     * @param configName
     * @param xcgName
     * @param userConfigType
     * @return the {@link XcgData} instance that holds the config data.
     * @throws Exception
     */
    public XcgData saveFlatSettings(Map<String, String> settings,
            String username, UserConfigObjectNameEnum applicationName,
            UserConfigNameEnum configName, String xcgName, UserConfigTypeEnum userConfigType)
                    throws Exception {

        // The config name becomes an XML element name and is read back by that name in
        // loadFlatSettings. A name that StringTools.dequote would change is rejected.
        SafeGuard.isTrue(configName.value.length() == StringTools.dequote(configName.value).length(),
                "The config name must not contain invalid characters!");

        try (StringWriter stringWriter = new StringWriter();
                XmlWriter xmlWriter = new XmlWriter(stringWriter, StandardCharsets.UTF_8.name(), true)) {

            xmlWriter.startElement(configName.value);

            Iterator<Entry<String, String>> iterator = settings.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();

                final String key = entry.getKey();

                // A key that cannot be written is logged and skipped. The remaining settings are
                // still stored.
                try {
                    xmlWriter.startElement(key);
                    xmlWriter.addCData(settings.get(key));
                    xmlWriter.endElement(key);
                } catch (Exception e) {
                    Logger.APPLICATION.error("Unable to store user settings property " + key, e);
                }
            }

            xmlWriter.endElement(configName.value);
            // Flushed before the StringWriter is read, so the string holds the complete document.
            xmlWriter.flush();

            String xml = stringWriter.toString();

            // username must not be null here. It is upper-cased to match the lookups in
            // UserConfigLoader.
            return setUserConfig(username.toUpperCase(), applicationName.value, xcgName,
                    userConfigType, xml.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Allows storing the user config of the specified type.
     *
     * @param settings
     * @param username
     * @param applicationName
     * @param configName
     * @param userConfigType
     * @return the {@link XcgData} instance that holds the config data.
     * @throws Exception
     */
    public <T extends UserConfigObject> XcgData saveObjectSettings(T settings,
            String username, UserConfigObjectNameEnum applicationName,
            UserConfigNameEnum configName, UserConfigTypeEnum userConfigType) throws Exception {

        @SuppressWarnings("rawtypes")
        JAXBContext jc = JAXBContext.newInstance(settings.getClass());
        Marshaller marshaller = jc.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

        try (StringWriter writer = new StringWriter()) {
            marshaller.marshal(settings, writer);

            String serialized = writer.toString();

            // username must not be null in this overload. The enum overload of setUserConfig uses
            // configName.value as the xcg name.
            return setUserConfig(username.toUpperCase(), applicationName, configName,
                    userConfigType, serialized.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * THIS SIGNATURE MAY ONLY BE CALLED WITH A ONE_TIME DIFFERENTIATING CONFIG NAME!
     *
     * @param settings
     * @param username
     * @param applicationName
     * @param configName
     * @param xcgName
     * @param userConfigType
     * @return the {@link XcgData} instance that holds the config data.
     * @throws Exception
     */
    public <T extends UserConfigObject> XcgData saveObjectSettings(T settings,
            String username, UserConfigObjectNameEnum applicationName,
            UserConfigNameEnum configName, String xcgName, UserConfigTypeEnum userConfigType) throws Exception {

        @SuppressWarnings("rawtypes")
        JAXBContext jc = JAXBContext.newInstance(settings.getClass());
        Marshaller marshaller = jc.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

        try (StringWriter writer = new StringWriter()) {

            marshaller.marshal(settings, writer);

            String serialized = writer.toString();

            // Unlike the overload above, a null user name is passed on as null, so the row is
            // stored without a user.
            return setUserConfig(username != null ? username.toUpperCase() : null,
                    applicationName.value, xcgName, userConfigType, serialized.getBytes(StandardCharsets.UTF_8));
        }
    }
}
