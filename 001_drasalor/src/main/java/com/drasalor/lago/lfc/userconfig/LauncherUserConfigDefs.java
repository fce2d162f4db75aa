/*
 * Constants that locate the launcher's stored settings: the application and config name enums, and
 * the two map keys holding the last project and last UI config.
 */
package com.drasalor.lago.lfc.userconfig;

import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;

public interface LauncherUserConfigDefs
{
    public static final UserConfigObjectNameEnum APPLICATION_NAME = UserConfigObjectNameEnum.WEB_LAYOUT;
    public static final UserConfigNameEnum CONFIG_NAME = UserConfigNameEnum.LAUNCHER_USER_SETTINGS;

    public static final String LAST_PROJECT_KEY = "ktykeyi";
    public static final String LAST_UICONFIG_KEY = "uickeyi";
}
