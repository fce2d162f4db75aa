/*
 * Declares fifteen texts for resource 40 and computes an int id for each. The static block hands
 * this enum class to CMResourceMgr's init when the class is first initialized. getId combines the
 * fixed prefix 0x280000 with the constant's CMText number, which it reads through reflection on
 * each call.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 40, path = "/com/drasalor/lago/resources/xml/CheckinoutRes.xml")
public enum CheckinoutResId implements BlockTextId {

    @CMText(id = 1)
    CheckInDlg_stdMsg1,
    @CMText(id = 2)
    CheckInDlg_stdMsg2,
    @CMText(id = 3)
    CheckInDlg_Title,
    @CMText(id = 4)
    CheckInPropertyDataController_hRes,
    @CMText(id = 5)
    CheckInPropertyDataController_importAsVar,
    @CMText(id = 6)
    CheckInPropertyDataController_preview,
    @CMText(id = 7)
    CheckInPropertyDataController_restPlaceh,
    @CMText(id = 8)
    CheckInPropertyDataController_updateOrig,
    @CMText(id = 9)
    CheckInPropertyDataController_useForAll,
    @CMText(id = 10)
    CheckInPropertyDataController_formatTitle,
    @CMText(id = 11)
    CheckInPropertyDataController_formatMessage,
    @CMText(id = 12)
    CheckInFormatPropertyDataController_format,
    @CMText(id = 13)
    CheckOutErrWriteAccess,
    @CMText(id = 14)
    CheckOutProtectedMissingRights,
    @CMText(id = 15)
    AssetExisting;

    static {
        CMResourceMgr.getInstance().init(CheckinoutResId.class);
    }

    /**
     * AssetExisting carries text id 15, so it returns 0x280000 | 0xF = 0x28000F, which is 2621455
     * in decimal.
     */
    @Override
    public int getId() {
        int textId = 0;
        try {
            final Field field = getClass().getField(name());
            final CMText annotation = field.getAnnotation(CMText.class);
            textId = annotation.id();
        } catch (NoSuchFieldException | SecurityException e) {
            // Failures are logged rather than thrown, so callers always get an int back; after a
            // failure that int is 0x280000.
            Logger.APPLICATION.log(e);
        }
        // resource id in the upper bits, text id in the lower 16 bits
        return 0x280000 | (textId & 0xffff);
    }
}
