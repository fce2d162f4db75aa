/*
 * Gives the localized popup text for each CopyMode value, using PopupsResId entries from a
 * resource manager bound to the constructor's locale.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.PopupsResId;

import java.util.Locale;

public class CopyModeEnum2Resource {

	private final ResourceMgr resourceMgr;

	public CopyModeEnum2Resource(Locale locale) {
		resourceMgr = ResourceMgr.getInstance(locale);
	}

	public String getText(CopyMode copyModeEnum) {
		// A null copyModeEnum throws NullPointerException at this switch.
		switch (copyModeEnum) {
			case DUPLICATE:
				return resourceMgr.getText(PopupsResId.CopyModeDuplicate);
			case STRAIGHT:
				return resourceMgr.getText(PopupsResId.CopyModeStraight);
			case STRAIGHT_PREFERRED_DUPLICATE:
				return resourceMgr.getText(PopupsResId.CopyModeStraightPreferredDuplicate);
			case STRAIGHT_PREFERRED:
				return resourceMgr.getText(PopupsResId.CopyModeStraightPreferred);

		}
		// Only modes without a case above reach this line, and they get an empty label.
		return "";
	}

}
