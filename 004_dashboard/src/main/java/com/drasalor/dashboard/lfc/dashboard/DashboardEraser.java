/*
 * Deletes a dashboard and what hangs off it: the user assignments tied to the dashboard key are
 * removed first, then the dashboard row itself.
 */
package com.drasalor.dashboard.lfc.dashboard;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.userassignments.UserAssignmentsEraser;
import com.drasalor.lago.model.datasets.DbrKeyObj;
import com.drasalor.lago.model.structs.TypedKey;

public class DashboardEraser {

    private DashboardEraser() {
        // This is just a wrapper class
    }
   
    public static void delete(final SQLAccess sqlAcc, final DbrKeyObj key) throws ComoException {
        UserAssignmentsEraser assignemntsEraser = new UserAssignmentsEraser(sqlAcc);
        // This runs before delRow, so the assignments for this key are gone before the row is
        // deleted; both trailing arguments are passed as null.
        assignemntsEraser.deleteUserAssignments(TypedKey.createKeys(key), null, null);
        DataHandler.delRow(key, sqlAcc);
    }
}
