/*
 * Wraps a list of element search criteria for a request body. Unlike the other models in this
 * package it does not extend BaseApiModel, and the list is stored and returned as the same
 * reference.
 */
package com.drasalor.lago.link.v2.model.element;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ElementSearchCriterionListApiModel {
    @Schema(description = "element search criterion list", requiredMode = Schema.RequiredMode.REQUIRED)
	private List<ElementSearchCriterionApiModel> criterionList;

	public List<ElementSearchCriterionApiModel> getCriterionList() {
		return criterionList;
	}

	public void setCriterionList(List<ElementSearchCriterionApiModel> criterionList) {
		this.criterionList = criterionList;
	}

}
