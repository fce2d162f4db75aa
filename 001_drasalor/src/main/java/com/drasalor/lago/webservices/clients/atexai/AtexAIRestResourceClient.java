/*
 * Calls three JSON endpoints (label, product and translate), each URL built from the base service
 * URL through RestUrls.buildUrl. Every request carries a JSON content type header and the API key
 * in an x-api-key header. Each method posts its model as JSON, reads the reply as a LinkedHashMap
 * and takes one string field from it; createAIKeyWords additionally parses that string as JSON to
 * get a keyword list. Every failure is wrapped in ComoRuntimeException, and the label and product
 * calls log the method URL first.
 */
package com.drasalor.lago.webservices.clients.atexai;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.webservices.base.RestResourceClient;
import com.drasalor.lago.webservices.base.RestUrls;
import com.drasalor.webservices.common.transfers.objects.atexai.AssetBase64Model;
import com.drasalor.webservices.common.transfers.objects.atexai.TextGenerationModel;
import com.drasalor.webservices.common.transfers.objects.atexai.TextTranslationModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;

import java.util.LinkedHashMap;
import java.util.List;

public class AtexAIRestResourceClient {
	protected String serviceUrl;
	protected String apiKey;

	/**
	 * Stays null until setWebTargetSupplier is called; each request passes whatever is set at that
	 * moment to a new RestResourceClient.
	 */
	protected RestResourceClient.Function<String, WebTarget> webTargetSupplier;
	private static final String PARAM_CONTENT_TYPE = "Content-Type";
	private static final String PARAM_X_API_KEY = "x-api-key";
	private static final String CONTENT_TYPE_JSON = "application/json";

	private static final String ERROR_MSG_TEMPLATE = "Not able to call method of REST service:";

	/**
	 * Constructor of AtexAIRestResourceClient
	 * 
	 * @param serviceUrl
	 * @param apiKey
	 */
	public AtexAIRestResourceClient(String serviceUrl, String apiKey) {
		this.serviceUrl = serviceUrl;
		this.apiKey = apiKey;
	}

	/**
	 * Create a list of fitting keywords to an uploaded image using AI
	 * 
	 * @param assetBlob
	 */
	@SuppressWarnings("unchecked")
	public List<String> createAIKeyWords(final String assetBlob) throws ComoRuntimeException {
		final String methodUrl = RestUrls.buildUrl(serviceUrl, "label");
		LinkedHashMap<String, Object> json = null;
		LinkedHashMap<String, Object> ret;
		String body;

		try {
			RestResourceClient client = new RestResourceClient(methodUrl, webTargetSupplier);
			ret = client.headers().add(PARAM_CONTENT_TYPE, CONTENT_TYPE_JSON)
					.add(PARAM_X_API_KEY, apiKey).build()
					.post(Entity.json(new AssetBase64Model(assetBlob)), LinkedHashMap.class);

			// The reply carries its payload as a JSON string in "body", so it is parsed a second
			// time. For example, a body of {"Keywords":["red","chair"]} yields the list [red,
			// chair]. A reply without a "Keywords" key returns null, and a body that is not JSON
			// ends in the catch block.
			body = (String)ret.get("body");
			json = new ObjectMapper().readValue(body, LinkedHashMap.class);

			// The cast is unchecked, so non-string elements only fail later, when the caller reads
			// them as strings.
			return (List<String>)json.get("Keywords");
			
		} catch (Exception t) {
			Logger.APPLICATION.error(ERROR_MSG_TEMPLATE + methodUrl, t);
			throw new ComoRuntimeException(t);
		}
	}

	/**
	 * Create a text by AI for a product
	 * 
	 * @param txtGenModel
	 */
	@SuppressWarnings("unchecked")
	public String createAIText(final TextGenerationModel txtGenModel) throws ComoRuntimeException{
		final String methodUrl = RestUrls.buildUrl(serviceUrl, "product");
		String body;
		LinkedHashMap<String, Object> ret;

		try {
			RestResourceClient client = new RestResourceClient(methodUrl, webTargetSupplier);
			ret = client.headers()
					.add(PARAM_CONTENT_TYPE, CONTENT_TYPE_JSON)
					.add(PARAM_X_API_KEY, apiKey)
					.build()
					.post(Entity.json(txtGenModel), LinkedHashMap.class);

			body = (String)ret.get("body");

			// Strips one pair of surrounding double quotes: a body of "Hello" including its quotes
			// comes back as Hello. A null, empty or unquoted body is returned unchanged.
			if (body != null && !body.isEmpty() && body.charAt(0) == '"' && body.charAt(body.length() - 1) == '"') {
				body = body.substring(1, body.length() - 1);
			}

			return body;
		} catch (Exception t) {
			Logger.APPLICATION.error(ERROR_MSG_TEMPLATE + methodUrl, t);
			throw new ComoRuntimeException(t);
		}	
	}

	/**
	 * Translate the given text by AI
	 * 
	 * @param txtTransModel
	 */
	@SuppressWarnings("unchecked")
	public String translateTextByAI(final TextTranslationModel txtTransModel) throws ComoRuntimeException{
		final String methodUrl = RestUrls.buildUrl(serviceUrl, "translate");
		LinkedHashMap<String, Object> ret;
		String body;

		try {

			RestResourceClient client = new RestResourceClient(methodUrl, webTargetSupplier);

			ret = client.headers()
					.add(PARAM_CONTENT_TYPE, CONTENT_TYPE_JSON)
					.add(PARAM_X_API_KEY, apiKey)
					.build()
					.post(Entity.json(txtTransModel), LinkedHashMap.class);

			// Unlike the other two methods, the text comes from the "output" field, and a failure
			// here is wrapped without being logged.
			body = (String)ret.get("output");

			if (body != null && !body.isEmpty() && body.charAt(0) == '"' && body.charAt(body.length() - 1) == '"') {
				body = body.substring(1, body.length() - 1);
			}

			return body;

		} catch (Exception t) {
			throw new ComoRuntimeException(t);
		}
	}

	public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
        this.webTargetSupplier = webTargetSupplier;
    }
}
