/*
 * Stores a PDF as a CorrDoc (kdc row) bound to a document and layout variant. importPDF checks its
 * arguments and loads the document before anything is written. It then looks for an existing kdc
 * row with kdcsdskeyi 0 for this variant, catalog variant and DVA type. A found row gets a new
 * version and a new file, otherwise a row is inserted. The file is then put into LFS under the
 * row's key. For certified documents, a saved-state document is also created from the document's
 * workflow object.
 */
package com.drasalor.lago.lfc.export.corrdoc;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSBridge;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.proof.CorrDocumentCreator;
import com.drasalor.lago.lfc.document.proof.PDFDocumentTextCorrectionsFinder;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

/**
 * This class is responsible for the import of a PDF file as a CorrDoc.
 */
public class CorrDocumentImport {

	/**
	 * Wraps the client for file storage; its client is also passed on when a certified document is
	 * created.
	 */
	private final LFSBridge fileMgr;
	private final SQLAccess sqlAcc;
	private final BnuKeyObj currentUser;

	public CorrDocumentImport(final LFSClient lfsClient,
			final SQLAccess sqlAcc, final BnuKeyObj currentUser) {
		fileMgr = new LFSBridge(lfsClient);
		this.sqlAcc = sqlAcc;
		this.currentUser = currentUser;
	}

	/**
	 * Import a PDF as new CorrDoc or new version for an existing one.
	 *
	 * @param file The PDF file to be imported as CorrDoc
	 * @param documentKey Dokument to which the CorrDoc should be bound
	 * @param layoutVariantKey Document template on which the CorrDoc should be
	 *        bound
	 * @param documentFileName Desired name of the document afterwards (original
	 *        uploaded file name)
	 * @return result of the import, with the key of the (new) CorrDoc or an
	 *         error code
	 */
	public CorrDocImportResult importPDF(final File file,
			final DokKeyObj documentKey, final DvaKeyObj layoutVariantKey,
			final String documentFileName, final boolean isCertifiedDoc)
			throws ComoException {

		// Null arguments throw, while a missing file or a missing document is reported through the
		// result's error code.
		if (file == null) {
			throw new NullPointerException("File must not be null.");
		}
		if (documentKey == null) {
			throw new NullPointerException("Document must not be null.");
		}
		if (layoutVariantKey == null) {
			throw new NullPointerException("Layout variant must not be null.");
		}

		final CorrDocImportResult result = new CorrDocImportResult();

		if (!file.exists()) {
			result.setError(CorrDocImportError.FILE_NOT_FOUND);
			return result;
		}

		final DokData document = new DataSetLoader(sqlAcc).load(documentKey);

		if (document == null) {
			result.setError(CorrDocImportError.DOCUMENT_NOT_FOUND);
			return result;
		}

		final KdcData kdcData = importPDFImpl(file, document, layoutVariantKey,
				documentFileName, isCertifiedDoc);
		result.setCorrDoc(kdcData.createKeyObj());
		return result;
	}

	private SdsData createSavedStateDoc(final DokData document,
			final DvaKeyObj layoutKey) throws ComoException {
		final CorrDocumentCreator creator = new CorrDocumentCreator(sqlAcc);
		final WobData wobData =
				WorkflowObjectLoader.getWorkflowDataOfDocument(
						document.createKeyObj(), sqlAcc);
		// A certified document needs the document's workflow object, whose status keys are passed
		// on. Without one the import fails with NO_WOB_FOUND after the kdc row and file are
		// already stored.
		if (wobData != null) {
			return creator.createCertifiedDocument(fileMgr.getClient(),
					document.createKeyObj(), layoutKey,
					new StaKeyObj(wobData.getWobstakeys()),
					currentUser, "");
		}
		Logger.APPLICATION.error("The WOB Object for the DokKeyObj "
				+ document.createKeyObj() + " was NULL!");
		throw new ComoException(
				"Couldn't create the SdsData: The WOB Object for the DokKeyObj "
						+ document.createKeyObj() + " was NULL!",
				ErrorType.NO_WOB_FOUND);
	}

	private KdcData getCorrDoc(final DokData document,
			final DvaKeyObj layoutKey) throws ComoException {
		final KdcData corrDoc = new KdcData();
		sqlAcc.compile(DataHandler.parseSQL(corrDoc,
				"SELECT %A FROM kdc WHERE " +
						"kdcsdskeyi = 0 " +
						"AND kdcobjkeyi = :1 " +
						"AND kdcvarkeyi = :2 " +
						"AND kdctyps = :3",
				null, null, false));
		sqlAcc.bind(0, layoutKey.getDvakeyi());
		sqlAcc.bind(1, document.getDokkavkeyi());
		// The type is bound as the DVA object type, matching what createCorrDoc writes, so only
		// rows created by this import path are found.
		sqlAcc.bind(2, LagoDbObjType.DBOBJTYPE_DVA.value);
		sqlAcc.execute();

		// Every fetched row overwrites the same object, so the last row wins. A positive kdckeyi
		// afterwards is taken as proof that a row was read.
		while (sqlAcc.fetch()) {
			DataHandler.getRow(corrDoc, sqlAcc, 0);
		}
		if (corrDoc.getKdckeyi() > 0) {
			return corrDoc;
		}
		return null;
	}

	private KdcData createCorrDoc(final DokData document,
			final DvaKeyObj layoutKey, final String documentFileName, final File file)
			throws ComoException {
		final KdcData corrDoc = new KdcData();
		corrDoc.setKdcobjkeyi(layoutKey.getDvakeyi());
		corrDoc.setKdcvarkeyi(document.getDokkavkeyi());
		corrDoc.setKdctyps(LagoDbObjType.DBOBJTYPE_DVA.value);
		// The CorrDoc's page range is copied from the document's doksnei and doksnli.
		corrDoc.setKdcabsi(document.getDoksnei());
		corrDoc.setKdcabei(document.getDoksnli());
		// Only the first 40 characters of the file name are kept, so a 45-character name loses its
		// last 5 characters; updateCorrDoc does the same.
		if (documentFileName.length() > 40) {
			corrDoc.setKdcfnmc(documentFileName.substring(0, 40));
		} else {
			corrDoc.setKdcfnmc(documentFileName);
		}
		corrDoc.setKdcdatd(sqlAcc.getCurrentDate());
		writePDFDimensionToKDC(corrDoc, file);
		DataHandler.insRow(corrDoc, sqlAcc, true);
		return corrDoc;
	}

	private KdcData updateCorrDoc(final KdcData latest,
			final String documentFileName, final File file) throws ComoException {
		// The version is a short and counts up by one per re-import, so 4 becomes 5.
		latest.setKdcvnrs((short) (latest.getKdcvnrs() + 1));
		if (documentFileName.length() > 40) {
			latest.setKdcfnmc(documentFileName.substring(0, 40));
		} else {
			latest.setKdcfnmc(documentFileName);
		}
		latest.setKdcdatd(sqlAcc.getCurrentDate());
		writePDFDimensionToKDC(latest, file);
		DataHandler.updRow(latest, sqlAcc);
		return latest;
	}

	private static void writePDFDimensionToKDC(KdcData kdcData, File file) throws ComoException {
		if (kdcData == null || file == null) {
			return;
		}

		if (file.exists()) {
			try (PDFDocumentTextCorrectionsFinder pdfReader = new PDFDocumentTextCorrectionsFinder(file)) {
				// Width and height come from the first page only. A PDF with no pages, or a
				// missing file, leaves the stored dimensions unchanged.
				if(pdfReader.getNumberOfPages() > 0){
					Dimension size = pdfReader.getPageDimension(0);
					kdcData.setKdcwidi(size.width);
					kdcData.setKdcheii(size.height);
				}
			} catch (final IOException e) {
				String message = "Cannot write pdf dimension!";
				Logger.APPLICATION.error(message, e);
				// A read failure is wrapped as an IO_EXCEPTION ComoException, so the whole import
				// aborts before the row is written.
				throw new ComoException(message,
						ErrorType.IO_EXCEPTION, e);
			}
		}
	}

	private KdcData importPDFImpl(final File file,
			final DokData document, final DvaKeyObj layoutKey,
			final String documentFileName, final boolean isCertifiedDoc)
			throws ComoException {

		// The row is written first because its kdckeyi is the key under which the file is stored.
		final KdcData latestCorrDoc = getCorrDoc(document, layoutKey);
		KdcData corrDoc;
		if (latestCorrDoc != null) {
			corrDoc = updateCorrDoc(latestCorrDoc, documentFileName, file);
		} else {
			corrDoc = createCorrDoc(document, layoutKey, documentFileName, file);
		}
		// The update flag is true only when an existing CorrDoc was reused, so that row's stored
		// file is replaced rather than added anew.
		putFileLFS(file, corrDoc.getKdckeyi(), latestCorrDoc != null);
		if (isCertifiedDoc) {
			createSavedStateDoc(document, layoutKey);
		}
		return corrDoc;
	}

	private void putFileLFS(final File file, final int key,
			final boolean update) throws ComoException {
		// Files are stored with the COR file type, keyed by the kdc key.
		fileMgr.putFile(file, FileTypes.TYPE_COR.name,
				key, "", update);
	}

}
