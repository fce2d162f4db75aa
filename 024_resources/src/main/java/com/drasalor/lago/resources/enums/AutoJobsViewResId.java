/*
 * Maps the two constants of resource block 18 to texts in the XML file that @CMResource names. The
 * static block passes the class to CMResourceMgr once, and getId packs 18 into the high 16 bits
 * with the constant's @CMText id below it.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@SuppressWarnings("all")
@CMResource(path = "/com/drasalor/lago/resources/xml/AutoJobsViewRes.xml", id = 18)
public enum AutoJobsViewResId implements BlockTextId {
       @CMText(id = 1)    ViewTitle,
       @CMText(id = 2)    Select_JobType,
    ;

    static {
        CMResourceMgr.getInstance().init(AutoJobsViewResId.class);
    }
    
    /**
     * Select_JobType has text id 2, which yields (18 << 16) | 2 = 1179648 + 2 = 1179650. If the
     * lookup fails, the result is 1179648.
     */
    public int getId() {
        int textId = 0;
        try {
	        final CMText annotation = getClass().getField(name()).getAnnotation(CMText.class);
	        textId = annotation.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
        // resource block id in the high 16 bits, text id in the low 16 bits
        return (18 << 16) | (textId & 0xFFFF);
    }
}
