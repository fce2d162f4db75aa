/*
 * Declares fourteen text keys of resource 36, numbered 1 to 14, and gives each an int id. The high
 * part of the id is the resource number and the low part is the key's own number, read from its
 * CMText annotation at call time.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 36, path = "/com/drasalor/lago/resources/xml/CatchwordsRes.xml")
public enum CatchwordsResId implements BlockTextId {

    @CMText(id = 1)
    CopyLanguages,
    @CMText(id = 2)
    SetParent,
    @CMText(id = 3)
    CopyReferenceValueDesc,
    @CMText(id = 4)
    CopyReferenceValueTitle,
    @CMText(id = 5)
    CatchwordExisting,
    @CMText(id = 6)
    ApplyCatchwordAssignmentRulesQuery,
    @CMText(id = 7)
    ApplyCatchwordAssignmentRulesErrMsg,
    @CMText(id = 8)
    ChannelWarning,
    @CMText(id = 9)
    ConfirmCreateAfterPreview,
    @CMText(id = 10)
    ApplyNowOrLaterAfterPreview,
    @CMText(id = 11)
    Now,
    @CMText(id = 12)
    Later,
    @CMText(id = 13)
    Create_catchword_assignment_rule_preview_text,
    @CMText(id = 14)
    RulesNotYetApplied;

    static {
        CMResourceMgr.getInstance().init(CatchwordsResId.class);
    }

    /**
     * The reflective lookup is repeated on every call, since nothing is cached.
     * RulesNotYetApplied, text id 14, yields 0x240000 | 0xE = 0x24000E.
     */
    @Override
    public int getId() {
        int textId = 0;
        try {
            // getField works with name() because every enum constant is a public static field of
            // the same name. No constant here has a body, so getClass() is this enum itself.
            final Field field = getClass().getField(name());
            final CMText annotation = field.getAnnotation(CMText.class);
            textId = annotation.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // resource id in the upper bits, text id in the lower 16 bits
        return 0x240000 | (textId & 0xffff);
    }
}
