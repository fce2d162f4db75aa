/*
 * Sets up the toolbar for the Lago modules view with a single group that holds a refresh button.
 */
package com.drasalor.maintenance.views.lagomodules.toolbar;

import com.drasalor.maintenance.connector.controller.NxLagoToolbarController;

/**
 * Toolbar controller for the Lago modules view
 */
public class LagoModulesToolbarController extends NxLagoToolbarController {
    /**
     * Constructor
     */
    public LagoModulesToolbarController() {
        init();
    }

    private void init() {
        addGroupBridgeOperations();
    }

    private void addGroupBridgeOperations() {
        addGroup(createGroupBridgeOpearations("BUTTON_REFRESH"));
    }
}
