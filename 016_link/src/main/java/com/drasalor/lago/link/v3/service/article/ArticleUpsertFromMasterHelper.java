/*
 * Creates or updates articles in target projects from the matching articles of each target
 * project's master project, one request model at a time. For each model the target project is
 * checked, the target and master variants are loaded, the master rows with the model's article ID
 * are read, and a listing check is run. Each master row is then mapped to the target variant with
 * the same variant type. It is copied there if the target has no row for that variant, otherwise
 * updated. Copied rows then get the model's field values through the same update path as existing
 * rows. Per-project lookups are cached for one proceedModels call, and every outcome and error
 * goes into one shared ProceedModelResult.
 */
package com.drasalor.lago.link.v3.service.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.article.copy.ArticleCopier;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.listing.ListingSynchronizer;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.common.performance.PerformanceLogger;
import com.drasalor.lago.link.v3.model.article.ArticleApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.article.ArticleUpdateApiModel;
import com.drasalor.lago.link.v3.model.article.upsert.ArticleUpsertFromMasterApiModel;
import com.drasalor.lago.link.v3.model.article.upsert.ElementUpsertFromMasterApiModel;
import com.drasalor.lago.link.v3.model.element.ElementApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.element.ElementUpdateApiModel;
import com.drasalor.lago.link.v3.service.element.ElementUpdateHelper;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.stream.Streams;

public class ArticleUpsertFromMasterHelper {

  /**
   * loadArticles replaces %KEYS% with an IN clause over (artinac, artkavkeyi) pairs; the rest of
   * the text is passed to Query unchanged.
   */
  private static final String GET_ARTICLES = "SELECT %A FROM art WHERE %KEYS%";

  private final SQLAccess sqlAccess;
  private final ArticleApiModelDependencyResolver artResolver;
  private final ElementApiModelDependencyResolver eleResolver;
  private final PerformanceLogger performanceLogger;
  /**
   * The request batch; proceedModels walks it in list order, so when two models name the same
   * article and project, the first one is processed and the later one is reported as a duplicate.
   */
  private final List<ArticleUpsertFromMasterApiModel> models;
  private MasterDataCache masterDataCache;

  public ArticleUpsertFromMasterHelper(SQLAccess sqlAccess, ArticleApiModelDependencyResolver artResolver,
      ElementApiModelDependencyResolver eleResolver, PerformanceLogger performanceLogger,
      List<ArticleUpsertFromMasterApiModel> models, MasterDataCache masterDataCache) {
    this.sqlAccess = sqlAccess;
    this.artResolver = artResolver;
    this.eleResolver = eleResolver;
    this.performanceLogger = performanceLogger;
    this.models = models;
    this.masterDataCache = masterDataCache;
  }

  /**
   * A model that fails any check adds one message to errors and is skipped while the loop goes on;
   * a ComoException from the database layer ends the whole call instead. An empty batch returns
   * five empty lists without touching the database.
   */
  public ArticleUpsertFromMasterHelper.ProceedModelResult proceedModels() throws ComoException {

    ArticleUpsertFromMasterHelper.ProceedModelResult resultContainer = new ArticleUpsertFromMasterHelper.ProceedModelResult(
        new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList());

    KatKeyObj masterProjectKey = null;
    List<KavData> masterProjectVariants = null;
    // These four maps are caches keyed by the target project ID and live only for this call, so a
    // batch with many models for one project loads that project and its variants once.
    Map<String, VariantsData> variantsDataMap = new HashMap<>();
    Map<String, List<KavData>> projectIdToVariants = new HashMap<>();
    Map<String, List<KavData>> projectIdToMasterVariants = new HashMap<>();
    Map<String, KatData> projectItToProjectData = new HashMap<>();
    // ArticleWithProjectKey is a record, so Set.add compares by value; a second model with
    // articleId A1 and projectId P1 makes add return false.
    Set<ArticleUpsertFromMasterHelper.ArticleWithProjectKey> alreadyProcessed = new HashSet<>();

    if (models.isEmpty()) {
      return resultContainer;
    }

    ListingSynchronizer listingSynchronizer = new ListingSynchronizer(sqlAccess,
        masterDataCache.masterDataAccessor());
    // When the listing configuration forbids validation, no model is processed and the result
    // carries this single error.
    if (!listingSynchronizer.mayValidate()) {
      resultContainer.errors.add("The current configuration doesn't allow validating articles.");
      return resultContainer;
    }

    for (ArticleUpsertFromMasterApiModel model : models) {

      ArticleUpsertFromMasterHelper.ArticleWithProjectKey key = new ArticleUpsertFromMasterHelper.ArticleWithProjectKey(model.getArticleId(),
          model.getArticleProjectId());
      if (!alreadyProcessed.add(key)) {
        resultContainer.errors.add(String.format(
            "The model with articleId [%s] and projectId [%s] is duplicated in the request.", model.getArticleId(),
            model.getArticleProjectId()));
        continue;
      }

      // On success this also fills projectItToProjectData and projectIdToVariants for the project,
      // which is why the get on projectIdToVariants just below cannot miss.
      KatData targetProjectData = checkTargetProjectPreconditions(sqlAccess, model, projectItToProjectData,
          projectIdToVariants, resultContainer.errors);
      if (targetProjectData == null) {
        continue; // target project missing or invalid - model will be skipped
      }

      // The VariantsData for a target project is built once and later used to map variant types
      // and to read the target variant keys.
      if (!variantsDataMap.containsKey(model.getArticleProjectId())) {
        List<KavKeyObj> targetProjectVariants = projectIdToVariants.get(model.getArticleProjectId()).stream()
            .map(KavData::createKeyObj).toList();
        VariantsData variantsData = artResolver.getVariantsResolver().getVariantsData(targetProjectVariants);
        variantsDataMap.put(model.getArticleProjectId(), variantsData);
      }

      // The master project is resolved per model from the catalog type of its target project. The
      // master variants are loaded once per target project and reused.
      masterProjectVariants = projectIdToMasterVariants.get(model.getArticleProjectId());
      if (masterProjectVariants == null) {
        KtyData projectTypeData = masterDataCache
            .masterDataAccessor()
            .getCatalogType(new KtyKeyObj(targetProjectData.getKatktykeyi()))
            .getCatalogTypeData();
        masterProjectKey = new KatKeyObj(projectTypeData.getKtykatkeyi());
        CatalogVariantLoader catalogVariantLoader = new CatalogVariantLoader(sqlAccess);
        masterProjectVariants = List.of(catalogVariantLoader.getAllVariants(masterProjectKey));
        projectIdToMasterVariants.put(model.getArticleProjectId(), masterProjectVariants);
      }

      // Looks up the model's article ID in every master variant, giving one row for each master
      // variant in which the article exists.
      List<ArtData> foundArticlesInMaster = loadArticles(
          model.getArticleId(),
          masterProjectVariants.stream().map(KavData::getKavkeyi).toList());
      if (foundArticlesInMaster.isEmpty()) {
        resultContainer.errors.add(String.format(
            "The model with articleId [%s] references an article that could not be found in the Master project.",
            model.getArticleId()));
        continue;
      }

      // listing check
      if (listingSynchronizer.validate(
          foundArticlesInMaster.stream().map(ArtData::getArtkeyi).toList(),
          targetProjectData.createKeyObj()).isEmpty()) {
        resultContainer.errors.add(String.format(
            "The model with articleId [%s] references a project with ID [%s] that has no listings in the master project.",
            model.getArticleId(), model.getArticleProjectId()));
        continue;
      }

      proceedArticles(model, resultContainer, variantsDataMap.get(model.getArticleProjectId()), masterProjectVariants,
          foundArticlesInMaster);
    }

    return resultContainer;
  }

  /**
   * Sorts each master row into create or update by the target variant it maps to. It runs all
   * creations before all updates, and both steps apply the same model values.
   */
  private void proceedArticles(ArticleUpsertFromMasterApiModel model,
      ArticleUpsertFromMasterHelper.ProceedModelResult resultContainer,
      VariantsData projectVariants,
      List<KavData> masterProjectVariants,
      List<ArtData> foundArticlesInMaster)
      throws ComoException {

    List<ArtData> articlesToUpdate = new ArrayList<>();
    List<ArtKeyObj> articleKeysCreated = new ArrayList<>();
    List<ProKeyObj> elementKeysCreated = new ArrayList<>();

    // These are the rows that already exist for the article ID in any target variant; the lookup
    // below matches them to master rows by variant key.
    List<ArtData> foundArticlesInProject = loadArticles(model.getArticleId(), projectVariants.getVariantKeys());

    for (ArtData articleInMaster : foundArticlesInMaster) {

      // A null here means either the master variant is unknown, which has already been reported,
      // or the target project has no variant of the same variant type, which is skipped without an
      // error.
      KavKeyObj correspondingTargetVariant = findCorrespondingTargetProjectVariant(
          articleInMaster, model, resultContainer, masterProjectVariants, projectVariants);
      if (correspondingTargetVariant == null) {
        continue; // Can happen if not all type variants are set in the project
      }

      ArtData foundArtInProject = foundArticlesInProject.stream()
          .filter(artInProj -> artInProj.getArtkavkeyi() == correspondingTargetVariant.getKavkeyi()).findFirst()
          .orElse(null);

      if (foundArtInProject == null) { // create article

        ArticleUpsertFromMasterHelper.ArticleWithElements createdArticle = createArticle(articleInMaster, correspondingTargetVariant);
        // createArticle returns null when the copier reported no new article, and then nothing is
        // recorded for this master row.
        if (createdArticle != null) {

          resultContainer.createdArtKeys().add(createdArticle.articleKey);
          resultContainer.createdProKeys().addAll(createdArticle.elementKeys);

          articleKeysCreated.add(createdArticle.articleKey);
          elementKeysCreated.addAll(createdArticle.elementKeys);
        }
      } else {
        articlesToUpdate.add(foundArtInProject);
      }
    }
    if (!articleKeysCreated.isEmpty()) {
      proceedWithCreatedArticles(resultContainer, projectVariants, model, articleKeysCreated, elementKeysCreated);
    }

    if (!articlesToUpdate.isEmpty()) {
      proceedWithUpdatedArticles(resultContainer, projectVariants, model, articlesToUpdate);
    }
  }

  /**
   * Applies the model values to existing target rows and records their keys as updated. It then
   * loads each row's elements so that the model's element entries can be applied to them.
   */
  private void proceedWithUpdatedArticles(
      ArticleUpsertFromMasterHelper.ProceedModelResult resultContainer,
      VariantsData projectVariants,
      ArticleUpsertFromMasterApiModel model,
      List<ArtData> articlesToUpdate)
      throws ComoException {
    updateArticles(articlesToUpdate, model, projectVariants, resultContainer);

    resultContainer.updatedArtKeys.addAll(articlesToUpdate.stream()
        .map(ArtData::createKeyObj)
        .toList());

    for (ArtData artData : articlesToUpdate) {
      List<ProData> tempProDatas = loadAssignedElements(artData.createKeyObj());
      // Only elements whose ID matches an entry in model.getElements() are returned, so other
      // elements of the article are neither changed nor reported.
      List<ProKeyObj> updatedElementKeys = updateElements(tempProDatas, model, projectVariants, resultContainer);

      resultContainer.updatedProKeys().addAll(updatedElementKeys);
    }
  }

  /**
   * The copier returns only keys, so the new rows are read back and then given the model values.
   * Their keys were already recorded as created, so the element keys returned by updateElements
   * are not added again.
   */
  private void proceedWithCreatedArticles(
      ArticleUpsertFromMasterHelper.ProceedModelResult resultContainer,
      VariantsData projectVariants,
      ArticleUpsertFromMasterApiModel model,
      List<ArtKeyObj> articleKeysCreated,
      List<ProKeyObj> elementKeysCreated)
      throws ComoException {
    List<ArtData> tempArtDatas = DataSetTools.getRows(sqlAccess, articleKeysCreated);
    updateArticles(tempArtDatas, model, projectVariants, resultContainer);

    if (!elementKeysCreated.isEmpty()) {
      List<ProData> tempProDatas = DataSetTools.getRows(sqlAccess, elementKeysCreated);
      updateElements(tempProDatas, model, projectVariants, resultContainer);
    }
  }

  /**
   * Gives every row the same article values from the request model. For three rows, three
   * identical ArticleUpdateApiModel objects are built, and the helper pairs rows and models by
   * list index.
   */
  private void updateArticles(
      List<ArtData> articlesToUpdate,
      ArticleUpsertFromMasterApiModel model,
      VariantsData variantsData,
      ArticleUpsertFromMasterHelper.ProceedModelResult resultContainer)
      throws ComoException {

    if (articlesToUpdate.isEmpty()) {
      return;
    }
    ArticleUpdateHelper articleUpdateHelper = new ArticleUpdateHelper(sqlAccess, masterDataCache, artResolver);

    List<ArticleUpdateApiModel> modelsToUpdate = new ArrayList<>();
    // The index is used only to make one update model per row, keeping both lists the same length.
    for (int i = 0; i < articlesToUpdate.size(); i++) {
      ArticleUpdateApiModel updateModel = new ArticleUpdateApiModel();
      updateModel.setArticleInfo(model.getArticleInfo());
      updateModel.setArticleName(model.getArticleName());
      updateModel.setArticleNumber(model.getArticleNumber());
      updateModel.setArticleOrderNumber(model.getArticleOrderNumber());
      updateModel.setArticleAttributes(model.getArticleAttributes());
      updateModel.setArticleUserFields(model.getArticleUserFields());
      updateModel.setArticleDeletionStatus(model.getArticleDeletionStatus());
      updateModel.setArticleDepartmentId(model.getArticleDepartmentId());
      modelsToUpdate.add(updateModel);
    }

    resultContainer.errors.addAll(
        articleUpdateHelper.updateArticles(articlesToUpdate, modelsToUpdate, variantsData, performanceLogger));
  }

  /**
   * Matches each element row to the request's element entry by comparing getProinac() with
   * getElementId(). It returns the keys of the matched rows, and rows without a match are left out
   * of both update lists.
   */
  private List<ProKeyObj> updateElements(
      List<ProData> elementsToUpdate,
      ArticleUpsertFromMasterApiModel model,
      VariantsData variantsData,
      ArticleUpsertFromMasterHelper.ProceedModelResult resultContainer)
      throws ComoException {

    List<ProKeyObj> updatedElementKeys = new ArrayList<>();
    // With no element rows, or with a model that lists no elements, nothing is matched and an
    // empty key list is returned.
    if (elementsToUpdate.isEmpty() || model.getElements() == null || model.getElements().length == 0) {
      return updatedElementKeys;
    }

    ElementUpdateHelper elementUpdateHelper = new ElementUpdateHelper(sqlAccess, masterDataCache, eleResolver);

    List<ElementUpdateApiModel> modelsToUpdate = new ArrayList<>();
    List<ProData> proDatasToUpdate = new ArrayList<>();
    for (ProData proData : elementsToUpdate) {
      // When several element entries share an ID, only the first one in array order is used.
      ElementUpsertFromMasterApiModel eleModel = Streams.of(model.getElements())
          .filter(m -> m.getElementId().equals(proData.getProinac())).findFirst().orElse(null);
      if (eleModel == null) {
        continue;
      }
      ElementUpdateApiModel updateModel = new ElementUpdateApiModel();
      updateModel.setElementArticleId(eleModel.getElementArticleId());
      updateModel.setElementPriceId(eleModel.getElementPriceId());
      updateModel.setElementAttributes(eleModel.getElementAttributes());
      updateModel.setElementInfo(eleModel.getElementInfo());
      updateModel.setElementName(eleModel.getElementName());
      updateModel.setElementUserFields(eleModel.getElementUserFields());
      updateModel.setElementDeletionStatus(eleModel.getElementDeletionStatus());

      modelsToUpdate.add(updateModel);
      proDatasToUpdate.add(proData);
      updatedElementKeys.add(proData.createKeyObj());
    }

    // The element helper is called only when at least one row was matched. Rows and models are
    // added in pairs above, so the two lists are paired by index.
    if (!(modelsToUpdate.isEmpty() || proDatasToUpdate.isEmpty())
        && !(modelsToUpdate.size() != proDatasToUpdate.size())) {
      resultContainer.errors.addAll(elementUpdateHelper.updateElements(proDatasToUpdate, modelsToUpdate, variantsData));
    }

    return updatedElementKeys;
  }

  /**
   * Copies one master article into one target variant, including its elements, components and
   * their assignments, with new element keys. It returns the first created article key together
   * with all new element keys, or null when the copy created no article.
   */
  private ArticleUpsertFromMasterHelper.ArticleWithElements createArticle(ArtData artInMaster, KavKeyObj targetProjectVariant) throws ComoException {

    ArticleCopySettings articleCopySettings = new ArticleCopySettings(CopyMode.STRAIGHT);
    articleCopySettings.copyElements = true;
    articleCopySettings.copyComponents = true;

    ElementCopySettings elementCopySettings = new ElementCopySettings(CopyMode.STRAIGHT);
    elementCopySettings.allocateNewElementKeys = true;
    elementCopySettings.copyMissingArticles = false;
    elementCopySettings.copyGroups = false;
    elementCopySettings.reactivateElements = true; // Aktiviere die Elemente im Ziel (undelete)
    elementCopySettings.copyImageAssignments = true; // Bildzuordnungen mitkopieren
    elementCopySettings.copyCatchwordAssignments = true; // Stichwortzuordnungen mitkopieren
    elementCopySettings.copyConfiguration = true;
    elementCopySettings.unplaceComponents = true; // Die Platzierung von Komponenten dieser Elemente nicht
    // mitkopieren
    elementCopySettings.copyElementLinks = true;
    elementCopySettings.movePages = false;

    ArticleCopier articleCopier = new ArticleCopier(sqlAccess);

    ArticleList sourceArtKeys = new ArticleList(artInMaster.createKeyObj());
    KavKeyObj[] targetVariantKeys = {targetProjectVariant};
    ArticleChangeLog changeLog = articleCopier.copy(sourceArtKeys, targetVariantKeys, articleCopySettings,
        elementCopySettings);

    // One source article and one target variant are copied, so the first created key is taken as
    // the article for this variant.
    if (!changeLog.getCreatedArtKeys().isEmpty()) {
      return new ArticleUpsertFromMasterHelper.ArticleWithElements(
          changeLog.getCreatedArtKeys().get(0),
          changeLog.getNewProKeys().keyList());
    }

    return null;
  }

  /**
   * Finds the master variant of the article row, then returns the target variant of the same
   * variant type. For example, a master row in a variant whose kavkvtkeyi is 7 maps to the target
   * variant registered under type key 7.
   */
  private KavKeyObj findCorrespondingTargetProjectVariant(ArtData artDataInMaster,
      ArticleUpsertFromMasterApiModel model,
      ArticleUpsertFromMasterHelper.ProceedModelResult resultContainer,
      List<KavData> masterProjectVariants,
      VariantsData projectVariants) {

    KavData masterProjectVariant = masterProjectVariants.stream()
        .filter(kavData -> kavData.getKavkeyi() == artDataInMaster.getArtkavkeyi())
        .findFirst()
        .orElse(null);
    if (masterProjectVariant == null) {
      resultContainer.errors.add(String.format(
          "The model with articleId [%s] references an article variant ID [%d] that could not be found in the Master project.",
          model.getArticleId(), artDataInMaster.getArtkavkeyi()));
      return null;
    }

    VariantsData.VariantDataContainer foundVariant = projectVariants.getByVariantTypeKey(masterProjectVariant.getKavkvtkeyi());
    if (foundVariant != null) {
      return new KavKeyObj(foundVariant.getKavKey());
    }

    return null;
  }

  /**
   * Returns the cached project data, or loads and checks it. Only a found project with both
   * validity dates set is cached, so an invalid project ID is looked up again and reported for
   * each model that names it.
   */
  private KatData checkTargetProjectPreconditions(
      final SQLAccess sqlAccess,
      final ArticleUpsertFromMasterApiModel model,
      Map<String, KatData> projectItToProjectData,
      Map<String, List<KavData>> projectIdToVariants,
      List<String> errors)
      throws ComoException {

    KatData katData = projectItToProjectData.get(model.getArticleProjectId());
    if (katData == null) {
      katData = artResolver.getProjectById(model.getArticleProjectId(), false);
      if (katData == null) {
        errors.add(String.format("The model with articleId [%s] references a project with ID [%s] that could not be found.",
            model.getArticleId(), model.getArticleProjectId()));
        return null;
      }

      // A project is rejected when either its start or its end date is the default date, so both
      // ends of the period must be set.
      if (CMDate.isDefaultDate(katData.getKatvfrd()) || CMDate.isDefaultDate(katData.getKatvtod())) {
        errors.add(String.format(
            "The model with articleId [%s] references a project with ID [%s] that has no valid validity period.",
            model.getArticleId(), model.getArticleProjectId()));
        return null;
      }

      projectItToProjectData.put(model.getArticleProjectId(), katData);

      // All variants of the target project are loaded once here, and proceedModels uses them to
      // build the VariantsData.
      CatalogVariantLoader catalogVariantLoader = new CatalogVariantLoader(sqlAccess);
      projectIdToVariants.put(model.getArticleProjectId(), List.of(catalogVariantLoader.getAllVariants(katData.createKeyObj())));
    }

    return katData;
  }

  /**
   * For article ID X and variant keys 10 and 11, the clause holds the pairs (X, 10) and (X, 11). A
   * blank ID returns an empty list without a query, so the caller sees no matching articles.
   */
  private List<ArtData> loadArticles(final String articleId, final List<Integer> kavKeys) throws ComoException {
    if (StringUtils.isBlank(articleId)) {
      return new ArrayList<>();
    }
    InClauseCreator inClause = new InClauseCreator("(artinac, artkavkeyi)");
    kavKeys.forEach(key -> inClause.addkey(articleId, String.valueOf(key)));
    Query<ArtData> query = new Query(GET_ARTICLES.replace("%KEYS%", inClause.getClause()), ArtData.class, sqlAccess);
    return query.list();
  }

  private List<ProData> loadAssignedElements(final ArtKeyObj artKey) throws ComoException {
    return DataSetTools.getRows(sqlAccess, ProData.class, new AbstractDataSet[]{artKey, new AezData(), new ProData()});
  }

  /**
   * Each call creates one instance, and its five mutable lists collect results for all models.
   * errors holds both the messages for skipped models and the messages returned by the article and
   * element update helpers.
   */
  public record ProceedModelResult(List<ArtKeyObj> createdArtKeys, List<ArtKeyObj> updatedArtKeys,
                                   List<ProKeyObj> createdProKeys, List<ProKeyObj> updatedProKeys,
                                   List<String> errors) {
  }

  private record ArticleWithProjectKey(String articleId, String projectId) {
  }

  private record ArticleWithElements(ArtKeyObj articleKey, List<ProKeyObj> elementKeys) {
  }
}
