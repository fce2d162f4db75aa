package com.drasalor.lago.lfc.document.page;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.List;

/*
 * This class is intended to keep all the methods that load document pages.
 * Note: Each method contains its own explanation.
 */
public class PageLoader {
	
	/**
	 * Pages of one variant, in page order.
	 */
	private static final String SQL_GET_DOC_DPG =
			"SELECT %A FROM dpg WHERE dpgdokkeyi = :1 AND dpgkavkeyi = :2 ORDER BY dpgsnrs";

	/**
	 * Ordered by variant first, then by page within each variant.
	 */
	private static final String SQL_GET_DOC_DPG_ALL_VARS =
			"SELECT %A FROM dpg WHERE dpgdokkeyi = :1 ORDER BY dpgkavkeyi, dpgsnrs";

	private static final String SQL_VARIANT_KEYS = "%KAVKEYS%";
	/**
	 * The placeholder is replaced by an IN clause on dpgkavkeyi; only :1 is bound.
	 */
	private static final String SQL_GET_DOC_DPG_SELECTED_VARS =
			"SELECT %A FROM dpg WHERE dpgdokkeyi = :1 AND " + SQL_VARIANT_KEYS + " ORDER BY dpgkavkeyi, dpgsnrs";

	/**
	 * Completed with a tuple IN clause over document and variant keys.
	 */
	private static final String SQL_GET_DOC_DPG_FOR_DOCUMENTS =
			"SELECT %A FROM dpg WHERE ";

	private PageLoader() {
		// Hidden constructor for utility class
	}

	/**
	 * Get a single page of a document.
	 * @param sqlAcc	the (authenticated) database accessor
	 * @param docPageKey the whole key for the requested document page
	 * @return the requested document page
	 * @throws ComoException if any internal error 
	 */
	public static DpgData loadDocumentPage(SQLAccess sqlAcc, DpgKeyObj docPageKey) throws ComoException {
		if (sqlAcc == null) {
			throw new IllegalArgumentException("Missing database access");
		}
		if (docPageKey == null) {
			throw new IllegalArgumentException("Missing document page key");
		}
		
		DpgData docPage = new DpgData();
		docPage.setDpgdokkeyi(docPageKey.getDpgdokkeyi());
		docPage.setDpgkavkeyi(docPageKey.getDpgkavkeyi());
		docPage.setDpgsnrs(docPageKey.getDpgsnrs());
		// The key fields set above select the row; the same object is filled and returned.
		DataHandler.selRow(docPage, sqlAcc);
		
		return docPage;
	}
	
	
	/**
	 * Get all the pages of a document for a single one variant
	 * @param sqlAcc	the (authenticated) database accessor
	 * @param docKey the key for this document 
	 * @return the requested document pages for the specified variant
	 * @throws ComoException if any internal error 
	 */
	public static DpgData[] loadDocumentPages(SQLAccess sqlAcc, DokKeyObj docKey)
			throws ComoException {
		if (sqlAcc == null) {
			throw new IllegalArgumentException("Missing database access");
		}
		if (docKey == null) {
			throw new IllegalArgumentException("Missing document key");
		}
		// Callers get an empty array, never null, when no page exists.
		DpgData[] result = new DpgData[0];
		
		Query<DpgData> query = new Query<>(SQL_GET_DOC_DPG, DpgData.class, sqlAcc);
		query.bind(0, docKey.getDokkeyi());
		query.bind(1, docKey.getDokkavkeyi());
		
		List<DpgData> list = query.list();
		if (list.size() > 0) {
			result = list.toArray(new DpgData[list.size()]);
		}
		
		return result;
	}
	

	/**
	 * Get all the pages of a set of documents, each one for its own variant
	 * @param sqlAcc	the (authenticated) database accessor
	 * @param docKeys the keys for these documents 
	 * @return the requested document pages, grouped by document key
	 * @throws ComoException if any internal error 
	 */
	public static ListMap<DokKeyObj, DpgData> loadDocumentPages(SQLAccess sqlAcc, DokKeyObj[] docKeys)
			throws ComoException {
		if (sqlAcc == null) {
			throw new IllegalArgumentException("Missing database access");
		}
		if (docKeys == null) {
			throw new IllegalArgumentException("Missing document key");
		}
		// NOTE: The pages are listed in the DB specific order (no ORDER BY here)
		ListMap<DokKeyObj, DpgData> retval = new ListMap<>();

        // Each document key contributes a (document, variant) pair, so only pages of each
        // document's own variant match.
        InClauseCreator inClauseCreator = new InClauseCreator("(dpgdokkeyi, dpgkavkeyi)");
        for (DokKeyObj dokKeyObj : docKeys) {
			inClauseCreator.addkey(dokKeyObj);
		}
        String cmd = SQL_GET_DOC_DPG_FOR_DOCUMENTS + inClauseCreator.getClause();

		Query<DpgData> query = new Query<>(cmd, DpgData.class, sqlAcc);
		List<DpgData> result = query.list();
		for (DpgData dpgData : result) {
			// Rows are grouped under a key rebuilt from their own document and variant keys.
			retval.add(new DokKeyObj(dpgData.getDpgdokkeyi(), dpgData.getDpgkavkeyi()), dpgData);
		}

		return retval;
	}

	
	/**
	 * Get all the pages of a document for all its variants
	 * @param sqlAcc	the (authenticated) database accessor
	 * @param docKey	the key for this document
	 * @return the requested document pages for all the variants
	 * @throws ComoException if any internal error 
	 */
	public static List<DpgData> loadDocumentPagesAllVariants(SQLAccess sqlAcc, DokKeyObj docKey)
			throws ComoException {
		// There are no argument checks here; a null docKey fails with NullPointerException at the
		// bind.
		Query<DpgData> query = new Query<>(SQL_GET_DOC_DPG_ALL_VARS, DpgData.class, sqlAcc);
		query.bind(0, docKey.getDokkeyi());
		return query.list();
	}

	
	/**
	 * Get all the pages of a document for all the specified variants
	 * @param sqlAcc	the (authenticated) database accessor
	 * @param documentKey the key for this document 
	 * @param prjVariantKeys the keys of the requested variants
	 * @return the requested document pages for the specified variants
	 * @throws ComoException if any internal error 
	 */
	public static List<DpgData> loadDocumentPagesInGivenVariants(SQLAccess sqlAcc, DokKeyObj documentKey, List<KavKeyObj> prjVariantKeys)
			throws ComoException {
		String cmd = PageLoader.SQL_GET_DOC_DPG_SELECTED_VARS;
		
		InClauseCreator inClauseCreator = new InClauseCreator("(dpgkavkeyi)");
		// A null list fails with NullPointerException. Only the document key is bound below; the
		// variant keys travel in the clause text.
		prjVariantKeys.forEach(kavKeyObj -> 
				inClauseCreator.addkey(kavKeyObj)
				);
		cmd = cmd.replace(SQL_VARIANT_KEYS, inClauseCreator.getClause());

		Query<DpgData> query = new Query<>(cmd, DpgData.class, sqlAcc);
		query.bind(0, documentKey.getDokkeyi());
		
		return query.list();
	}
}
