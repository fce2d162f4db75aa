package com.drasalor.schawk.corrdocuments;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;
import org.apache.pdfbox.text.PDFTextStripperByArea;
import org.apache.pdfbox.util.DateConverter;

/**
 * This class provides functions to import correction data from PDFs received from "Aprimo".
 */
public class CorrImport {

	/**
	 * Shared by all instances, created lazily and reset for every extraction, so extractions must
	 * not overlap.
	 */
	private static PDFTextStripperByArea textStripper = null;
	
	/** Acccess to the LAGO data sets */
	private final ICorrImportDataAcc dataAcc;
	
	/**
	 * Constructor.
	 * 
	 * @param corrImportDataAcc Data access 
	 */
	public CorrImport(final ICorrImportDataAcc corrImportDataAcc) {
		dataAcc = corrImportDataAcc;
	}
	
	/**
	 * Imports correction data from Aprimo PDFs.
	 * 
	 * @param file File of the file with correction data of Aprimo	
	 * @return The log for the import
	 * @throws ComoException On error 
	 */
	public CorrImportLog importFromAprimoPdf(final File file) throws ComoException
	{
		CorrImportLog log = new CorrImportLog();
		PDDocument pdDoc = null;
		try {
			pdDoc = Loader.loadPDF(file);
			PDPageTree pdPages = pdDoc.getDocumentCatalog().getPages();
			DataModel dataModel = new DataModel();
			
			int pageCnt = pdPages.getCount();
			for(int i = 0; i < pageCnt; i++) {
				PDPage pdPage = pdPages.get(i);
				// Height in points, truncated to int; used to turn PDF's bottom-up Y into a
				// top-down Y.
				int pageHeight = (int)pdPage.getMediaBox().getHeight();
				
				@SuppressWarnings("unchecked")List<PDAnnotation> annots = pdPage.getAnnotations();	
				
				CorrDocID corrDocId = null;
				int annotCnt = annots.size();
				// Only the first ID marker on a page is used.
				for(int j = 0; (j < annotCnt) && (corrDocId == null); j++) {
					
					PDAnnotation pdAnnot = annots.get(j);
					// Matches the subtype written by CorrDocExport.
					if(pdAnnot.getSubtype().equals("COMO_CorrDocID")) {
						COSDictionary dict = pdAnnot.getCOSObject();
						// A missing or non-numeric entry raises a runtime exception, which is not
						// turned into a ComoException.
						int dvakeyi = Integer.parseInt(
								((COSString)dict.getDictionaryObject("dvakeyi")).getString());
						int kavkeyi = Integer.parseInt(
								((COSString)dict.getDictionaryObject("kavkeyi")).getString());
						short spread = Short.parseShort(
								((COSString)dict.getDictionaryObject("spns")).getString());
						corrDocId = new CorrDocID(dvakeyi, kavkeyi, spread);
					}
				}
				if(corrDocId == null) {
					// Logged page numbers are 1-based.
					log.logSkippedPage(i + 1);
				} else
				{
					// load existing corrections
					DvaKeyObj docVarKey = new DvaKeyObj(corrDocId.dvakeyi);
					KavKeyObj catalogVarKey = new KavKeyObj(corrDocId.kavkeyi);
					// Corrections already stored for this document go into the model before the
					// page's annotations are converted.
					dataModel.addCorrections(
							dataAcc.loadCorrections(docVarKey, catalogVarKey, corrDocId.spns));
	
					// convert correction annotations
					int annotCnt1 = annots.size();
					for (int j = 0; j < annotCnt1; j++) {
						// Annotations for which convertAnnot returns null are skipped.
						KorData corr = convertAnnot(corrDocId, pdPage, pageHeight, annots.get(j));
						if(corr != null) {
							dataModel.addCorrection(corr);
						}
					}
	
					// save corrections
					KorData[] newCorrs = dataModel.getNewCorrections(corrDocId);
					// Only the new corrections are created. The log then counts every annotation
					// on the page as processed, including the ID marker.
					dataAcc.createCorrections(newCorrs);
	
					// add log entry
					log.logProcessedCorrDoc(corrDocId, annots.size(), newCorrs.length);
				}
			}
		} catch (IOException ioE) {
			// Only IO errors are wrapped here; other exceptions pass through unchanged.
			throw new ComoException(ErrorType.IO_EXCEPTION, ioE);
		} finally {
			// A close failure is only logged, so it does not replace the result or an exception
			// already thrown.
			try {
				if(pdDoc != null) {
					pdDoc.close();
				}
			} catch (IOException ioE) {
				Logger.APPLICATION.error("An error occurred during Aprimo PDF import.", ioE);
			}
		}
		return log;
	}
	
	/**
	 * Converts PDF annotations into a {@link KorData} object.
	 * 
	 * @param corrDocId The correction document ID
	 * @param pdSpread The PDPage of the spread that contains the annotation
	 * @param pageHeight The height of the PDF page that contains the annotation
	 * @param pdAnnot The annotation
	 * @return The converted annotation data
	 * @throws IOException On error
	 */
	private static KorData convertAnnot(final CorrDocID corrDocId, final PDPage pdSpread,
			final int pageHeight, final PDAnnotation pdAnnot) throws IOException {
		// Returns null for annotations without a correction type.
		CorrTypeEnum corrType = Definitions.getCorrType(pdAnnot);
		if(corrType == null) return null;
		
		KorData corr = new KorData();
		corr.setKorobjkeyi(corrDocId.dvakeyi);
		corr.setKorvarkeyi(corrDocId.kavkeyi);
		corr.setKortyps(LagoDbObjType.DBOBJTYPE_DVA.value);
		corr.setKorsnrs(corrDocId.spns);
		// Every annotation that has a correction type is assumed to be markup. The popup title is
		// stored as both name and author.
		corr.setKorbezc(((PDAnnotationMarkup)pdAnnot).getTitlePopup());
		corr.setKorinfc(((PDAnnotationMarkup)pdAnnot).getContents());
		corr.setKorbnac(((PDAnnotationMarkup)pdAnnot).getTitlePopup());
		Calendar creationDate = ((PDAnnotationMarkup)pdAnnot).getCreationDate();
		corr.setKordatd(creationDate != null ? creationDate.getTime() : null);
		// The modified date is parsed from the annotation's date string.
		Calendar modifiedDate = DateConverter.toCalendar(((PDAnnotationMarkup)pdAnnot).getModifiedDate());
		corr.setKordted(modifiedDate != null ? modifiedDate.getTime() : null);
		corr.setKorsyms(corrType.value);
		corr.setKorvf1c(pdAnnot.getAnnotationName());
		
		PDRectangle rect = pdAnnot.getRectangle();
		switch (corrType) {
		// Text markup types also capture the marked text, then fall through to store the box.
		case HIGHLIGHT:
		case STRIKEOUT:
			corr.setKortxtc(extractText(pdSpread, pageHeight, pdAnnot));
			// fall through
		case ARROW: // is a line
		case RECT:
		case ELLIPSE:
			corr.setKorpoxi((int)rect.getLowerLeftX());
			// Y is the top-down distance to the lower edge: page height 842 and lower-left Y 700
			// give 142.
			corr.setKorpoyi((int)(pageHeight - rect.getLowerLeftY()));
			corr.setKorwidi((int)(rect.getWidth()));
			corr.setKorheii((int)(rect.getHeight()));
			break;
		case GRAPHIC:
		case TEXT:
		case COMMON: 
			// Point-like types store the box centre: x 100, width 20 gives 110; with height 10, Y
			// is 842 - 700 - 5 = 137.
			corr.setKorpoxi((int)(rect.getLowerLeftX() + rect.getWidth() / 2));
			corr.setKorpoyi((int)(pageHeight - rect.getLowerLeftY() - rect.getHeight() / 2));
			break;
		// Other types keep no position.
		default:
			
		}
		return corr;
	}
	
	/**
	 * Extracts the text contained within the text markup annotations.
	 * 
	 * @param pdSpread The PDPage of a spread
	 * @param pageHeight The height of the PDF page that contains the annotation
	 * @param pdAnnot The text markup annotation
	 * @return The contained text
	 * @throws IOException On error
	 */
	private static String extractText(final PDPage pdSpread, final int pageHeight,
			final PDAnnotation pdAnnot) throws IOException {
		// Only text markup annotations carry quad points; any other type yields empty text.
		if(!(pdAnnot instanceof PDAnnotationTextMarkup)) return "";
		
		if(textStripper == null) {
			textStripper = new PDFTextStripperByArea();
			textStripper.setSortByPosition(true);
		}

		PDAnnotationTextMarkup pdTextAnnot = (PDAnnotationTextMarkup) pdAnnot;
		// Drops the regions of the previous annotation.
		textStripper.getRegions().clear();
		float[] quadPoints = pdTextAnnot.getQuadPoints();
		// Each quad is 8 floats. For example, [100,700, 200,700, 100,690, 200,690] with page
		// height 842 gives x 100, y 142, width 100, height 10.
		for(int quadIdx = 0; quadIdx < quadPoints.length; quadIdx += 8) {
			Rectangle rect = new Rectangle(
				(int)quadPoints[quadIdx + 4], // X
				(int)(pageHeight - quadPoints[quadIdx + 1]), // Y
				(int)(quadPoints[quadIdx + 6] - quadPoints[quadIdx]), // width
				(int)(quadPoints[quadIdx + 1] - quadPoints[quadIdx + 7])); // height
			// Regions are named by quad index, so the loop below can read them back in order.
			textStripper.addRegion("region" + quadIdx / 8, rect);
		}
		textStripper.extractRegions(pdSpread);
		StringBuilder textContents = new StringBuilder();
		for(int quadIdx = 0, quadCount = quadPoints.length / 8; quadIdx < quadCount; quadIdx++) {
			textContents.append(textStripper.getTextForRegion("region" + quadIdx));
		}
		return textContents.toString();	
	}
}
