/*
 * Maps the five texts of resource block 0x4C (CreateElementByArticleRes.xml) to enum constants and
 * encodes each as block id in the upper 16 bits and @CMText id in the lower 16.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/CreateElementByArticleRes.xml", id = 0x4C)
public enum CreateElementByArticleResId implements BlockTextId
{
    @CMText(id = 1)
    LabelVars,

    @CMText(id = 2)
    CbMissingVariants,

    @CMText(id = 3)
    CbVerbundElement,

    @CMText(id = 4)
    LabelName,
    
    /**
     * ShowEditDialog, id 5, encodes as 0x004C0005.
     */
    @CMText(id = 5)
    ShowEditDialog;

    CreateElementByArticleResId()
    {
    }

    static
    {
        CMResourceMgr.getInstance().init(CreateElementByArticleResId.class);
    }

    @Override
    public int getId()
    {
        int lo = 0;
        try
        {
            CMText ta = this.getClass().getField(name()).getAnnotation(CMText.class);
            lo = ta.id();
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            // A failed lookup is logged, and the method then returns 0x004C0000, the block prefix
            // alone.
            Logger.APPLICATION.log(e);
        }
        return 0x004C0000 | (lo & 0xFFFF);
    }

}
