package com.drasalor.lago.lfc.layout.pagelayout.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.ElementRasterFieldsAssignments;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutAccessor;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 ***********************************************************************************************************************
 * Contains information about pages, pagelayouts and rasterfields
 ***********************************************************************************************************************
 */
public class PLPageLayoutModel {
	/**
	 * The layout model the documents are read from.
	 */
	private LayoutModel model;

	/**
	 * Contains information about number and size of a page, pagelayout for a document.
	 */
	private final Map<DokKeyObj, MDocument> document;
	
	/**
	 * Contains information about the arrangement of rasterfields for a document.
	 * In other words: in what rasterfield an element will be displayed with what size.
	 */
	private final Map<DokKeyObj, ElementRasterFieldsAssignments> elements;

	/**
	 * Ctor.
	 *
	 * @param layoutModel The model to be used.
	 */
	public PLPageLayoutModel(LayoutModel layoutModel) {
		// Both maps are keyed by document key and are always added to, removed from and cleared
		// together.
		this.model = layoutModel;
		document = new HashMap<>();
		elements = new HashMap<>();
	}
	
	/**
	 * Removes a document from the model.
	 *
	 * @param documentKey Key of the document that should be removed.
	 */
	public void removeDocument(DokKeyObj documentKey) {
		document.remove(documentKey);
		elements.remove(documentKey);
	}
	
	/**
	 * Clears the model.
	 */
	public void clear() {
		document.clear();
		elements.clear();
	}

	/**
	 * Adds a document to the model.
	 * The elements of the document itself are used.
	 *
	 * @param documentKey Key of the document that should be added.
	 * @throws ComoException
	 */
	public void addDocument(DokKeyObj documentKey) throws ComoException {
		LayoutDocument layoutDocument = model.getDocument(documentKey);
		// The working page range is inclusive, e.g. working pages 3 to 5 give 3 pages.
		int countPage = layoutDocument.getWorkingPageTo() - layoutDocument.getWorkingPageFrom()
				+ 1;
		int startPage = layoutDocument.getWorkingPageFrom();
		MDocument mDocument = new MDocument();
		// The document is put into the map before its pages are added. An exception in the loop
		// below leaves it there with only some of its pages.
		document.put(documentKey, mDocument);
		
		List<ProKeyObj> elementKeys = model.getElements(documentKey);
		// Element page ranges are made relative to the first working page, see getMElements.
		List<MElement> mElements = getMElements(elementKeys, startPage);

		for (int j = 0; j < countPage; j++) {
			// Page data is read by absolute page number, starting with the first working page.
			DpgData dpgData = layoutDocument.getPageData(startPage);
			RasKeyObj pageLayoutKey = new RasKeyObj(dpgData.getDpgraskeyi());
			PageLayoutAccessor pageLayoutAccessor = model.getDataProvider().getPageLayout(pageLayoutKey);
			// A page whose layout cannot be found still gets an MPage with a null layout, so page
			// indexes stay aligned with the working pages.
			MPage page = new MPage(pageLayoutAccessor != null ? pageLayoutAccessor.getPageLayout() : null);
			mDocument.addPage(page);
			startPage++;
		}

		ElementRasterFieldsAssignments eleRasterFieldAssignments = new ElementRasterFieldsAssignments(mDocument,
				mElements);
		elements.put(documentKey, eleRasterFieldAssignments);
	}

	/**
	 * Adds a document to the model.
	 *
	 * @param documentKey Key of the document that should be added.
	 * @param preferredVariant The variant to be used.
	 * @throws ComoException
	 */
	public void addDocument(DokKeyObj documentKey, KavKeyObj preferredVariant) throws ComoException {
		// Same steps as addDocument(DokKeyObj), but the elements are taken from the preferred
		// variant.
		LayoutDocument layoutDocument = model.getDocument(documentKey);
		int countPage = layoutDocument.getWorkingPageTo() - layoutDocument.getWorkingPageFrom() + 1;
		int startPage = layoutDocument.getWorkingPageFrom();

		MDocument mDocument = new MDocument();
		document.put(documentKey, mDocument);

		List<ProKeyObj> elementKeys = getElements(documentKey, preferredVariant);
		List<MElement> mElements = getMElements(elementKeys, startPage);

		for (int j = 0; j < countPage; j++) {
			DpgData dpgData = layoutDocument.getPageData(startPage);
			RasKeyObj pageLayoutKey = new RasKeyObj(dpgData.getDpgraskeyi());
			PageLayoutAccessor pageLayoutAccessor = model.getDataProvider().getPageLayout(pageLayoutKey);
			MPage page = new MPage(pageLayoutAccessor != null ? pageLayoutAccessor.getPageLayout() : null);
			mDocument.addPage(page);
			startPage++;
		}
		
		elements.put(documentKey, new ElementRasterFieldsAssignments(mDocument, mElements));
	}
	
	/**
	 * Returns the element keys of the preferred variant within the document's working pages. If the preferred
	 * variant is the document's own variant, the elements of the document are returned.
	 * 
	 * @param documentKey Key of the document.
	 * @param preferredVariant Key of the variant to be used.
	 * @return The element keys.
	 */
	private List<ProKeyObj> getElements(DokKeyObj documentKey, KavKeyObj preferredVariant)
	{
		List<ProKeyObj> elementKeys = new ArrayList<ProKeyObj>();
		
		KavKeyObj catalogVariant = preferredVariant;
		LayoutDocument document = model.getDocument(documentKey);
		// If the variant key equals the document's Dokkatkeyi, the document's own elements are
		// used. Otherwise the variant's elements within the document's working page range are
		// used.
		if (preferredVariant.getKavkeyi() == document.getDokkatkeyi())
		{
			elementKeys = model.getElements(documentKey);
		}
		else
		{
			PageRange pageRange = new PageRange(document.getWorkingPageFrom(),
													document.getWorkingPageTo());
			
			List<LayoutElement> elements = model.getElements(catalogVariant, pageRange);
			for (int i = 0; i < elements.size(); i++)
				elementKeys.add(new ProKeyObj(elements.get(i).getKey()));
		}
		
		return elementKeys;
	}
	
	/**
	 * Returns a MDocument by the specified document.
	 * 
	 * @param documentkey Key of document.
	 * @return The MDocument or null if no document with the specified key exists.
	 */
	public MDocument getDocument(DokKeyObj documentkey)
	{
		return document.get(documentkey);
	}
	
	/**
	 * Returns all MElements for the specified document.
	 * 
	 * @param documentKey Key of document.
	 * @return The ElementRasterFieldsAssignments for the specified document 
	 * or null if no document with the specified key exists.
	 */
	public ElementRasterFieldsAssignments getElementRasterFields(DokKeyObj documentKey)
	{
		return elements.get(documentKey);
	}

	/**
	 * Creates a set of MElement objects for a list of element ids and a start page.
	 *
	 * @param elementKeys Key of elements.
	 * @param startPage Index of the start page.
	 * @return The MElements for the specified elements and start page.
	 */
	private List<MElement> getMElements(List<ProKeyObj> elementKeys, int startPage)
	{
		// Page ranges are relative to startPage, e.g. working pages 7 to 8 with start page 5 give
		// the range 2 to 3.
		List<MElement> elements = new ArrayList<MElement>();
		for (int i = 0, size = elementKeys.size(); i < size; i++) {
			ProKeyObj elementKey = elementKeys.get(i);
			LayoutElement layoutElement = model.getElement(elementKey);
			int rasterFieldNumber = layoutElement.getProrfns();

			PageRange pageRange = new PageRange(layoutElement.getWorkingPageFrom()
					- startPage, layoutElement.getWorkingPageTo() - startPage);
			
			MElement element = new MElement(elementKey, rasterFieldNumber, pageRange);
			elements.add(element);
		}
		
		return elements;
	}
}
