/*
 * Binds the single text of resource block 724 to the constant ColumnName through @CMText. It hands
 * the class to CMResourceMgr on initialization and packs block and text id into one int in getId.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@SuppressWarnings("all")
@CMResource(path = "/com/drasalor/lago/resources/xml/CalculatorsListRes.xml", id = 724)
public enum CalculatorsListResId implements BlockTextId {
    @CMText(id = 1)
    ColumnName,
    ;

    static {
        CMResourceMgr.getInstance().init(CalculatorsListResId.class);
    }
    
    /**
     * ColumnName yields (724 << 16) | 1 = 47448064 + 1 = 47448065. Any block id up to 32767 still
     * leaves the packed value positive.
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
        return (724 << 16) | (textId & 0xFFFF);
    }
}
