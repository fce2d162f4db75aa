/*
 * Reads and rewrites the department annotation rows of the dda table through the shared SQLAccess,
 * keyed by document key, document variant key and department key. Deletes run once per IN-clause
 * chunk built by SqlTools. setAnnotations combines a delete for the whole document with fresh
 * inserts, so the given array becomes the complete set for that document and variant.
 */
package com.drasalor.lago.lfc.layout.departments;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.DdaData;
import com.drasalor.lago.model.datasets.DdaKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;

import java.util.List;

public class DepartmentAnnotationHandler
{
    private final SQLAccess sqlAcc;

    public DepartmentAnnotationHandler( SQLAccess sqlAcc )
    {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Binds the document key to :1 and the variant key to :2, using zero-based bind indices, and
     * returns every matching row; when nothing matches, the result is an empty array.
     */
    public DdaData[] getAnnotations( int documentKey, int documentVariantKey ) throws ComoException
    {
        Query<DdaData> query = new Query<DdaData>( "SELECT %A FROM dda WHERE ddadokkeyi = :1 and ddakavkeyi = :2", DdaData.class, sqlAcc );
        query.bind( 0, documentKey );
        query.bind( 1, documentVariantKey );
        List<DdaData> list = query.list();
        return list.toArray( new DdaData[ list.size() ] );
    }

    /**
     * Returns true only when the SQLAccess count after updRow is positive, so an annotation whose
     * key matches no dda row reports false.
     */
    public boolean updateAnnotation( DdaData annotation ) throws ComoException
    {
        DataHandler.updRow( annotation, sqlAcc );
        return sqlAcc.getCount() > 0;
    }

    public void removeAnnotations( DdaKeyObj[] annotationKeys ) throws ComoException
    {
        // getInClauses may split the keys into several IN lists, so one DELETE runs per chunk; the
        // tuple column order must match the key fields of DdaKeyObj.
        String[] inClauses = SqlTools.getInClauses( annotationKeys, new SqlTools.DataSetKeyDescriptor( DdaKeyObj.class ) );
        for( String inClause : inClauses )
        {
            sqlAcc.compile( "DELETE FROM dda WHERE ( ddadokkeyi, ddakavkeyi, ddadepkeyi ) IN " + inClause );
            sqlAcc.execute();
        }
    }

    public void removeAnnotations( DokKeyObj[] documentKeys ) throws ComoException
    {
        String[] inClauses = SqlTools.getInClauses( documentKeys, new SqlTools.DataSetKeyDescriptor( DokKeyObj.class ) );
        for( String inClause : inClauses )
        {
            sqlAcc.compile( "DELETE FROM dda WHERE ( ddadokkeyi, ddakavkeyi ) IN " + inClause );
            sqlAcc.execute();
        }
    }

    /**
     * The inserted rows are not checked against documentKey, so callers pass only annotations that
     * belong to that document and variant.
     */
    public void setAnnotations( DokKeyObj documentKey, DdaData[] annotations ) throws ComoException
    {
        removeAnnotations( new DokKeyObj[] { documentKey } );
        for( DdaData annotation : annotations )
        {
            DataHandler.insRow( annotation, sqlAcc, false );
        }
    }
}
