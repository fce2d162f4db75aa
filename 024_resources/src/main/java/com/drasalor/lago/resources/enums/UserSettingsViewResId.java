/*
 * Names the texts of the user settings view, including the change-password messages, and turns
 * each into an int key under block 731 (0x02db).
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 731, path = "/com/drasalor/lago/resources/xml/UserSettingsViewRes.xml")
public enum UserSettingsViewResId implements BlockTextId {
    @CMText(id = 1) Name,
    @CMText(id = 2) FullName,
    @CMText(id = 3) Phone,
    @CMText(id = 4) Address,
    @CMText(id = 5) Email,

    // Change Password
    @CMText(id = 10) CurrentPassword,
    @CMText(id = 11) NewPassword,
    @CMText(id = 12) RepeatPassword,
    /**
     * Numbers jump from 12 to 20 and earlier from 5 to 10. getId uses the annotated number, not
     * the ordinal, so PasswordsDontMatch keys as 0x02db0014 even though it is the ninth constant.
     */
    @CMText(id = 20) PasswordsDontMatch,
    @CMText(id = 21) NewPasswordPolicyWrong,
    @CMText(id = 22) WrongCurrentPassword,
    ;

    static {
        CMResourceMgr.getInstance().init(UserSettingsViewResId.class);
    }

    @Override
    public int getId() {
        int lo = 0;
        try {
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (final NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        return 0x02db << 16 | lo & 0xffff;
    }
}
