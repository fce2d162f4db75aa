/*
 * Maps the ten texts of resource block 0x254 (CreateAutopopulatedPageRes.xml) to enum constants,
 * registers the enum with CMResourceMgr on class initialization, and packs block id and @CMText id
 * into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/CreateAutopopulatedPageRes.xml", id = 0x254)
public enum CreateAutopopulatedPageResId implements BlockTextId
{
    @CMText(id = 1)
    DialogTitle,
    
    @CMText(id = 2)
    StandardMessage,
    
    @CMText(id = 3)
    Setting,
    
    @CMText(id = 4)
    StartPage,
    
    @CMText(id = 5)
    ErrorLoadingSettings,
    
    @CMText(id = 6)
    ErrorCreatingDocument,
    
    @CMText(id = 7)
    Err0EleNotSameProj,
    
    /**
     * The Err constants take ids 7 to 10 here, so their ints are 0x02540007 to 0x0254000A.
     */
    @CMText(id = 8)
    Err1EleNotInAllVariants,
    
    @CMText(id = 9)
    Err2NotAllEleLayoutAssigned,
    
    @CMText(id = 10)
    Err3EleLayoutNotAvailable;
    

    CreateAutopopulatedPageResId()
    {
    }

    static
    {
        CMResourceMgr.getInstance().init(CreateAutopopulatedPageResId.class);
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
            Logger.APPLICATION.log(e);
        }
        // Block 0x254 is wider than one byte but still fits the upper 16 bits: 0x254 shifted left
        // by 16 is 0x02540000, and Err3EleLayoutNotAvailable, id 10, gives 0x0254000A.
        return 0x02540000 | (lo & 0xFFFF);
    }
}
