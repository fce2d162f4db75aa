package com.drasalor.lago.download;

import com.drasalor.lago.download.transfer.TransferDownloadHandler;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.model.enums.DownloadTypesEnum;

/**
 * Returns a new {@link IDownloadHandler} for a given {@link DownloadTypesEnum}.
 */
public class DownloadHandlerFactory {

	private final LMBContext context;

	/** The singleton instance of this class. */
	private static DownloadHandlerFactory singleton;

	/**
	 * Create the singleton instance of this class.
	 */
	private DownloadHandlerFactory(LMBContext context) {
		this.context = context;
	}

	/**
	 * Return the singleton instance of this class. If the singleton instance
	 * does not exist, it is created.
	 * 
	 * @return the singleton instance of this class.
	 */
	public static DownloadHandlerFactory getInstance(LMBContext context) {
		if (singleton == null) {
			singleton = new DownloadHandlerFactory(context);
		}
		return singleton;
	}
	
	public IDownloadHandler createHandler(DownloadTypesEnum type) {
		if (type.equals(DownloadTypesEnum.TRANSFER_JOB_ARCHIVE) ||
				type.equals(DownloadTypesEnum.TRANSFER_JOB_LOG_FILE) ||
				type.equals(DownloadTypesEnum.TRANSFER_JOB_XML_ATTACHMENT)) {
			return new TransferDownloadHandler(context, type);
		}
		
		return null;
	}
}
