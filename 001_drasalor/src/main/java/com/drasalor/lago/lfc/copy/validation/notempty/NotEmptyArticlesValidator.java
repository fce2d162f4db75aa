/*
 * Checks the articles about to be copied for required fields that are still empty, in three groups
 * of data: ART article fields, PRS price fields and AFL property values. doMayCopy does this only
 * when the settings include articles, and hands the keys to doCheckArticles through a
 * PermissionChunker. doCheckArticles0 loads the article types of the keys, builds one key
 * restriction, and merges the results of the three checks. Each check builds a search-item list of
 * bracketed groups joined by OR, ANDs it with the key restriction, and runs it through the
 * matching filter. Every key that comes back means an empty field, and the permission is then
 * denied with those keys.
 */
package com.drasalor.lago.lfc.copy.validation.notempty;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.copy.validation.CopySourcePermission;
import com.drasalor.lago.lfc.copy.validation.CopySourceValidator;
import com.drasalor.lago.lfc.fields.DefaultFields;
import com.drasalor.lago.lfc.filter.ArticleFilter;
import com.drasalor.lago.lfc.filter.PriceFilter;
import com.drasalor.lago.lfc.filter.PropertyFilter;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Validates that the articles listed in source keys have no empty required fields.
 */
public class NotEmptyArticlesValidator extends NotEmptyValidator<ArtKeyObj> {

    @Override
    protected CopySourcePermission<EmptyItem> doMayCopy(final List<ArtKeyObj> sourceKeys) throws ComoException {

        // Starts as granted, so when the settings exclude articles the copy is allowed without any
        // database check.
        CopySourcePermission<EmptyItem> permission = CopySourcePermission.granted();

        if (getSettings().isArticle()) {
            // The keys go to a PermissionChunker whose doWork gets a list of keys; doCheckArticles
            // wraps that list in its own chunker before the real check runs.
            permission = doCall(new PermissionChunker(sourceKeys) {
                @Override
                protected CopySourcePermission<EmptyItem> doWork(List<ArtKeyObj> sourceKeys) throws ComoException {
                    return doCheckArticles(sourceKeys);
                }
            });
        }

        return permission;
    }

    /**
     * Validate articles.
     */
    protected CopySourcePermission<EmptyItem> doCheckArticles(List<ArtKeyObj> sourceKeys) throws ComoException {

        return doCall(new PermissionChunker(sourceKeys) {
            @Override
            protected CopySourcePermission<EmptyItem> doWork(List<ArtKeyObj> sourceKeys) throws ComoException {
                return doCheckArticles0(sourceKeys);
            }
        });
    }

    private CopySourcePermission<EmptyItem> doCheckArticles0(List<ArtKeyObj> sourceKeys) throws ComoException {
        CopySourcePermission<EmptyItem> permission = CopySourcePermission.granted();

        // article types are needed to get the field flags
        List<ArticleType> artTypes = getArticleTypes(sourceKeys);

        // Built once and appended to all three queries, so each search covers only the source
        // articles.
        List<SearchItemData> keyQuery = new ArrayList<SearchItemData>();
        addLongKeys(keyQuery, sourceKeys);

        // All three checks run whatever the earlier ones return, and their permissions are merged
        // into one result.
        permission = permission.merge(doCheckART(artTypes, keyQuery));
        permission = permission.merge(doCheckPRS(artTypes, keyQuery));
        permission = permission.merge(doCheckAFL(artTypes, keyQuery));

        return permission;
    }


    /**
     * Builds one group per article type from that type's required ART fields; a type that has none
     * adds nothing to the query.
     */
    private CopySourcePermission<EmptyItem> doCheckART(List<ArticleType> artTypes, List<SearchItemData> keyQuery) throws ComoException {
        CopySourcePermission<EmptyItem> permission = CopySourcePermission.granted();

        LinkedList<SearchItemData> query = new LinkedList<SearchItemData>();

        for (ArticleType artType : artTypes) {
            // OR goes only between groups, never before the first one.
            if (!query.isEmpty()) query.add(SearchItemDataExt.create((short) 51)); // OR
            query.add(SearchItemDataExt.create((short) 8)); // open bracket

            // A false result is treated as if nothing was appended, so only the bracket and the OR
            // before it are taken back.
            if (addNotEmptyFields(query, artType, new ArtKeyObj(), ArticleType.ART_USRFLD_PREFIX, ArtData.getArtFieldName(4), artType.getArticleTypeDataKey().getAtykeyi())) {
                query.add(SearchItemDataExt.create((short) 9)); // close bracket
            } else { // remove open bracket
                // Example: type A has required fields and type B has none. After A the query is (
                // A ); B adds OR and (, then both are removed, leaving ( A ). If the first type
                // has none, removing the bracket leaves the query empty, so no OR is removed.
                query.removeLast();
                if (!query.isEmpty()) query.removeLast();// remove OR
            }
        }

        // An empty query means no type has required ART fields, so no search runs and the result
        // stays granted.
        if (!query.isEmpty()) {
            // The outer brackets make the key restriction apply to all the groups together: ( (A)
            // OR (B) ) AND keys.
            query.add(0, SearchItemDataExt.create((short) 8)); // open bracket
            query.add(SearchItemDataExt.create((short) 9)); // close bracket
            query.add(SearchItemDataExt.create((short) 50)); // AND
            query.addAll(keyQuery);

            // filter missing values
            List<ArtKeyObj> emptyKeys = getArticles(query);

            if (!emptyKeys.isEmpty()) {

                // The matched keys are turned into EmptyItem entries, which the denial carries.
                List<EmptyItem> list = EmptyItem.fromART(emptyKeys);

                permission = CopySourcePermission.denied(list);
            }
        }

        return permission;
    }

    /**
     * Uses the same group-and-rollback scheme as doCheckART, applied to each type's price fields,
     * and searches through PriceFilter.
     */
    private CopySourcePermission<EmptyItem> doCheckPRS(List<ArticleType> artTypes, List<SearchItemData> keyQuery) throws ComoException {
        CopySourcePermission<EmptyItem> permission = CopySourcePermission.granted();

        LinkedList<SearchItemData> query = new LinkedList<SearchItemData>();

        for (ArticleType artType : artTypes) {
            if (!query.isEmpty()) query.add(SearchItemDataExt.create((short) 51)); // OR
            query.add(SearchItemDataExt.create((short) 8)); // open bracket

            // The type's price fields are wrapped in DefaultFields before they go to
            // addNotEmptyFields.
            DefaultFields fields = new DefaultFields(artType.getPriceFields());
            if (addNotEmptyFields(query, fields, new PrsKeyObj(), ArticleType.PRICE_USRFLD_PREFIX, ArtData.getArtFieldName(4), artType.getArticleTypeDataKey().getAtykeyi())) {
                query.add(SearchItemDataExt.create((short) 9)); // close bracket
            } else { // remove open bracket
                query.removeLast();
                if (!query.isEmpty()) query.removeLast(); // remove OR
            }
        }

        if (!query.isEmpty()) {
            query.add(0, SearchItemDataExt.create((short) 8)); // open bracket
            query.add(SearchItemDataExt.create((short) 9)); // close bracket
            query.add(SearchItemDataExt.create((short) 50)); // AND
            query.addAll(keyQuery);

            List<PrsKeyObj> emptyKeys = getPrices(query);

            if (!emptyKeys.isEmpty()) {

                List<EmptyItem> list = EmptyItem.fromPRS(emptyKeys);

                permission = CopySourcePermission.denied(list);
            }
        }

        return permission;
    }

    /**
     * Unlike the other two checks, this loops over every property type of the catalog type, not
     * only those of the source articles' types.
     */
    private CopySourcePermission<EmptyItem> doCheckAFL(List<ArticleType> artTypes, List<SearchItemData> keyQuery) throws ComoException {
        CopySourcePermission<EmptyItem> permission = CopySourcePermission.granted();

        LinkedList<SearchItemData> query = new LinkedList<SearchItemData>();

        PropertyTypeAccessor ft = getMasterData().getPropertyTypes(getCatalogTypeKey());

        for (PropertyType fty : ft.getProperties()) {
            if (!query.isEmpty()) query.add(SearchItemDataExt.create((short) 51)); // OR
            query.add(SearchItemDataExt.create((short) 8)); // open bracket

            // The flags an article type assigns to the property take precedence; -1 marks that no
            // article type supplied them.
            ArticleType artType = getArticleType(artTypes, fty);
            int flags = -1;
            if (artType != null) {
                flags = artType.getPropertyTypeAssignmentFlags(fty.getPropertyTypeDataKey());
            }
            // Falls back to the property type's own ftyflgi when no article type lists this
            // property or the assigned flags are negative.
            if (flags < 0) flags = fty.getPropertyTypeData().getFtyflgi();

            // isNotEmpty decides from the flags whether this property needs a value.
            boolean valid = isNotEmpty(flags);

            // einem property wurde kein wert eingetragen
            boolean added = false;
            // For a required property, adds a condition on AFL field 3 tied to this property
            // type's ftykeyi.
            if (valid) {
                addNotEmptyFields(query, Arrays.asList(new String[]{AflData.getAflFieldName(3)}), new AflKeyObj(), AflData.getAflFieldName(2), fty.getPropertyTypeDataKey().getFtykeyi());
                added = true;
			}

            if (added) {
				// Joins the required-value condition to the value-field conditions that may follow
				// in the same group.
				query.add(SearchItemDataExt.create((short) 51)); // OR
            }

            // pruefe ob einer der Werte da ist
			if (addNotEmptyFields(query, fty, new AflKeyObj(), "aflvf", AflData.getAflFieldName(2), fty.getPropertyTypeDataKey().getFtykeyi())) {
				added = true;
            } else if (added) {
				query.removeLast();
			}

            // A group can be ( R ), ( V ) or ( R OR V ), where R is the required-value condition
            // and V the value-field conditions; with neither, the group's bracket and the OR
            // before it are removed.
            if (added) {
                query.add(SearchItemDataExt.create((short) 9)); // close bracket
            } else { // remove open bracket
                query.removeLast();
                if (!query.isEmpty()) query.removeLast(); // remove OR
            }
        }

        if (!query.isEmpty()) {
            query.add(0, SearchItemDataExt.create((short) 8)); // open bracket
            query.add(SearchItemDataExt.create((short) 9)); // close bracket
            query.add(SearchItemDataExt.create((short) 50)); // AND
            query.addAll(keyQuery);

            List<AflKeyObj> emptyKeys = getProperties(query);

            if (!emptyKeys.isEmpty()) {

                List<EmptyItem> list = EmptyItem.fromAFL(emptyKeys);

                permission = CopySourcePermission.denied(list);
            }
        }

        return permission;
    }

    /**
     * Returns the first article type in the list that lists the property type, or null if none
     * does. The list comes from a HashSet, so when several types list the same property, which one
     * wins is not defined.
     */
    private ArticleType getArticleType(List<ArticleType> artTypes, PropertyType fty) {

        for (ArticleType curAart : artTypes) {
            for (FtyKeyObj curFlyKey : curAart.getPropertyTypeKeys()) {
                if (curFlyKey.equals(fty.getPropertyTypeDataKey())) {
                    return curAart;
                }
            }
        }

        return null;
    }

    /**
     * Only artkeyi is read from each key; duplicates fold in the set, so each article is queried
     * once.
     */
    private List<ArticleType> getArticleTypes(List<ArtKeyObj> sourceKeys) throws ComoException {

        Set<Integer> articleKeys = new HashSet<Integer>();
        for (ArtKeyObj artKey : sourceKeys) {
            articleKeys.add(artKey.getArtkeyi());
        }

        Set<AtyKeyObj> artTypeKeys = new HashSet<AtyKeyObj>();

        try (SQLAccess sqlAcc = getCursorFactory().getCursor()) {

            // getInClauses can return several IN-clause strings, so one query runs per string and
            // all results are collected.
            for (String inArtKey : SqlTools.getInClauses(articleKeys, new SqlTools.IntegerDescriptor())) {
                sqlAcc.compile("SELECT DISTINCT artatykeyi FROM art WHERE artkeyi IN " + inArtKey);

                sqlAcc.execute();
                while (sqlAcc.fetch()) {
                    int nAtyKey = sqlAcc.getLongValue(0);
                    // Collected in a set, so a type shared by many articles is looked up only
                    // once.
                    artTypeKeys.add(new AtyKeyObj(nAtyKey));
                }
            }
        }

        List<ArticleType> artTypes = new ArrayList<ArticleType>();
        ArticleTypeHierarchyAccessor atyLookUp = getMasterData().getArticleTypes(getCatalogTypeKey());
        for (AtyKeyObj artTypeKey : artTypeKeys) {
            ArticleType artType = atyLookUp.getArticleType(artTypeKey);
            // Types that the hierarchy cannot resolve are skipped, and their articles get no ART
            // or PRS check here.
            if (artType != null) {
                artTypes.add(artType);
            }
        }

        return artTypes;
    }

    /**
     * Runs the query through ArticleFilter with no sorting and rebuilds each hit as an ArtKeyObj
     * from its key and kavkey.
     */
    private List<ArtKeyObj> getArticles(List<SearchItemData> query) throws ComoException {

        try (SQLAccess sqlAcc = getCursorFactory().getCursor()) {

            ArticleFilter filter = new ArticleFilter(sqlAcc);

            SearchfilterData[] result = filter.getArtKeys(null, null, false,
                    query.toArray(new SearchItemData[query.size()]), new SortItemData[]{});

            List<ArtKeyObj> articles = new ArrayList<ArtKeyObj>();
            for (SearchfilterData item : result) {
                ArtKeyObj articleKey = new ArtKeyObj(item.getKey(), item.getKavkey());
                articles.add(articleKey);
            }

            return articles;
        }
    }


    private List<PrsKeyObj> getPrices(List<SearchItemData> query) throws ComoException {

        try (SQLAccess sqlAcc = getCursorFactory().getCursor()) {

            PriceFilter filter = new PriceFilter(sqlAcc);
            PrsKeyObj[] result = filter.getPriceKeys(null, query.toArray(new SearchItemData[query.size()]), new SortItemData[]{});

            // Arrays.asList gives a fixed-size list backed by the result array.
            return Arrays.asList(result);
        }
    }

    /**
     * Runs the AFL query through PropertyFilter, which also receives the master data, with no
     * sorting.
     */
    private List<AflKeyObj> getProperties(List<SearchItemData> query) throws ComoException {

        try (SQLAccess sqlAcc = getCursorFactory().getCursor()) {

            PropertyFilter filter = new PropertyFilter(sqlAcc, getMasterData());
            AflKeyObj[] result = filter.getPropertyKeys(null, null, null, query.toArray(new SearchItemData[query.size()]), new SortItemData[]{});

            return Arrays.asList(result);
        }
    }

}
