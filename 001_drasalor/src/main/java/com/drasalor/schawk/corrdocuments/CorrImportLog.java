package com.drasalor.schawk.corrdocuments;

import com.drasalor.common.tools.types.IntArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Log of the import of correction data from PDFs received from "Aprimo".
 */
public final class CorrImportLog {

	/** Maps the corr. document ID to the number of processed and inserted corrections */
	private Map<CorrDocID, int[]> log = new HashMap<>();
	/** Contains the numbers of the pages that got skipped */
	private IntArray skippedPages = null;
	/** List of correction document IDs that were annotated in the PDF but couldn't be found in LAGO */ 
	private List<CorrDocID> missingCorrDocs = null;
	
	/**
	 * Constructor. 
	 */
	CorrImportLog() {
	}
	
	/**
	 * Adds a processed document log entry.
	 * 
	 * @param coorDocId The correction document ID
	 * @param processedCorrCnt Number of processed corrections
	 * @param insertedCorrCnt Number of new corrections created
	 */
	void logProcessedCorrDoc(final CorrDocID coorDocId, final int processedCorrCnt, 
			final int insertedCorrCnt) {
		// A repeated ID replaces the earlier counts; the counts are not added together.
		log.put(coorDocId, new int[] { processedCorrCnt, insertedCorrCnt});
	}
	
	/**
	 * Adds a skipped page to the log.
	 * 
	 * @param pageNum Page number
	 */
	void logSkippedPage(final int pageNum) {
		// Created on first use; the getters treat null as empty.
		if(skippedPages == null) {
			skippedPages = new IntArray();
		}
		skippedPages.add(pageNum);
	}
	
	/**
	 * Adds a missing correction document.
	 * 
	 * @param corrDocId The correction document ID
	 */
	void logMissingCorrDoc(final CorrDocID corrDocId) {
		// Created on first use, like skippedPages.
		if(missingCorrDocs == null) {
			missingCorrDocs = new ArrayList<>();
		}
		missingCorrDocs.add(corrDocId);
	}
	
	/**
	 * @return {@code CorrDocID}s that were successfully processed
	 */
	public CorrDocID[] getProcessedCorrDocs() {
		// Follows HashMap order, not PDF page order.
		Set<CorrDocID> ids = log.keySet();
		return ids.toArray(new CorrDocID[ids.size()]);
	}
	
	/**
	 * @param corrDocId {@code CorrDocID} of a processed correction document
	 * @return The number of processed corrections in the document
	 */
	public int getProcessedCorrectionCount(final CorrDocID corrDocId) {
		// An unknown ID gives 0 rather than an exception.
		return !log.containsKey(corrDocId) ? 0 : log.get(corrDocId)[0];
	}
	
	/**
	 * @param corrDocId {@code CorrDocID} of a processed correction document
	 * @return The number of newly created corrections in the document
	 */
	public int getInsertedCorrectionCount(final CorrDocID corrDocId) {
		return !log.containsKey(corrDocId) ? 0 : log.get(corrDocId)[1];
	}
	
	/**
	 * @return Number of skipped pages in the PDF
	 */
	public int getSkippedPageCount() {
		return skippedPages == null ? 0 : skippedPages.size();
	}
	
	/**
	 * @return The numbers of the PDF pages which were skipped due to missing page ID
	 */
	public int[] getSkippedPages() {
		// Returns a new empty array when no page was skipped.
		return skippedPages == null ? new int[0] : skippedPages.getArray();
	}
		
	/**
	 * @return Number of corr. docs missing in LAGO
	 */
	public int getMissingCorrDocsCount() {
		return missingCorrDocs == null ? 0 : missingCorrDocs.size();
	}
	
	/**
	 * @return Array of missing correction document IDs.
	 */
	public CorrDocID[] getMissingCorrDocs() {
		// Returns an empty array, never null, when no document is missing.
		return missingCorrDocs == null ? new CorrDocID[0] : missingCorrDocs.toArray(
				new CorrDocID[missingCorrDocs.size()]);
	}
}
