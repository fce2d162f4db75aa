/*
 * Describes one property definition in AssetTypeApiModel.assetTypeProperties.
 * AssetTypeApiModelConverter.convertProperty fills it from a CustomFieldApiModel, copying name,
 * type, length and four flags one to one. It is only built for responses, and each accessor reads
 * or writes its field directly.
 */
package com.drasalor.lago.link.v3.model.assettype;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class AssetTypePropertyApiModel extends BaseApiModel {

	@Schema(description = "property name", requiredMode = Schema.RequiredMode.REQUIRED)
	private String propertyName;
	
	/**
	 * The field is a plain String copied from the custom field type. The ref only points the
	 * OpenAPI schema at the CustomFieldTypeEnum component and does not check values here.
	 */
	@Schema(description = "property type (see CustomFieldTypeEnum)", ref="#/components/schemas/CustomFieldTypeEnum",
			requiredMode = Schema.RequiredMode.REQUIRED)
    private String propertyType;
    
	/**
	 * This is an Integer, so it stays null when the source gives no length, for example for
	 * non-char types.
	 */
	@Schema(description = "property length (for type 'char')", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private Integer propertyLength;
	
	/**
	 * These four flags are primitive booleans, so they can never be null and default to false when
	 * a setter is not called. A caller cannot tell an unset flag from false.
	 */
	@Schema(description = "is property field 'editable'", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private boolean propertyEditable;

	@Schema(description = "is property field 'not empty'", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private boolean propertyNotEmpty;

	@Schema(description = "is property field 'privileged'", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private boolean propertyPrivileged;

	@Schema(description = "is property field 'placeholder'", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private boolean propertyPlaceholder;
    
	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}

	public Integer getPropertyLength() {
		return propertyLength;
	}

	public void setPropertyLength(Integer propertyLength) {
		this.propertyLength = propertyLength;
	}

	public boolean isPropertyEditable() {
		return propertyEditable;
	}

	public void setPropertyEditable(boolean propertyEditable) {
		this.propertyEditable = propertyEditable;
	}

	public boolean isPropertyNotEmpty() {
		return propertyNotEmpty;
	}

	public void setPropertyNotEmpty(boolean propertyNotEmpty) {
		this.propertyNotEmpty = propertyNotEmpty;
	}

	public boolean isPropertyPrivileged() {
		return propertyPrivileged;
	}

	public void setPropertyPrivileged(boolean propertyPrivileged) {
		this.propertyPrivileged = propertyPrivileged;
	}

	public boolean isPropertyPlaceholder() {
		return propertyPlaceholder;
	}

	public void setPropertyPlaceholder(boolean propertyPlaceholder) {
		this.propertyPlaceholder = propertyPlaceholder;
	}

	
}
