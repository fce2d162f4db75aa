package com.drasalor.lago.download.plugin;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.download.DownloadHandlerFactory;
import com.drasalor.lago.download.IDownloadHandler;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;
import com.drasalor.lago.messagebus.service.HttpServiceEvent;
import com.drasalor.lago.messagebus.service.IHttpServiceHandler;
import com.drasalor.lago.model.enums.DownloadServiceParametersEnum;
import com.drasalor.lago.model.enums.DownloadTypesEnum;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Message bus plugin for downloads of different file types.
 * 
 * Common parameter: the download type.
 * 
 * See {@link DownloadTypesEnum#getEnum(String)} for possible values.
 * 
 * Currently implemented: transfer job archive, transfer job log file and
 * transfer job XML attachment, each found by the transfer job key and
 * streamed back to the client.
 */
public class DownloadPlugin implements IHttpServiceHandler, ILagoMessageBusPlugin {

	private LMBContext context;

	/**
	 * Required by {@link ILagoMessageBusPlugin}
	 * @see com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin#getDisplayName()
	 */
	public String getDisplayName() {
		return "LAGO file download handler";
	}

	/**
	 * Required by {@link ILagoMessageBusPlugin}
	 * @see com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin#getPropertyPrefix()
	 */
	public String getPropertyPrefix() {
		return "download";
	}

	/**
	 * Required by {@link ILagoMessageBusPlugin}
	 * @see com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin#start(com.drasalor.lago.messagebus.core.LMBContext, com.drasalor.common.tools.types.CMProperties)
	 */
	public void start(LMBContext pContext, CMProperties properties) throws ComoException {
		context = pContext;
	}

	/**
	 * Required by {@link ILagoMessageBusPlugin}
	 * @see com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin#stop()
	 */
	public void stop() throws ComoException {
		String name = getDisplayName();
		Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + name);
		context = null;
		Logger.SERVER.log("### LagoMessageBusPlugin " + name + " shut down");
	}

	/**
	 * Required by {@link IHttpServiceHandler}
	 * @see com.drasalor.lago.messagebus.service.IHttpServiceHandler#getServiceId()
	 */
	public String getServiceId() {
		return DownloadServiceParametersEnum.SERVICE_ID.getParameterValue();
	}

	/**
	 * Required by {@link IHttpServiceHandler}
	 * @see com.drasalor.lago.messagebus.service.IHttpServiceHandler#serve(com.drasalor.lago.messagebus.service.HttpServiceEvent)
	 */
	public void serve(HttpServiceEvent event) throws Exception {
		HttpServletRequest request = event.getRequest();
		String downloadType = request.getParameter(DownloadServiceParametersEnum.DOWNLOAD_TYPE.getParameterName());
		DownloadTypesEnum downloadTypeEnum = DownloadTypesEnum.getEnum(downloadType); 
		if (downloadTypeEnum == null) {
			String message = "Missing or undefined parameter: " + DownloadServiceParametersEnum.DOWNLOAD_TYPE;
			Logger.APPLICATION.error(message);
			throw new Exception(message);
		}
		
		IDownloadHandler downloadHandler = DownloadHandlerFactory.getInstance(context).createHandler(downloadTypeEnum);
		if (downloadHandler == null) {
			String message = "No download handler defined for type " + downloadType;
			Logger.APPLICATION.error(message);
			throw new Exception(message);
		}
		
		try {
			downloadHandler.handleDownload(request, event.getResponse());
		} catch (ComoException e) {
			throw new Exception("Download failed!", e);
		}
	}
}
