/*
 * Holds texts as enum constants and turns each into an int id. getId fetches the constant's
 * @CMText number via reflection and ORs it into the prefix 0xB0. The static block passes the class
 * to CMResourceMgr only after all 28 constants are built.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Resource id 176 equals 0xB0.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/PageSwapRes.xml", id = 176)
public enum PageSwapResId implements BlockTextId {

    @CMText(id = 1)
    PageSwapDlg_title,
    @CMText(id = 2)
    PageSwapDlg_message,
    @CMText(id = 3)
    PageSwapDlg_workingpages,
    @CMText(id = 4)
    PageSwapDlg_workingpage_singular,
    @CMText(id = 5)
    PageSwapOp_taskname,
    @CMText(id = 6)
    PageSwapTask_BrokenRule_Info,
    @CMText(id = 7)
    PageSwapTask_BrokenRule_Catalog,
    @CMText(id = 8)
    PageSwapTask_BrokenRule_IsNull,
    @CMText(id = 9)
    PageSwapTask_BrokenRule_Pages,
    @CMText(id = 10)
    PageSwapTask_BrokenRule_Self,
    @CMText(id = 11)
    PageSwapTask_BrokenRule_Template,
    @CMText(id = 12)
    PageSwapTask_swapDone,
    @CMText(id = 13)
    PageSwapTask_affectedElements,
    @CMText(id = 14)
    PageSwapTask_affectedElementAssignments,
    @CMText(id = 15)
    PageSwapTask_affectedComponents,
    @CMText(id = 16)
    PageSwapTask_affectedCorrectionMarks,
    @CMText(id = 17)
    Preview_title,
    @CMText(id = 18)
    Preview_message,
    @CMText(id = 19)
    Preview_before,
    @CMText(id = 20)
    Preview_after,
    @CMText(id = 21)
    Preview_OK,
    @CMText(id = 22)
    Preview_pro_enable,
    @CMText(id = 23)
    Preview_pro_disable,
    @CMText(id = 24)
    Preview_kom_enable,
    @CMText(id = 25)
    Preview_kom_disable,
    @CMText(id = 26)
    Preview_kor_enable,
    @CMText(id = 27)
    Preview_kor_disable,
    /**
     * The highest local id, 28, maps to 0xB0001C.
     */
    @CMText(id = 28)
    AskCreateEproofsMsg;

    /** {@inheritDoc} */
    @Override
    public int getId() {
        int lo = 0;
        try {
            // getField throws NoSuchFieldException only when no public field of that name exists,
            // and the catch below then logs it and falls through.
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // Numbers above 0xffff would wrap, so 65537 would become 1 and share its id with
        // PageSwapDlg_title.
        return 0xB00000 | (lo & 0xffff);
    }

    static {
        CMResourceMgr.getInstance().init(PageSwapResId.class);
    }
}
