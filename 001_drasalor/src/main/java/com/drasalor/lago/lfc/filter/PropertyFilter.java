package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.articletype.AssignedPropertyComparator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Property filter. Filters on property table. Creates the filter SQL statements,
 * executes it and returns the filtered property keys. Allows sorting by property
 * fields and faznums. Allows searching for property fields. Uses SQL's UPPER
 * function: pass here the right functions!
 *
 */
public class PropertyFilter extends PropertyFilterSQL
{
    private final SQLAccess acc;
    private final IMasterDataAccessor masterDataCache;

    /**
     * Creates and initializes the property filter.
     * @param sqlAcc Is used for dbms and database function selection and for
     * executing the filter statement.
     * @param masterDataCache Is used to look up the article type when sorting by faznums.
     */
    public PropertyFilter(final SQLAccess sqlAcc, IMasterDataAccessor masterDataCache)
    {
        // The SQL dialect and the upper-case function are taken from sqlAcc once, here, and stay
        // fixed for this filter.
        super(WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc());
        this.acc = sqlAcc;
        this.masterDataCache = masterDataCache;
    }

    /**
     * Returns the property keys that match the filtering conditions.
     * @param atykey the article type for which the sorting should be done, if
     * the sorting resembles the ordering of assigned properties.
     * @param artkeys Id's of the articles we like to have property ids for
     * (limits the properties for the selected articles only). Optional, can be
     * null.
     * @param category Id of the form category to which the property ids
     * shall belong to. Can be null/-1.
     * @param searchItems This is needed for searching and corresponds to a where clause.
     * @param sortItems The sort order of the result.
     * @return The array with the propertyids that match the filter.
     * @throws com.drasalor.common.tools.exceptions.ComoException On SQL errors.
     */
    public AflKeyObj[] getPropertyKeys(AtyKeyObj atykey, ArtKeyObj[] artkeys, HirKeyObj category,
            final SearchItemData[] searchItems, SortItemData[] sortItems)
            throws ComoException
    {
        // Only the first sort item decides the faznums re-sort below. Null or empty sortItems
        // leaves the SQL order as it is.
        boolean isFaznumsOrder = false;
        SortItemData orderField = null;
        if(null != sortItems && 0 != sortItems.length)
        {
            orderField = sortItems[0];
            // 15: sorting by faznums
            if(15 == orderField.getField())
            {
                isFaznumsOrder = true;
            }
        }

        final String sql = getSQLString(artkeys, category, null, searchItems, sortItems);
        AflKeyObj[] aflkeys = fetchKeys(sql);
        
        // The faznums order follows the assigned properties of an article type, so it is applied
        // in Java after the fetch. Without atykey the SQL order is kept.
        if (isFaznumsOrder
                && null != atykey)
        {
            KtyKeyObj ktykey = masterDataCache.getCatalogType(atykey);
            ArticleTypeHierarchyAccessor atyAcc = masterDataCache.getArticleTypes(ktykey);
            ArticleType articleType = atyAcc.getArticleType(atykey);
            // Arrays.sort on objects is stable, so keys the comparator sees as equal keep their
            // SQL order.
            Arrays.sort(aflkeys, AssignedPropertyComparator.forPropertyKey(articleType));
        }

        return aflkeys;
    }

    /**
     * Reads columns 0 to 2 as article, variant and property type key; these are the three fields
     * getSQLString always selects first. Duplicates keep only their first row, so the SQL order
     * holds. No rows give an empty array, never null.
     */
    private AflKeyObj[] fetchKeys(final String sqlCmd) throws ComoException
    {
        acc.compile(sqlCmd);
        acc.execute();

        Set<AflKeyObj> set = new HashSet<AflKeyObj>();
        List<AflKeyObj> arrList = new ArrayList<AflKeyObj>();

        while (acc.fetch())
        {
            AflKeyObj data = new AflKeyObj();
            data.setAflartkeyi(acc.getLongValue(0));
            data.setAflkavkeyi(acc.getLongValue(1));
            data.setAflftykeyi(acc.getLongValue(2));

            // Set.add is false for a key already seen, as AflKeyObj equality defines it.
            if (set.add(data))
            {
                arrList.add(data);
            }
        }

        return arrList.toArray(new AflKeyObj[arrList.size()]);
    }
}
