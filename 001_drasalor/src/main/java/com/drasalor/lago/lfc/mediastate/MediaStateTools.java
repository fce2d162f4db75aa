/*
 * Reads and maintains rows of the stb table through one SQLAccess. getAll loads every row ordered
 * by stbnumi, and append numbers a new row from the last of them. remove deletes a row and then
 * renumbers the rest, inside a transaction it opens only if none is active. set and get update or
 * select a single row.
 */
package com.drasalor.lago.lfc.mediastate;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.StbData;
import com.drasalor.lago.model.datasets.StbKeyObj;

import java.util.ArrayList;

public class MediaStateTools {

    private SQLAccess sqlAcc = null;
    
    public MediaStateTools(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }
    
    public StbData[] getAll() throws ComoException {
        ArrayList<StbData> dataList = new ArrayList<StbData>(); 
        
        sqlAcc.compile("SELECT * FROM stb ORDER BY stbnumi");
        sqlAcc.execute();
        // One StbData is reused as the fetch buffer, so each row is cloned before it is stored;
        // adding data itself would fill the list with one object holding the last row.
        StbData data = new StbData(); 
        while (DataHandler.fetchRow(data, sqlAcc, null)) {
            dataList.add(data.clone());
        }
        
        return dataList.toArray(new StbData[dataList.size()]);            
    }

    /**
     * @deprecated
     */
    @Deprecated
    public StbKeyObj append(StbData data) throws ComoException {
        StbData[] allStates = getAll();
        // A new row gets the highest stbnumi plus one, which relies on getAll's ORDER BY: stored
        // numbers 1, 2, 5 give 6, and an empty table gives 1.
        int newIndex = 1;
        if (allStates.length > 0) {
            newIndex = allStates[allStates.length-1].getStbnumi()+1;
        }
        data.setStbnumi(newIndex);
        DataHandler.insRow(data, sqlAcc, true);
        
        return data.createKeyObj();
    }
    
    /**
     * @deprecated
     */
    @Deprecated
    public void set(StbData data) throws ComoException {
        DataHandler.updRow(data, sqlAcc);
    }
    
    /**
     * @deprecated
     */
    @Deprecated
    public void remove(StbKeyObj key) throws ComoException {
        // Records whether this call opened the transaction, so commit and rollback apply only to
        // work it owns, and a caller's outer transaction stays under the caller's control.
        boolean myTransaction = false;
        if (!sqlAcc.isInTransaction()) {
            myTransaction = true;
            sqlAcc.beginWork();
        }
        try {
            DataHandler.delRow(key, sqlAcc);
            // After the delete, rows are reread in stbnumi order and renumbered densely from 1:
            // numbers 1, 3, 4 become 1, 2, 3, and only rows whose number changes are written back.
            StbData[] allStates = getAll();
            for (int i = 0; i < allStates.length; i++) {
                // set index to +1 because the array starts with 0, but the index is defined with 1
                if (allStates[i].getStbnumi() != i+1) {
                    allStates[i].setStbnumi(i+1);
                    set(allStates[i]);
                }
            }
            if (myTransaction) sqlAcc.commit();
        } catch (ComoException ce) {
            if (myTransaction) sqlAcc.rollBack();
            throw ce;
        }
    }
    
    /**
     * @deprecated
     */
    @Deprecated
    public StbData get(StbKeyObj key) throws ComoException {
        StbData result = new StbData();
        // Only stbkeyi is set before the select, and null is returned when no row has that key.
        result.setStbkeyi(key.getStbkeyi());
        if (DataHandler.selRow(result, sqlAcc)) {
            return result;
        } else {
            return null;
        }
    }
    
}
