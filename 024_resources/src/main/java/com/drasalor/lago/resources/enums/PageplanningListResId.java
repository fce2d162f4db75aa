/*
 * Names column and status texts as constants, each tagged with a consecutive @CMText number from 1
 * to 29. getId reads the tag through reflection on the constant's field and ORs it into the prefix
 * 0xB2. The static block registers the class with CMResourceMgr once all constants are built.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Resource id 178 matches the prefix 0xB2.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/PageplanningListRes.xml", id = 178)
public enum PageplanningListResId implements BlockTextId {

    @CMText(id = 1)
    Col_Name,
    @CMText(id = 2)
    Col_Folio,
    @CMText(id = 3)
    Col_PromotionPages,
    @CMText(id = 4)
    Col_EditorialPages,
    @CMText(id = 5)
    Col_NonAllocatedPages,
    @CMText(id = 6)
    Col_docPageCount,
    @CMText(id = 7)
    Col_pagesFillState,
    @CMText(id = 8)
    Col_countIsZero,
    @CMText(id = 9)
    Col_EditorialConflict,
    @CMText(id = 10)
    Col_printer,
    @CMText(id = 11)
    Col_printerConflict,
    @CMText(id = 12)
    Col_printFormat,
    @CMText(id = 13)
    Col_status,
    @CMText(id = 14)
    Col_ordernoprefix,
    @CMText(id = 15)
    Col_ordernopostfix,
    @CMText(id = 16)
    Col_defaultvariant,
    @CMText(id = 17)
    Col_catalog,
    /**
     * Col_kavvf1 through Col_kavvf10 take the consecutive ids 18 to 27.
     */
    @CMText(id = 18)
    Col_kavvf1,
    @CMText(id = 19)
    Col_kavvf2,
    @CMText(id = 20)
    Col_kavvf3,
    @CMText(id = 21)
    Col_kavvf4,
    @CMText(id = 22)
    Col_kavvf5,
    @CMText(id = 23)
    Col_kavvf6,
    @CMText(id = 24)
    Col_kavvf7,
    @CMText(id = 25)
    Col_kavvf8,
    @CMText(id = 26)
    Col_kavvf9,
    @CMText(id = 27)
    Col_kavvf10,
    @CMText(id = 28)
    No_Conflict,
    @CMText(id = 29)
    Conflict;

    /** {@inheritDoc} */
    @Override
    public int getId() {
        // lo defaults to 0, so the method still returns a value when reflection fails.
        int lo = 0;
        try {
            // ta is null if the constant lacks @CMText, and ta.id() would then throw, since only
            // the reflection exceptions are caught.
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // Conflict with id 29 (0x1D) gives 0xB2001D.
        return 0xB20000 | (lo & 0xffff);
    }

    static {
        CMResourceMgr.getInstance().init(PageplanningListResId.class);
    }
}
