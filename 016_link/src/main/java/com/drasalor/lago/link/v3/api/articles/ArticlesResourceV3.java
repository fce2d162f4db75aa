/*
 * Exposes the version 3 REST endpoints for articles under /link/v3/articles: reading, creating,
 * updating, upserting and deleting articles, managing their asset assignments, and reading and
 * upserting article validities. Each handler logs a trace message and hands its path variables,
 * query parameters and validated request body to one of two injected services, IArticleServiceV3
 * or IArticleValidityServiceV3. The handlers keep no state of their own, so the only state they
 * share is those two service beans. The two read paths, getArticle and search, also resolve a
 * result mode and then let ArticleRelatedObjectsHelper attach the requested related objects to the
 * loaded models. Search fills paging metadata from the same PagingConfig that limited the query.
 */
package com.drasalor.lago.link.v3.api.articles;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.articles.ArticleRelatedObjectsEnum;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.article.ArticleApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleApiModelConverter;
import com.drasalor.lago.link.v3.model.article.ArticleAssetAssignmentsApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleAssetAssignmentsByFileNameApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleAssetAssignmentsByFileNameResultApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleAssetAssignmentsByIdApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleAssetAssignmentsByIdResultApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleAssetAssignmentsByPropertyValueApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleAssetAssignmentsResultApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleCreateApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleDeleteAssetAssignmentsRequestApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleDeleteAssetAssignmentsResponseApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleIdApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleListApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleSearchCriterionListApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleUpdateApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleUpsertResultApiModel;
import com.drasalor.lago.link.v3.model.article.ArticlesDeleteApiModel;
import com.drasalor.lago.link.v3.model.article.deletewithelements.ArticlesDeleteWithElementsRequestApiModel;
import com.drasalor.lago.link.v3.model.article.deletewithelements.ArticlesDeleteWithElementsResponseApiModel;
import com.drasalor.lago.link.v3.model.article.upsert.ArticleComplexUpsertApiModel;
import com.drasalor.lago.link.v3.model.article.upsert.ArticleComplexUpsertResultApiModel;
import com.drasalor.lago.link.v3.model.article.upsert.ArticleUpsertFromMasterApiModel;
import com.drasalor.lago.link.v3.model.article.upsert.ArticleUpsertFromMasterResultApiModel;
import com.drasalor.lago.link.v3.model.article.upsertvalidity.ArticleValiditiesUpsertApiModel;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityResultApiModel;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityUpsertResultApiModel;
import com.drasalor.lago.link.v3.service.article.IArticleServiceV3;
import com.drasalor.lago.link.v3.service.articlevalidity.IArticleValidityServiceV3;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Spring registers this as a REST controller, so each return value is serialized as the response
 * body in JSON or XML, and each ResponseEntity sets the status code directly. The Swagger tag
 * groups every operation here under "Articles" in the generated API description.
 */
@RestController
@Tag(name = "Articles")
public class ArticlesResourceV3 extends BaseResourceV3 {

    /**
     * Names of the path placeholders; each value must match the matching "{...}" segment of the
     * mapping templates, for example "{varId}" for PATH_PARAM_KAV, or Spring cannot bind the
     * variable. PATH_PARAM_ID is reused for the article id, the asset assignment routes and the
     * validity id.
     */
    public static final String PATH_PARAM_ID = "id";
    public static final String PATH_PARAM_KAT = "projectId";
    public static final String PATH_PARAM_KAV = "varId";

    /**
     * PATH_NAME is the last segment of RELATIVE_PATH, and RELATIVE_PATH is the prefix that every
     * mapping in this class builds on.
     */
    public static final String PATH_NAME = "articles";
    public static final String RELATIVE_PATH = "/link/v3/articles";

    /**
     * Serves every article operation except the two validity endpoints; it is also passed to
     * ArticleRelatedObjectsHelper so the helper can load related objects.
     */
    @Autowired
    public IArticleServiceV3 articleService;

    /**
     * Used only by upsertValidity and getArticleValidity.
     */
    @Autowired
    public IArticleValidityServiceV3 articleValidityService;

    /**
     * An article is addressed by three keys together: id, project and variant. result_mode and
     * rel_objects default to an empty string, so both stay optional for the client.
     */
    @Operation(description = "Get an article")
    @GetMapping(path = RELATIVE_PATH + "/{id}/{projectId}/{varId}", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ArticleApiModel getArticle(@Parameter(description = "article ID", required = true)
                                      @PathVariable(PATH_PARAM_ID) @NotBlank final String id,
                                      @Parameter(description = "article project ID", required = true)
                                      @PathVariable(PATH_PARAM_KAT) @NotBlank final String projectId,
                                      @Parameter(description = "article variant ID", required = true)
                                      @PathVariable(PATH_PARAM_KAV) @NotBlank final String variantId,
                                      @Parameter(description = "result mode (see ResultModeEnum)" , schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue,
                                      @Parameter(description = "article related objects to be delivered. Comma separated values (see ArticleRelatedObjectsEnum)", schema = @Schema(ref = "#/components/schemas/ArticleRelatedObjectsEnum")) @RequestParam(value = "rel_objects", defaultValue = "") final String relObjects)
    {
        Logger.APPLICATION.trace(LogTools.message("Getting the article with id %ID%", id, variantId));

        // The second argument is the fallback mode, so IDS_ONLY is what getEnum is handed when the
        // client sends no result_mode or an empty one.
        final ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        final ArticleApiModel apiModel = articleService.getArticle(id, projectId, variantId, resultMode);

        // A null from the service means no article matches the three keys; the error is logged and
        // the exception is thrown before any related objects are loaded.
        if (apiModel == null) {
            final String error = LogTools.message("article with id %ID% not found", id, projectId, variantId);
            Logger.APPLICATION.error(error);
            throw new ResourceNotFoundException(error);
        }

        // The single model is wrapped in a one-element list so that the same list-based helper as
        // in search can be used; the helper gets the parsed rel_objects list and the service to
        // load them with.
        ArticleRelatedObjectsHelper.addRelatedObjects(articleService, ArticleRelatedObjectsEnum.getList(relObjects), Arrays.asList(apiModel));
        return apiModel;
    }

    /**
     * Deletes the article given by all three keys and answers with an empty 200 body; any failure
     * thrown by the service propagates out of the handler.
     */
    @Operation(description = "Delete article")
    @DeleteMapping(path = RELATIVE_PATH + "/{id}/{projectId}/{varId}")
    public ResponseEntity<Void> deleteArticle(@Parameter(description = "article ID", required = true)
                                              @PathVariable(PATH_PARAM_ID) @NotBlank final String id,
                                              @Parameter(description = "article project ID", required = true)
                                              @PathVariable(PATH_PARAM_KAT) @NotBlank final String projectId,
                                              @Parameter(description = "article variant ID", required = true)
                                              @PathVariable(PATH_PARAM_KAV) @NotBlank final String variantId)
    {
        Logger.APPLICATION.trace(LogTools.message("Delete article with id %ID%", id, projectId, variantId));
        articleService.deleteArticle(id, projectId, variantId);
        return ResponseEntity.ok().build();
    }

    @Operation(description = "Delete multiple articles (logically)")
    @PostMapping(path = RELATIVE_PATH + "/deletemultiple", consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<Void> deleteArticles(
            @Parameter(description = "articles delete model", required = true) @Valid @RequestBody ArticlesDeleteApiModel model) {

        // The work is delegated to deleteArticlesLogically, so the service decides what a logical
        // deletion changes; the handler itself returns an empty 200 on success.
        Logger.APPLICATION.trace("Logically delete multiple articles");
        articleService.deleteArticlesLogically(model);
        return ResponseEntity.ok().build();
    }

    /**
     * Unlike deleteArticles, this returns a response model, and it reads the storePerformanceInfo
     * header, which the hidden Parameter keeps out of the API description.
     */
    @PostMapping(path = RELATIVE_PATH + "/deleteWithElements", consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<ArticlesDeleteWithElementsResponseApiModel> deleteArticlesWithElements(
        @Parameter(description = "articles delete with elements model", required = true) @Valid @RequestBody ArticlesDeleteWithElementsRequestApiModel model,
        @Parameter(hidden = true) @RequestHeader(value = "storePerformanceInfo", required = false) boolean storePerformanceInfo) {

        Logger.APPLICATION.trace("Delete articles with assigned elements");
        // The header flag is passed through to the service unchanged, and the service result
        // becomes the 200 body.
        ArticlesDeleteWithElementsResponseApiModel response = articleService.deleteArticlesWithElements(model, storePerformanceInfo);
        return new ResponseEntity<>(response, HttpStatus.OK);
    }

    /**
     * Returns the id model produced by the service as the body; the storePerformanceInfo header
     * here is visible in the API description, unlike on the delete and upsert endpoints.
     */
    @Operation(description = "Create article")
    @PostMapping(path = RELATIVE_PATH, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ArticleIdApiModel createArticle(@Parameter(description = "article create model", required = true)
                                             @Valid @RequestBody ArticleCreateApiModel model,
        @RequestHeader(value = "storePerformanceInfo", required = false) boolean storePerformanceInfo) {

        Logger.APPLICATION.trace("Create article");
        return articleService.createArticle(model, storePerformanceInfo);
    }

    /**
     * PATCH on the same three-key path as getArticle and deleteArticle; the body carries the
     * changes and is validated before the call.
     */
    @Operation(description = "Update article")
    @PatchMapping(path = RELATIVE_PATH + "/{id}/{projectId}/{varId}", consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<Void> updateArticle(@Parameter(description = "article ID", required = true)
                                              @PathVariable(PATH_PARAM_ID) @NotBlank final String id,
                                              @Parameter(description = "article project ID", required = true)
                                              @PathVariable(PATH_PARAM_KAT) @NotBlank final String projectId,
                                              @Parameter(description = "article variant ID", required = true)
                                              @PathVariable(PATH_PARAM_KAV) @NotBlank final String variantId,
                                               @Parameter(description = "article update model", required = true) @Valid @RequestBody ArticleUpdateApiModel model,
        @RequestHeader(value = "storePerformanceInfo", required = false) boolean storePerformanceInfo) {

        Logger.APPLICATION.trace(LogTools.message("Update article with id %ID%", id, projectId, variantId));
        // The path keys and the body go to the service separately, so the article being changed is
        // identified by the URL.
        articleService.updateArticle(id, projectId, variantId, model, storePerformanceInfo);
        return ResponseEntity.ok().build();
    }

    /**
     * The asset assignment routes take only the article id in the path, without project or variant
     * keys. ignoreMissingAssets defaults to false when the query parameter is absent.
     */
    @Operation(description = "Add asset assignments by id")
    @PutMapping(path = RELATIVE_PATH + "/{id}/assetAssignmentsById", consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<ArticleAssetAssignmentsByIdResultApiModel> addAssetAssignmentsById(
            @Parameter(description = "article ID", required = true)
            @PathVariable(PATH_PARAM_ID) @NotBlank final String articleId,
            @Parameter(description = "assignments", required = true) @Valid @RequestBody ArticleAssetAssignmentsByIdApiModel model,
            @Parameter(description = "ignore missing assets")
            @RequestParam(value = "ignoreMissingAssets", required = false, defaultValue = "false") boolean ignoreMissingAssets) {

        Logger.APPLICATION.trace(LogTools.message("Add article asset assignments by id with id %ID%", articleId));
        // addAssetAssignments is overloaded; the compiler picks this variant from the static type
        // ArticleAssetAssignmentsByIdApiModel, and the result type follows from that choice.
        ArticleAssetAssignmentsByIdResultApiModel result = articleService.addAssetAssignments(articleId, model, ignoreMissingAssets);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Same route shape and ignoreMissingAssets default as the by-id variant, but assets are named
     * by file name.
     */
    @Operation(description = "Add asset assignments by file name")
    @PutMapping(path = RELATIVE_PATH + "/{id}/assetAssignmentsByFileName", consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<ArticleAssetAssignmentsByFileNameResultApiModel> addAssetAssignmentsByFileName(
            @Parameter(description = "article ID", required = true)
            @PathVariable(PATH_PARAM_ID) @NotBlank final String articleId,
            @Parameter(description = "assignments", required = true) @Valid @RequestBody ArticleAssetAssignmentsByFileNameApiModel model,
            @Parameter(description = "ignore missing assets")
            @RequestParam(value = "ignoreMissingAssets", required = false, defaultValue = "false") boolean ignoreMissingAssets) {

        Logger.APPLICATION.trace(LogTools.message("Add article asset assignments by filename with id %ID%", articleId));
        // Resolves to the overload that takes ArticleAssetAssignmentsByFileNameApiModel, which
        // returns the file-name result model.
        ArticleAssetAssignmentsByFileNameResultApiModel result = articleService.addAssetAssignments(articleId, model, ignoreMissingAssets);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * PATCH is used here because only the order of existing assignments is changed; the body lists
     * the assignments to arrange.
     */
    @Operation(description = "Sets asset assignments order")
    @PatchMapping(path = RELATIVE_PATH + "/{id}/assetAssignmentsOrder", consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<ArticleAssetAssignmentsResultApiModel> setAssetAssignmentsOrder(
            @Parameter(description = "article ID", required = true)
            @PathVariable(PATH_PARAM_ID) @NotBlank final String articleId,
            @Parameter(description = "assignments", required = true) @Valid @RequestBody ArticleAssetAssignmentsApiModel model,
            @Parameter(description = "ignore missing assets")
            @RequestParam(value = "ignoreMissingAssets", required = false, defaultValue = "false") boolean ignoreMissingAssets) {

        Logger.APPLICATION.trace(LogTools.message("Sets asset assignments order for article with id %ID%", articleId));
        // The flag is passed on to setAssetAssignmentsOrder, and the service result becomes the
        // 200 body.
        ArticleAssetAssignmentsResultApiModel result = articleService.setAssetAssignmentsOrder(articleId, model, ignoreMissingAssets);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Search is a POST because the criteria arrive as a body. Paging comes from start, which
     * defaults to "0", and limit, which defaults to an empty string. Both are strings and are
     * turned into a PagingConfig by CommonTools.
     */
    @Operation(description = "Search for articles")
    @PostMapping(path = RELATIVE_PATH + "/search", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ArticleListApiModel search(@Parameter(description = "search criteria", required = true) @Valid @RequestBody ArticleSearchCriterionListApiModel criteria,
                                      @Parameter(description = "search result mode (see ResultModeEnum)" , schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue,
                                      @Parameter(description = "article related objects to be delivered. Comma separated values (see ArticleRelatedObjectsEnum)", schema = @Schema(ref = "#/components/schemas/ArticleRelatedObjectsEnum")) @RequestParam(value = "rel_objects", defaultValue = "") final String relObjects,
                                      @Parameter(description = "the max amount of rows to be delivered") @RequestParam(value="limit", defaultValue = "") final String limit,
                                      @Parameter(description = "the first delivered row index") @RequestParam(value="start", defaultValue = "0") final String start,
                                      @Parameter(description = "fields to fill. Comma separated value (see ArticleModelResultFieldEnum)", schema = @Schema(ref = "#/components/schemas/ArticleModelResultFieldEnum")) @RequestParam(value = "fields", defaultValue = "") final String fields) {
        Logger.APPLICATION.trace("Getting the article ids for search");

        ArticleListApiModel retModel = new ArticleListApiModel();

        // The same PagingConfig object limits the query and later fills the paging fields of the
        // response, so the reported start and limit always match what was used.
        PagingConfig pagingConfig = CommonTools.getPagingConfig(start, limit);
        // Same fallback as getArticle: an absent result_mode hands IDS_ONLY to getEnum as the
        // default.
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);

        // Search works in two steps: first only the matching article keys are found for the
        // requested page, then the models for those keys are loaded.
        final List<ArtKeyObj> keys = articleService.findArticles(criteria, pagingConfig);
        // The fields to fill are derived from both the result mode and the comma-separated fields
        // parameter, so one mode can produce different payloads depending on fields.
        final List<ArticleApiModel> items = articleService.getArticles(keys, resultMode, ArticleApiModelConverter.getFieldsToFill(resultMode, fields));
        // Related objects are attached in place to the loaded items, after loading and before the
        // list is stored in the response.
        ArticleRelatedObjectsHelper.addRelatedObjects(articleService, ArticleRelatedObjectsEnum.getList(relObjects), items);

        // This must come before addPagingInfo, because the size is computed from the items already
        // set on the model; reversing the two steps would report a size of 0.
        retModel.setItems(items);

        // Sets limit, start and size from the PagingConfig and the items just stored.
        addPagingInfo(pagingConfig, retModel);

        return retModel;
    }

    /**
     * Size is the number of items actually returned on this page, not the total number of matches.
     * For example, with a limit of 10 and 7 articles found, limit reads 10 and size reads 7.
     */
    private void addPagingInfo(final PagingConfig pagingConfig, ArticleListApiModel model) {
        model.setLimit(pagingConfig.getLimit());
        model.setStart(pagingConfig.getStart());
        final int size;
        // A null item list is counted as 0 rather than dereferenced.
        if (model.getItems() != null) {
            size = model.getItems().size();
        } else {
            size = 0;
        }
        model.setSize(size);
    }

    /**
     * No article id is in the path; the body itself identifies the targets through a property
     * value. The endpoint consumes JSON or XML but returns no body.
     */
    @Operation(description = "Add asset assignments by property value")
    @PutMapping(path = RELATIVE_PATH + "/assetAssignmentsByPropertyValue", consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<Void> addAssetAssignmentsByPropertyValue(
            @Parameter(description = "assignments", required = true) @Valid @RequestBody ArticleAssetAssignmentsByPropertyValueApiModel model) {

        Logger.APPLICATION.trace("Add article asset assignments by property value");
        // The single-argument overload of addAssetAssignments is chosen by the model type; it has
        // no ignoreMissingAssets flag, and the handler returns an empty 200.
        articleService.addAssetAssignments(model);
        return ResponseEntity.ok().build();
    }

    /**
     * Takes a list of create models, one per variant, and returns the service's upsert result
     * directly as the body.
     */
    @Operation(description = "Create or update article in variants")
    @PostMapping(path = RELATIVE_PATH + "/upsertInVariants", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ArticleUpsertResultApiModel upsertArticleInVariants(@Parameter(description = "article models (in variants) for create or update", required = true)
                                           @Valid @RequestBody List<ArticleCreateApiModel> models , @RequestHeader(value = "storePerformanceInfo", required = false) boolean storePerformanceInfo) {
        // The whole list is handed to the service in one call, together with the
        // storePerformanceInfo header.
        Logger.APPLICATION.trace("Create or update article in variants");
        return articleService.upsertArticleInVariants(models, storePerformanceInfo);
    }

    /**
     * Bulk create-or-update using complex upsert models; the header is hidden from the API
     * description and the result is wrapped in a 200 ResponseEntity.
     */
    @Operation(description = "Create or update articles")
    @PostMapping(path = RELATIVE_PATH + "/upsert", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<ArticleComplexUpsertResultApiModel> upsert(@Parameter(description = "article models for create or update", required = true)
                                                                     @Valid @RequestBody List<ArticleComplexUpsertApiModel> models,
                                                               @Parameter(hidden = true) @RequestHeader(value = "storePerformanceInfo", required = false) boolean storePerformanceInfo) {
        Logger.APPLICATION.trace("Create or update articles");
        // The whole list goes to the service in one call, so how partial success is reported
        // depends on the returned result model.
        ArticleComplexUpsertResultApiModel result = articleService.upsert(models, storePerformanceInfo);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Like upsert, but each model is an ArticleUpsertFromMasterApiModel and the service builds
     * articles from the master project.
     */
    @Operation(description = "Create or update articles (based on the master)")
    @PostMapping(path = RELATIVE_PATH + "/upsertFromMaster", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<ArticleUpsertFromMasterResultApiModel> upsertFromMaster(@Parameter(description = "article models for create or update", required = true)
                                                                     @Valid @RequestBody List<ArticleUpsertFromMasterApiModel> models,
                                                                     @Parameter(hidden = true) @RequestHeader(value = "storePerformanceInfo", required = false) boolean storePerformanceInfo) {
        Logger.APPLICATION.trace("Create or update articles (based on the Master Project)");
        // The result model comes from upsertFromMaster and is returned unchanged with status 200.
        ArticleUpsertFromMasterResultApiModel result = articleService.upsertFromMaster(models, storePerformanceInfo);
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Handled by the validity service rather than the article service. ignoreWrongAssignments
     * defaults to false and is passed through with the hidden performance header.
     */
    @Operation(description = "Create or update article validities")
    @PostMapping(path = RELATIVE_PATH + "/upsertValidities", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ArticleValidityUpsertResultApiModel upsertValidity(@Parameter(description = "article validity models for create or update", required = true)
                                                               @Valid @RequestBody List<ArticleValiditiesUpsertApiModel> models,
                                                                              @Parameter(hidden = true) @RequestHeader(value = "storePerformanceInfo", required = false) boolean storePerformanceInfo,
                                                                              @Parameter(description = "ignore wrong assignments") @RequestParam(value = "ignoreWrongAssignments", required = false, defaultValue = "false") boolean ignoreWrongAssignments) {
        Logger.APPLICATION.trace("Create or update article validities");
        // The service result is returned directly as the body; a failure thrown by the service
        // propagates.
        return articleValidityService.upsert(models, storePerformanceInfo, ignoreWrongAssignments);
    }

    /**
     * A validity is addressed by a single id under /validity, and only result_mode is accepted; no
     * related objects are attached here.
     */
    @Operation(description = "Get the article validity")
    @GetMapping(path = RELATIVE_PATH + "/validity/{id}", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ArticleValidityResultApiModel getArticleValidity(@Parameter(description = "article validity id", required = true)
                                      @PathVariable(PATH_PARAM_ID) @NotBlank final String id,
                                      @Parameter(description = "result mode (see ResultModeEnum)" , schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue)
    {
        Logger.APPLICATION.trace(LogTools.message("Getting the article validity by id %ID%", id));

        // Same IDS_ONLY fallback rule as for articles.
        final ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        final ArticleValidityResultApiModel apiModel = articleValidityService.getArticleValidity(id, resultMode);

        // A null result is treated as not found: the message is logged at error level and the
        // exception ends the request.
        if (apiModel == null) {
            final String error = LogTools.message("article validity with id %ID% not found", id);
            Logger.APPLICATION.error(error);
            throw new ResourceNotFoundException(error);
        }

        return apiModel;
    }

    /**
     * A DELETE that carries a request body listing the assignments to remove; it returns the
     * service's response model with status 200.
     */
    @Operation(description = "Delete article asset assignments")
    @DeleteMapping(path = RELATIVE_PATH + "/assetAssignments", consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<ArticleDeleteAssetAssignmentsResponseApiModel> deleteAssetAssignments(
        @Parameter(description = "articles delete model", required = true) @Valid @RequestBody ArticleDeleteAssetAssignmentsRequestApiModel model,
        @Parameter(hidden = true) @RequestHeader(value = "storePerformanceInfo", required = false) boolean storePerformanceInfo) {

        Logger.APPLICATION.trace("Delete article asset assignments");
        // The storePerformanceInfo header value is passed through to the service with the model.
        ArticleDeleteAssetAssignmentsResponseApiModel response = articleService.deleteAssetAssignments(model, storePerformanceInfo);
        return ResponseEntity.ok(response);
    }
}
