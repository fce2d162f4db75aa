/*
 * Identifies the texts of resource block 150 as enum constants and packs each one into a single
 * int id. The static block passes the enum class to CMResourceMgr.init when the class initializes.
 * getId reads the constant's @CMText id by reflection, so declaration order does not affect the
 * result.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block id 150 is 0x96, the value getId hard-codes in its high word; getId never reads this
 * annotation, so both must change together.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/ListsPreferencesPageRes.xml", id = 150)
public enum ListsPreferencesPageResId implements BlockTextId {
    @CMText(id = 1)
    PageElementsHide,
    @CMText(id = 2)
    DeactivatedElementsHide,
    @CMText(id = 3)
    DeletedArticlesAndElementsHide,
    @CMText(id = 4)
    ScriptComputationsIndicate,
    @CMText(id = 5)
    IndicateDataSummarize,
    @CMText(id = 6)
    KvtPlaceholders,
    @CMText(id = 7)
    ArtPlaceholders,
    @CMText(id = 8)
    ElePlaceholders,
    @CMText(id = 9)
    DocPlaceholders,
    @CMText(id = 10)
    RightPagePlaceholders,
    @CMText(id = 11)
    LeftPagePlaceholders,
    @CMText(id = 12)
    Button_addPlaceholders,
    @CMText(id = 13)
    SemicolonSeparator,
    @CMText(id = 14)
    TabSeparator,
    @CMText(id = 15)
    RefreshJoblist,
    @CMText(id = 16)
    RefreshInterval,
    @CMText(id = 17)
    BridgeTheme,
    @CMText(id = 18)
    DefaultBridgeTheme,
    @CMText(id = 19)
    UiThemeremoveTempFileError
    ;


    static
    {
        CMResourceMgr.getInstance().init(ListsPreferencesPageResId.class);
    }


    @Override
    public int getId()
    {
        int i = 0;
        try
        {
            // For DefaultBridgeTheme this reads 18, so getId returns 0x960012, which is 9830418.
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            i = ta.id();
        }
        catch(NoSuchFieldException|SecurityException e)
        {
            // On failure i stays 0 and the result is the bare block id 0x960000.
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high word, text id in the low word
        return 0x960000 | i & 0xFFFF;
    }
}
