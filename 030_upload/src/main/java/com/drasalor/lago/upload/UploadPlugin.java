/*
 * Plugs the upload service into the message bus and answers POST requests on its service id. It
 * reads the upload type from the request, gets a matching handler from the shared factory and lets
 * it process the request. A successful handler run gives a 200 text/html response, and any failure
 * is logged and becomes a 500 carrying the exception message. start must run before serve because
 * serve hands the stored context to the factory, and stop clears that context again.
 */
package com.drasalor.lago.upload;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;
import com.drasalor.lago.messagebus.service.HttpMethod;
import com.drasalor.lago.messagebus.service.HttpServiceEvent;
import com.drasalor.lago.messagebus.service.IHttpServiceHandler;
import com.drasalor.lago.model.enums.UploadServiceParametersEnum;
import com.drasalor.lago.model.enums.UploadTypesEnum;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class UploadPlugin implements IHttpServiceHandler, ILagoMessageBusPlugin {

	private LMBContext context;

	@Override
	public String getDisplayName() {
		return "LAGO file upload handler";
	}

	@Override
	public String getPropertyPrefix() {
		return "upload";
	}

	@Override
	public void start(LMBContext pContext, CMProperties pPlugConfig) throws ComoException {
		// The context is kept for serve, which passes it to the factory on each request.
		this.context = pContext;
	}

	@Override
	public void stop() throws ComoException {
		Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());
		context = null;
		Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName() + " shut down");
	}

	@Override
	public String getServiceId() {
		return UploadServiceParametersEnum.SERVICE_ID.getParameterValue();
	}

	@Override
	public void serve(HttpServiceEvent event) throws Exception {
		// Only POST is handled; any other method returns without touching the response.
		if (event.getMethod() == HttpMethod.POST) {
			try {
				HttpServletRequest req = event.getRequest();
				String uploadType = req.getParameter(UploadServiceParametersEnum.UPLOAD_TYPE.getParameterName());
				// getEnum yields null both when the parameter is absent and when its value names
				// no known type, so both cases take the error branch below.
				UploadTypesEnum uploadTypesEnum = UploadTypesEnum.getEnum(uploadType);
				if (uploadTypesEnum == null) {
					String message = "Missing or undefined parameter: " + UploadServiceParametersEnum.UPLOAD_TYPE;
					Logger.APPLICATION.error(message);
					throw new Exception(message);
				}
				UploadHandlerFactory uploadHandlerFactory = UploadHandlerFactory.getInstance(context);
				IUploadHandler uploadHandler = uploadHandlerFactory.createHandler(uploadTypesEnum);
				if (uploadHandler == null) {
					String message = "No upload handler defined for type=" + uploadType;
					Logger.APPLICATION.error(message);
					throw new Exception(message);
				}
				uploadHandler.handleUpload(req, event.getResponse());
				// Content type and status are set only after the handler has returned without
				// throwing.
				event.getResponse().setContentType("text/html");
				event.getResponse().setStatus(HttpServletResponse.SC_OK);
			} catch (Throwable e) {
				Logger.APPLICATION.error(e);
				event.getResponse().setContentType("text/html");
				event.getResponse().sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
			}

		}

	}

}
