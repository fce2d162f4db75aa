/*
 * Packs three text constants into ints: getId reads each constant's @CMText id reflectively and
 * ORs it under 0x73 (115, the @CMResource id), and the static block registers the class with
 * CMResourceMgr when the enum is first initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ErrorProtocolRes.xml", id = 115)
public enum ErrorProtocolResId implements BlockTextId {
    @CMText(id = 1)
    StdMsgErrorProtDlg,
    @CMText(id = 2)
    DialogTitleErrorProt,
    @CMText(id = 3)
    Save;

    static {
        CMResourceMgr.getInstance().init(ErrorProtocolResId.class);
    }

    @Override
    public int getId() {
        int lo = 0;
        try {
            // For Save, id 3 gives 0x730003; a failed lookup is only logged and yields 0x730000.
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // resource block in the high word, text id in the low word
        return 0x730000 | (lo & 0xFFFF);
    }

}
