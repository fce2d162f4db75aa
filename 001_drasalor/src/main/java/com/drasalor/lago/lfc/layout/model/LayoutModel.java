/*
 * Keeps an in-memory layout of documents, elements, components, correction marks and articles,
 * delegating storage and lookup to a single LayoutData instance and loading missing master data
 * through the ILayoutModelDataProvider given at construction. Most public methods either forward
 * to LayoutData or build a layout object from data rows, hand it to LayoutData and return whatever
 * instance LayoutData then holds for that key. Per-model HashMap caches for z orders, component
 * template variants, variant types and linked offers sit in front of provider calls, and
 * notifyDataStoredInDb clears the z order caches. Listeners receive LayoutModelEvents
 * synchronously, only from setComponentContent and notifyDataStoredInDb.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.component.ComponentNameGenerator;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.layout.LayoutPlaceholderDataProvider;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.pagelayout.ElementRasterFieldsAssignments;
import com.drasalor.lago.lfc.layout.pagelayout.MRasterFieldVisitor;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocumentBuilder;
import com.drasalor.lago.lfc.layout.pagelayout.model.MElement;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPage;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterFieldBuilder;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.layout.placementrules.PlacementRulesApplier;
import com.drasalor.lago.lfc.layout.placementrules.PlacementRulesInterpreter;
import com.drasalor.lago.lfc.layout.tools.ComponentNameGeneratorM;
import com.drasalor.lago.lfc.layout.tools.PlannedSize;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.scripting.ScriptInterpreter;
import com.drasalor.lago.lfc.switchouts.SwitchOut;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AkzData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.DdaData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RfkKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RfpKeyObj;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.CatalogTargetMedia;
import com.drasalor.lago.model.enums.ComponentFlagsEnum;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;
import com.drasalor.lago.model.enums.Pict2BoxEnum;

import java.lang.reflect.Array;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class LayoutModel {

	/**
	 * All layout objects of this model are stored in and looked up through this instance;
	 * getLayoutData hands it to callers directly, so they can bypass the model's methods.
	 */
	private final LayoutData layoutData;
	/**
	 * Registered listeners in registration order; fireEvent notifies them in that order.
	 */
	private final List<ILayoutModelListener> listeners = new ArrayList<>();

	private final ILayoutModelDataProvider dataProvider;
	private final IPlaceholderDataProvider placeholderDataProvider;

	private final KtyKeyObj catalogType;

	/**
	 * Per document key, the last top-level z order handed out; filled from the data provider on
	 * first request and cleared by notifyDataStoredInDb.
	 */
	private final Map<Integer, Integer> zOrderBuffer;
	/**
	 * Per document key, the last low-level z order handed out, counting downwards; filled and
	 * cleared like zOrderBuffer.
	 */
	private final Map<Integer, Integer> zLowOrderBuffer;

	/**
	 * Cache of component template variant keys per base template key, filled on first request by
	 * getComponentTemplateVariants and never cleared in this class.
	 */
	private final Map<Integer, List<KypKeyObj>> kypKeyMap;
	/**
	 * Cache mapping catalog variant keys to project variant type keys, filled by getVariantType.
	 */
	private final Map<KavKeyObj, KvtKeyObj> kvtLookUp;
	/**
	 * Reloaded in full on every getDefaultElementLayout call, so it only holds the default element
	 * layouts loaded by the most recent call.
	 */
	private final Map<VgbKeyObj, RafKeyObj> defRafLookUp;

	/**
	 * Category whose components of type TYPE_LAO count as raster field table components; set from
	 * the provider in the constructor.
	 */
	private RakKeyObj tableComponentCategory;

	/**
	 * Built lazily by getPlacementRulesApplier and reused afterwards.
	 */
	private PlacementRulesApplier placementRulesApplier;

	/**
	 * Selects how getSwitchOutBase determines the base variant for switch outs.
	 */
	private SwitchOutBaseVariant switchOutBaseVariantMode = SwitchOutBaseVariant.PROJECT_DEFAULT;

	private boolean articlesAreLoaded = true;

	/**
	 * Builds the empty model and fetches the placeholder data provider and the table component
	 * category from the provider right away, so a provider failure aborts construction with a
	 * ComoRuntimeException wrapping the ComoException.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
    public LayoutModel(ILayoutModelDataProvider dataProvider, KtyKeyObj catalogType) {
		this.dataProvider = dataProvider;
		this.catalogType = catalogType;

		layoutData = new LayoutData();

		zOrderBuffer = new HashMap<>();
		zLowOrderBuffer = new HashMap<>();

		kypKeyMap = new HashMap<>();
		kvtLookUp = new HashMap<>();
		defRafLookUp = new HashMap<>();

		// Placeholder value; the try block below overwrites it with the provider's category.
		tableComponentCategory = new RakKeyObj();

		try {
			placeholderDataProvider = dataProvider.getPlaceholderDataProvider();
			tableComponentCategory = this.dataProvider.getTableComponentCategory(this.catalogType);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}

	}

	public boolean isArticlesAreLoaded() {
		return articlesAreLoaded;
	}

	public void setArticlesAreLoaded(boolean articlesAreLoaded) {
		this.articlesAreLoaded = articlesAreLoaded;
	}

	/**
	 * Null listeners and listeners already registered are ignored, so each listener is notified at
	 * most once per event.
	 */
	public void addModelListener(ILayoutModelListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeModelListener(ILayoutModelListener listener) {
		listeners.remove(listener);
	}

	public KtyKeyObj getCatalogType() {
		return catalogType;
	}

	/**
	 * Collects the distinct catalog variant keys of all documents in the order getDocuments
	 * returns them, using KavKeyObj equality to drop repeats.
	 */
	public List<KavKeyObj> getCatalogVariants() {
		List<KavKeyObj> variants = new ArrayList<>();
		for (DokKeyObj documentKey : getDocuments()) {
			KavKeyObj variantKey = new KavKeyObj(documentKey.getDokkavkeyi());
			if (!variants.contains(variantKey)) {
				variants.add(variantKey);
			}
		}
		return variants;
	}

	public boolean isModified() {
		return layoutData.isModified();
	}

	public ILayoutModelDataProvider getDataProvider() {
		return dataProvider;
	}

	public IPlaceholderDataProvider getPlaceholderDataProvider() {
		return placeholderDataProvider;
	}

	public LayoutDocument getDocument(DokKeyObj docKey) {
		return layoutData.getDocument(docKey);
	}

	/**
	 * Sorts the variants of the base document by catalog variant key ascending, so callers get the
	 * same order on every call.
	 */
	public List<DokKeyObj> getDocumentVariants(int documentKey) {
		return layoutData.getDocumentVariants(documentKey).stream()
				.sorted((d1, d2) -> Integer.compare(d1.getDokkavkeyi(), d2.getDokkavkeyi()))
				.collect(Collectors.toList());
	}

	/**
	 * Keeps only variants that are present in the model and not virtual; the ascending variant
	 * order of getDocumentVariants is preserved.
	 */
	public List<DokKeyObj> getPhysicalDocumentVariants(int documentKey) {
		return getDocumentVariants(documentKey).stream()
				.filter(dokKey -> getDocument(dokKey) != null && !getDocument(dokKey).isVirtual())
				.collect(Collectors.toList());
	}

	public List<KavKeyObj> getPhysicalVariantsOfDocument(DokKeyObj dokKeyObj) {
		return getPhysicalVariantsOfDocument(dokKeyObj.getDokkeyi());
	}

	public List<KavKeyObj> getPhysicalVariantsOfDocument(int documentKey) {
		return getPhysicalDocumentVariants(documentKey).stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi()))
				.collect(Collectors.toList());
	}

	/**
	 * A template document already registered under the template key is returned unchanged, and the
	 * given blob is then not used. Otherwise a new one is created and, if LayoutData does not
	 * accept it, the instance LayoutData holds for the key is returned.
	 */
	public LayoutTemplateDocument addTemplateDocument(VgbData template, BloData blob) {
		VgbKeyObj vgbKey = new VgbKeyObj(template.getVgbkeyi());
		LayoutTemplateDocument templateDocument = getTemplateDocument(vgbKey);
		if (templateDocument != null) {
			return templateDocument;
		}

		templateDocument = new LayoutTemplateDocument(this, template, blob);
		if (layoutData.addTemplateDocument(templateDocument)) {
			return templateDocument;
		}
		return layoutData.getTemplateDocument(template.createKeyObj());
	}

	public LayoutTemplateDocument getTemplateDocument(VgbKeyObj templateKey) {
		return layoutData.getTemplateDocument(templateKey);
	}

	public LayoutElement getElement(ProKeyObj elementKey) {
		return layoutData.getElement(elementKey);
	}

	public List<ProKeyObj> getElementVariants(int elementKey) {
		return layoutData.getElementVariants(elementKey);
	}

	/**
	 * The range is read from the first variant in the list only; no variants, or no element for
	 * that first key, yields the range 0 to 0.
	 */
	public PageRange getElementWorkingPageRange(int baseElementKey) {
		List<ProKeyObj> elementVariantKeys = getElementVariants(baseElementKey);
		if (!elementVariantKeys.isEmpty()) {
			ProKeyObj referenceElementVariantKey = elementVariantKeys.get(0);
			LayoutElement layoutElement = getElement(referenceElementVariantKey);
			if (layoutElement != null) {
				return new PageRange(layoutElement.getWorkingPageFrom(), layoutElement.getWorkingPageTo());
			}
		}
		return new PageRange(0, 0);
	}

	public void removeElement(ProKeyObj elementKey, boolean removeComponents) {
		layoutData.removeElement(elementKey, removeComponents);
	}

	public void deleteElement(ProKeyObj elementKey) {
		layoutData.deleteElement(elementKey);
	}

	/**
	 * Deletes the keys one by one in iteration order through deleteElement.
	 */
	public void deleteElements(Collection<ProKeyObj> elementKeys) {
		for (ProKeyObj proKeyObj : elementKeys) {
			deleteElement(proKeyObj);
		}
	}

	public List<ProKeyObj> getElements(DokKeyObj documentKey) {
		return layoutData.getElements(documentKey);
	}

	public List<LayoutElement> getElements(short rasterFieldNumber, int wpFrom) {
		return layoutData.getElements(rasterFieldNumber, wpFrom);
	}

	public List<ProKeyObj> getElements(KomKeyObj componentKey) {
		return layoutData.getElements(componentKey);
	}

	public List<KomKeyObj> getComponents(ProKeyObj elementKey) {
		return layoutData.getComponents(elementKey);
	}
	
	public List<LayoutComponent> getLayoutComponents(ProKeyObj elementKey) {
		return layoutData.getLayoutComponents(elementKey);
	}
	
	public List<LayoutComponent> getLayoutComponents(Set<Integer> elementKey) {
		return layoutData.getLayoutComponents(elementKey);
	}

	public List<KomKeyObj> getComponents(int elementKey) {
		return layoutData.getComponents(elementKey);
	}

	public void removeDocument(DokKeyObj docKey) {
		layoutData.removeDocument(docKey);
	}

	public LayoutComponent getComponent(KomKeyObj componentKey) {
		return layoutData.getComponent(componentKey);
	}
	
	public List<LayoutComponent> getLayoutComponents(Collection<KomKeyObj> componentKeys){
		return layoutData.getLayoutComponents(componentKeys);
	}

	public List<KomKeyObj> getComponentVariants(int componentKey) {
		return layoutData.getComponentVariants(componentKey);
	}

	public void removeComponent(KomKeyObj componentKey) {
		layoutData.removeComponent(componentKey);
	}

	public DokKeyObj findDocument(List<KavKeyObj> variants, int pageNumber) {
		return layoutData.findDocument(variants, pageNumber);
	}

	public IntArray findDocuments(KatKeyObj catalogKey, int workingPageFrom, int workingPageTo) {
		return layoutData.findDocuments(catalogKey, workingPageFrom, workingPageTo);
	}

	/**
	 * Status, page number and position are set through place first, then the size is applied with
	 * a separate call.
	 */
	public void placeComponent(LayoutComponent component, ComponentPlacementStatusEnum placementStatus, short komsnrs,
			int documentKey, double x, double y, double dx, double dy) {
		component.place(placementStatus, komsnrs, documentKey, x, y);
		component.setSize(dx, dy);
	}

	/** Set the items ZOrder to the given value. */
	public void setComponentZOrder(LayoutComponent component, int catalogVariantKey, int zOrder) {
		component.setZOrder(catalogVariantKey, zOrder);
	}

	/** Set the items blob data. */
	public void setComponentBlob(LayoutComponent component, byte[] blob) throws ComoException {
		component.setBlob(blob);
	}

	/** Set the items component data with a unique component name. */
	public void setComponentData(KomData data) throws ComoException {
		// Nothing happens if the component is not in the model. Unlike setComponentContent, no
		// listener event is fired here.
		KomKeyObj komKey = data.createKeyObj();
		LayoutComponent component = getComponent(komKey);
		if (component != null) {
			data = makeComponentNameUnique(data);
			component.setKomdata(data);
		}
	}

	/**
	 * Does nothing if the component is not in the model; otherwise the name is made unique before
	 * the content is set, and listeners then get COMPONENT_CONTENT_UPDATED with the component key
	 * as target.
	 */
	public void setComponentContent(KomData data, GkoData[] zOrder, BloData blob, ThnData thumbnail, TczData[] copyTexts)
			throws ComoException {
		KomKeyObj komKey = data.createKeyObj();
		LayoutComponent cmp = getComponent(komKey);
		if (cmp == null) {
			return;
		}

		data = makeComponentNameUnique(data);
		cmp.setContent(data, zOrder, blob, thumbnail, copyTexts);
		fireEvent(LayoutModelEventType.COMPONENT_CONTENT_UPDATED, komKey);
	}

	public void setKomlf3i(LayoutComponent component, int komlf3i) {
		component.setKomlf3i(komlf3i);
	}

	/** Set the items thumbnail. */
	public void setComponentThumbnail(LayoutComponent component, byte[] data) {
		component.setThumbnail(data);
	}

	/**
	 * Moves every variant of the element to the new working page range. Variants already on that
	 * range are skipped; the others are each removed from LayoutData without their components,
	 * given the new range and added again. A variant that LayoutData refuses to add again raises a
	 * ComoRuntimeException after it has already been removed.
	 */
	public void setElementWorkingPageRange(int elementKey, int workingPageFrom, int workingPageTo) {
		List<LayoutElement> elements = new ArrayList<>();
		List<ProKeyObj> elementKeys = getElementVariants(elementKey);
		for (ProKeyObj proKey : elementKeys) {
			LayoutElement element = getElement(proKey);
			if (element.getWorkingPageFrom() == workingPageFrom && element.getWorkingPageTo() == workingPageTo) {
				continue;
			}
			elements.add(element);
		}

		// This second pass only starts once every variant that needs the change is known.
		for (LayoutElement layoutElement : elements) {
			ProKeyObj proKey = layoutElement.getKey();
			removeElement(proKey, false);
			layoutElement.setWorkingPageRange(workingPageFrom, workingPageTo);
			if (!layoutData.addElement(layoutElement)) {
				throw new ComoRuntimeException("Element " + proKey + "couldnt be added");
			}
		}
	}

	/**
	 * Single-variant form: does nothing if the element is missing or already on the range,
	 * otherwise the same remove, change and re-add sequence as the base-key form.
	 */
	public void setElementWorkingPageRange(ProKeyObj proKey, int wpFrom, int wpTo) {
		LayoutElement layoutElement = getElement(proKey);
		if (layoutElement != null && (layoutElement.getWorkingPageFrom() != wpFrom || layoutElement.getWorkingPageTo() != wpTo)) {
			removeElement(proKey, false);
			layoutElement.setWorkingPageRange(wpFrom, wpTo);
			if (!layoutData.addElement(layoutElement)) {
				throw new ComoRuntimeException("Element " + proKey + "couldnt be added");
			}
		}

	}

	/**
	 * Applies the raster field number to every variant of the element in place, without the remove
	 * and re-add done for working page ranges.
	 */
	public void setElementRasterFieldNumber(int elementKey, short rasterFieldNumber) {
		List<ProKeyObj> elementKeys = getElementVariants(elementKey);
		for (ProKeyObj proKey : elementKeys) {
			LayoutElement element = getElement(proKey);
			element.setProrfns(rasterFieldNumber);
		}
	}

	/**
	 * Stores only the numeric raf key of the element layout on each variant, in place.
	 */
	public void setElementLayout(int elementKey, RafKeyObj elementLayoutKey) {
		List<ProKeyObj> elementKeys = getElementVariants(elementKey);
		for (ProKeyObj proKey : elementKeys) {
			LayoutElement element = getElement(proKey);
			element.setProrafkeyi(elementLayoutKey.getRafkeyi());
		}
	}

	public List<LayoutComponent> getModifiedComponents() {
		return layoutData.getModifiedComponents();
	}

	public List<LayoutDocument> getModifiedDocuments() {
		return layoutData.getModifiedDocuments();
	}

	public List<LayoutElement> getModifiedElements() {
		return layoutData.getModifiedElements();
	}

	public List<LayoutElement> getElements(KavKeyObj catalogVariant, PageRange pageRange) {
		return layoutData.getElements(catalogVariant, pageRange);
	}

	/**
	 * Logs modified and new components, elements and documents to the performance log, one line
	 * per flag, so an object that is both modified and new appears twice.
	 */
	public void dumpModifiedItems() {
		Logger.PERFORMANCE.log("Modified and new components: ");
		List<LayoutComponent> cmps = getModifiedComponents();
		int i = 0;
		for (i = 0; i < cmps.size(); i++) {
			LayoutComponent obj = cmps.get(i);
			if (obj.isModified()) {
				Logger.PERFORMANCE.log(obj.toString() + " (Modified)");
			}
			if (obj.isNew()) {
				Logger.PERFORMANCE.log(obj.toString() + " (New)");
			}
		}
		Logger.PERFORMANCE.log("Modified and new elements: ");
		List<LayoutElement> eles = getModifiedElements();
		for (i = 0; i < eles.size(); i++) {
			LayoutElement obj = eles.get(i);
			if (obj.isModified()) {
				Logger.PERFORMANCE.log(obj.toString() + " (Modified)");
			}
			if (obj.isNew()) {
				Logger.PERFORMANCE.log(obj.toString() + " (New)");
			}
		}
		Logger.PERFORMANCE.log("Modified and new documents: ");
		List<LayoutDocument> docs = getModifiedDocuments();
		for (i = 0; i < docs.size(); i++) {
			LayoutDocument obj = docs.get(i);
			if (obj.isModified()) {
				Logger.PERFORMANCE.log(obj.toString() + " (Modified)");
			}
			if (obj.isNew()) {
				Logger.PERFORMANCE.log(obj.toString() + " (New)");
			}
		}
	}

	// Dump textual representations of all documents, elements and components
	// for placement debugging.
	public void dumpPlacementInfo(List<DokKeyObj> pDocumentKeys) {
		// A null or empty list dumps all documents of the model; keys without a document in
		// LayoutData are skipped.
		List<DokKeyObj> documentKeys = pDocumentKeys;
		if (documentKeys == null || documentKeys.isEmpty()) {
			documentKeys = getDocuments();
		}
		// Numbers in the dump are printed with at most four fraction digits in the default
		// locale's format.
		NumberFormat format = (NumberFormat) NumberFormat.getInstance().clone();
		format.setMaximumFractionDigits(4);
		Logger.PERFORMANCE.log("Dump of com.drasalor.lago.lfc.layout.model.LayoutModel");
		for (int i = 0; i < documentKeys.size(); i++) {
			LayoutDocument document = layoutData.getDocument(documentKeys.get(i));
			if (document != null) {
				Logger.PERFORMANCE.log(document.dumpPlacementInfo());
				List<ProKeyObj> elementKeys = layoutData.getElements(document.getKey());
				for (int j = 0; j < elementKeys.size(); j++) {
					LayoutElement element = layoutData.getElement(elementKeys.get(j));
					Logger.PERFORMANCE.log(element.dumpPlacementInfo(format));
					List<KomKeyObj> components = layoutData.getComponents(element.getKey());
					for (int k = 0; k < components.size(); k++) {
						LayoutComponent component = layoutData.getComponent(components.get(k));
						Logger.PERFORMANCE.log(component.dumpPlacementInfo(format));
					}
				}
				// After the elements, each document layout variant of the base document is logged
				// together with its correction marks.
				List<DvaKeyObj> documentLayoutVariants = layoutData
						.getDocumentLayoutVariants(document.getKey().getDokkeyi());
				for (DvaKeyObj dvaKey : documentLayoutVariants) {
					Logger.PERFORMANCE.log("    = Document layout variants =");
					Logger.PERFORMANCE.log("    " + getDocumentLayoutVariant(dvaKey).toString());
					List<LayoutCorrectionMark> correctionMarks = getCorrectionMarks(dvaKey);
					for (LayoutCorrectionMark corrMark : correctionMarks) {
						Logger.PERFORMANCE.log("        " + corrMark.toString());
					}
				}

			}
		}
	}

	public void unplaceComponent(LayoutComponent component, boolean twoStageUnplacement) {
		component.unplace(twoStageUnplacement);
	}

	public void unplaceElement(LayoutElement element) {
		element.unplace();
	}

	/**
	 * Returns the first element of the document whose isPageElement is true, in the order
	 * getElements returns them, or null if none is.
	 */
	public ProKeyObj getPageElement(DokKeyObj documentKey) {
		List<ProKeyObj> elements = getElements(documentKey);
		for (ProKeyObj proKey : elements) {
			LayoutElement element = getElement(proKey);
			if (element.isPageElement()) {
				return proKey;
			}
		}
		return null;
	}

	/**
	 * Creates a LayoutComponent from the rows and registers it. If LayoutData does not accept it,
	 * the component LayoutData holds for the key is returned instead, and the rows passed here are
	 * not applied to it.
	 */
	public LayoutComponent addComponent(KomData component, GkoData[] zOrder, BloData blob, ThnData thumbnail,
			TczData[] copyTexts, AkzData[] akzDatas, boolean markAsNew, boolean makeComponentNameUnique)
			throws ComoException {
		if (markAsNew) {
			// A new component gets the never-placed flag in its component flags.
			component.setKomflgi(FlagTools.setFlag(component.getKomflgi(),
					ComponentFlagsEnum.KOMFLAG_NEVERPLACEDYET.value));
			// A picture component whose komkypkeyi is zero gets the default Pict2Box value in
			// komlf3i.
			if (component.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value && component.getKomkypkeyi() == 0) {
				component.setKomlf3i(Pict2BoxEnum.getDefault().value);
			}

			// Name uniqueness is only enforced when both markAsNew and makeComponentNameUnique are
			// true.
			if (makeComponentNameUnique) {
				component = makeComponentNameUnique(component);
			}
		}

		LayoutComponent layoutComponent = new LayoutComponent(this, component, zOrder, blob, thumbnail, copyTexts,
				akzDatas, markAsNew);
		if (layoutData.addComponent(layoutComponent)) {
			return layoutComponent;
		}
		return layoutData.getComponent(component.createKeyObj());
	}

	public boolean addComponent(LayoutComponent component) {
		return layoutData.addComponent(component);
	}

	/**
	 * No name is generated when the model already holds this component under the same name.
	 * Otherwise ComponentNameGeneratorM determines the name for the component's variant. For
	 * read-only data a changed name is written to new KomData(component) instead of the passed
	 * object; a generated name equal to the current one leaves the data unchanged.
	 */
	private KomData makeComponentNameUnique(KomData component) throws ComoException {
		LayoutComponent layCmp = getComponent(component.createKeyObj());
		if (layCmp == null || !layCmp.getName().equals(component.getKombezc())) {
			ComponentNameGenerator cmpNameGen = new ComponentNameGeneratorM(this, component.getKomprokeyi(),
					component.getKomkeyi());
			String cmpName = cmpNameGen.determineName(component.getKomkavkeyi(), component.getKombezc());
			boolean update = true;
			if (component.isReadOnly()) {
				if (cmpName.equals(component.getKombezc())) {
					update = false;
				} else {
					component = new KomData(component);
				}
			}
			if (update) {
				component.setKombezc(cmpName);
			}
		}
		return component;
	}

	/**
	 * Ignored when the component is not in the model; the name is made unique before
	 * LayoutComponent.update receives the rows.
	 */
	public void updateComponent(KomData component, GkoData[] zOrder, BloData blob, ThnData thumbnail,
			TczData[] copyTexts, boolean markAsNew) throws ComoException {
		LayoutComponent layoutComponent = getComponent(component.createKeyObj());
		if (layoutComponent == null) {
			return;
		}

		component = makeComponentNameUnique(component);

		layoutComponent.update(component, zOrder, blob, thumbnail, copyTexts, markAsNew);
	}

	public LayoutElement addElement(ProData proRow) {
		return addElement(proRow, false);
	}

	/**
	 * If LayoutData does not accept the new element, the element it already holds for the row's
	 * key is returned, and proRow is not applied to it here.
	 */
	public LayoutElement addElement(ProData proRow, boolean markAsNew) {
		LayoutElement element = new LayoutElement(proRow, markAsNew);
		if (layoutData.addElement(element)) {
			return element;
		}
		return layoutData.getElement(proRow.createKeyObj());
	}

	/**
	 * Same as addElement for group elements; the element held under the key is cast to
	 * LayoutGroupElement.
	 */
	public LayoutGroupElement addGroupElement(ProData proRow, ProKeyObj[] assignments) {
		LayoutGroupElement layoutElement = new LayoutGroupElement(proRow, assignments);
		if (layoutData.addElement(layoutElement)) {
			return layoutElement;
		}

		return (LayoutGroupElement) layoutData.getElement(proRow.createKeyObj());
	}

	/**
	 * Nothing happens for an element not in the model. A changed working page range, taken from
	 * prosnei and prosnli, is applied to all variants of the element before the row is set on this
	 * variant.
	 */
	public void setElementContent(ProData element) {
		ProKeyObj elementKey = element.createKeyObj();
		LayoutElement layoutElement = getElement(elementKey);
		if (layoutElement == null) {
			return;
		}
		if (layoutElement.getWorkingPageFrom() != element.getProsnei()
				|| layoutElement.getWorkingPageTo() != element.getProsnli()) {
			// Re-registers all element variants under the new working page range
			setElementWorkingPageRange(elementKey.getProkeyi(), element.getProsnei(), element.getProsnli());
		}

		layoutElement.setProdata(element);
	}

	/**
	 * Null rows and unknown elements are ignored; otherwise this works like setElementContent but
	 * goes through LayoutElement.update with the markAsNew flag.
	 */
	public void updateElement(ProData proRow, boolean markAsNew) {
		if (proRow == null) {
			return;
		}
		LayoutElement element = getElement(proRow.createKeyObj());
		if (element == null) {
			return;
		}
		if (proRow.getProsnei() != element.getWorkingPageFrom() || proRow.getProsnli() != element.getWorkingPageTo()) {
			// Re-registers all element variants under the new working page range
			setElementWorkingPageRange(proRow.getProkeyi(), proRow.getProsnei(), proRow.getProsnli());
		}

		element.update(proRow, markAsNew);
	}

	/**
	 * Builds the document's custom raster fields from page rows, raster field adjustments and
	 * additional departments, adds inherited department annotations and registers the document.
	 * The three arrays are wrapped by Arrays.asList, so none may be null. If LayoutData does not
	 * accept the document, the one it already holds is returned.
	 */
	public LayoutDocument addDocument(DokData dokData, DpgData[] pageDatas, DdaData[] departmentAnnotations,
			OdzData[] additionalDepartments, RfaData[] adjustments, VgbKeyObj templateKey,
			DokKeyObj virtualMasterKey, DvfData docVarFile, DveData dveDataFirst, DveData dveDataSecond)
			throws ComoException {
		IMasterDataAccessor masterData = dataProvider.getMasterData();
		IDepartmentAccessor departmentAccessor = masterData.getDepartmentAccessor(catalogType);
		MRasterFieldBuilder builder = new MRasterFieldBuilder(dataProvider, departmentAccessor);

		List<DpgData> pageDataList = Arrays.asList(pageDatas);
		List<RfaData> rasterFieldAdjustments = Arrays.asList(adjustments);
		List<OdzData> additionalDepartmentsList = Arrays.asList(additionalDepartments);

		List<MRasterField> customFields = builder.getCustomFields(pageDataList, rasterFieldAdjustments,
				additionalDepartmentsList);
		List<DepartmentAnnotationHierachyElement> annotations = inheritDepartmentAnnotations(departmentAnnotations,
				customFields);

		// The virtual master is looked up in this model, so it resolves to null unless the master
		// document was added before.
		LayoutDocument virtualMaster = virtualMasterKey != null ? getDocument(virtualMasterKey) : null;
		LayoutDocument document = new LayoutDocument(dokData, pageDatas, annotations, customFields, templateKey,
				virtualMaster, docVarFile, dveDataFirst, dveDataSecond);

		if (!layoutData.addDocument(document)) {
			document = layoutData.getDocument(dokData.createKeyObj());
		}

		return document;
	}

	// For every department of a custom raster field that has no annotation of
	// its own, copy the annotation of the nearest parent department that has
	// one.
	private List<DepartmentAnnotationHierachyElement> inheritDepartmentAnnotations(DdaData[] departmentAnnotations,
			List<MRasterField> customFields) {
		// Starts with one entry per given annotation; inherited copies are appended to the same
		// list later.
		List<DepartmentAnnotationHierachyElement> annotations = new ArrayList<>();
		List<DepKeyObj> departmentsWithAnnotation = new ArrayList<>();
		for (DdaData ddaData : departmentAnnotations) {
			annotations.add(new DepartmentAnnotationHierachyElement(ddaData));
			departmentsWithAnnotation.add(new DepKeyObj(ddaData.getDdadepkeyi()));
		}

		// A set, so a department used by several raster fields is resolved only once; departments
		// with an annotation of their own are left out.
		Set<DepKeyObj> departments = new HashSet<>();
		for (MRasterField rfa : customFields) {
			if (rfa.hasDepartment()) {
				DepKeyObj depKey = new DepKeyObj(rfa.getDepartment().getID());
				if (!departmentsWithAnnotation.contains(depKey)) {
					departments.add(depKey);
				}
			}
		}

		try {
			IDepartmentAccessor departmentAccessor = getDataProvider().getMasterData()
					.getDepartmentAccessor(catalogType);
			for (DepKeyObj departmentKey : departments) {
				// Walks up the parent chain until a department with a direct annotation is found
				// or no parent remains. Inherited annotations are not added to
				// departmentsWithAnnotation, so they never serve as a source.
				DepData parentData = departmentAccessor.getParentDepartment(departmentKey, null);
				while (null != parentData
						&& !departmentsWithAnnotation.contains(parentData.createKeyObj())) {
					parentData = departmentAccessor.getParentDepartment(parentData.createKeyObj(), null);
				}

				if (null != parentData) {
					// Example: raster field department 30 has parent 20 without annotation, whose
					// parent 10 has one; the annotation of 10 is cloned with its department set to
					// 30 and recorded with 10 as source. Only the first matching annotation is
					// copied, and the break also ends the loop right after the list was grown,
					// before its iterator is advanced again.
					for (DepartmentAnnotationHierachyElement depAnnotation : annotations) {
						if (depAnnotation.getDdaData().getDdadepkeyi() == parentData.getDepkeyi()) {
							DdaData clone = depAnnotation.getDdaData().clone();
							clone.setDdadepkeyi(departmentKey.getDepkeyi());
							annotations.add(new DepartmentAnnotationHierachyElement(clone,
									new DepKeyObj(depAnnotation.getDdaData().getDdadepkeyi())));
							break;
						}
					}
				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}

		return annotations;
	}

	// If the document is the master of other documents ,
	// their document data is also updated.
	public void updateDocument(DokData dokData, DpgData[] pageDatas, RfaData[] adjustments, OdzData[] additionalDepartments, VgbKeyObj templateKey) throws ComoException {
		updateDocument0(dokData, pageDatas, adjustments, additionalDepartments,  templateKey);
		
		// Each variant of the same base document that is virtual and has this document as master
		// is updated with cloned rows, each carrying that variant's key in the field at the index
		// passed for its row type.
		DokKeyObj masterKey = dokData.createKeyObj();
		for (DokKeyObj virtualKey : getDocumentVariants(dokData.getDokkeyi())) {
			LayoutDocument virtual = getDocument(virtualKey);
			if (virtual.isVirtual() && masterKey.equals(virtual.getVirtualMasterKey())) {
				int varKey = virtualKey.getDokkavkeyi();
				DokData vDokData = copy(dokData, 1, varKey);
				DpgData[] vPageDatas = deepCopyIf(pageDatas, DpgData.class, 1, varKey);
				RfaData[] vAdjustments = deepCopyIf(adjustments, RfaData.class, 1, varKey);
				// OdzData rows take the variant key at a different field index than the other row
				// types.
				OdzData[] vAdditionalDepartments = deepCopyIf(additionalDepartments, OdzData.class, 3, varKey);
				VgbKeyObj vTemplateKey = new VgbKeyObj(templateKey);
				updateDocument0(vDokData, vPageDatas, vAdjustments, vAdditionalDepartments,  vTemplateKey);
			}
		}
	}

	/**
	 * Updates the document only if it is in the model, rebuilding its custom raster fields from
	 * the given rows.
	 */
	private void updateDocument0(DokData dokData, DpgData[] pageDatas, RfaData[] adjustments, OdzData[] additionalDepartments, VgbKeyObj templateKey) throws ComoException {
		LayoutDocument document = getDocument(dokData.createKeyObj());
		if (document != null) {
			MRasterFieldBuilder builder = new MRasterFieldBuilder(dataProvider, dataProvider.getMasterData().getDepartmentAccessor(catalogType));
			document.update(dokData, pageDatas, builder.getCustomFields(Arrays.asList(pageDatas), Arrays.asList(adjustments), Arrays.asList(additionalDepartments)), templateKey);
		}
	}
	
	/**
	 * Clones the data set and writes varKey into its long field at position varIdx; the cast back
	 * to T is unchecked.
	 */
	private static <T extends DataSet> T copy(T t, int varIdx, int varKey) {
		t = (T) t.clone();
		t.setLongField(varIdx, varKey);
		return t;
	}
	
	/**
	 * Returns null for a null array, otherwise a new array of clazz with every element passed
	 * through copy; clazz is needed because an array of T cannot be created from the type
	 * parameter alone.
	 */
	private static <T extends DataSet> T[] deepCopyIf(T[] arr, Class<T> clazz, int varIdx, int varKey) {
		T[] copy = null;
		if (arr != null) {
			copy = (T[]) Array.newInstance(clazz, arr.length);
			for (int i = 0; i < arr.length; i++) {
				copy[i] = copy(arr[i], varIdx, varKey);
			}
		}
		return copy;
	}


	public List<DokKeyObj> getDocuments() {
		return layoutData.getDocuments();
	}

	public List<LayoutDocument> getDocuments(KatKeyObj catalogKey, int workingPageFrom, int workingPageTo) {
		return layoutData.getDocuments(catalogKey, workingPageFrom, workingPageTo);
	}

	public void clear() {
		layoutData.clear();
	}

	public List<KomKeyObj> getAllComponents() {
		return layoutData.getAllComponents();
	}

	/**
	 * Status, page offset and position are set first, then the size through setElementSize.
	 */
	public void placeElement(LayoutElement element, ElementPlacementStatusEnum placementStatus,
			short elementPageOffset, double x, double y, double dx, double dy) {
		element.place(placementStatus, elementPageOffset, x, y);
		setElementSize(element, dx, dy);

	}

	public void setElementSize(LayoutElement element, double dx, double dy) {
		element.setSize(dx, dy);
	}

	/** A ZOrder buffer is maintained for this model based on the general component z order counter. */
	public int getNextAvailableTopLevelZOrder(int documentKey) throws ComoException {
		// The first call per document takes the provider's value; later calls return the previous
		// value plus one without asking the provider. Example: provider returns 40, so calls give
		// 40, 41, 42 until notifyDataStoredInDb clears the buffer.
		Integer key = documentKey;
		Integer value = zOrderBuffer.get(key);
		if (value != null) {
			value = value.intValue() + 1;
			zOrderBuffer.put(key, value);
		} else {
			value = dataProvider.getNextAvailableTopLevelZOrder(documentKey);
			zOrderBuffer.put(key, value);
		}
		return value;
	}

	/** A ZOrder buffer is maintained for this model based on the general component z order counter. */
	public int getLowLevelZOrder(int documentKey) throws ComoException {
		// Mirror of the top-level buffer counting down: a provider value of 5 is followed by 4, 3
		// and so on.
		Integer key = documentKey;
		Integer value = zLowOrderBuffer.get(key);
		if (value != null) {
			value = Integer.valueOf(value.intValue() - 1);
			zLowOrderBuffer.put(key, value);
		} else {
			value = dataProvider.getLowLevelZOrder(documentKey);
			zLowOrderBuffer.put(key, value);
		}
		return value;
	}

	/**
	 * Clearing both buffers makes the next z order requests ask the provider again; listeners then
	 * receive MODEL_STORED_IN_DB with a null target.
	 */
	public void notifyDataStoredInDb() {
		zOrderBuffer.clear();
		zLowOrderBuffer.clear();
		fireEvent(LayoutModelEventType.MODEL_STORED_IN_DB, null);
	}

	// Returns the correct component template data set for the given variant
	// as specified by a call to getComponentTemplateVariants()
	public KypData getComponentTemplate(int kypBaseKey, KavKeyObj catalogVariantKey) throws ComoException {
		// Returns null without a provider call when no template variant exists for the base key.
		KypKeyObj kypKey = getComponentTemplateKey(kypBaseKey, catalogVariantKey);
		return kypKey == null ? null : dataProvider.getComponentTemplate(kypKey);
	}

	/**
	 * Chooses among the template variants by variant type; null if there are none. The default
	 * catalog variant, key 0, maps to type 0, any other is mapped through the provider, and an
	 * unmapped one raises CATALOGVARIANT_NOT_FOUND. Example: with variants of type 0 and 7, type 7
	 * returns the second, type 9 falls back to the type 0 variant, and without a type 0 variant
	 * the first in the list is returned.
	 */
	public KypKeyObj getComponentTemplateKey(int kypBaseKey, KavKeyObj catalogVariantKey) throws ComoException {
		List<KypKeyObj> templateKeys = getComponentTemplateVariants(kypBaseKey);
		if (templateKeys.isEmpty()) {
			return null;
		}

		int kvtKey = 0;
		if (catalogVariantKey.getKavkeyi() != 0) { // != default
			KvtKeyObj variantType = dataProvider.getProjectVariantTypeKey(catalogVariantKey);
			if (variantType == null) {
				throw new ComoException(
						"Could not map catalog variant " + catalogVariantKey.getKavkeyi() + " to variant type",
						ErrorType.CATALOGVARIANT_NOT_FOUND);
			}
			kvtKey = variantType.getKvtkeyi();
		}

		for (int i = 0; i < templateKeys.size(); i++) {
			KypKeyObj curKey = templateKeys.get(i);
			if (curKey.getKypkvtkeyi() == kvtKey) {
				return curKey;
			}
		}
		if (kvtKey != 0) { // try the default
			for (int i = 0; i < templateKeys.size(); i++) {
				KypKeyObj curKey = templateKeys.get(i);
				if (curKey.getKypkvtkeyi() == 0) {
					return curKey;
				}
			}
		} // get the first in the list
		return templateKeys.get(0);
	}

	/** Returns all component templates for the given base component. */
	public List<KypKeyObj> getComponentTemplateVariants(int kypBaseKey) throws ComoException {
		// The new list is cached before loading, so if the provider throws, the empty list stays
		// cached and later calls return it without another provider call. The cached list itself
		// is returned, so changes by a caller show up in later calls.
		Integer key = kypBaseKey;
		List<KypKeyObj> templateKeys = kypKeyMap.get(key);
		if (templateKeys == null) {
			templateKeys = new ArrayList<>();
			kypKeyMap.put(key, templateKeys);
			List<KypKeyObj> loaded = dataProvider.getComponentTemplateVariants(kypBaseKey);
			templateKeys.addAll(loaded);
		}
		return templateKeys;
	}

	/**
	 * Returns the variant LayoutData holds for the key after adding, which is the new one only if
	 * LayoutData kept it.
	 */
	public LayoutDocumentLayoutVariant addDocumentLayoutVariant(DvaData dva) {
		LayoutDocumentLayoutVariant documentVariant = new LayoutDocumentLayoutVariant(dva);
		layoutData.addDocumentLayoutVariant(documentVariant);
		return layoutData.getDocumentLayoutVariant(dva.createKeyObj());
	}

	public LayoutDocumentLayoutVariant getDocumentLayoutVariant(DvaKeyObj dvaKey) {
		return layoutData.getDocumentLayoutVariant(dvaKey);
	}

	public LayoutCorrectionMark addCorrectionMark(KorData kor) {
		return addCorrectionMark(kor, false);
	}

	/**
	 * markAsNew is stored on the new mark before it is added; the returned mark is whichever one
	 * LayoutData holds for the key.
	 */
	public LayoutCorrectionMark addCorrectionMark(KorData kor, boolean markAsNew) {
		LayoutCorrectionMark correctionMark = new LayoutCorrectionMark(this, kor);
		correctionMark.isNewCorrectionMark = markAsNew;
		layoutData.addCorrectionMark(correctionMark);
		return layoutData.getCorrectionMark(kor.createKeyObj());
	}

	public LayoutCorrectionMark getCorrectionMark(KorKeyObj korKey) {
		return layoutData.getCorrectionMark(korKey);
	}

	public List<LayoutCorrectionMark> getCorrectionMarks(DvaKeyObj dvaKey) {
		return layoutData.getCorrectionMarks(dvaKey);
	}

	/**
	 * Ignored for unknown marks; otherwise the row is applied and the new flag is overwritten with
	 * markAsNew.
	 */
	public void updateCorrectionMark(KorData kor, boolean markAsNew) {
		LayoutCorrectionMark correctionMark = getCorrectionMark(kor.createKeyObj());
		if (correctionMark == null) {
			return;
		}
		correctionMark.update(kor);
		correctionMark.isNewCorrectionMark = markAsNew;
	}

	public void setCorrectionMarkDocumentLayoutVariant(LayoutCorrectionMark correctionMark, int dvakeyi) {
		correctionMark.setDocumentLayoutVariant(dvakeyi);
	}

	/**
	 * Marks not registered in LayoutData are ignored; registered ones are passed on as objects.
	 */
	public void deleteCorrectionMark(LayoutCorrectionMark correctionMark) {
		if (layoutData.getCorrectionMark(correctionMark.getKey()) == null) {
			return;
		}

		layoutData.deleteCorrectionMark(correctionMark);
	}

	/**
	 * Same guard as deleteCorrectionMark, but only the key is passed to
	 * LayoutData.removeCorrectionMark.
	 */
	public void removeCorrectionMark(LayoutCorrectionMark correctionMark) {
		if (layoutData.getCorrectionMark(correctionMark.getKey()) == null) {
			return;
		}

		layoutData.removeCorrectionMark(correctionMark.getKey());
	}

	public List<LayoutCorrectionMark> getModifiedCorrectionMarks() {
		return layoutData.getModifiedCorrectionMarks();
	}

	public List<LayoutCorrectionMark> getDeletedCorrectionMarks() {
		return layoutData.getDeletedCorrectionMarks();
	}

	public List<LayoutGroupElement> getModifiedGroupElements() {
		return layoutData.getModifiedGroupElements();
	}

	/**
	 * Loads the image once and sets the first result on every variant of the component; a missing
	 * image raises DB_ENTRY_NOT_FOUND before any variant is changed.
	 */
	public void setComponentImage(int componentKey, BldKeyObj imageKey) throws ComoException {
		BldData[] images = dataProvider.getImages(new BldKeyObj[]{imageKey});
		if (images == null || images.length < 1) {
			throw new ComoException("Image '" + imageKey + "' not found.", ErrorType.DB_ENTRY_NOT_FOUND);
		}
		for (KomKeyObj komKey : getComponentVariants(componentKey)) {
			getComponent(komKey).setImage(images[0]);
		}
	}

	/**
	 * Unsets the image on every variant of the component.
	 */
	public void unsetComponentImage(int componentKey) throws ComoException {
		for (KomKeyObj komKey : getComponentVariants(componentKey)) {
			getComponent(komKey).unsetImage();
		}
	}

	/**
	 * Builds a page layout model from the document's edited page rows and raster field
	 * adjustments. A null document or a ComoException yields a new empty MDocument, so callers
	 * never get null.
	 */
	public MDocument getPageLayoutModel(LayoutDocument document) {
		if (document != null) {
			MDocumentBuilder builder = new MDocumentBuilder(dataProvider);
			try {
			    List<DpgData> dpgData = document.createEditedPageDatas();
				Collection<MRasterField> rasterFields = document.getRasterFieldAdjustments();	
				return builder.newDocument(dpgData, rasterFields, false);
			} catch (ComoException e) {
				Logger.APPLICATION.error("Loading page layout model failed.", e);
			}
		}
		return new MDocument();
	}

	/**
	 * Returns null for an unknown document or a page without layout. The page number becomes an
	 * index relative to the first working page and is then moved to the first page of its
	 * preferred range. Example: working pages 20 to 27 and page 23 give index 3; if
	 * getPreferedPageRange(3) starts at 2, the layout of page 2 is returned.
	 */
	public MPageLayout getPageLayout(DokKeyObj documentKey, int pageNumber) {
		LayoutDocument document = getDocument(documentKey);
		if (document == null) {
			return null;
		}
		MDocument layout = getPageLayoutModel(document);

		// calculate the preferred page index
		int pageIndex = pageNumber - document.getWorkingPageFrom();
		pageIndex = layout.getPreferedPageRange(pageIndex).getFirstPage();
		
		MPage page = layout.getPage(pageIndex);
		return page != null ? page.getLayout() : null;
	}

	/**
	 * Builds an MElement for each element of the document's variant within the document's working
	 * page range, with the element range computed by MElement.getPageRange from the element and
	 * document ranges.
	 */
	public List<MElement> getPageLayoutElements(LayoutDocument document) {
		List<MElement> mElements = new ArrayList<>();
		PageRange documentPageRange = new PageRange(document.getWorkingPageFrom(), document.getWorkingPageTo());
		KavKeyObj documentVariant = new KavKeyObj(document.getKey().getDokkavkeyi());

		// only get the elements in the given page range
		List<LayoutElement> elements = getElements(documentVariant, documentPageRange);
		for (LayoutElement element : elements) {
			PageRange elePageRange = MElement.getPageRange(element.getWorkingPageFrom(), element.getWorkingPageTo(),
					document.getWorkingPageFrom(), document.getWorkingPageTo());
			mElements.add(new MElement(element.getKey(), element.getProrfns(), elePageRange));
		}
		return mElements;
	}

	public ElementRasterFieldsAssignments getRasterFieldAssignments(MDocument pageLayoutModel, LayoutDocument document) {
		List<MElement> mElements = getPageLayoutElements(document);
		// Pairs the document's MElements with the given page layout model, so a model already
		// built can be reused.
		return new ElementRasterFieldsAssignments(pageLayoutModel, mElements);
	}

	// Fetch the raster field layout lookup for one document.
	public ElementRasterFieldsAssignments getRasterFieldAssignments(LayoutDocument document) {
		MDocument pageLayoutModel = getPageLayoutModel(document);
		return getRasterFieldAssignments(pageLayoutModel, document);
	}

	/**
	 * Built only on the first call while the provider reports rule-based placement; otherwise null
	 * is returned. The placeholder context, with the provider's current date and locale, is fixed
	 * at that point and reused by later calls.
	 */
	public PlacementRulesApplier getPlacementRulesApplier() throws ComoException {
		if (placementRulesApplier == null && dataProvider.isRuleBasedPlacement()) {
			IPlaceholderDataProvider plcData = new LayoutPlaceholderDataProvider(this,
					dataProvider.getPlaceholderDataProvider());
			IErrorHandler errorHandler = new DefaultErrorHandler();

			Context context = new Context(new DefaultContextRevisor(), plcData, dataProvider.getCurrentDate(),
					dataProvider.getLocale());
			IPlaceholderEvaluator evaluator = PlaceholderEvaluator.newEvaluator(errorHandler, "", false, false);
			ScriptInterpreter scriptInterpreter = new ScriptInterpreter(plcData, evaluator);

			placementRulesApplier = new PlacementRulesApplier(this,
					new PlacementRulesInterpreter(scriptInterpreter, dataProvider), context);
		}

		return placementRulesApplier;
	}

	/**
	 * Listeners are called synchronously in registration order, all with the same event object.
	 */
	private void fireEvent(LayoutModelEventType type, Object target) {
		LayoutModelEvent lme = new LayoutModelEvent(this, type, target);
		for (ILayoutModelListener listener : listeners) {
			listener.modelStateUpdated(lme);
		}
	}

	/**
	 * Caches the variant type per catalog variant. Key 0 maps to type 0 without a provider call.
	 * The cache key is a new KavKeyObj built from the argument, and each call returns a new
	 * KvtKeyObj built from the cached one rather than the cached instance.
	 */
	public KvtKeyObj getVariantType(KavKeyObj variantKey) throws ComoException {
		KvtKeyObj kvtKey = kvtLookUp.get(variantKey);
		if (kvtKey == null) {
			if (variantKey.getKavkeyi() == 0) {
				kvtKey = new KvtKeyObj(0);
			} else {
				kvtKey = dataProvider.getProjectVariantTypeKey(variantKey);
			}
			kvtLookUp.put(new KavKeyObj(variantKey), kvtKey);
		}
		return new KvtKeyObj(kvtKey);
	}

	// Determine the document that the given element was placed on.
	public int findDocumentForElement(int elementKey) {
		// Uses the first element variant; its working page is the first working page plus prosnrs,
		// so 40 plus 2 looks for a document of the element's catalog covering page 42. Returns the
		// base document key of the first match, or -1 when no variant, element or document is
		// found.
		LayoutElement element = null;
		List<ProKeyObj> proKeyList = getElementVariants(elementKey);
		if (!proKeyList.isEmpty()) {
			ProKeyObj proKey = proKeyList.get(0);
			element = getElement(proKey);
		}
		LayoutDocument document = null;
		if (element != null) {
			int workingPage = element.getWorkingPageFrom() + element.getProsnrs();
			List<LayoutDocument> documents = getDocuments(new KatKeyObj(element.getCatalogKey()), workingPage, workingPage);
			if (!documents.isEmpty()) {
				document = documents.get(0);
			}
		}
		return (document != null) ? document.getKey().getDokkeyi() : -1;
	}

	// Accumulate the elements bounds from all the elements components.
	public LayoutRect getElementBounds(LayoutElement element, int absPageNumber) {
		// Page offset of the elements first working page relative to the
		// given absolute page.
		int relPageNumber = element.getWorkingPageFrom() - absPageNumber;
		KavKeyObj kavKey = new KavKeyObj(element.getKey().getProkavkeyi());
		// The page width from the planned page size for the element's variant at the absolute page
		// is used to shift all bounds onto one horizontal axis.
		PageSize pageSize = PlannedSize.getPageSize(this, kavKey, absPageNumber);

		// Starts from the element's own rectangle; each placed component widens it to the minimum
		// and maximum of the corners.
		LayoutRect absoluteElementBounds = getAbsoluteElementBounds(element, relPageNumber, pageSize);
		double x1 = absoluteElementBounds.getX();
		double y1 = absoluteElementBounds.getY();
		double x2 = absoluteElementBounds.getX() + absoluteElementBounds.getWidth();
		double y2 = absoluteElementBounds.getY() + absoluteElementBounds.getHeight();

		// Only components whose isPlaced is true widen the bounds.
		List<LayoutComponent> placedComponents = getLayoutComponents(element.getKey()).stream().filter(LayoutComponent::isPlaced).collect(Collectors.toList());

		for (LayoutComponent component : placedComponents) {
			LayoutRect absoluteComponentBounds = getAbsoluteComponentBounds(component, relPageNumber, pageSize);
			x1 = Math.min(absoluteComponentBounds.getX(), x1);
			y1 = Math.min(absoluteComponentBounds.getY(), y1);
			x2 = Math.max(absoluteComponentBounds.getX() + absoluteComponentBounds.getWidth(), x2);
			y2 = Math.max(absoluteComponentBounds.getY() + absoluteComponentBounds.getHeight(), y2);
		}

		// If no component is placed yet, use the planned size of the element.
		if (placedComponents.isEmpty() && 0 != element.getProrszkeyi()) {
			try {
				RasterSize plannedSize = PlannedSize.getPlannedSize(this, element, absPageNumber);
				if (plannedSize != null) {
					x2 = x1 + plannedSize.getWidth();
					y2 = y1 + plannedSize.getHeight();
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
			}
		}

		// When x2 or y2 is exactly 0, the width or height becomes 100 instead of the difference.
		// Example: bounds from 0,0 to 0,50 give width 100 and height 50.
		double width = x2 == 0 ? 100 : x2 - x1;
		double height = y2 == 0 ? 100 : y2 - y1;
		return new LayoutRect(x1, y1, width, height);
	}

	/**
	 * Shifts x by whole page widths. Example: element working from page 10, absolute page 10,
	 * component on page offset 1 and page width 210 give offset 1 and x plus 210; for absolute
	 * page 11 the offset is 0 and x is unchanged.
	 */
	private LayoutRect getAbsoluteComponentBounds(LayoutComponent component, int relPageNumber, PageSize pageSize) {
		int offset = relPageNumber + component.getKomsnrs();
		return new LayoutRect(component.getX() + pageSize.getWidth() * offset, component.getY(), component.getWidth(),
				component.getHeight());
	}

	/**
	 * Same shift for the element itself, using prosnrs as its page offset.
	 */
	private LayoutRect getAbsoluteElementBounds(LayoutElement element, int relPageNumber, PageSize pageSize) {
		int offset = relPageNumber + element.getProsnrs();
		return new LayoutRect(element.getX() + pageSize.getWidth() * offset, element.getY(), element.getWidth(),
				element.getHeight());
	}

	/**
	 * Returns an empty, unmodifiable list when there is no base variant or the document is itself
	 * in the base variant; otherwise the provider's switch outs for the document's working page
	 * range.
	 */
	public List<SwitchOut> getSwitchOuts(LayoutDocument document) throws ComoException {
		KavKeyObj baseVariantKey = getSwitchOutBase(document.getKey());
		KavKeyObj switchOutVariantKey = document.getVariantKey();
		List<SwitchOut> switchOuts = Collections.emptyList();
		if (baseVariantKey != null && !baseVariantKey.equals(switchOutVariantKey)) {
			PageRange pageRange = new PageRange(document.getWorkingPageFrom(), document.getWorkingPageTo());
			switchOuts = dataProvider.getSwitchOuts(baseVariantKey, switchOutVariantKey, pageRange);
		}
		return switchOuts;
	}

	// Passes all raster fields and their assigned elements of every document
	// to the visitor, page by page.
	public void accept(MRasterFieldVisitor visitor) {
		// For each document the page layout model and element assignments are built once. When the
		// first page's layout covers more than one page, that layout is used for every page,
		// indexed by the page offset; otherwise each page uses its own layout at index 0. Example:
		// pages 10 to 13 with a two-page first layout visit indices 0, 1, 2 and 3 of that one
		// layout.
		for (DokKeyObj dokKey : getDocuments()) {
			LayoutDocument document = getDocument(dokKey);
			MDocument pageLayoutModel = getPageLayoutModel(document);
			ElementRasterFieldsAssignments assignments = getRasterFieldAssignments(pageLayoutModel, document);
			MPage mPage = pageLayoutModel.getPage(0);
			MPageLayout pageLayoutOfFirstPage = null != mPage ? mPage.getLayout() : null;
			// doublePageLayout is false when the document has no first page, so each page then
			// falls back to its own layout.
			boolean doublePageLayout = null != mPage && pageLayoutOfFirstPage.getNumberOfPages() > 1;

			for (int i = document.getWorkingPageFrom(); i <= document.getWorkingPageTo() ; i++) {
				short pageOffset = (short)(i - document.getWorkingPageFrom()); // the page offset for the elements relative to document.
				mPage = pageLayoutModel.getPage(pageOffset);
				
				if (mPage != null) {
					MPageLayout mPageLayout = doublePageLayout ? pageLayoutOfFirstPage : mPage.getLayout();
					int layoutIndex = doublePageLayout ? i - document.getWorkingPageFrom() : 0;
					
					MRasterField[] rasterFields =  mPageLayout.getRasterFields(layoutIndex);
					for (MRasterField rasterfield : rasterFields) {
						// The document's adjustment for this raster field and variant is
						// preferred; without one, a copy of the layout's field marked as added is
						// passed to the visitor.
						MRasterField rasterFieldAdjustment = document.getRasterFieldAdjustment(new RfaKeyObj(rasterfield.getUniqueID(), document.getVariantKey().getKavkeyi()));
						
						if(null == rasterFieldAdjustment){
							rasterFieldAdjustment = MRasterField.createCopy(rasterfield);
							rasterFieldAdjustment.setAddedField(true);
						}
						
						List<MElement> elements = assignments.getElements(pageOffset, rasterFieldAdjustment);
						
						visitor.visit(document, pageOffset, rasterFieldAdjustment, elements);
					}				    
				}
			}
		}
	}

	/**
	 * Provides the requested RasterFieldAdjustment from the <code>LayoutModel</code>. Returns
	 * null if no field adjustment for the given key exists in the layout model. 
	 * @param key the raster field adjustment key
	 * @return	The found RasterFieldAdjustment or null if Rasterfield couldn't be found.
	 */
	public MRasterField getRasterfieldAdjustment(RfaKeyObj key){
		SafeGuard.notNull(key, "The raster field key must not be null!");
		// A zero rfakeyi returns null at once; otherwise documents of the key's catalog variant
		// are searched in getDocuments order and the first field with a matching unique ID wins.
		if(0 != key.getRfakeyi()){
			for (DokKeyObj dokKey : getDocuments()) {
				if(dokKey.getDokkavkeyi() == key.getRfakavkeyi()){
					for(MRasterField rasterField : getDocument(dokKey).getRasterFieldAdjustments()){
						if(rasterField.getUniqueID() == key.getRfakeyi()){
							return rasterField;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Same search as getRasterfieldAdjustment, but returns the key of the document that holds the
	 * matching field, or null.
	 */
	public DokKeyObj getDocument(RfaKeyObj key){
		SafeGuard.notNull(key, "The raster field key must not be null!");
		if(0 != key.getRfakeyi()){
			for (DokKeyObj dokKey : getDocuments()) {
				if(dokKey.getDokkavkeyi() == key.getRfakavkeyi()){
					for(MRasterField rasterField : getDocument(dokKey).getRasterFieldAdjustments()){
						if(rasterField.getUniqueID() == key.getRfakeyi()){
							return dokKey;
						}
					}
				}
			}
		}
		return null;
	}

	public LayoutElementArticleAssignment addElementArticleAssignment(AezData aezRow) {
		return addElementArticleAssignment(aezRow, false);
	}
	
	/**
	 * If LayoutData does not accept the new assignment, the one it holds for the row's key is
	 * returned.
	 */
	public LayoutElementArticleAssignment addElementArticleAssignment(AezData aezRow, boolean markAsNew) {
		LayoutElementArticleAssignment elementArticleAssignment = new LayoutElementArticleAssignment(aezRow, markAsNew);
		if (layoutData.addElementArticleAssignment(elementArticleAssignment)) {
			return elementArticleAssignment;
		}
		return layoutData.getElementArticleAssignment(aezRow.createKeyObj());
	}
	
	/**
	 * If LayoutData does not accept the new article, the one it holds for the row's key is
	 * returned and aflDataList is not applied to it.
	 */
	public LayoutArticle addArticle(ArtData artRow, AflData[] aflDataList) {
		LayoutArticle article = new LayoutArticle(artRow, aflDataList);
		if (layoutData.addArticle(article)) {
			return article;
		}
		return layoutData.getArticle(artRow.createKeyObj());
	}
	
	public LayoutArticle getArticle(ArtKeyObj artkey) {
		return layoutData.getArticle(artkey);
	}
	
	public List<LayoutArticle> getArticles(List<ArtKeyObj> artKeys) {
		return layoutData.getArticles(artKeys);
	}
	
	public List<ArtData> getArticleVariantsOfProject(Integer artkeyi, KatKeyObj katKey) throws ComoException {
		return dataProvider.getArticleVariantsOfProject(artkeyi, katKey);
	}
	
	public LayoutElementArticleAssignment getElementArticleAssignment(AezKeyObj aezkey) {
		return layoutData.getElementArticleAssignment(aezkey);
	}
	
	public List<ArtKeyObj> getArticlesOfElement(ProKeyObj proKey) {
		return layoutData.getArticlesOfElement(proKey);
	}
	/**
	 * Collects the assignments of all variants of the element; the HashSet drops duplicates, so
	 * the order of the result is unspecified.
	 */
	public List<LayoutElementArticleAssignment> getElementArticleAssignmentsOfElement(int prokey) {
		Set<LayoutElementArticleAssignment> assignments = new HashSet<>();
	    for (ProKeyObj proKey : getElementVariants(prokey)) {
			assignments.addAll(getElementArticleAssignments(proKey));
		}
		
		return new ArrayList<>(assignments);
    }

    public List<ProKeyObj> getElementsOfArticle(ArtKeyObj artKey) {
		return layoutData.getElementsOfArticle(artKey);
	}

	public void deleteElementArticleAssignment(AezKeyObj	aezKey) {
		layoutData.deleteElementArticleAssignment(aezKey);
	}
	
	public void deleteElementArticleAssignments(Collection<AezKeyObj> aezKeys) {
		for (AezKeyObj aezKeyObj : aezKeys) {
			deleteElementArticleAssignment(aezKeyObj);
		}
	}
	
	public void deleteComponents(List<KomKeyObj> komKeys) {
		for (KomKeyObj komKey : komKeys) {
			deleteComponent(komKey);
		}		
	}
	
	public void deleteAndRemoveComponents(List<KomKeyObj> komKeys) {
		for (KomKeyObj komKey : komKeys) {
			layoutData.deleteAndRemoveComponent(komKey);
		}		
	}

	public void deleteComponent(KomKeyObj komKey) {
		layoutData.deleteComponent(komKey);
	}

	public List<LayoutElementArticleAssignment> getElementArticleAssignments(ArtKeyObj artKey) {
		return layoutData.getElementArticleAssignments(artKey);
	}

	public List<LayoutElementArticleAssignment> getElementArticleAssignments(ProKeyObj proKey) {
		return layoutData.getElementArticleAssignments(proKey);
	}

	public List<LayoutElementArticleAssignment> getModifiedElementArticleAssignments() {
		return layoutData.getModifiedElementArticleAssignments();
	}


	public void removeArticles(List<ArtKeyObj> articleVariants) {
		for (ArtKeyObj artKeyObj : articleVariants) {
			layoutData.removeArticle(artKeyObj);
		}
		
	}

	public LayoutElementArticleAssignment getElementArticeAssignment(AezKeyObj aezKey) {
		return layoutData.getElementArticleAssignment(aezKey);
	}
	
	public List<KavKeyObj> getArticleVariants(int artkeyi) {
		return layoutData.getArticleVariants(artkeyi);
	}

	public void undeleteElementArticleAssignment(AezKeyObj key) {
		layoutData.undeleteElementArticleAssignment(key);
	}
	
	/**
	 * Rows for articles not in the model are ignored.
	 */
	public void updateArticle(ArtData artData) {
		LayoutArticle article = layoutData.getArticle(artData.createKeyObj());
		if (null != article){
			article.update(artData);
		}
	}
	
	/**
	 * True only for a non-null component of the table component category whose component type is
	 * TYPE_LAO.
	 */
	private boolean isRasterFieldTableComponent(LayoutComponent component){
		return  null != component &&
				getTableComponentCategory().getRakkeyi() == component.getKomrakkeyi() &&
				ComponentTypeEnum.TYPE_LAO.equals(component.getComponentType());
	}
	
	/** Returns a collection of {@link LayoutComponent}s which are defined as raster field table components.  */
	public Collection<LayoutComponent> getDefinedTableComponents(){
		Collection<LayoutComponent> tableComponents = new ArrayList<>();
		
		if(null != getTableComponentCategory()){
			// Scans every component of the model, so the cost grows with the total number of
			// components.
			for(KomKeyObj komKey : getAllComponents()){
				LayoutComponent component = getComponent(komKey);

				if(isRasterFieldTableComponent(component))
					tableComponents.add(component);
			}
		}
		return tableComponents;
	}
	
	/**
	 * Returns the table component of the element whose name matches ignoring case, or null. With
	 * several matches the last one in getComponents order is returned, since the loop does not
	 * stop early.
	 */
	public LayoutComponent getTableComponent(ProKeyObj proKey, String componentName){
		SafeGuard.notNull(proKey, "The element key must not be null!");
		SafeGuard.notNull(componentName, "The component name must not be null!");
		LayoutComponent component = null;
		if(null != getTableComponentCategory()){
			for(KomKeyObj komKey : getComponents(proKey)){
				LayoutComponent tempComponent =  getComponent(komKey);
				if(isRasterFieldTableComponent(tempComponent)
						&& componentName.equalsIgnoreCase(tempComponent.getName())){
					component = tempComponent;
				}
			}
		}
		return component;		
	}
	
	/**
	 * Linked offers per catalog, loaded on first use by isLinkedOffer and kept until
	 * refreshLinkedOffers clears them.
	 */
	private final Map<KatKeyObj, ListMap<Integer, Integer>> linkedOfferLookup = new HashMap<>();

	public void refreshLinkedOffers() {
		linkedOfferLookup.clear();
	}

	/**
	 * False for elements not in the model. Otherwise the linked offers of the element's catalog
	 * are loaded once, and the base element key is looked up among their keys.
	 */
	public boolean isLinkedOffer(ProKeyObj proKey) {
		LayoutElement element = getElement(proKey);
		if (element!= null){
			KatKeyObj katKey = new KatKeyObj(element.getCatalogKey());
			linkedOfferLookup.computeIfAbsent(katKey, k -> dataProvider.getLinkedOffers(k.getKatkeyi()));

				return linkedOfferLookup.get(katKey).containsKey(proKey.getProkeyi());
		}
		
		return false;
	}
	
	public RakKeyObj getTableComponentCategory() {
		return tableComponentCategory;
	}
	
	/**
	 * Reloads all default element layouts of the catalog type on each call and returns the one
	 * mapped to the template document, or null if none is mapped.
	 */
	public RafKeyObj getDefaultElementLayout(VgbKeyObj templateDocumentKey) throws ComoException {
		if(null != defRafLookUp){
			defRafLookUp.clear();
			defRafLookUp.putAll(dataProvider.getDefaultElementLayouts(catalogType));
			return defRafLookUp.get(templateDocumentKey);
		}
		
		return null;
	}

	/** Undo the deletion or removal of a previously deleted component. */
	public void undeleteComponent(KomKeyObj key) {
		layoutData.undeleteComponent(key);
	}

	/**
	 * Picks the document variant with the largest equivalence collection and returns its level-0
	 * head variant. Starting at -1 lets the first variant win even with no equivalences, and on
	 * ties the earlier variant in ascending key order is kept. Null if the base document has no
	 * variants.
	 */
	private KavKeyObj getHeadVariantWithMostEquivalencies(int dokkeyi) {
		List<DokKeyObj> documentVariants = getDocumentVariants(dokkeyi);
		KavKeyObj retval = null;
		int numEquivalences = -1;
		for (DokKeyObj documentVariant : documentVariants) {
			LayoutDocument document = getDocument(documentVariant);
			Collection<LayoutDocument> equivalences = document.getEquivalences();
			if (equivalences.size() > numEquivalences) {
				retval = document.getHeadVariantLevel0();
				numEquivalences = equivalences.size();
			}
		}

		return retval;
	}

	/**
	 * MOST_EQUIVALENCES uses the variant with the most equivalences; PROJECT_DEFAULT and any other
	 * mode use the catalog variant stored on the document's catalog, rethrowing provider failures
	 * as ComoRuntimeException.
	 */
	public KavKeyObj getSwitchOutBase(DokKeyObj document) {
		switch (switchOutBaseVariantMode) {
			case MOST_EQUIVALENCES : return getHeadVariantWithMostEquivalencies(document.getDokkeyi());
			case PROJECT_DEFAULT:
			default:
				LayoutDocument layoutDocument = getDocument(document);

				try {
					KatData katData = dataProvider.getCatalog(new KatKeyObj(layoutDocument.getDokkatkeyi()));
					return new KavKeyObj(katData.getKatkavkeyi());
				} catch(ComoException e) {
					throw new ComoRuntimeException(e);
				}
		}
	}

	public SwitchOutBaseVariant getSwitchOutBaseVariantMode() {
		return switchOutBaseVariantMode;
	}

	public void setSwitchOutBaseVariantMode(SwitchOutBaseVariant switchOutBaseVariantMode) {
		this.switchOutBaseVariantMode = switchOutBaseVariantMode;
	}

	public enum SwitchOutBaseVariant {
		PROJECT_DEFAULT,
		MOST_EQUIVALENCES
	}
	
	/**
	 * Provider failures are rethrown unchecked; the loaded data set is cast to RfpData.
	 */
	public RfpData getRasterFieldPlacement(RfpKeyObj placementKey){
		try {
			return (RfpData) dataProvider.load(placementKey);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Reads the flags of the element's catalog. Flags 1 and 2 both set, or only 1, give PRINT;
	 * only 2 gives INTERNET; neither flag, or an element the provider does not return, gives
	 * NOT_SPECIFIED.
	 */
	public CatalogTargetMedia getCatalogTargetMedia(ProKeyObj proKey) throws ComoException {
		CatalogTargetMedia catalogTargetMedia = CatalogTargetMedia.NOT_SPECIFIED;
		ProData proData = dataProvider.getElement(proKey);
		if(proData != null) {
			KatData katData = dataProvider.getCatalog(new KatKeyObj(proData.getProkatkeyi()));
			if(FlagTools.isFlag(katData.getKatflgi(), 1) && FlagTools.isFlag(katData.getKatflgi(), 2)) {
				catalogTargetMedia = CatalogTargetMedia.PRINT;
			}else if(FlagTools.isFlag(katData.getKatflgi(), 2)) {
				catalogTargetMedia = CatalogTargetMedia.INTERNET;
			}else if(FlagTools.isFlag(katData.getKatflgi(), 1)) {
				catalogTargetMedia = CatalogTargetMedia.PRINT;
			}
		}
		return catalogTargetMedia;
	}
	
	public LayoutData getLayoutData() {
		return this.layoutData;
	}

	// Inquire all element layouts matching the size and matching the rasterfield
	public List<ElementLayoutAccessor> findElementLayoutForRasterfield(DokKeyObj dokKey, RfkKeyObj rfkKey, float boundsW, float boundsH){
		LayoutDocument layoutDocument = getDocument(dokKey);
		VgbKeyObj vgbKey = layoutDocument.getTemplateDocumentKey();
		List<ElementLayoutAccessor> matchingElementLayouts = new ArrayList<>();
		try{
			// A raster field key that is null or 0 falls back to the lookup by template document
			// and bounds alone.
			if(rfkKey != null && rfkKey.getRfkkeyi() != 0) {
				matchingElementLayouts.addAll(dataProvider.getMatchingElementLayouts(vgbKey, boundsW, boundsH, rfkKey));
			}else {
				matchingElementLayouts.addAll(dataProvider.getMatchingElementLayouts(vgbKey, boundsW, boundsH));
			}

			// With more than one result, layouts are ordered by upper-cased layout name using
			// CMComparator.
			if (matchingElementLayouts.size() > 1) {
				Collections.sort(matchingElementLayouts, new Comparator<ElementLayoutAccessor>() {
					private final CMComparator comparator = new CMComparator();

					@Override
					public int compare(ElementLayoutAccessor o1, ElementLayoutAccessor o2) {
						return comparator.compare(o1.getLayoutData().getRafbezc().toUpperCase(), o2.getLayoutData().getRafbezc().toUpperCase());
					}
				});
			}
		} catch (ComoException e) {
			Logger.APPLICATION.info("findElementLayoutForRasterfield failed: " + e.getMessage());
		}			
		
		return matchingElementLayouts;
	}
}
