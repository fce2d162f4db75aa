/*
 * Maps the texts of resource block 0x45 (CopyRes.xml) to enum constants, registers the enum with
 * the CMResourceMgr singleton when the class is initialized, and turns each constant into one int
 * of block id and @CMText id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/CopyRes.xml", id = 0x45)
public enum CopyResId implements BlockTextId
{
    @CMText(id = 1)
    TargetVariantsLabel,
    
    @CMText(id = 2)
    AllVariants,
    
    @CMText(id = 3)
    ErrorLoadingVariantsMessage,

    @CMText(id = 4)
    ErrorLoadingCatalogMessage,
    
    @CMText(id = 5)
    FieldSelection_title,
    
    @CMText(id = 6)
    FieldSelection_message,
    
    /**
     * Ids run 1 to 17 without gaps in declaration order, so ProgressMessage_StepXofY, id 7,
     * encodes as 0x00450007.
     */
    @CMText(id = 7)
    ProgressMessage_StepXofY,
    
    @CMText(id = 8)
    ProgressMessage_CopyingProject,
    
    @CMText(id = 9)
    ProgressMessage_CopyingDocuments,
    
    @CMText(id = 10)
    ProgressMessage_CopyingArticles,
    
    @CMText(id = 11)
    ProgressMessage_CopyingElements,
    
    @CMText(id = 12)
    ProgressMessage_CopyingComponents,
    
    @CMText(id = 13)
    ProgressMessage_CopyingFiles,
    
    @CMText(id = 14)
    ProgressMessage_InitWorkflow,
    
    @CMText(id = 15)
    CopyValidation_EmptyFieldsContinueYesNo,
    
    @CMText(id = 16)
    CopyValidation_EmptyFieldsNoCopyOk,
    
    @CMText(id = 17)
    CopyValidation_ValidationProgress;
    
    
    CopyResId()
    {
    }
    
    /**
     * A static initializer runs once, when the enum class is initialized, so the class is handed
     * to the manager before any outside code can use one of its constants.
     */
    static
    {
        CMResourceMgr.getInstance().init(CopyResId.class);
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
        // The mask keeps only the low 16 bits of the text id, so an id above 0xFFFF cannot spill
        // into the block bits; CopyValidation_ValidationProgress, id 17, gives 0x00450011.
        return 0x00450000 | (lo & 0xFFFF);
    }
    
}
