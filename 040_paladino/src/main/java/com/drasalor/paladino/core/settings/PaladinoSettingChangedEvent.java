package com.drasalor.paladino.core.settings;

/**
 * This class encapsulates an event that is produced when a general Paladino property on system level has been changed.
 *
 * @see PaladinoSetting
 */
public class PaladinoSettingChangedEvent {
    final PaladinoSetting paladinoSetting;
    /**
     * The value's type depends on the setting. GenericModulePresenter casts it to Integer for
     * ProjectType and UiConfig.
     */
    final Object value;

    public PaladinoSettingChangedEvent(final PaladinoSetting paladinoSetting, final Object value) {
        super();

        this.paladinoSetting = paladinoSetting;
        this.value = value;
    }

    public PaladinoSetting getPaladinoSetting() {
        return paladinoSetting;
    }

    public Object getValue() {
        return value;
    }
}
