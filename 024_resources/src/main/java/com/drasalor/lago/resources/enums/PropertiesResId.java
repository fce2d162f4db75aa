/*
 * Holds thirty-three text keys whose @CMText numbers run from 1 to 33 with no gaps; getId turns a
 * constant into one int by reflection, block 211 in the high half and the text number in the low
 * half, and the static block passes the enum to CMResourceMgr once on first use.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/PropertiesRes.xml", id = 211)
public enum PropertiesResId implements BlockTextId {
    @CMText(id = 1) CatalogVariantsField,
    @CMText(id = 2) NameField,
    @CMText(id = 3) InfoField,
    @CMText(id = 4) ValueField,
    @CMText(id = 5) ScopeField,
    @CMText(id = 6) OperationProgress,
    @CMText(id = 7) Error_BySelect_PropertyChild,
    @CMText(id = 8) Userfield1,
    @CMText(id = 9) Userfield2,
    @CMText(id = 10) Userfield3,
    @CMText(id = 11) Userfield4,
    @CMText(id = 12) Userfield5,
    @CMText(id = 13) TextForEmptyDisplay,
    @CMText(id = 14) SequenceOrder,
    @CMText(id = 15) Error_CategoryWithPropertyTypes,
    @CMText(id = 16) Category,
    @CMText(id = 17) NoCategory,
    @CMText(id = 18) SequenceOrderSymbol,
    @CMText(id = 19) SourceProperty,
    @CMText(id = 20) TargetProperty,
    @CMText(id = 21) ControlProperty,
    @CMText(id = 22) ControlPropertyValue,
    @CMText(id = 23) DeleteCategoryTitle,
    @CMText(id = 24) DeleteCategoryConfirm,
    @CMText(id = 25) SortAssignedPropertiesDlgTitle,
    @CMText(id = 26) SortAssignedPropertiesDlgDesc,
    @CMText(id = 27) SortAssignedPropertiesWillBeSaved,
    @CMText(id = 28) SortMenuItemsDlgTitle,
    @CMText(id = 29) SortMenuItemsDlgDesc,
    @CMText(id = 30) SortMenuItemsWillBeSaved,
    @CMText(id = 31) SortAssignedPricePropertiesDlgTitle,
    @CMText(id = 32) SortAssignedPricePropertiesDlgDesc,
    @CMText(id = 33) SortAssignedPricePropertiesWillBeSaved;

    //=== Static ===

    //Static initializer block
    static {
        // Runs after the constants, which Java places first in an enum, so init receives a class
        // whose constants and annotations all exist.
        CMResourceMgr.getInstance().init(PropertiesResId.class);
    }

    @Override
    public int getId() {
        int resId = 0;
        try {
            // Reflection runs on every call with no caching, so frequent callers pay a field
            // lookup each time.
            Field f = this.getClass().getField(this.name());
            CMText ta = f.getAnnotation(CMText.class);
            resId = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // resource block id in the high 16 bits, text id in the low 16 bits
        resId = (211<<16) | (resId & 0xffff);
        // Example: SortAssignedPricePropertiesWillBeSaved has text id 33; 211<<16 = 13828096, OR
        // 33 gives 13828129. A caught exception would instead return 13828096, which no constant
        // here produces since every text id is at least 1.
        return resId;
    }
}
