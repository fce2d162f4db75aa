/*
 * Resolves a transfer job type to localized text by matching its enum name to a resource id. The
 * overloads supply the resource manager from a given locale or from the current session's locale.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.resources.enums.TransferServerJobTypeResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

public class TransferServerJobTypeEnum2Resource {

	public static String getText(TransferServerJobTypeEnum type, ResourceMgr resourceMgr) {

		try {
			// An unmatched name makes valueOf throw IllegalArgumentException, and the catch
			// answers with CMResourceFormat's missing-value text instead.
			BlockTextId textId = TransferServerJobTypeResId.valueOf(type.name());
			return resourceMgr.getText(textId);
		} catch (IllegalArgumentException e) {
			return CMResourceFormat.getMissingValue(type.name());
		}

	}

	public static String getText(TransferServerJobTypeEnum type, Locale locale) {

		return getText(type, ResourceMgr.getInstance(locale));
	}

	public static String getText(TransferServerJobTypeEnum type) {

		return getText(type, LagoSession.getCurrent().getLocale());
	}
}
