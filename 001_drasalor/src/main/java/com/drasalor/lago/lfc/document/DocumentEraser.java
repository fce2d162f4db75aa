package com.drasalor.lago.lfc.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.event.DBEvent;
import com.drasalor.lago.event.DBEventCategory;
import com.drasalor.lago.event.DBEventData;
import com.drasalor.lago.event.DBEventNotifier;
import com.drasalor.lago.event.DBEventOperation;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;

import java.util.List;

/**
 * API to erase documents. The implementation is in the class DocumentEraserDB.
 */
public class DocumentEraser {

	/** Database access */
	private final SQLAccess sqlAcc;

	/**
	 * Creates a new document eraser API using the given database access object.
	 * 
	 * @param sqlAcc
	 *            database access
	 */
	public DocumentEraser(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Erases all document variants from the database irrevocably.
	 * 
	 * The keys of all deleted documents are fired as an event and sent to all
	 * listeners.
	 * 
	 * @param dokKeyI
	 *            document key to erase
	 * @param noUnplace
	 *            flag passed on to the eraser to skip unplacing
	 * @param eraseElements
	 *            erase all connected document elements from the database
	 * @param lfsLogin
	 *            user information
	 * @return change log of the deletion
	 * @throws ComoException
	 *             if the document cannot be erased
	 */
	public DocumentDeleteChangeLog eraseAllVariants(int dokKeyI, boolean noUnplace, boolean eraseElements,
			LfsloginData lfsLogin) throws ComoException {
		// A null variant list makes the eraser remove every variant of the document.
		return erase(dokKeyI, null, noUnplace, eraseElements, lfsLogin);
	}

	/**
	 * Erases single document variants from the database irrevocably.
	 * 
	 * The keys of all deleted documents are fired as an event and sent to all
	 * listeners.
	 * 
	 * @param dokKeyI
	 *            document key to erase
	 * @param variants
	 *            document variant keys of the document to erase
	 * @param noUnplace
	 *            flag passed on to the eraser to skip unplacing
	 * @param eraseElements
	 *            erase all connected document elements from the database
	 * @param lfsLogin
	 *            user information
	 * @return change log of the deletion
	 * @throws ComoException
	 *             if the document cannot be erased
	 */
	public DocumentDeleteChangeLog eraseVariants(int dokKeyI, List<KavKeyObj> variants,
			boolean noUnplace, boolean eraseElements, LfsloginData lfsLogin)
			throws ComoException {

		// The list is passed on unchanged; a non-null list limits the erasure to those variants.
		return erase(dokKeyI, variants, noUnplace, eraseElements, lfsLogin);
	}

	/**
	 * Erases the document variant by calling the document deleter. If any variant keys are given, only those variants
	 * are erased.
	 * 
	 * @param dokKeyI
	 *            document key
	 * @param variants
	 *            variants to erase, or null to erase all variants
	 * @param noUnplace
	 *            flag passed on to the eraser to skip unplacing
	 * @param eraseElements
	 *            erase all connected document elements from the database
	 * @param lfsLogin
	 *            user information
	 * @return document delete change log corresponding to this deletion
	 * @throws ComoException
	 *             if document erasure was not successful
	 */
	private DocumentDeleteChangeLog erase(int dokKeyI, List<KavKeyObj> variants, boolean noUnplace,
			boolean eraseElements, LfsloginData lfsLogin) throws ComoException {
		// erase document
		DocumentEraserDB eraser = new DocumentEraserDB(sqlAcc);
		// A new eraser is built per call on the shared database access. If it throws, no event is
		// fired and the exception reaches the caller.
		DocumentDeleteChangeLog result =
				eraser.erase(dokKeyI, variants, noUnplace, eraseElements, lfsLogin);

		// send event
		if (!result.getDeletedDocumentKeys().isEmpty()) {
			// The event is only fired when at least one document key was deleted. Version and
			// element keys are not sent; listeners only get the document keys.
			DBEvent event = new DBEvent(sqlAcc, DBEventCategory.DOCUMENT, DBEventOperation.DELETED);
			DBEventData.setDocumentData(event, result.getDeletedDocumentKeys());
			// The notifier is looked up per database access, so only listeners registered for this
			// connection are told.
			DBEventNotifier.getInstance(sqlAcc).fireEvent(event);
		}

		return result;
	}
}
