/*
 * Caches, per article key, the afl keys belonging to that article's variant, read from the afl
 * table in batched IN queries. load registers each article's variant in a per-article
 * ArticleProperties entry and queries afl only for newly registered variants. Each fetched row is
 * filed under its own article and variant. getProperties answers from this cache and calls load
 * first when the article or its variant is not yet known. Returned lists are read-only views over
 * the cached lists.
 */
package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Toolklasse, um rasch einen Ergebnissatz ueber alle zu einem Artikel bezogenen Variantenmerkmale zu erfahren.
 */

public class PropertyInfoAccessor {

    /**
     * Holds the variants registered for one article, the afl keys per variant, and an article-wide
     * list and set of all of them. An afl key is stored once per article, under the first variant
     * it arrives with.
     */
    private static final class ArticleProperties {

        /**
         * The view wraps the same list, so keys added after it is created still show through it.
         */
        private static final class PropertyList {

            public PropertyList() {
                view = null;
                list = new ArrayList();
            }

            List getView() {
                if (view == null) {
                    view = Collections.unmodifiableList(list);
                }
                return view;
            }

            public List list;

            public List view;

        }

        public ArticleProperties(final Integer baseArtKey) {
            articleVariantProperties = new HashMap();
            articleVariants = new ArrayList();
        }

        /**
         * With create false, an unknown variant gives null and no entry is added.
         */
        private PropertyList getProperties(final KavKeyObj variantKey, final boolean create) {
            PropertyList properties = (PropertyList) articleVariantProperties.get(variantKey);
            if (properties == null && create) {
                properties = new PropertyList();
                articleVariantProperties.put(variantKey, properties);
            }
            return properties;
        }

        public void addProperty(final KavKeyObj variantKey, final AflKeyObj propertyKey) {
            // Duplicates are checked against the article-wide set, so a key already seen is added
            // to neither the variant list nor the article list.
            if (!allPropertySet.add(propertyKey)) {
                return;
            }
            PropertyInfoAccessor.ArticleProperties.PropertyList properties = getProperties(variantKey, true);
            properties.list.add(propertyKey);
            allPropertyList.add(propertyKey);
            if (!articleVariants.contains(variantKey)) {
                articleVariants.add(variantKey);
            }
        }

        public boolean isProperty(final AflKeyObj propertyKey) {
            return allPropertySet.contains(propertyKey);
        }

        /**
         * Matches on the kav number alone, scanning every registered variant.
         */
        public boolean isVariant(final int variantKey) {
            for (int i = 0; i < articleVariants.size(); i++) {
                KavKeyObj kavKey = (KavKeyObj) articleVariants.get(i);
                if (kavKey.getKavkeyi() == variantKey) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns true only on first registration; load relies on this to skip variants that were
         * already queried.
         */
        public boolean addVariant(final KavKeyObj variantKey) {
            if (articleVariants.contains(variantKey)) {
                return false;
            } else {
                articleVariants.add(variantKey);
                articleVariantProperties.put(variantKey, new PropertyList());
                return true;
            }
        }

        public List getAllPropertyList() {
            if (allPropertyListView == null) {
                allPropertyListView = Collections.unmodifiableList(allPropertyList);
            }
            return allPropertyListView;
        }

        public Set getAllPropertySet() {
            if (allPropertySetView == null) {
                allPropertySetView = Collections.unmodifiableSet(allPropertySet);
            }
            return allPropertySetView;
        }

        /**
         * Looks up the variant whose kav number equals the article's kav key. Returns a read-only
         * view of its afl keys, or null when that variant is not registered for this article.
         */
        public List getPropertyList(final ArtKeyObj articleKey) {
            for (int i = 0; i < articleVariants.size(); i++) {
                KavKeyObj variant = (KavKeyObj) articleVariants.get(i);
                if (variant.getKavkeyi() == articleKey.getArtkavkeyi()) {
                    PropertyInfoAccessor.ArticleProperties.PropertyList list = (PropertyList) articleVariantProperties.get(variant);
                    return list.getView();
                }
            }
            return null;
        }

        private List articleVariants;

        private Map articleVariantProperties;

        private List allPropertyList = new ArrayList();

        private List allPropertyListView = null;

        private Set allPropertySet = new HashSet();

        private Set allPropertySetView = null;

    }

    /**
     * Reused for every query that load issues.
     */
    private SQLAccess acc;

    /**
     * Maps Integer artkeyi to ArticleProperties; the code here only ever adds entries.
     */
    private Map properties;

    public PropertyInfoAccessor(final SQLAccess acc) {
        this.acc = acc;
        properties = new HashMap();
    }

    /**
     * With create true, a missing article entry is created and stored; otherwise null is returned.
     */
    private com.drasalor.lago.lfc.tools.PropertyInfoAccessor.ArticleProperties getProperties(
            final Integer baseArtKey, final boolean create) {
        com.drasalor.lago.lfc.tools.PropertyInfoAccessor.ArticleProperties articleProperties = (ArticleProperties) properties.get(baseArtKey);
        if (articleProperties == null && create) {
            articleProperties = new ArticleProperties(baseArtKey);
            properties.put(baseArtKey, articleProperties);
        }
        return articleProperties;
    }

    /**
     * Files an afl row under the article and kav taken from the row itself, creating entries as
     * needed.
     */
    private void add(final AflKeyObj propertyKey) {
        com.drasalor.lago.lfc.tools.PropertyInfoAccessor.ArticleProperties articleProperties = getProperties(
                Integer.valueOf(propertyKey.getAflartkeyi()), true);
        articleProperties.addProperty(new KavKeyObj(propertyKey.getAflkavkeyi()), propertyKey);
    }

    private void add(final Integer baseArtKey, final KavKeyObj kavKey) {
        com.drasalor.lago.lfc.tools.PropertyInfoAccessor.ArticleProperties articleProperties = getProperties(
                baseArtKey, true);
        articleProperties.addVariant(kavKey);
    }

    /**
     * Articles whose variant is already registered are left out of the query. For example, loading
     * A/v1, A/v1, A/v2 queries afl for A/v1 and A/v2 only. Registration happens before the query,
     * so a variant without afl rows still counts as loaded and gets an empty list.
     */
    public void load(final ArtKeyObj[] articles) throws ComoException {
        List articleKeyList = new ArrayList();
        for (int i = 0; i < articles.length; i++) {
            KavKeyObj kavKey = new KavKeyObj(articles[i].getArtkavkeyi());
            com.drasalor.lago.lfc.tools.PropertyInfoAccessor.ArticleProperties articleProperties = getProperties(
                    Integer.valueOf(articles[i].getArtkeyi()), true);
            if (articleProperties.addVariant(kavKey)) {
                articleKeyList.add(articles[i]);
            }
        }

        // The keys are split into IN lists; each one replaces $IN$ in turn and runs on the shared
        // cursor.
        String inClauses[] = SqlTools.getInClauses(articleKeyList, new SqlTools.DataSetKeyDescriptor(
                com.drasalor.lago.model.datasets.ArtKeyObj.class));
        String baseCmd = "SELECT aflartkeyi, aflkavkeyi, aflftykeyi FROM afl WHERE (aflartkeyi, aflkavkeyi) IN $IN$";
        for (int i = 0; i < inClauses.length; i++) {
            String cmd = StringTools.searchAndReplace(baseCmd, "$IN$", inClauses[i]);
            acc.compile(cmd);
            acc.execute();
            while (acc.fetch()) {
                // Columns are read by position in SELECT order: article, variant, fty.
                AflKeyObj propertyKey = new AflKeyObj(acc.getLongValue(0), acc.getLongValue(1), acc.getLongValue(2));
                add(propertyKey);
            }
        }
    }

    public List getProperties(final ArtKeyObj articleKey) throws ComoException {
        Integer baseArtKey = articleKey.getArtkeyi();
        com.drasalor.lago.lfc.tools.PropertyInfoAccessor.ArticleProperties articleProperties = getProperties(
                baseArtKey, false);
        // A cache hit needs both the article entry and its variant; otherwise load runs for this
        // one article before the lookup.
        if (articleProperties == null || !articleProperties.isVariant(articleKey.getArtkavkeyi())) {
            load(new ArtKeyObj[]{articleKey});
            articleProperties = getProperties(baseArtKey, true);
        }
        return articleProperties.getPropertyList(articleKey);
    }

}
