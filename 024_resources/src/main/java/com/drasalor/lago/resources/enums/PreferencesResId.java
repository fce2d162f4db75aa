/*
 * Enumerates keys for the XML resource named in CMResource, each with a CMText number from 1 to
 * 24. The static block hands the enum to CMResourceMgr when the class is initialized, and getId
 * reads a constant's number by reflection and ORs it into 0xBE0000.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The id 190 equals 0xBE, the high part that getId places above each CMText number.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/PreferencesRes.xml", id = 190)
public enum PreferencesResId implements BlockTextId
{
    @CMText(id = 1) LagoPreferencePage_apply,
    @CMText(id = 2) LagoPreferencePage_restoreDefaults,
    @CMText(id = 3) PreferencePage_ID_Preferences,
    @CMText(id = 4) Pref_Lists,
    @CMText(id = 5) Pref_WebLayout,
    @CMText(id = 6) WebLayoutPage_PlanningStateInVariantView,
    @CMText(id = 7) Pref_Checkout,
    @CMText(id = 8) Pref_ComponentsPickup,
    @CMText(id = 9) Pref_CreateComponents,
    @CMText(id = 10) Pref_CreateElementsFrom,
    @CMText(id = 11) Pref_DocumentLayout,
    @CMText(id = 12) Pref_ElementsPickup,
    @CMText(id = 13) Pref_General,
    @CMText(id = 14) Pref_Application,
    @CMText(id = 15) Pref_Logging,
    @CMText(id = 16) Pref_Perspectives,
    @CMText(id = 17) Pref_PreferredProjectVariant,
    @CMText(id = 18) Pref_PrintAssets,
    @CMText(id = 19) Pref_Proofing,
    @CMText(id = 20) Pref_TextEditor,
    @CMText(id = 21) Pref_Workflow,
    @CMText(id = 22) Pref_Assets,
    @CMText(id = 23) WebLayoutPage_SearchScopePreselection,
    @CMText(id = 24) WebLayoutPage_SearchScopePreselection_None,
    /**
     * The trailing comma before this semicolon is legal Java and adds no constant.
     */
    ;

    static
    {
        CMResourceMgr.getInstance().init(PreferencesResId.class);
    }

    @Override
    public int getId()
    {
        try
        {
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            // Example: Pref_Logging has number 15, so the result is 0xBE0000 | 0x000F = 0xBE000F.
            return 0xBE0000 | (ta.id() & 0xFFFF);
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }
        // Returned only after a failed reflective lookup has been logged; its zero low part
        // matches no constant here.
        return 0xBE0000;
    }
}
