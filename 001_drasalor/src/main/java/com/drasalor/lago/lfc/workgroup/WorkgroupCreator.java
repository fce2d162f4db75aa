/*
 * Inserts a new workgroup row after confirming no group with the same name exists, using the
 * caller's SQLAccess and its transaction.
 */
package com.drasalor.lago.lfc.workgroup;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AgrData;

public class WorkgroupCreator extends AbstractWorkgroupDAO {
    public WorkgroupCreator(SQLAccess sqlAcc) {
        super(sqlAcc);
    }

    public AgrData create(AgrData workgroup) throws ComoException {
        SafeGuard.notNull(workgroup, "The workgroup must not be null.");
        //group name must be unique
        if (null != new WorkgroupLoader(sqlAcc).getGroupByName(workgroup.getAgrbezc())) {
            throw new ComoException("DB error while inserting groups:\n group name " + workgroup.getAgrbezc() + " not unique", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
        }
        DataHandler.insRow(workgroup, sqlAcc, true);
        updateStamp();
        // The same object passed in is returned after insertion.
        return workgroup;
    }
}
