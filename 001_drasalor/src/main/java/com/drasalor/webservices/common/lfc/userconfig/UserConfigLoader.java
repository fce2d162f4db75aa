/*
 * Fetches a user's stored configuration bytes for one application object by delegating to the
 * lago-layer UserConfigLoader, always with the STANDARD config name and the user-config type.
 */
package com.drasalor.webservices.common.lfc.userconfig;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

public class UserConfigLoader {

    final private SQLAccess sqlAccess;
    private final static UserConfigNameEnum configName = UserConfigNameEnum.STANDARD;

    public UserConfigLoader(SQLAccess sqlAccess) {
        this.sqlAccess = sqlAccess;
    }

    /**
     * A new lago loader is built on the shared SQLAccess for every call, and any ComoException it
     * raises passes straight to the caller.
     */
    public byte[] getUserConfig(String userName, UserConfigObjectNameEnum applicationName) throws ComoException {
        com.drasalor.lago.lfc.userconfig.UserConfigLoader loader = null;
        loader = new com.drasalor.lago.lfc.userconfig.UserConfigLoader(sqlAccess);
        return loader.getUserConfig(userName, applicationName, configName, UserConfigTypeEnum.USER_CONFIG_TYPE);
    }

}
