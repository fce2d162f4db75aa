/*
 * Lists forty text keys for block 79, numbered 1 to 40 with no gaps in declaration order, and
 * turns each into a single int with the block number in the upper 16 bits and the key's @CMText id
 * in the lower 16. The id comes from the annotation, not the ordinal, so reordering the constants
 * leaves every id unchanged. The static block hands the enum class to the resource manager when
 * the enum is first initialized.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block 79 is 0x4F, the value getId places in the upper half; the two must change together.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/CroppingRes.xml", id = 79)
public enum CroppingResId implements BlockTextId
{
    @CMText(id = 1)
    DialogTitle,

    @CMText(id = 2)
    DialogMessage,

    @CMText(id = 3)
    EntryForNew,

    @CMText(id = 4)
    NewComponentDefault,

    @CMText(id = 5)
    Stencil,

    @CMText(id = 6)
    SaveChangesQuestion,

    @CMText(id = 7)
    FailedSaving,

    @CMText(id = 8)
    StencilDialogTitle,

    @CMText(id = 9)
    StencilDialogMessage,

    @CMText(id = 10)
    NoStencil,

    @CMText(id = 11)
    StencilType,

    @CMText(id = 12)
    StencilModePixel,

    @CMText(id = 13)
    StencilModeRatio,

    @CMText(id = 14)
    StencilValues,

    @CMText(id = 15)
    StencilAddTitle,

    @CMText(id = 16)
    StencilEditTitle,

    @CMText(id = 17)
    StencilAddMessage,

    @CMText(id = 18)
    StencilEditMessage,

    @CMText(id = 19)
    StencilDeleteConfirm,

    @CMText(id = 20)
    NameNotUnique,

    @CMText(id = 21)
    Name_Label,

    @CMText(id = 22)
    CatalogVariant,

    @CMText(id = 23)
    Select_catalog_variants,

    @CMText(id = 24)
    Mediaprint,

    @CMText(id = 25)
    Mediainternet,

    @CMText(id = 26)
    Mediabriefing,

    @CMText(id = 27)
    CatVariant,

    @CMText(id = 28)
    Catvariant_global,

    @CMText(id = 29)
    Category,

    @CMText(id = 30)
    Category_none,

    @CMText(id = 31)
    TargetMedia,

    @CMText(id = 32)
    TargetMediaInternet,

    @CMText(id = 33)
    TargetMediaPrint,

    @CMText(id = 34)
    TargetMediaInternetPrint,

    @CMText(id = 35)
    TargetMediaBriefing,

    @CMText(id = 36)
    TargetMediaDigFolder,

    @CMText(id = 37)
    CompEditDialog_title,

    @CMText(id = 38)
    CompEditDialog_standardMessage,

    @CMText(id = 39)
    MaskToggleText,

    @CMText(id = 40)
    MaskToggleTooltip;

    @Override
    public int getId()
    {
        // Stays 0 when reflection throws, so a failed lookup still returns 0x4F0000 rather than an
        // error.
        int idOfEntry = 0;
        try
        {
            Field     f = getClass().getField(name());
            CMText ctxt = f.getAnnotation(CMText.class);
            idOfEntry   = ctxt.id();
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }

        // resource block id in the upper 16 bits, text id in the lower 16 bits
        final int result = 0x4F0000
                            | (idOfEntry & 0xFFFF);
        // MaskToggleTooltip, text id 40 (0x28), returns 0x4F0028; an id over 65535 would keep only
        // its low 16 bits through the mask.
        return result;
    }

    static
    {
        CMResourceMgr.getInstance().init(CroppingResId.class);
    }
}
