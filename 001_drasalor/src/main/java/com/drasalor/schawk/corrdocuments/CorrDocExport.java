package com.drasalor.schawk.corrdocuments;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;

/**
 * This class provides export methods for Schawk correction PDFs.
 */
public final class CorrDocExport {
	
	/**
	 * Private constructor.
	 */
	private CorrDocExport() {
		// Private constructor
	}
	
	/**
	 * Exports a LAGO correction PDF for Aprimo (attention: the input file is deleted!). 
	 * 
	 * @param inputFile The path to the PDF file, must be deletable
	 * @param outputFolder The output folder
	 * @param corrDocIDs The correction document ID for each page in the same order as in the PDF
	 * @throws ComoException On error
	 */
	public static void exportCorrDoc(final String inputFile, final String outputFolder,
			final CorrDocID[] corrDocIDs) throws ComoException {
		PDDocument pdDoc = null;
		try {
			// load PDF document
			File sourceFile = new File(inputFile);
			pdDoc = Loader.loadPDF(sourceFile);
			PDPageTree pdPages = pdDoc.getDocumentCatalog().getPages();
			// Exactly one ID per page is required; a mismatch stops before anything is written or
			// deleted. The catch below wraps it again as an IO_EXCEPTION error.
			if(pdPages.getCount() != corrDocIDs.length)
				throw new ComoException(
						"Number of correction document IDs doesn't correspond to page number in PDF",
						ErrorType.APRIMO_CORRDOC_EXPORT_MISSING_KEY_INFO);			
			// write annotations with the correction document IDs
			for(int i = 0; i < corrDocIDs.length; i++) {
				// A 10 by 10 marker anchored at the page's lower-left corner.
				PDRectangle pdRect =  new PDRectangle(10, 10);
		        pdRect.setLowerLeftX(0);
		        pdRect.setLowerLeftY(0);
				PDPage pdPage = pdPages.get(i);	
				PDAnnotationMarkup pdTextAnnot = new PDAnnotationText();
				pdTextAnnot.setPage(pdPage);
				pdTextAnnot.setRectangle(pdRect);
				pdTextAnnot.setLocked(true);
				// CorrImport finds the marker by this subtype and reads these three string
				// entries, so names and formats must stay in step with it.
				pdTextAnnot.getCOSObject().setString(COSName.SUBTYPE, "COMO_CorrDocID");
				pdTextAnnot.getCOSObject().setString("dvakeyi", Integer.toString(corrDocIDs[i].dvakeyi));
				pdTextAnnot.getCOSObject().setString("kavkeyi", Integer.toString(corrDocIDs[i].kavkeyi));
				pdTextAnnot.getCOSObject().setString("spns", Integer.toString(corrDocIDs[i].spns));
				// Existing page annotations are kept; the marker is appended to them.
				@SuppressWarnings("unchecked")List<PDAnnotation> annotations = pdPage.getAnnotations();
				annotations.add(pdTextAnnot);
				pdPage.setAnnotations(annotations);
			}
			// save and close PDF and remove export PDF
			pdDoc.save(outputFolder + File.separatorChar + sourceFile.getName());
			pdDoc.close();
			// The input is deleted only after the save and close have succeeded.
			sourceFile.delete();
		} catch (Exception visitorE) {
			throw new ComoException(ErrorType.IO_EXCEPTION, visitorE);
		} finally {
			if(pdDoc != null) {
				try {
					pdDoc.close();
				} catch (IOException closeE) {
					// ignore, the document is released as far as possible
				}
			}
		}
	}
}
