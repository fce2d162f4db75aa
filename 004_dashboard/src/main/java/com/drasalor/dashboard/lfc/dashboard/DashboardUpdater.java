/*
 * Saves changes to an existing dashboard by passing the given DbrData to DataHandler.saveRow on
 * the caller's SQLAccess.
 */
package com.drasalor.dashboard.lfc.dashboard;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DbrData;

public class DashboardUpdater {

    private DashboardUpdater() {
        // This is just a wrapper class
    }
    
    public static void update(final SQLAccess sqlAcc, final DbrData data) throws ComoException {
        DataHandler.saveRow(data, sqlAcc);
    }
}
