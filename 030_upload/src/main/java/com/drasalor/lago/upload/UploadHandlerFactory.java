/*
 * Picks the upload handler for a given upload type and passes it the bus context. One factory
 * instance is shared and keeps the context it was first built with, and every call to
 * createHandler builds a new handler.
 */
package com.drasalor.lago.upload;

import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.model.enums.UploadTypesEnum;
import com.drasalor.lago.upload.handler.assimp.AssetImportUploadHandler;
import com.drasalor.lago.upload.handler.report.ReportDefinitionUploadHandler;
import com.drasalor.lago.upload.handler.suppliertemplate.SupplierTemplateUploadHandler;
import com.drasalor.lago.upload.handler.transfer.TransferUploadHandler;
import com.drasalor.lago.upload.handler.transferconfig.TransferConfigUploadHandler;
import com.drasalor.lago.upload.handler.uitheme.UiThemeUploadHandler;

public class UploadHandlerFactory {

	private static UploadHandlerFactory singleton = null;
	private final LMBContext context;
	
	private UploadHandlerFactory(LMBContext context) {
		this.context = context;
	}

	/**
	 * The context given on the first call is kept, and later calls return that same instance and
	 * ignore their own argument.
	 */
	public static UploadHandlerFactory getInstance(LMBContext context) {
		if(singleton == null) {
			singleton = new UploadHandlerFactory(context);
		}
		return singleton;
	}

	/**
	 * Each call returns a fresh handler, so no handler state carries over between requests. The
	 * supplier template handler gets only the settings, and every other handler gets the whole
	 * context. For any type not listed it returns null, which UploadPlugin turns into an error.
	 */
	public IUploadHandler createHandler(UploadTypesEnum type) {
		switch (type) {
		case SUPPLIER_MAIL_TEMPLATE:
			return new SupplierTemplateUploadHandler(context.getSettings());
		case TRANSFER:
			return new TransferUploadHandler(context);
		case REPORT_DEFINITION:
			return new ReportDefinitionUploadHandler(context);
		case ASSET_IMPORT:
			return new AssetImportUploadHandler(context);
		case TRANSFER_CONFIGURATION:
			return new TransferConfigUploadHandler(context);
		case UI_THEME:
			return new UiThemeUploadHandler(context);
		default:
			return null;
		}
		
	}

}
