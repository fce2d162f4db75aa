/*
 * Runs a catalog type search. getCatTypeKeys has CatalogTypeFilterSQL build a query from the
 * search items and the first sort item. fetchKeys then executes it on the shared SQLAccess and
 * wraps each returned key in a KtyKeyObj, keeping the row order the database returns.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

import java.util.ArrayList;
import java.util.List;

public class CatalogTypeFilter {
    private final SQLAccess acc;
    
    
    public CatalogTypeFilter( SQLAccess sqlAcc )
    {
        acc = sqlAcc;
    }
    
    
    public KtyKeyObj[] getCatTypeKeys( SearchItemData[] searchItems, SortItemData[] sortItems )
            throws ComoException
    {
        CatalogTypeFilterSQL generator = new CatalogTypeFilterSQL( WhereClauseGenerator.isOracle( acc ), acc.getDb().getUpperFunc() );
        // Only sortItems[0] is used. A null or empty sort array passes null, which getSQLString
        // treats as field 0. No additional field is requested here.
        String sql = generator.getSQLString( null, searchItems,
                null != sortItems && 0 != sortItems.length ? sortItems[0] : null );
        return fetchKeys( sql );
    }
    
    
    private KtyKeyObj[] fetchKeys( String sqlCmd )
            throws ComoException
    {
        acc.compile( sqlCmd );
        acc.execute(); 

        ArrayList< KtyKeyObj > arrList = new ArrayList<>();
        // Reads only column 0 of each row, which is kty.ktykeyi, the field getSQLString always
        // adds first.
        while( acc.fetch() ) {
            int ktykeyi = acc.getLongValue( 0 );

            KtyKeyObj keyObj = new KtyKeyObj( ktykeyi );
            arrList.add( keyObj );
        }
        
        KtyKeyObj[] resultData = new KtyKeyObj[arrList.size()];
        return arrList.toArray( resultData );
    }
    
    
    public static void addRightsSearchItem( String lagoUser, List< SearchItemData > searchItemList )
    {
        CatalogTypeFilterSQL.addRightsSearchItem( lagoUser, searchItemList );
    }
}
