/*
 * Gives catalog type searches a single-table statement: every query reads from kty alone with no
 * join, and getFieldName maps a sort or additional field key to a column name.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.extenders.CatTypeSortItemDataExt;

// spotless: off
final  class CatalogTypeFilterSQLStatement extends AbstractFilterSQLStatement {
    static private AbstractFilterSQLStatement.TableInfo [] tableInfo = {
            new TableInfo( null, "kty", null, false, null )
    };

    @Override
    protected TableInfo[] getTableInfo()
    {
        return tableInfo;
    }
    
    
    CatalogTypeFilterSQLStatement( boolean isOracle, String upperFunc )
    {
        super( isOracle, tableInfo[0], upperFunc );
    }
    
    
    String getFieldName( short fieldKey )
    {
        String s = null;
        // Key 0 yields null without logging. Keys 1 and 2 take their name from
        // CatTypeSortItemDataExt. Any other key is written to the application log and also yields
        // null.
        switch( fieldKey ) {
            case  0:
                break;                                               // No field is added
            
            case  1:
            case  2:
                s = CatTypeSortItemDataExt.getSortFieldName( fieldKey );
                break;  

            default:
                String message = "Unknown field: " + fieldKey +
                        " in " + getClass().getSimpleName();
                Logger.APPLICATION.log( message );
                break;
        } 
        
        return s;
    }
}
// spotless: on
