/*
 * Declares the v3 element operations: create, upsert across variants, read, search, update,
 * delete, copy, list assigned articles and manage asset assignments. Elements are addressed either
 * by a ProKeyObj or by an article id together with project and project variant ids. Read methods
 * also take a ResultModeEnum. findElements returns only keys, which have the same type that
 * getElements and getAssignedArticles accept.
 */
package com.drasalor.lago.link.v3.service.element;

import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.definitions.element.ElementModelResultFieldEnum;
import com.drasalor.lago.link.v3.model.article.ArticleListApiModel;
import com.drasalor.lago.link.v3.model.element.ElementApiModel;
import com.drasalor.lago.link.v3.model.element.ElementAssetAssignmentsApiModel;
import com.drasalor.lago.link.v3.model.element.ElementAssetAssignmentsByFileNameApiModel;
import com.drasalor.lago.link.v3.model.element.ElementAssetAssignmentsByFileNameResultApiModel;
import com.drasalor.lago.link.v3.model.element.ElementAssetAssignmentsByIdApiModel;
import com.drasalor.lago.link.v3.model.element.ElementAssetAssignmentsByIdResultApiModel;
import com.drasalor.lago.link.v3.model.element.ElementAssetAssignmentsResultApiModel;
import com.drasalor.lago.link.v3.model.element.ElementCreateApiModel;
import com.drasalor.lago.link.v3.model.element.ElementIdApiModel;
import com.drasalor.lago.link.v3.model.element.ElementSearchCriterionListApiModel;
import com.drasalor.lago.link.v3.model.element.ElementUpdateApiModel;
import com.drasalor.lago.link.v3.model.element.ElementUpsertResultApiModel;
import com.drasalor.lago.link.v3.model.element.ElementsDeleteApiModel;
import com.drasalor.lago.link.v3.model.element.copy.ElementsCopyApiModel;
import com.drasalor.lago.link.v3.model.element.copy.ElementsCopyResultApiModel;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;
import java.util.Map;

public interface IElementServiceV3 {

    ElementIdApiModel createElement(ElementCreateApiModel elementCreateModel);

    ElementUpsertResultApiModel upsertElementInVariants(List<ElementCreateApiModel> elementCreateModels);

    ElementApiModel getElement(ProKeyObj elementKey, ResultModeEnum resultMode);

    /**
     * Overload that names the element by article, project and project variant ids as separate
     * strings instead of a key object.
     */
    ElementApiModel getElement(String articleId, String projectId, String projectVariantId, ResultModeEnum resultMode);

    /**
     * Besides the result mode, this takes a list of requested result fields, so callers can name
     * the fields they want for each element.
     */
    List<ElementApiModel> getElements(List<ProKeyObj> elementKeys, ResultModeEnum resultMode, List<ElementModelResultFieldEnum> requestedResultFields);

    void deleteElement(String articleId, String projectId, String projectVariantId);

    void deleteElementsLogically(ElementsDeleteApiModel deleteModel) ;

    ElementsCopyResultApiModel copyElements(ElementsCopyApiModel copyModel, boolean returnElements);

    void updateElement(String articleId, String projectId, String projectVariantId, ElementUpdateApiModel updateModel);

    /**
     * Paging is given as a separate PagingConfig, and the result is a list of keys rather than
     * element models.
     */
    List<ProKeyObj> findElements(ElementSearchCriterionListApiModel criteria, PagingConfig pagingConfig);

    /**
     * The returned map is keyed by element key, with each key mapped to one ArticleListApiModel.
     */
    Map<ProKeyObj, ArticleListApiModel> getAssignedArticles(List<ProKeyObj> elementKeys, ResultModeEnum resultMode);

    ElementAssetAssignmentsByIdResultApiModel addAssetAssignments(String elementId, ElementAssetAssignmentsByIdApiModel assetAssignments, boolean updateElement);

    /**
     * Overload whose request names assets by file name rather than by id; each variant has its own
     * result type, and both take the element id as a plain string plus an updateElement flag.
     */
    ElementAssetAssignmentsByFileNameResultApiModel addAssetAssignments(String elementId, ElementAssetAssignmentsByFileNameApiModel assetAssignments, boolean updateElement);

    /**
     * Takes the same updateElement flag as the addAssetAssignments overloads.
     */
    ElementAssetAssignmentsResultApiModel setAssetAssignmentsOrder(String elementId, ElementAssetAssignmentsApiModel assetAssignments, boolean updateElement);
}
