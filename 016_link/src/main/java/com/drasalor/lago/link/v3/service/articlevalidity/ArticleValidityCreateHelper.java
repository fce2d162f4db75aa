/*
 * Creates new article validity rows (LisData) from create containers and links each row to its
 * articles and to either stores or variant types, all in one transaction. The converter first
 * turns the container models into rows. Each row is keyed back to its container by its lisinac
 * value, so later steps can find the container's model and keys. The rows are stamped with one
 * user and one date, inserted, and given their validity attributes. They are then assigned to
 * articles and to stores or variant types, and the transaction is committed, or rolled back if a
 * ComoException occurs.
 */
package com.drasalor.lago.link.v3.service.articlevalidity;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.listing.ListingAssignments;
import com.drasalor.lago.lfc.listing.ListingCreator;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityApiModelConverter;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityApiModelDependencyResolver;
import com.drasalor.lago.link.v3.service.articlevalidity.upsert.ArticleValidityUpsertHandler;
import com.drasalor.lago.link.v3.service.articlevalidity.upsert.ArticleValidityUpsertHandler.CreateLisModelContainer;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.StoKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ArticleValidityCreateHelper {

  private final SQLAccess sqlAccess;
  private final ArticleValidityApiModelDependencyResolver dependencyResolver;

  public ArticleValidityCreateHelper(final SQLAccess sqlAccess, final ArticleValidityApiModelDependencyResolver dependencyResolver) {
    this.sqlAccess = sqlAccess;
    this.dependencyResolver = dependencyResolver;
  }

  /**
   * Returns the created rows in the order that ListingCreator returns them. An empty container
   * list returns an empty list without opening a transaction.
   */
  public List<LisData> createArticleValidities(final KtyKeyObj projectType, final List<CreateLisModelContainer> containers)
      throws ComoException {
    List<LisData> retDatas = new ArrayList<>();
    if (containers.isEmpty()) {
      return retDatas;
    }

    Map<String, CreateLisModelContainer> mapValidityIdToContainer = new HashMap<>();

    List<LisData> preparedArticleValidityDatas = ArticleValidityApiModelConverter.prepareToCreateArticleValidities(
        containers.stream()
            .map(CreateLisModelContainer::model)
            .toList());

    // Pairs prepared row i with container i, so this relies on the converter returning exactly one
    // row per model, in the same order as the containers.
    for(int i = 0; i < preparedArticleValidityDatas.size(); i++) {
      LisData lisData = preparedArticleValidityDatas.get(i);
      ArticleValidityUpsertHandler.CreateLisModelContainer container = containers.get(i);
      // With put, a duplicate lisinac leaves only the later container in the map.
      mapValidityIdToContainer.put(lisData.getLisinac(), container);
    }

    if (!preparedArticleValidityDatas.isEmpty()) {
      CMTransaction transaction = this.sqlAccess.newTransaction();
      try {
        transaction.beginWork();
        // User and date are read once, so every row and every assignment in the batch carries the
        // same stamp.
        String currentUserName = CommonTools.getCurrentUserName();
        Date currentDate = this.sqlAccess.getCurrentDate();
        preparedArticleValidityDatas.forEach(lisData -> lisData.setLisnlbc(currentUserName));
        preparedArticleValidityDatas.forEach(lisData -> lisData.setLisdlad(currentDate));
        // Lookups below use the lisinac of the created rows, which must therefore match the values
        // used as map keys above.
        List<LisData> createdLisDatas = ListingCreator.create(this.sqlAccess, preparedArticleValidityDatas);
        for (LisData createdLisData : createdLisDatas) {
          CreateLisModelContainer container = mapValidityIdToContainer.get(createdLisData.getLisinac());
          ArticleValidityApiModelConverter.setArticleValidityAttributes(container.model().getValidityAttributes(), projectType, createdLisData, this.dependencyResolver);
          retDatas.add(createdLisData);
        }
        // Runs as a separate pass after all attributes are set. Each article key becomes a pair of
        // the article key and a KvtKeyObj built from the int value of its variant type key.
        for (LisData createdLisData : createdLisDatas) {
          CreateLisModelContainer container = mapValidityIdToContainer.get(createdLisData.getLisinac());
          ListingAssignments.assignToArticles(this.sqlAccess, createdLisData.createKeyObj(), container.articleKeys().stream().map(articleKey ->
              new Pair<>(articleKey.articleKey(), new KvtKeyObj(articleKey.variantTypeKey().intValue()))).toList(), currentUserName, currentDate);
        }
        for (LisData createdLisData : createdLisDatas) {
          CreateLisModelContainer container = mapValidityIdToContainer.get(createdLisData.getLisinac());
          // The container flag decides how the same assignKeys list is read: as store keys or as
          // variant type keys.
          if (container.isAssignStoreKeys()) {
            ListingAssignments.assignToStores(this.sqlAccess, createdLisData.createKeyObj(), container.assignKeys().stream().map(StoKeyObj::new).toList(), currentUserName, currentDate);
          } else {
            ListingAssignments.assignToVariantTypes(this.sqlAccess, createdLisData.createKeyObj(), container.assignKeys().stream().map(KvtKeyObj::new).toList(), currentUserName, currentDate);
          }
        }
        transaction.commit();
      } catch (ComoException e) {
        // Rolls back the work of this transaction and rethrows the same exception, so the caller
        // gets no partial list.
        transaction.rollBack();
        throw e;
      }
    }

    return retDatas;
  }
}
