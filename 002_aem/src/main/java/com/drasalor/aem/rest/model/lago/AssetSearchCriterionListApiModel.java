/*
 * Wraps a list of asset search criteria as a plain bean with one getter and setter pair.
 */
package com.drasalor.aem.rest.model.lago;

import java.util.List;

public class AssetSearchCriterionListApiModel {

    /**
     * Null until set; the class gives no empty-list default.
     */
    private List<AssetSearchCriterionApiModel> criterionList;

    public List<AssetSearchCriterionApiModel> getCriterionList() {
        return criterionList;
    }

    public void setCriterionList(List<AssetSearchCriterionApiModel> criterionList) {
        this.criterionList = criterionList;
    }
}
