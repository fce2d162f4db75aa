/*
 * Gives typed views of the inherited workflow log: each getter filters the created or modified
 * records by one key class, so documents and layout variants come from the created records, while
 * documents, pages and page elements come from the modified ones.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

/**
 * Class for logging document changes in process.
 */
public class DocumentChangeLog extends WorkflowLog {

	public List<DokKeyObj> getCreatedDocuments() {
		return getCreated(DokKeyObj.class);
	}

	public List<DvaKeyObj> getCreatedLayoutVariants() {
		return getCreated(DvaKeyObj.class);
	}

	public List<DokKeyObj> getUpdatedDocuments() {
		return getModified(DokKeyObj.class);
	}

	public List<DpgKeyObj> getUpdatedPages() {
		return getModified(DpgKeyObj.class);
	}

	public List<ProKeyObj> getUpdatedPageElements() {
		return getModified(ProKeyObj.class);
	}
}
