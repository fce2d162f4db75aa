package com.drasalor.lago.lfc.userconfig;

import com.drasalor.lago.model.enums.UserConfigNameEnum;

/**
 * Only when really needed: POJO interface for a user-specific configuration.
 * Objects of this type shall be loaded into and persisted from the application.
 */
public interface UserConfigObject {

    /**
     * The target configuration name used in the persistence of the user config entity.
     *
     * @return the configuration name equal to {@link UserConfigNameEnum#value}
     */
    UserConfigNameEnum getConfigName();
}
