/*
 * Runs a document synchronization as a background process and returns what AsyncExecutor.submit
 * gives back. dispatch only submits an AsyncProcess. The actual work, synchronizeImpl, runs when
 * that process's doCall is invoked, using the session taken from the executor. The input is one
 * DataSetArrayBinary, from which four typed save lists are drawn.
 */
package com.drasalor.webservices.services.rest.synchronize;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.document.synchronize.DocumentSynchronizer;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.SynchronizeData;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.async.AsyncExecutor;
import com.drasalor.webservices.common.async.AsyncMethodRunner;
import com.drasalor.webservices.common.async.AsyncProcess;
import com.drasalor.webservices.services.rest.BaseResource;

import java.util.List;

public class SynchronizeRunner extends AsyncMethodRunner<Integer> {
	
	/**
	 * Set once at construction and read later inside the submitted process, not during dispatch.
	 */
	private final DataSetArrayBinary dataSets;

    
    public SynchronizeRunner(DataSetArrayBinary dataSets) {
		this.dataSets = dataSets;
	}
    
    
	@Override
	protected Integer dispatch(AsyncExecutor exec) throws Exception {
		return exec.submit(new AsyncProcess() {
			@Override
			protected Object doCall() throws Exception {
				// The anonymous class captures exec, so the session is fetched from the executor
				// when doCall runs rather than passed in as a parameter.
				return synchronizeImpl(exec.getSession());
			}			
		});
	}

	public SynchronizeChangeLog synchronizeImpl(LWSSession lwsSession) throws ComoException {
		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
			LfsloginData lfsData = BaseResource.getLfsloginData();
			String username = lwsSession.getLagoUser().getName();
			List<DokKeyObj> documentKeys = dataSets.getSaveList(DokKeyObj.class);
			List<KavKeyObj> variantKeys = dataSets.getSaveList(KavKeyObj.class);
			List<SynchronizeData> settings = dataSets.getSaveList(SynchronizeData.class);
			List<ObzData> newUserAssignments = dataSets.getSaveList(ObzData.class);
			
			DocumentSynchronizer sync = new DocumentSynchronizer(sqlAccess, false);
			// Only the first SynchronizeData entry is used as the settings, and an empty list
			// throws IndexOutOfBoundsException. The cursor is closed once synchronize returns or
			// throws.
			return sync.synchronize(documentKeys.toArray(DokKeyObj[]::new), variantKeys.toArray(KavKeyObj[]::new), settings.get(0), lfsData, username, newUserAssignments.toArray(ObzData[]::new), false);
		}
	}
}
