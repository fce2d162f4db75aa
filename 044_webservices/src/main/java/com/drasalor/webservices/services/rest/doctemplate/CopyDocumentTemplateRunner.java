/*
 * Copies one document template to a target cluster as a synchronous stateful call. The constructor
 * fixes all copy inputs. execute then takes the caller's user name and LFSClient from the
 * session's master accessor. It passes them to DocTemplateCopier together with the stored inputs
 * wrapped in key objects, and returns the copier's binary dataset map unchanged.
 */
package com.drasalor.webservices.services.rest.doctemplate;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.serialize.DataSetMapBinary;
import com.drasalor.lago.lfc.document.template.DocTemplateCopier;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

class CopyDocumentTemplateRunner extends StatefulMethodRunner<DataSetMapBinary>{
	
	/**
	 * Source template key, wrapped as a VgbKeyObj when the copy runs.
	 */
	private final int srcVgbKey;
	private final int targetCltKey;
	private final String docTemplateName;
	private final boolean localizeGlobalCompTemplates;
	/**
	 * Wrapped as a KvtKeyObj and passed through to the copier as is; this class applies no default
	 * or range check to it.
	 */
	private final int globalizeFromVariantTypeKey;
	
	public CopyDocumentTemplateRunner(final int srcVgbKey, final int targetCltKey, final String docTemplateName, final boolean localizeGlobalCompTemplates, final int globalizeFromVariantTypeKey) {
		this.srcVgbKey = srcVgbKey;
		this.targetCltKey = targetCltKey;
		this.docTemplateName = docTemplateName;
		this.localizeGlobalCompTemplates = localizeGlobalCompTemplates;
		this.globalizeFromVariantTypeKey = globalizeFromVariantTypeKey;
	}

	@Override
	public DataSetMapBinary execute(LWSSession session) throws ComoException {
		// The cursor is closed when the block exits, whether the copy returns or throws.
		try(final SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
			final IMasterAccessor masterAccessor = LWSServletInstance.getInstance()
					.getMasterAccessor(session);
			final LFSClient lfsClient = masterAccessor.getLFSClient();
			final DocTemplateCopier copier = new DocTemplateCopier(SQLAccessGetter.getInstance());
			// The master accessor is looked up on each call from the session passed to execute.
			// The user name and LFSClient therefore come from the session running the runner, not
			// from the moment it was constructed.
			return copier.copy(new VgbKeyObj(srcVgbKey), new CltKeyObj(targetCltKey), docTemplateName, masterAccessor.getUserName(),
					localizeGlobalCompTemplates, new KvtKeyObj(globalizeFromVariantTypeKey), lfsClient);
		}
	}

}
