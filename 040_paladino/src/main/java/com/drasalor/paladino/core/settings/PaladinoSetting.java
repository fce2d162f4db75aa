package com.drasalor.paladino.core.settings;

/**
 * The general, Paladino settings that can be changed in the system and thus might have an impact other components in the system.
 */
public enum PaladinoSetting {
    /** The currently active project type. */
    ProjectType,

    // Add future Paladino settings here, as needed.

    /** The currently active locale of the Paladino client. */
    Locale,

    /** The currently active UiConfig/theme of the client. */
    UiConfig;
}
