package com.drasalor.lago.lfc.article.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.article.ArticleCreator;
import com.drasalor.lago.lfc.article.ArticleReverseScope;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.link.LinkUtils;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.PriceReverseScope;
import com.drasalor.lago.lfc.property.PropertyReverseScope;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper class, which adds article variants due to article links.
 */
public class ArticleLinkCompleter {

   /**
    * Details of an article, which is about to be copied.
    */
   private static class ArtCopyMap {
      /**
       * Keys are Integer objects, so lookups and membership use value equality.
       */
      private final int artKey;
      /**
       * Holds each destination variant once; it is the record of which destinations already have a
       * source.
       */
      private Set<Integer> destSet;
      /**
       * Groups destination variants by the source variant they are copied from, e.g. {3 -> [7, 8],
       * 5 -> [9]}.
       */
      private Map<Integer, IntArray> variantMap;

      /**
       * Constructor of ArtCopyMap.
       *
       * @param artKeyParam The key of the article to copy.
       */
      private ArtCopyMap(int artKeyParam) {
         artKey = artKeyParam;
         destSet = new HashSet<>();
         variantMap = new HashMap<>();
      }

      /**
       * Getter for the field <code>artKey</code>.
       *
       * @return Returns the key of the article to copy.
       */
      public int getArtKey() {
         return artKey;
      }

      /**
       * Stores a map of destination variant on source variant. Double entries are ignored, the first entry will be taken.
       *
       * @param destVariant   The destination variant key.
       * @param sourceVariant The source variant key.
       */
      private void addVariantMap(int destVariant, int sourceVariant) {
         // The first source wins: dest 7 from source 3, then from source 5, stays under 3 only.
         if (!destSet.contains(Integer.valueOf(destVariant))) {
            IntArray destArr = variantMap.computeIfAbsent(sourceVariant, k -> new IntArray());
            destArr.add(destVariant);
            destSet.add(Integer.valueOf(destVariant));
         }
      }

      /**
       * Returns whether a target variant map entry exists.
       *
       * @param destVariant The destination variant key.
       * @return Returns whether a target variant map entry exists.
       */
      private boolean hasVariantMap(int destVariant) {
         return destSet.contains(Integer.valueOf(destVariant));
      }

      /**
       * Returns the source variants.
       *
       * @return The source variants.
       */
      private IntArray getSourceVariants() {
         // Order follows the HashMap key set, so source variants are not returned in any defined
         // order.
         IntArray sourceVariants = new IntArray();
         Set<Integer> sourceSet = variantMap.keySet();
         for (Integer mapKey : sourceSet) {
            sourceVariants.add(mapKey);
         }
         return sourceVariants;
      }

      /**
       * Returns the destination variants.
       *
       * @param sourceVariant The source variant key.
       * @return Returns the destination variants.
       */
      private IntArray getDestVariants(int sourceVariant) {
         // Returns null for a source that was never added; callers only pass keys taken from
         // getSourceVariants().
         return variantMap.get(Integer.valueOf(sourceVariant));
      }

      /**
       * Retrieves an array of all destination variants (KavKeyObj).
       *
       * @return An array of all destination variants.
       */
      private KavKeyObj[] getDestVariants() {
         return destSet.stream().map(KavKeyObj::new).toArray(KavKeyObj[]::new);
      }
   }

   private static final String SQLIN = "$IN$";

   //This select gets the new source article to a given article variant
   //and also makes sure that the source article is in a catalog which is
   //in WPL or WIP.
   private static final String SELNEWSOURCEART = "SELECT /*+ Ordered */ artkeyi, v1.kavkeyi, max( artkavkeyi ) FROM kav v1, kav v2, art, kat "
                                                 + "WHERE ( artkeyi, v1.kavkeyi ) IN " + SQLIN
                                                 + " AND v2.kavkvtkeyi = v1.kavkvtkeyi AND artkavkeyi = v2.kavkeyi AND katkeyi = v2.kavkatkeyi AND katspes IN "
                                                 + "( " + KatspesEnum.CAT_LOCK_PLANNING.value + ", " + KatspesEnum.CAT_LOCK_INWORK.value + " ) "
                                                 + "GROUP BY artkeyi, v1.kavkeyi";

   //This select gets any source article to a given article variant, as long as its catalog is in WPL or WIP.
   private static final String SELNEWANYSOURCEART = "SELECT /*+ Ordered */ artkeyi, v1.kavkeyi, max( artkavkeyi ) FROM kav v1, art, kav v2, kat "
                                                    + "WHERE ( artkeyi, v1.kavkeyi ) IN " + SQLIN
                                                    + " AND v2.kavkeyi = artkavkeyi AND katkeyi = v2.kavkatkeyi AND katspes IN ( "
                                                    + KatspesEnum.CAT_LOCK_PLANNING.value + ", " + KatspesEnum.CAT_LOCK_INWORK.value + " ) GROUP BY artkeyi, v1.kavkeyi";

   private final SQLAccess sqlAcc;
   private final IMasterDataAccessor masterDataAccessor;
   private final CatalogInfoAccessor catalogVariantInfo;
   private final ArticleInfoAccessor articleInfo;

   private ArticleCopySettings articleCopySettings;

   private CopyMode copyMode;

   private int missCount;

   /**
    * Constructor of ArticleLinkCompleter.
    *
    * @param sqlAccParam          The database cursor.
    * @param masterDataAccessorParam The masterdata accessor.
    * @param catalogInfoParam specialized object for fetching catalog info
    * @param articleInfoParam specialized object for fetching article info
    */
   public ArticleLinkCompleter(SQLAccess sqlAccParam, IMasterDataAccessor masterDataAccessorParam, CatalogInfoAccessor catalogInfoParam,
         ArticleInfoAccessor articleInfoParam) {
      super();
      SafeGuard.notNull(sqlAccParam, "Database cursor must not be null");
      SafeGuard.notNull(masterDataAccessorParam, "Master data accessor must not be null");
      SafeGuard.notNull(catalogInfoParam, "Catalog info accessor must not be null");
      SafeGuard.notNull(articleInfoParam, "article info accessor must not be null");
      sqlAcc = sqlAccParam;
      masterDataAccessor = masterDataAccessorParam;
      catalogVariantInfo = catalogInfoParam;
      articleInfo = articleInfoParam;
      // This default stays in effect if reading the central configuration throws.
      copyMode = CopyMode.STRAIGHT_PREFERRED;
      missCount = 0;
      try {
         IAccessor centralConfigAccessor = masterDataAccessor.getGlobalCentralConfigAccessor();
         // A failure here is only logged; construction still succeeds with the default copy mode.
         copyMode = CopyMode.fromCentralConfigEntry(centralConfigAccessor.getValue("LAGO", "Admin", "EnforcedCopyMode"));
      }
      catch (ComoException e) {
         Logger.APPLICATION.error("Could not read central configuration for copy mode: " + e.getMessage(), e);
      }
      this.articleCopySettings = new ArticleCopySettings(copyMode);
      // Link copying is off for each single variant copy, because addArticleVariants follows
      // global links itself.
      this.articleCopySettings.reactivateArticles = false;
      this.articleCopySettings.copyArticleLinks = false;
   }

   /**
    * Fills the variantMap with all destination variants which can be taken as a source for article variants.
    *
    * @param copyMap A map for details of articles, which are about to get copied.
    * @throws ComoException Is thrown to propagate any occurring exception.
    */
   private void fetchVariantMap(Map<Integer, ArtCopyMap> copyMap) throws ComoException {
      try {
         while (sqlAcc.fetch()) {
            // Column order matches the selects: artkeyi, requested variant, chosen source variant.
            int artKey = sqlAcc.getLongValue(0);
            int destVariant = sqlAcc.getLongValue(1);
            int sourceVariant = sqlAcc.getLongValue(2);
            ArtCopyMap artCopyMap = copyMap.computeIfAbsent(artKey, ArtCopyMap::new);
            artCopyMap.addVariantMap(destVariant, sourceVariant);
         }
      }
      finally {
         // The select is ended even when a fetch throws, so the shared cursor can be reused.
         sqlAcc.endSelect();
      }
   }

   /**
    * Retrieves a list of missing article variants due to the given article list and the map of detected article
    * variants.
    *
    * @param artList The list of articles to check.
    * @param copyMap The article copy map containing the already detected articles to copy.
    * @return A list of all missing article variants.
    */
   private List<ArtKeyObj> getMissingArtVariants(List<ArtKeyObj> artList, Map<Integer, ArtCopyMap> copyMap) {
      List<ArtKeyObj> missArtList = new ArrayList<>();
      ArtCopyMap artCopyMap;
      for (ArtKeyObj artKeyObj : artList) {
         // An article variant counts as missing when its article has no entry yet or that variant
         // has no source.
         if ((artCopyMap = copyMap.get(artKeyObj.getArtkeyi())) == null || !artCopyMap.hasVariantMap(artKeyObj.getArtkavkeyi())) {
            missArtList.add(artKeyObj);
         }
      }
      return missArtList;
   }

   /**
    * Fills the ArtCopyMap with all destination variants, which can be taken as a source for article variants.
    *
    * @param neededArtList All missing article variant keys.
    * @return A map defining an article and its variants by source and destination variant keys.
    * @throws ComoException Is thrown to propagate any occurring exception.
    */
   private Map<Integer, ArtCopyMap> fillArtCopyMap(List<ArtKeyObj> neededArtList) throws ComoException {
      Map<Integer, ArtCopyMap> copyMap = new HashMap<>();
      List<ArtKeyObj> remainingArtList = neededArtList;
      SqlTools.DataSetKeyDescriptor keyDescriptor = new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class);
      try {
         // First try to find the source article in catalogs which are in WPL / WIP.
         String[] selInClauses = SqlTools.getInClauses(remainingArtList, keyDescriptor);
         for (String inClause : selInClauses) {
            final String sqlCmd = SELNEWSOURCEART.replace(SQLIN, inClause);
            sqlAcc.compile(sqlCmd);
            sqlAcc.execute();
            fetchVariantMap(copyMap);
         }
         // Measured against the full needed list, so variants found in the first pass are not
         // looked up again.
         remainingArtList = getMissingArtVariants(neededArtList, copyMap);
         // The looser select runs only for variants still missing and never in STRAIGHT mode.
         if (!remainingArtList.isEmpty() && copyMode != CopyMode.STRAIGHT) {
            // Did not find the source article, now take anything.
            selInClauses = SqlTools.getInClauses(remainingArtList, keyDescriptor);
            for (String inClause : selInClauses) {
               final String sqlCmd = SELNEWANYSOURCEART.replace(SQLIN, inClause);
               sqlAcc.compile(sqlCmd);
               sqlAcc.execute();
               fetchVariantMap(copyMap);
            }
            remainingArtList = getMissingArtVariants(neededArtList, copyMap);
         }
      }
      finally {
         // Ends the select also when compile or execute throws before fetchVariantMap could do it.
         sqlAcc.endSelect();
      }
      // Adds up across calls; the public entry points reset it, so it covers one public call
      // including its link rounds.
      missCount += remainingArtList.size();
      return copyMap;
   }

   /**
    * Copy all variant entries of a newly defined article to variant level.
    *
    * @param artCopyMap The article copy map containing the already detected articles to copy.
    * @return A list of variant keys, which were inserted.
    * @throws ComoException Is thrown to propagate any occurring exception.
    */
   private List<ArtKeyObj> copyOneArticle(ArtCopyMap artCopyMap) throws ComoException {
      List<ArtKeyObj> addedArtList = new ArrayList<>();
      // One copier and one set of scopes serve all destination variants of this article.
      SingleArticleCopier singleArticleCopier = new SingleArticleCopier(sqlAcc, masterDataAccessor, catalogVariantInfo, articleInfo);
      KavKeyObj[] destKavArr = artCopyMap.getDestVariants();
      ArticleReverseScope articleReverseScope = new ArticleReverseScope(sqlAcc, masterDataAccessor, catalogVariantInfo,
            artCopyMap.getArtKey(), destKavArr);
      PriceReverseScope priceReverseScope = new PriceReverseScope(sqlAcc, masterDataAccessor, catalogVariantInfo);
      PropertyReverseScope propertyReverseScope = new PropertyReverseScope(sqlAcc, masterDataAccessor, catalogVariantInfo,
            artCopyMap.getArtKey());
      ArtData sourceArtData = new ArtData();
      ArtKeyObj destArtKey = new ArtKeyObj();
      Map<Integer, Short> articleVariantFlags = new HashMap<>();
      sourceArtData.setArtkeyi(artCopyMap.getArtKey());
      destArtKey.setArtkeyi(artCopyMap.getArtKey());
      priceReverseScope.init(artCopyMap.getArtKey());
      IntArray sourceKavs = artCopyMap.getSourceVariants();
      for (int srcIdx = 0; srcIdx < sourceKavs.size(); srcIdx++) {
         sourceArtData.setArtkavkeyi(sourceKavs.get(srcIdx));
         // Loads the full source row into sourceArtData, which each copy below reuses.
         DataHandler.selRow(sourceArtData, sqlAcc);
         IntArray destKavs = artCopyMap.getDestVariants(sourceKavs.get(srcIdx));
         for (int destIdx = 0; destIdx < destKavs.size(); destIdx++) {
            destArtKey.setArtkavkeyi(destKavs.get(destIdx));
            // destArtKey always carries the same article key here, so the flag is queried only
            // once per article.
            if (!articleVariantFlags.containsKey(destArtKey.getArtkeyi())) {
               articleVariantFlags.put(destArtKey.getArtkeyi(), ArticleCreator.getArticleVariantFlag(sqlAcc, destArtKey));
            }
            singleArticleCopier.copy(articleCopySettings, articleReverseScope, priceReverseScope, propertyReverseScope, sourceArtData, destArtKey,
                  articleVariantFlags);
            // destArtKey is reused for every destination, so a copy is stored instead of the
            // shared object.
            addedArtList.add(destArtKey.clone());
         }
      }
      return addedArtList;
   }

   /**
    * Loops over all articles of the article copy map and copies all their data.
    *
    * @param copyMap A map defining an article and its variants by source and destination variant keys.
    * @return A list of variant keys, which were inserted into the database.
    * @throws ComoException Is thrown to propagate any occurring exception.
    */
   private List<ArtKeyObj> copyNeededArticles(Map<Integer, ArtCopyMap> copyMap) throws ComoException {
      List<ArtKeyObj> addedArtList = new ArrayList<>();
      for (Map.Entry<Integer, ArtCopyMap> entry : copyMap.entrySet()) {
         addedArtList.addAll(copyOneArticle(entry.getValue()));
      }
      return addedArtList;
   }

   /**
    * Adds missing article variants to the database and returns a list of all newly inserted articles (ArtKeyObject).
    *
    * @param neededArtList The list of article keys to insert.
    * @return A list of all newly inserted articles (ArtKeyObject).
    * @throws ComoException Is thrown to propagate any occurring exception.
    */
   private List<ArtKeyObj> createNeededArtVars(List<ArtKeyObj> neededArtList) throws ComoException {
      // Variants without any source are not in copyMap and so are not created; they only raise
      // missCount.
      Map<Integer, ArtCopyMap> copyMap = fillArtCopyMap(neededArtList);
      return copyNeededArticles(copyMap);
   }

   /**
    * Adds all missing article variants due to global article links, which where defined in a newly added set of articles. The method
    * iterates over itself to add missing article variants of the global article links, which where already found.
    *
    * @param newArtList   The newly inserted article list, which is used to find missing article links.
    * @param addedArtSet  The set of all already added articles.
    * @throws ComoException Is thrown to propagate any occurring exception.
    */
   private void addArticleVariants(List<ArtKeyObj> newArtList, Set<ArtKeyObj> addedArtSet) throws ComoException {
      // Each round works only on the variants created in the previous round; it stops when a round
      // needs or creates nothing.
      while (newArtList != null && !newArtList.isEmpty()) {
         // Get the global linked articles of the new article variants
         List<ArtKeyObj> neededArtList = LinkUtils.getMissingGlobalLinkedArticles(sqlAcc, newArtList);
         // Remove all added articles from neededArtList to avoid infinite iterations.
         if (!addedArtSet.isEmpty()) {
            // Iterates backwards so removing an entry does not shift the indices still to visit.
            // Matching relies on ArtKeyObj equality.
            for (int idx = neededArtList.size() - 1; idx >= 0; idx--) {
               ArtKeyObj artKeyObj = neededArtList.get(idx);
               if (addedArtSet.contains(artKeyObj)) {
                  neededArtList.remove(idx);
               }
            }
         }
         if (!neededArtList.isEmpty()) {
            newArtList = createNeededArtVars(neededArtList);
            // Created variants are recorded before the next round so later rounds cannot ask for
            // them again.
            addedArtSet.addAll(newArtList);
         }
         else {
            newArtList = null;
         }
      }
   }

   /**
    * Returns the missCount field, the number of needed article variants for which no source variant was found.
    *
    * @return The number of article variants which could not be created.
    */
   public int getMissCount() {
      // Covers only the most recent call of addArticleVariants or addGlobalArticleLink.
      return missCount;
   }

   /**
    * Adds all missing article variants due to global article links, which where defined in a newly added set of articles.
    *
    * @param newArtList The newly inserted article list, which is used to find missing article links.
    * @return A list of all added ArtKeyObjects.
    * @throws ComoException Is thrown to propagate any occurring exception.
    */
   public List<ArtKeyObj> addArticleVariants(List<ArtKeyObj> newArtList) throws ComoException {
      List<ArtKeyObj> addedArtList = new ArrayList<>();
      // Null or empty input gives an empty list and a miss count of 0.
      missCount = 0;
      if (newArtList != null && !newArtList.isEmpty()) {
         final Set<ArtKeyObj> addedArtSet = new HashSet<>();
         addArticleVariants(newArtList, addedArtSet);
         // Returns only created variants, not the input ones, in no defined order.
         addedArtList.addAll(addedArtSet);
      }
      return addedArtList;
   }

   /**
    * Adds all missing article variants to a single article link (global). It's possible that not all article variants were created while
    * the original article copy process logic started.
    *
    * @param srcArtKey  The source article key.
    * @param destArtKey The destination article key.
    * @return A list of all added ArtKeyObjects.
    * @throws ComoException Is thrown to propagate any occurring exception.
    */
   public List<ArtKeyObj> addGlobalArticleLink(int srcArtKey, int destArtKey) throws ComoException {
      List<ArtKeyObj> addedArtList = new ArrayList<>();
      // Get the missing article variants of a global article link.
      List<ArtKeyObj> missingArtVars = LinkUtils.getMissingArticlesOfGlobalLink(sqlAcc, srcArtKey, destArtKey);
      // Reset after the lookup, so the count covers only the variants of this link.
      missCount = 0;
      if (!missingArtVars.isEmpty()) {
         final Set<ArtKeyObj> addedArtSet = new HashSet<>();
         // Create article variants and copy the article, if the neededArtList is not empty.
         List<ArtKeyObj> newArtList = createNeededArtVars(missingArtVars);
         // Pre-seeded so the following link rounds do not create these variants a second time.
         addedArtSet.addAll(newArtList);
         // avoid double insert.
         addArticleVariants(newArtList, addedArtSet);
         addedArtList.addAll(addedArtSet);
      }
      return addedArtList;
   }
}
