package com.drasalor.lago.lfc.link;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.article.copy.ArticleArrayCopier;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.copy.mapping.CopyMap;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Utility functions for links.
 */
public final class LinkUtils {
    
    /**
     * This placeholder is replaced textually with a generated IN clause, since the length of the
     * key list is only known at run time.
     */
    private static final String ART1_ARTKEYI_IN_CLAUSE = "%ARTKEYI_IN%";
    
    /**
     * For the given source articles in catalogues locked for planning or in work, returns the link
     * target (lnkdobkeyi) with the source variant's kav, kvt and catalogue. A row appears only
     * when the target article has no row with that same kav. The link master type is bound to :1.
     */
    private static final String SELECT_MISSING_REFERENCED_ARTICLES_CMD = 
            "SELECT lnk1.lnkdobkeyi, art1.artkavkeyi, kav1.kavkvtkeyi, kat1.katkeyi "
            + "FROM art art1, lnk lnk1, kav kav1, kat kat1 "
            + "WHERE " + ART1_ARTKEYI_IN_CLAUSE + " "
            + "AND art1.artkavkeyi = kav1.kavkeyi "
            // 'global' link, i.e., link is only supported on article level
            + "AND lnktyps = " + LinkTypeEnum.ARTICLES.value + " "
            + "AND lnk1.lnkmtys = :1 "
            // link from master data to project type
            + "AND lnk1.lnksobkeyi = art1.artkeyi "
            + "AND kat1.katkeyi = kav1.kavkatkeyi "
            + "AND kat1.katspes IN (" + KatspesEnum.CAT_LOCK_PLANNING.value + ", " + KatspesEnum.CAT_LOCK_INWORK.value + ") "
            // select only those master data articles that not present in project type
            + "AND NOT EXISTS (SELECT 1 FROM art art2 WHERE lnk1.lnkdobkeyi = art2.artkeyi AND art2.artkavkeyi = art1.artkavkeyi)";
    
    /**
     * This placeholder stands for the generated (artkeyi, kvtkeyi) pair clause shared by both
     * source queries.
     */
    private static final String ART1_ARTKEYI_KVTKEYI_IN_CLAUSE = "%ARTKEYI_KVTKEYI_IN%";
    
    /**
     * Finds, for each requested artkeyi and kvt pair, the variants of that article in the
     * catalogue of the project type bound to :1. Several rows may come back for one pair.
     */
    private static final String SELECT_FROM_MASTER_DATA_PROJECT_CMD = 
            "SELECT art1.artkeyi, art1.artkavkeyi, kav1.kavkvtkeyi "
            + "FROM art art1, kav kav1, kty kty1 "
            + "WHERE art1.artkavkeyi = kav1.kavkeyi "
            // restrict to the catalog of the given project type
            + "AND kav1.kavkatkeyi = kty1.ktykatkeyi "
            + "AND kty1.ktykeyi = :1 "
            + "AND " + ART1_ARTKEYI_KVTKEYI_IN_CLAUSE;
    
    /**
     * For each requested artkeyi and kvt pair, keeps the variants whose catalogue has the greatest
     * katdlad among all variants of that article with that kvt. MAX(artkavkeyi) together with the
     * GROUP BY reduces ties to one row per pair, the one with the highest kav key.
     */
    private static final String SELECT_NEWEST_ARTICLE_CMD = 
            "SELECT art1.artkeyi, MAX(art1.artkavkeyi), kav1.kavkvtkeyi "
            + "FROM art art1, kav kav1, kat kat1 "
            + "WHERE " + ART1_ARTKEYI_KVTKEYI_IN_CLAUSE + " "
            + "AND art1.artkavkeyi = kav1.kavkeyi "
            + "AND kat1.katkeyi = kav1.kavkatkeyi "
            // determine the newest article
            + "AND kat1.katdlad = (SELECT MAX(kat2.katdlad) "
            +                        "FROM art art2, kav kav2, kat kat2 "
            +                        "WHERE art2.artkeyi = art1.artkeyi "
            +                        "AND art2.artkavkeyi = kav2.kavkeyi "
            +                        "AND kav2.kavkvtkeyi = kav1.kavkvtkeyi "
            +                        "AND kat2.katkeyi = kav2.kavkatkeyi"
            + ") "
            + "GROUP BY art1.artkeyi, kav1.kavkvtkeyi";
    
    
    /**
     * Returns the kavs of article :1, in catalogues locked for planning or in work, for which a
     * project type link goes from :1 to :2 and article :2 has no row with that kav.
     */
    private static final String SEL_MISS_REFART_CMD = 
            "SELECT /*+ Ordered */" // Tells the optimizer that the tables should be joined in the order in which they appear
                    + " a1.artkavkeyi FROM art a1, kav, kat"
                    + // select the article variant in specialized article
                    " WHERE a1.artkeyi = :1 "
                    + // using artkeyi of from article
                    "AND kavkeyi = a1.artkavkeyi AND katkeyi = kavkatkeyi "
                    + // joining descriptions
                    "AND katspes IN ( " + KatspesEnum.CAT_LOCK_PLANNING.value + ", "
                    + KatspesEnum.CAT_LOCK_INWORK.value + " ) "
                    + // only catalogue locked
                    "AND EXISTS ( SELECT 1 FROM lnk " + "WHERE lnktyps = "
                    + LinkTypeEnum.ARTICLES.value + " "
                    + // from specialized to
                                                                // project type
                    "AND lnksobkeyi = a1.artkeyi "
                    + // from specialized article
                    "AND lnkdobkeyi = :2 "
                    + // to project type article
                    "AND lnkmtys = " + LinkMasterTypeEnum.PROJECT_TYPE.value + " "
                    + // project type link
                    ") AND NOT EXISTS ( SELECT 1 FROM art a2" + " WHERE a2.artkeyi = :2"
                    + // to article
                    " AND a2.artkavkeyi = a1.artkavkeyi"
                    + " )";

    /**
     * For the given (artkeyi, kavkeyi) pairs, returns each project type link target with the
     * source kav, but only where the target has no row with that kav. Unlike the single-article
     * query, there is no catalogue lock filter.
     */
    private static final String SEL_MISS_DEPART_CMD = 
            "SELECT /*+ Ordered */" // Tells the optimizer that the tables should be joined in the order in which they appear
                    + " lnkdobkeyi, a1.artkavkeyi FROM art a1, lnk" + " WHERE ( a1.artkeyi, a1.artkavkeyi ) IN "
                    + ART1_ARTKEYI_IN_CLAUSE + " AND lnktyps = "
                    + LinkTypeEnum.ARTICLES.value + " "
                    + // from specialized to // project type
                    "AND lnksobkeyi = a1.artkeyi "
                    + // from specialized article
                    "AND lnkmtys = " + LinkMasterTypeEnum.PROJECT_TYPE.value
                    + " " + // project type link
                    "AND NOT EXISTS ( SELECT 1 FROM art a2 "
                    + // another article
                    "WHERE a2.artkeyi = lnk.lnkdobkeyi " // variant with same
                                                                // artkeyi
                    + "AND a2.artkavkeyi = a1.artkavkeyi " // as source article
                    + "" + ")";
    
    /**
     * Data structure of the result of {@link LinkUtils#getMissingArticlesOfGlobalLinks(SQLAccess, KtyKeyObj, Set)}.
     */
    public static final class MissingLinkedArticles {
        /**
         * Here we map from the key of a project type to the missing articles in this project type.
         */
        private final Map<KatKeyObj, LinkedArticleCopyInfo> articles = new HashMap<>();
        
        protected MissingLinkedArticles() {
        }
        
        /**
         * Returns the live map. getMissingArticlesOfGlobalLinks fills it through this getter.
         */
        public Map<KatKeyObj, LinkedArticleCopyInfo> getArticles() {
            return articles;
        }
        
        @Override
        public String toString() {
            return "MissingLinkedArticles [articles=" + articles + "]";
        }
        
    }
    
    /**
     * Data structure for a pair of newest and master project articles to copy.
     */
    public static final class LinkedArticleCopyInfo {
        private final CopyMap<ArtKeyObj> masterProjectCopyArticles;
        private final CopyMap<ArtKeyObj> newestCopyArticles;
        
        /**
         * Both maps are kept as the given references.
         */
        protected LinkedArticleCopyInfo(final CopyMap<ArtKeyObj> masterProjectCopyArticles,
                final CopyMap<ArtKeyObj> newestCopyArticles) {
            this.masterProjectCopyArticles = masterProjectCopyArticles;
            this.newestCopyArticles = newestCopyArticles;
        }
        
        public CopyMap<ArtKeyObj> getMasterProjectCopyArticles(){
            return masterProjectCopyArticles;
        }
        
        public CopyMap<ArtKeyObj> getNewestCopyArticles() {
            return newestCopyArticles;
        }
        
        @Override
        public String toString() {
            return "LinkedArticleCopyInfo [masterProjectCopyArticles=" + masterProjectCopyArticles
                    + ", newestCopyArticles=" + newestCopyArticles + "]";
        }
    }

    /**
     * Do not instantiate.
     */
    private LinkUtils() {
    }

    /**
     * Lists those variants of the specialized article artKey1 that are linked to the project type
     * article artKey2 but are not present as variants of artKey2.
     * 
     * @param sqlAcc
     * @param artKey1
     *            The referencing specialized article
     * @param artKey2
     *            The project type article to compare against
     * @return List of article keys (artKey2 with the missing kavkeyi) that have to be added
     */
    public static List<ArtKeyObj> getMissingArticlesOfGlobalLink(SQLAccess sqlAcc, int artKey1, int artKey2)
            throws ComoException {
        java.util.List<ArtKeyObj> result = new java.util.ArrayList<ArtKeyObj>();
        try {
            sqlAcc.compile(SEL_MISS_REFART_CMD);
            // Index 0 fills :1 and index 1 fills :2. Since :2 appears twice, both places take
            // artKey2.
            sqlAcc.bind(0, artKey1);
            sqlAcc.bind(1, artKey2);
            
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                int kavKey = sqlAcc.getLongValue(0);
                // Each result keeps artKey2 and takes over the source's kav, giving the key of the
                // variant to add.
                result.add(new ArtKeyObj(artKey2, kavKey));
            }
        } finally {
            sqlAcc.endSelect();
        }
        return result;
    }

    /**
     * Dependent articles not found in the specialized of the given list of
     * article variants.</br><strong>Example:</strong> When selecting 2
     * specialized article v1 (a1kavv1) and v2 (a1kavv2) of article a1 then a2
     * (a2kavv1} will returned if it references v1 (a1kavv1) but v2 (a1kavv2) is
     * not referenced
     * 
     * @param sqlAcc
     * @param artKeyList
     *            List of "ArtKeyObj"
     * @return articles depending on the articles in {@code artKeyList}
     */
    public static List<ArtKeyObj> getMissingGlobalLinkedArticles(SQLAccess sqlAcc, List<ArtKeyObj> artKeyList)
            throws ComoException {
        List<ArtKeyObj> result = new java.util.ArrayList<ArtKeyObj>();
        // getInClauses may split the keys into several IN lists. One query runs per list, and all
        // rows go into one result.
        String[] selInClauses = SqlTools.getInClauses(artKeyList, new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class));
        try {
            for (int idx = 0; idx < selInClauses.length; idx++) {
                sqlAcc.compile(SEL_MISS_DEPART_CMD.replace(ART1_ARTKEYI_IN_CLAUSE, selInClauses[idx]));
                sqlAcc.execute();
                while (sqlAcc.fetch()) {
                    ArtKeyObj artKeyObj = new ArtKeyObj();
                    // Fills the key from the columns starting at 0, i.e. lnkdobkeyi and the source
                    // kav.
                    DataHandler.getRow(artKeyObj, sqlAcc, 0);
                    result.add(artKeyObj);
                }
            }
        } finally {
            sqlAcc.endSelect();
        }
        return result;
    }

    /**
     * Reads all the linked articles and the related missing linked articles beginning from a given set of articles.<br>
     * <br>
     * The articles will map to their project types where they are linked.<br>
     * <br>
     * For each project type of each article the missing target articles will be mapped to the newest version of the
     * project type OR to a referenced appropriate article of the master data project.
     * 
     * @param sqlAcc
     * @param projectTypeKey
     *            The project type whose catalog is used as master data project.
     * @param artKeys
     *            Article keys to read all the related linked articles.
     * @return The missing described above as a data structure {@link MissingLinkedArticles}.
     * @throws ComoException
     */
    public static Map<Integer, MissingLinkedArticles> getMissingArticlesOfGlobalLinks(SQLAccess sqlAcc,
            KtyKeyObj projectTypeKey, Set<Integer> artKeys) throws ComoException {
        // An empty key set yields an empty map without touching the database.
        if (!artKeys.isEmpty()) {
            List<Integer> keys = new ArrayList<>(artKeys);
            // Splits the keys into batches of at most 1000 so each generated IN list stays within
            // that size. (size + 999) / 1000 rounds up, e.g. 2500 keys give 3 batches of 1000,
            // 1000 and 500. The keys come from a set, so which keys share a batch is arbitrary.
            List<List<Integer>> batches = IntStream.range(0, (keys.size() + 999) / 1000)
                .mapToObj(i -> new ArrayList<>(keys.subList(i * 1000,
                    Math.min((i + 1) * 1000, keys.size()))))
                .collect(Collectors.toList());

            // Collects the entries of all batches, keyed by the linked article key (lnkdobkeyi).
            Map<Integer, MissingLinkedArticles> result = new HashMap<>();
            // Linked article and target kav pairs already mapped, so a later batch adds each only once.
            Set<Pair<Integer, KavKeyObj>> mappedTargetKavs = new HashSet<>();

            for (List<Integer> selKeys :  batches) {

                // Determine all the 'global' linked articles for each project that has to be synced
                // Map linked artkeyi -> Project-id -> Kav-keys of linked articles
                Map<Integer, Map<KatKeyObj, Set<KavKeyObj>>> allArticleTargetKavs = new HashMap<>();
                // Map kavkeyi (the target) -> kvtkeyi (of target)
                Map<KavKeyObj, KvtKeyObj> targetKav2Kvt = new HashMap<KavKeyObj, KvtKeyObj>();

                InClauseCreator inClause1 = new InClauseCreator("art1.artkeyi");
                for (Integer artkeyi : selKeys) {
                    inClause1.addkey(artkeyi.intValue());
                }

                sqlAcc.compile(SELECT_MISSING_REFERENCED_ARTICLES_CMD.replace(ART1_ARTKEYI_IN_CLAUSE,
                    inClause1.getClause()));
                // Only links whose master type is project type are read.
                sqlAcc.bind(0, LinkMasterTypeEnum.PROJECT_TYPE.value);
                sqlAcc.execute();
                while (sqlAcc.fetch()) {
                    int linkedArtkeyi = sqlAcc.getLongValue(0);
                    // The kav, kvt and kat read here belong to the source article's variant. That
                    // kav is the one the linked article lacks, and it later becomes the target key
                    // of the copy.
                    KavKeyObj targetKavKeyObj = new KavKeyObj(sqlAcc.getLongValue(1));
                    KvtKeyObj targetKvtKeyObj = new KvtKeyObj(sqlAcc.getLongValue(2));
                    KatKeyObj targetKatKeyObj = new KatKeyObj(sqlAcc.getLongValue(3));

                    Map<KatKeyObj, Set<KavKeyObj>> articleTargetKavs = allArticleTargetKavs.get(linkedArtkeyi);
                    if (articleTargetKavs == null) {
                        articleTargetKavs = new HashMap<>();
                        allArticleTargetKavs.put(linkedArtkeyi, articleTargetKavs);
                    }
                    Set<KavKeyObj> targetProjectVariants = articleTargetKavs.get(targetKatKeyObj);
                    if (targetProjectVariants == null) {
                        targetProjectVariants = new HashSet<>();
                        articleTargetKavs.put(targetKatKeyObj, targetProjectVariants);
                    }

                    targetProjectVariants.add(targetKavKeyObj);

                    targetKav2Kvt.put(targetKavKeyObj, targetKvtKeyObj);
                }
                sqlAcc.endSelect();

                // For each target kvt we have to look for the corresponding artkeyi:kvt to determine the missing links
                // src(artkeyi:kvt) <- src(artkeyi:kav)0..n <- trg(artkeyi:kav) -> trg(artkeyi:kvt)0..m

                // Create the artkeyi:kvt-mapping from the target article keyi:kvt
                Set<Pair<Integer, KvtKeyObj>> targetArtKvtKeys = new HashSet<>();

                // Collects each (linked artkeyi, kvt) pair once, so the same kvt reached through
                // several catalogues or kavs collapses into one pair.
                Iterator<Integer> linkedArtkeyiIter = allArticleTargetKavs.keySet().iterator();
                while (linkedArtkeyiIter.hasNext()) {
                    Integer linkedArtkeyi = linkedArtkeyiIter.next();
                    Map<KatKeyObj, Set<KavKeyObj>> articleTargetKavs = allArticleTargetKavs.get(linkedArtkeyi);
                    for (Map.Entry<KatKeyObj, Set<KavKeyObj>> projectEntry : articleTargetKavs.entrySet()) {
                        for (KavKeyObj targetKav : projectEntry.getValue()) {
                            KvtKeyObj kvtKey = targetKav2Kvt.get(targetKav);
                            targetArtKvtKeys.add(new Pair<>(linkedArtkeyi, kvtKey));
                        }
                    }
                }

                Map<Integer, Map<KvtKeyObj, KavKeyObj>> sourceArtKeysMasterPjs = selectSourceArtKeys(sqlAcc, true, projectTypeKey,
                    targetArtKvtKeys);

                // Reduce the target artkeyi:kvt to those that cannot be found in the master project
                for (Map.Entry<Integer, Map<KvtKeyObj, KavKeyObj>> sourceEntry : sourceArtKeysMasterPjs.entrySet()) {
                    int artkeyi = sourceEntry.getKey().intValue();
                    for (KvtKeyObj kvtKeyObj : sourceEntry.getValue().keySet()) {
                        targetArtKvtKeys.remove(new Pair<>(artkeyi, kvtKeyObj));
                    }
                }

                // No project type is passed because the newest-article query has no :1 parameter.
                // When every pair was found in the master data project, the set is empty, no batch
                // is built and an empty map comes back without a query.
                Map<Integer, Map<KvtKeyObj, KavKeyObj>> sourceArtKeysNewest = selectSourceArtKeys(sqlAcc, false, null, targetArtKvtKeys);

                // Create the data structure that maps from project type to missing articles.
                for (Map.Entry<Integer, Map<KatKeyObj, Set<KavKeyObj>>> articleEntry : allArticleTargetKavs.entrySet()) {
                    Integer artkeyi = articleEntry.getKey();
                    Map<KvtKeyObj, KavKeyObj> sourceKvt2KavMasterPrj = sourceArtKeysMasterPjs.get(artkeyi);
                    Map<KvtKeyObj, KavKeyObj> sourceKvt2KavNewest = sourceArtKeysNewest.get(artkeyi);

                    // A linked article gets an entry only when at least one source variant was
                    // found in either lookup. Otherwise it is left out of the result and a lookup
                    // by its key yields null.
                    if ((sourceKvt2KavMasterPrj != null && !sourceKvt2KavMasterPrj.isEmpty())
                        || (sourceKvt2KavNewest != null && !sourceKvt2KavNewest.isEmpty())) {
                        MissingLinkedArticles missingArticles = result.computeIfAbsent(artkeyi,
                            key -> new MissingLinkedArticles());

                        Map<KatKeyObj, Set<KavKeyObj>> articleTargetKavs = allArticleTargetKavs.get(artkeyi);

                        // For each kvt of the target articles we have to look for the associated kav of the corresponding artkeyi.
                        for (Map.Entry<KatKeyObj, Set<KavKeyObj>> targetEntry : articleTargetKavs.entrySet()) {
                            // Every catalogue of the article gets an entry, even when none of its
                            // kvts had a source; both copy maps are then empty.
                            KatKeyObj projectKey = targetEntry.getKey();
                            // Create both copy maps per project type: one for missing in master data project and one for missing in project type (but not in master data project)
                            LinkedArticleCopyInfo existingInfo = missingArticles.getArticles().get(projectKey);
                            CopyMap<ArtKeyObj> masterPrjMap = existingInfo != null
                                ? existingInfo.getMasterProjectCopyArticles() : new CopyMap<>();
                            CopyMap<ArtKeyObj> newestMap = existingInfo != null
                                ? existingInfo.getNewestCopyArticles() : new CopyMap<>();

                            for (KavKeyObj targetKav : targetEntry.getValue()) {
                                if (!mappedTargetKavs.add(new Pair<>(artkeyi, targetKav))) {
                                    continue;
                                }
                                KvtKeyObj kvtKey = targetKav2Kvt.get(targetKav);
                                // The master data project is checked first. A kvt found in neither
                                // lookup produces no copy entry.
                                if ((sourceKvt2KavMasterPrj != null && sourceKvt2KavMasterPrj.containsKey(kvtKey))) {
                                    masterPrjMap.add(
                                        // ArtKeyObj with the artkeyi and the kavkeyi of the source for the master project data
                                        new ArtKeyObj(artkeyi.intValue(), sourceKvt2KavMasterPrj.get(kvtKey).getKavkeyi()),
                                        // ArtKeyObj with the artkeyi and the kavkeyi of the target
                                        new ArtKeyObj(artkeyi.intValue(), targetKav.getKavkeyi()));
                                } else if (sourceKvt2KavNewest != null && sourceKvt2KavNewest.containsKey(kvtKey)) {
                                    newestMap.add(
                                        // ArtKeyObj with the artkeyi and the kavkeyi of the source for the newest kat
                                        new ArtKeyObj(artkeyi.intValue(), sourceKvt2KavNewest.get(kvtKey).getKavkeyi()),
                                        // ArtKeyObj with the artkeyi and the kavkeyi of the target
                                        new ArtKeyObj(artkeyi.intValue(), targetKav.getKavkeyi()));
                                }
                            }
                            // Put maps
                            missingArticles.getArticles().put(projectKey, new LinkedArticleCopyInfo(masterPrjMap, newestMap));
                        }

                    }
                }
            }

            return result;
        }

        return new HashMap<>();
    }
    
    /**
     * Copies the missing linked articles of a link. <br>
     * Only TYPE-links are supported.
     * 
     * @param sqlAcc
     * @param articleCopier
     * @param link
     *            The link which is associated with missing articles.
     * @return List of article keys which were copied including the newly created kavkeyis.
     * @throws ComoException
     */
    public static List<ArtKeyObj> copyMissingArticlesOfGlobalLink(SQLAccess sqlAcc,
            ArticleArrayCopier articleCopier, LnkData link) throws ComoException {
        // Only project type links are handled. Any other master type returns an empty list without
        // a query.
        if (link.getLnkmtys() != LinkMasterTypeEnum.PROJECT_TYPE.value) {
            return new ArrayList<>();
        }

        // Runs the lookup for the link's source article alone and takes the entry of its
        // destination article. That entry is null when nothing is missing.
        MissingLinkedArticles missingLinkedArticles = getMissingArticlesOfGlobalLinks(sqlAcc,
                new KtyKeyObj(link.getLnkmaskeyi()),
                new HashSet<>(Arrays.asList(link.getLnksobkeyi()))).get(link.getLnkdobkeyi());

        return copyMissingArticles(articleCopier, missingLinkedArticles).getNewArtKeys().keyList();
    }

    /**
     * Copies missing articles of global links of the given project type and the given articles.
     * <p>
     * Which exactly articles to copy is determined by {@link LinkUtils#getMissingArticlesOfGlobalLinks(SQLAccess, KtyKeyObj, Set)}.
     * 
     * @param sqlAcc
     * @param articleCopier
     * @param projectTypeKey
     *            The project type key.
     * @param artKeys
     *            Article keys for which the missing article of global links should be copied.
     * @return The change log of all copied articles.
     * @throws ComoException
     */
    public static ArticleChangeLog copyMissingArticlesOfGlobalLinks(SQLAccess sqlAcc,
            ArticleArrayCopier articleCopier, KtyKeyObj projectTypeKey, Set<Integer> artKeys)
            throws ComoException {
        ArticleChangeLog artChangeLog = new ArticleChangeLog();

        Map<Integer, MissingLinkedArticles> missingLinkedArticlesMap = getMissingArticlesOfGlobalLinks(sqlAcc,
                projectTypeKey, artKeys);

        // The copies for each linked article are merged into one change log.
        for(Map.Entry<Integer, MissingLinkedArticles> missingEntry : missingLinkedArticlesMap.entrySet()) {
            artChangeLog.addAll(copyMissingArticles(articleCopier, missingEntry.getValue()));
        }

        return artChangeLog;
    }

    private static ArticleChangeLog copyMissingArticles(ArticleArrayCopier articleCopier, MissingLinkedArticles missingLinkedArticles) throws ComoException {
        ArticleChangeLog artChangeLog = new ArticleChangeLog();

        // A null argument, as passed when no missing articles were found, yields an empty change
        // log.
        if(missingLinkedArticles != null) {
            for (KatKeyObj prjKeyObj : missingLinkedArticles.getArticles().keySet()) {
                // Get "missing articles in master project" map
                CopyMap<ArtKeyObj> masterPrjArticles = missingLinkedArticles.getArticles().get(prjKeyObj).getMasterProjectCopyArticles();

                // Get "missing articles in newest version" map
                CopyMap<ArtKeyObj> newestArticles = missingLinkedArticles.getArticles().get(prjKeyObj).getNewestCopyArticles();

                // Copies from the master data project run before those from the newest version,
                // each with its own STRAIGHT settings.
                artChangeLog.addAll(articleCopier.copy(new ArticleCopySettings(CopyMode.STRAIGHT), masterPrjArticles));

                artChangeLog.addAll(articleCopier.copy(new ArticleCopySettings(CopyMode.STRAIGHT), newestArticles));
            }
        }

        return artChangeLog;
    }
    
    /**
     * Reads the artkavkeyis of a list of artkeyi:kvt with respect to whether master project links or links to the newest KAT version of target are supposed
     * to be read.
     * 
     * @param sqlAcc
     * @param selectFromMasterProject
     * @param projectTypeKey
     * @param targetArtKvtKeys
     * @return The artkavkeyis mapped from the source artkeyi:kvt.
     * @throws ComoException
     */
    private static Map<Integer, Map<KvtKeyObj, KavKeyObj>> selectSourceArtKeys(SQLAccess sqlAcc,
        boolean selectFromMasterProject, KtyKeyObj projectTypeKey, Set<Pair<Integer, KvtKeyObj>> targetArtKvtKeys) throws ComoException {
        Map<Integer, Map<KvtKeyObj, KavKeyObj>> sourceArtKeys = new HashMap<>();

        List<Pair<Integer, KvtKeyObj>> keys = new ArrayList<>(targetArtKvtKeys);
        List<List<Pair<Integer, KvtKeyObj>>> batches = IntStream.range(0, (keys.size() + 999) / 1000)
            .mapToObj(i -> new ArrayList<>(keys.subList(i * 1000, Math.min((i + 1) * 1000, keys.size()))))
            .collect(Collectors.toList());

        for (List<Pair<Integer, KvtKeyObj>> selKeys :  batches) {

            // Matches on the column pair (artkeyi, kvtkeyi), so each entry filters on both values
            // together.
            InClauseCreator inClause = new InClauseCreator("(art1.artkeyi, kav1.kavkvtkeyi)");
            for (Pair<Integer, KvtKeyObj> pair : selKeys) {
                inClause.addkey(pair.getFirst().intValue(), pair.getSecond().getKvtkeyi());
            }

            sqlAcc.compile((selectFromMasterProject
                ? SELECT_FROM_MASTER_DATA_PROJECT_CMD
                : SELECT_NEWEST_ARTICLE_CMD)
                .replace(ART1_ARTKEYI_KVTKEYI_IN_CLAUSE, inClause.getClause()));

            // Only the master data project query has the :1 parameter, so that mode needs a
            // non-null key, while the newest mode passes null and nothing is bound.
            if (projectTypeKey != null) {
                sqlAcc.bind(0, projectTypeKey.getKtykeyi());
            }

            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                int linkedArtkeyi = sqlAcc.getLongValue(0);
                KavKeyObj sourceKavKeyObj = new KavKeyObj(sqlAcc.getLongValue(1));
                KvtKeyObj sourceKvtKeyObj = new KvtKeyObj(sqlAcc.getLongValue(2));

                // The inner map goes from kvt to the kav of the source variant.
                Map<KvtKeyObj, KavKeyObj> sourceKav2Kvt = sourceArtKeys.computeIfAbsent(linkedArtkeyi, key -> new HashMap<>());

                // When several rows share the artkeyi and kvt, the one fetched last replaces the
                // earlier ones.
                sourceKav2Kvt.put(sourceKvtKeyObj, sourceKavKeyObj);
            }
            sqlAcc.endSelect();

        }

        return sourceArtKeys;
    }
}
