/*
 * Runs the default component pickup as an asynchronous job. The constructor captures the target
 * catalog, variants, element base keys, source catalogs and settings. dispatch submits an
 * AsyncProcess to the executor and returns the Integer that submit yields. The process calls
 * pickupDefaultImpl, which takes its own cursor from SQLAccessGetter rather than a request's
 * cursor, and closes it afterwards.
 */
package com.drasalor.webservices.services.rest.componentpickup;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.pickup.component.CmpPickupCaller;
import com.drasalor.lago.lfc.pickup.component.Settings;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.async.AsyncExecutor;
import com.drasalor.webservices.common.async.AsyncMethodRunner;
import com.drasalor.webservices.common.async.AsyncProcess;

import java.util.List;

public class PickupDefaultAsyncMethodRunner extends AsyncMethodRunner<Integer> {
    private List<KavKeyObj> targetVariants;
    private KatKeyObj targetCatalog;
    /**
     * Base keys of target elements, passed to callPickup as its element list.
     */
    private List<Integer> targetElementBaseKeys;
    private List<KatKeyObj> sourceCatalogs;
    private Settings settings;

    public PickupDefaultAsyncMethodRunner(List<KavKeyObj> targetVariants,
                                          KatKeyObj targetCatalog,
                                          List<Integer> targetElementBaseKeys,
                                          List<KatKeyObj> sourceCatalogs,
                                          Settings pickupSettings) {
        this.targetVariants = targetVariants;
        this.targetCatalog = targetCatalog;
        this.targetElementBaseKeys = targetElementBaseKeys;
        this.sourceCatalogs = sourceCatalogs;
        this.settings = pickupSettings;
    }

    @Override
    protected Integer dispatch(AsyncExecutor exec) throws Exception {
        // The change log returned by doCall stays with the process; dispatch hands back only
        // submit's Integer.
        return exec.submit(new AsyncProcess() {
            @Override
            protected SynchronizeChangeLog doCall() throws Exception {
                SynchronizeChangeLog result = pickupDefaultImpl();
                // One unit of work is marked done only after the pickup returns; if it throws,
                // this line is not reached.
                getState().setDoneWork(1);
                return result;
            }
        });
    }

    protected SynchronizeChangeLog pickupDefaultImpl() throws ComoException {
        SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor();
        SynchronizeChangeLog changes = null;
        try {
            changes = CmpPickupCaller.callPickup(sqlAcc,
                    LWSServletInstance.getInstance().getMasterDataAccessor().getGlobalCentralConfigAccessor(),
                    targetCatalog,
                    targetVariants,
                    sourceCatalogs,
                    targetElementBaseKeys,
                    settings);
        } finally {
            // The cursor is closed whether callPickup returns or throws; a null cursor is skipped.
            if (sqlAcc != null) {
                sqlAcc.close();
            }
        }
        return changes;
    }
}
