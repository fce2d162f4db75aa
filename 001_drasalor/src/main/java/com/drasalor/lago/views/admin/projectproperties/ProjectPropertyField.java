/*
 * Fixed set of fields on the project properties editor, each tying a property id string to a text
 * resource for its label and to optional length limits. The enum answers the admin-field interface
 * directly from these constants, so a new field is a new constant with its four values.
 */
package com.drasalor.lago.views.admin.projectproperties;

import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.resources.enums.ProjectPropertiesViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum ProjectPropertyField implements IAdminField {
	/**
	 * Only the name field carries length limits: at most the length BftData reports for field 1,
	 * and a minimum of 1; every other constant passes null for both.
	 */
	NAME("name", ProjectPropertiesViewResId.LabelName, BftData.getBftFieldLength(1), 1),
	TYPE("type", ProjectPropertiesViewResId.LabelType,	null, null),
	LENGTH("length", ProjectPropertiesViewResId.LabelLength, null, null),
	SCOPE("scope", ProjectPropertiesViewResId.ScopePopup, null, null),
	SCRIPT("script", ProjectPropertiesViewResId.ScriptEditor, null, null),
	MENU("menu", ProjectPropertiesViewResId.MenuPopup, null, null),
			
	/**
	 * The constants below all leave both length limits null.
	 */
	EDITABLE("editable", ProjectPropertiesViewResId.LabelEditable,  null, null),
	NOT_EMPTY("notempty", ProjectPropertiesViewResId.LabelNotEmpty,  null, null),
	PRIVILEGED("privileged", ProjectPropertiesViewResId.LabelPrivileged,  null, null),
	PLACEHOLDER("placeholder", ProjectPropertiesViewResId.LabelPlaceholder,  null, null),
	TEXT_CHUNK("textChunk", ProjectPropertiesViewResId.LabelTextChunkCheckbox,  null, null),
	REST_PLACEHOLDER("restPlaceholder", ProjectPropertiesViewResId.LabelRestrictedPlchUpdCheckbox,  null, null),
	REST_PLACEHOLDER2("restPlaceholder2", ProjectPropertiesViewResId.LabelRestrictedPlchUpdCheckbox2,  null, null),
	MOBILE("mobile", ProjectPropertiesViewResId.LabelExportForLagoMobileCheckbox,  null, null),
	EDIT_IN_TRANSL("editInTransl", ProjectPropertiesViewResId.LabelEditableInTranslationCheckbox, null, null),
	INDEXABLE("indexable", ProjectPropertiesViewResId.IndexableCheckbox, null, null),
	ALLOW_MANUAL_VALUES("manualValues", ProjectPropertiesViewResId.MenuManualValuesCheckbox, null, null),
	ALLOW_MULTIPLE_VALUES("multipleValues", ProjectPropertiesViewResId.MenuMultipleValuesCheckbox, null, null),
	CREATE_HEAD_VARIANT_IF_DIFFERS("createHeadVariantIfDiffers", ProjectPropertiesViewResId.CreateHeadVariantIfDiffers, null, null),
	HIDE_DURING_EXPORT("hideDuringExport", ProjectPropertiesViewResId.HideDuringExport, null, null)
	;
	
	private final String propId;
	private final BlockTextId resId;
	private final Integer maxLength;
	private final Integer minLength;
	
	private ProjectPropertyField(String propId, BlockTextId resId, Integer maxLength, Integer minLength) {
		this.propId=propId;
		this.resId=resId;
		this.maxLength = maxLength;
		this.minLength = minLength;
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
		// Null means this field sets no upper limit of its own; only NAME returns a value.
		return maxLength;
	}


	@Override
	public Integer getMinLength() {
		// Null means this field sets no lower limit of its own; only NAME returns 1.
		return minLength;
	}
	
}
