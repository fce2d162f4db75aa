/*
 * Loads the article rows for one request into a sort run in a per-request temporary directory and
 * returns how many rows were fetched. Each public preload method first creates that directory. It
 * then either filters by catalog, variants and an optional article type through one generated SQL
 * statement, or turns a list of article key pairs into chunked IN-clause statements; those keys
 * are given directly or read from a search folder. Every route ends in fetchArticlesImpl, which
 * runs the statements on one cursor, turns each row into an Entry, feeds the entries to StartSort
 * and sorts once at the end.
 */
package com.drasalor.webservices.common.lfc.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.lfc.filter.ArraySplitter;
import com.drasalor.lago.lfc.filter.ArticleFilterSQL;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.lfc.search.SearchfolderContentLoader;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryNullComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryStandardComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.sort.StartSort;
import com.drasalor.webservices.common.lfc.searchfolder.SearchfolderLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class ArticlePreloader {

    private final CMCursorFactory cursorFactory;
    private final IMasterAccessor masterAccessor;

    /**
     * Only passed on to the SearchfolderLoader when a search folder is preloaded.
     */
    private ExtendableSession session;

    /**
     * Returned by useDBSort for every field; false selects the locale-aware
     * EntryStandardComparator instead of EntryNullComparator.
     */
    private static final boolean DEFAULT_DBSORT = false;

    public ArticlePreloader(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, ExtendableSession session) {
        this.cursorFactory = cursorFactory;
        this.session = session;
        this.masterAccessor = masterAccessor;
    }

    /**
     * @return the row count
     */
    public int preloadArticlesByArticleType(int requestUID, int articleTypeKey, int catalogKey,
            int[] variants, boolean incudeDeletedArt, ArticleTableRowFieldsEnum sortField,
            boolean descending) throws ComoException {
        // The cursor is opened here and closed when fetchArticles returns or throws;
        // fetchArticlesImpl only ends the select on it.
        try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
            final String path;
            path = getPreloadDirectoryImpl(requestUID);
            FetchArticlesParam fetchArticlesParam;
            // Variants are passed as given, so a null array reaches fetchArticles as a null
            // KavKeyObj array, unlike in preloadArticlesByCatalog.
            fetchArticlesParam = new FetchArticlesParam(articleTypeKey, catalogKey, variants,
                    incudeDeletedArt, sortField, descending);

            return fetchArticles(sqlAcc, path, fetchArticlesParam);
        }
    }

    /**
     * @return the row count
     */
    public int preloadArticlesByArticleKeys(int requestUID, PairIntArrayTO articleKeys,
            ArticleTableRowFieldsEnum sortField, boolean descending) throws ComoException {

        String path = null;
        int totalJobs = 0;
        path = getPreloadDirectoryImpl(requestUID);

        // now put the keys into the objects
        int[] artkeyis = articleKeys.getValues();
        // values and values2 are parallel arrays: index i pairs an article key with its variant
        // key, so values2 must be at least as long as values or the loop throws
        // ArrayIndexOutOfBoundsException.
        int[] artkavkeyis = articleKeys.getValues2();
        ArtKeyObj[] articleKeysObjs = new ArtKeyObj[artkeyis.length];
        for (int i = 0; i < articleKeysObjs.length; i++) {

            int artkey = artkeyis[i];
            int artkavkey = artkavkeyis[i];
            ArtKeyObj artKey = new ArtKeyObj(artkey, artkavkey);
            articleKeysObjs[i] = artKey;
        }
        totalJobs = fetchArticlesByKey(path, articleKeysObjs, sortField, descending);
        return totalJobs;
    }

    /**
     * @return the row count
     */
    public int preloadArticlesForSearchFolder(int requestID, int hirkeyi, int[] kavkeyis,
            boolean incudeDeletedArt, ArticleTableRowFieldsEnum sortField, boolean descending)
            throws ComoException {

        int totalJobs = 0;
        String path = getPreloadDirectoryImpl(requestID);
        HirKeyObj hirkey = new HirKeyObj(hirkeyi, 0);
        // A null kavkeyis stays null rather than becoming an empty array, and is handed to
        // setAdditionalFilters that way.
        KavKeyObj[] kavkeys = null == kavkeyis ? null : new KavKeyObj[kavkeyis.length];
        if (null != kavkeys) {
            for (int i = 0; i < kavkeyis.length; i++) {
                kavkeys[i] = new KavKeyObj(kavkeyis[i]);
            }
        }

        SearchfolderLoader loader = new SearchfolderLoader(cursorFactory, masterAccessor, session);
        SearchfolderContentLoader folder = loader.getFolderConfig(hirkey);
        // The second argument is the inverse of incudeDeletedArt, the same way the catalog route
        // passes it to getSQLString.
        folder.setAdditionalFilters(kavkeys, !incudeDeletedArt, false, true);
        SortItemData sortItem = new SortItemData();
        sortItem.setField(sortField.sortArtFieldId);
        // The cast expects loadGroupContent to return an ArtKeyObj array; the same sort field id
        // is used again when the rows are reloaded by key.
        ArtKeyObj[] contentKeys = (ArtKeyObj[]) folder.loadGroupContent(null, sortItem);
        totalJobs = fetchArticlesByKey(path, contentKeys, sortField, descending);
        return totalJobs;
    }

    /**
     * @return the row count
     */
    public int preloadArticlesByCatalog(int requestUID, int catalogKey, int[] variants,
            boolean incudeDeletedArt, ArticleTableRowFieldsEnum sortField, boolean descending)
            throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
            final String path;
            path = getPreloadDirectoryImpl(requestUID);
            // Null variants become an empty array here, so on this route the record always carries
            // a non-null array.
            if (variants == null) {
                variants = new int[0];
            }
            FetchArticlesParam fetchArticlesParam;
            fetchArticlesParam = new FetchArticlesParam(0, catalogKey, variants, incudeDeletedArt,
                    sortField, descending);

            return fetchArticles(sqlAcc, path, fetchArticlesParam);
        }
    }

    /**
     * Bundles the filter and sort settings for fetchArticles. equals, hashCode and toString are
     * overridden because a record's generated versions treat the variants array by reference; here
     * two params holding separate arrays with equal content, such as {3,5} and another {3,5},
     * compare equal and hash alike.
     */
    private static record FetchArticlesParam(int articleTypeKey, int catalogKey, int[] variants,
            boolean incudeDeletedArt, ArticleTableRowFieldsEnum sortField, boolean descending) {
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + Arrays.hashCode(variants);
            result = prime * result
                    + Objects.hash(articleTypeKey, catalogKey, descending, incudeDeletedArt,
                            sortField);
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            FetchArticlesParam other = (FetchArticlesParam) obj;
            return articleTypeKey == other.articleTypeKey && catalogKey == other.catalogKey
                    && descending == other.descending
                    && incudeDeletedArt == other.incudeDeletedArt && sortField == other.sortField
                    && Arrays.equals(variants, other.variants);
        }

        @Override
        public String toString() {
            return "FetchArticlesParam [articleTypeKey=" + articleTypeKey + ", catalogKey="
                    + catalogKey + ", variants=" + Arrays.toString(variants)
                    + ", incudeDeletedArt=" + incudeDeletedArt + ", sortField=" + sortField
                    + ", descending=" + descending + "]";
        }
    }

    private int fetchArticles(SQLAccess acc, String path, FetchArticlesParam param)
            throws ComoException {
        // the search items
        SearchItemData[] searchItems = null;
        // Only a positive article type key adds a filter; 0, as used by preloadArticlesByCatalog,
        // or a negative key leaves searchItems null.
        if (0 < param.articleTypeKey) {
            searchItems = new SearchItemData[1];
            searchItems[0] = SearchItemDataExt.create(ArtData.TABLEINFO.getTable(),
                    ArtData.FIELDINFO[4].getField(),
                    (short) 1, new AtyKeyObj(param.articleTypeKey),
                    0);
        }

        // Each variant int is wrapped in a KavKeyObj; a null array stays null, and an empty one
        // gives an empty KavKeyObj array.
        KavKeyObj[] kavkeys = null == param.variants ? null
                : Arrays.stream(param.variants).mapToObj(KavKeyObj::new)
                        .toArray(KavKeyObj[]::new);

        // Additional Sort field
        SortItemData additionalField = new SortItemData();
        // The sort field's column id is requested as the additional result column; its type, from
        // getResultFieldType, tells fetchArticlesImpl how to read column 2 of each row.
        additionalField.setField(param.sortField.sortArtFieldId);

        // The SQL dialect follows the open cursor: whether it is Oracle, and its upper-case
        // function name.
        final ArticleFilterSQL sqlCreator = new ArticleFilterSQL(
                WhereClauseGenerator.isOracle(acc), acc.getDb().getUpperFunc());
        final String sqlCmd = sqlCreator.getSQLString(new KatKeyObj(param.catalogKey), kavkeys,
                null,
                additionalField, !param.incudeDeletedArt, searchItems, null, null);

        final Types.DbType sortDbType = ArticleFilterSQL.getResultFieldType(additionalField);
        // A single statement covers the whole catalog filter.
        return fetchArticlesImpl(acc, new String[] { sqlCmd }, sortDbType, path, param.sortField,
                param.descending);
    }

    /**
     * Opens its own cursor, unlike fetchArticles, which gets one from its caller.
     */
    private int fetchArticlesByKey(String path, ArtKeyObj[] articleKeys,
            ArticleTableRowFieldsEnum sortField, boolean descending) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
            // Additional Sort field
            SortItemData additionalField = new SortItemData();
            additionalField.setField(sortField.sortArtFieldId);

            final ArticleFilterSQL sqlCreator = new ArticleFilterSQL(
                    WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc());
            // ArraySplitter cuts the keys into chunks, and each chunk becomes one statement, so a
            // long key list runs as several queries whose rows all go into the same sort.
            List<List<ArtKeyObj>> listList = ArraySplitter.splitKeyArray(articleKeys);

            String[] sqlStatements = new String[listList.size()];
            for (int i = 0; i < listList.size(); i++) {
                List<ArtKeyObj> list = listList.get(i);
                // A fresh InClauseCreator per chunk, so each statement lists only that chunk's
                // (artkeyi, artkavkeyi) pairs.
                final InClauseCreator clauseGen = new InClauseCreator("(artkeyi,artkavkeyi)");
                for (int j = 0; j < list.size(); j++) {
                    clauseGen.addkey(list.get(j).getArtkeyi(), list.get(j).getArtkavkeyi());
                }

                final SearchItemData searchItem = SearchItemDataExt.create("art",
                        clauseGen.getClause());
                // The catalog and variant arguments are null and the deleted-flag argument is
                // fixed to true, so only the key pairs and the sort column shape the query.
                sqlStatements[i] = sqlCreator.getSQLString(null, null, null,
                        // additional Field
                        additionalField, true, new SearchItemData[] { searchItem }, null, null);
            }

            final Types.DbType sortDbType = ArticleFilterSQL.getResultFieldType(additionalField);
            return fetchArticlesImpl(sqlAcc, sqlStatements, sortDbType, path, sortField,
                    descending);
        }
    }

    /**
     * Runs each statement in order on the same cursor. Columns 0 and 1 are read as the article key
     * and the variant key, and the extra sort column from index 2 by its DbType; each row becomes
     * an Entry. One statement's rows are buffered and handed to StartSort as one array, then the
     * buffer is cleared, so three statements mean up to three addEntries calls before the single
     * sort(). The count is the number of rows fetched across all statements.
     */
    private int fetchArticlesImpl(SQLAccess acc, String[] cmd, Types.DbType sortDbType,
            String path, ArticleTableRowFieldsEnum sortFieldId, boolean descending)
            throws ComoException {
        final boolean isDBSort = useDBSort(sortFieldId);
        final Types.DbType[] additionFieldDbType = new Types.DbType[] { sortDbType };
        final ArticleEntryCreator articleEntryCreator = new ArticleEntryCreator(
                additionFieldDbType);
        List<Entry> entries = new ArrayList<Entry>(5000);
        // With database sorting off, EntryStandardComparator is the one in use, and only it
        // applies descending and the master locale.
        Comparator<Entry> comparator = isDBSort ? new EntryNullComparator()
                : new EntryStandardComparator(descending, masterAccessor.getLocale());
        StartSort startSort = new StartSort(path, false, articleEntryCreator, comparator);
        int count = 0;
        try {
            for (int i = 0; i < cmd.length; i++) {
                acc.compile(cmd[i]);
                acc.execute();
                while (acc.fetch()) {
                    ++count;
                    int key = acc.getLongValue(0);
                    int kavKey = acc.getLongValue(1);
                    IEntryField<?>[] fields = FieldTools.fetchEntryFields(additionFieldDbType, acc,
                            2);
                    Entry entry = articleEntryCreator.createInstance(key, kavKey, fields);
                    entries.add(entry);
                }

                // A statement with no rows adds nothing to StartSort.
                if (!entries.isEmpty()) {
                    startSort.addEntries(entries.toArray(new Entry[entries.size()]));
                    entries.clear();
                }
            }
            startSort.sort();
        } catch (Exception exc) {
            ComoException ex = new ComoException("Not possible to load articles",
                    ErrorType.UNDEFINED, exc);
            Logger.APPLICATION.error(ex);
            throw ex;
        } finally {
            // Runs on success and on failure, so the select is ended before the caller's
            // try-with-resources closes the cursor.
            acc.endSelect();
        }
        return count;

    }

    private boolean useDBSort(ArticleTableRowFieldsEnum sortFieldId) {
        // sorting in the database is currently disabled for all fields
        return DEFAULT_DBSORT;
    }

    /**
     * Creates the request's working directory below the user temp directory, named from requestUID
     * and "All_articles"; any exception is wrapped in a ComoException, logged and rethrown.
     */
    private String getPreloadDirectoryImpl(int requestUID) throws ComoException {
        String path = null;
        try {
            path = LoaderTools.createTempDirectory(masterAccessor.getUserTempDirectory(),
                    requestUID, "All_articles");
        } catch (Exception e) {
            ComoException ex = new ComoException("Not possible to create a temp directory",
                    ErrorType.UNDEFINED, e);
            Logger.APPLICATION.error(ex);
            throw ex;
        }

        return path;
    }

}
