/*
 * Wraps a list of search criteria in one bean. The list is stored and returned by reference and
 * stays null until setCriterionList is called.
 */
package com.drasalor.lago.messagebus.linkmodels.v2;

import java.util.List;

public class AssetSearchCriterionListApiModel {

    private List<AssetSearchCriterionApiModel> criterionList;

    public AssetSearchCriterionListApiModel() {
    }

    public List<AssetSearchCriterionApiModel> getCriterionList() {
        return criterionList;
    }

    public void setCriterionList(List<AssetSearchCriterionApiModel> criterionList) {
        this.criterionList = criterionList;
    }
}
