/*
 * Holds nineteen text keys numbered 1 to 19 without gaps; getId joins a constant's @CMText number
 * with block 220 into one int, and the static block hands the enum to CMResourceMgr once on first
 * use. The literal 220 in getId repeats the @CMResource id, so the two must be edited together.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/RuleDefinitionDlgRes.xml", id = 220)
public enum RuleDefinitionDlgResId implements BlockTextId {
    @CMText(id = 1) ButtonNewSubRule,
    @CMText(id = 2) ButtonCreate,
    @CMText(id = 3) ButtonDelete,
    @CMText(id = 4) ApplyGlobal,
    @CMText(id = 5) Dialog_StandardMsg,
    @CMText(id = 6) Dialog_DialogTitle,
    @CMText(id = 7) Rules,
    @CMText(id = 8) CategoryColumn_Name,
    @CMText(id = 9) FieldColumn_Name,
    @CMText(id = 10) OperatorColumn_Name,
    @CMText(id = 11) ValueColumn_Name,
    @CMText(id = 12) ActionColumn_Name,
    @CMText(id = 13) Error_CreateRule,
    @CMText(id = 14) Error_DeleteRule,
    @CMText(id = 15) Error_SaveChanges,
    @CMText(id = 16) TemplateSelectionDlg_Title,
    @CMText(id = 17) TemplateSelectionDlg_StdMsg,
    @CMText(id = 18) Template,
    @CMText(id = 19) ItemDeleted;

    //=== Static ===

    //Static initializer block
    static {
        CMResourceMgr.getInstance().init(RuleDefinitionDlgResId.class);
    }

    @Override
    public int getId() {
        int resId = 0;
        try {
            // Looks the constant up as a field on every call; nothing is cached between calls.
            Field f = this.getClass().getField(this.name());
            CMText ta = f.getAnnotation(CMText.class);
            resId = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high 16 bits, text id in the low 16 bits
        resId = (220<<16) | (resId & 0xffff);
        // Example: ItemDeleted has text id 19; 220<<16 = 14417920, OR 19 gives 14417939. A text id
        // above 65535 would lose its high bits to the mask and could collide with a smaller one.
        return resId;
    }
}
