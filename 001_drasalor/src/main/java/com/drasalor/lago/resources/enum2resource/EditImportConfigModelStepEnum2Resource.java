/*
 * Turns each step of the import configuration wizard into its localized title, read from the
 * TransferJobsViewResId import texts for the locale passed on each call.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.interaction.transferconfigurations.imp.EditImportConfigModelStepEnum;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;

import java.util.Locale;

public class EditImportConfigModelStepEnum2Resource {
	
	private void EditImportConfigModelStepEnum2Resource() {
		// Not used
	}

	/**
	 * The arguments are type first, then locale. A null type throws NullPointerException at the
	 * switch.
	 */
	public static final String getText(EditImportConfigModelStepEnum type,  Locale locale) {
		final ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);

		switch (type) {
		// The enum counts from 0 and the resource ids from 1, so each id is one higher than its
		// step. For example, STEP_0 reads ImportWizard_step1.
		case STEP_0:
			return resourceMgr.getText(TransferJobsViewResId.ImportWizard_step1);
		case STEP_1:
			return resourceMgr.getText(TransferJobsViewResId.ImportWizard_step2);
		case STEP_2:
			return resourceMgr.getText(TransferJobsViewResId.ImportWizard_step3);
		case STEP_3:
			return resourceMgr.getText(TransferJobsViewResId.ImportWizard_step4);
		case STEP_4:
			return resourceMgr.getText(TransferJobsViewResId.ImportWizard_step5);
		// STEP_5 is the last step with a text here. It reads ImportWizard_step6, one more step
		// than the export wizard has.
		case STEP_5:
			return resourceMgr.getText(TransferJobsViewResId.ImportWizard_step6);	
		// Any other step yields an empty title.
		default:
			// default
			return "";
		}

	}

}
