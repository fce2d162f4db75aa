/*
 * Asks the REST endpoints under the "/elecorrection" suffix whether an element correction document
 * may be opened, and fetches that document. Each call builds a fresh RestResourceClient for one
 * URL. It sends the session id as the "sid" header and the key's element and variant values as
 * path entries. The web target supplier set earlier through the setter is handed to every client
 * it builds.
 */
package com.drasalor.lago.webservices.clients.elecorrection;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.webservices.base.RestResourceClient;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementCorrectionDocTO;
import com.drasalor.webservices.common.transfers.tools.UtilsCompress;

import jakarta.ws.rs.client.WebTarget;

public class EleCorrectionResourceRestClient {

	private final String serviceUrl;
	private final String sessionId;
	/**
	 * Null until setWebTargetSupplier runs; it is passed unchanged to each RestResourceClient this
	 * class creates.
	 */
	private RestResourceClient.Function<String, WebTarget> webTargetSupplier;

	public EleCorrectionResourceRestClient(String serviceUrl, String sid) {
		this.serviceUrl = serviceUrl + "/elecorrection";
		sessionId = sid;
	}

	public boolean mayOpenElementCorrectionDoc(ProKeyObj elementKey) throws ComoException {
		try {
			String url = serviceUrl + "/mayOpenElementCorrectionDoc";
			RestResourceClient client = new RestResourceClient(url, webTargetSupplier);
			// The key's getProkeyi and getProkavkeyi values become the "elementKey" and
			// "variantKey" path entries, and the response body is read as a Boolean.
			Boolean result =client
					.headers()
					.add("sid", sessionId)
					.build()
					.path()
					.add("elementKey", elementKey.getProkeyi())
					.add("variantKey", elementKey.getProkavkeyi())
					.build()
					.get(Boolean.class);
			return result;
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			// The failure is logged and the same exception is rethrown, so callers see the
			// original cause.
			throw e;
		}
	}

	public ElementCorrectionDocTO getElementCorrectionDoc(ProKeyObj elementKey, boolean flushCache) throws ComoException {
		try {
			String url = serviceUrl + "/getElementCorrectionDoc";
			RestResourceClient client = new RestResourceClient(url, webTargetSupplier);
			String result =client
					.headers()
					.add("sid", sessionId)
					.build()
					.path()
					.add("elementKey", elementKey.getProkeyi())
					.add("variantKey", elementKey.getProkavkeyi())
					.add("flushCache", flushCache)
					.build()
					.get(String.class);
			// The response is read as a plain string, then decoded and decompressed by
			// UtilsCompress into the typed transfer object.
			return UtilsCompress.decodeAndDecompressTypedSingle(result, ElementCorrectionDocTO.class);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
	}

	public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
		this.webTargetSupplier = webTargetSupplier;
	}

}
