/*
 * Removes lock records through LFSLockHandler, opening a fresh database cursor from the injected
 * factory on each unlock call.
 */
package com.drasalor.lago.views.monitor.lfs.locks;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.webservices.common.lfc.lfs.LFSLockHandler;
import com.drasalor.webservices.common.transfers.objects.LFSLockTO;

import java.util.List;

public class EditLocksDataProviderLFC implements IEditLocksDataProvider {
    private CMCursorFactory cursorFactory;

    public EditLocksDataProviderLFC(CMCursorFactory cursorFactory) {
        super();
        this.cursorFactory = cursorFactory;
    }

    @Override
    public void unlock(List<LFSLockTO> keys) throws ComoException {

        // try-with-resources closes the cursor whether removeLocks returns or throws, and an
        // exception from either step goes to the caller.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            LFSLockHandler handler = new LFSLockHandler(sqlAccess);
            handler.removeLocks(keys);
        }
    }
}
