/*
 * Turns each step of the image import configuration wizard into its localized title, using the
 * TransferJobsViewResId texts for the locale passed on each call.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.interaction.transferconfigurations.imageorderimp.ImageImportConfigModelStepEnum;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;

import java.util.Locale;

public class EditAssetOrderConfigModelStepEnum2Resource {
	
	private void EditExportConfigModelStepEnum2Resource2() {
		// Not used
	}

	/**
	 * The arguments are step first, then locale. This is the reverse of
	 * ComponentTypeEnum2Resource.getText(locale, type). A null step throws NullPointerException at
	 * the switch.
	 */
	public static final String getText(ImageImportConfigModelStepEnum step,  Locale locale) {
		final ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);

		switch (step) {
		// Steps are numbered from 0 while the resource ids count from 1. STEP_2 reads the fifth
		// export wizard text rather than a third.
		case STEP_0:
			return resourceMgr.getText(TransferJobsViewResId.ExportWizard_step1);
		case STEP_1:
			return resourceMgr.getText(TransferJobsViewResId.ExportWizard_step2);
		case STEP_2:
			return resourceMgr.getText(TransferJobsViewResId.ExportWizard_step5);
		default:
			// default
			return "";
		}

	}

}
