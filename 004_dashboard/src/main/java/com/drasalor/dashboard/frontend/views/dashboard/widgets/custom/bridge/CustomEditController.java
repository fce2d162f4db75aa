/*
 * Edit form for the custom widget. On construction it sets the read-only or edit state and then
 * preselects the stored plugin id. Saving writes the currently selected option back through the
 * data handler.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.custom.bridge;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.custom.CustomUserSettings;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;
import com.drasalor.netix.component.common.core.INxId;

import org.apache.commons.lang3.StringUtils;

public class CustomEditController extends CustomBaseController {

	public CustomEditController(ICustomDataHandler dataHandler, boolean readonly) {
        super(dataHandler);
        setState(readonly ? NxBridgeState.READ_ONLY : NxBridgeState.EDIT);
		// Runs after the base constructor has built unitCustomWidget, so the unit exists to
		// receive the stored value.
		init();
	}

	protected void init() {
		CustomUserSettings settings = dataHandler.loadUserSettings();
        // A blank stored id leaves the select unit untouched.
        if (StringUtils.isNotBlank(settings.getPluginId())) {
            unitCustomWidget.setValue(settings.getPluginId());
        }
	}

	@Override
	protected void unitValueChanged(INxId groupId, final INxId unitId) {}

	@Override
	protected Void saveChangesImpl() {

		CustomUserSettings settings = new CustomUserSettings();
        // A new settings object is filled only from the unit, so whatever is selected when saving
        // replaces the stored plugin id.
        settings.setPluginId(unitCustomWidget.getValue());

		dataHandler.saveUserSettings(settings);

		return null;
	}

} /* CustomEditController */
