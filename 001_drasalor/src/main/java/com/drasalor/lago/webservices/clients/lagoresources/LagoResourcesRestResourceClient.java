/*
 * Reads language and resource data sets from the lagoresources REST service. Each method creates a
 * DataSetArrayBinary, sends one GET through a fresh RestResourceClient whose response callback
 * stores the whole body as binary content, and then deserializes that content into a typed list.
 * Failures are logged and rethrown unchanged.
 */
package com.drasalor.lago.webservices.clients.lagoresources;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.webservices.base.RestResourceClient;

import jakarta.ws.rs.client.WebTarget;

import java.util.List;

public class LagoResourcesRestResourceClient {

	/**
	 * Holds the given URL plus "/lagoresources"; each method appends its endpoint name.
	 */
	private String serviceUrl;
	private RestResourceClient.Function<String, WebTarget> webTargetSupplier;

	public LagoResourcesRestResourceClient(String serviceUrl) {
		this.serviceUrl = serviceUrl + "/lagoresources";
	}

	/**
	 * @return The system language information as list
	 * @throws ComoException
	 */
	public List<LanData> getLanguages() throws ComoException {
		try {
			// Created before the request because the callback lambda captures and fills it, and
			// getSaveList then reads what the callback stored.
			DataSetArrayBinary result = new DataSetArrayBinary();
			RestResourceClient client = new RestResourceClient(this.serviceUrl + "/getLanguages", this.webTargetSupplier);
			client.get(os -> result.setContent(os.readAllBytes()));
			return result.getSaveList(LanData.class);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
	}

	/**
	 * @param language
	 * @return A list of all available LSO in specified language
	 * @throws ComoException
	 */
	public List<LsoData> getResources(String language) throws ComoException {
		try {
			DataSetArrayBinary result = new DataSetArrayBinary();
			RestResourceClient client = new RestResourceClient(this.serviceUrl + "/getResources", this.webTargetSupplier);
			client.query().add("language", language).build().get(os -> result.setContent(os.readAllBytes()));
			return result.getSaveList(LsoData.class);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
	}

	/**
	 * @param language
	 * @param lsoTypes
	 * @return A list of the LSO of the given types in specified language
	 * @throws ComoException
	 */
	public List<LsoData> getResourcesForTypes(String language, int[] lsoTypes) throws ComoException {
		try {
			DataSetArrayBinary result = new DataSetArrayBinary();
			RestResourceClient client = new RestResourceClient(this.serviceUrl + "/getResourcesForTypes", this.webTargetSupplier);
			// Both values go out as query parameters named language and lsoTypes, and the int
			// array is handed to the query builder as it is.
			client.query().add("language", language).add("lsoTypes", lsoTypes).build().get(os -> result.setContent(os.readAllBytes()));
			return result.getSaveList(LsoData.class);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
	}

	/**
	 * The supplier is used by every later call and passed into each RestResourceClient; if it is
	 * never set, null is passed.
	 */
	public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
		this.webTargetSupplier = webTargetSupplier;
	}

}
