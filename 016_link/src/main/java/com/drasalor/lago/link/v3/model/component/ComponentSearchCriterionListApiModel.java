/*
 * Wraps a list of ComponentSearchCriterionApiModel entries as one body; unlike the sibling models
 * it does not extend BaseApiModel, so it inherits nothing from that class.
 */
package com.drasalor.lago.link.v3.model.component;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ComponentSearchCriterionListApiModel {

    @Schema(description = "component search criterion list", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ComponentSearchCriterionApiModel> criterionList;

    public List<ComponentSearchCriterionApiModel> getCriterionList() {
        return criterionList;
    }

    public void setCriterionList(List<ComponentSearchCriterionApiModel> criterionList) {
        this.criterionList = criterionList;
    }
}
