/*
 * Submits a copy-from of binary template content as an asynchronous process. dispatch submits a
 * process whose doCall runs DocTemplateFromCopier.copy on the stored parameter. It returns the id
 * from submit, which the resource hands back to the client for polling.
 */
package com.drasalor.webservices.services.rest.doctemplate;

import com.drasalor.lago.lfc.document.template.CopyFromParam;
import com.drasalor.lago.lfc.document.template.CopyFromResult;
import com.drasalor.lago.lfc.document.template.DocTemplateFromCopier;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.async.AsyncExecutor;
import com.drasalor.webservices.common.async.AsyncMethodRunner;
import com.drasalor.webservices.common.async.AsyncProcess;

class CopyFromDocumentTemplateRunner extends AsyncMethodRunner<Integer> {

	private final CopyFromParam copyFromParam;
	
	public CopyFromDocumentTemplateRunner(CopyFromParam copyFromParam) {
		this.copyFromParam = copyFromParam;
	}

	@Override
	protected Integer dispatch(AsyncExecutor exec) throws Exception {
		return exec.submit(new AsyncProcess() {
			@Override
			protected CopyFromResult doCall() throws Exception {
				final DocTemplateFromCopier copier = new DocTemplateFromCopier(SQLAccessGetter.getInstance());
				CopyFromResult result = copier.copy(copyFromParam);
				// Done work is set to 1 only after copy returns, so a copy that throws never
				// records progress.
				getState().setDoneWork(1);
				return result;
			}
		});
	}

}
