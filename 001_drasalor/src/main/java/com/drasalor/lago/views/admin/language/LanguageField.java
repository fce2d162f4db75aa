/*
 * Lists the edit form's two fields, each with a property id, a label text id and length limits.
 * Maximum lengths come from LanData field lengths 1 and 2; minimum lengths are 1 for the name and
 * 5 for the locale.
 */
package com.drasalor.lago.views.admin.language;

import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.resources.enums.LanguagesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

/**
 * Field pro Editiermaske in LanguageDialog
 * 
 */
public enum LanguageField implements IAdminField {
	LANGUAGE("language", LanguagesResId.Label_language, LanData.getLanFieldLength(1), 1),
	/**
	 * A minimum of 5 characters means a value such as "de_DE" meets it and "de" does not.
	 */
	LOCALE("locale", LanguagesResId.Label_locale, LanData.getLanFieldLength(2), 5); 

	private final String propId;
	private final BlockTextId resId;
	private final Integer maxLength;
	private final Integer minLength;

	private LanguageField(String pPropId, BlockTextId pResId,
			Integer pMaxLength, Integer pMinLength) {
		this.propId = pPropId;
		this.resId = pResId;
		this.maxLength = pMaxLength;
		this.minLength = pMinLength;
	}

	@Override
	public String getPropertyId() {
		return propId;
	}

	@Override
	public BlockTextId getResId() {
		return resId;
	}

	@Override
	public Integer getMaxLength() {
		return maxLength;
	}

	@Override
	public Integer getMinLength() {
		return minLength;
	}
}
