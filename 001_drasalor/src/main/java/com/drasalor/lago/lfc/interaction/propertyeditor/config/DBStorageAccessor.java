/*
 * Persists one interaction configuration per user as a user-config record, keyed by the
 * upper-cased user name plus fixed object-name, config-name and type constants. Each call takes a
 * cursor from the factory, which try-with-resources closes, and hands it to a loader for reads or
 * an updater for writes. Reads decode the stored bytes as UTF-8 text, while writes store the given
 * bytes unchanged, so callers should encode in UTF-8 for a round trip. Failures are logged and
 * rethrown as RuntimeException.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.config;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.userconfig.UserConfigLoader;
import com.drasalor.lago.lfc.userconfig.UserConfigUpdater;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

import java.nio.charset.StandardCharsets;

/**
 * This is an implementation of {@link IModelConfigurationStorageAccessor}
 * which stores the configuration as user config data in the database.
 */
public class DBStorageAccessor implements IModelConfigurationStorageAccessor {
    /** the Como cursorfactory. */
    private final CMCursorFactory cursorFactory;

    /**
     * Constructs a new DBStorageAccessor.
     *
     * @param cursorFactory the Como cursorfactory
     */
    public DBStorageAccessor(CMCursorFactory cursorFactory) {
        this.cursorFactory = cursorFactory;
    }

    @Override
    public String readConfiguration(String userName) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            UserConfigLoader userConfigLoader = new UserConfigLoader(sqlAccess);

            // Upper-casing makes "bob" and "BOB" read the same record, matching the key used by
            // writeConfiguration; a null user name throws NullPointerException here.
            XcgData xcgData = userConfigLoader.getUserConfigData(userName.toUpperCase(), UserConfigObjectNameEnum.LAGO_WEB,
                    UserConfigNameEnum.INTERACTION_CONFIG, UserConfigTypeEnum.USER_CONFIG_TYPE, true);

            String configXml = null;
            // With no stored record the loader returns null, and the method passes that null on
            // instead of an empty string.
            if (xcgData != null) {
                configXml = new String(xcgData.getXcgxmlb(), StandardCharsets.UTF_8);
            }

            return configXml;
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void writeConfiguration(String userName, byte[] configuration) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            UserConfigUpdater configUpdater = new UserConfigUpdater(sqlAccess);
            configUpdater.setUserConfig(userName.toUpperCase(), UserConfigObjectNameEnum.LAGO_WEB,
                    UserConfigNameEnum.INTERACTION_CONFIG, UserConfigTypeEnum.USER_CONFIG_TYPE, configuration);
        } catch (Exception e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }
}
