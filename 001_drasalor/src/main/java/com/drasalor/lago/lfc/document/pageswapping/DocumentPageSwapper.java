/*
 * Swaps the content of one page in a layout document with one page in another, or the same,
 * document inside a LayoutModel. The private swap first lets an ObjectCollector check and gather
 * each page's elements, components and correction marks. It then computes new working page ranges
 * for the elements, moves components and marks to the opposite side, and only afterwards writes
 * the ranges back to the model. Last, it unplaces components that now fall outside their document
 * and tidies FT boxes and group elements. swapPageLayout runs the same swap and then also
 * exchanges page layout keys, raster field adjustments and department annotations, and reassigns
 * element layouts.
 */
package com.drasalor.lago.lfc.document.pageswapping;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.layout.ftbox.FTBoxComponent;
import com.drasalor.lago.lfc.layout.model.DepartmentAnnotationHierachyElement;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutCorrectionMark;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutDocumentLayoutVariant;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutGroupElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutTemplateDocument;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.layout.pagelayout.ElementRasterFieldsAssignments;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MElement;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.model.datasets.DdaData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocumentPageSwapper {

	protected static final short TARGET_ELEMENT_OFFSET = 0;
	
	public DocumentPageSwapper() {
		super();
	}

	
	/**
	 * Vertauscht Seiten innerhalb verschiedener Dokumente.
	 * 
	 * @param lhsDocumentKey linke Dokument
	 * @param lhsPageNumber linke Seite
	 * @param rhsDocumentKey rechtes Dokumente
	 * @param rhsPageNumber rechte Seite
	 * @throws ComoException
	 */
	public void swap(LayoutModel model, DokKeyObj lhsDocumentKey, int lhsPageNumber, DokKeyObj rhsDocumentKey, int rhsPageNumber) throws ComoException {
		// A fresh LayoutCollector decides which objects count as page content for a plain swap.
		swap(model, lhsDocumentKey, lhsPageNumber, rhsDocumentKey, rhsPageNumber, new LayoutCollector());
	}
	
	/**
	 * Vertauscht das Seitenlayout innerhalb verschiedener Dokumente.
	 * 
	 * @param lhsDocumentKey linke Dokument
	 * @param lhsPageNumber linke Seite
	 * @param rhsDocumentKey rechtes Dokumente
	 * @param rhsPageNumber rechte Seite
	 * @throws ComoException
	 */
	public void swapPageLayout(LayoutModel model, DokKeyObj lhsDocumentKey, int lhsPageNumber, DokKeyObj rhsDocumentKey, int rhsPageNumber) throws ComoException {
		// The collector is kept in a local because its collected lhs and rhs elements are needed
		// again at the end, after the content swap.
		RasterCollector collector = new RasterCollector();
		swap(model, lhsDocumentKey, lhsPageNumber, rhsDocumentKey, rhsPageNumber, collector);
		LayoutDocument lhsDocument = model.getDocument(lhsDocumentKey);
		LayoutDocument rhsDocument = model.getDocument(rhsDocumentKey);
		// Both layout keys, both field lists and both annotation lists are read before either
		// document is changed, so each side receives the other side's original values.
		RasKeyObj lhsPageLayoutKey = getPageLayoutKey(model, lhsDocumentKey, lhsPageNumber);
		RasKeyObj rhsPageLayoutKey = getPageLayoutKey(model, rhsDocumentKey, rhsPageNumber);
		List<MRasterField> lhsFieldList = getRasterFieldAdjustments(lhsDocument, lhsPageNumber);
		List<MRasterField> rhsFieldList = getRasterFieldAdjustments(rhsDocument, rhsPageNumber);
		List<DdaData> lhsAnnotations = lhsDocument.createEditedDepartmentAnnotations();
		List<DdaData> rhsAnnotations = rhsDocument.createEditedDepartmentAnnotations();
		lhsDocument.setPageLayout(lhsPageNumber, rhsPageLayoutKey);
		rhsDocument.setPageLayout(rhsPageNumber, lhsPageLayoutKey);
		// We need to maintain the spreads in the layout.
		int lhsOffset = getPageOffset(lhsDocument, lhsPageNumber, rhsDocument, rhsPageNumber);
		// Page index difference between the two sides. Example: lhs relative index 2 and rhs index
		// 5 give lhsOffset -3 and rhsOffset 3, added to the page offsets of the fields that arrive
		// from the other side.
		int rhsOffset = getPageOffset(rhsDocument, rhsPageNumber, lhsDocument, lhsPageNumber);
		// Fields taken from the rhs page are shifted by lhsOffset because they now belong to the
		// lhs page, and the reverse for the next line.
		setRasterFieldAdjustments(lhsDocument, rhsFieldList, lhsOffset);
		setRasterFieldAdjustments(rhsDocument, lhsFieldList, rhsOffset);
		// The rhs annotations move to the lhs document and then the lhs ones to the rhs. Both
		// lists were built before either move, so the second call does not carry back what the
		// first one moved.
		setDepartmentAnnotations(lhsDocument, rhsDocument, rhsAnnotations);
		setDepartmentAnnotations(rhsDocument, lhsDocument, lhsAnnotations);
		// Elements collected on the rhs page now sit in the lhs document, so their layout is
		// looked up again in the lhs page layout, and vice versa.
		forceElementLayoutAssignment(model, lhsDocument, collector.getRhsContent().getElements());
		forceElementLayoutAssignment(model, rhsDocument, collector.getLhsContent().getElements());
	}

	protected static RasKeyObj getPageLayoutKey(LayoutModel model, DokKeyObj documentKey, int pageNumber) {
		MPageLayout pageLayout = model.getPageLayout(documentKey, pageNumber);
		return new RasKeyObj(pageLayout.getPageLayoutKey());
	}

	/**
	 * Converts the absolute page number to the document's relative index and copies every field
	 * with createCopy. The later offset changes then alter only the copies, not the document's own
	 * adjustment objects.
	 */
	protected static List<MRasterField> getRasterFieldAdjustments(LayoutDocument document, int pageNumber) {
		List<MRasterField> fieldList = new ArrayList<MRasterField>();
		int pageIndex = document.absToRelPage(pageNumber);
		for (MRasterField field:document.getRasterFieldAdjustments(pageIndex)) {
			fieldList.add(MRasterField.createCopy(field));
			}
		return fieldList;
	}

	private static int getPageOffset(LayoutDocument lhsDocument, int lhsPageNumber, LayoutDocument rhsDocument,
			int rhsPageNumber) {
		int lhsPageIndex = lhsDocument.absToRelPage(lhsPageNumber);
		int rhsPageIndex = rhsDocument.absToRelPage(rhsPageNumber);
		return lhsPageIndex - rhsPageIndex;
	}
	
	/**
	 * Changes the page offset of the given field objects in place and then hands the whole list to
	 * the document. The callers pass the copies made by getRasterFieldAdjustments.
	 */
	private static void setRasterFieldAdjustments(LayoutDocument document, List<MRasterField> fieldList, int offset) {
		for (MRasterField field:fieldList) {
			field.setPageOffset(field.getPageOffset() + offset);
		}
		document.setRasterFieldAdjustments(fieldList);
	}
	
	/**
	 * For each annotation, removes it from the source by its department key, sets its document key
	 * to the target's dokkeyi and adds it to the target as a new hierarchy element.
	 */
	protected static void setDepartmentAnnotations(LayoutDocument targetDocument, LayoutDocument sourceDocument, List<DdaData> annotations) {
		for (DdaData ddaData:annotations) {
			sourceDocument.removeDepartmentAnnotation(ddaData.getDdadepkeyi());
			ddaData.setDdadokkeyi(targetDocument.getKey().getDokkeyi());
			targetDocument.setDepartmentAnnotation(new DepartmentAnnotationHierachyElement(ddaData));
		}
	}

	/**
	 * Only elements with a nonzero prorafkeyi are reassigned. Pages and raster fields are walked
	 * in order, and an element's key is removed from lookUp on its first hit. Each element
	 * therefore takes the layout of the first field it is found in; for example, an element in a
	 * field on page 0 and another on page 1 keeps page 0's field. Elements never found keep their
	 * layout.
	 */
	protected static void forceElementLayoutAssignment(LayoutModel model, LayoutDocument document, List<LayoutElement> elements) {
		Set<Integer> lookUp = new HashSet<Integer>();
		for (LayoutElement element:elements) {
			if (element.getProrafkeyi() != 0) {
				lookUp.add(element.getKey().getProkeyi());
			}
		}
		MDocument layout = model.getPageLayoutModel(document);
		ElementRasterFieldsAssignments assignments = model.getRasterFieldAssignments(layout, document);
		int n = layout.getPageCount();
		for (int i=0;i<n;i++) {
			for (MRasterField field: layout.getRasterFields(i)) {
				for (MElement raster: assignments.getElements(i, field)) {
					int elementKey = raster.getElementKey().getProkeyi();
					if (lookUp.remove(elementKey)) {
						RafKeyObj rafKey = new RafKeyObj(field.getEleLayoutKey());
						model.setElementLayout(elementKey, rafKey);
					}
				}
			}
		}
	}
	
	private static void swap(LayoutModel model, DokKeyObj lhsDocumentKey, int lhsPageNumber, DokKeyObj rhsDocumentKey, int rhsPageNumber, ObjectCollector collector) throws ComoException {
		
		// The collector's check runs before any model data is read or changed here.
		collector.check(model, lhsDocumentKey, lhsPageNumber, rhsDocumentKey, rhsPageNumber);
		
		// Dokumente und Dokumentvarianten
		LayoutDocument lhsDocument = model.getDocument(lhsDocumentKey);
		LayoutDocument rhsDocument = model.getDocument(rhsDocumentKey);
				
		// Hole Liste der Dokumentvariantenschlüssel, die für später gebraucht werden
		Set<KavKeyObj> variants = new HashSet<KavKeyObj>();
		List<DokKeyObj> documents = model.getDocuments();
		for (DokKeyObj dokKey: documents) {
			variants.add(new KavKeyObj(dokKey.getDokkavkeyi()));
		}
		
		// Elemente und Komponenten
		collector.collect(model, lhsDocument, lhsPageNumber, rhsDocument, rhsPageNumber);
		
		// Berechne Arbeitsbereich für Elemente
		Map<ProKeyObj, PageRange> pageRanges = new HashMap<ProKeyObj, PageRange>();
		// Both calls fill one shared map, so an element collected on both sides keeps the rhs
		// pass's range. Ranges must be computed before the components move, because
		// updateComponents reads them.
		getElementWorkingPageRange(model, collector.getLhsContent().getElements(), lhsPageNumber, lhsDocument, rhsPageNumber, rhsDocument, pageRanges);
		getElementWorkingPageRange(model, collector.getRhsContent().getElements(), rhsPageNumber, rhsDocument, lhsPageNumber, lhsDocument, pageRanges);
		
		// Komponenten verschieben. Ergänze um Korrekturexemplare verschieben (jeweils doppeltausgeführt wenn paarig)
		List<LayoutComponent> placementCheck = new ArrayList<LayoutComponent>(); 
		// lhs components go to the rhs page and document, and the next call moves rhs components
		// to the lhs. Both calls append to the same placementCheck list.
		updateComponents(model, variants, collector.getLhsContent().getComponents(), rhsPageNumber, rhsDocument, lhsPageNumber, lhsDocument, placementCheck, pageRanges);
		updateCorrectionMarks(model, collector.getLhsContent().getCorrections(), rhsPageNumber, rhsDocument);
		updateComponents(model, variants, collector.getRhsContent().getComponents(), lhsPageNumber, lhsDocument, rhsPageNumber, rhsDocument, placementCheck, pageRanges);
		updateCorrectionMarks(model, collector.getRhsContent().getCorrections(), lhsPageNumber, lhsDocument);
		
		// Neue Arbeitsbereiche der Elemente übernehmen
		for (Map.Entry<ProKeyObj, PageRange> entry: pageRanges.entrySet()) {
			model.setElementWorkingPageRange(entry.getKey().getProkeyi(), entry.getValue().getFirstPage(), entry.getValue().getLastPage());
		}
		
		// Lösche ungültig platzierte Komponenten aufgrund von geänderter Arbeitsbereichsberechnung.
		for (LayoutComponent component: placementCheck) {
			// The first element variant and first document variant stand for the component.
			// Example: an element starting at page 10 with komsnrs 3 gives page 13, which a
			// document spanning 12 to 13 keeps; komsnrs 4 gives page 14 and unplaces the
			// component.
			int nElementKey = component.getElementKey();
			List<ProKeyObj> proKeyList = model.getElementVariants(nElementKey);
			LayoutElement element = model.getElement(proKeyList.get(0));
			int nDocumentKey = component.getKomdokkeyi();
			List<DokKeyObj> dokKeyList = model.getDocumentVariants(nDocumentKey);
			LayoutDocument document = model.getDocument(dokKeyList.get(0));

			// Seite außerhalb des Dokuments ist nicht erlaubt
			int pageNumber = element.getWorkingPageFrom() + component.getKomsnrs();
			if (pageNumber < document.getWorkingPageFrom() || pageNumber > document.getWorkingPageTo()) {
				model.unplaceComponent(component, true);
			}
		}

		// Bereinige die FT-Boxen
		cleanUpFTBoxes(model);

		// Entferne Kinder von Gruppenelementen, die außerhalb der Dokumente des Gruppenelements liegen
		cleanUpGroupElements(model, lhsDocument);
		cleanUpGroupElements(model, rhsDocument);
	}
	
	/**
	 * Each element gets the next free pronums of the target document and by default the single
	 * target page as its range. An element that covered the whole source range takes the whole
	 * target range. A one-page element moved between different documents to a page of the same
	 * parity keeps its offset from the document start. Example: source 4 to 5, element on 5,
	 * target 10 to 11, pages 5 and 11 give offset 1 and range 11 to 11.
	 */
	private static void getElementWorkingPageRange(LayoutModel model, List<LayoutElement> elements, int sourcePage, LayoutDocument sourceDocument, int targetPage, LayoutDocument targetDocument, Map<ProKeyObj, PageRange> rPageRanges) {
		
		for (LayoutElement element: elements) {
			
			// Nächste freie Elementnummer im Zieldokument vergeben
			short pronums = getNextPronums(model, targetDocument); // TODO: Effizienter halten
			element.setPronums(pronums);

			// Normalfall
			int workingPageFrom = targetPage; 
			int workingPageTo = targetPage; 
			
			// Element füllt vorherige Dokument voll aus
			if (element.getWorkingPageFrom() == sourceDocument.getWorkingPageFrom() && element.getWorkingPageTo() == sourceDocument.getWorkingPageTo()) {
				workingPageFrom = targetDocument.getWorkingPageFrom(); 
				workingPageTo = targetDocument.getWorkingPageTo(); 
			} else if (element.getWorkingPageFrom() == element.getWorkingPageTo() && sourceDocument.getKey().getDokkeyi() != targetDocument.getKey().getDokkeyi() && targetPage%2 == sourcePage%2) {
				// Elemente auf Seite, bzw. Seite auf Seite (gleichseitig), passt grundsätzlich, auch wenn mehrere Seiten aufeinander verschoben werden
				int offset = element.getWorkingPageFrom() - sourceDocument.getWorkingPageFrom(); // Offset in zu Zieldokument
				workingPageFrom = targetDocument.getWorkingPageFrom() + offset; 
				workingPageTo = workingPageFrom; 
			}

			rPageRanges.put(element.getKey(), new PageRange(workingPageFrom, workingPageTo));
			
			// Ungültig gewordene Plandaten zurücksetzen.
			int plannedPage = workingPageFrom + element.getProsnrs();
			if (plannedPage < targetDocument.getWorkingPageFrom() || plannedPage > targetDocument.getWorkingPageTo()) {
				// Verschiebung ist fehlerhaft.
				element.setProsnrs((short)0);
			}
			
		}
	}	

	/**
	 * Returns one more than the highest pronums among the document's elements. A document with no
	 * elements gives 0, since the maximum stays -1.
	 */
	protected static short getNextPronums(LayoutModel model, LayoutDocument document) {
		short maxPronums = -1;
		List<ProKeyObj> proKeys = model.getElements(document.getKey()); 
	 	for (ProKeyObj proKey: proKeys) {
	 		LayoutElement element = model.getElement(proKey);
	 		short pronums = element.getPronums();
	 		if (pronums > maxPronums) {
	 			maxPronums = pronums;
	 		}
	 	}
		return (short)(maxPronums + 1);
	}

	protected static void updateComponents(LayoutModel model, Set<KavKeyObj> variants, List<LayoutComponent> components, int targetPage, LayoutDocument targetDocument, int sourcePage, LayoutDocument sourceDocument, List<LayoutComponent> rPlacementCheck, Map<ProKeyObj, PageRange> pageRanges) throws ComoException {
		// Seitenelement
		ProKeyObj targetPageElement = model.getPageElement(targetDocument.getKey());
		// Z-Ordnung
		int zLevelTop = model.getNextAvailableTopLevelZOrder(targetDocument.getKey().getDokkeyi());
		// Umrechnungsangaben
		VgbKeyObj templateKey = targetDocument.getTemplateDocumentKey();
		LayoutTemplateDocument template = model.getTemplateDocument(templateKey);
		PageSize pageSize = template.getPageSize();
		// Transfere Komponenten
		for (LayoutComponent component: components) {
			
			// Ordne Komponente Element zu.
			if (component.isPlaced()) {
				// Suche Element
				ProKeyObj proKey = new ProKeyObj(component.getElementKey(), component.getVariantKey().getKavkeyi());
				// Korrigiere ProKeyObj mit Standardvariantenschlüssel
				if (proKey.getProkavkeyi() == 0) {
					proKey = model.getElementVariants(proKey.getProkeyi()).get(0);
				}
				// Finde Ziel Elemente
				LayoutElement element = model.getElement(proKey);
				// Ziel page range
				PageRange newPageRange = pageRanges.get(proKey);
				
				// Ändere KOM-Daten (KOMPROKEYI, KOMNUMS, KOMSNRS, KOMDOKKEYI)
				KomData kom = component.createEditedKomData();
				KomData clonedKom = kom.clone();
				kom.setKomdokkeyi(targetDocument.getKey().getDokkeyi());
				// Components of a page element are reattached to the target document's page
				// element and get the next free komnums there.
				if (element.isPageElement() && targetPageElement != null) {
					kom.setKomprokeyi(targetPageElement.getProkeyi());
					short komnums = getNextKomnums(model, targetPageElement);
					kom.setKomnums(komnums);
				}
				// Bestimme KOMSNRS in Abhängigkeit davon, ob PageElement oder nicht.
				short komsnrs = kom.getKomsnrs();
				if (element.isPageElement()) {
					// Page element components take the target page's offset from the document
					// start. Other components are shifted by the new offset minus the old one.
					// Example: new first page 20 with target 21 gives 1; old start 5 with source 5
					// gives 0; komsnrs rises by 1.
					komsnrs = (short)(targetPage - targetDocument.getWorkingPageFrom());
				} else {
					// Neuer offset minus alter Offset		
					int elementOffsetDelta = targetPage - newPageRange.getFirstPage();
					elementOffsetDelta -= (sourcePage - element.getWorkingPageFrom());
					komsnrs += elementOffsetDelta;					
				}
				
				// Das KOMSNRS muss nun so eingestellt werden, dass die Komponente auf Ursprungsseite bleibt.
				if (komsnrs != kom.getKomsnrs()) {
					kom.setKomsnrs(komsnrs);
				}
				
				// Schreibe KOM Daten sofern notwendig
				if (!kom.equals(clonedKom)) {
					model.setComponentData(kom);	
				}
			}
						
			// Doppelseitenumrechnung kann nur zwischen 2-Seitige Produkten stattfinden
			if (isTwoPageDoc(targetDocument) && isTwoPageDoc(sourceDocument)) {
				if (sourcePage % 2 != targetPage % 2) {
					
					// Platziere Komponente
					boolean paste = false;
					switch (component.getPlacement().getStatus()) {
						case NotPlacedValid:
						case Placed:
							// Only NotPlacedValid and Placed components are tested: on an odd
							// target, one whose right edge is left of 0; on an even target, one
							// whose x lies past the page width. Such a component is mirrored with
							// x' = width - x - w. Example: width 200, x -150 and w 100 give 250.
							if (NumberTools.isOdd(targetPage)) {
								if (component.getX() + component.getWidth() < 0) {
									// Fehlerkorrektur bei fehlplatzierter Komponente
									paste = true;
								}
							} else {
								if (component.getX() > pageSize.getWidth()) {
									// Fehlerkorrektur bei fehlplatzierter Komponente
									paste = true;
								}
							}
							break;
						default:
							// Nicht platzierte Komponenten können ignoriert werden.
					}
		
					// Berechne Position neu
					if (paste) {
						double x = -component.getX() + pageSize.getWidth() - component.getWidth();
						component.setPosition(x, component.getY());
					}
		
					// Korrigiere Komponenten+Elemente bei paarigen Veränderungen
					if (component.getKomplas() == ComponentPlacementStatusEnum.Placed.value) {
						// Platzierte Komponenten werden später auf gültige Seiten geprüft
						rPlacementCheck.add(component);
					}
				}
			}
			
			// Z-Ordnung
			Collection<KavKeyObj> targetvariants;
			// A component with its own variant is reordered only in that variant; otherwise in
			// every variant gathered by swap. A missing z-order becomes zLevelTop, an existing one
			// is raised by it.
			if (component.getVariantKey().getKavkeyi() != 0) {
				// Gibt es eine Variante?
				targetvariants = Arrays.asList(component.getVariantKey());
			}
			else 
			{
				// Geht die Komponente in alle Varianten ein?
				targetvariants = variants;
			}
			// Verschiebe Zeiger.
			for (KavKeyObj kavKey:targetvariants) {
				Integer oldZOrder = component.getZOrder(kavKey.getKavkeyi());
				int newZOrder = (oldZOrder != null)?oldZOrder + zLevelTop:zLevelTop;
				component.setZOrder(kavKey.getKavkeyi(), newZOrder);
			}
			
		}

	}
	
	private static boolean isTwoPageDoc(LayoutDocument document) {
		// True when the working range spans exactly two pages, for example 6 to 7.
		return document.getWorkingPageTo() - document.getWorkingPageFrom() == 1;
	}

	/**
	 * Returns one more than the highest komnums among the element's components, or 0 when it has
	 * none.
	 */
	protected static short getNextKomnums(LayoutModel model, ProKeyObj elementKey) {
		short maxKomnums = -1;
		List<KomKeyObj> komKeys = model.getComponents(elementKey);
		for (KomKeyObj komKey: komKeys) {
			LayoutComponent component = model.getComponent(komKey);
			if (component.getKomnums() > maxKomnums) {
				maxKomnums = component.getKomnums();
			}
		}
		return (short)(maxKomnums + 1);
	}

	protected static void cleanUpFTBoxes(LayoutModel model) {
		// Bereinige alle FT-Boxen
		List<KomKeyObj> components = model.getAllComponents();
		for (KomKeyObj komKey: components) {
			LayoutComponent component = model.getComponent(komKey);
			if (component.isFTBox()){
				cleanUpFTBox(component);
			}
		}
	}

	protected static void cleanUpFTBox(LayoutComponent component) {
		// Entferne die Texte der FT-Box und übernehme die verbleibenden Textzuordnungen.
		FTBoxComponent ftBox = new FTBoxComponent(component);
		for (KomKeyObj copyTextKey: ftBox.getTexts()) {
			ftBox.remove(copyTextKey);
		}
		component.setCopyTexts(ftBox.getTextAssignments());
	}

	protected static void updateCorrectionMarks(LayoutModel model, List<LayoutCorrectionMark> correctionMarks, int targetPage, LayoutDocument targetDocument) {
		// Every correction mark is moved to the layout variant that the target document's dvakey
		// refers to.
		DvaKeyObj dvaKey = new DvaKeyObj(targetDocument.getDokdvakey());
		LayoutDocumentLayoutVariant documentVariant = model.getDocumentLayoutVariant(dvaKey);
		for (LayoutCorrectionMark correctionMark: correctionMarks) {
			model.setCorrectionMarkDocumentLayoutVariant(correctionMark, documentVariant.getKey().getDvakeyi());
		}
	}

	/**
	 * A child stays in a group only if every document its range touches is also touched by the
	 * group's range. Example: a group over pages 1 to 8 in one document and a child reaching into
	 * a second document lose that child. Removals are collected first and done after the index
	 * loop, so the loop does not skip or misread assignments.
	 */
	protected static void cleanUpGroupElements(LayoutModel model, LayoutDocument document) {
		List<ProKeyObj> proKeys = model.getElements(document.getKey());
		for (ProKeyObj proKey: proKeys) {
			LayoutElement element = model.getElement(proKey);
			if (!element.isGroupElement()) {
				continue;
			}
			LayoutGroupElement groupElement = (LayoutGroupElement) element;
			// Suche Dokumente für Katalog/Seitenbereich
			KatKeyObj katKey = new KatKeyObj(element.getCatalogKey());
			List<LayoutDocument> documents = model.getDocuments(katKey, element.getWorkingPageFrom(), element.getWorkingPageTo());
			List<ProKeyObj> markedForDeletion = new ArrayList<ProKeyObj>(); // Vermeide ConcurrentModificationException
			for (int i=0; i < groupElement.numAssignments(); i++) {
				ProKeyObj child = groupElement.getAssignment(i);
				LayoutElement childElement = model.getElement(child);
				List<LayoutDocument> childDocuments = model.getDocuments(katKey, childElement.getWorkingPageFrom(), childElement.getWorkingPageTo());
				childDocuments.removeAll(documents);
				if (childDocuments.size()>0) {
					markedForDeletion.add(child);
				}
			}
			for (ProKeyObj child: markedForDeletion) {
				groupElement.removeAssignment(child);
			}
		}
	}

}
