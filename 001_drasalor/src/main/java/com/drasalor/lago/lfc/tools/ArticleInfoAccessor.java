/*
 * Caches article variants and article types read from the art and kav tables. Variants are stored
 * per base article key and catalog, and CatalogInfoAccessor maps each variant key to its catalog.
 * loadArticles(ArtKeyObj[]) fills the cache in bulk with batched IN queries. getArticleVariants
 * and getArticleType query single articles on a cache miss. notifyArticleCreated appends new
 * variants to lists that are already cached. All queries run through the one SQLAccess passed to
 * the constructor.
 */
package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ArticleInfoAccessor
{
    private SQLAccess acc;

    private CatalogInfoAccessor catalogInfo;
    /**
     * Maps an Integer base article key to its VariantData.
     */
    private Map variantData;

    /**
     * Maps an Integer base article key to its AtyKeyObj; the first type seen for a key is kept.
     */
    private Map articleTypes;

    /**
     * Holds one list of variant keys per catalog; a non-null list, even an empty one, marks that
     * catalog as loaded for the article.
     */
    private static final class VariantData
    {
        private int baseArticleKey;
        private Map variants;

        private VariantData(int baseArticleKey)
        {
            this.baseArticleKey = baseArticleKey;

            variants = new HashMap();
        }

        public int getArticleKey()
        {
            return baseArticleKey;
        }

        public List getVariants(KatKeyObj catKey)
        {
            return (List) variants.get(catKey);
        }

        private void setVariants(KatKeyObj catKey, List variants)
        {
            this.variants.put(catKey, variants);
        }
    }

    public ArticleInfoAccessor(SQLAccess acc, CatalogInfoAccessor catalogInfo)
    {
        this.acc = acc;
        this.catalogInfo = catalogInfo;

        variantData = new HashMap();

        articleTypes = new HashMap();
    }

    private boolean isArticleLoaded(Integer baseArtKey, KatKeyObj catKey)
    {
        VariantData articleEntry = (VariantData) variantData.get(baseArtKey);

        return (articleEntry == null) ? false : (articleEntry.getVariants(catKey) != null);
    }

        /**
         * Creates an empty placeholder list without adding variants, so the pair counts as loaded
         * before the query runs.
         */
        private void add(Integer baseArtKey, KatKeyObj catKey)
    {
        VariantData article = (VariantData) variantData.get(baseArtKey);
        if (article == null)
        {
            article = new VariantData(baseArtKey);
            variantData.put(baseArtKey, article);
        }

        if (article.getVariants(catKey) == null)
        {
            article.setVariants(catKey, new ArrayList());
        }
    }

    /**
     * Records the article type only on the first sighting. It then resolves the variant's catalog
     * and appends the variant unless the list already contains it.
     */
    private void add(Integer baseArtKey, KavKeyObj kavKey, int atyKey) throws ComoException
    {
        if (!articleTypes.containsKey(baseArtKey))
        {
            articleTypes.put(baseArtKey, new AtyKeyObj(atyKey));
        }

        KatKeyObj catKey = catalogInfo.getCatalog(kavKey);

        VariantData article = (VariantData) variantData.get(baseArtKey);
        if (article == null)
        {
            article = new VariantData(baseArtKey);
            variantData.put(baseArtKey, article);
        }

        List variants = article.getVariants(catKey);
        if (variants == null)
        {
            variants = new ArrayList();
            article.setVariants(catKey, variants);
        }

        if (!variants.contains(kavKey))
        {
            variants.add(kavKey);
        }
    }

    public void loadArticles(ArtKeyObj[] artKeys) throws ComoException
    {
        List catKeys = new ArrayList();
        List missingArtKeys = new ArrayList();

        for (int i = 0; i < artKeys.length; i++)
        {
            ArtKeyObj curArtKey = artKeys[i];
            Integer baseArtKey = new Integer(curArtKey.getArtkeyi());
            KavKeyObj kavKey = new KavKeyObj(curArtKey.getArtkavkeyi());
            KatKeyObj catKey = catalogInfo.getCatalog(kavKey);

            // Only article/catalog pairs not yet cached are queried. A repeated pair in artKeys is
            // skipped because the first occurrence adds its placeholder.
            if (!isArticleLoaded(baseArtKey, catKey))
            {
                add(baseArtKey, catKey);

                if (!catKeys.contains(catKey))
                {
                    catKeys.add(catKey);
                }

                missingArtKeys.add(baseArtKey);
            }
        }

        // Every requested pair was already cached, so no query runs.
        if (missingArtKeys.isEmpty())
        {
            return;
        }

        // Calculate IN lists
        String[] catInClauses = SqlTools.getInClauses(catKeys, new SqlTools.DataSetKeyDescriptor(KatKeyObj.class));
        String[] artInClauses = SqlTools.getInClauses(missingArtKeys, new SqlTools.IntegerDescriptor());

        String baseCmd =
            "SELECT artkeyi,artkavkeyi,artatykeyi FROM art " +
            "WHERE artkavkeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi IN $CATS$ ) " +
            "AND artkeyi IN $ARTS$";

        // Read them!
        IntArray resultTuples = new IntArray();
        for (int i = 0; i < catInClauses.length; i++)
        {
            String catCmd = StringTools.searchAndReplace(baseCmd, "$CATS$", catInClauses[i]);

            for (int j = 0; j < artInClauses.length; j++)
            {
                String cmd = StringTools.searchAndReplace(catCmd, "$ARTS$", artInClauses[j]);

                acc.compile(cmd);
                acc.execute();

                while (acc.fetch())
                {
                    resultTuples.add(acc.getLongValue(0));
                    resultTuples.add(acc.getLongValue(1));
                    resultTuples.add(acc.getLongValue(2));
                }
            }
        }

        for (int i = 0; i < resultTuples.size(); i += 3)
        {
            Integer baseArtKey = new Integer(resultTuples.get(i));
            KavKeyObj kavKey = new KavKeyObj(resultTuples.get(i + 1));
            int atyKey = resultTuples.get(i + 2);

            add(baseArtKey, kavKey, atyKey);
        }
    }

    /**
     * Loads one article in one catalog using bind variables. If no rows match, no cache entry is
     * created, so a later lookup queries again.
     */
    private void loadArticles(Integer artKey, KatKeyObj catKey) throws ComoException
    {
        String cmd =
            "SELECT artkavkeyi,artatykeyi FROM art " +
            "WHERE artkavkeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1) " +
            "AND artkeyi = :2";

        // Pairs of (variant key, type key), read in steps of 2 below.
        IntArray resultTuples = new IntArray();

        acc.compile(cmd);
        acc.bind(0, catKey.getKatkeyi());
        acc.bind(1, artKey.intValue());
        acc.execute();
        while (acc.fetch())
        {
            resultTuples.add(acc.getLongValue(0));
            resultTuples.add(acc.getLongValue(1));
        }

        for (int i = 0; i < resultTuples.size(); i += 2)
        {
            KavKeyObj kavKey = new KavKeyObj(resultTuples.get(i));
            int atyKey = resultTuples.get(i + 1);

            add(artKey, kavKey, atyKey);
        }
    }

    public List getArticleVariants(ArtKeyObj articleKey) throws ComoException
    {
        KatKeyObj catKey = catalogInfo.getCatalog(new KavKeyObj(articleKey.getArtkavkeyi()));
        return getArticleVariants(new Integer(articleKey.getArtkeyi()), catKey);
    }

    /**
     * If no entry exists for the article, it is loaded for this catalog. If an entry exists but
     * lacks this catalog, a second load runs only when the first one did not. The result is an
     * unmodifiable view of the cached list, so variants added later through notifyArticleCreated
     * show through it.
     */
    public List getArticleVariants(Integer baseArtKey, KatKeyObj catKey) throws ComoException
    {
        VariantData data = (VariantData) variantData.get(baseArtKey);

        boolean loaded = false;
        if (data == null)
        {
            loaded = true;
            loadArticles(baseArtKey, catKey);

            data = (VariantData) variantData.get(baseArtKey);
        }

        // The article has no rows in this catalog, so an empty list is returned.
        if (data == null)
        {
            return Collections.unmodifiableList(new ArrayList());
        }

        List variants = data.getVariants(catKey);
        if ((variants == null) && !loaded)
        {
            loadArticles(baseArtKey, catKey);

            variants = data.getVariants(catKey);
        }

        return (variants == null)
               ? Collections.unmodifiableList(new ArrayList())
               : Collections.unmodifiableList(variants);
    }

    public AtyKeyObj getArticleType(ArtKeyObj articleKey) throws ComoException
    {
        return getArticleType(new Integer(articleKey.getArtkeyi()));
    }

    /**
     * A cache miss costs one query. If no row is found, null is returned and nothing is cached, so
     * the next call queries again.
     */
    public AtyKeyObj getArticleType(Integer baseArtKey) throws ComoException
    {
        AtyKeyObj atyKey = (AtyKeyObj) articleTypes.get(baseArtKey);

        if (atyKey == null)
        {
            acc.compile("SELECT artatykeyi FROM art WHERE artkeyi = :1");
            acc.bind(0, baseArtKey.intValue());
            acc.execute();

            if (acc.fetch())
            {
                atyKey = new AtyKeyObj(acc.getLongValue(0));
                articleTypes.put(baseArtKey, atyKey);

                // The select is ended after the first row, since only one type per article is
                // read.
                acc.endSelect();
            }
        }

        return atyKey;
    }

    /**
     * Only lists that are already cached are updated. An article or catalog not yet cached is
     * picked up from the database on its next load. Unlike add, this appends without checking for
     * duplicates and does not record a type.
     */
    public void notifyArticleCreated(ArtKeyObj articleKey) throws ComoException
    {
        Integer baseArtKey = new Integer(articleKey.getArtkeyi());

        VariantData articleData = (VariantData) variantData.get(baseArtKey);
        if (articleData == null)
        {
            return;
        }

        KavKeyObj kavKey = new KavKeyObj(articleKey.getArtkavkeyi());
        KatKeyObj catKey = catalogInfo.getCatalog(kavKey);

        List variants = articleData.getVariants(catKey);
        if (variants != null)
        {
            variants.add(kavKey);
        }
    }
}
