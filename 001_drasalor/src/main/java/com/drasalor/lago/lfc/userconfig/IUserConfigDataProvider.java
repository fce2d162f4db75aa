/*
 * Contract for storing and reading user settings either as a flat string map or as a typed
 * UserConfigObject, each addressed by a name string and a config name enum.
 */
package com.drasalor.lago.lfc.userconfig;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.enums.UserConfigNameEnum;

import java.util.Map;

public interface IUserConfigDataProvider
{

    public abstract void setUserConfigMap(Map<String, String> settings, String username,
            UserConfigNameEnum configName) throws ComoException;

    /**
     * Only the map setter declares ComoException; the other methods declare no checked exception.
     */
    public abstract Map<String, String> getUserConfigMap(String username, UserConfigNameEnum configName);

    public abstract <T extends UserConfigObject> void setUserConfigObject(T settings, String application,
            UserConfigNameEnum configName);

    public abstract <T extends UserConfigObject> T getUserConfigObject(String application, UserConfigNameEnum configName, Class<T> clazz);

}
