/*
 * Reads and writes the current user's preferences record through a database cursor from the
 * factory. The record is keyed by the upper-cased user name, the LAGO_WEB object, the STANDARD
 * name and the user-prefs config type. Loading and saving each open and close their own cursor.
 * getPreferencesHolder loads once and caches a PreferencesHolder built from the record's bytes,
 * decoded as UTF-8, which is the same charset used when saving.
 */
package com.drasalor.lago.lfc.interaction.preferences.dataprovider;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.userconfig.UserConfigLoader;
import com.drasalor.lago.lfc.userconfig.UserConfigUpdater;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

import java.nio.charset.StandardCharsets;

public class PreferencesModelDataProvider implements IPreferencesModelDataProvider{
    private CMCursorFactory cursorFactory;
    private final String user;

    private PreferencesHolder preferencesHolder;

    public PreferencesModelDataProvider(CMCursorFactory cursorFactory, String user) {
        this.user = user;
        this.cursorFactory = cursorFactory;
    }


    @Override
    public XcgData loadXcgData(){
        // Try-with-resources closes the cursor when the call ends, even if the load fails.
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            UserConfigLoader loader = new UserConfigLoader(sqlAccess);

            return loader.getUserConfigData(
                    this.user.toUpperCase(),
                    UserConfigObjectNameEnum.LAGO_WEB,
                    UserConfigNameEnum.STANDARD,
                    UserConfigTypeEnum.USER_PREFS_CONFIG_TYPE,
                    true);
        } catch (ComoException e) {
            // The interface method declares no checked exception, so a failed load reaches callers
            // as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void saveUserConfig(String xmlConfig) throws ComoException {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            UserConfigUpdater updater = new UserConfigUpdater(sqlAccess);

            // Uses the same four-part key as loadXcgData, so a saved config is what the next load
            // returns.
            updater.setUserConfig(
                    this.user.toUpperCase(),
                    UserConfigObjectNameEnum.LAGO_WEB,
                    UserConfigNameEnum.STANDARD,
                    UserConfigTypeEnum.USER_PREFS_CONFIG_TYPE,
                    xmlConfig.getBytes(StandardCharsets.UTF_8)
            );
        }
    }

    @Override
    public PreferencesHolder getPreferencesHolder() {
        // Lazily built and then cached for the life of this provider, so later calls to
        // saveUserConfig do not refresh it.
        if(this.preferencesHolder == null) {
            XcgData xcgData = this.loadXcgData();

            // When no record exists, the holder starts from an empty string instead of null.
            this.preferencesHolder = new PreferencesHolder(xcgData != null ? new String(xcgData.getXcgxmlb(), StandardCharsets.UTF_8) : "");
        }

        return this.preferencesHolder;
    }
}
