/*
 * Wrapper holding a list of element search criteria. Unlike the other models here, it does not
 * extend BaseApiModel.
 */
package com.drasalor.lago.link.v3.model.element;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ElementSearchCriterionListApiModel {
	
	/**
	 * Marked REQUIRED in the schema but not checked by any validation annotation, so the list may
	 * still be null.
	 */
	@Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "element search criterion list")
	private List<ElementSearchCriterionApiModel> criterionList;

	public List<ElementSearchCriterionApiModel> getCriterionList() {
		return criterionList;
	}

	public void setCriterionList(List<ElementSearchCriterionApiModel> criterionList) {
		this.criterionList = criterionList;
	}
	
}
