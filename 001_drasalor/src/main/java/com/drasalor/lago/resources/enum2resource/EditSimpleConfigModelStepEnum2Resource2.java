/*
 * Maps EditSimpleConfigModelStepEnum steps to localized wizard captions through the locale's
 * ResourceMgr.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.interaction.transferconfigurations.simple.EditSimpleConfigModelStepEnum;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;

import java.util.Locale;

public class EditSimpleConfigModelStepEnum2Resource2 {
    private void EditExportConfigModelStepEnum2Resource2() {}

    /**
     * Only STEP_0 has a caption (ExportWizard_step1). Every other constant returns "", and a null
     * type throws NullPointerException at the switch.
     */
    public static final String getText(EditSimpleConfigModelStepEnum type, Locale locale) {
        final ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
        switch(type) {
        case STEP_0:
            return resourceMgr.getText(TransferJobsViewResId.ExportWizard_step1);                           
        }           
        return "";
    }
}
