/*
 * Tracks layout documents keyed by DokKeyObj and links each one to the elements of the same
 * variant whose working page range overlaps its own. Alongside the map it keeps a ListMap grouping
 * keys by dokkeyi, an insertion-ordered key list, and a document-to-element ListMap. It also
 * keeps, for each catalog, a map from dokkeyi to page range that answers page-range queries.
 * Elements are linked either when add scans an Elements set or through addElement, and the
 * elementAdded flag connects the two paths.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Documents {
	private final Map<DokKeyObj, LayoutDocument> documents = new HashMap<DokKeyObj, LayoutDocument>();
	private final ListMap<Integer, DokKeyObj> documentVariants = new ListMap<Integer, DokKeyObj>();
	private final ListMap<DokKeyObj, ProKeyObj> elements = new ListMap<DokKeyObj, ProKeyObj>();
	private final List<DokKeyObj> documentKeys = new ArrayList<DokKeyObj>();
	/**
	 * Catalog key to a map of dokkeyi to page range. Variants of one dokkeyi share an entry, so
	 * the range of the last variant added wins.
	 */
	private final Map<KatKeyObj, Map<Integer, PageRange>> pageLookUp = new HashMap<KatKeyObj, Map<Integer, PageRange>>();

	/**
	 * Set by addElement and cleared once add has rescanned an Elements set. clear leaves it
	 * unchanged.
	 */
	private boolean elementAdded;

	public Documents() {

	}

	public void clear() {
		documents.clear();
		documentVariants.clear();
		elements.clear();
		documentKeys.clear();
		pageLookUp.clear();
	}

	public void add(LayoutDocument document, Elements elementsData) {
		if (!contains(document.getKey())) {
			documents.put(document.getKey(), document);
			documentVariants.add(document.getKey().getDokkeyi(), document.getKey());
			documentKeys.add(document.getKey());
			// The element set is scanned when this document has no linked elements yet, or when
			// addElement has run since the last scan.
			if (elementAdded || getElements(document.getKey()).isEmpty()) {
				for (LayoutElement element : elementsData.getAll()) {
					if (element.getKey().getProkavkeyi() != document.getKey().getDokkavkeyi()) {
						continue;
					}
					// Overlap test with inclusive ends. Example: element pages 3–5 and document
					// pages 5–8 overlap, because 3 ≤ 8 and 5 ≥ 5.
					if ((element.getWorkingPageFrom() <= document.getWorkingPageTo()) && (element.getWorkingPageTo() >= document.getWorkingPageFrom())) {
						elements.add(document.getKey(), element.getKey());
					}

				}
				elementAdded = false;
			}
			
			// The page index is updated even when no element was linked.
			KatKeyObj catalogKey = new KatKeyObj(document.getDokkatkeyi());
			Map<Integer, PageRange> lookUp = pageLookUp.get(catalogKey);
			if (lookUp == null) {
				lookUp = new HashMap<Integer, PageRange>();
				pageLookUp.put(catalogKey, lookUp);
			}
			PageRange pageRange = new PageRange(document.getWorkingPageFrom(), document.getWorkingPageTo());
			lookUp.put(document.getKey().getDokkeyi(), pageRange);
		}
	}

	public boolean contains(DokKeyObj documentKey) {
		return documents.containsKey(documentKey);
	}

	public LayoutDocument get(DokKeyObj documentKey) {
		return documents.get(documentKey);
	}

	/**
	 * Updates only the document map, the variant ListMap and the key list. Element links and the
	 * page index keep the removed document's entries.
	 */
	public LayoutDocument remove(DokKeyObj documentKey) {
		LayoutDocument result = documents.remove(documentKey);
		if (result != null) {
			documentVariants.remove(documentKey.getDokkeyi(), documentKey);
			documentKeys.remove(documentKey);
		}
		return result;
	}

	public List<DokKeyObj> getVariants(int documentKey) {
		List<DokKeyObj> result = documentVariants.get(documentKey);
		return result != null ? result : Collections.<DokKeyObj>emptyList();
	}

	public void addElement(ProKeyObj elementKey, int workingPageFrom, int workingPageTo) {
		for (int i = 0; i < documentKeys.size(); i++) {
			DokKeyObj documentKey = documentKeys.get(i);

			if (documentKey.getDokkavkeyi() == elementKey.getProkavkeyi()) {
				LayoutDocument document = get(documentKey);

				// Skips documents whose range does not overlap. Example: an element on pages 2–4
				// is not linked to a document on pages 5–9, since 2–4 ends before 5.
				if (workingPageFrom > document.getWorkingPageTo() || workingPageTo < document.getWorkingPageFrom()) {
					continue;
				}
				elements.add(documentKey, elementKey);
				elementAdded = true;
			}
		}
	}

	/**
	 * Checks each document's element list in documentKeys order.
	 */
	public List<DokKeyObj> getDocuments(ProKeyObj proKey) {
		List<DokKeyObj> result = new ArrayList<DokKeyObj>();
		for (int i = 0; i < documentKeys.size(); i++) {
			DokKeyObj documentKey = documentKeys.get(i);
			List<ProKeyObj> curElements = getElements(documentKey);
			if (curElements.contains(proKey)) {
				result.add(documentKey);
			}
		}
		return result;
	}

	public List<ProKeyObj> getElements(DokKeyObj documentKey) {
		return elements.get(documentKey);
	}

	public void removeElement(ProKeyObj elementKey) {
		elements.removeValue(elementKey);
	}

	/**
	 * Returns the first document in insertion order whose variant is in the list and whose pages
	 * include pageNumber, or null when none does.
	 */
	public DokKeyObj findDocument(List<KavKeyObj> variants, int pageNumber) {
		for (int i = 0; i < documentKeys.size(); i++) {
			LayoutDocument document = get(documentKeys.get(i));
			if (variants.contains(document.getVariantKey()) && (pageNumber >= document.getWorkingPageFrom()) && (pageNumber <= document.getWorkingPageTo())) {
				return document.getKey();
			}
		}
		return null;
	}

	/**
	 * Virtual documents are skipped, so they never count as changed.
	 */
	public boolean isModified() {
		for (int i = 0; i < documentKeys.size(); i++) {
			LayoutDocument obj = get(documentKeys.get(i));
			if (obj.isVirtual()) {
				continue;
			}

			if (obj.isModified() || (obj.isNew())) {
				return true;
			}
		}
		return false;
	}

	public List<LayoutDocument> getModifiedDocuments() {
		List<LayoutDocument> result = new ArrayList<LayoutDocument>();
		for (DokKeyObj dokKey : documentKeys) {
			LayoutDocument layoutDocument = documents.get(dokKey);
			if (layoutDocument.isVirtual()) {
				continue;
			}

			if (layoutDocument.isModified() || layoutDocument.isNew()) {
				result.add(layoutDocument);
			}
		}
		return result;
	}

	public List<DokKeyObj> getDocuments() {
		// Returns the internal key list itself, not a copy.
		return documentKeys;
	}
	
	/**
	 * Finds the matching dokkeyi values in the catalog's page index, then expands each one to all
	 * of its stored variants.
	 */
	public List<LayoutDocument> getDocuments(KatKeyObj catalogKey, int workingPageFrom, int workingPageTo) {
		List<LayoutDocument> result = new ArrayList<LayoutDocument>();
		
		for (int key : findDocuments(catalogKey, workingPageFrom, workingPageTo)) {
			for (DokKeyObj documentKey : getVariants(key)) {
				result.add(get(documentKey));
			}
		}
		
		return result;
	}

	/**
	 * An unknown catalog gives an empty IntArray. Otherwise results follow HashMap iteration
	 * order.
	 */
	public IntArray findDocuments(KatKeyObj catalogKey, int workingPageFrom, int workingPageTo) {
		IntArray documents = new IntArray();
			
		Map<Integer, PageRange> lookUp = pageLookUp.get(catalogKey);
		if (lookUp != null) {
			for (Map.Entry<Integer, PageRange> entry : lookUp.entrySet()) {
				PageRange pageRange = entry.getValue();
				if ((workingPageFrom <= pageRange.getLastPage()) && (workingPageTo >= pageRange.getFirstPage())) {
					documents.add(entry.getKey());
				}
			}
		}

		return documents;
	}

}
