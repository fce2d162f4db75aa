/*
 * Request body with the data needed to create an element. Project id, project variant id, type id
 * and name are required and checked with @NotEmpty. Everything else, including the element id, may
 * be left out, and the caller's lists and maps are stored as given by the setters.
 */
package com.drasalor.lago.link.v3.model.element;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;
import java.util.Map;

@Schema(description = "This model is used to pass info for object creation.")
public class ElementCreateApiModel extends BaseApiModel {
	
	/**
	 * Optional, unlike in ElementIdApiModel, so a create request may arrive without an id of its
	 * own.
	 */
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "element id")
	private String elementId;
	
	@NotEmpty
	@Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "element project id")
	private String elementProjectId;
	
	@NotEmpty
	@Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "element project variant id")
	private String elementProjectVariantId;
	
	/**
	 * Article and price ids are plain optional strings, and this model does not check them against
	 * anything.
	 */
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "flash article id")
	private String elementArticleId;
	
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "flash price id")
	private String elementPriceId;
	
	@NotEmpty
	@Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "element type id")
	private String elementTypeId;
	
	@NotEmpty
	@Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "element name")
	private String elementName;
	
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "element info")
	private String elementInfo;
	
	/**
	 * The first and last working page numbers are separate nullable Integers. Nothing here checks
	 * that first is not greater than last.
	 */
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "first working page number")
	private Integer elementFirstWorkingPageNumber;
	
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "last working page number")
	private Integer elementLastWorkingPageNumber;
	
	/**
	 * The validity dates are kept as raw strings. No format or range is enforced in this model,
	 * and nothing checks that from comes before until.
	 */
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "only use until date")
	private String elementValidUntil;
	
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "only use from date")
	private String elementValidFrom;
	
	/**
	 * Nullable Short, so leaving it out is distinct from sending 0.
	 */
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "deletion status")
	private Short elementDeletionStatus;
	
	/**
	 * Each entry follows ElementAssignedArticleApiModel, whose articleId is required only in the
	 * schema.
	 */
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "assinged articles")
	private List<ElementAssignedArticleApiModel> elementAssignedArticles;
	
	/**
	 * Keys are user field names and values are their contents. As with any Map, a name can appear
	 * only once.
	 */
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "element user fields (name/value)", 
			example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
	private Map<String, String> elementUserFields;
	
	/**
	 * Maps property names to values, in the same shape as the user fields. The values are strings,
	 * which matches the string value that the property create and update methods take.
	 */
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "element attributes (name/value)", 
			example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
	private Map<String, String> elementAttributes;

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public String getElementProjectId() {
		return elementProjectId;
	}

	public void setElementProjectId(String elementProjectId) {
		this.elementProjectId = elementProjectId;
	}

	public String getElementProjectVariantId() {
		return elementProjectVariantId;
	}

	public void setElementProjectVariantId(String elementProjectVariantId) {
		this.elementProjectVariantId = elementProjectVariantId;
	}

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

	public String getElementTypeId() {
		return elementTypeId;
	}

	public void setElementTypeId(String elementTypeId) {
		this.elementTypeId = elementTypeId;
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

	public Integer getElementFirstWorkingPageNumber() {
		return elementFirstWorkingPageNumber;
	}

	public void setElementFirstWorkingPageNumber(Integer elementFirstWorkingPageNumber) {
		this.elementFirstWorkingPageNumber = elementFirstWorkingPageNumber;
	}

	public Integer getElementLastWorkingPageNumber() {
		return elementLastWorkingPageNumber;
	}

	public void setElementLastWorkingPageNumber(Integer elementLastWorkingPageNumber) {
		this.elementLastWorkingPageNumber = elementLastWorkingPageNumber;
	}

	public String getElementValidUntil() {
		return elementValidUntil;
	}

	public void setElementValidUntil(String elementValidUntil) {
		this.elementValidUntil = elementValidUntil;
	}

	public String getElementValidFrom() {
		return elementValidFrom;
	}

	public void setElementValidFrom(String elementValidFrom) {
		this.elementValidFrom = elementValidFrom;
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
