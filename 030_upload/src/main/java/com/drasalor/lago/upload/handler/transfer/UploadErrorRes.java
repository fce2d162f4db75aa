/*
 * Localized error texts that getErrorRes fills through CMResourceMgr for the settings locale and
 * TransferUploadHandler sends with sendError.
 */
package com.drasalor.lago.upload.handler.transfer;

import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;

@CMResource
class UploadErrorRes {
	@CMText
	public String FileDataMissing;

	@CMText
	public String UsernameMissing;

	@CMText
	public String ConfigKeyMissing;

	@CMText
	public String CannotStoreFile;
}
