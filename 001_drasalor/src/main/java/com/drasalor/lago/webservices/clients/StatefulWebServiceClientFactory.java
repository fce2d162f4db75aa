/*
 * Holds one web-service session id per factory and hands it to the session-bound REST clients it
 * builds. connect logs in through a connection client with the user's plain credentials, stores
 * the returned session id, then registers locale and platform/application info against that
 * session. reconnectWithSameSessionId first offers the old id back to the server, and disconnect
 * logs out and clears it. The new...Client methods do not log in themselves, so connect or
 * getSessionId must run first or the clients receive a null session id.
 */
package com.drasalor.lago.webservices.clients;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.model.enums.LagoWebServiceId;
import com.drasalor.lago.webservices.base.WebServiceClientConnector;
import com.drasalor.lago.webservices.clients.componentpickup.ComponentPickupAsyncRestResourceClient;
import com.drasalor.lago.webservices.clients.componentpickup.ComponentPickupRestResourceClient;
import com.drasalor.lago.webservices.clients.connection.ConnectionRestResourceClient;
import com.drasalor.lago.webservices.clients.copy.CopyRestResourceClient;
import com.drasalor.lago.webservices.clients.elecorrection.EleCorrectionResourceRestClient;
import com.drasalor.lago.webservices.clients.emporium.EmporiumRestResourceClient;
import com.drasalor.lago.webservices.clients.jobsext.JobSearchRestResourceClient;
import com.drasalor.lago.webservices.clients.jobsext.JobsExtRestResourceClient;
import com.drasalor.lago.webservices.clients.synchronize.SynchronizeAsyncRestResourceClient;
import com.drasalor.lago.webservices.clients.workflow.WorkflowExtRestResourceClient;
import com.drasalor.lago.webservices.clients.workflow.WorkflowRestResourceClient;

import java.util.Locale;

/**
 * Factory class for creating stateful client instances.
 */
public class StatefulWebServiceClientFactory extends UserWebServiceClientFactory implements WebServiceClientConnector {
	/**
	 * Current session id; null means no session, which is what connect(false), getSessionId and
	 * disconnect test for.
	 */
	private String sid;

	public StatefulWebServiceClientFactory(String serviceURL, CMLoginToken loginToken, Locale locale, OS platform, ApplicationId application) {
		super(serviceURL, loginToken, locale, platform, application);
	}

	/**
	 * With doNew false an existing session is kept, so repeated calls cost no server round trip;
	 * doNew true opens a fresh session even when one already exists.
	 */
	@Override
	public void connect(boolean doNew) throws ComoException {
		if (doNew || sid == null) {
			Logger.APPLICATION.info("Logging in to WebServices...");
			ConnectionRestResourceClient client = this.newConnectionRestResourceClient();
			String nSid = client.connect(this.getLagoUser().getPlainUsername(), this.getLagoUser().getPlainPassword(), null);
			// The id is stored before the two follow-up calls so they target the new session; if
			// login throws, the previous id stays in place.
			this.sid = nSid;
			client.setUserLocale(this.sid, this.getLocale().toString());
			client.setClientInfo(this.sid, String.valueOf(this.getPlatform()), String.valueOf(this.getApplication()));
			Logger.APPLICATION.info("Started WebServices session #" + nSid);
		}
	}

	/**
	 * Try to connect with the same sessionId.
	 */
	public void reconnectWithSameSessionId() throws ComoException {
		// With no session yet this is a plain first login.
		if (this.sid == null) {
			this.connect(false);
		} else {
			Logger.APPLICATION.info("Reconnect to WebServices (old SID will be used)...");
			ConnectionRestResourceClient client = this.newConnectionRestResourceClient();
			String currentSID = this.sid;
			// The current id is passed as the third argument so the server can resume it; the
			// returned id replaces the field whether or not it matches.
			this.sid = client.connect(this.getLagoUser().getPlainUsername(), this.getLagoUser().getPlainPassword(), currentSID);
			if (!this.sid.equals(currentSID)) {
				Logger.APPLICATION.info("Unable to use old SID -> new one generated");
			}
			// Locale and client info are sent again for the resulting session, whether it is the
			// old id or a new one.
			client.setUserLocale(this.sid, this.getLocale().toString());
			client.setClientInfo(this.sid, String.valueOf(this.getPlatform()), String.valueOf(this.getApplication()));
			Logger.APPLICATION.info("Started WebServices session #" + this.sid);
		}
	}

	@Override
	public void disconnect() throws ComoException {
		if (this.sid != null) {
			Logger.APPLICATION.info("Logging out from WebServices...");
			// A fresh connection client is used for the logout; the id is cleared only after
			// logoutFromServer returns, so a failed logout leaves it set and a later call can try
			// again.
			ConnectionRestResourceClient client = this.newConnectionRestResourceClient();
			client.logoutFromServer(this.sid);
			Logger.APPLICATION.info("Closed WebServices session #" + this.sid);
			this.sid = null;
		}
	}

	@Override
	public String getSessionId() throws ComoException {
		// Logs in lazily on first use and otherwise returns the held id unchanged.
		this.connect(false);
		return this.sid;
	}

	public CopyRestResourceClient newCopyRestResourceClient() {
		// Each factory method here passes onlyRoot true, so the client gets the /rest root rather
		// than a per-service URL, together with the session id held right now; a later connect or
		// reconnect that replaces the field does not reach clients already built.
		String serviceUrl = this.getServiceUrl(LagoWebServiceId.CopyResource, true);
		return new CopyRestResourceClient(serviceUrl, this.sid);
	}

	public JobSearchRestResourceClient newJobSearchRestResourceClient() {
		String serviceUrl = this.getServiceUrl(LagoWebServiceId.JobSearchResource, true);
		return new JobSearchRestResourceClient(serviceUrl, this.sid);
	}

	public JobsExtRestResourceClient newJobsExtRestResourceClient() {
		String serviceUrl = this.getServiceUrl(LagoWebServiceId.JobsExtResource, true);
		return new JobsExtRestResourceClient(serviceUrl, this.sid);
	}

	public SynchronizeAsyncRestResourceClient newSynchronizeAsyncRestResourceClient() {
		String serviceUrl = this.getServiceUrl(LagoWebServiceId.SynchronizeResource, true);
		return new SynchronizeAsyncRestResourceClient(serviceUrl, this.sid);
	}

	public ComponentPickupAsyncRestResourceClient newComponentPickupAsyncRestResourceClient() {
		String serviceUrl = this.getServiceUrl(LagoWebServiceId.ComponentPickupAsyncResource, true);
		return new ComponentPickupAsyncRestResourceClient(serviceUrl, this.sid);
	}

	public EleCorrectionResourceRestClient newEleCorrectionResourceRestClient() {
		String serviceUrl = this.getServiceUrl(LagoWebServiceId.EleCorrectionResource, true);
		return new EleCorrectionResourceRestClient(serviceUrl, this.sid);
	}

	/**
	 * The workflow clients also carry the caller-supplied user name alongside the session id.
	 */
	public WorkflowRestResourceClient newWorkflowRestResourceClient(String userName) {
		String serviceUrl = this.getServiceUrl(LagoWebServiceId.WorkflowResource, true);
		return new WorkflowRestResourceClient(serviceUrl, this.sid, userName);
	}

	public EmporiumRestResourceClient newEmporiumRestResourceClient() {
		String serviceUrl = this.getServiceUrl(LagoWebServiceId.EmporiumResource, true);
		return new EmporiumRestResourceClient(serviceUrl, this.sid);
	}

	public ComponentPickupRestResourceClient newComponentPickupRestResourceClient() {
		String serviceUrl = this.getServiceUrl(LagoWebServiceId.ComponentPickupResource, true);
		return new ComponentPickupRestResourceClient(serviceUrl, this.sid);
	}

	public WorkflowExtRestResourceClient newWorkflowExtRestResourceClient(String userName) {
		String serviceUrl = this.getServiceUrl(LagoWebServiceId.WorkflowExtResource, true);
		return new WorkflowExtRestResourceClient(serviceUrl, this.sid, userName);
	}
}
