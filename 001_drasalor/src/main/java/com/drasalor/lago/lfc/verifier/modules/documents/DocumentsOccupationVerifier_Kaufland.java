/*
 * Finds the catalog's documents in the working page ranges whose page span does not match the
 * count stored in dokvf3c, or whose dokvf3c is empty. It then reports each one.
 * checkDocsFullyOccupied builds the search and sort items, and filterDocKeys turns the
 * DocumentFilter result into document keys. run loads those documents through the DataSetLoader
 * and emits one DOCUMENT result per document.
 */
package com.drasalor.lago.lfc.verifier.modules.documents;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.DocumentFilter;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.DocSortItemDataExt;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.util.ArrayList;
import java.util.List;

/**
 * Die Klasse prüft innerhalb der Dokumente in den gesetzten Seitenbereichen, ob die Fuellung der Dokumente bis zur
 * max. Seitenanzahl laut dok erfolgt ist.
 */
public class DocumentsOccupationVerifier_Kaufland extends Verification {

	private final DataSetLoader dao;

	private final DocumentFilter docFilter;

	/**
	 * Der VerificationContext in dem notwendige Informationen gespeichert sind.
	 */
	private final VerificationContext verificationContext;

	/**
	 * Konstruktor
	 * 
	 * @param sqlAcc
	 *            SQLAccess
	 * @param context
	 *            VerificationContext
	 * @throws ComoException
	 */
	public DocumentsOccupationVerifier_Kaufland(final SQLAccess sqlAcc, final VerificationContext context)
			throws ComoException {
		super(sqlAcc, context);
		this.verificationContext = context;
		// Both helpers use the inherited sqlAcc, so they are created only after the super call.
		this.dao = new DataSetLoader(this.sqlAcc);
		this.docFilter = new DocumentFilter(this.sqlAcc);
	}

	/**
	 * 
	 * @return VerificationResult[] die Ergebnisse der Verifikation
	 * @throws ComoException
	 */
	@Override
	public VerificationResult[] run() throws ComoException {
		final List<VerificationResult> messages = new ArrayList<VerificationResult>();

		// Passing null hands no variant keys to the filter.
		final DokKeyObj[] nonOccupiedDocKeys = checkDocsFullyOccupied(null);

		DokData[] nonOccupiedDocs;
		// A null or empty key array skips the load, and run then returns an empty array.
		if ((null != nonOccupiedDocKeys) && (0 < nonOccupiedDocKeys.length)) {
			nonOccupiedDocs = this.dao.loadSorted(nonOccupiedDocKeys, DokData.class);
		} else {
			nonOccupiedDocs = null;
		}

		if ((null != nonOccupiedDocs) && (0 < nonOccupiedDocs.length)) {

			for (int j = 0; j < nonOccupiedDocs.length; j++) {

				String objectName;

				// Equal start and end pages give a single page number. For example, pages 5 to 8
				// give the label text followed by "5-8", while 5 to 5 gives it followed by "5".
				if (nonOccupiedDocs[j].getDoksnei() != nonOccupiedDocs[j].getDoksnli()) {

					objectName = DocumentsRes.Document.getLocalizedString(this.context.locale())
							+ nonOccupiedDocs[j].getDoksnei() + "-" + nonOccupiedDocs[j].getDoksnli();
				} else {
					objectName = DocumentsRes.Document.getLocalizedString(this.context.locale())
							+ nonOccupiedDocs[j].getDoksnei();
				}

				// Each result carries the document's own key, its single variant key and its page
				// span, so the message can be placed on the affected pages.
				final VerificationResult msg = new VerificationResult(VerificationCategoryEnum.DOCUMENT,
						nonOccupiedDocs[j].createKeyObj(),
						objectName,
						new KavKeyObj[] { new KavKeyObj(nonOccupiedDocs[j].getDokkavkeyi()) }, nonOccupiedDocs[j]
								.getDoksnei(), nonOccupiedDocs[j].getDoksnli(), DocumentsRes.DocumentNotFullyOccupied
										.getLocalizedString(this.context.locale()));
				messages.add(msg);
			}
		}

		return messages.toArray(new VerificationResult[messages.size()]);
	}

	/**
	 * @param kavkeys
	 * @return DocKeyObj[]
	 * @throws ComoException
	 */
	private DokKeyObj[] checkDocsFullyOccupied(final KavKeyObj[] kavkeys) throws ComoException {
		// Only one sort item is used, on the DocSortKeySnes field.
		final SortItemData[] sortItems = new SortItemData[] { new SortItemData() };
		sortItems[0].setField(DocSortItemDataExt.DocSortKeySnes.value);

		final SearchItemData[] searchItems = new SearchItemData[3];

		// The page count is doksnli-doksnei+1. For example, pages 5 to 8 count 4, so the document
		// is reported unless dokvf3c converts to 4. A null or empty dokvf3c is always reported.
		searchItems[0] = SearchItemDataExt
				.create("( doksnli-doksnei+1 <> cm_tonumber(dokvf3c) OR dokvf3c IS NULL OR dokvf3c = '' )");
		// Suchfilter-Funktion mit Code 50
		searchItems[1] = SearchItemDataExt.create((short) 50);

		// Einschränkung auf die Arbeitsseitenbereiche
		searchItems[2] = SearchItemDataExt.create(this.verificationContext.createWorkpageRangesClause("doksnei",
				"doksnli"));

		// All three search items go to the filter together with the context's catalog key and no
		// part key.
		final DokKeyObj[] docs = filterDocKeys(this.context.katkey(), kavkeys, null, searchItems, sortItems);

		return docs;
	}

	/**
	 * @param katkey
	 * @param kavkeys
	 * @param pavKey
	 * @param searchItems
	 * @param sortItems
	 * @return array of DocKeyObj
	 * @throws ComoException .
	 */
	private DokKeyObj[] filterDocKeys(final KatKeyObj katkey, final KavKeyObj[] kavkeys, final PavKeyObj pavKey,
			final SearchItemData[] searchItems, final SortItemData[] sortItems) throws ComoException {
		final SearchfilterData[] srcData = this.docFilter.getDokkeys(katkey, kavkeys, pavKey, searchItems, sortItems);

		// A null filter result is passed on as null, and run treats it like an empty one.
		if (null == srcData) {
			return null;
		}

		// Each key pairs the found document key with its variant key, and the order of the filter
		// result is kept.
		final DokKeyObj[] keys = new DokKeyObj[srcData.length];

		for (int i = 0; i < keys.length; i++) {
			keys[i] = new DokKeyObj(srcData[i].getKey(), srcData[i].getKavkey());
		}

		return keys;
	}

	/**
	 * Der Verifier wird nicht je Seitenbereich aufgerufen
	 * 
	 * @return boolean
	 */
	@Override
	public boolean callForEachPageRange() {
		// A single run covers every page range, because the work page range clause already limits
		// the search.
		return false;
	}

}
