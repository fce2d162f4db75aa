/*
 * Maps the four texts of resource block 0x4A (CreateArticleAssignmentRes.xml) to enum constants
 * and encodes each as block id in the upper 16 bits and @CMText id in the lower 16.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/CreateArticleAssignmentRes.xml", id = 0x4A)
public enum CreateArticleAssignmentResId implements BlockTextId
{
    @CMText(id = 1)
    Text,

    @CMText(id = 2)
    Info1,

    @CMText(id = 3)
    CheckBox1,
    
    /**
     * CbCopyMissingArticles, id 4, encodes as 0x004A0004.
     */
    @CMText(id = 4)
    CbCopyMissingArticles;

    CreateArticleAssignmentResId()
    {
    }

    static
    {
        CMResourceMgr.getInstance().init(CreateArticleAssignmentResId.class);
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
            // A failed lookup is logged, and the method then returns the block prefix alone,
            // 0x004A0000.
            Logger.APPLICATION.log(e);
        }
        return 0x004A0000 | (lo & 0xFFFF);
    }

}
