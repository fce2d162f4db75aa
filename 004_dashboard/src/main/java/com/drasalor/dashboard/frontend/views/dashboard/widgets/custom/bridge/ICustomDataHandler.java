/*
 * Data access that the custom widget controllers depend on: loading and saving the widget's stored
 * plugin choice, and listing the custom widgets offered for selection.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.custom.bridge;

import com.drasalor.dashboard.frontend.views.configuration.transport.PluginDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.custom.CustomUserSettings;

import java.util.List;

public interface ICustomDataHandler {

    void saveUserSettings(CustomUserSettings settings);

    CustomUserSettings loadUserSettings();

    List<PluginDTO> loadCustomWidgets();

} /* ICustomDataHandler */
