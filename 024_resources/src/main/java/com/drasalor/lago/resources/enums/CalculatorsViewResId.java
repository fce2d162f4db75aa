/*
 * Names the five texts of resource block 725 with @CMText ids 1 to 5 from the XML file named by
 * @CMResource. The class is handed to CMResourceMgr once, and getId combines block and text id
 * into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@SuppressWarnings("all")
@CMResource(path = "/com/drasalor/lago/resources/xml/CalculatorsViewRes.xml", id = 725)
public enum CalculatorsViewResId implements BlockTextId {
	@CMText(id = 1)
    LabelName,
	@CMText(id = 2)
    LabelScript,
	@CMText(id = 3)
    DeleteCalculatorQuestion,
	@CMText(id = 4)
    NameInUse,
	@CMText(id = 5)
    ScriptInUse,
    ;

    static {
        CMResourceMgr.getInstance().init(CalculatorsViewResId.class);
    }
    
    /**
     * ScriptInUse has text id 5, which gives (725 << 16) | 5 = 47513600 + 5 = 47513605. If the
     * lookup fails, the result is 47513600.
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
        return (725 << 16) | (textId & 0xFFFF);
    }
}
