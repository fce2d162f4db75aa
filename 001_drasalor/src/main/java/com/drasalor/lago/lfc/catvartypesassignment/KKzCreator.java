package com.drasalor.lago.lfc.catvartypesassignment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the KKZ assignments of catalog variants to variant types through the shared SQLAccess.
 */
public class KKzCreator {
    private SQLAccess sqlAcc;

    public KKzCreator( SQLAccess sqlAcc ) {
        this.sqlAcc =sqlAcc;
    }


    /**
     * Sets the variant type assignments of the catalog variants contained in kkzDataArr. For each catalog variant
     * the assignments stored in table KKZ are altered such that they equal the desired assignments: missing ones
     * are inserted, surplus ones are unassigned.
     * @param kkzDataArr desired assignments
     * @throws ComoException 
     */
    public void set( KkzData[] kkzDataArr ) throws ComoException{
        //desired assignments grouped by catalog variant
        ListMap<KavKeyObj,KkzData> lookUp = new ListMap<KavKeyObj,KkzData>();

        //KKz-Data tobe set for catalog variant->kvt
        for(KkzData kkzData : kkzDataArr ){
            // Grouping by catalog variant lets each variant's stored assignments be loaded once.
            // Catalog variants absent from kkzDataArr are never touched, and an empty array
            // changes nothing.
            KavKeyObj kavKey = new KavKeyObj(kkzData.getKkzkavkeyi());
            lookUp.add(kavKey, kkzData);
        }
        
        //KKz data-> already saved in DB which wasnt a part of kkzData to be set. Hence need to be deleted from kkz table table 
        List<KkzKeyObj> delKkzArr = new ArrayList<KkzKeyObj>();

        KkzLoader loader = new KkzLoader(sqlAcc);
        for(KavKeyObj kavKey : lookUp.keySet()){

            // Keyed by variant type. A later stored row for the same type replaces the earlier one
            // in this map.
            Map<KvtKeyObj, KkzData> dbLookUp = new HashMap<KvtKeyObj, KkzData>(); // look up map
            //retrieve already set variant type entries from DB, store them in lookup map
            for(KkzData kkzData : loader.getAssignments(kavKey)){
                KvtKeyObj kvtKey = new KvtKeyObj(kkzData.getKkzkvtkeyi());
                dbLookUp.put(kvtKey, kkzData);
            }

            // if a catalog variant type has to be assigned to Catalog Variant, but isn't already assigned add it
            // if already assigned, then remove from dbLookUp so that only the entries to be deleted remain
            for(KkzData kkzData : lookUp.get(kavKey)){
                KvtKeyObj kvtKey = new KvtKeyObj(kkzData.getKkzkvtkeyi());
                // If the same variant type appears twice for one catalog variant and is not
                // stored, the second remove also returns null, so it is inserted twice.
                KkzData oldKkzData = dbLookUp.remove(kvtKey);
                if(oldKkzData == null){
                    // Inserts happen at once, variant by variant. Deletions for all variants are
                    // collected and run together after the loop.
                    add(kkzData); //insert missing variant type in database
                }
            }

            //adding entries that were in db but not in new changed value, to delete as these entries now have to be deleted
            if(dbLookUp.size() > 0){
                List<KkzKeyObj> keyList = DataSetHelper.getKeyList(dbLookUp.values(), KkzData.class);
                delKkzArr.addAll(keyList);
            }
        }

        //deleting not needed kkz entries
        if(delKkzArr.size() > 0){
            // A single eraser call lets unassign fire at most one event per affected catalog.
            KkzEraser eraser = new KkzEraser(sqlAcc);
            eraser.unassign(delKkzArr.toArray(new KkzKeyObj[delKkzArr.size()]));
        }
    }

    /**
     * Inserts an entry to table KKZ
     * @param kkzdata to be inserted
     * @return kkz datarecord
     * @throws ComoException 
     */
    public KkzData add( KkzData kkzdata ) throws ComoException {
        DataHandler.insRow( kkzdata, sqlAcc, true );
        return kkzdata;
    }

    /**
     * Inserts into table KKZ
     * @param kavkey Catalog variant key refers field KKZKAVKEYI
     * @param kvtkey variant type key refers field KKZKVTKEYI
     * @return key of the created KKZ table entry
     * @throws ComoException 
     */
    public KkzKeyObj assign( KavKeyObj kavkey, KvtKeyObj kvtkey ) throws ComoException {
        KkzData kkzdata = new KkzData();
        kkzdata.setKkzkavkeyi( kavkey.getKavkeyi() );
        kkzdata.setKkzkvtkeyi( kvtkey.getKvtkeyi() );
        // The key of the new entry is built from the record after it was inserted.
        kkzdata.setKkznums( (short)0 );
        return add( kkzdata ).createKeyObj();
    }
}
