/*
 * Keys three validation messages to ints in block 267 (0x010b) by reading each constant's CMText
 * number at run time.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 267, path = "/com/drasalor/lago/resources/xml/ValidationRes.xml")
public enum ValidationResId implements BlockTextId {
    @CMText(id = 1) ValidComboField_NothingSelected,
    @CMText(id = 2) NoSelectionMessage,
    @CMText(id = 3) ValidationFailed
    ;

    static {
        // Passes the class to CMResourceMgr once, when the enum is first initialized.
        CMResourceMgr.getInstance().init(ValidationResId.class);
    }

    @Override
    public int getId() {
        int lo = 0;
        try {
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (final NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // ValidationFailed (3) becomes 0x010b0003; if the annotation lookup threw, the result
        // would be 0x010b0000.
        return 0x010b << 16 | lo & 0xffff;
    }
}
