/*
 * Client for the lagoappregistration REST resource: each public call builds a payload or path
 * parameter, creates a fresh RestResourceClient for one endpoint under the stored base URL, and
 * sends a single request. The base URL and the optional web target supplier are instance state set
 * through the constructor and setters, and the supplier is passed unchanged into every per-call
 * RestResourceClient. Every call logs a failure on the application logger and rethrows the same
 * exception, so callers still see the original error.
 */
package com.drasalor.lago.webservices.clients.lagoappregistration;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.registrationprocess.ProcessFieldsDescription;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationData;
import com.drasalor.lago.model.rest.RegisterProcessData;
import com.drasalor.lago.model.rest.UpdateProcessData;
import com.drasalor.lago.webservices.base.RestResourceClient;

import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;

public class LagoAppRegistrationRestResourceClient {

	/**
	 * Endpoint base: the constructor appends "/lagoappregistration" to the given URL, so "svc"
	 * becomes "svc/lagoappregistration", and each method then appends its own endpoint name.
	 */
	private String serviceUrl;
	private RestResourceClient.Function<String, WebTarget> webTargetSupplier;

	public LagoAppRegistrationRestResourceClient(String serviceUrl) {
		this.serviceUrl = serviceUrl + "/lagoappregistration";
	}

	public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
		this.webTargetSupplier = webTargetSupplier;
	}

	/**
	 * Posts a RegisterProcessData JSON body to registerProcess and returns the Integer the service
	 * answers with, unboxed to int. A null applicationId fails with a NullPointerException when
	 * its value is read, and that is logged and rethrown like any other failure.
	 */
	public int registerProcess(ApplicationId applicationId, String applicationVersion, String info, String displayName,
			String serviceName, String serviceURL, ProcessFieldsDescription fieldsDescription) throws ComoException {
		try {
			RegisterProcessData data = new RegisterProcessData();
			data.setApplicationId(applicationId.value);
			data.setApplicationVersion(applicationVersion);
			data.setInfo(info);
			data.setDisplayName(displayName);
			data.setServiceName(serviceName);
			data.setServiceURL(serviceURL);
			// Without a fields description the ten user fields are left unset. With one, the five
			// number fields go to Lf1i..Lf5i, and the message description plus string fields 2 to
			// 5 go to Vf1c..Vf5c.
			if (fieldsDescription != null) {
				data.setLf1i(fieldsDescription.getNumberUserField1());
				data.setLf2i(fieldsDescription.getNumberUserField2());
				data.setLf3i(fieldsDescription.getNumberUserField3());
				data.setLf4i(fieldsDescription.getNumberUserField4());
				data.setLf5i(fieldsDescription.getNumberUserField5());
				data.setVf1c(fieldsDescription.getMessageDescription());
				data.setVf2c(fieldsDescription.getStringUserField2());
				data.setVf3c(fieldsDescription.getStringUserField3());
				data.setVf4c(fieldsDescription.getStringUserField4());
				data.setVf5c(fieldsDescription.getStringUserField5());
			}

			RestResourceClient client = new RestResourceClient(this.serviceUrl + "/registerProcess", this.webTargetSupplier);
			return client.post(Entity.json(data), Integer.class);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			// Rethrowing the caught variable keeps the throws clause at ComoException, because
			// Java lets an effectively final catch parameter be rethrown as only the exception
			// types the try block can throw.
			throw e;
		}
	}
	
	/**
	 * Copies the same field mapping registerProcess uses into an UpdateProcessData; callers check
	 * userFields for null first because every getter is called unconditionally.
	 */
	private void fillUserFields(UpdateProcessData dataToFill, ProcessFieldsDescription userFields) {
		dataToFill.setLf1i(userFields.getNumberUserField1());
		dataToFill.setLf2i(userFields.getNumberUserField2());
		dataToFill.setLf3i(userFields.getNumberUserField3());
		dataToFill.setLf4i(userFields.getNumberUserField4());
		dataToFill.setLf5i(userFields.getNumberUserField5());
		dataToFill.setVf1c(userFields.getMessageDescription());
		dataToFill.setVf2c(userFields.getStringUserField2());
		dataToFill.setVf3c(userFields.getStringUserField3());
		dataToFill.setVf4c(userFields.getStringUserField4());
		dataToFill.setVf5c(userFields.getStringUserField5());
	}

	/**
	 * Posts the user fields, or an empty UpdateProcessData when fieldsDescription is null, to
	 * updateProcessState with processId as a path parameter; no response body is read.
	 */
	public void updateProcessState(int processId, ProcessFieldsDescription fieldsDescription) throws ComoException {
		try {
			UpdateProcessData data = new UpdateProcessData();
			if (fieldsDescription != null) {
				fillUserFields(data, fieldsDescription);				
			}
			RestResourceClient client = new RestResourceClient(this.serviceUrl + "/updateProcessState", this.webTargetSupplier);
			client.path().add("processId", processId).build().post(Entity.json(data), Void.class);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
	}

	/**
	 * Same request shape as updateProcessState, sent to the unregisterProcess endpoint.
	 */
	public void unregisterProcess(int processId, ProcessFieldsDescription fieldsDescription) throws ComoException {
		try {
			UpdateProcessData data = new UpdateProcessData();
			if (fieldsDescription != null) {
				fillUserFields(data, fieldsDescription);				
			}
			RestResourceClient client = new RestResourceClient(this.serviceUrl + "/unregisterProcess", this.webTargetSupplier);
			client.path().add("processId", processId).build().post(Entity.json(data), Void.class);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
	}

	/**
	 * Sends a GET for the registrations of one application, passing its value as the appId path
	 * parameter, and returns the deserialized array.
	 */
	public ProcessRegistrationData[] getByApplicationId(ApplicationId applicationId) throws ComoException {
		try {
			RestResourceClient client = new RestResourceClient(this.serviceUrl + "/getByAppId", this.webTargetSupplier);
			return client.path().add("appId", applicationId.value).build().get(ProcessRegistrationData[].class);
		} catch (Exception e) {
			Logger.APPLICATION.error("Not able to call method of REST service", e);
			throw e;
		}
	}

	public String getServiceUrl() {
		return this.serviceUrl;
	}

	/**
	 * Stores the URL as given and does not append "/lagoappregistration" as the constructor does,
	 * so callers must pass the full resource base.
	 */
	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}
	

}
