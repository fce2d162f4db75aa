/*
 * Request body with the element data that can be sent for a change. Every field is NOT_REQUIRED
 * and none carries a validation constraint, so an empty body passes validation. It has no ids,
 * type, working pages or validity dates, so those cannot be sent through this model. The rest
 * mirrors ElementCreateApiModel field for field.
 */
package com.drasalor.lago.link.v3.model.element;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Map;

@Schema(description = "This model is used to pass info for object modification.")
public class ElementUpdateApiModel extends BaseApiModel {
		
	/**
	 * Article and price ids are optional plain strings, with no check in this model.
	 */
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "flash article id")
	private String elementArticleId;
	
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "flash price id")
	private String elementPriceId;
	
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "element name")
	private String elementName;
	
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "element info")
	private String elementInfo;
	
	/**
	 * Nullable Short, so an absent value stays null instead of becoming 0.
	 */
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "deletion status")
	private Short elementDeletionStatus;
	
	/**
	 * The entries use ElementAssignedArticleApiModel, the same type as in the create model.
	 */
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "assinged articles")
	private List<ElementAssignedArticleApiModel> elementAssignedArticles;
	
	/**
	 * Keys are user field names and values their contents. A Map keeps each name only once.
	 */
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "element user fields (name/value)", 
			example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
	private Map<String, String> elementUserFields;
	
	/**
	 * Maps property names to string values, the same shape as in the create model.
	 */
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "element attributes (name/value)", 
			example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
	private Map<String, String> elementAttributes;

	public String getElementArticleId() {
		return elementArticleId;
	}

	public void setElementArticleId(String elementArticleId) {
		this.elementArticleId = elementArticleId;
	}

	public String getElementPriceId() {
		return elementPriceId;
	}

	public void setElementPriceId(String elementPriceId) {
		this.elementPriceId = elementPriceId;
	}

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public String getElementInfo() {
		return elementInfo;
	}

	public void setElementInfo(String elementInfo) {
		this.elementInfo = elementInfo;
	}

	public List<ElementAssignedArticleApiModel> getElementAssignedArticles() {
		return elementAssignedArticles;
	}

	public void setElementAssignedArticles(List<ElementAssignedArticleApiModel> elementAssignedArticles) {
		this.elementAssignedArticles = elementAssignedArticles;
	}

	public Map<String, String> getElementUserFields() {
		return elementUserFields;
	}

	public void setElementUserFields(Map<String, String> elementUserFields) {
		this.elementUserFields = elementUserFields;
	}

	public Map<String, String> getElementAttributes() {
		return elementAttributes;
	}

	public void setElementAttributes(Map<String, String> elementAttributes) {
		this.elementAttributes = elementAttributes;
	}

	public Short getElementDeletionStatus() {
		return elementDeletionStatus;
	}

	public void setElementDeletionStatus(Short elementDeletionStatus) {
		this.elementDeletionStatus = elementDeletionStatus;
	}
	
}
