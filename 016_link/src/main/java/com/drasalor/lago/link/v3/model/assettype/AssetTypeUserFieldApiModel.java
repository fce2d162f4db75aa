/*
 * Describes one user field definition in AssetTypeApiModel.assetTypeUserFields.
 * AssetTypeApiModelConverter.convertUserField fills it from a CustomFieldApiModel, copying name,
 * type, length, menu id and the editable flag. It is only built for responses.
 */
package com.drasalor.lago.link.v3.model.assettype;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class AssetTypeUserFieldApiModel extends BaseApiModel {

	@Schema(description = "user field name", requiredMode = Schema.RequiredMode.REQUIRED)
	private String userFieldName;
	
	@Schema(description = "user field type (see CustomFieldTypeEnum)", ref="#/components/schemas/CustomFieldTypeEnum",
			requiredMode = Schema.RequiredMode.REQUIRED)
    private String userFieldType;
    
	@Schema(description = "user field length (for type 'char')", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private Integer userFieldLength;
	
	/**
	 * The converter copies this for every type, so it may be set or null whatever the field type
	 * is.
	 */
	@Schema(description = "user field menu id (for type 'menu')", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private String userFieldMenuId;
	
	/**
	 * This is a primitive boolean, so it defaults to false and is never null.
	 */
	@Schema(description = "is user field 'editable'", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private boolean userFieldEditable;
	
	public String getUserFieldName() {
		return userFieldName;
	}

	public void setUserFieldName(String userFieldName) {
		this.userFieldName = userFieldName;
	}

	public String getUserFieldType() {
		return userFieldType;
	}

	public void setUserFieldType(String userFieldType) {
		this.userFieldType = userFieldType;
	}

	public Integer getUserFieldLength() {
		return userFieldLength;
	}

	public void setUserFieldLength(Integer userFieldLength) {
		this.userFieldLength = userFieldLength;
	}

	public String getUserFieldMenuId() {
		return userFieldMenuId;
	}

	public void setUserFieldMenuId(String userFieldMenuId) {
		this.userFieldMenuId = userFieldMenuId;
	}

	public boolean isUserFieldEditable() {
		return userFieldEditable;
	}

	public void setUserFieldEditable(boolean userFieldEditable) {
		this.userFieldEditable = userFieldEditable;
	}
}
