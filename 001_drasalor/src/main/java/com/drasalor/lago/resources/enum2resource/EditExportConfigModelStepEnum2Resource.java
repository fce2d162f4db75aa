/*
 * Turns each step of the export configuration wizard into its localized title, read from
 * TransferJobsViewResId for the locale passed on each call.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.interaction.transferconfigurations.exp.EditExportConfigModelStepEnum;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;

import java.util.Locale;

public class EditExportConfigModelStepEnum2Resource {
	
	private void EditExportConfigModelStepEnum2Resource2() {
		// Not used
	}

	/**
	 * The arguments are type first, then locale. A null type throws NullPointerException at the
	 * switch.
	 */
	public static final String getText(EditExportConfigModelStepEnum type,  Locale locale) {
		final ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);

		switch (type) {
		// Steps are numbered from 0 but the resource ids from 1. For example, STEP_3 reads
		// ExportWizard_step4.
		case STEP_0:
			return resourceMgr.getText(TransferJobsViewResId.ExportWizard_step1);
		case STEP_1:
			return resourceMgr.getText(TransferJobsViewResId.ExportWizard_step2);
		case STEP_2:
			return resourceMgr.getText(TransferJobsViewResId.ExportWizard_step3);
		case STEP_3:
			return resourceMgr.getText(TransferJobsViewResId.ExportWizard_step4);
		case STEP_4:
			return resourceMgr.getText(TransferJobsViewResId.ExportWizard_step5);
		// Steps without a case get an empty title.
		default:
			// default
			return "";
		}

	}

}
