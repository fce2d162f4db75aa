/*
 * Removes links between assets and articles in one pass. Each request item names an asset id and
 * its article ids; both are resolved to database keys, and each resolved pair becomes the key of
 * one assignment row to delete. Unknown ids do not stop the run: they are gathered as error
 * messages and returned beside the delete count. All asset ids are looked up in one call, while
 * article ids are looked up once per item.
 */
package com.drasalor.lago.link.v3.service.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.link.common.performance.PerformanceLogger;
import com.drasalor.lago.link.v3.model.article.ArticleApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.article.ArticleDeleteAssetAssignmentsApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleDeleteAssetAssignmentsRequestApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleDeleteAssetAssignmentsResponseApiModel;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ArticleAssetAssignmentsDeleteHelper {

  private final SQLAccess sqlAccess;

  private final ArticleApiModelDependencyResolver dependencyResolver;

  public ArticleAssetAssignmentsDeleteHelper(final SQLAccess sqlAccess,
      final ArticleApiModelDependencyResolver dependencyResolver) {
    this.sqlAccess = sqlAccess;
    this.dependencyResolver = dependencyResolver;
  }

  public ArticleDeleteAssetAssignmentsResponseApiModel deleteAssetAssignments(
      ArticleDeleteAssetAssignmentsRequestApiModel model, PerformanceLogger performanceLogger)
      throws ComoException {
    Set<BozKeyObj> bozKeysToRemove = new HashSet<>();
    List<String> wrongAssetIdMessages = new ArrayList<>();
    List<String> wrongArticleIdMessages = new ArrayList<>();

    ArticleDeleteAssetAssignmentsResponseApiModel responseModel =
        new ArticleDeleteAssetAssignmentsResponseApiModel();

    performanceLogger.addEntry("Validate asset ids");

    // All asset ids from every item are resolved in one call into a map keyed by asset id, so an
    // id absent from it counts as wrong.
    var foundAssets = dependencyResolver.getAssetsById(
        model.getAssetAssignments().stream().map(ArticleDeleteAssetAssignmentsApiModel::getAssetId)
            .toList(),
        false);

    for (var assignment : model.getAssetAssignments()) {
      String assetId = assignment.getAssetId();
      BldData assetData = foundAssets.get(assetId);

      if (assetData == null) {
        wrongAssetIdMessages.add(String.format("Wrong asset id: %s", assetId));
        continue;
      }

      performanceLogger.addEntry("Validate article ids");
      // Article keys are looked up per assignment, so one query runs for each asset whose id was
      // found.
      var foundArticleKeys = this.findArticleKeys(assignment.getArticleIds().stream().toList());
      for (String articleId : assignment.getArticleIds()) {
        Integer articleKey = foundArticleKeys.get(articleId);
        if (articleKey == null) {
          wrongArticleIdMessages.add(String.format("Wrong article id: %s", articleId));
          continue;
        }

        // The set drops duplicates, so an asset and article pair named twice leads to one delete;
        // the third key part is the article assignment type.
        bozKeysToRemove.add(
            new BozKeyObj(assetData.getBldkeyi(), articleKey, BoztypEnum.BOZ_ARTICLE.value));
      }
    }

    performanceLogger.addEntry("Deleting asset assignments");
    // With nothing to delete, no database call is made and the deleted count is left unset in the
    // response.
    if (!bozKeysToRemove.isEmpty()) {
      responseModel.setDeletedAssetsAssignments(
          DataSetTools.delRows(this.sqlAccess, new ArrayList<>(bozKeysToRemove)));
    }

    // The error list is only set when some id was wrong. Asset messages come first, and each group
    // is sorted case-insensitively, so wrong assets B and a are listed as a, then B.
    if (!wrongAssetIdMessages.isEmpty() || !wrongArticleIdMessages.isEmpty()) {
      wrongAssetIdMessages.sort(String.CASE_INSENSITIVE_ORDER);
      wrongArticleIdMessages.sort(String.CASE_INSENSITIVE_ORDER);

      responseModel.setErrors(new ArrayList<>());
      responseModel.getErrors().addAll(wrongAssetIdMessages);
      responseModel.getErrors().addAll(wrongArticleIdMessages);
    }

    performanceLogger.addEntry("Finished");
    return responseModel;
  }

  private Map<String, Integer> findArticleKeys(final List<String> ids) throws ComoException {
    Map<String, Integer> retMap = new HashMap<>();

    // Each id adds one condition on the article id field to a distinct select; ids with no
    // matching row are simply absent from the returned map.
    var selector = new DataSetSelector(new AbstractDataSet[0]);
    selector.setDistinctSelect(true);

    for (String id : ids) {
      var conditionData = new ArtData();
      conditionData.setArtinac(id);
      selector.add(conditionData);
    }

    var datas = DataSetTools.getRows(this.sqlAccess, ArtData.class, selector, 29, 0);
    // If two rows share an article id, the later row's key overwrites the earlier one.
    datas.forEach(data -> retMap.put(data.getArtinac(), data.getArtkeyi()));

    return retMap;
  }
}
