/*
 * Client for the "synchronize" REST service that runs a document synchronization as a server-side
 * process. synchronizeDocument serializes the inputs into one binary data set, PUTs it with the
 * sid header, and gets back a process id. It then blocks in the inherited waitForProcess until
 * that process ends, and getResult fetches the change log by the same id. serviceUrl, sid and
 * webTargetSupplier come from the AsyncRestResourceClient base class.
 */
package com.drasalor.lago.webservices.clients.synchronize;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.SynchronizeData;
import com.drasalor.lago.webservices.async.AsyncRestResourceClient;
import com.drasalor.lago.webservices.base.RestResourceClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SynchronizeAsyncRestResourceClient extends AsyncRestResourceClient {

	public SynchronizeAsyncRestResourceClient(String serviceUrl, String sid) {
		super(serviceUrl, "synchronize", sid);
	}

	/**
	 * Null arrays are skipped, but settings is always added. The save list order is therefore
	 * documents, variants, settings, then new user assignments, with no separator between the
	 * groups.
	 */
	public SynchronizeChangeLog synchronizeDocument(DokKeyObj[] documents, KavKeyObj[] variants,
			SynchronizeData settings, ObzData[] newUserAssignments) throws ComoException {
		DataSetArrayBinary dataSet = new DataSetArrayBinary();
		if (documents != null) {
			dataSet.getSaveList().addAll(List.of(documents));
		}
		if (variants != null) {
			dataSet.getSaveList().addAll(List.of(variants));
		}
		dataSet.getSaveList().add(settings);
		if (newUserAssignments != null) {
			dataSet.getSaveList().addAll(List.of(newUserAssignments));
		}

		// An IOException from serializing or closing the stream becomes a ComoException of type
		// IO_EXCEPTION. Any other failure is logged and rethrown unchanged.
		try (InputStream is = new ByteArrayInputStream(dataSet.getContent())) {
			RestResourceClient client = new RestResourceClient(serviceUrl + "/synchronizeDocument",
					webTargetSupplier);
			// the server starts the synchronization asynchronously and answers with a process id
			int synchronizeId = client.headers()
					.add("sid", sid)
					.build()
					.put(InputStream.class, () -> is, Integer.class);
			// The result is fetched only after waitForProcess returns for this id.
			this.waitForProcess(synchronizeId);
			return this.getResult(synchronizeId);
		} catch (IOException e) {
			throw new ComoException("Not able to serialize rest service data.", ErrorType.IO_EXCEPTION, e);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
	}

	/**
	 * Sends a GET with the sid header and the processId query parameter. The whole response body
	 * is read into a new change log, which is returned.
	 */
	private SynchronizeChangeLog getResult(int synchronizeId) throws ComoException {
		try {
			SynchronizeChangeLog log = new SynchronizeChangeLog();
			RestResourceClient client = new RestResourceClient(serviceUrl + "/getResult",
					webTargetSupplier);
			client.headers().
					add("sid", sid)
					.build()
					.query()
					.add("processId", synchronizeId)
					.build()
					.get(is -> log.setContent(is.readAllBytes()));
			return log;
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
	}

}
