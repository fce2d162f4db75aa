/*
 * Builds SQL for catalog type searches on CatalogTypeFilterSQLStatement. getSQLString selects
 * kty.ktykeyi and an optional additional field, sets the order and appends the search conditions.
 * getResultFieldTypes gives the column types of such a result. addRightsSearchItem extends a
 * caller's search list with a clause that limits catalog types to those assigned to a user.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;

import java.util.List;

 final public class CatalogTypeFilterSQL {
    private final boolean isOracle;
    private final String upperFunc;

    
    public CatalogTypeFilterSQL( boolean isOracle, String upperFunc )
    {
        this.isOracle  = isOracle;
        this.upperFunc = upperFunc;
    }
    
    
    public String getSQLString( SortItemData additionalField, SearchItemData[] searchItems,
            SortItemData orderField )
            throws ComoException
    {
        CatalogTypeFilterSQLStatement generator
                = new CatalogTypeFilterSQLStatement( isOracle, upperFunc );
        generator.addField( "kty.ktykeyi" );

        short fieldAdd = 0;
        short fieldOrd = 0;

        if( null != additionalField ) {
            fieldAdd = additionalField.getField();
        }
        if( null != orderField ) {
            fieldOrd = orderField.getField();
        }

        // Field key 1 selects the key a second time, so it gets its own alias to keep its column
        // name apart from the plain kty.ktykeyi added above.
        String fieldName = null;
        if( fieldAdd == 1 ) {
            fieldName = "kty.ktykeyi AS ktykeyi_auxilary";
        } else {
            fieldName = generator.getFieldName( fieldAdd );
        }
        generator.addField( fieldName );

        String field = generator.getFieldName( fieldOrd );
        generator.addOrderBy( field );
        // Keys 0 and 1 get no secondary sort. Any other key, e.g. 2, orders by that key's field
        // and then by kty.ktykeyi, which settles ties.
        if( (fieldOrd != 0) && (fieldOrd != 1)) {
            generator.addOrderBy("kty.ktykeyi");
        }

        generator.appendWhereClause( searchItems );
        return generator.getSql();
    }
    
    
    public static Types.DbType[] getResultFieldTypes( SortItemData additionalField )
    {
        short fieldAdd = additionalField.getField();

        // Types follow getSQLString's column order: the key as LONG, then the additional field.
        // Key 1 gives LONG and key 2 gives WSTRING; any other key returns only the key's type.
        // additionalField must not be null here.
        Types.DbType fieldTypes[] = new Types.DbType[] { Types.DbType.LONG, null };

        switch( fieldAdd ) {
            case 1:
                fieldTypes[1] = Types.DbType.LONG;
                break;

            case 2:
                fieldTypes[1] = Types.DbType.WSTRING;
                break;

            default:
                return new Types.DbType[] { fieldTypes[0] };
        }

        return fieldTypes;
    }


    /**
     * Adds a search item restricting the result to the catalog types assigned to the given user,
     * either directly or via one of the user's groups.
     */
    public static void addRightsSearchItem( String lagoUser, List< SearchItemData > searchItemList )
    {
        // Escape quotes so the user name cannot break out of the SQL literal
        String userName = null == lagoUser ? null : lagoUser.replace( "'", "''" );
        // Both halves of the UNION yield obzobjkeyi as assigned_ktykeyi. The first takes rows
        // naming the user in obzbnunamc; the second takes rows whose obzagrkeyi matches a baz row
        // naming the user in bazbnunamc.
        String subClause =  "(SELECT obzobjkeyi as assigned_ktykeyi FROM obz WHERE obztyps = " + ObjectUserAssignmentEnum.CatalogType.value + " AND obzbnunamc = '" + userName + "' \n" +
                            "UNION \n" +
                            "SELECT obzobjkeyi as assigned_ktykeyi FROM obz JOIN baz ON obzagrkeyi = bazagrkeyi \n" +
                            "WHERE obztyps = " + ObjectUserAssignmentEnum.CatalogType.value + " AND bazbnunamc = '" + userName + "')\n";
        // If the user has no assignment, either directly or through a group, the count is 0 and
        // every catalog type passes. Otherwise only types whose ktykeyi is in the assignment list
        // pass.
        String rightsClause =  "0 = (SELECT count(*) FROM " + subClause + " tmp1) OR ktykeyi IN " + subClause;
        
        // Add logic operator if searchItemList is not empty
        SearchItemData AND = SearchItemDataExt.create( (short) 50 );
        if( !searchItemList.isEmpty() ) {
            searchItemList.add( AND );
        }
        
        // Add rights search item
        searchItemList.add( SearchItemDataExt.create( rightsClause ) );
    }
}
