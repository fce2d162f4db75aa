/*
 * Resolves a transfer job status to localized text, and reports a completed job that had errors as
 * failed. The overloads chain from the session locale to a locale to a resource manager. A status
 * with no same-named resource constant falls back to CMResourceFormat's missing-value text.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.resources.enums.TransferServerJobStatusResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

public class TransferServerJobStatusEnum2Resource {

	public static String getText(TransferServerJobStatusEnum status, int errorCount, ResourceMgr resourceMgr) {

		try {
			// Example: COMPLETED with errorCount 3 is shown with the FAILED text, while COMPLETED
			// with errorCount 0 keeps its own text.
			if (status == TransferServerJobStatusEnum.COMPLETED && errorCount > 0)
				status = TransferServerJobStatusEnum.FAILED;

			BlockTextId textId = TransferServerJobStatusResId.valueOf(status.name());
			return resourceMgr.getText(textId);
		} catch (IllegalArgumentException e) {
			// The status here may already be the FAILED substitute, so the fallback shows the
			// swapped name.
			return CMResourceFormat.getMissingValue(status.name());
		}

	}
	
	public static String getText(TransferServerJobStatusEnum status, int errorCount, Locale locale) {
		return getText(status, errorCount, ResourceMgr.getInstance(locale));
	}

	public static String getText(TransferServerJobStatusEnum status, int errorCount) {
		return getText(status, errorCount, LagoSession.getCurrent().getLocale());
	}
}
