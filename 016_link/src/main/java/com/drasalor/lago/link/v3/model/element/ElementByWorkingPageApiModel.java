/*
 * Request body that names an element by its name, its working page and its project variant id. All
 * three fields carry validation constraints.
 */
package com.drasalor.lago.link.v3.model.element;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

@Schema
public class ElementByWorkingPageApiModel extends BaseApiModel {
	
	@NotEmpty
	@Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "element name")
	private String elementName;
	
	@NotNull
	@Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "element working page")
	private Integer elementWorkingPage;
	
	@NotEmpty
	@Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "element project variant id")
	private String elementProjectVariantId;

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public Integer getElementWorkingPage() {
		return elementWorkingPage;
	}

	public void setElementWorkingPage(Integer elementWorkingPage) {
		this.elementWorkingPage = elementWorkingPage;
	}

	public String getElementProjectVariantId() {
		return elementProjectVariantId;
	}

	public void setElementProjectVariantId(String elementProjectVariantId) {
		this.elementProjectVariantId = elementProjectVariantId;
	}
	
}
