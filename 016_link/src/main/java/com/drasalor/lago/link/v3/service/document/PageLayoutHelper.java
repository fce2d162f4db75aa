/*
 * Applies the base template's page layout to every document in a page range of a project, for each
 * requested project variant. applyPageLayout validates the range and the variant list, resolves
 * the project, lets detectDocumentKeys expand the documents into one key per document and variant,
 * and passes those keys to ApplyPageLayoutImpl under the current user name. Each phase starts with
 * a performance logger entry, so its timings cover one step at a time.
 */
package com.drasalor.lago.link.v3.service.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.document.pagegeneration2.generator.ApplyPageLayoutImpl;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.common.performance.PerformanceLogger;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.model.document.DocumentApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.document.DocumentApplyPageLayoutApiModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;

import java.util.Arrays;

/**
 * This class provides functionality for the apply page layout operation.
 */
public class PageLayoutHelper {
  private final DocumentApiModelDependencyResolver resolver;
  private final MasterDataCache masterDataCache;

  /**
   * Creates object of the page layout helper class.
   * @param resolver - apply page layout model resolver.
   * @param masterDataCache - master data cache for access.
   */
  public PageLayoutHelper(
      DocumentApiModelDependencyResolver resolver, MasterDataCache masterDataCache) {
    this.resolver = resolver;
    this.masterDataCache = masterDataCache;
  }

  public void applyPageLayout(
      SQLAccess sqlAccess,
      DocumentApplyPageLayoutApiModel model,
      PerformanceLogger performanceLogger)
      throws ComoException {
    // Equal first and last pages are allowed and select a single page.
    if (model.getDocumentsPageFrom() > model.getDocumentsPageTo()) {
      throw new IllegalArgumentException("Documents first page must be less than or equal to last page");
    }
    if (model.getVariantIds() == null || model.getVariantIds().isEmpty()) {
      throw new IllegalArgumentException("No project variants specified");
    }
    // Each entry marks the start of the next phase, so the logged times show how long every step
    // took.
    performanceLogger.addEntry("Resolve project");
    KatData projectData = resolver.getProjectById(model.getProjectId(), true);
    performanceLogger.addEntry("Resolve documents and variants");
    DokKeyObj[] documentKeys = detectDocumentKeys(sqlAccess, projectData, model);
    performanceLogger.addEntry("Apply page layout");
    // A new layout implementation is created for each call, using the cached master data and the
    // caller's sqlAccess.
    ApplyPageLayoutImpl applyPageLayoutImpl = new ApplyPageLayoutImpl(masterDataCache.masterDataAccessor(), sqlAccess);
    applyPageLayoutImpl.applyPageLayout(CommonTools.getCurrentUserName(),
        "LagoLink: method -> applyPageLayout", documentKeys,
        model.isEnforceElementLayouts(), false);
  }

  /**
   * Loads the documents on the page range and pairs each distinct document key with each resolved
   * variant key. Found keys 10, 10, 11 with variants 1 and 2 give (10,1), (10,2), (11,1) and
   * (11,2).
   */
  private DokKeyObj[] detectDocumentKeys(SQLAccess sqlAccess, KatData projectData, DocumentApplyPageLayoutApiModel model)
      throws ComoException {
    DocumentLoader documentLoader = new DocumentLoader(sqlAccess);
    DokKeyObj[] foundDocuments =
        documentLoader.getDocuments(
            projectData.createKeyObj(), model.getDocumentsPageFrom(), model.getDocumentsPageTo());
    // A null or empty result means no documents lie on the range, and the call ends here.
    if (foundDocuments == null || foundDocuments.length == 0) {
      throw new IllegalArgumentException("No documents found for the specified page range");
    }
    VariantsData variantsData =
        resolver.getVariantsResolver()
            .getVariantsData(
                model.getProjectId(),
                model.getVariantIds());
    if (variantsData.getVariantKeys().isEmpty()) {
      throw new IllegalArgumentException("No valid project variants found");
    }
    // Every requested variant id must resolve: three ids that yield only two variant keys fail
    // here, even though some are valid.
    if (variantsData.getVariantKeys().size() != model.getVariantIds().size()) {
      throw new IllegalArgumentException("Some specified project variants are invalid");
    }
    // One key per distinct document and requested variant
    return Arrays.stream(foundDocuments)
            .map(DokKeyObj::getDokkeyi)
            .distinct()
            .flatMap(
                    documentKey ->
                            variantsData.getVariantKeys()
                                    .stream()
                                    .map(variantKey -> new DokKeyObj(documentKey, variantKey)))
            .toArray(DokKeyObj[]::new);
  }
}
