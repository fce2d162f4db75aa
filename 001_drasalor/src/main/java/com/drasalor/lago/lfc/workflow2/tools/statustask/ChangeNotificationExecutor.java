/*
 * Resets the change notification of each changed workflow object that is a document, passing no
 * user. Objects of other types are left alone, and keys missing from the workflow object context
 * are skipped.
 */
package com.drasalor.lago.lfc.workflow2.tools.statustask;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.changenotification.ChangeNotificationUpdater;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.context.WorkflowObjectContextProvider;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.container.StatusChangeInfo;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.List;

public class ChangeNotificationExecutor extends StatusTaskExecutor {
    private final ChangeNotificationUpdater updater;

    /**
     * Gives the base class the CMKAT_EXND2_ACKNOWLEDGE_CHANGES rights flag and builds one updater
     * on the context's cursor for all changes.
     */
    public ChangeNotificationExecutor(ContextProvider ctx, String username, WorkflowLog log) {
        super(ctx, username, log, RightsFlagEnum.CMKAT_EXND2_ACKNOWLEDGE_CHANGES);
        updater = new ChangeNotificationUpdater(ctx.getCursor());
    }

    @Override
    protected void doExecute(StaKeyObj statusKey, List<StatusChangeInfo> changes) throws ComoException {
        WorkflowObjectContextProvider ctx = getContext().getWorkflowObjectContext();
        // The status key is not used; only the changed objects matter.
        for (StatusChangeInfo info : changes) {
            WobData object = ctx.get(info.getKey());
            if (object == null) continue;
            
            // The document key is built from the object's key and variant fields, in that order.
            switch (LagoDbObjType.getEnum(object.getWobtyps())) {
            case DBOBJTYPE_DOK:
                // No user is passed when resetting the change notification.
                updater.resetChangeNotification(new DokKeyObj(object.getWobobjkeyi(), object.getWobvarkeyi()), null);
                break;
            default:
            }
        }
    }

    
}
