/*
 * Wraps a list of search criteria in one object; the getter returns the stored list itself, so
 * edits through it change this object.
 */
package com.drasalor.lago.messagebus.linkmodels.v3;

import java.util.List;

public class AssetSearchCriterionListApiModel {
    private List<AssetSearchCriterionApiModel> criterionList;

    public List<AssetSearchCriterionApiModel> getCriterionList() {
        return criterionList;
    }

    public void setCriterionList(List<AssetSearchCriterionApiModel> criterionList) {
        this.criterionList = criterionList;
    }
}
