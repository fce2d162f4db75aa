/*
 * Maps the texts of resource block 0x43, whose path points at CopyPriceRes.xml, to enum constants:
 * loading the class hands it to the CMResourceMgr singleton, and getId packs the block number into
 * the upper 16 bits and each constant's @CMText id into the lower 16.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/CopyPriceRes.xml", id = 0x43)
public enum CopyPriceResId implements BlockTextId
{
    @CMText(id = 1)
    TaskName,
    
    @CMText(id = 2)
    VariantMappingNotUnique,
    
    @CMText(id = 3)
    MutipleTargetCats,
    
    @CMText(id = 4)
    UnexpectedError,
    
    @CMText(id = 5)
    NoSourceVariantFound,
    
    @CMText(id = 6)
    AllocateNewPriceNumber;
    
    CopyPriceResId()
    {
    }
    
    static
    {
        CMResourceMgr.getInstance().init(CopyPriceResId.class);
    }
    
    @Override
    public int getId()
    {
        int lo = 0;
        try
        {
            // Each enum constant is a public static field named by name(), so getField finds it
            // and its @CMText annotation gives the low half.
            CMText ta = this.getClass().getField(name()).getAnnotation(CMText.class);
            lo = ta.id();
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }
        // AllocateNewPriceNumber, id 6, gives 0x00430006; if the lookup threw, lo stays 0 and the
        // result is 0x00430000.
        return 0x00430000 | (lo & 0xFFFF);
    }
    
}
