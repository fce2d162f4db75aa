package com.drasalor.maintenance.views.lagomodules;

/**
 * The Lago server programs whose status the modules view shows. The value is the row id and the
 * displayed name.
 */
public enum LagoModuleId {
    LAGO_CONFIG_SERVER("LagoConfigServer"),
    LAGO_LINK("Link"),
    LAGO_WEB_SERVICES("LagoWebServices"),
    LAGO_FS("LagoFS"),
    LAGO_REMOTE_DB("LagoRemoteDB"),
    LAGO_MESSAGE_BUS("LagoMessageBus"),
    LAGO_SSO("LagoSSO"),
    LAGO_LAUNCHER("LagoLauncher");

    public final String value;

    LagoModuleId(final String value) {
        this.value = value;
    }
}
