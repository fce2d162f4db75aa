/*
 * Lists the ten texts of resource block 20 as constants with @CMText ids 1 to 10 in the XML file
 * named by @CMResource. Class initialization hands the enum to CMResourceMgr, and getId packs
 * block and text id into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@SuppressWarnings("all")
@CMResource(path = "/com/drasalor/lago/resources/xml/BeanInfoRes.xml", id = 20)
public enum BeanInfoResId implements BlockTextId {
	@CMText(id = 1)
    UserField,
	@CMText(id = 2)
    ElementName,
	@CMText(id = 3)
    ArticleUserField,
	@CMText(id = 4)
    ArticleName,
	@CMText(id = 5)
    Element,
	@CMText(id = 6)
    Article,
	@CMText(id = 7)
    ArticleType,
	@CMText(id = 8)
    PropertyValue,
	@CMText(id = 9)
    PropertyInfo,
	@CMText(id = 10)
    PropertyUserField,
    ;

    static {
        CMResourceMgr.getInstance().init(BeanInfoResId.class);
    }
    
    /**
     * PropertyUserField has text id 10, which yields (20 << 16) | 10 = 1310720 + 10 = 1310730. A
     * failed field lookup is logged and gives 1310720.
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
        return (20 << 16) | (textId & 0xFFFF);
    }
}
