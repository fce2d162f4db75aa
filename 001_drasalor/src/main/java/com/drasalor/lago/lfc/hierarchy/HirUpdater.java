package com.drasalor.lago.lfc.hierarchy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.HirData;

/**
 * Class to make an update of hierarchy nodes using the Datahandler
 * 
 */
public class HirUpdater {

    private final SQLAccess sqlAcc;

    /**
     * Create an hierarchy updater working with the given access
     * 
     * @param sqlAcc
     */
    public HirUpdater(SQLAccess sqlAcc) {
        SafeGuard.notNull(sqlAcc, "Missing SQL-access");
        this.sqlAcc = sqlAcc;
    }

    public void updateHirs(HirData[] hirDatas) throws ComoException {
        // An empty array does nothing. The statement is compiled once from the first row and only
        // re-bound for each row, so all rows must fit that statement.
        if (hirDatas.length > 0) {
            DataHandler.compile(hirDatas[0], sqlAcc, 4, null, null, null, -1);
            for (HirData hirRow : hirDatas) {
                DataHandler.bindAll(hirRow, sqlAcc, false, -1);
                sqlAcc.execute();
            }
        }
    }

}
