/*
 * Maintains the odz rows that attach additional departments to typed objects, each object
 * identified by object key, variant key and type. Reads and deletes run once per IN-clause chunk
 * produced by SqlTools. Removing specific assignments, or replacing them through
 * setAdditionalDepartments, also writes the current database date into rfadlad for each affected
 * object of the RFA type. removeAllAdditionalDepartments changes only odz.
 */
package com.drasalor.lago.lfc.layout.departments;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.OdzKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DepartmentAssignmentHandler
{
    private final SQLAccess sqlAcc;

    public DepartmentAssignmentHandler( SQLAccess sqlAcc )
    {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Collects the rows from all chunks into one list, in chunk order; objects without assignments
     * contribute nothing.
     */
    public List<OdzData> getAdditionalDepartments( List<TypedKey> objKeys ) throws ComoException
    {
        List<OdzData> result = new ArrayList<>();
        String[] inClauses = SqlTools.getInClauses( objKeys, TypedKey.KeyDesc );
        for( String inClause : inClauses )
        {
            Query<OdzData> query = new Query<>( "SELECT %A FROM odz WHERE ( odzobjkeyi, odzvarkeyi, odztyps ) IN " + inClause, OdzData.class, sqlAcc );
            result.addAll( query.list() );
        }
        return result;
    }

    public void removeAdditionalDepartments( List<OdzKeyObj> keys ) throws ComoException
    {
        String[] inClauses = SqlTools.getInClauses( keys, new SqlTools.DataSetKeyDescriptor( OdzKeyObj.class ) );

        for( String inClause : inClauses )
        {
            // The tuple column order must follow the field order the OdzKeyObj descriptor uses
            // when it renders each key, otherwise values land in the wrong columns.
            sqlAcc.compile( "DELETE FROM odz WHERE ( odzdepkeyi, odzobjkeyi, odztyps, odzvarkeyi ) IN " + inClause );
            sqlAcc.execute();
        }
        // Runs after the deletes; keys that are not of the RFA type are ignored there.
        updateDateFields0( keys );
    }

    public void removeAllAdditionalDepartments( List<TypedKey> objKeys ) throws ComoException
    {
        String[] inClauses = SqlTools.getInClauses( objKeys, TypedKey.KeyDesc );
        for( String inClause : inClauses )
        {
            sqlAcc.compile( "DELETE FROM odz WHERE ( odzobjkeyi, odzvarkeyi, odztyps ) IN " + inClause );
            sqlAcc.execute();
        }
    }

    /**
     * Replaces the whole assignment set per object: each object named by at least one row first
     * loses all its odz rows, then the given rows are inserted. Objects absent from datas keep
     * their rows.
     */
    public void setAdditionalDepartments( List<OdzData> datas ) throws ComoException
    {
        // A set, so an object listed with several departments is cleared once, as far as TypedKey
        // equality treats the keys as equal.
        Set<TypedKey> objKeys = new HashSet<>();
        for( OdzData odzData : datas )
        {
            objKeys.add( new TypedKey( odzData.getOdzobjkeyi(), odzData.getOdzvarkeyi(), odzData.getOdztyps() ) );
        }
        removeAllAdditionalDepartments( new ArrayList<>( objKeys ) );

        for( OdzData data : datas )
        {
            DataHandler.insRow( data, sqlAcc, false );
        }

        updateDateFields( datas );
    }

    private void updateDateFields( List<OdzData> odzDatas ) throws ComoException
    {
        List<OdzKeyObj> odzKeys = DataSetHelper.getPrimaryKeyList( odzDatas );
        updateDateFields0( odzKeys );
    }

    private void updateDateFields0( List<OdzKeyObj> odzKeys ) throws ComoException
    {
        // Example: a key of type RFA with object 10 and variant 1 becomes RfaKeyObj(10, 1); keys
        // of any other type are skipped.
        Set<RfaKeyObj> keysForRfas = new HashSet<>();
        for( OdzKeyObj odzKeyObj : odzKeys )
        {
            if( odzKeyObj.getOdztyps() == LagoDbObjType.DBOBJTYPE_RFA.value )
            {
                keysForRfas.add( new RfaKeyObj( odzKeyObj.getOdzobjkeyi(), odzKeyObj.getOdzvarkeyi() ) );
            }
        }
        if( keysForRfas.size() > 0 )
        {
            // The timestamp is read once before the loop, so every rfa row updated in this call
            // receives the same value across all chunks.
            Date timestamp = sqlAcc.getCurrentDate();
            for( String inRfaClause : SqlTools.getInClauses( keysForRfas, new SqlTools.DataSetKeyDescriptor( RfaKeyObj.class ) ) )
            {
                sqlAcc.compile( "UPDATE rfa SET rfadlad = :1 WHERE ( rfakeyi, rfakavkeyi ) IN " + inRfaClause );
                sqlAcc.bind( 0, timestamp );
                sqlAcc.execute();
            }
        }
    }
}
