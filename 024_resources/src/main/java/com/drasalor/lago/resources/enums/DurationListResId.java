/*
 * Holds the two keys of resource block 94. getId turns a constant's CMText id into 0x5e0000 plus
 * that id, where 0x5e equals the block's CMResource id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * TextCatalog resource ids for DurationListRes.xml
 */
@CMResource(id = 94, path = "/com/drasalor/lago/resources/xml/DurationListRes.xml")
public enum DurationListResId implements BlockTextId
{
    @CMText(id = 1) ColumnStatusName,
    @CMText(id = 2) ColumnDuration;
    
    static
    {
        CMResourceMgr.getInstance().init(DurationListResId.class);
    }
    
    @Override
    public int getId()
    {
        int lo = 0;
        try
        {
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            lo = ta.id();
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }
        // ColumnStatusName yields 0x5e0001 and ColumnDuration 0x5e0002. A logged lookup failure
        // leaves 0x5e0000.
        return (0x5e0000 | (lo & 0xFFFF));
    }
    
}
