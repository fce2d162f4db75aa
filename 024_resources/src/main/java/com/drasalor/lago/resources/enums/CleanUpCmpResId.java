/*
 * Lists seventeen texts of resource 43 and maps each to a packed int via getId. getId reads the
 * calling constant's CMText annotation by reflection and ORs its number into the fixed prefix
 * 0x2b0000.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 43, path = "/com/drasalor/lago/resources/xml/CleanUpCmpRes.xml")
public enum CleanUpCmpResId implements BlockTextId {

    @CMText(id = 1)
    Popup_label_deleteGlobalLocal,
    @CMText(id = 2)
    Popup_GlobalCmp,
    @CMText(id = 3)
    Popup_LocalCmp,
    @CMText(id = 4)
    Popup_GlobalLocalCmp,
    @CMText(id = 5)
    RadioButton_DeleteBy,
    @CMText(id = 6)
    RadioButton_All,
    @CMText(id = 7)
    RadioButton_ComponentType,
    @CMText(id = 8)
    RadioButton_Category,
    @CMText(id = 9)
    CmpType_title,
    @CMText(id = 10)
    CmpType_columnTitle,
    @CMText(id = 11)
    CategoryDlg_title,
    @CMText(id = 12)
    CategoryDlg_columnTitle,
    @CMText(id = 13)
    Popup_label_deleteComponent,
    @CMText(id = 14)
    Popup_deleteComponent_unplaced_option,
    @CMText(id = 15)
    Popup_deleteComponent_placed_option,
    @CMText(id = 16)
    Popup_deleteComponent_unplaced_placed_option,
    @CMText(id = 17)
    MsgChooseTypeOrCategory;

    static {
        // Passes the enum class to the resource manager's init once, when the class initializes,
        // after all seventeen constants exist.
        CMResourceMgr.getInstance().init(CleanUpCmpResId.class);
    }

    /**
     * Nothing is cached, so each call repeats the field and annotation lookup.
     * MsgChooseTypeOrCategory, text id 17, gives 0x2b0000 | 0x11 = 0x2b0011.
     */
    @Override
    public int getId() {
		int textId = 0;
		try {
			Field field = getClass().getField(name());
			CMText annotation = field.getAnnotation(CMText.class);
			textId = annotation.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// A lookup failure is logged and swallowed, leaving textId at 0.
			Logger.APPLICATION.log(e);
		}
		// resource id in the upper bits, text id in the lower 16 bits
		return 0x2b0000 | (textId & 0xffff);
	}
}
