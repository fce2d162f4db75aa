/*
 * Lists the result categories, each with a short code. getEnum finds a constant by that code, and
 * getLocalizedName looks up the constant's display text in the resource registry.
 */
package com.drasalor.lago.lfc.verifier;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.Verification2ResId;

import java.util.Locale;

public enum VerificationCategoryEnum {

	DOCUMENT("Doc"),
	ELEMENT("Ele"),
	ARTICLE("Art"),
	FOLIO("Fol"),
	IMAGE("Img"),
	IMAGEORDER("ImgOrd"),
	PLACEHOLDERIMAGES("PlchldrImg"),
	PLACEHOLDER("Plch");

	public final String value;
	private static VerificationCategoryEnum[] enums = null;

	private VerificationCategoryEnum(final String value) {
		this.value = value;
	}

	/**
	 * Caches values() on the first call, then searches linearly and case-sensitively; returns null
	 * when no code matches.
	 */
	public static VerificationCategoryEnum getEnum(String value) {
		if (null == enums)
			enums = values();
		for (int i = 0; i < enums.length; i++)
			if (enums[i].value.equals(value))
				return enums[i];
		return null;
	}

	private static final String ResultCategory_ = "ResultCategory_";


	public String getLocalizedName(final Locale locale)
	{
		// Builds the resource id from the constant name, for example ResultCategory_IMAGE.
		// Enum.valueOf throws IllegalArgumentException when no such Verification2ResId exists, and
		// the catch then returns the missing-value text instead.
		try {
			return ResourceMgr.getInstance(locale).getText(Verification2ResId.valueOf(ResultCategory_ + this.name()));
		} catch(IllegalArgumentException e) {
			return CMResourceFormat.getMissingValue(ResultCategory_ + this.name()); 
		}
	}

}
