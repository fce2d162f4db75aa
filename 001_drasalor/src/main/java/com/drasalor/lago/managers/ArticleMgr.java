/*
 * Manages one session's article data sets, keeping the shared ManagerCache in step with the
 * database. Reads go through DAOMgr, FilterArticlesMgr and query-by-example rows from
 * DataSetTools. Writes go through the article creator, updater and erasers on an SQLAccess opened
 * for this session's sid. Each write is followed by a SidMsg-wrapped created, updated or deleted
 * message sent through ManagerCache. The first ArticleMgr constructed registers a static Listener,
 * which turns incoming deleted and updated messages into cache evictions. Copies are delegated to
 * a REST client in chunks of 500 source keys, and the resulting change log is used to preload the
 * touched articles.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.article.ArticleArrayCreator;
import com.drasalor.lago.lfc.article.ArticleArrayUpdater;
import com.drasalor.lago.lfc.article.ArticleFieldTools;
import com.drasalor.lago.lfc.article.ArticleForwardScope;
import com.drasalor.lago.lfc.article.ArticleLoader;
import com.drasalor.lago.lfc.article.LogicalArticleEraser;
import com.drasalor.lago.lfc.article.PhysicalArticleEraser;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.managers.util.MgrUpdate;
import com.drasalor.lago.messages.ArticleCreatedMsg;
import com.drasalor.lago.messages.ArticleDeletedMsg;
import com.drasalor.lago.messages.ArticleUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.session.LagoUserSession;
import com.drasalor.lago.webservices.clients.StatefulWebServiceClientFactory;
import com.drasalor.lago.webservices.clients.copy.CopyRestResourceClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArticleMgr implements IMgr {
    /**
     * Eviction predicate handed to ManagerCache.evict. It collects the article numbers to drop and
     * decides per cached item whether that item belongs to one of them.
     */
    private static class CacheCleaner implements Cache.IEvict {
        /**
         * Filled by addArticleKey before the cleaner is passed to evict; mayEvict only reads it.
         */
        Set<ArtKeyObj> articleKeys  = new HashSet<>();

        /**
         * Reusable probe key, rewritten on every mayEvict call so that checking a cached item
         * creates no new key object. Because of this one cleaner must not be checked from several
         * threads at once.
         */
        ArtKeyObj      curArtKey    = new ArtKeyObj();
        boolean        evictArticles;
        boolean        evictProperties;

        CacheCleaner(boolean evictArticles, boolean evictProperties) {
            this.evictArticles = evictArticles;
            this.evictProperties = evictProperties;
        }

        /**
         * Only the article number of the given key is kept, with the second constructor argument
         * fixed to 0. mayEvict likewise fills just the article number into curArtKey, so matching
         * is driven by the article number and not by the rest of the incoming key.
         */
        public void addArticleKey(ArtKeyObj articleKey) {
            articleKeys.add(new ArtKeyObj(articleKey.getArtkeyi(), 0));
        }

        @Override
        public boolean mayEvict(ICacheable item) {
            Object key = item.getId();

            if (evictArticles && key instanceof ArtKeyObj) {
                curArtKey.setArtkeyi(((ArtKeyObj) key).getArtkeyi());
                if (articleKeys.contains(curArtKey)) {
                    return true;
                }
            }

            if (evictProperties && key instanceof AflKeyObj) {
                curArtKey.setArtkeyi(((AflKeyObj) key).getAflartkeyi());
                if (articleKeys.contains(curArtKey)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static class Listener implements IMsgListener {
        /**
         * bleibe public
         */
        public Listener() {
        }

        /**
         * Forwards to the static ArticleMgr.receive, so the cleanup does not depend on which
         * manager instance registered the listener.
         */
        @Override
        public void receive(IMsg message) {
            ArticleMgr.receive(message);
        }
    }

    /**
     * Update unit for MgrUpdate. getMessage names the updated rows by primary key, and update
     * writes the changes and then rereads the stored rows.
     */
    private static class ArticleUpdate extends MgrUpdate<ArtData, ArtKeyObj> {
        /**
         * Kept locally because update opens its own cursor for this session.
         */
        private final String sid;

        public ArticleUpdate(String sid, ArtData[] originalData, ArtData[] updatedData) {
            super(sid, originalData, updatedData);
            this.sid = sid;
        }

        @Override
        protected DataSetMsg<ArtKeyObj> getMessage(ArtData[] data) {
            return new ArticleUpdatedMsg(DataSetHelper.getPrimaryKeyArr(data, ArtKeyObj.class));
        }

        @Override
        protected ArtData[] update(ArtData[] original, ArtData[] updated) throws ComoException {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();) {
                ArticleArrayUpdater articleArrayUpdater = new ArticleArrayUpdater(sqlAcc, LFCMasterDataAccessorFactory.getInstance()
                        .createAccessor(sqlAcc), false, false, false);

                articleArrayUpdater.setArticles(original, updated);
                articleArrayUpdater.update();

                ArtData[] artDatas = null;
                ArtData artData = null;
                if (updated != null) {
                    artDatas = new ArtData[updated.length];
                    for (int i = 0; i < updated.length; i++) {
                        artData = new ArtData();
                        artData.setArtkeyi(updated[i].getArtkeyi());
                        artData.setArtkavkeyi(updated[i].getArtkavkeyi());
                        DataHandler.selRow(artData, sqlAcc);
                        artDatas[i] = artData;
                    }
                }
                return artDatas;
            }
        }
    }

    /**
     * Static so that only the first instance in this class's scope adds a Listener to
     * ManagerCache; later instances share that single listener instead of adding duplicates.
     */
    private static boolean           registeredListener = false;

    private final String             sid;
    /**
     * Both helpers are created in init for the same sid as this manager.
     */
    private DAOMgr                   daoMgr             = null;
    private FilterArticlesMgr        filterArtMgr       = null;

    public ArticleMgr(String sid) {
        this.sid = sid;
        init();
    }

    private void init() {
        daoMgr = new DAOMgr(sid());
        filterArtMgr = new FilterArticlesMgr(sid());

        if (!(registeredListener)) {
            registeredListener = true;
            ManagerCache.getInstance().addListener(new Listener());
        }
    }

    @Override
    public String sid() {
        return sid;
    }

    /**
     * Only SidMsg wrappers are handled, and only deleted or updated article messages cause
     * eviction; created messages are ignored. The sid inside the SidMsg is not compared, so
     * matching entries are evicted whichever session sent the message. Every element of the
     * message must be an ArtKeyObj or the cast fails. Both flags are set, so the article entries
     * and their property entries are dropped together.
     */
    static void receive(IMsg sidMessage) {
        if (!(sidMessage instanceof SidMsg))
            return;

        IMsg message = ((SidMsg) sidMessage).getMessage();
        if (message instanceof ArticleDeletedMsg || message instanceof ArticleUpdatedMsg) {
            CacheCleaner cleaner = new CacheCleaner(true, true);
            DataSetMsg<?> dataSetMsg = (DataSetMsg<?>) message;
            for (int i = 0; i < dataSetMsg.size(); i++) {
                cleaner.addArticleKey((ArtKeyObj) dataSetMsg.get(i));
            }
            ManagerCache.getInstance().evict(cleaner);
        }
    }

    /**
     * Returns the loaded articles in the order daoMgr.loadSorted gives them, or an empty array
     * when it returns null. The arraycopy into ArtData[] requires every loaded DataSet to be an
     * ArtData.
     */
    public ArtData[] loadArticles(ArtKeyObj[] articleKeys, boolean loadDeep) throws ComoException {
        ArtData[] result = null;

        DataSet[] articles = daoMgr.loadSorted(articleKeys);
        if (articles == null) {
            result = new ArtData[0];
        }
        else {
            result = new ArtData[articles.length];
            System.arraycopy(articles, 0, result, 0, articles.length);

            // With loadDeep, the distinct KtyKeyObj, KavKeyObj and AtyKeyObj keys referenced by
            // the articles are loaded in one loadAll call, whose return value is not used. For
            // example, two articles with kty 5, kav 1 and 2, and aty 7 give the bag [Kty 5, Kav 1,
            // Aty 7, Kav 2]: the second article adds only Kav 2.
            if (loadDeep) {
                ArrayList<DataSetKey> shoppingBag = new ArrayList<>();
                DataSetKey key = null;
                for (int i = 0; i < result.length; i++) {
                    ArtData article = result[i];
                    key = new KtyKeyObj(article.getArtktykeyi());
                    // Duplicates are skipped with a linear contains on the list, which relies on
                    // the key classes' equals.
                    if (!shoppingBag.contains(key)) shoppingBag.add(key);

                    key = new KavKeyObj(article.getArtkavkeyi());
                    if (!shoppingBag.contains(key)) shoppingBag.add(key);

                    key = new AtyKeyObj(article.getArtatykeyi());
                    if (!shoppingBag.contains(key)) shoppingBag.add(key);
                }

                DataSetKey[] keyArray = new DataSetKey[shoppingBag.size()];
                shoppingBag.toArray(keyArray);

                daoMgr.loadAll(keyArray);
            }
        }

        return result;
    }

    /**
     * Tries the ManagerCache first and falls back to a one-key getArticles call on a miss. Returns
     * null when neither finds the article. This method itself does not put the loaded article into
     * the cache.
     */
    public ArtData getArticle(ArtKeyObj articleKey) throws ComoException {
        Cache cache = ManagerCache.getInstance();
        if (cache != null) {
            ArtData article = (ArtData) cache.get(articleKey);
            if (article != null) return article;
        }

        ArtKeyObj[] artKeys = { articleKey };
        ArtData[] articles = getArticles(artKeys);

        if (articles != null && articles.length > 0) {
            return articles[0];
        }

        return null;
    }

    /**
     * Same load as loadArticles without the deep step. Both null and empty loader results become a
     * new empty array, so callers never see null.
     */
    public ArtData[] getArticles(ArtKeyObj[] articleKeys) throws ComoException {
        ArtData[] result = null;

        DataSet[] articles = daoMgr.loadSorted(articleKeys);
        if (articles == null || articles.length == 0) {
            result = new ArtData[0];
        }
        else {
            result = new ArtData[articles.length];
            System.arraycopy(articles, 0, result, 0, articles.length);
        }

        return result;
    }

    /**
     * Builds the search item list for FilterArticlesMgr and sorts by criterion 4. The artdels
     * conditions compare against the Active value and, through code 11, against "NULL". When
     * hideDeletedArticles is false, a MarkedForDeletion condition is added before the final item.
     * The order of the list is part of the query, so new conditions must keep their position
     * relative to the surrounding items.
     */
    public ArtKeyObj[] getArticlesForCat(KatKeyObj katkey, KavKeyObj[] kavkeys, boolean hideDeletedArticles) throws ComoException {
        String artdels = "artdels";
        // filter on the deletion status of the articles
        ArrayList<SearchItemData> searchItemList = new ArrayList<>();
        searchItemList.add(SearchItemDataExt.create((short) 8));

        searchItemList.add(SearchItemDataExt.create("", artdels, (short) 1,
                ArticleDeletionStatusEnum.Active.value, 0));

        searchItemList.add(SearchItemDataExt.create((short) 51));
        searchItemList.add(SearchItemDataExt.create("", artdels, (short) 11, "NULL", 0));

        if (!hideDeletedArticles) {
            searchItemList.add(SearchItemDataExt.create((short) 51));
            searchItemList.add(SearchItemDataExt.create("", artdels, (short) 1,
                    ArticleDeletionStatusEnum.MarkedForDeletion.value, 0));
        }

        searchItemList.add(SearchItemDataExt.create((short) 9));

        SearchItemData[] searchItemData = searchItemList.toArray(new SearchItemData[searchItemList.size()]);
        return getSortedKeys( katkey, kavkeys, 4, searchItemData);
    }

    /**
     * Sends a single sort item whose field is sortCriterium cast to short. Any exception from the
     * filter, including a checked ComoException, is rethrown as an unchecked RuntimeException, and
     * a null result becomes an empty array.
     */
    private ArtKeyObj[] getSortedKeys(KatKeyObj catalogKey, KavKeyObj[] variantsKeys, int sortCriterium, SearchItemData[] searchItemData) {
        // variantsKeys goes through SafeGuard.notNull before any query is made.
        SafeGuard.notNull(variantsKeys, "The variants object is empty");

        ArtKeyObj[] artKeys = null;

        try {
            SortItemData[] sortData = new SortItemData[1];
            sortData[0] = new SortItemData();
            sortData[0].setField((short) sortCriterium);
            artKeys = filterArtMgr.getArtKeys(catalogKey, variantsKeys, false, searchItemData, sortData);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }

        return artKeys != null ? artKeys : new ArtKeyObj[0];
    }

    /**
     * The statement is closed before the message is sent, and the message goes out only if the
     * update returned without an exception. An empty result still produces an ArticleUpdatedMsg
     * with no keys, which evicts nothing.
     */
    public ArtKeyObj[] clearStringFieldForAllArticles(KtyKeyObj ktyKey, String fieldName) throws ComoException {
        ArtKeyObj[] updatedArticles = new ArtKeyObj[0];
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid());) {
            updatedArticles = new ArticleFieldTools(sqlAcc).clearStringFieldForAllArticles(ktyKey, fieldName);
        }
        // send message about updated articles
        ManagerCache.getInstance().send(new SidMsg(sid(), new ArticleUpdatedMsg(updatedArticles)));
        return updatedArticles;
    }

    /**
     * Same statement-then-message sequence as clearStringFieldForAllArticles; beginValue,
     * increaseValue and fieldName are passed unchanged to ArticleFieldTools.
     */
    public ArtKeyObj[] increaseFieldForAllArticlesFrom(KtyKeyObj ktyKey, int beginValue, int increaseValue, String fieldName)
            throws ComoException {
        ArtKeyObj[] updatedArticles = new ArtKeyObj[0];
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid());) {
            updatedArticles = new ArticleFieldTools(sqlAcc).increaseFieldForAllArticlesFrom(ktyKey, beginValue, increaseValue,
                    fieldName);
        }
        // send message about updated articles
        ManagerCache.getInstance().send(new SidMsg(sid(), new ArticleUpdatedMsg(updatedArticles)));
        return updatedArticles;
    }

    /**
     * Read-only check; no cache message is sent.
     */
    public boolean isFieldSetOnAtLeastOneArticle(KtyKeyObj ktyKey, String fieldName) throws ComoException {
        boolean result = false;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid());) {
            result = new ArticleFieldTools(sqlAcc).isFieldSetOnAtLeastOneArticle(ktyKey, fieldName);
        }
        return result;
    }

    /**
     * Read-only check; no cache message is sent.
     */
    public boolean isSortNumberFree(KtyKeyObj ktyKey, String fieldName, int sortNumber) throws ComoException {
        boolean result = false;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid());) {
            result = new ArticleFieldTools(sqlAcc).isSortNumberFree(ktyKey, fieldName, sortNumber);
        }
        return result;
    }

    /**
     * The two arrays are paired by index, so originalArticles[i] must be the stored state of
     * updatedArticles[i]. A null or empty array on either side returns null without writing
     * anything, and arrays of different lengths are rejected before any database access.
     */
    public ArtData[] updateArticles(ArtData[] updatedArticles, ArtData[] originalArticles) throws ComoException {
        if (updatedArticles == null || updatedArticles.length == 0) return null;

        if (originalArticles == null || originalArticles.length == 0) return null;

        if (updatedArticles.length != originalArticles.length)
            throw new IllegalArgumentException("The amount of articles and original articles must be the same");

        ArticleUpdate update = new ArticleUpdate(sid(), originalArticles, updatedArticles);
        ArtData[] updatedArts = update.call();
        if (updatedArts != null) {
            // A change of artatykeyi on any pair clears the whole cache instead of evicting single
            // entries, and the loop stops at the first such pair. For example, original aty 3
            // updated to aty 4 clears the cache. In either case the reread rows are then put back
            // into the cache.
            for (int i = 0; i < updatedArticles.length; i++) {
                if (updatedArticles[i].getArtatykeyi() != originalArticles[i].getArtatykeyi()) {
                    ManagerCache.getInstance().clear();
                    break;
                }
            }
            for (int i = 0; i < updatedArts.length; i++) {
                ManagerCache.getInstance().put(updatedArts[i]);
            }
        }

        return updatedArts;
    }

    /**
     * Requires at least one article. New rows are reread by artkeyi and artkavkeyi inside the
     * statement's scope. After the statement is closed they are put into the cache, and only then
     * is ArticleCreatedMsg sent. The returned keys come from the creator in its order.
     */
    public ArtKeyObj[] addArticle(ArtData[] articles) throws ComoException {
        if (articles == null || articles.length == 0) throw new IllegalArgumentException("The articles must be specified");

        ArtData[] newArts = null;
        ArtData artData = null;
        ArtKeyObj[] newKeys = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid());) {
            ArticleArrayCreator creator = new ArticleArrayCreator(sqlAcc, LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc), articles, null);
            creator.insert();
            newKeys = creator.getInsertedArticleKeys();
            newArts = new ArtData[newKeys.length];
            for (int i = 0; i < newKeys.length; i++) {
                artData = new ArtData();
                artData.setArtkeyi(newKeys[i].getArtkeyi());
                artData.setArtkavkeyi(newKeys[i].getArtkavkeyi());
                DataHandler.selRow(artData, sqlAcc);
                newArts[i] = artData;
            }
        }

        for (int i = 0; i < newArts.length; i++) {
            ManagerCache.getInstance().put(newArts[i]);
        }

        SidMsg message = new SidMsg(sid(), new ArticleCreatedMsg(newKeys));
        ManagerCache.getInstance().send(message);
        return newKeys;
    }

    /**
     * Return the variants keys for the given article key
     * 
     * @param artKey
     *            the article key
     * @param katkey
     *            the catalog key
     * @return the variants keys (or an empty array)
     * @throws ComoException
     *             if an error occurs
     */
    public KavKeyObj[] getArticleVariants(int artKey, KatKeyObj katkey) throws ComoException {
        // Filters on artkeyi equal to artKey with no variant restriction and no sort, so every
        // variant row of that article in the catalog is returned; each one contributes its
        // artkavkeyi.
        ArtKeyObj[] articleKeys = filterArtMgr.getArtKeys(katkey,
                null,
                false,
                new SearchItemData[] { SearchItemDataExt.create("", "artkeyi", (short) 1, artKey, 0) },
                new SortItemData[0]);

        if (articleKeys == null) return new KavKeyObj[0];

        KavKeyObj[] variantKeys = new KavKeyObj[articleKeys.length];
        for (int i = 0; i < articleKeys.length; i++) {
            variantKeys[i] = new KavKeyObj(articleKeys[i].getArtkavkeyi());
        }
        return variantKeys;
    }

    /**
     * Returns a map of variant keys array for an array of article keys<br>
     * Map key is article key
     * 
     * @param baseArticleKeys
     *            the baseArticleKeys (article keys)
     * @param katkey
     *            the catalog key
     * @return the map with the variant keys
     * @throws ComoException
     *             if an error occurs
     */
    public Map<Integer, KavKeyObj[]> getArticleVariants(int baseArticleKeys[], KatKeyObj katkey) throws ComoException {
        Map<Integer, KavKeyObj[]> result = new HashMap<>();

        for (String inClause : SqlTools.getInClauses(baseArticleKeys)) {
            ArtKeyObj[] articleKeys = filterArtMgr.getArtKeys(katkey,
                    null,
                    false,
                    new SearchItemData[] { SearchItemDataExt.create("artkeyi IN " + inClause) },
                    new SortItemData[0]);

            if (articleKeys != null) {
                ListMap<Integer, KavKeyObj> temp = new ListMap<>();
                for (ArtKeyObj articleKey : articleKeys) {
                    temp.add(articleKey.getArtkeyi(), new KavKeyObj(articleKey.getArtkavkeyi()));
                }

                for (Integer baseKey : temp.keySet()) {
                    List<KavKeyObj> list = temp.get(baseKey);
                    // A later batch that returned the same article number would replace the
                    // earlier array for it, not add to it.
                    result.put(baseKey, list.toArray(new KavKeyObj[list.size()]));
                }
            }
        }
        return result;
    }

    /**
     * Return the variants for an article base on the scope rules
     * 
     * @param articleKey
     *            the article key
     * @param scope
     *            the scope rule
     * @return the variants
     * @throws ComoException
     *             if an error occurs
     */
    public KavKeyObj[] getScopeVariants(ArtKeyObj articleKey, FieldScopeEnum scope) throws ComoException {
        // SCOPE_VARIANT needs no database access: the answer is the article's own variant. Every
        // other scope reads ScopeSettings and resolves the variants through ArticleForwardScope on
        // the same statement.
        if (scope == FieldScopeEnum.SCOPE_VARIANT) return new KavKeyObj[] { new KavKeyObj(articleKey.getArtkavkeyi()) };

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid());) {
            return new ArticleForwardScope(ScopeSettings.newInstance(sqlAcc)).getScopeVariants(sqlAcc, scope, articleKey);
        }
    }

    /**
     * Delete a list of article-variants physically
     * 
     * @param articleKeys
     *            the article variants keys
     * @throws ComoException
     *             if an error occurs
     */
    public void deleteArticleVariant(List<ArtKeyObj> articleKeys) throws ComoException {
        // The ArticleDeletedMsg is sent while the statement is still open, and only after
        // eraseVariant returned without an exception. Through receive it evicts the cached
        // articles and their properties.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid());) {
            PhysicalArticleEraser eraser = new PhysicalArticleEraser(sqlAcc);
            eraser.eraseVariant(articleKeys);

            SidMsg message = new SidMsg(sid(), new ArticleDeletedMsg(articleKeys));
            ManagerCache.getInstance().send(message);
        }
    }

    /**
     * Delete all variants of the given articles physically
     * 
     * @param articleKeys
     *            the article keys
     * @param catalogKey
     *            the catalog key
     * @return a list of deleted article keys
     * @throws ComoException
     *             if an error occurs
     */
    public List<ArtKeyObj> deleteAllArticleVariants(IntArray articleKeys, KatKeyObj catalogKey) throws ComoException {
        // The message carries the keys the eraser reports as removed, not the caller's input, so
        // only those are evicted.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid());) {
            PhysicalArticleEraser eraser = new PhysicalArticleEraser(sqlAcc);
            List<ArtKeyObj> result = eraser.eraseAllVariants(articleKeys, catalogKey);

            SidMsg message = new SidMsg(sid(), new ArticleDeletedMsg(result));
            ManagerCache.getInstance().send(message);
            return result;
        }
    }

    /**
     * Sends ArticleUpdatedMsg rather than ArticleDeletedMsg. receive handles both the same way, so
     * the cached articles and their properties are still evicted.
     */
    public void deleteArticleVariantLogically(List<ArtKeyObj> articleKeys) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid());) {
            LogicalArticleEraser eraser = new LogicalArticleEraser(sqlAcc, LFCMasterDataAccessorFactory.getInstance()
                    .createAccessor(sqlAcc));
            eraser.eraseVariants(articleKeys);

            SidMsg message = new SidMsg(sid(), new ArticleUpdatedMsg(articleKeys));
            ManagerCache.getInstance().send(message);
        }
    }

    /**
     * Same as deleteAllArticleVariants but erased logically; the returned and announced keys come
     * from eraseAllVariants.
     */
    public List<ArtKeyObj> deleteAllArticleVariantsLogically(IntArray articleKeys, KatKeyObj catalogKey) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid());) {
            LogicalArticleEraser eraser = new LogicalArticleEraser(sqlAcc, LFCMasterDataAccessorFactory.getInstance()
                    .createAccessor(sqlAcc));
            List<ArtKeyObj> result = eraser.eraseAllVariants(articleKeys, catalogKey);

            SidMsg message = new SidMsg(sid(), new ArticleUpdatedMsg(result));
            ManagerCache.getInstance().send(message);
            return result;
        }
    }

    /**
     * Unlike the delete methods, the message is sent after the statement is closed.
     */
    public void undeleteArticleVariant(ArtKeyObj articleKey) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid());) {
            LogicalArticleEraser eraser = new LogicalArticleEraser(sqlAcc, LFCMasterDataAccessorFactory.getInstance()
                    .createAccessor(sqlAcc));
            eraser.uneraseVariant(articleKey);
        }

        SidMsg message = new SidMsg(sid(), new ArticleUpdatedMsg(articleKey));
        ManagerCache.getInstance().send(message);
    }

    /**
     * The announced keys are the ones reported by uneraseAllVariants for the article number in
     * this catalog.
     */
    public List<ArtKeyObj> undeleteAllArticleVariants(int articleKey, KatKeyObj catalogKey) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid());) {
            LogicalArticleEraser eraser = new LogicalArticleEraser(sqlAcc, LFCMasterDataAccessorFactory.getInstance()
                    .createAccessor(sqlAcc));

            List<ArtKeyObj> result = eraser.uneraseAllVariants(articleKey, catalogKey);
            SidMsg message = new SidMsg(sid(), new ArticleUpdatedMsg(result));

            ManagerCache.getInstance().send(message);
            return result;
        }
    }

    /**
     * A null log does nothing. Activated keys are announced as updated so that stale cache entries
     * are dropped. Then, depending on the flags, new and activated keys are preloaded in one
     * loadAll call, which is skipped when the list is empty.
     */
    private void processChangeLog(ArticleChangeLog changeLog, boolean loadNewArticles, boolean loadUpdatedArticles) throws ComoException {
        if (changeLog == null) return;

        if (changeLog.getActivatedArtKeys().size() > 0) {
            SidMsg message = new SidMsg(sid(), new ArticleUpdatedMsg(changeLog.getActivatedArtKeys()));
            ManagerCache.getInstance().send(message);
        }

        List<ArtKeyObj> articlesToLoad = new ArrayList<>();
        if (loadNewArticles) {
            // New keys come from the key list of getNewArtKeys; they are not announced, since
            // nothing about them can be cached yet.
            articlesToLoad.addAll(changeLog.getNewArtKeys().keyList());
        }

        if (loadUpdatedArticles) {
            articlesToLoad.addAll(changeLog.getActivatedArtKeys());
        }

        if (articlesToLoad.size() > 0) {
            ArtKeyObj[] arr = articlesToLoad.toArray(new ArtKeyObj[articlesToLoad.size()]);
            daoMgr.loadAll(arr);
        }
    }

    /**
     * Delegates to the full overload with no element copy settings.
     */
    public ArticleChangeLog copyArticles(ArtKeyObj[] sourceArticles, KavKeyObj[] targetVariants, boolean allocateNewArticleKeys,
            boolean copyPrices,
            boolean copyProperties,
            boolean copyElements,
            boolean copyComponents,
            boolean copyUserfields,
            CopyMode copyMode) throws ComoException {

        return copyArticles(sourceArticles,
                targetVariants,
                allocateNewArticleKeys,
                copyPrices,
                copyProperties,
                copyElements,
                copyComponents,
                copyUserfields,
                copyMode,
                null);
    }

    /**
     * Builds the copy settings once and sends the same settings, targets and element settings with
     * every chunk. Results are merged into one change log, which processChangeLog then uses with
     * both flags true.
     */
    public ArticleChangeLog copyArticles(ArtKeyObj[] sourceArticles, KavKeyObj[] targetVariants, boolean allocateNewArticleKeys,
            boolean copyPrices,
            boolean copyProperties,
            boolean copyElements,
            boolean copyComponents,
            boolean copyUserfields,
            CopyMode copyMode,
            ElementCopySettings elementCopySettings) throws ComoException {
        ArticleCopySettings settings = new ArticleCopySettings(copyMode);
        settings.allocateNewArticleKeys = allocateNewArticleKeys;
        settings.copyPrices = copyPrices;
        settings.copyProperties = copyProperties;
        settings.copyElements = copyElements;
        settings.copyComponents = copyComponents;
        settings.copyArticleUserFields = copyUserfields;

        LagoUserSession session = DataSourceAccessHandler.getSession(sid());
        StatefulWebServiceClientFactory factory = session.getWebServiceClientFactory();
        CopyRestResourceClient client = factory.newCopyRestResourceClient();

        ArticleChangeLog changeLog = new ArticleChangeLog();
        // Sources are split into subList views of at most 500 keys. For example, 1201 keys give
        // the ranges [0,500), [500,1000) and [1000,1201), that is three REST calls. An empty
        // source array makes no call and returns an empty log.
        int chunkSize = 500;

        List<List<ArtKeyObj>> srcArtChunks = new ArrayList<>();
        List<ArtKeyObj> srcArtList = Arrays.asList(sourceArticles);

        for (int fromIdx = 0; fromIdx < srcArtList.size(); fromIdx += chunkSize) {
            srcArtChunks.add(srcArtList.subList(fromIdx, Integer.min(fromIdx + chunkSize, srcArtList.size())));
        }

        srcArtChunks.forEach(curChunk -> {
            try {
                changeLog.addAll(client.copyArticle(curChunk.toArray(ArtKeyObj[]::new), targetVariants, settings, elementCopySettings));
            }
            catch (ComoException e) {
                // forEach cannot throw a checked exception, so the failure is wrapped as a
                // ComoRuntimeException. It stops the remaining chunks, and processChangeLog is not
                // reached for the chunks that were already copied.
                throw new ComoRuntimeException(e);
            }
        });

        processChangeLog(changeLog, true, true);
        return changeLog;
    }

    /**
     * Read-only check through PhysicalArticleEraser; nothing is erased and no message is sent.
     */
    public Set<String> checkGlobalArticleLinks(List<ArtKeyObj> articleKeys) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid());) {
            PhysicalArticleEraser eraser = new PhysicalArticleEraser(sqlAcc);
            return eraser.checkGlobalArticleLinks(articleKeys);
        }
    }

    /**
     * Query by example: only artkeyi is set on the condition row, so all rows with that article
     * number are returned. This overload takes an int and returns a List, unlike the array-based
     * getArticles.
     */
    public List<ArtData> getArticles(int artkeyi) throws ComoException {
        List<ArtData> result = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();) {
            ArtData conditionalArtData = new ArtData();
            conditionalArtData.setArtkeyi(artkeyi);

            result = DataSetTools.getRows(sqlAcc, ArtData.class, new AbstractDataSet[] { conditionalArtData });
        }
        return result;
    }

    /**
     * The AezData row carries the only condition, prokeyi, and the blank ArtData adds no filter of
     * its own.
     */
    public List<ArtData> getElementArticles(int prokeyi) throws ComoException {
        List<ArtData> result = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();) {
            AezData aezData = new AezData();
            aezData.setAezprokeyi(prokeyi);

            result = DataSetTools.getRows(sqlAcc, ArtData.class, new AbstractDataSet[] { aezData, new ArtData() });
        }
        return result;
    }

    /**
     * An empty list returns an empty map without opening a statement, while a null list fails on
     * isEmpty. Otherwise the loader's map is returned directly.
     */
    public Map<Integer, List<ArtData>> getElementArticlesBulk(List<Integer> rowKeys) throws ComoException {
        Map<Integer, List<ArtData>> map = new HashMap<>();
        if (!rowKeys.isEmpty()) {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid());) {
                ArticleLoader loader = new ArticleLoader(sqlAcc);
                return loader.getArticlesOfElementBulk(rowKeys);
            }
        }
        return map;
    }

    public List<ArtData> getArticlesOfElement(ProKeyObj elementKey) throws ComoException {
        // A null key is rejected before any statement is opened.
        if (elementKey == null) throw new IllegalArgumentException("Element key must not be null");

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid());) {
            ArticleLoader loader = new ArticleLoader(sqlAcc);
            return loader.getArticlesOfElement(elementKey);
        }
    }

    /**
     * Filters on both artkeyi and prsnums; getArticlePrices is the same query without prsnums.
     */
    public List<PrsData> getPrices(int artkeyi, short prsnums) throws ComoException {
        List<PrsData> result = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();) {
            PrsData conditionalPrsData = new PrsData();
            conditionalPrsData.setPrsartkeyi(artkeyi);
            conditionalPrsData.setPrsnums(prsnums);

            result = DataSetTools.getRows(sqlAcc, PrsData.class, new AbstractDataSet[] { conditionalPrsData });
        }
        return result;
    }

    public List<PrsData> getArticlePrices(int artkeyi) throws ComoException {
        List<PrsData> result = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();) {
            PrsData conditionalPrsData = new PrsData();
            conditionalPrsData.setPrsartkeyi(artkeyi);

            result = DataSetTools.getRows(sqlAcc, PrsData.class, new AbstractDataSet[] { conditionalPrsData });
        }
        return result;
    }

    /**
     * The blank PrsData adds no condition, so all prices reached through the given prokeyi are
     * returned.
     */
    public List<PrsData> getElementPrices(int prokeyi) throws ComoException {
        List<PrsData> result = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();) {
            AezData aezData = new AezData();
            aezData.setAezprokeyi(prokeyi);

            result = DataSetTools.getRows(sqlAcc, PrsData.class, new AbstractDataSet[] { aezData, new PrsData() });
        }
        return result;
    }

    /**
     * Narrows the element prices to one article and one prsnum; the overload below drops the
     * prsnum condition.
     */
    public List<PrsData> getElementPrices(int prokeyi, int artkeyi, short prsnum) throws ComoException {
        List<PrsData> result = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();) {
            AezData aezData = new AezData();
            aezData.setAezprokeyi(prokeyi);
            aezData.setAezartkeyi(artkeyi);

            PrsData prsData = new PrsData();
            prsData.setPrsnums(prsnum);

            result = DataSetTools.getRows(sqlAcc, PrsData.class, new AbstractDataSet[] { aezData, prsData });
        }
        return result;
    }

    public List<PrsData> getElementPrices(int prokeyi, int artkeyi) throws ComoException {
        List<PrsData> result = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();) {
            AezData aezData = new AezData();
            aezData.setAezprokeyi(prokeyi);
            aezData.setAezartkeyi(artkeyi);

            PrsData prsData = new PrsData();

            result = DataSetTools.getRows(sqlAcc, PrsData.class, new AbstractDataSet[] { aezData, prsData });
        }
        return result;
    }

    /**
     * Filters on artkeyi and ftykeyi together.
     */
    public List<AflData> getProperties(int artkeyi, int ftykeyi) throws ComoException {
        List<AflData> result = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();) {
            AflData conditionalAflData = new AflData();
            conditionalAflData.setAflartkeyi(artkeyi);
            conditionalAflData.setAflftykeyi(ftykeyi);

            result = DataSetTools.getRows(sqlAcc, AflData.class, new AbstractDataSet[] { conditionalAflData });
        }
        return result;
    }

    /**
     * prokeyi and ftykeyi are the only conditions; the overload below also fixes artkeyi on the
     * AezData row.
     */
    public List<AflData> getElementArticleProperties(int prokeyi, int ftykeyi) throws ComoException {
        List<AflData> result = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();) {
            AezData conditionalAezData = new AezData();
            conditionalAezData.setAezprokeyi(prokeyi);

            AflData conditionalAflData = new AflData();
            conditionalAflData.setAflftykeyi(ftykeyi);

            result = DataSetTools.getRows(sqlAcc, AflData.class, new AbstractDataSet[] { conditionalAezData, conditionalAflData });
        }
        return result;
    }

    public List<AflData> getElementArticleProperties(int prokeyi, int artkeyi, int ftykeyi) throws ComoException {
        List<AflData> result = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();) {
            AezData conditionalAezData = new AezData();
            conditionalAezData.setAezprokeyi(prokeyi);
            conditionalAezData.setAezartkeyi(artkeyi);

            AflData conditionalAflData = new AflData();
            conditionalAflData.setAflftykeyi(ftykeyi);

            result = DataSetTools.getRows(sqlAcc, AflData.class, new AbstractDataSet[] { conditionalAezData, conditionalAflData });
        }
        return result;
    }

    /**
     * The article number is set as the object key and prsnums as the osc key, and the type is
     * fixed to DBOBJTYPE_PRS. Only property rows of price type match, together with ptykeyi.
     */
    public List<PflData> getPriceProperties(int artkeyi, short prsnums, int ptykeyi) throws ComoException {
        List<PflData> result = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();) {
            PflData conditionalPflData = new PflData();
            conditionalPflData.setPflobjkeyi(artkeyi);
            conditionalPflData.setPflosckeyi(prsnums);
            conditionalPflData.setPflptykeyi(ptykeyi);
            conditionalPflData.setPfltyps(LagoDbObjType.DBOBJTYPE_PRS.value);

            result = DataSetTools.getRows(sqlAcc, PflData.class, new AbstractDataSet[] { conditionalPflData });
        }
        return result;
    }

}
