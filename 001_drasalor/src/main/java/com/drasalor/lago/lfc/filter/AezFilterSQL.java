package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

/**
 * Builds aez query strings for a given database dialect flag and upper-case function.
 */
public class AezFilterSQL {

    private final boolean isOracle;
    private final String upperFunc;

    public AezFilterSQL(boolean isOracle, String upperFunc) {
        this.isOracle = isOracle;
        this.upperFunc = upperFunc;
    }

    /**
     * Builds the sql selecting the aez keys plus one additional field, ordered by the given field.
     */
    public String getSQLString(ProKeyObj[] prokeys, SortItemData additionalField, SearchItemData[] searchItems, SortItemData orderField) throws ComoException {
        AezFilterSQLStatement generator = new AezFilterSQLStatement(isOracle, upperFunc);

        generator.addField("aezprokeyi");
        generator.addField("aezkavkeyi");
        generator.addField("aezartkeyi");

        // 0 stands for "no field". getFieldName(0) returns null, so no additional column or order
        // column name is produced.
        short fieldAdd = 0, fieldOrd = 0;
        String fieldName;

        if (null != additionalField) {
            fieldAdd = additionalField.getField();
        }

        if (null != orderField) {
            fieldOrd = orderField.getField();
        }

        // Keys 24 and 1 name columns already selected as the first and third columns. Aliasing
        // them keeps a distinct fourth column, which getResultFieldTypes types as LONG.
        if (fieldAdd == 24) {
            // alias for the column already selected above
            fieldName = "aezprokeyi AS aezprokeyi_auxilary";
        } else if (fieldAdd == 1) {
            fieldName = "aezartkeyi AS aezartkeyi_auxilary";

        } else {
            fieldName = generator.getFieldName(fieldAdd);

        }

        generator.addField(fieldName);

        // With no orderField, fieldOrd is 0 and no secondary order is added.
        fieldName = generator.getFieldName(fieldOrd);
        generator.addOrderBy(fieldName);

        if ((fieldOrd != 0) && (fieldOrd != 24)) {
            generator.addOrderBy("aezprokeyi"); // secondary ordering on aezprokeyi if ordered
            // by another field
        }

        generator.appendElementClause(prokeys);
        generator.appendWhereClause(searchItems);

        return generator.getSql();
    }


    /**
     * Builds the sql selecting all aez fields, ordered by the given field.
     *
     * @param hideDeleted hide deleted articles
     * @param orderField field of ordering
     * @return sql
     * @throws ComoException if occures
     */
    public String getSQLString_A(ProKeyObj[] prokeys, SearchItemData[] searchItems, boolean hideDeleted,
            SortItemData orderField) throws ComoException {

        AezFilterSQLStatement generator = new AezFilterSQLStatement(isOracle, upperFunc);

        // Selects the aez fields through a single field entry instead of listing columns.
        generator.addField(new AbstractFilterSQLStatement.FieldSqlInfo("aez", "%A", false, null));


        short fieldOrd = 0;
        if (null != orderField) {
            fieldOrd = orderField.getField();
        }

        final String fieldName = generator.getFieldName(fieldOrd);
        generator.addOrderBy(fieldName);


        if ((fieldOrd != 0) && (fieldOrd != 24)) {
            generator.addOrderBy("aezprokeyi"); // secondary ordering on aezprokeyi if ordered by another field
        }

        generator.appendElementClause(prokeys);
        generator.appendWhereClause(searchItems);
        // Deleted articles are hidden by a second where clause taken from ArticleFilterSQL, added
        // after the caller's search items.
        if (hideDeleted) {
            generator.appendWhereClause(ArticleFilterSQL.searchItem_HideDeletedArticles);
        }

        return generator.getSql();
    }

    /**
     * Result column types of the sql built by getSQLString; unknown additional fields yield three columns.
     */
    public static Types.DbType[] getResultFieldTypes(SortItemData additionalField) {
        short fieldAdd = additionalField.getField();

        Types.DbType[] types = new Types.DbType[4];
        types[0] = Types.DbType.LONG;
        types[1] = Types.DbType.LONG;
        types[2] = Types.DbType.LONG;
        types[3] = null;

        switch (fieldAdd) {
            // char types
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 25:
            case 26:
                types[3] = Types.DbType.WSTRING;
                break;

            // char types of joined tables
            case 6:
            case 7:
            case 22:
                types[3] = Types.DbType.WSTRING;
                break;


            // datetime types
            case 19:
                types[3] = Types.DbType.DATETIME;
                break;
            case 20:
            case 21:
                types[3] = Types.DbType.DATETIME;
                break;

            // other types
            case 23:
                types[3] = Types.DbType.SHORT;
                break;
            case 1:
            case 24:
                types[3] = Types.DbType.LONG;
                break;

            default:
                return new Types.DbType[]{types[0], types[1], types[2]};
        }

        return types;
    }
}
