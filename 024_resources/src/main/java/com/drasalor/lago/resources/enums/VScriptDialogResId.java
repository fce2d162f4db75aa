/*
 * Names the tree nodes and the placeholder column of the script dialog and converts each to an int
 * key in block 730 (0x02da), with the text number from CMText in the low 16 bits.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 730, path = "/com/drasalor/lago/resources/xml/VScriptDialogRes.xml")
public enum VScriptDialogResId implements BlockTextId {
    @CMText(id = 1) Project_Node,
    @CMText(id = 2) ProjectVariant_Node,
    @CMText(id = 3) Document_Node,
    @CMText(id = 4) Element_Node,
    @CMText(id = 5) Article_Node,
    @CMText(id = 6) Price_Node,
    @CMText(id = 7) Asset_Node,
    @CMText(id = 8) Other_Node,
    @CMText(id = 9) Placeholder_Column,
    @CMText(id = 10) Cluster_Node,
    ;

    static {
        // Runs after the ten constants exist, when the enum class is first initialized.
        CMResourceMgr.getInstance().init(VScriptDialogResId.class);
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
        // Cluster_Node (10) yields 0x02da000a, and the block value 730 matches the annotation on
        // the enum.
        return 0x02da << 16 | lo & 0xffff;
    }
}
