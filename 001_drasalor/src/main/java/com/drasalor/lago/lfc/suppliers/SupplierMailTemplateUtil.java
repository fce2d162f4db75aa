/*
 * Builds the two URLs a client needs for a supplier mail template. The download URL points at an
 * HTML file stored under the user's client platform. The upload URL points at the message bus and
 * carries the service id, the upload type, the supplier type and the user's credentials, mangled
 * with the master accessor's PwCrypt. Both methods only read the two final fields set in the
 * constructor, so each instance works for one user.
 */
package com.drasalor.lago.lfc.suppliers;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.lago.lfc.imageorder.ImageOrderMailTemplateEnum;
import com.drasalor.lago.lfc.lfs.LFSUtil;
import com.drasalor.lago.model.enums.SupplierTemplateUploadParameterEnum;
import com.drasalor.lago.model.enums.UploadServiceParametersEnum;
import com.drasalor.lago.model.enums.UploadTypesEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

public class SupplierMailTemplateUtil {
	private final IMasterAccessor masterAccessor;
	private final LagoUser user;
	
	public SupplierMailTemplateUtil(IMasterAccessor masterAccessor, LagoUser user) {
		this.masterAccessor = masterAccessor;
		this.user = user;
	}
	
	public String getTemplateDownloadUrl(ImageOrderMailTemplateEnum supplierType) throws ComoException {
		  // The folder part comes from supplierType.getValue(), but the file name uses the enum's
		  // string form plus ".html", so the two parts can differ.
		  return LFSUtil.constructURL(user.getClientPlatform(), supplierType.getValue(), FileTypes.TYPE_AUXIL.name, supplierType + ".html");
	}

public String getTemplateUploadUrl(ImageOrderMailTemplateEnum supplierType) throws ComoException {
	String retval = null;
	String lagoMessageBusUrl = LagoContext.getLagoMessageBusUrl();
	// A null or blank bus URL fails with CONFIGURATION_ERROR before any credentials are read.
	if(lagoMessageBusUrl == null || lagoMessageBusUrl.isBlank()) {
		throw new ComoException("LAGO MessageBus URL is not configured.", ErrorType. CONFIGURATION_ERROR);
	} else {
		String url = lagoMessageBusUrl;
		PwCrypt pwCrypt = masterAccessor.getPwCrypt();

		// Username and password are mangled with the same PwCrypt instance, so the receiving side
		// must use a matching one to read them.
		String encUserName = user.getCredentials().getMangledUsername(pwCrypt);
		String encPassword = user.getCredentials().getMangledPassword(pwCrypt);

		// The query string is built in a fixed order: service id, upload type, supplier type,
		// mangled username, mangled password. The base URL is expected to have no query string of
		// its own, because "?" is always appended.
		url += "?" + UploadServiceParametersEnum.SERVICE_ID.getParameterName() + "=" + UploadServiceParametersEnum.SERVICE_ID.getParameterValue()
			+ "&" + UploadServiceParametersEnum.UPLOAD_TYPE.getParameterName() + "=" + UploadTypesEnum.SUPPLIER_MAIL_TEMPLATE.getType()
			+ "&" + SupplierTemplateUploadParameterEnum.SUPPLIER_TYPE_PARAMETER.getName() + "=" + supplierType.getValue()
			+ "&" + SupplierTemplateUploadParameterEnum.USER_NAME_ENC_PARAMETER.getName() + "=" + encUserName
			+ "&" + SupplierTemplateUploadParameterEnum.PASSWORD_ENC_PARAMETER.getName() + "=" + encPassword;
		
		retval = url;
	}

    return retval;
}
}
