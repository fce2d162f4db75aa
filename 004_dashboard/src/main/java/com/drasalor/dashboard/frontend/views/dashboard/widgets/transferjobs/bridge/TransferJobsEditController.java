/*
 * Edit form for the widget settings. The base constructor builds the units, then the form state is
 * set and init copies the saved settings into the units. saveChangesImpl reads the three units
 * back into a new UserSettings and hands it to the data handler.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs.bridge;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs.UserSettings;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;

public class TransferJobsEditController extends TransferJobsBaseController {

    public TransferJobsEditController(final ITransferJobsDataHandler dataHandler, final boolean readonly) {
        super(dataHandler);
        // The readonly flag chooses READ_ONLY over EDIT. The units are filled by init either way.
        setState(readonly ? NxBridgeState.READ_ONLY : NxBridgeState.EDIT);
        init();
    }

    protected void init() {
        // The result is dereferenced without a check, so the handler must return a non-null
        // UserSettings.
        final UserSettings userSettings = dataHandler.loadUserSettings();

        unitStatus.setValueOrFirstAvailable(userSettings.getStatus());
        unitType.setValueOrFirstAvailable(userSettings.getType());
        unitPeriod.setValueOrFirstAvailable(userSettings.getPeriod());
    }

    @Override
    protected Void saveChangesImpl() {
        // A fresh object is built, so only status, type and period are written, taken from the
        // units.
        final UserSettings userSettings = new UserSettings();

        userSettings.setStatus(unitStatus.getValue());
        userSettings.setType(unitType.getValue());
        userSettings.setPeriod(unitPeriod.getValue());

        dataHandler.saveUserSettings(userSettings);
        // The controller is typed on Void, so there is no result to return.
        return null;
    }
}
