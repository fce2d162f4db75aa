/*
 * Implements the loader contract by handing every call to a DataSetLoader built from the given SQL
 * access. Batch loads turn the key list into an array and wrap the returned array as a list.
 */
package com.drasalor.lago.lfc.export.dataprovider;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;

import java.util.Arrays;
import java.util.List;

public class SingleDataLoader implements ISingleDataLoader {

    private DataSetLoader dao;

    public SingleDataLoader( SQLAccess sqlAcc ) {
        dao = new DataSetLoader( sqlAcc );
    }

    public <T extends DataSet> T load( DataSetKey key )
        throws ComoException {

        return dao.load( key );
    }
    
    public List<DataSet> loadAll( List<? extends DataSetKey> keyList )
        throws ComoException {
        
        // An empty key list returns the shared unmodifiable EMPTY_LIST, so no DAO call is made and
        // the result cannot be changed.
        if ( keyList.isEmpty() ) {
            
            return EMPTY_LIST;
        }
        return Arrays.asList( dao.loadAll( keyList.toArray( new DataSetKey[ keyList.size() ] ) ) );
    }
}
