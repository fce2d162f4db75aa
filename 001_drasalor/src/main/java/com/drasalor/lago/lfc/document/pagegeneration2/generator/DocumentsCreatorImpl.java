/*
 * Creates the document rows for a set of page-allocated elements and returns their keys. The page
 * total is summed over the distinct documents the elements reference. DocumentCreator then creates
 * documents for the page range that starts at firstPage. Each created row gets a random UUID
 * string in dokinac and is written back. A pagesProDoc of -1 passes the whole page total as the
 * per-document size, so one chunk covers all pages.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.generator;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.DocumentCreator;
import com.drasalor.lago.lfc.document.pagegeneration2.model.CashPointElement;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class DocumentsCreatorImpl {

	private final SQLAccess sqlAcc;

	public DocumentsCreatorImpl( SQLAccess sqlAcc ) {
		super();
		this.sqlAcc = sqlAcc;
	}

	public DokKeyObj[] createDocuments( CashPointElement[] elements, VgbKeyObj docTemplateKey, boolean doublePageLayout, int pagesProDoc, int firstPage,
			KavKeyObj[] kavKey, KatKeyObj katKey ) throws ComoException {
		int totalPagesCount = getDocumentPagesCount( elements );
		DocumentCreator docCreator = new DocumentCreator( sqlAcc );
		DokData[] createdDocs = null;
		// Example: -1 with 8 total pages makes the call with pagesProDoc 8; any other value is
		// passed through unchanged.
		if( pagesProDoc == -1 ) {
			createdDocs = createDocumentsImpl( docCreator, docTemplateKey, doublePageLayout, totalPagesCount, totalPagesCount, firstPage, kavKey, katKey );
		} else {
			createdDocs = createDocumentsImpl( docCreator, docTemplateKey, doublePageLayout, totalPagesCount, pagesProDoc, firstPage, kavKey, katKey );
		}
		setIdsForAPI( createdDocs );
		return Arrays.stream( createdDocs ).map( DokData::createKeyObj ).toArray( DokKeyObj[]::new );
	}

	private DokData[] createDocumentsImpl( DocumentCreator docCreator, VgbKeyObj docTemplateKey, boolean doublePageLayout, int totalPagesCount,
			int pagesProDoc, int firstPage, KavKeyObj[] kavKeys, KatKeyObj katKey ) throws ComoException {
		DokData[] createdDocs = null;
		DokData docData = new DokData();
		docData.setDokkeyi( 0 );
		docData.setDokvgbkeyi( docTemplateKey.getVgbkeyi() );
		docData.setDokkatkeyi( katKey.getKatkeyi() );
		if( doublePageLayout ) {
			docData.setDokpods( (short) 1 );
		}
		// The last page is inclusive, so firstPage 5 and 8 pages give the range 5 to 12. docData
		// is the template row handed to the creator, holding key 0, the template key, the catalog
		// key and, for double-page layouts, dokpods 1.
		createdDocs = docCreator.createDocuments( docData, firstPage, firstPage + totalPagesCount - 1, pagesProDoc, kavKeys );
		setIdsForAPI( createdDocs );
		return createdDocs;
	}

	private void setIdsForAPI( DokData[] docDatas ) throws ComoException {
		Map<Integer, String> docIds = new HashMap<>();
		// Rows that share a dokkeyi receive the same UUID, and every row, duplicate or not, is
		// updated in the database.
		for( DokData tempDok : docDatas ) {
			if( !docIds.containsKey( tempDok.getDokkeyi() ) ) {
				docIds.put( tempDok.getDokkeyi(), UUID.randomUUID().toString() );
			}
			tempDok.setDokinac( docIds.get( tempDok.getDokkeyi() ) );
			DataHandler.updRow( tempDok, sqlAcc );
		}
	}

	/**
	 * Counts each distinct document once, using List.contains (equals), then sums their page
	 * counts. Elements on documents A, A and B with 4 and 2 pages give 6, and an empty array gives
	 * 0.
	 */
	public static int getDocumentPagesCount( CashPointElement[] elements ) {
		int pagesCount = 0;
		List<MDocument> docs = new ArrayList<MDocument>();
		for( int i = 0; i < elements.length; i++ ) {
			MDocument currentDoc = elements[i].getDocument();
			if( !docs.contains( currentDoc ) ) {
				docs.add( currentDoc );
			}
		}
		for( int i = 0; i < docs.size(); i++ ) {
			pagesCount += docs.get( i ).getPageCount();
		}
		return pagesCount;
	}
}
