/*
 * Gives each UI-configuration text a numeric key. Every constant carries a per-block number in its
 * CMText annotation, and getId joins that number with the block number 282 into one int. The
 * static block hands the enum class to CMResourceMgr when the class is first initialized, after
 * all constants exist.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The id 282 here is 0x011a, the same value getId places in the upper 16 bits, so the two must
 * change together.
 */
@CMResource(id = 282, path = "/com/drasalor/lago/resources/xml/UiConfigRes.xml")
public enum UiConfigResId implements BlockTextId {
    @CMText(id = 1) ViewConfig_DialogTitle,
    @CMText(id = 2) ViewConfig_DialogMsg,
    @CMText(id = 3) ViewConfig_viewsTree,
    @CMText(id = 4) ViewConfig_visibilityTree,
    @CMText(id = 5) ViewConfigSet_DialogTitle,
    @CMText(id = 6) ViewConfigSet_DialogMsg,
    @CMText(id = 7) ViewConfigSetEdit_NewTitle,
    @CMText(id = 8) ViewConfigSetEdit_NewMsg,
    @CMText(id = 9) ViewConfigSetEdit_EditTitle,
    @CMText(id = 10) ViewConfigSetEdit_EditMsg,
    @CMText(id = 11) ViewConfigSet_ConfirmSavingMsg,
    @CMText(id = 12) ViewConfigSet_ConfirmDeletionMsg,
    @CMText(id = 13) ViewConfigSet_ErrLoadAll,
    @CMText(id = 14) ViewConfigSet_ErrCreate,
    @CMText(id = 15) ViewConfigSet_ErrSave,
    @CMText(id = 16) ViewConfigSet_ErrRename,
    @CMText(id = 17) ViewConfigSet_ErrDelete,
    @CMText(id = 18) ViewConfigSet_BtnClose,
    @CMText(id = 19) ViewConfigSet_BtnNew,
    @CMText(id = 20) ViewConfigSet_BtnSave,
    @CMText(id = 21) ViewConfigSet_BtnRename,
    @CMText(id = 22) ViewConfigSet_BtnDelete,
    @CMText(id = 23) ViewConfigSet_NameSingular,
    @CMText(id = 24) ViewConfig_ConfigureView,
    @CMText(id = 25) ViewConfigSetEdit_Cluster,
    @CMText(id = 26) ViewConfigSetEdit_OverwriteSettings,
    @CMText(id = 27) ViewConfigSet_ConfirmAssignClustersMsg,
    @CMText(id = 28) ViewConfigSet_ConfirmDeletionMsg_Group,
    @CMText(id = 29) AvailableModuleList,
    @CMText(id = 30) Toolbar,
    @CMText(id = 31) NavigationTree,
    @CMText(id = 32) Projects,
    @CMText(id = 33) All_Projects,
    ;

    static {
        CMResourceMgr.getInstance().init(UiConfigResId.class);
    }

    @Override
    public int getId() {
        int lo = 0;
        try {
            // Enum constants are public static fields named by name(), so getField finds the
            // constant's own field and reads its CMText number.
            CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (final NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // The block goes in the upper half and the text number in the lower:
        // ViewConfig_DialogTitle (1) gives 0x011a0001, which is 18481153, and All_Projects (33)
        // gives 0x011a0021.
        return 0x011a << 16 | lo & 0xffff;
    }
}
