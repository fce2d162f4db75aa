/*
 * Fetches web service information through a PaladinoRestWrapper, which the constructor registers
 * on the RestServiceClient base under the InfoService id. getInfo is the only call that reaches
 * the network; the other members only hold the URL and the session id.
 */
package com.drasalor.lago.webservices.clients.info;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.web.rest.exceptions.RestException;
import com.drasalor.lago.lfc.services.RestUrlFactory;
import com.drasalor.lago.model.enums.LagoWebServiceId;
import com.drasalor.lago.webservices.base.RestServiceClient;
import com.drasalor.webservices.common.PaladinoRestWrapper;
import com.drasalor.webservices.common.transfers.objects.rest.WebServiceInfoModel;

public class InfoResourceRestClient extends RestServiceClient {

	private String serviceUrl;
	private String sid;

	public InfoResourceRestClient(String serviceUrl, String sid) {
		super(LagoWebServiceId.InfoService, serviceUrl);
		this.serviceUrl = serviceUrl;
		this.sid = sid;
		// The wrapper captures the URL and sid passed to the constructor; the setters below change
		// only this class's fields.
		setWrapper(new PaladinoRestWrapper(serviceUrl, sid));
	}

	public WebServiceInfoModel getInfo() {
		try {
			var url = RestUrlFactory.getWebServiceInfoUrl();
			return this.getWrapper().getEntity(WebServiceInfoModel.class, new String[]{url});
		} catch (RestException e) {
			Logger.APPLICATION.error("Request failed: " + RestUrlFactory.getWebServiceInfoUrl(), e);
			// A RestException is logged together with the request URL and turned into a null
			// result, so callers must check for null.
			return null;
		}
	}

	public String getServiceUrl() {
		return this.serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public String getSid() {
		return this.sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

}
