package com.drasalor.lago.lfc.document;

import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A change log which gives information about affected document elements after deleting a document.
 */
public class DocumentDeleteChangeLog {

	/**
	 * Creates a new change log for deleting a document. Lists are empty.
	 */
	public DocumentDeleteChangeLog() {
		// The default lists are immutable empty lists; add() copies them into new lists and never
		// writes to them.
		this(Collections.<DokKeyObj> emptyList(), Collections.<DvfKeyObj> emptyList(),
				Collections.<ProKeyObj> emptyList(), 0);
	}

	/**
	 * Creates a new change log for deleting a document.
	 * 
	 * @param deletedDocumentKeys
	 *            document keys that have been deleted
	 * @param deletedDvfKeys
	 *            document version keys that have been deleted
	 * @param deletedElementKeys
	 *            element keys that have been deleted
	 * @param errorCount
	 *            number of errors
	 */
	public DocumentDeleteChangeLog(List<DokKeyObj> deletedDocumentKeys, List<DvfKeyObj> deletedDvfKeys,
			List<ProKeyObj> deletedElementKeys, int errorCount) {
		// The lists are stored as given, not copied, so the getters hand back these same
		// references and later changes by the caller show through.
		this.deletedDocumentKeys = deletedDocumentKeys;
		this.deletedDvfKeys = deletedDvfKeys;
		this.deletedElementKeys = deletedElementKeys;
		this.errorCount = errorCount;
	}

	/**
	 * Document keys that have been deleted.
	 */
	private final List<DokKeyObj> deletedDocumentKeys;

	/**
	 * Returns the document keys that have been deleted.
	 * 
	 * @return deleted keys
	 */
	public List<DokKeyObj> getDeletedDocumentKeys() {
		return deletedDocumentKeys;
	}

	/**
	 * Document version keys that have been deleted.
	 */
	private final List<DvfKeyObj> deletedDvfKeys;

	/**
	 * Returns the document version keys that have been deleted.
	 * 
	 * @return deleted keys
	 */
	public List<DvfKeyObj> getDeletedDvfKeys() {
		return deletedDvfKeys;
	}

	/**
	 * Element keys that have been deleted.
	 */
	private final List<ProKeyObj> deletedElementKeys;

	/**
	 * Returns the element keys that have been deleted.
	 * 
	 * @return deleted keys
	 */
	public List<ProKeyObj> getDeletedElementKeys() {
		return deletedElementKeys;
	}

	/**
	 * Number of errors.
	 */
	private final int errorCount;

	/**
	 * Returns the number of errors.
	 * 
	 * @return the errorCount
	 */
	public int getErrorCount() {
		return errorCount;
	}

	/**
	 * This method combines two change logs into a new one. Current changes are
	 * not modified.
	 * 
	 * @param log
	 *            change log to add
	 * @return new, combined change log
	 */
	public DocumentDeleteChangeLog add(DocumentDeleteChangeLog log) {
		// document keys
		List<DokKeyObj> dokDelList = new ArrayList<DokKeyObj>(deletedDocumentKeys);
		// The receiver's keys come first, then those of the given log; neither log is changed.
		dokDelList.addAll(log.deletedDocumentKeys);

		// document version keys
		List<DvfKeyObj> dvfDelList = new ArrayList<DvfKeyObj>(deletedDvfKeys);
		dvfDelList.addAll(log.deletedDvfKeys);

		// element keys
		List<ProKeyObj> proDelList = new ArrayList<ProKeyObj>(deletedElementKeys);
		// Duplicates are kept, so a key in both logs appears twice. Error counts are summed, e.g.
		// 2 and 1 give 3.
		proDelList.addAll(log.deletedElementKeys);

		// create new change log
		return new DocumentDeleteChangeLog(dokDelList, dvfDelList, proDelList, errorCount + log.errorCount);
	}
}
