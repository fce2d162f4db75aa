/*
 * Maps the ten texts of resource block 0x47 (CorrectionsControllerRes.xml) to enum constants,
 * registers the enum with CMResourceMgr on class initialization, and gives each constant one int
 * of block id and @CMText id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/CorrectionsControllerRes.xml", id = 0x47)
public enum CorrectionsControllerResId implements BlockTextId
{
    @CMText(id = 1)
    QuerySaveCorrections,
    
    @CMText(id = 2)
    QueryDeleteCorrection,
    
    @CMText(id = 3)
    ErrCannotLoadCorrections,
    
    @CMText(id = 4)
    ErrCannotDeleteCorrections,

    @CMText(id = 5)
    ErrCannotUpdateCorrections,
    
    @CMText(id = 6)
    ErrCannotAddCorrections,
    
    @CMText(id = 7)
    ErrCannotGetTextSelection,
    
    @CMText(id = 8)
    MergeCorrDocs,
    
    @CMText(id = 9)
    ErrCannotMergeCorrDocs,
    
    /**
     * Ids run 1 to 10 with no gaps, so this last constant, TriggerCreationNow, maps to 0x0047000A.
     */
    @CMText(id = 10)
    TriggerCreationNow;
    
    CorrectionsControllerResId()
    {
    }
    
    static
    {
        CMResourceMgr.getInstance().init(CorrectionsControllerResId.class);
    }
    
    @Override
    public int getId()
    {
        int lo = 0;
        try
        {
            // getField matches the exact constant name, so renaming a constant changes the field
            // found but not its id, which comes from the annotation.
            CMText ta = this.getClass().getField(name()).getAnnotation(CMText.class);
            lo = ta.id();
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            // On NoSuchFieldException or SecurityException the exception goes to the APPLICATION
            // logger and the low half of the result stays 0.
            Logger.APPLICATION.log(e);
        }
        return 0x00470000 | (lo & 0xFFFF);
    }
    
}
