/*
 * Builds the SQL text of the property filter query. getSQLString creates a
 * PropertyFilterSQLStatement from the stored Oracle flag and upper-case function, selects the
 * three afl key columns, adds extra columns for the additional field, builds the ORDER BY from the
 * sort items, and then appends the article, category and search conditions before taking the
 * finished statement. getResultFieldTypes describes the same select list: three key columns
 * followed by the columns from getFieldNames for the same field code, so both methods must keep
 * that column order.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.PropSortItemDataExt;

public class PropertyFilterSQL
{

    /**
     * Tells us, which filter SQL statement to create.
     * @param isOracle whether the statement is generated for Oracle
     * @param upperFunc the database's upper-case function
     */
    public PropertyFilterSQL(boolean isOracle, String upperFunc)
    {
        this.upperFunc = upperFunc;
        this.isOracle = isOracle;
    }
    private final String upperFunc;
    private final boolean isOracle;

    /**
     * A null additionalField counts as field code 0, which getFieldNames maps to an empty array,
     * so then only the three key columns are selected.
     */
    public String getSQLString(ArtKeyObj[] artkeys, HirKeyObj category, SortItemData additionalField,
            final SearchItemData[] searchItems, SortItemData[] sortItems) throws ComoException
    {
        PropertyFilterSQLStatement generator = new PropertyFilterSQLStatement(isOracle, upperFunc);

        generator.addField(aflartkeyi);
        generator.addField("aflkavkeyi");
        generator.addField("aflftykeyi");

        short fieldAdd = 0;
        if (null != additionalField)
        {
            fieldAdd = additionalField.getField();
        }
        // For field code 4, getFieldNames gives kvtbezc, aflartkeyi and aflnums, so the select
        // list becomes aflartkeyi, aflkavkeyi, aflftykeyi, kvtbezc, aflartkeyi AS
        // auxilary_aflartkeyi, aflnums.
        String[] fieldNames = PropertyFilterSQLStatement.getFieldNames(fieldAdd);
        if (null != fieldNames)
        {
            for (int i = 0; i < fieldNames.length; i++)
            {
                // aflartkeyi is already selected, so the additional column gets an alias.
                if (aflartkeyi.equals(fieldNames[i]))
                {
                    generator.addField("aflartkeyi AS auxilary_aflartkeyi");
                }
                else
                {
                    generator.addField(fieldNames[i]);
                }
            }
        }

        // With null sortItems no ORDER BY column is added at all; null entries inside the array
        // are skipped.
        if (null != sortItems)
        {
            boolean orderedByAflartkeyi = false;
            boolean orderedByAflnums = false;
            for (int i = 0; i < sortItems.length; i++)
            {
                if(null != sortItems[i])
                {
                    short sortKey = sortItems[i].getField();

                    switch (sortKey)
                    {
                    case 0: // nothing
                        break;
                    case 13:
                    {
                        generator.addOrderBy("aflnums");
                        generator.addOrderBy("aflartkeyi");
                        generator.addOrderBy("kvtbezc");
                        orderedByAflartkeyi = true;
                        orderedByAflnums = true;
                    } break;
                    // Orders by article, then kvtbezc, then position. PropertyFilter re-sorts this
                    // result by the article type's assigned properties when an article type is
                    // given.
                    case 15:
                    {
                        generator.addOrderBy(aflartkeyi);
                        generator.addOrderBy("kvtbezc");
                        generator.addOrderBy("aflnums");
                        orderedByAflartkeyi = true;
                        orderedByAflnums = true;
                    } break;
                    default:
                    {
                        String sortFieldName = PropSortItemDataExt.getSortFieldName(sortKey);
                        generator.addOrderBy(sortFieldName);
                    }
                    }
                }
            }
            // For sort items [4], the order is the sort field for code 4, then aflartkeyi, then
            // aflnums; codes 13 and 15 already include both columns, so they are not repeated.
            if (!orderedByAflartkeyi)
            {
                // always order by aflartkeyi as well
                generator.addOrderBy(aflartkeyi);
            }
            if (!orderedByAflnums)
            {
                // always order by aflnums (position) as well
                generator.addOrderBy("aflnums");
            }
        }

        // A null artkeys or a null category adds no condition.
        generator.appendArticleClause(artkeys);
        generator.appendCategoryClause(category);
        generator.appendWhereClause(searchItems);

        return generator.getSql();
    }
    /**
     * Shared with PropertyFilterSQLStatement.getFieldNames, so the alias test in getSQLString
     * matches the name that method returns.
     */
    final static String aflartkeyi = "aflartkeyi";

    /**
     * The first three slots are set to LONG to match the key columns, which
     * PropertyFilter.fetchKeys reads with getLongValue; the types of the additional columns come
     * from detectFieldTypes.
     */
    public static Types.DbType[] getResultFieldTypes(SortItemData additionalField)
    {
        short fieldKey = 0;
        if(null != additionalField)
        {
            fieldKey = additionalField.getField();
        }
        String[] addFields = PropertyFilterSQLStatement.getFieldNames(fieldKey);

        Types.DbType[] types = AbstractFilterSQLStatement.detectFieldTypes(3, addFields, true);
        types[0] = Types.DbType.LONG;
        types[1] = Types.DbType.LONG;
        types[2] = Types.DbType.LONG;

        return types;
    }
}
