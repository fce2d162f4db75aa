/*
 * Keys the transfer dialog and wizard page texts of block 0x11C. getId reads each constant's
 * @CMText number back through reflection and combines it with the block prefix. The static block
 * registers the enum class with CMResourceMgr at class initialization.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/TransferRes.xml", id = 0x11c)
public enum TransferResId implements BlockTextId {
    @CMText(id = 1)
    WizardPageCatalog,
    @CMText(id = 2)
    WizardPageCatalogType,
    @CMText(id = 3)
    WizardPageConfig,
    @CMText(id = 4)
    WizardPageTransferServer,
    @CMText(id = 5)
    ConfirmCreateJob,
    @CMText(id = 6)
    TransferDialogTitle,
    @CMText(id = 7)
    InfoJobCreated,
    @CMText(id = 8)
    StandardImportTitle,
    @CMText(id = 9)
    StandardImportMessage,
    @CMText(id = 10)
    ConfirmTSJDeletion;

    static {
        CMResourceMgr.getInstance().init(TransferResId.class);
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
        // ConfirmTSJDeletion, text 10, yields 0x011C000A; a failed reflection lookup is logged and
        // the call returns 0x011C0000.
        return 0x011C0000 | (0xFFFF & textId);
    }
}
