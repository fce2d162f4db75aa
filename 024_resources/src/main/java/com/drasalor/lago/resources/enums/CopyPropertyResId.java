/*
 * Maps the texts of resource block 0x44 (CopyPropertyRes.xml) to enum constants, registers the
 * enum with CMResourceMgr when the class loads, and encodes each constant as block id in the upper
 * 16 bits and @CMText id in the lower 16.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/CopyPropertyRes.xml", id = 0x44)
public enum CopyPropertyResId implements BlockTextId
{
    @CMText(id = 1)
    LabelVars,
    
    @CMText(id = 2)
    CheckboxUpdate,
    
    @CMText(id = 3)
    VariantMappingNotUnique,
    
    @CMText(id = 4)
    MutipleTargetCats,
    
    @CMText(id = 5)
    UnexpectedError,
    
    @CMText(id = 6)
    NoSourceVariantFound,

    @CMText(id = 7)
    TaskName,
    
    @CMText(id = 8)
    CatalogVariantChooserTitle;
    
    
    CopyPropertyResId()
    {
    }
    
    static
    {
        CMResourceMgr.getInstance().init(CopyPropertyResId.class);
    }
    
    @Override
    public int getId()
    {
        int lo = 0;
        try
        {
            // The reflective lookup runs again on every call; nothing caches the id, so the
            // annotation on the field is the only source of the number.
            CMText ta = this.getClass().getField(name()).getAnnotation(CMText.class);
            lo = ta.id();
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }
        // VariantMappingNotUnique has id 3 here and id 2 in CopyPriceResId, but the different
        // block prefixes keep the ints apart: 0x00440003 here, 0x00430002 there.
        return 0x00440000 | (lo & 0xFFFF);
    }
    
}
