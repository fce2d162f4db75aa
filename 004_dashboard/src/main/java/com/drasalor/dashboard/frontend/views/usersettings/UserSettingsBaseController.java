/*
 * Builds the shared user-settings form as one group of text and password input units. The units
 * are exposed to subclasses, which fill them and read them back on save. The constructor stores
 * the data handler before creating the group. Save results are typed as UserSettingsSaveResponse
 * through the bridge controller's type parameter.
 */
package com.drasalor.dashboard.frontend.views.usersettings;

import com.drasalor.dashboard.nxconnector.controller.NxLagoBridgeController;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.UserSettingsViewResId;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeInputPasswordUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeInputTextUnit;

public abstract class UserSettingsBaseController extends NxLagoBridgeController<UserSettingsSaveResponse> {

    protected NxBridgeInputTextUnit unitName;

    protected NxBridgeInputTextUnit unitFullName;

    protected NxBridgeInputTextUnit unitPhone;

    protected NxBridgeInputTextUnit unitAddress;

    protected NxBridgeInputTextUnit unitEmail;

    /**
     * Carries the avatar as Base64 text rather than a file, and unlike the other units it gets no
     * label.
     */
    protected NxBridgeInputTextUnit unitAvatar;

    protected NxBridgeInputPasswordUnit unitCurrentPassword;

    protected NxBridgeInputPasswordUnit unitNewPassword;

    protected NxBridgeInputPasswordUnit unitRepeatPassword;

    /**
     * Shared with subclasses for every load and save, and set once in the constructor.
     */
    protected final IUserSettingsDataHandler dataHandler;

    /**
     * Because the units are built here, before any subclass constructor body runs, a subclass can
     * read or set unit values right after super().
     */
    public UserSettingsBaseController(final IUserSettingsDataHandler dataHandler) {
        this.dataHandler = dataHandler;

        createGroupBasic();
    }

    /**
     * Units are added in the order the form lists them, and the group is registered with addGroup
     * only after all nine are in place.
     */
    private void createGroupBasic() {
        final NxBridgeGroup group = new NxBridgeGroup(UserSettingsUnitIds.GROUP_BASIC);
        group.setLabel(getText(CommonStringsResId.CommonStrings_general));

        unitName = new NxBridgeInputTextUnit(UserSettingsUnitIds.UNIT_NAME);
        unitName.setLabel(getText(UserSettingsViewResId.Name));
        // The login name is displayed but not editable, and the edit controller never writes it
        // back to the record.
        unitName.setReadOnly(true);
        group.addUnit(unitName);

        unitFullName = new NxBridgeInputTextUnit(UserSettingsUnitIds.UNIT_FULLNAME);
        unitFullName.setLabel(getText(UserSettingsViewResId.FullName));
        group.addUnit(unitFullName);

        unitPhone = new NxBridgeInputTextUnit(UserSettingsUnitIds.UNIT_PHONE);
        unitPhone.setLabel(getText(UserSettingsViewResId.Phone));
        group.addUnit(unitPhone);

        unitAddress = new NxBridgeInputTextUnit(UserSettingsUnitIds.UNIT_ADDRESS);
        unitAddress.setLabel(getText(UserSettingsViewResId.Address));
        group.addUnit(unitAddress);

        unitEmail = new NxBridgeInputTextUnit(UserSettingsUnitIds.UNIT_EMAIL);
        unitEmail.setLabel(getText(UserSettingsViewResId.Email));
        group.addUnit(unitEmail);

        unitAvatar = new NxBridgeInputTextUnit(UserSettingsUnitIds.UNIT_AVATAR);
        group.addUnit(unitAvatar);

        unitCurrentPassword = new NxBridgeInputPasswordUnit(UserSettingsUnitIds.UNIT_CURRENT_PASSWORD);
        unitCurrentPassword.setLabel(getText(UserSettingsViewResId.CurrentPassword));
        group.addUnit(unitCurrentPassword);

        unitNewPassword = new NxBridgeInputPasswordUnit(UserSettingsUnitIds.UNIT_NEW_PASSWORD);
        unitNewPassword.setLabel(getText(UserSettingsViewResId.NewPassword));
        group.addUnit(unitNewPassword);

        unitRepeatPassword = new NxBridgeInputPasswordUnit(UserSettingsUnitIds.UNIT_REPEAT_PASSWORD);
        unitRepeatPassword.setLabel(getText(UserSettingsViewResId.RepeatPassword));
        group.addUnit(unitRepeatPassword);

        addGroup(group);
    }

}
