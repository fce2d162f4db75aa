/*
 * Maps the nine texts of resource block 0x46 (CorrTableRes.xml) to enum constants and encodes each
 * as the block id in the upper 16 bits and its @CMText id in the lower 16.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/CorrTableRes.xml", id = 0x46)
public enum CorrTableResId implements BlockTextId
{
    @CMText(id = 1)
    ColumnNumber,
    
    @CMText(id = 2)
    ColumnName,
    
    @CMText(id = 3)
    ColumnInfo,
    
    @CMText(id = 4)
    ColumnCreator,
    
    @CMText(id = 5)
    ColumnCreationDate,
    
    @CMText(id = 6)
    ColumnChangeDate,
    
    @CMText(id = 7)
    ColumnCompleted,
    
    @CMText(id = 8)
    ColumnCompletedByUser,
    
    @CMText(id = 9)
    ColumnCompletionDate;
    
    
    CorrTableResId()
    {
    }
    
    static
    {
        CMResourceMgr.getInstance().init(CorrTableResId.class);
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
            // A failed lookup is only logged; the method goes on with lo at 0 instead of throwing.
            Logger.APPLICATION.log(e);
        }
        // ColumnCompletionDate, id 9, yields 0x00460009; the prefix 0x0046 repeats the @CMResource
        // id, so changing one without the other would make them disagree.
        return 0x00460000 | (lo & 0xFFFF);
    }
    
}
