/*
 * Builds the shared form of the user settings page. The constructor creates one "Basic" group with
 * five text units and a single-select project type unit, and loads the project type options right
 * away from the data handler. Subclasses fill and read the protected unit fields, and
 * fillChangedData copies the editable values back into a user record. Because the form is built
 * inside the constructor, a subclass's own fields are not yet set while it runs.
 */
package com.drasalor.dashboard.frontend.views.settings;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.dashboard.nxconnector.controller.NxLagoBridgeController;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeInputTextUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnitOption;
import com.drasalor.netix.component.common.core.NxException;

public abstract class SettingsBaseController extends NxLagoBridgeController<SettingsSaveResult> {
    protected NxBridgeInputTextUnit unitName;
    protected NxBridgeInputTextUnit unitFullName;
    protected NxBridgeInputTextUnit unitPhone;
    protected NxBridgeInputTextUnit unitAddress;
    protected NxBridgeInputTextUnit unitEmail;
    protected NxBridgeSelectUnit<KtyKeyObj> unitProjectType;
    protected final ISettingsDataHandler dataHandler;

    public SettingsBaseController(final ISettingsDataHandler dataHandler) {
        // The handler has to be assigned before the group is built, because loadAllProjectTypes
        // calls it.
        this.dataHandler = dataHandler;
        createGroupBasic();
    }

    private void createGroupBasic() {
        final NxBridgeGroup group = new NxBridgeGroup(SettingsUnitIds.GROUP_BASIC);
        group.setLabel("Basic");

        unitName = new NxBridgeInputTextUnit(SettingsUnitIds.UNIT_NAME);
        unitName.setLabel("Name");
        // The name is shown read-only, and fillChangedData never writes it back.
        unitName.setReadOnly(true);
        group.addUnit(unitName);

        unitFullName = new NxBridgeInputTextUnit(SettingsUnitIds.UNIT_FULLNAME);
        unitFullName.setLabel("Full name");
        group.addUnit(unitFullName);

        unitPhone = new NxBridgeInputTextUnit(SettingsUnitIds.UNIT_PHONE);
        unitPhone.setLabel("Phone");
        group.addUnit(unitPhone);

        unitAddress = new NxBridgeInputTextUnit(SettingsUnitIds.UNIT_ADDRESS);
        unitAddress.setLabel("Address");
        group.addUnit(unitAddress);

        unitEmail = new NxBridgeInputTextUnit(SettingsUnitIds.UNIT_EMAIL);
        unitEmail.setLabel("E-mail");
        group.addUnit(unitEmail);

        unitProjectType = new NxBridgeSelectUnit<>(SettingsUnitIds.UNIT_PROJECT_TYPE);
        unitProjectType.setLabel("Project type");
        unitProjectType.setMultiselect(false);
        // Options are added in the order the handler returns them. Each option is labelled with
        // ktybezc and has the type's key object as its value.
        loadAllProjectTypes();
        group.addUnit(unitProjectType);

        addGroup(group);
    }

    private void loadAllProjectTypes() {
        try {
            dataHandler.getAllProjectTypes().stream()
                    .map(typeData -> new NxBridgeSelectUnitOption<>(typeData.getKtybezc(), typeData.createKeyObj()))
                    .forEach(unitProjectType::addOption);
        } catch (ComoException e) {
            // A failure while loading the types is rethrown unchecked, so the controller cannot be
            // constructed.
            throw new NxException("Error loading all project types", e);
        }
    }

    /**
     * Copies only the four editable text fields into the record. The project type is saved
     * separately by the subclass.
     */
    protected void fillChangedData(final BnuData userData) {
        userData.setBnufnac(unitFullName.getValue());
        userData.setBnuphoc(unitPhone.getValue());
        userData.setBnuadrc(unitAddress.getValue());
        userData.setBnuemac(unitEmail.getValue());
    }
}
