/*
 * Enumerates keys 1 to 29 for the XML resource named in CMResource, each numbered by a CMText
 * annotation. Initializing the class hands the enum to CMResourceMgr after every constant exists.
 * getId finds the calling constant's field by name, reads its number and ORs the low 16 bits into
 * 0xC30000.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The id 195 equals 0xC3, the high part used in getId.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/PrepressViewRes.xml", id = 195)
public enum PrepressViewResId implements BlockTextId
{
    /**
     * Numbers run from 1 to 29 without gaps, so adding a constant with number 30 keeps every
     * existing id unchanged.
     */
    @CMText(id = 1) StatusBarTemplate,
    @CMText(id = 2) StatusBarNotCalculated,
    @CMText(id = 3) OrderExceptionType,
    @CMText(id = 4) OrderExceptionPosition,
    @CMText(id = 5) PrintingOrder,
    @CMText(id = 6) PrinterExtentOrder,
    @CMText(id = 7) PrinterExtentUserDefined,
    @CMText(id = 8) PrinterOrderAscending,
    @CMText(id = 9) PrinterOrderDescending,
    @CMText(id = 10) PrinterOrderUserDefined,
    @CMText(id = 11) PrinterOptimizationTypeText,
    @CMText(id = 12) PrinterOptimizationTypeAuto,
    @CMText(id = 13) PrinterOptimizationTypeManual,
    @CMText(id = 14) PrinterOptimizationTypeNone,
    @CMText(id = 15) ValidatorLess,
    @CMText(id = 16) ValidatorGreater,
    @CMText(id = 17) ValidatorNaN,
    @CMText(id = 18) ValidatorNotFound,
    @CMText(id = 19) ValidatorDuplicateEntry,
    @CMText(id = 20) ValidatorInvalidValue,
    @CMText(id = 21) PrinterRuleNone,
    @CMText(id = 22) PrinterRuleAbsFromStart,
    @CMText(id = 23) PrinterRuleToStart,
    @CMText(id = 24) PrinterRuleRelFromStart,
    @CMText(id = 25) PrinterRuleRelFromEnd,
    @CMText(id = 26) PrinterRuleToEnd,
    @CMText(id = 27) PrinterRuleAbsFromEnd,
    @CMText(id = 28) OpenPdfJobs,
    @CMText(id = 29) PrepressView_Name;

    static
    {
        CMResourceMgr.getInstance().init(PrepressViewResId.class);
    }

    @Override
    public int getId()
    {
        try
        {
            // The lookup uses name(), so renaming a constant still works because the field and the
            // name change together.
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            // Example: PrepressView_Name has number 29 (0x1D), so the result is 0xC3001D.
            return 0xC30000 | (ta.id() & 0xFFFF);
        }
        catch (NoSuchFieldException | SecurityException e)
        {
            Logger.APPLICATION.log(e);
        }
        // Fallback after a logged lookup failure; every number here is at least 1, so this value
        // is never a real id.
        return 0xC30000;
    }
}
