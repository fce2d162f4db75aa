/*
 * One article assigned to an element: the article id plus an optional order number prefix and
 * postfix and a treatment type, all held as strings.
 */
package com.drasalor.lago.link.v3.model.element;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema
public class ElementAssignedArticleApiModel extends BaseApiModel {
	
	/**
	 * Marked REQUIRED only in the schema. It has no validation annotation, so a missing articleId
	 * is not rejected by Bean Validation.
	 */
	@Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "article id")
	private String articleId;
	
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "order number prefix")
	private String orderNumberPrefix;
	
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "order number postfix")
	private String orderNumberPostfix;
	
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "treatment type")
	private String treatmentType;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getOrderNumberPrefix() {
		return orderNumberPrefix;
	}

	public void setOrderNumberPrefix(String orderNumberPrefix) {
		this.orderNumberPrefix = orderNumberPrefix;
	}

	public String getOrderNumberPostfix() {
		return orderNumberPostfix;
	}

	public void setOrderNumberPostfix(String orderNumberPostfix) {
		this.orderNumberPostfix = orderNumberPostfix;
	}

	public String getTreatmentType() {
		return treatmentType;
	}

	public void setTreatmentType(String treatmentType) {
		this.treatmentType = treatmentType;
	}
	
}
