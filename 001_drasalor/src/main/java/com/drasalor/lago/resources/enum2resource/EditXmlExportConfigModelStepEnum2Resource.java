/*
 * Maps each EditXmlExportConfigModelStepEnum step to its localized XML export wizard caption, read
 * from the locale's ResourceMgr.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.interaction.transferconfigurations.xmlexp.EditXmlExportConfigModelStepEnum;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;

import java.util.Locale;

public class EditXmlExportConfigModelStepEnum2Resource {
    private void EditImportConfigModelStepEnum2Resource() {}

    /**
     * The zero-based steps map to one-based resource ids, so STEP_3 yields XmlExportWizard_step4.
     * Constants beyond STEP_4 return "", and a null type throws NullPointerException.
     */
    public static final String getText(EditXmlExportConfigModelStepEnum type, Locale locale) {
        final ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
        switch(type) {
        case STEP_0:
            return resourceMgr.getText(TransferJobsViewResId.XmlExportWizard_step1);                    
        case STEP_1:
            return resourceMgr.getText(TransferJobsViewResId.XmlExportWizard_step2);
        case STEP_2:
            return resourceMgr.getText(TransferJobsViewResId.XmlExportWizard_step3);
        case STEP_3:
            return resourceMgr.getText(TransferJobsViewResId.XmlExportWizard_step4);
        case STEP_4:
            return resourceMgr.getText(TransferJobsViewResId.XmlExportWizard_step5);
        }           
        return "";
    }
}
