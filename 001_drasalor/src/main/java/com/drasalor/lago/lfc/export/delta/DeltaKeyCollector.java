/*
 * Builds the DeltaKeys for an export run. It selects the list of contributors from the
 * DeltaKeyConfig flags, then calls them in that order against one shared DeltaKeys. Each
 * contributor can read what earlier ones added. The database execution time limit is set to 0 for
 * the run and restored afterwards. getDeltaKeys can replace the article or element contributor
 * with the contents of a configured search folder, while getShopDeltaKeys runs only the shop
 * contributors. The optional LRU cache is handed to DeltaKeys and to ContributorART.
 */
package com.drasalor.lago.lfc.export.delta;

import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.ILogger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.export.filter.ExportFilterImpl;
import com.drasalor.lago.lfc.export.xml2.common.LruCacheAdvanced;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Collects all keys or datasets (depending on cache mode) which have changed.
 *
 *
 */
public class DeltaKeyCollector {

  /**
   * These fields are fixed at construction. Every call shares the same connection and cache, and
   * the catchword mode also adds article contributors in getContributors.
   */
  private final SQLAccess sqlAcc;
  private final LruCacheAdvanced<DataSetKey, DataSet> lruCache;
  private boolean isCatchwordExport;

  /**
   * Creates a collector using the given parameters
   *
   * @param sqlAcc
   * @param lruCache If this parameter is not {@code null}, datasets are loaded into the
   * cache and only the keys are collected in the DeltaKeys object. Please make sure the value
   * is set to {@code null}, if the retaining of datsets into the other side of the cache is not desired.
   */
  public DeltaKeyCollector(final SQLAccess sqlAcc, final LruCacheAdvanced<DataSetKey, DataSet> lruCache,
    final boolean isCatchwordExport) {
    this.sqlAcc = sqlAcc;
    this.lruCache = lruCache;
    this.isCatchwordExport = isCatchwordExport;
  }

  /**
   * Delegates with a null logger, so no timing lines are written.
   */
  public DeltaKeys getDeltaKeys(final DeltaKeyConfig config) throws ComoException {
    return getDeltaKeys(config, null);
  }

  /**
   * A shop-only variant: only ContributorSHO and, when configured, ContributorShopElements run,
   * with the same time-limit handling as getDeltaKeys.
   */
  public DeltaKeys getShopDeltaKeys(final DeltaKeyConfig config, final ILogger logger) throws ComoException {
    final CMDb db = sqlAcc.getDb();
    // The current limit is saved in milliseconds and set to 0. The finally block restores it even
    // when a contributor throws.
    final long tl = db.getExecutionTimeLimit(TimeUnit.MILLISECONDS);
    db.setExecutionTimeLimit(0, TimeUnit.MILLISECONDS);
    try {
      final DeltaKeys keys = new DeltaKeys(lruCache);

      final List<DeltaKeyContributor> contributors = getShopContributors(config);

      for (final DeltaKeyContributor contributor : contributors) {
        // t0 holds the negated start time, so t0 + currentTimeMillis() is the elapsed
        // milliseconds. For example, 2500 ms / 1000 gives 2, which the choice format prints as "2
        // s", while 0 prints "less than a second".
        final long t0 = -System.currentTimeMillis();
        contributor.contribute(sqlAcc, keys, config);
        if (logger != null) {
          logger.log(CMMessageFormat.format("Loading changes for {0} took {1,choice,0#less than a second|1<{1,number,integer} s}.",
            contributor.getTargetName(), (t0 + System.currentTimeMillis()) / 1000));
        }
      }

      return keys;
    } finally {
      db.setExecutionTimeLimit(tl, TimeUnit.MILLISECONDS);
    }
  }

  /**
   * Collects a list of DataSetKeys from all changes raised within the configured
   * time range. Apart from changed datasets also deleted datasets are collected.
   *
   * @param config The configured export parameters
   * @param logger a logging mechanism used to collect intermediate
   * results. Can be {@code null}, but then there is no history of
   * how long the contributor check took.
   * @return the collected keys
   * @throws ComoException
   */
  public DeltaKeys getDeltaKeys(final DeltaKeyConfig config, final ILogger logger) throws ComoException {

    final CMDb db = sqlAcc.getDb();
    final long tl = db.getExecutionTimeLimit(TimeUnit.MILLISECONDS);
    db.setExecutionTimeLimit(0, TimeUnit.MILLISECONDS);
    final HirData searchFolder = config.getSearchFolder();
    try {
      final DeltaKeys keys = new DeltaKeys(lruCache);

      // The contributor list is built before the loop. Flags set on config inside the loop
      // therefore do not change which contributors run in this call.
      final List<DeltaKeyContributor> contributors = getContributors(config);
      final boolean hasArticleSearchFolder = searchFolder != null
        && searchFolder.getHirdtys() == HirDestinationTypeEnum.DEST_ARTICLEFOLDER.value;
      final boolean hasElementSearchFolder = searchFolder != null
        && searchFolder.getHirdtys() == HirDestinationTypeEnum.DEST_PRODUCTFOLDER.value;

      for (final DeltaKeyContributor contributor : contributors) {

        final long t0 = -System.currentTimeMillis();
        // When the search folder is an article folder, the ART contributor is not called. The
        // articles come from the folder content for the catalog, variants and last export time,
        // and the config is marked as a search-folder export.
        if (hasArticleSearchFolder && (contributor instanceof ContributorART)) {
          // get articles from the article search folder
          final List<ArtKeyObj> searchFolderArticles = ExportFilterImpl.getArticleFolderContent(sqlAcc, searchFolder.createKeyObj(),
            config.getCatalogKey(), config.getVariantKeys(), config.getTimeOfLastExport());
          config.setSearchfolderExport(true);
          keys.articleKeys.addAll(searchFolderArticles);
        } else if (hasElementSearchFolder && (contributor instanceof ContributorPRO)) {
          // For an element (product) folder, the folder content replaces ContributorPRO. It is
          // added to elementKeys and also stored on config, where later contributors can read it
          // through getElementKeys.
          final List<ProKeyObj> searchFolderElements = ExportFilterImpl.getElementFolderContent(sqlAcc, searchFolder.createKeyObj(),
            config.getCatalogKey(), config.getVariantKeys(), config.getTimeOfLastExport());
          keys.elementKeys.addAll(searchFolderElements);
          config.setSearchfolderExport(true);
          config.setElementKeys(searchFolderElements);

        } else {
          contributor.contribute(sqlAcc, keys, config);
        }

        if (logger != null) {
          logger.log(CMMessageFormat.format("Loading changes for {0} took {1,choice,0#less than a second|1<{1,number,integer} s}.",
            contributor.getTargetName(), (t0 + System.currentTimeMillis()) / 1000));
        }
      }

      return keys;
    } finally {
      db.setExecutionTimeLimit(tl, TimeUnit.MILLISECONDS);
    }
  }

  /**
   * The order matters: PRO comes first, SHO comes before ContributorShopElements because that one
   * reads keys.shopItems, and deleted objects come last. An element search folder forces
   * ContributorPRO even when exporting elements is off, and an article search folder does the same
   * for ContributorART.
   */
  private List<DeltaKeyContributor> getContributors(final DeltaKeyConfig config) {
    final List<DeltaKeyContributor> contributors = new ArrayList<DeltaKeyContributor>();

    final HirData searchFolder = config.getSearchFolder();
    final boolean isArtSearchFolder = searchFolder != null
      && searchFolder.getHirdtys() == HirDestinationTypeEnum.DEST_ARTICLEFOLDER.value;
    final boolean isEleSearchFolder = searchFolder != null
      && searchFolder.getHirdtys() == HirDestinationTypeEnum.DEST_PRODUCTFOLDER.value;

    if (isEleSearchFolder || config.isExportElements()) {
      contributors.add(new ContributorPRO());
    }
    if (config.isExportShops()) {
      contributors.add(new ContributorSHO());
      // Shop items become element keys only when no element keys are configured yet and the config
      // is not already marked as a search-folder export. The mark is read as it stands before the
      // loop in getDeltaKeys sets it.
      if (config.isEleChangeByShop() && config.getElementKeys().isEmpty() & !config.isSearchfolderExport()) {
        contributors.add(new ContributorShopElements());
      }
    }
    if (isArtSearchFolder || config.isExportArticles()
      || isCatchwordExport) {
      contributors.add(new ContributorART(lruCache));
      contributors.add(new ContributorArtAflChanges());
      if (config.isExportElements() || isCatchwordExport) {
        contributors.add(new ContributorAEZ());
      }

      if (config.isAllReferencedArticles()) {
        contributors.add(new ContributorArticleReferences());
      }
    }
    if (config.isExportDocuments()) {
      contributors.add(new ContributorDOK());
    }
    if (config.isArticleAssets()) {
      contributors.add(new ContributorBLD_ART());
    }
    if (config.isElementAssets()) {
      contributors.add(new ContributorBLD_PRO());
      if (config.isInheritArticleAssets()) {
        contributors.add(new ContributorBLD_PRO_ART());
      }
    }
    if (config.isComponentAssets()) {
      contributors.add(new ContributorBLD_KOM());
    }
    // Deleted objects are collected only when a deletion check time has been recorded, meaning the
    // time is not the default date. The contributor receives the element keys as they are when the
    // list is built.
    if (config.isExportDeletedObjects() && !CMDate.isDefaultDate(config.getTimeOfLastDeletionCheck())) {
      contributors.add(new ContributorDeletedObjects(config.getElementKeys()));
    }
    return contributors;
  }

  /**
   * Unlike getContributors, this list does not check the search-folder export mark before adding
   * ContributorShopElements.
   */
  private List<DeltaKeyContributor> getShopContributors(final DeltaKeyConfig config) {
    final List<DeltaKeyContributor> contributors = new ArrayList<DeltaKeyContributor>();
    if (config.isExportShops()) {
      contributors.add(new ContributorSHO());
      if (config.isEleChangeByShop() && config.getElementKeys().isEmpty()) {
        contributors.add(new ContributorShopElements());
      }
    }
    return contributors;
  }
}
