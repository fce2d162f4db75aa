/*
 * Builds SQL for catalog variant searches that return kav.kavkeyi, an optional additional field
 * and kav.kavbezc, in that column order. getResultFieldTypes gives the matching column types for a
 * chosen additional field. Column names come from CatalogVariantFilterSQLStatement.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

 public class CatalogVariantFilterSQL {
    private final boolean isOracle;
    private final String upperFunc;
    
    
    public CatalogVariantFilterSQL( boolean isOracle, String upperFunc )
    {
        this.isOracle  = isOracle;
        this.upperFunc = upperFunc;
    }
    
    
    public String getSQLString( SortItemData additionalField, SearchItemData[] searchItems,
            SortItemData orderField )
            throws ComoException
    {
        CatalogVariantFilterSQLStatement generator
                = new CatalogVariantFilterSQLStatement( isOracle, upperFunc );
        generator.addField( "kav.kavkeyi" );

        short fieldAdd = 0;
        short fieldOrd = 0;

        if( null != additionalField ) {
            fieldAdd = additionalField.getField();
        }
        if( null != orderField ) {
            fieldOrd = orderField.getField();
        }

        String fieldName = null;
        // Keys 1 and 3 would repeat kav.kavkeyi or kav.kavbezc, which are selected anyway, so they
        // are aliased to keep the result's column names distinct. Other keys go through
        // getFieldName.
        if( fieldAdd == 1 ) {
            fieldName = "kav.kavkeyi AS kavkeyi_auxilary";
        } else if( fieldAdd == 3 ) {
            fieldName = "kav.kavbezc AS kavbezc_auxilary";
        } else {
            fieldName = generator.getFieldName( fieldAdd );
        }
        generator.addField( fieldName );

        generator.addField( "kav.kavbezc" );

        String field = generator.getFieldName( fieldOrd );
        generator.addOrderBy( field );
        // Unless nothing is sorted or the order already is by field 1 or 3,
        // append a subordered sort by KAVBEZC.
        if( (fieldOrd != 0) && (fieldOrd != 1)
                && (fieldOrd != 3)) {
            generator.addOrderBy( "kav.kavbezc" );
        }

        generator.appendWhereClause( searchItems );
        String sql = generator.getSql();
        return sql;
    }
    
    
    public static Types.DbType[] getResultFieldTypes( SortItemData additionalField )
    {
        short fieldAdd = additionalField.getField();

        // Index 0 is the key (LONG) and index 2 is kav.kavbezc (WSTRING); only the middle entry
        // depends on the key. additionalField must not be null here.
        Types.DbType fieldTypes[] = new Types.DbType[] { Types.DbType.LONG, null, Types.DbType.WSTRING };

        // Keys 1 and 6 give LONG and key 20 gives DATETIME. Keys 2 to 5, 7 to 19 and 21 to 31 give
        // WSTRING. Any other key, such as 0, returns only the two fixed types, [LONG, WSTRING].
        switch( fieldAdd ) {
            case 1:
            case 6:
                fieldTypes[1] = Types.DbType.LONG;
                break;

        //@formatter:off
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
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
            case 19:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                fieldTypes[1] = Types.DbType.WSTRING;
                break;
        //@formatter:on

            case 20:
                fieldTypes[1] = Types.DbType.DATETIME;
                break;

            default:
                // Drops the null middle slot so that the array holds only the two fixed types.
                return new Types.DbType[] { fieldTypes[0], fieldTypes[2] };
        }

        return fieldTypes;
    }
}
