/*
 * Identifies an element by three string ids: the element, its project and its project variant. The
 * schema marks all three REQUIRED.
 */
package com.drasalor.lago.link.v3.model.element;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema
public class ElementIdApiModel extends BaseApiModel {
	
	/**
	 * REQUIRED in the schema only. None of the three fields has a validation annotation, so nulls
	 * pass Bean Validation.
	 */
	@Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "element id")
	private String elementId;
	
	@Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "element project id")
	private String elementProjectId;
	
	@Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "element project variant id")
	private String elementProjectVariantId;

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public String getElementProjectVariantId() {
		return elementProjectVariantId;
	}

	public void setElementProjectVariantId(String elementProjectVariantId) {
		this.elementProjectVariantId = elementProjectVariantId;
	}

	public String getElementProjectId() {
		return elementProjectId;
	}

	public void setElementProjectId(String elementProjectId) {
		this.elementProjectId = elementProjectId;
	}
	
}
