/*
 * Builds the toolbar for the system updates view. The constructor calls init, which adds a
 * bridge-operations group made by the inherited helper from the id "BUTTON_REFRESH", and then a
 * group holding one update button.
 */
package com.drasalor.maintenance.views.sysupdates.toolbar;

import com.drasalor.maintenance.connector.controller.NxLagoToolbarController;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarButton;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarGroup;

public class SysUpdatesToolbarController extends NxLagoToolbarController {


    public static final String GROUP_ADDITIONAL = "GROUP_ADDITIONAL";
    public static final String BUTTON_UPDATE = "BUTTON_UPDATE";


    public SysUpdatesToolbarController() {
        super();

        init();
    }


    private void init() {

        // Groups are added in this call order: bridge operations first, then the additional group.
        addGroupBridgeOperations();
        addGroupAdditional();

    }

    private void addGroupBridgeOperations() {

        addGroup(createGroupBridgeOpearations("BUTTON_REFRESH"));
    }

    private void addGroupAdditional() {
        NxToolbarGroup group = new NxToolbarGroup(GROUP_ADDITIONAL);

        NxToolbarButton btnUpdate = new NxToolbarButton(BUTTON_UPDATE, "toolbar/update.svg");
        btnUpdate.setTooltip("Run update script");
        group.addButton(btnUpdate);

        // The group is added only after its button has been attached.
        addGroup(group);
    }

}
