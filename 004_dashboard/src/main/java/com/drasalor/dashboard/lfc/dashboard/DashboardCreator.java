/*
 * Inserts a new dashboard row through DataHandler.insRow on the caller's SQLAccess, then returns
 * the key object built from the same DbrData.
 */
package com.drasalor.dashboard.lfc.dashboard;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DbrData;
import com.drasalor.lago.model.datasets.DbrKeyObj;

public class DashboardCreator {

    private DashboardCreator() {
        // This is just a wrapper class
    }
    
    public static DbrKeyObj create(final SQLAccess sqlAcc, final DbrData data) throws ComoException {
        DataHandler.insRow(data, sqlAcc, true);
        return data.createKeyObj();
    }

}
