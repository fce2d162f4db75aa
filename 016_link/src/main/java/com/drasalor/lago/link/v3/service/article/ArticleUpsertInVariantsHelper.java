/*
 * Checks a batch of article-create models against one shared project and one shared article ID,
 * then resolves each remaining model's project variant ID to a variant key. checkModels first
 * drops models that differ from the batch reference, then loads VariantsData for the remaining
 * variant IDs, then drops models whose variant is unknown. Messages for dropped models collect in
 * errors, and variantKeys is filled in step with the returned models; the getters expose this
 * state after checkModels. The static checkCriticalErrors is a separate check on the first model's
 * project.
 */
package com.drasalor.lago.link.v3.service.article;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.v3.model.article.ArticleApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.article.ArticleCreateApiModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ArticleUpsertInVariantsHelper {
  private final List<ArticleCreateApiModel> originalModels;
  private ArticleApiModelDependencyResolver resolver;
  private final List<String> errors;
  private VariantsData variantsData;
  private List<Integer> variantKeys;

  public ArticleUpsertInVariantsHelper(
      final List<ArticleCreateApiModel> originalModels,
      ArticleApiModelDependencyResolver resolver) {
    this.originalModels = originalModels;
    this.resolver = resolver;
    this.errors = new ArrayList<>();
    this.variantKeys = new ArrayList<>();
  }

  /**
   * Reads the first model as the reference, so originalModels must not be empty. It returns the
   * models that passed both filters, in their original order.
   */
  public List<ArticleCreateApiModel> checkModels() throws ComoException {

    List<ArticleCreateApiModel> tempModels = checkIdenticalIds(originalModels);
    if (tempModels.isEmpty()) {
      return tempModels;
    }

    List<String> variantIds = tempModels.stream().map(model -> model.getArticleProjectVariantId()).toList();
    // All surviving variant IDs are resolved in one call. The project ID is taken from the first
    // surviving model, which equals the reference project ID after the filter.
    variantsData = resolver.getVariantsResolver().getVariantsData(
        tempModels.get(0).getArticleProjectId(), variantIds);

    return checkVariants(tempModels);
  }

  /**
   * Checks only the first model's project ID. It returns an error message when that project is not
   * found, or null when it exists.
   */
  public static String checkCriticalErrors(
      List<ArticleCreateApiModel> models,
      ArticleApiModelDependencyResolver resolver)
      throws ComoException {
    if (resolver.getProjectById(models.get(0).getArticleProjectId(), false) == null) {
      return String.format("The model references a project with ID [%s] that could not be found.",
          models.get(0).getArticleProjectId());
    }
    return null;
  }

  /**
   * Keeps models whose variant ID is known and appends that variant's key to variantKeys at the
   * same time. For example, variant IDs V1, Vx and V2, where Vx is unknown, return two models and
   * two keys in matching positions.
   */
  private List<ArticleCreateApiModel> checkVariants(List<ArticleCreateApiModel> modelsToCheck) {

    List<ArticleCreateApiModel> tempModels = new ArrayList<>();
    for (ArticleCreateApiModel model : modelsToCheck) {

      VariantsData.VariantDataContainer variantData = variantsData.getByVariantId(model.getArticleProjectVariantId());
      if (variantData == null) {
        errors.add(String.format("The model with variantId [%s] references a variant that could not be found.",
            model.getArticleProjectVariantId()));
        continue;
      }

      tempModels.add(model);
      variantKeys.add(variantData.getKavKey());
    }

    return tempModels;
  }

  private List<ArticleCreateApiModel> checkIdenticalIds(List<ArticleCreateApiModel> modelsToCheck) {

    List<ArticleCreateApiModel> tempModels = new ArrayList<>();

    // The project reference is the first model's project ID. The article reference is the first
    // non-null article ID, so for article IDs null, A and B the reference is A, the null model
    // passes and the B model is dropped.
    String referenceArticleProjectId = modelsToCheck.get(0).getArticleProjectId();
    String referenceArticleId = modelsToCheck
        .stream()
        .map(ArticleCreateApiModel::getArticleId)
        .filter(Objects::nonNull)
        .findFirst().orElse(null);

    for (ArticleCreateApiModel model : modelsToCheck) {

      boolean mayAddModel = true;

      if (!referenceArticleProjectId.equals(model.getArticleProjectId())) {
        mayAddModel = false;
        errors.add(String.format(
            "The model with articleProjectId [%s] does not match the expected articleProjectId [%s] used by other models.",
            model.getArticleProjectId(), referenceArticleProjectId));
      }

      // A model without an article ID, or a batch where every article ID is null, never fails this
      // comparison.
      if (referenceArticleId != null && model.getArticleId() != null && !referenceArticleId.equals(model.getArticleId())) {
        mayAddModel = false;
        errors.add(String.format(
            "The model with articleId [%s] does not match the expected articleId [%s] used by other models.",
            model.getArticleId(), referenceArticleId));
      }

      if (mayAddModel) {
        tempModels.add(model);
      }
    }

    return tempModels;
  }

  public List<String> getErrors() {
    return errors;
  }

  public VariantsData getVariantsData() {
    return variantsData;
  }

  /**
   * The keys are in the same order as the list returned by checkModels, so index i here belongs to
   * model i there.
   */
  public List<Integer> getVariantKeys() {
    return variantKeys;
  }
}
