/*
 * Sends a list of element keys, a project key and a first and last page to the
 * "/elementpagemover/moveelements" endpoint. The keys are serialized into a binary
 * DataSetListBinary payload and streamed as the body of a PUT. The session id goes in the "sid"
 * header, and the project key and page bounds go in the query.
 */
package com.drasalor.lago.webservices.clients.element;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.webservices.base.RestResourceClient;

import jakarta.ws.rs.client.WebTarget;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ElementPageMoverRestResourceClient {

	private String serviceUrl;
	private String sid;
	private RestResourceClient.Function<String, WebTarget> webTargetSupplier;

	public ElementPageMoverRestResourceClient(String serviceUrl, String sid) {
		this.serviceUrl = serviceUrl + "/elementpagemover";
		this.sid = sid;
	}

	public void moveElements(List<ProKeyObj> elementKeys, KatKeyObj projectKey, int firstPage, int lastPage)
			throws ComoException {

		// Serialization runs before the try block, so a failure here bypasses both handlers below
		// and is not logged.
		DataSetListBinary<ProKeyObj> inputData = new DataSetListBinary(ProKeyObj.class, elementKeys);

		try (InputStream is = new ByteArrayInputStream(inputData.getContent());) {

			RestResourceClient client = new RestResourceClient(serviceUrl + "/moveelements", webTargetSupplier);
			client.headers().add("sid", sid).build()
			.query()
			.add("projectKey", projectKey.getKatkeyi())
			.add("firstPage", firstPage)
			.add("lastPage", lastPage)
			.build()
			.put(() -> is);

		} catch (IOException e) {
			// IOException is caught before the general handler, so stream errors become a
			// ComoException tagged IO_EXCEPTION instead of being logged and rethrown as they are.
			throw new ComoException("Not able to serialize rest service data.", ErrorType.IO_EXCEPTION, e);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}

	}

	public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
		this.webTargetSupplier = webTargetSupplier;
	}


}
