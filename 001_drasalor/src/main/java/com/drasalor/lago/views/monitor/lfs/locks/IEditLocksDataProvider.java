/*
 * Abstraction for releasing a list of lock records, which may fail with ComoException.
 */
package com.drasalor.lago.views.monitor.lfs.locks;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.webservices.common.transfers.objects.LFSLockTO;

import java.util.List;

public interface IEditLocksDataProvider {

    void unlock(List<LFSLockTO> keys) throws ComoException;

}
