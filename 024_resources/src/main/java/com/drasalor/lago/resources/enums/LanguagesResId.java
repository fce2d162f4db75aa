/*
 * Gives int ids in block 147 to language-dialog and language-property editor texts and to
 * validation and localization messages. Each id places the block number in the high 16 bits and
 * the constant's @CMText number, read by reflection from its field, in the low 16.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/LanguagesRes.xml", id = 147)
public enum LanguagesResId implements BlockTextId {
    @CMText(id = 1) LanguageDlg_msg, 
    @CMText(id = 2) LanguageDlg_title, 
    @CMText(id = 3) LanguagePropertyDataController_confirmDelete, 
    @CMText(id = 4) LanguagePropertyDataController_deleteBtnText, 
    @CMText(id = 5) LanguagePropertyDataController_editBtnText, 
    @CMText(id = 6) LanguagePropertyDataController_editBtnTootltip, 
    @CMText(id = 7) LanguagePropertyDataController_EditDlgMsg, 
    @CMText(id = 8) LanguagePropertyDataController_EditDlgTitle, 
    @CMText(id = 9) LanguagePropertyDataController_nameAlreadyExists, 
    @CMText(id = 10) LanguagePropertyDataController_newBtnText, 
    @CMText(id = 11) LanguagePropertyDataController_newBtnTooltip, 
    @CMText(id = 12) LanguagePropertyDataController_newDlgMsg,
    @CMText(id = 13) LanguagePropertyDataController_newDlgTitle, 
    @CMText(id = 14) LanguagePropertyDataController_errLoad, 
    @CMText(id = 15) LanguagePropertyDataController_errDel, 
    @CMText(id = 16) LanguagePropertyDataController_errUpdate,
    @CMText(id = 17) LanguagePropertyDataController_errAdd, 
    @CMText(id = 18) LanguagePropertyDataController_deleteBtnTextTooltip, 
    @CMText(id = 19) LanguagePropertyDataController_nameTooShort, 
    @CMText(id = 20) InvalidValue, 
    @CMText(id = 21) TooLong, 
    @CMText(id = 22) Label_name,
    @CMText(id = 23) Label_locale, 
    @CMText(id = 24) Name_message, 
    @CMText(id = 25) Locale_message, 
    @CMText(id = 26) Label_language, 
    @CMText(id = 27) Localization,
    @CMText(id = 28) AlternativeLocalization, 
    @CMText(id = 29) LocalizationWithALternativesError, 
    @CMText(id = 30) XMLLocalization;

    static {
        // This block sits above getId here, but the enum constants are still created before any
        // static block runs, so every constant exists when the manager receives the class.
        CMResourceMgr.getInstance().init(LanguagesResId.class);
    }

    @Override
    public int getId() {
        int lo = 0;
        try {
            // The lookup is by name(), so a constant that is renamed keeps its id as long as its
            // annotation stays with it.
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            // After the failure is logged, lo is still 0, so the result is 9,633,792.
            Logger.APPLICATION.log(e);
        }
        // For XMLLocalization with id 30, 147 × 65536 = 9,633,792, giving 9,633,822.
        return 147 << 16 | (lo & 65535);
    }
}
