/*
 * Formats a width and height given in millimeters as a localized extent text. It converts to
 * inches or points when asked, rounds to one decimal place and appends the short unit label from
 * the resources for the locale.
 */
package com.drasalor.lago.lfc.media;

import com.drasalor.common.tools.units.UnitConverter;
import com.drasalor.common.tools.units.UnitConverter.ExtentUnit;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.KeysResId;

import java.util.Locale;

public class MediaFieldsHelper {
    private final Locale locale;

    public MediaFieldsHelper(Locale locale) {
        this.locale = locale;
    }

    /**
     * Any unit other than INCH or POINT, MILLIMETER included, leaves the values unconverted and
     * uses the millimeter label.
     */
    public String createExtentString(ExtentUnit targetUnit, double width, double height) {
        ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
        String unitStr;
        switch (targetUnit) {
            case ExtentUnit u when u == ExtentUnit.INCH:
                unitStr = resourceMgr.getText(KeysResId.MediaPrefsVal_measurementUnit_Inch_Short);
                width = UnitConverter.convertExtent(ExtentUnit.MILLIMETER, ExtentUnit.INCH, width);
                height = UnitConverter.convertExtent(ExtentUnit.MILLIMETER, ExtentUnit.INCH, height);
                break;

            case ExtentUnit u when u == ExtentUnit.POINT:
                unitStr = resourceMgr.getText(KeysResId.MediaPrefsVal_measurementUnit_Point_Short);
                width = UnitConverter.convertExtent(ExtentUnit.MILLIMETER, ExtentUnit.POINT, width);
                height = UnitConverter.convertExtent(ExtentUnit.MILLIMETER, ExtentUnit.POINT, height);
                break;

            default:
                unitStr = resourceMgr.getText(KeysResId.MediaPrefsVal_measurementUnit_Millimeter_Short);
                break;
        }

        // Rounds to one decimal: a converted width of 8.2677 gives Math.round(82.677) = 83, then
        // 8.3. String concatenation then prints the double, so an unconverted 210 appears as
        // "210.0".
        width = ((double) Math.round(width * 10)) / 10;
        height = ((double) Math.round(height * 10)) / 10;

        return width + " x " + height + " " + unitStr;
    }
}
