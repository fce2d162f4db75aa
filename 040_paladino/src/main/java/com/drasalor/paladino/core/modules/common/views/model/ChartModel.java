/*
 * Mutable holder for a list of web service info models. The list is null until set, and the setter
 * keeps the given list rather than a copy.
 */
package com.drasalor.paladino.core.modules.common.views.model;

import com.drasalor.webservices.common.transfers.objects.rest.WebServiceInfoModel;

import java.util.List;

public class ChartModel {

    private List<WebServiceInfoModel> webServiceInfoModels;

    public List<WebServiceInfoModel> getWebServiceInfoModels() {
        return webServiceInfoModels;
    }

    public void setWebServiceInfoModels(List<WebServiceInfoModel> webServiceInfoModels) {
        this.webServiceInfoModels = webServiceInfoModels;
    }
}
