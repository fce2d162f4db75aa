/*
 * Maps each EditPropTypeMapModelStepEnum step to a localized caption from TransferJobsViewResId,
 * read through the ResourceMgr for the given locale.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.interaction.transferconfigurations.proptypemap.EditPropTypeMapModelStepEnum;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;

import java.util.Locale;

public class EditPropTypeMapModelStepEnum2Resource {
    private void EditPropTypeMapModelStepEnum2Resource() {}

    /**
     * The step numbers do not line up one to one: STEP_0 and STEP_1 use step1 and step2, but
     * STEP_2 uses ImportWizard_step6. Any other constant returns "", and a null type makes the
     * switch throw NullPointerException.
     */
    public static final String getText(EditPropTypeMapModelStepEnum type, Locale locale) {
        final ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
        switch(type) {
        case STEP_0:
            return resourceMgr.getText(TransferJobsViewResId.ImportWizard_step1);                     
        case STEP_1:
            return resourceMgr.getText(TransferJobsViewResId.ImportWizard_step2);
        case STEP_2:
            return resourceMgr.getText(TransferJobsViewResId.ImportWizard_step6);
        }           
        return "";
    }
}
