/*
 * Stores a user's configuration bytes for one application object by delegating to the lago-layer
 * UserConfigUpdater, always with the STANDARD config name and the user-config type, so its writes
 * match what the sibling loader reads.
 */
package com.drasalor.webservices.common.lfc.userconfig;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

public class UserConfigUpdater {

    final private SQLAccess sqlAccess;
    private final static UserConfigNameEnum configName = UserConfigNameEnum.STANDARD;

    public UserConfigUpdater(SQLAccess sqlAccess) {
        this.sqlAccess = sqlAccess;
    }

    /**
     * A new lago updater is built for each call; the XcgData it returns and any ComoException it
     * throws pass through unchanged.
     */
    public XcgData setUserConfig(String userName, UserConfigObjectNameEnum applicationName, byte[] data) throws ComoException {
        com.drasalor.lago.lfc.userconfig.UserConfigUpdater updater = null;
        updater = new com.drasalor.lago.lfc.userconfig.UserConfigUpdater(sqlAccess);
        return updater.setUserConfig(userName, applicationName, configName, UserConfigTypeEnum.USER_CONFIG_TYPE, data);
    }

}
