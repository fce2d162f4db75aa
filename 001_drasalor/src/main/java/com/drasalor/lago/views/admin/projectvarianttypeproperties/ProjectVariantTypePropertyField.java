package com.drasalor.lago.views.admin.projectvarianttypeproperties;

import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.resources.enums.ProjectVariantTypePropertiesViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

/**
 * Editable fields of a project variant type property.
 */
public enum ProjectVariantTypePropertyField implements IAdminField {
	// Field name
	NAME("name", ProjectVariantTypePropertiesViewResId.LabelName, BftData.getBftFieldLength(1), 1),
	
	// Field type  
	TYPE("type", ProjectVariantTypePropertiesViewResId.LabelType, null, null),
	
	// Field length
	LENGTH("length", ProjectVariantTypePropertiesViewResId.LabelLength, null, null),
	
	// Field scope
	SCOPE("scope", ProjectVariantTypePropertiesViewResId.ScopePopup, null, null),
	
	// Script
	SCRIPT("script", ProjectVariantTypePropertiesViewResId.ScriptEditor, null, null),
	
	// Menu 
	MENU("menu", ProjectVariantTypePropertiesViewResId.MenuPopup, null, null),

	// Editable
	EDITABLE("editable", ProjectVariantTypePropertiesViewResId.LabelEditable, null, null),
	
	// Not Empty
	NOT_EMPTY("notempty", ProjectVariantTypePropertiesViewResId.LabelNotEmpty, null, null),

	// Privileged
	PRIVILEGED("privileged", ProjectVariantTypePropertiesViewResId.LabelPrivileged, null, null),
	
	// Placeholder
	PLACEHOLDER("placeholder", ProjectVariantTypePropertiesViewResId.LabelPlaceholder, null, null),
	
	// Text Chunk
	TEXT_CHUNK("textChunk", ProjectVariantTypePropertiesViewResId.LabelTextChunkCheckbox, null, null),
	
	// Is Restricted Placeholder (do not update)
	REST_PLACEHOLDER("restPlaceholder", ProjectVariantTypePropertiesViewResId.LabelRestrictedPlchUpdCheckbox, null, null),
	
	// Is Restricted Placeholder, second variant (do not update)
	REST_PLACEHOLDER2("restPlaceholder2", ProjectVariantTypePropertiesViewResId.LabelRestrictedPlchUpdCheckbox2, null, null),
	
	// Is field included for export for Lago mobile
	MOBILE("mobile", ProjectVariantTypePropertiesViewResId.LabelExportForLagoMobileCheckbox, null, null),
	
	// Is field editable in translation workflow
	EDIT_IN_TRANSL("editInTransl", ProjectVariantTypePropertiesViewResId.LabelEditableInTranslationCheckbox, null, null),

	// Is field indexable for full text search
	INDEXABLE("indexable", ProjectVariantTypePropertiesViewResId.IndexableCheckbox, null, null),
	
	// Allow manual values
	ALLOW_MANUAL_VALUES("manualValues", ProjectVariantTypePropertiesViewResId.MenuManualValuesCheckbox, null, null),
	
	// Allow multiple values
	ALLOW_MULTIPLE_VALUES("multipleValues", ProjectVariantTypePropertiesViewResId.MenuMultipleValuesCheckbox, null, null),
	
	// Create head variant if the property value differs
	CREATE_HEAD_VARIANT_IF_DIFFERS("createHeadVariantIfDiffers", ProjectVariantTypePropertiesViewResId.CreateHeadVariantIfDiffers, null, null),
	
	// Do not show property while exporting
	HIDE_DURING_EXPORT("hideDuringExport", ProjectVariantTypePropertiesViewResId.HideDuringExport, null, null);
	
	/**
	 * Each constant carries a distinct propId, returned through getPropertyId.
	 */
	private final String propId;
	private final BlockTextId resId;
	/**
	 * Only NAME has length limits: at most the BftData field 1 length and at least 1. All other
	 * fields pass null for both.
	 */
	private final Integer maxLength, minLength;
	
	/**
	 * Argument order is propId, resId, maxLength, minLength. maxLength comes before minLength, so
	 * swapping NAME's values would make the BftData length its minimum.
	 */
	ProjectVariantTypePropertyField(final String propId, final BlockTextId resId, final Integer maxLength, final Integer minLength) {
		this.propId = propId;
		this.resId = resId;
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
		return maxLength;
	}
	
	@Override
	public Integer getMinLength() {
		return minLength;
	}
}
