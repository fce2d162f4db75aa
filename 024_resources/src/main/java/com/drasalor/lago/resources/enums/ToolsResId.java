/*
 * Maps each message text of the tools resource block, 0x104, to a numeric resource id. Each
 * constant carries its text number in a @CMText annotation. getId reads that number back by
 * reflection and combines it with the block prefix, so an id depends on the annotation and not on
 * the constant's position. The static block passes the enum class to the CMResourceMgr singleton
 * when the class initializes.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ToolsRes.xml", id = 0x104)
public enum ToolsResId implements BlockTextId {

    @CMText(id = 1)
    LagoApplication_MissingLagoConfigUnspecifiedLocation,
    @CMText(id = 2)
    LagoApplication_MissingLagoConfigErrorMsg,
    @CMText(id = 3)
    LagoApplication_MissingLagoConfigErrorTitle,
    @CMText(id = 4)
    LagoApplication_Error,
    @CMText(id = 5)
    LagoApplication_CantReadCustomerMsg,
    @CMText(id = 6)
    LagoAppliation_LanguageInitError,
    @CMText(id = 7)
    LagoApplication_WebServicesMissingMsg,
    @CMText(id = 8)
    LagoApplication_CantFindJniLibs,
    @CMText(id = 9)
    LagoApplication_CantLoadJniLibs,
    @CMText(id = 10)
    LagoApplication_CheckedDirectories,
    @CMText(id = 11)
    LagoApplication_XtVersionUndefined,
    @CMText(id = 12)
    LagoApplication_XtVersionUndefinedInDB,    
    /**
     * Text 13 is unused, so this thirteenth constant (ordinal 12) gets text 14; the numbers need
     * not be contiguous.
     */
    @CMText(id = 14)
    LagoApplication_LfsCachePath,
    @CMText(id = 15)
    LagoApplication_LfsCachePath_readonly,
    @CMText(id = 16)
    LagoApplication_LfsCachePath_impossible,
    @CMText(id = 17)
    LagoApplication_LfsCachePath_notexists, 
    @CMText(id = 18)
    LagoApplication_LfsConfigName_wrong,
    @CMText(id = 19)
    ValidatorWrongDateValue,
    @CMText(id = 20)
    ValidatorWrongDateValueDay,
    @CMText(id = 21)
    ValidatorWrongDateValueMonth,
    @CMText(id = 22)
    ValidatorWrongDateValueMonth3,
    @CMText(id = 23)
    ValidatorWrongDateValueYear,
        @CMText(id = 24)
    ValidatorWrongDateTimeValue,
    @CMText(id = 25)
    LagoApplication_CantLinkJniLibs;
        
    static {
        CMResourceMgr.getInstance().init(ToolsResId.class);
    }

    @Override
    public int getId() {
        int textId = 0;
        try {
            final Field declaredField = getClass().getField(this.name());
            final CMText textAnnotation = declaredField.getAnnotation(CMText.class);
            textId = textAnnotation.id();
        } catch (final NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // The upper half is block 0x0104, equal to the @CMResource id, and the lower half is the
        // text number masked to 16 bits. LagoApplication_Error (text 4) gives 0x01040004, while a
        // failed lookup leaves 0 and gives 0x01040000.
        return 0x01040000 | (0xFFFF & textId);
    }

}
