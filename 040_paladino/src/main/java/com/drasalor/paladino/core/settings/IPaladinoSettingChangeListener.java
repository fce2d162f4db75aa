package com.drasalor.paladino.core.settings;

/**
 * Implementations of this interface can receive notifications about Paladino settings changes.
 */
public interface IPaladinoSettingChangeListener {
    /**
     * Handles change events of Paladino settings/properties.
     *
     * @param event
     *            The change event, containing the information about which property has changed and its new value.
     */
    void paladinoSettingChanged(final PaladinoSettingChangedEvent event);
}
