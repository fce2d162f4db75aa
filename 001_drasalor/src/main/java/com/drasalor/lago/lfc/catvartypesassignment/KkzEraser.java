package com.drasalor.lago.lfc.catvartypesassignment;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.event.DBEvent;
import com.drasalor.lago.event.DBEventCategory;
import com.drasalor.lago.event.DBEventData;
import com.drasalor.lago.event.DBEventNotifier;
import com.drasalor.lago.event.DBEventOperation;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Removes KKZ assignments together with their dependent PFL and CXO rows, then fires
 * catalog-variant deletion events.
 */
public class KkzEraser {

	@JUnitSQL(params = { ":1i=12", ":2i=34" })
    private static final String del_kkzpfl = "DELETE FROM pfl WHERE pflobjkeyi = :1" +
            " AND pfltyps = "+ GenericPropertyOwnerEnum.CatalogVariantTypeAssignment.value +
            " AND pflvarkeyi = 0" +
            " AND pflosckeyi = :2";
	@JUnitSQL(params = { ":1i=12", ":2i=34" })
    private static final String del_kkzcxo = "DELETE FROM cxo " +
            "WHERE ( cxopavkeyi, cxokvtkeyi ) IN " +
            "( SELECT pavkeyi, kkzkvtkeyi FROM kkz, kav, pav " +
            "WHERE kkzkavkeyi = :1 AND kkzkvtkeyi = :2 " +
            "AND kavkeyi = kkzkavkeyi " +
            "AND pavkatkeyi = kavkatkeyi )";
    //SQLAccess object for database connectivity
    private final SQLAccess sqlAcc;


    public KkzEraser( SQLAccess sqlAcc ) {
        this.sqlAcc = sqlAcc;
    }


    /**
     * Deletes the given KKZ assignments together with their PFL and CXO records and fires a
     * catalog variant deletion event for each affected catalog.
     * @param kkzKeyArr keys of the assignments to be deleted; nothing happens for null or empty
     * @throws ComoException
     */
    public void unassign( KkzKeyObj[] kkzKeyArr ) throws ComoException {
        // A Set, so a catalog variant shared by several deleted keys is checked only once
        // afterwards.
        Set<KavKeyObj> kavKeyArr = new HashSet<KavKeyObj>();
        if( null != kkzKeyArr && kkzKeyArr.length > 0){
            // For each key, the PFL and CXO rows are deleted before the KKZ row itself. The CXO
            // subquery joins kkz, so it matches nothing once the KKZ row is gone.
            for( KkzKeyObj kkzKey : kkzKeyArr ) {
                //delete kkz assignments with their respective KAV & KVT in PFL table
                sqlAcc.compile( del_kkzpfl );
                DataHandler.bindKey( kkzKey, sqlAcc );
                sqlAcc.execute();

                //delete respective assignment in cxo table with their Pav & Kvt field
                sqlAcc.compile("DELETE FROM cxo "+
                        "WHERE ( cxopavkeyi, cxokvtkeyi ) IN "+
                            "( SELECT pavkeyi, kkzkvtkeyi FROM kkz, kav, pav "+
                            "WHERE kkzkavkeyi = :1 AND kkzkvtkeyi = :2 "+
                            "AND kavkeyi = kkzkavkeyi "+
                            "AND pavkatkeyi = kavkatkeyi )");

                // Binding again is required because compile replaced the statement bound above.
                DataHandler.bindKey( kkzKey, sqlAcc );
                sqlAcc.execute();

                //delete record
                DataHandler.delRow( kkzKey, sqlAcc );
                //add deleted catvar key to send notification event for
                kavKeyArr.add( new KavKeyObj( kkzKey.getKkzkavkeyi() ) );
            }

            // Events are fired per catalog, not per catalog variant. Several variants of one
            // catalog produce a single event.
            Set<KatKeyObj> katKeyArr = new HashSet<KatKeyObj>(); //catalogs for which an event was already fired
            for( KavKeyObj kavKey : kavKeyArr ) {
                KavData kavData = (KavData)DataSetTools.getRow( sqlAcc, kavKey );
                //if the only remaining kkz record of the kav is the one for the kav's own kvt, remove it too
                KkzData conditionalKkzData = new KkzData();
                conditionalKkzData.setKkzkavkeyi( kavKey.getKavkeyi() );
                // This counts the KKZ rows the variant still has after the deletions above.
                long countOfKvts = DataSetTools.countRows( sqlAcc, KkzData.class, conditionalKkzData );

                if( countOfKvts == 1 ) {
                    conditionalKkzData.setKkzkvtkeyi( kavData.getKavkvtkeyi() );
                    // Now filters on both the variant and its own type. The last remaining row is
                    // deleted only if it is that own-type row; with zero or several rows nothing
                    // more is removed.
                    long countOfCorrespondingKavKvt = DataSetTools.countRows( sqlAcc, KkzData.class, conditionalKkzData );
                    if( countOfCorrespondingKavKvt == 1 ) {
                        DataSetTools.delRows( sqlAcc, KkzData.class, conditionalKkzData );
                    }
                }
                KatKeyObj katKey = new KatKeyObj( kavData.getKavkatkeyi() );

                // add returns false for a catalog already notified, which suppresses a second
                // event.
                if( katKeyArr.add( katKey ) ) {
                    //send notification to DBEventNotifier
                    DBEvent event = new DBEvent( sqlAcc, DBEventCategory.CATALOG_VARIANT, DBEventOperation.DELETED );
                    DBEventData.setCatalogVariantData( event, katKey );
                    DBEventNotifier.getInstance( sqlAcc ).fireEvent( event );
                }
            }
        }
    }

    /**
     * Unassigns the given variant types from the catalog variants of a catalog
     * @param katKey key of the catalog whose variants are affected; null for all catalogs
     * @param kvtKeyArr key of variant types
     * @throws ComoException 
     */
    public void unassign( KatKeyObj katKey, KvtKeyObj[] kvtKeyArr ) throws ComoException{
        // Without variant types the key array is null, and unassign treats that as a no-op.
        KkzKeyObj[] kkzKeys = getCommonAttributeKeys(katKey,kvtKeyArr);
        unassign(kkzKeys);
    }

    /**
     * Loads the KKZ keys for the given variant types, restricted to the catalog if one is given
     * @param katKey
     * @param kvtKeyArr
     * @return KKZ entry assigned to KAT->KAV-KVT, null if no variant types are given
     * @throws ComoException 
     */
    private KkzKeyObj[] getCommonAttributeKeys( KatKeyObj katKey, KvtKeyObj[] kvtKeyArr ) throws ComoException {
        // With no catalog key, matching assignments of all catalogs are returned.
        if( null != kvtKeyArr && 0 != kvtKeyArr.length ){
            //retrieve entries using in clause
            InClauseCreator kvtclause  = new InClauseCreator(true, "kkzkvtkeyi");
            for(int i=0; i<kvtKeyArr.length; i++){
                kvtclause.addkey(kvtKeyArr[i].getKvtkeyi());
            }

            String AND = " AND ";
            StringBuilder whereClause = new StringBuilder();
            // The IN clause starts the WHERE condition, so the optional catalog restriction needs
            // a leading AND. The IN clause is never empty because of the length check.
            if( null != katKey ) {
                whereClause.append(AND);
                whereClause.append("kkzkavkeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi = ");
                whereClause.append(katKey.getKatkeyi());
                whereClause.append(")");
            }
            //query to select Kkz records whose FK KKZKAVKEYI will be used for deleting cxo table rows
            String SQL_GET_KKZ_FOR_KAT = 
                "SELECT %A FROM %T WHERE " +
                " %INCLAUSE% %WHERECLAUSE% ";

            String sql = SQL_GET_KKZ_FOR_KAT.replace("%WHERECLAUSE%",whereClause.toString())
                    .replace("%INCLAUSE%",kvtclause.getClause());

            List<?> result = null;
            // Any failure, unchecked ones included, surfaces as a ComoException of type
            // DATABASE_EXECUTE_FAILED.
            try {
                Query<KkzKeyObj> query = new Query<KkzKeyObj>(sql,KkzKeyObj.class,sqlAcc);
                result = query.list();
            } catch (Exception e) {
                throw new ComoException("KKZEraser: Could not execute select query",ErrorType.DATABASE_EXECUTE_FAILED);
            }
            return result.toArray(new KkzKeyObj[result.size()]);
        }
        return null;
    }
}
