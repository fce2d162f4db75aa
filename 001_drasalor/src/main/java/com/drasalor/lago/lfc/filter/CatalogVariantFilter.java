/*
 * Finds catalog variant keys. getCatVarKeys builds a CatalogVariantFilterSQLStatement that selects
 * kavkeyi and orders by the first sort item. It restricts the query to the given catalogs,
 * clusters and search items, and fetchKeys runs it through a Query that maps each row to a
 * KavKeyObj.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

import java.util.Set;

public class CatalogVariantFilter {
    private final SQLAccess acc;
    
    
    public CatalogVariantFilter( SQLAccess sqlAcc )
    {
        acc = sqlAcc;
    }
    
    
    // Set of sort fields which should not be followed by KVTBEZC as a subordered sort field.
    // spotless: off
    private static final Set< Short > specialActionsSubOrder = Set.of( (short) 1,
                                                                       (short) 3,
                                                                       (short) 0 );
    // spotless: on


    public KavKeyObj[] getCatVarKeys( KatKeyObj[] katkeys, CltKeyObj[] clukeys, SearchItemData[] searchItems,
            SortItemData[] sortItems )
            throws ComoException
    {
        SafeGuard.notNull( katkeys, "Catalog keys must not be null" );
        
        CatalogVariantFilterSQLStatement generator = new CatalogVariantFilterSQLStatement( WhereClauseGenerator.isOracle( acc ),
                acc.getDb().getUpperFunc() );
        generator.addField( "kavkeyi" );

        // With no sort items the key is 0. getFieldName maps 0 to null, and 0 also skips the
        // kvtbezc sub-order.
        short sortKey = ((null != sortItems) && (0 < sortItems.length)) ? sortItems[0].getField()
                : (short) 0;

        String field = generator.getFieldName( sortKey );
        // Keys 0, 1 and 3 get no secondary sort, and key 3 already orders by kvtbezc. For key 2
        // the order becomes katbezc, then kvtbezc.
        boolean addKvtbezcSubOrder = !specialActionsSubOrder.contains( sortKey );
        
        generator.addOrderBy( field );
        if( addKvtbezcSubOrder ) {
            generator.addOrderBy( "kvtbezc" );
        }
        
        // katkeys is required. clukeys may be null, in which case neither a cluster restriction
        // nor the kvt join is added.
        generator.appendCatalogsClause( katkeys );
        generator.appendClusterClause( clukeys );
        generator.appendWhereClause( searchItems );
        return fetchKeys( generator.getSql() );
    }
    
    
    private KavKeyObj[] fetchKeys( String sqlCmd )
            throws ComoException
    {
        Query< KavKeyObj > query = new Query<>( sqlCmd, KavKeyObj.class, acc );
        return query.list().toArray( KavKeyObj[]::new );
    }
}
