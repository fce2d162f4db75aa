/*
 * Lists the editable category fields. Each field carries the property id used to create and look
 * up its editor property, a resource id for its label, and optional maximum and minimum lengths.
 * CategoryEditModel passes every value to createAndAttachFieldLengthValidators. Only NAME sets a
 * maximum length, taken from RakData.getRakFieldLength(2), and no field sets a minimum.
 */
package com.drasalor.lago.views.admin.category;

import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CategoryMediaTypeEditResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EditConfigDlgResId;
import com.drasalor.lago.resources.enums.EditImpExpConfigCommonResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum CategoryField implements IAdminField {

	// name		
	NAME("name", 							CommonStringsResId.CommonStrings_name, 				RakData.getRakFieldLength(2), 	null),
	/**
	 * The property id string is stored exactly as written, so any lookup by id must use this same
	 * spelling.
	 */
	COMPONENT_TYPE("comonentType", 			EditImpExpConfigCommonResId.ComponentType, 			null, 							null),
	PARENT_CATEGORY("parentCategory", 		EditImpExpConfigCommonResId.ParentCategory, 		null, 							null),
	EXPORT_FORMATS("exportFormats", 		EditConfigDlgResId.ImgCmpFormats_exportFormats, 	null, 							null),	
	SUB_CATEGORIES("subCategories", 		EditImpExpConfigCommonResId.SubCategories, 			null, 							null),
	APPLY_IMAGE_ASSIGNMENTS("applyImageAssignments", CategoryMediaTypeEditResId.FillFromImageAssignments, null, 				null),
	ASSET_TYPES("assetTypes", 				AdminViewResId.AssetTypes,							null,							null);
	
	
	private final String propId;
	private final BlockTextId resId;
	/**
	 * Both lengths are Integer so that null can mark a bound that is not set, as it is for every
	 * field except NAME's maximum.
	 */
	private final Integer maxLength;
	private final Integer minLength;
	
	private CategoryField(String propId, BlockTextId resId, Integer maxLength, Integer minLength){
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
