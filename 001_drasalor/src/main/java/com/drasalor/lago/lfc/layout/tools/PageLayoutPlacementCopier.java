/*
 * Finds elements placed on raster fields in a master document's pages that no other variant of the
 * same document has at the same spot, and copies them into those variants. Each document's working
 * pages are turned into an MDocument page model. Each master element is then matched against the
 * variant's elements by page index, raster field and working start page. Unmatched elements are
 * grouped by the set of variants that lack them, and the synchronizer is called once per group.
 * The per-group change logs are merged into one.
 */
package com.drasalor.lago.lfc.layout.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.copy.mapping.CopyMap;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.element.synchronize.IElementSynchronizer;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutAccessor;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPage;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.SynchronizeData;

import java.util.ArrayList;
import java.util.List;

public class PageLayoutPlacementCopier {

	private final LayoutModel model;
	private final IElementSynchronizer synchronizer;

	/**
	 * Fixed options shared by every synchronize call: each flag set to 1 turns on adding missing
	 * articles, elements and components and updating catchword and group assignments.
	 */
	private final static SynchronizeData SETTINGS;
	static {
		SETTINGS = new SynchronizeData();

		SETTINGS.setAddMissingArticles((short) 1);
		SETTINGS.setAddMissingElements((short) 1);
		SETTINGS.setAddMissingComponents((short) 1);

		SETTINGS.setUpdateCatchwordAssignments((short) 1);
		SETTINGS.setUpdateGroupAssignments((short) 1);
	}

	public PageLayoutPlacementCopier(LayoutModel model,
			IElementSynchronizer synchronizer) {
		this.model = model;
		this.synchronizer = synchronizer;
	}

	/**
	 * Covers the working page range inclusive at both ends; a missing page record or page layout
	 * aborts the whole copy with an exception.
	 */
	private MDocument buildDocumentModel(DokKeyObj documentKey)
			throws ComoException {
		LayoutDocument document = this.model.getDocument(documentKey);
		if (document == null) {
			throw new ComoException("Document not found.",
					ErrorType.DOC_NOT_FOUND);
		}
		MDocument mDocument = new MDocument();
		int p = document.getWorkingPageFrom();
		int n = document.getWorkingPageTo();
		for (; p <= n; p++) {
			DpgData page = document.getPageData(p);
			if (page == null) {
				throw new ComoException("Page " + p + " missing.",
						ErrorType.INCONSISTENT_DATA);
			}
			// Pages with raster key 0 get no MPage, so model indexes count only laid-out pages:
			// for working pages 5 to 8 where page 6 has key 0, the model holds three pages and
			// page 7 is index 1.
			if (page.getDpgraskeyi() != 0) {
				PageLayoutAccessor pageLayout = this.model.getDataProvider()
						.getPageLayout(new RasKeyObj(page.getDpgraskeyi()));
				if (pageLayout == null) {
					throw new ComoException("Page layout for page " + p
							+ " missing.", ErrorType.INCONSISTENT_DATA);
				}
				MPage mPage = new MPage(pageLayout.getPageLayout());
				mDocument.addPage(mPage);
			}
		}
		return mDocument;
	}

	/**
	 * The master model and element list are built once and reused for every variant.
	 */
	protected CopyMap<ProKeyObj> getMissingElements(DokKeyObj masterDocumentKey)
			throws ComoException {
		MDocument masterDocument = buildDocumentModel(masterDocumentKey);
		List<LayoutElement> masterElements = getElementsOfDocument(masterDocumentKey);
		List<DokKeyObj> documents = this.model
				.getDocumentVariants(masterDocumentKey.getDokkeyi());
		CopyMap<ProKeyObj> copyMap = new CopyMap<ProKeyObj>();
		for (DokKeyObj documentKey : documents) {
			// Variants are compared by variant key, so the master is never compared with itself.
			if (documentKey.getDokkavkeyi() == masterDocumentKey.getDokkavkeyi()) {
				continue;
			}
			MDocument variantDocument = buildDocumentModel(documentKey);
			List<LayoutElement> missing = getMissingElements(masterDocument,
					masterElements, documentKey, variantDocument);
			for (LayoutElement element : missing) {
				// The target keeps the element's prokeyi with the variant's key, so an element
				// missing in two variants yields two targets.
				copyMap.add(element.getKey(), new ProKeyObj(element.getKey()
						.getProkeyi(), documentKey.getDokkavkeyi()));
			}
		}
		return copyMap;
	}

	public SynchronizeChangeLog copy(DokKeyObj masterDocumentKey)
			throws ComoException {

		CopyMap<ProKeyObj> copyMap = getMissingElements(masterDocumentKey);

		ListMap<ProKeyObj, KavKeyObj> existence = new ListMap<ProKeyObj, KavKeyObj>();
		for (ProKeyObj sourceKey : copyMap.getSourceKeys()) {
			for (ProKeyObj targetKey : copyMap.getTargetKeys(sourceKey)) {
				KavKeyObj targetKav = new KavKeyObj(targetKey.getProkavkeyi());
				// Drops repeated variants so each source lists each target variant once.
				if (!existence.contains(sourceKey, targetKav)) {
					existence.add(sourceKey, targetKav);
				}
			}
		}
		// group source elements by their identical set of target variants
		ListMap<List<KavKeyObj>, ProKeyObj> reverse = new ListMap<List<KavKeyObj>, ProKeyObj>();
		for (ProKeyObj targetKey : existence.keySet()) {
			reverse.add(existence.get(targetKey), targetKey);
		}
		SynchronizeChangeLog log = new SynchronizeChangeLog();
		for (List<KavKeyObj> targetKavs : reverse.keySet()) {
			List<ProKeyObj> sourceKeys = reverse.get(targetKavs);
			SynchronizeChangeLog changes = this.synchronizer.synchronize(
					sourceKeys.toArray(new ProKeyObj[sourceKeys.size()]),
					targetKavs.toArray(new KavKeyObj[targetKavs.size()]),
					SETTINGS);
			log.add(changes);
		}
		return log;
	}

	/**
	 * Elements are fetched for the variant and page range, then any starting before or ending
	 * after the working range is dropped, leaving only those wholly inside it.
	 */
	private List<LayoutElement> getElementsOfDocument(DokKeyObj documentKey) {
		LayoutDocument document = this.model.getDocument(documentKey);
		List<LayoutElement> elements = this.model.getElements(
				document.getVariantKey(), new PageRange(document
						.getWorkingPageFrom(), document.getWorkingPageTo()));
		List<LayoutElement> result = new ArrayList<LayoutElement>();
		for (LayoutElement element : elements) {
			if (element.getWorkingPageFrom() < document.getWorkingPageFrom()) {
				continue;
			}
			if (element.getWorkingPageTo() > document.getWorkingPageTo()) {
				continue;
			}
			result.add(element);
		}
		return result;
	}

	/**
	 * A master element with no page index is skipped, not reported; otherwise it is missing when
	 * no variant element shares its page index, prorfns and working start page.
	 */
	private List<LayoutElement> getMissingElements(MDocument masterDocument,
			List<LayoutElement> masterElements,
			DokKeyObj variantDocumentKey, MDocument variantDocument) {
		List<LayoutElement> variantElements = getElementsOfDocument(variantDocumentKey);
		List<LayoutElement> missing = new ArrayList<LayoutElement>();

		for (LayoutElement mElement : masterElements) {
			Integer pageIndex = findPageIndex(mElement, masterDocument);
			if (pageIndex == null) {
				continue;
			}
			// look for a variant element placed on the same page and raster field
			Integer foundIndex = null;
			for (LayoutElement vElement : variantElements) {
				foundIndex = findPageIndex(vElement, variantDocument);
				if (foundIndex != null && foundIndex.equals(pageIndex)
						&& vElement.getProrfns() == mElement.getProrfns()
						&& vElement.getWorkingPageFrom() == mElement.getWorkingPageFrom()) {
					break;
				}
				// Resetting after each mismatch leaves foundIndex non-null after the loop only on
				// a real match; otherwise the last element's index would survive and hide the gap.
				foundIndex = null;
			}
			if (foundIndex == null) {
				missing.add(mElement);
			}
		}
		return missing;
	}

	/**
	 * Yields null for prorfns 0 or a prosnrs not below the page count; otherwise the raster field
	 * is looked up in the preferred page range for prosnrs, which may also give null.
	 */
	private static Integer findPageIndex(LayoutElement element,
			MDocument document) {
		if (element.getProrfns() == 0) {
			return null;
		}
		if (element.getProsnrs() >= document.getPageCount()) {
			return null;
		}
		PageRange pageRange = document.getPreferedPageRange(element
				.getProsnrs());
		Integer pageIndex = document
				.getPageNumber(element.getProrfns(), pageRange);
		return pageIndex;
	}

}
