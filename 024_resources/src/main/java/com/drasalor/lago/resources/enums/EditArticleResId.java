/*
 * Provides the keys of resource block 96. getId reads the constant's CMText number by reflection
 * and places it in the lower 16 bits of 0x600000, whose upper half is 96, matching the CMResource
 * id. The static block registers the class with the resource manager singleton once.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * TextCatalog resource ids for EditArticleRes.xml
 */
@CMResource(id = 96, path = "/com/drasalor/lago/resources/xml/EditArticleRes.xml")
public enum EditArticleResId implements BlockTextId
{
    @CMText(id = 1) ArticleDialog_label_Id,
    @CMText(id = 2) ArticleDialog_label_CatalogVariant,
    @CMText(id = 3) ArticleDialog_label_Name,
    @CMText(id = 4) ArticleDialog_label_ValidFrom,
    @CMText(id = 5) ArticleDialog_label_ValidTo,
    @CMText(id = 6) ArticleDialog_label_ArtNumber,
    @CMText(id = 7) ArticleDialog_label_OrderNumber,
    @CMText(id = 8) ArticleDialog_label_Info,
    @CMText(id = 9) ArticleDialog_label_Articletyp,
    @CMText(id = 10) ArticleDialog_label_ArticletypeAll,
    @CMText(id = 11) ArticleDialog_label_UserField1,
    @CMText(id = 12) ArticleDialog_label_UserField2,
    @CMText(id = 13) ArticleDialog_label_UserField3,
    @CMText(id = 14) ArticleDialog_label_UserField4,
    @CMText(id = 15) ArticleDialog_label_UserField5,
    @CMText(id = 16) ArticleDialog_label_UserField6,
    @CMText(id = 17) ArticleDialog_label_UserField7,
    @CMText(id = 18) ArticleDialog_label_UserField8,
    @CMText(id = 19) ArticleDialog_label_UserField9,
    @CMText(id = 20) ArticleDialog_label_UserField10,
    @CMText(id = 21) ErrValidDateRangeInvalid,
    @CMText(id = 22) ErrUniqueness,
    /**
     * ArticleDialog_label_Department has id 23 and key 0x600017. Ids stay unique across the label
     * and error entries alike.
     */
    @CMText(id = 23) ArticleDialog_label_Department;
    
    static
    {
        CMResourceMgr.getInstance().init(EditArticleResId.class);
    }
    
    @Override
    public int getId()
    {
        int lo = 0;
        try
        {
            // For a constant without its own body, getClass() is the enum class itself, so the
            // field lookup searches this enum.
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            lo = ta.id();
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            // Logging takes the place of rethrowing, so a failed lookup shows up only in the
            // application log and getId returns 0x600000.
            Logger.APPLICATION.log(e);
        }
        return (0x600000 | (lo & 0xFFFF));
    }
    
}
