/*
 * Supplies keys for the texts of resource block 95. Every constant is annotated with a number from
 * 1 to 36. getId finds that annotation through reflection on the field of the same name and
 * combines it with the block prefix 0x5f0000, whose upper half matches the CMResource id 95. The
 * class hands itself to the resource manager singleton in its static initializer.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * TextCatalog resource ids for DynamicPageGenerationRes.xml
 */
@CMResource(id = 95, path = "/com/drasalor/lago/resources/xml/DynamicPageGenerationRes.xml")
public enum DynamicPageGenerationResId implements BlockTextId
{
    @CMText(id = 1) StandardMessage,
    @CMText(id = 2) Title,
    @CMText(id = 3) SettingsPage,
    @CMText(id = 4) FieldsPage,
    @CMText(id = 5) LabelPage,
    @CMText(id = 6) LabelPages,
    @CMText(id = 7) LabelWorkplan,
    @CMText(id = 8) LabelTemplate,
    @CMText(id = 9) LabelPageLayout,
    @CMText(id = 10) LabelPageLayoutApply,
    @CMText(id = 11) LabelLayoutEditorOpen,
    @CMText(id = 12) ProFieldType,
    @CMText(id = 13) ProFieldName,
    @CMText(id = 14) ProUserField,
    @CMText(id = 15) ArtFieldType,
    @CMText(id = 16) ArtFieldName,
    @CMText(id = 17) ArtFieldArtNumber,
    @CMText(id = 18) ArtFieldOrderNumber,
    @CMText(id = 19) ArtUserField,
    @CMText(id = 20) AllFields,
    @CMText(id = 21) AssignedFields,
    @CMText(id = 22) ProPageNumInvalid,
    @CMText(id = 23) PageAllocationAll,
    @CMText(id = 24) RegenerateDocuments,
    @CMText(id = 25) QueryToRegenerateDocuments,
    @CMText(id = 26) PrsFieldPrice,
    @CMText(id = 27) LisFieldValidFrom,
    @CMText(id = 28) LisFieldValidTo,
    @CMText(id = 29) FtyFieldArticeProperty,
    @CMText(id = 30) DocumentExist,
    @CMText(id = 31) DifferentCatalogs,
    @CMText(id = 32) PageRangeExists,
    @CMText(id = 33) LabelMasterPage,
    @CMText(id = 34) MasterPageNone,
    @CMText(id = 35) LabelPageBreak,
    /**
     * Example: TextPageBreak, the last id 36 (0x24), gives 0x5f0024.
     */
    @CMText(id = 36) TextPageBreak;
    
    static
    {
        CMResourceMgr.getInstance().init(DynamicPageGenerationResId.class);
    }
    
    @Override
    public int getId()
    {
        int lo = 0;
        try
        {
            // If the field were missing or access were denied, the exception is logged below and
            // lo keeps 0.
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            lo = ta.id();
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }
        // The prefix has all zero low 16 bits, so OR and addition give the same result here.
        return (0x5f0000 | (lo & 0xFFFF));
    }
    
}
