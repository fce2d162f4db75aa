package com.drasalor.lago.webservices.clients.uisets;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.enums.UicType;
import com.drasalor.lago.webservices.base.RestResourceClient;

import jakarta.ws.rs.client.WebTarget;

import java.util.List;

/**
 * The web target supplier stays null until setWebTargetSupplier is called, and it is handed to
 * every request as it stands.
 */
public class UISetsRestResourceClient {

	private String serviceUrl;

	private RestResourceClient.Function<String, WebTarget> webTargetSupplier;

	public UISetsRestResourceClient(String serviceUrl) {
		this.serviceUrl = serviceUrl + "/uisets";
	}

	/**
	 * uicType must not be null because its value is read to build the query. The sid is that of the
	 * caller's session. The response body is decoded into a list of UicData.
	 */
	public List<UicData> getForUserAndType(String sid, String user, UicType uicType) throws ComoException {
		try {
			DataSetArrayBinary result = new DataSetArrayBinary();
			RestResourceClient client = new RestResourceClient(serviceUrl + "/getforuserandtype",
					webTargetSupplier);
			client.headers().add("sid", sid).build()
					.query()
					.add("user", user)
					.add("uicType", uicType.value)
					.build()
					.get(os -> result.setContent(os.readAllBytes()));
			return result.getSaveList(UicData.class);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
	}

	public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
		this.webTargetSupplier = webTargetSupplier;
	}

}
