package com.drasalor.lago.views.whiteboard.prelayout;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.price.IEditPriceDataProvider;
import com.drasalor.lago.lfc.layout.LayoutEditArtDataProvider;
import com.drasalor.lago.lfc.layout.LayoutEditEleDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutArticle;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.DocumentPopulation;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutDocumentLockState;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class WhiteboardPrelayoutInteractionModel extends CustomModuleView
		implements IWhiteboardPrelayoutInteractionModel {

	/* documents and pages */
	private Map<Integer, DocumentPopulation> documentPopulationMap;
	
	public PrelayoutModel prelayoutModel;

	// documents
	private final Set<DokKeyObj> documents;
	private final Set<DokKeyObj> docPreviewQueue = new HashSet<>();

	// services
	protected WhiteboardPrelayoutService prelayoutService;

	/* prelayout */
	protected WhiteboardPrelayoutManager prelayoutManager;
	protected WhiteboardPrelayoutSettings prelayoutSettings;
	
	// layout
	protected LayoutModel layoutModel;

	// others
	private int depMatchMode;
	
	// flags 
	private Map<DokKeyObj, Boolean> isLayoutModelDirty = new HashMap<>();
	
	// dataProvider
	private IAssemblyDataSupplier assemblyDataSupplier;
	
	// currentProjectType
	private KtyKeyObj projectType;
	
	private ListMap<KavKeyObj, DepKeyObj> getDepartmentsOfArticles(List<ArtKeyObj> articleVariants) {
		ListMap<KavKeyObj, DepKeyObj> mappings = new ListMap<>();
		for (ArtKeyObj artKey : articleVariants) {
			LayoutArticle article = layoutModel.getArticle(artKey);
			if (article == null) continue;
			for (OdzData odzData : article.getDepartments()) {
				mappings.add(new KavKeyObj(odzData.getOdzvarkeyi()), new DepKeyObj(odzData.getOdzdepkeyi()));
			}
		}
		return mappings;
	}
	
	/**
	 * Lists documents whose dirty flag is true. The returned list is unmodifiable.
	 */
	public List<DokKeyObj> getDirtyDocuments() {
		return  isLayoutModelDirty.entrySet()
				.stream()
				.filter(Map.Entry::getValue)
				.map(Map.Entry::getKey)
				.toList();
	}
	
	private Set<ArtKeyObj> getDisallowedArticlesByOdz(
			DepKeyObj department,
			Set<Integer> artBaseKeys,
			List<ArtData> allArtDatasOfProj) {
		
		// Keeps every project variant whose base key belongs to the element's articles, so all
		// variants are checked, not only the assigned ones.
		List<ArtKeyObj> allArtKeysOfProj = allArtDatasOfProj
			.stream()
			.filter(a-> artBaseKeys.contains(a.getArtkeyi()))
			.map(ArtData::createKeyObj)
			.toList();
		
		List<LayoutArticle>  articlesOfElementsAllKavs = getLayoutModel().getArticles(allArtKeysOfProj);
		return getDisallowedArticlesDueDepartmentMismatch(articlesOfElementsAllKavs, department);
	}
	
	@Override
	public Set<ArtKeyObj> getDisallowedArticlesDueDepartmentMismatch(
			List<LayoutArticle> articles, DepKeyObj depKey) {
		
		Set<ArtKeyObj> disallowedArticles = new HashSet<>();
		
		// Department key 0 means no department, so nothing is filtered.
		if (0 == depKey.getDepkeyi()) {
			// current does not have a department
			// nothing can be filtered this way
			return disallowedArticles;
		}
		
		IDepartmentAccessor departmentAccessor = prelayoutService
				.getLIMDP()
				.getDepartmentAccessor(projectType);
		
		if (articles.isEmpty()) {
			// current element does not have articles assigned
			// nothing can be filtered this way
			return disallowedArticles;
		}
		
		if (prelayoutSettings.isUseArtDepKey()) {
			// exists subdepartment
			for (LayoutArticle article : articles) {
				
				// && binds tighter than ||, so there are two disallowing cases. One is an article
				// whose department is outside depKey's hierarchy. The other is an article with no
				// department when the settings forbid that.
				if ((0 != article.getDepartmentKey() && 
						!departmentAccessor.isSubDepartment(
						new DepKeyObj(article.getDepartmentKey()), 
						depKey, 
						null))
						||
						0 == article.getDepartmentKey() &&
						!prelayoutSettings.isArticleAssignmentWithoutDepartmentAllowed()) {
					// article does not fall into the same departments as current user does
					// void assignment
					disallowedArticles.add(article.getKey());
				}
			}
		} else {
			List<ArtKeyObj> articleKeysOfElement = new ArrayList<>();
			
			for(LayoutArticle article: articles) {
				articleKeysOfElement.add(article.getKey());
			}
			
			// get the odz entries for the articles
			ListMap<ArtKeyObj, OdzData> articleDepartmentAssignments = new ListMap<>();
			for (ArtKeyObj artKeyObj : articleKeysOfElement) {
				LayoutArticle article = layoutModel.getArticle(artKeyObj);
				if (article != null) {
					articleDepartmentAssignments.addAll(artKeyObj, article.getDepartments());	
				} 
			}
			
			for (ArtKeyObj artKey: articleKeysOfElement) {
				List<OdzData> departmentAssignments = articleDepartmentAssignments.get(artKey);
				
				// Articles missing from the layout model were never added above. This check
				// expects get to return an empty list for them.
				if(departmentAssignments.isEmpty()) {
					// the article is not assigned to a department
					// check if the settings allow assignment without department
					if(!prelayoutSettings.isArticleAssignmentWithoutDepartmentAllowed()) {
						disallowedArticles.add(artKey);
					}
					continue;
				}
				
				// check if the current user is allowed to assign the article to the element
				boolean hasMatch = false;
				// One ODZ entry inside the hierarchy of depKey is enough to allow the article.
				for (OdzData odzData: departmentAssignments) {
					if (departmentAccessor.isSubDepartment(
							new DepKeyObj(odzData.getOdzdepkeyi()), 
							depKey, 
							null)) {
						// the department has a subdepartment that the current user has access to
						hasMatch = true;
						break;
					}
				}
				
				if (!hasMatch) {
					disallowedArticles.add(artKey);
				}
			}
		}
		return disallowedArticles;
	}
	
	private Set<ArtKeyObj> getDisallowedArticlesForArtDepkeyi(
			ProKeyObj proKey, Set<Integer> artBaseKeys, List<ArtData> allArtDatasOfProj, List<ArtData> artDatas ) {
		
		// Collectors.toMap throws IllegalStateException if two loaded datasets produce the same
		// key.
		Map<ArtKeyObj, ArtData> artMap = artDatas.stream().collect(Collectors.toMap(ArtData::createKeyObj, Function.identity()));
		
		// Groups the project's variants by base article key and then by their own department key.
		// If a base key has more than one group, its variants disagree on department. For example,
		// base key 7 with variants in departments 3 and 5 forms two groups and is flagged.
		Map<Integer, Map<Integer, List<ArtData>>> artDepsMap = allArtDatasOfProj.stream().collect(Collectors.groupingBy(ArtData::getArtkeyi, Collectors.groupingBy(ArtData::getArtdepkeyi)));
	
		// Only base articles assigned to this element's variant are reported, so the result keys
		// always use the variant of proKey.
		return artDepsMap
			.entrySet()
			.stream()
			.filter(entry ->  entry.getValue().size() > 1)
			.filter(entry -> artMap.containsKey(new ArtKeyObj(entry.getKey(), proKey.getProkavkeyi())))
			.map(entry -> new ArtKeyObj(entry.getKey(), proKey.getProkavkeyi()))
			.collect(Collectors.toSet());
	}
	
	public Set<ProKeyObj> getDisallowedElementsDueToDepartmentMismatch(
			List<ProKeyObj> elements, List<AezKeyObj> articleAssignments, DepKeyObj department, boolean strictVariantsCheck) {
		Set<ProKeyObj> disallowed = new HashSet<>();
		// Mode 0 requires every article of an element to pass the department check. Any other mode
		// allows the element as long as at least one of its articles passes.
		boolean allArticlesMustMatch = depMatchMode == 0;
		
		for (ProKeyObj e : elements) {
			
			List<ArtKeyObj> artKeys = articleAssignments.stream()
					.filter(aez -> aez.getAezprokeyi() == e.getProkeyi() && aez.getAezkavkeyi() == e.getProkavkeyi())
					.map(aez -> new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi()))
					.collect(Collectors.toList());
			
			if (artKeys.isEmpty()) {
				break;
			}
		
			// get article datasets for articles of the selected element
			Set<Integer> artBaseKeys = new HashSet<>();
			for(ArtKeyObj a: artKeys) {
				artBaseKeys.add(a.getArtkeyi());
			}
			
			List<ArtData> allArtDatasOfProj = prelayoutService.getLIMDP().getArticleVariantsFromProject(artBaseKeys, prelayoutManager.getProjectKey());
			
			boolean elementAllowed = false;
			Set<ArtKeyObj> disallowedArticles = new HashSet<ArtKeyObj>();
			
			List<LayoutArticle> articlesOfElements;
			try {
				DataSet[] artDatasArr = prelayoutService.getLIMDP().loadAll(artKeys.toArray(new ArtKeyObj[0]));
				List<ArtData> artDatas = Arrays.stream(artDatasArr).map(a -> (ArtData)a).collect(Collectors.toList());
				
				if(strictVariantsCheck && prelayoutSettings.isUseArtDepKey()) {

					// check where articleBaseKeys have variants with different department-keys
					disallowedArticles = getDisallowedArticlesForArtDepkeyi(e, artBaseKeys, allArtDatasOfProj, artDatas);

					if(allArticlesMustMatch) {
						elementAllowed = disallowedArticles.isEmpty();
					} else {
						// In the lenient mode, a flagged count below the assignment count keeps
						// the element. For example, 2 flagged out of 3 articles still passes.
						elementAllowed = disallowedArticles.size() < artKeys.size();
					}

					if(!elementAllowed) {
						// Returns null instead of a set. Callers must treat null as different from
						// an empty set, because it rejects the call as a whole, not just this
						// element.
						return null;
					}

				}
				articlesOfElements = getArticlesWithOdz(artDatas);
			} catch (ComoException e2) {
				// A load failure is shown to the user, and the method then returns null like the
				// other rejections.
				assemblyDataSupplier.showErrorDialog(e2);
				return null;
			}
			// This adds to the strict-variant results when those ran. The strict set can only be
			// non-empty here in the lenient mode.
			disallowedArticles.addAll(getDisallowedArticlesDueDepartmentMismatch(articlesOfElements, department));
			
			if(allArticlesMustMatch) {
				elementAllowed = disallowedArticles.isEmpty();
			} else {
				// The lenient check compares against the articles that were actually loaded, not
				// against the raw assignment keys.
				elementAllowed = disallowedArticles.size() < articlesOfElements.size();	
			}
			
			if(!elementAllowed) {
				disallowed.add(e); // the element is disallowed
			}
			
			// Without article department keys, variants are checked through their ODZ department
			// entries across all project variants.
			if(strictVariantsCheck && !prelayoutSettings.isUseArtDepKey()) {
				// disallow the articles that have a variant in other departments and if all variants are in other deps, the element is dissalowed
				Set<ArtKeyObj> disallowedArticlesAllKav = getDisallowedArticlesByOdz(department, artBaseKeys, allArtDatasOfProj);

				if(allArticlesMustMatch) {
					if(!disallowedArticlesAllKav.isEmpty()) {
						return null;
					}
				} else {
					int[] disallowedArtBaseKeys  = disallowedArticlesAllKav.stream().mapToInt(d -> d.getArtkeyi()).toArray();
					int[] allArtBaseKeys = artKeys.stream().mapToInt(a -> a.getArtkeyi()).toArray();
					
					if(disallowedArtBaseKeys.length == allArtBaseKeys.length) {
						return null;
					}
				}
			}
		}
	
		return disallowed;
	}
		
	@Override
	public Set<DokKeyObj> getDocPreviewQueue() {
		return docPreviewQueue;
	}
	
	@Override
	public PrelayoutDocumentLockState getDocumentLockState() {
		return prelayoutModel.getDocumentLockState();
	}
	
	@Override
	public DocumentPopulation getDocumentPopulation(int dokKey) {
		// Created lazily and cached per document base key. The raster field number is read only at
		// creation, so later setting changes do not affect cached entries.
		if(!documentPopulationMap.containsKey(dokKey)) {
			DocumentPopulation documentPopulation = new DocumentPopulation(layoutModel, prelayoutSettings.getPageElementRasterFieldNumber());
			
			documentPopulation.setDocument(dokKey);
			
			documentPopulationMap.put(dokKey, documentPopulation);
		}
		return documentPopulationMap.get(dokKey);
	}	
	
	
	@Override
	public ListMap<DokKeyObj, MRasterField> getDocumentRasterfields(int documentBaseKey,
			List<KavKeyObj> variantKeys, short pageIndex) {
		DocumentRasterFieldCollector collector = new DocumentRasterFieldCollector(documentBaseKey, variantKeys, pageIndex);
		// The visitor walks the whole layout model and collects only fields matching the base key,
		// variants and page index.
		layoutModel.accept(collector);
		return collector.lookUp;
	}
	
	@Override
	public Set<DokKeyObj> getDocuments() {
		return documents;
	}
	
	/**
	 * Get the keys of the documents the element is placed on. 
	 */
	@Override
	public Collection<DokKeyObj> getDocumentsOfElement(int baseElementKey) {
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		List<ProKeyObj> elements = layoutModel.getElementVariants(baseElementKey);
		try {
			if (!elements.isEmpty()) {
				List<ProKeyObj> elemVarKeys = layoutModel.getElementVariants(baseElementKey);
				List<LayoutElement> layoutElements = elemVarKeys.stream().map(layoutModel::getElement)
						.toList();
				// The first variant supplies the catalog key and working page range. The list is
				// known to be non-empty here.
				LayoutElement ref = layoutElements.get(0);
				KatKeyObj katKey = new KatKeyObj(ref.getCatalogKey());
				List<LayoutDocument> layoutDocuments = layoutModel.getDocuments(katKey, ref.getWorkingPageFrom(),
						ref.getWorkingPageTo());
				return layoutDocuments.stream().map(LayoutDocument::getKey).toList();
			} else {
				// get from Database
				Collection<ProData> elementDataSetCollection = dataProvider.getElementVariants(Set.of(baseElementKey));
				Iterator<ProData> iterator = elementDataSetCollection.iterator();
				if (iterator.hasNext()) {
					ProData ref = iterator.next();
					KatKeyObj katKey = new KatKeyObj(ref.getProkatkeyi());
					return dataProvider.getDocumentVariantKeys(katKey, ref.getProsnei(), ref.getProsnli());
				}
			}
		} catch (ComoException e) {
			// The error is logged and then rethrown unchecked, so callers get no checked
			// exception.
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
		return Collections.emptyList();
	}

	private List<DokKeyObj> getDocumentsToCompress() {

		Map<Integer, ProKeyObj> proKeys = new HashMap<>();
		// Keyed by base element key, so a later put replaces an earlier variant. Each base element
		// contributes one variant.
		layoutModel.getModifiedElements().forEach(e -> proKeys.put(e.getKey().getProkeyi(), e.getKey()));
		layoutModel.getModifiedGroupElements().forEach(e -> proKeys.put(e.getKey().getProkeyi(), e.getKey()));
		// Article assignments mark their element as modified under the assignment's own variant.
		layoutModel.getModifiedElementArticleAssignments().forEach(a -> proKeys.put(a.getKey().getAezprokeyi(), new ProKeyObj(a.getKey().getAezprokeyi(), a.getKey().getAezkavkeyi())));

		// get the page ranges for the elements (before and after the modification)
		// store them in a set to avoid duplicates
		Set<List<Integer>> currentPageRanges = proKeys.values().stream()
				.map(proKey -> layoutModel.getElement(proKey))
				.map(e -> Arrays.asList(e.getWorkingPageFrom(), e.getWorkingPageTo())).collect(Collectors.toSet());
		Set<List<Integer>> oldPageRanges = proKeys.values().stream()
				.map(proKey -> layoutModel.getElement(proKey))
				.map(e -> Arrays.asList(e.getOldWorkingPageFrom(), e.getOldWorkingPageTo()))
				.collect(Collectors.toSet());

		// Old and new ranges are merged, so documents the element left are included along with
		// documents it moved onto.
		Set<List<Integer>> pageRanges = currentPageRanges;
		pageRanges.addAll(oldPageRanges);

		Set<Integer> docKeys = new HashSet<>();

		// get keys of all documents that are overlapping with the element
		if(!pageRanges.isEmpty()) {
			// The catalog key is taken from one arbitrary modified element and used for every
			// range.
			KatKeyObj prjKey = new KatKeyObj(layoutModel.getElement(proKeys.values().iterator().next()).getCatalogKey());
			pageRanges.stream()
					.map(range -> layoutModel.getDocuments(prjKey, range.get(0), range.get(1)))
					.flatMap(docs -> docs.stream())
					.forEach(doc -> docKeys.add(doc.getKey().getDokkeyi()));
		}

		// get document base keys of documents that have been modified or have modified components
		layoutModel.getModifiedDocuments().forEach(d -> docKeys.add(d.getKey().getDokkeyi()));
		layoutModel.getModifiedComponents().forEach(c -> docKeys.add(c.getKomdokkeyi()));

		// get document variant keys of all collected dokBaseKeys
		return docKeys.stream().map(docKey -> layoutModel.getDocumentVariants(docKey))
				.flatMap(keys -> keys.stream())
				.collect(Collectors.toList());
	}

	protected Set<KavKeyObj> getDocumentVariants(int docBaseKey) {
		// Zero is rejected as well, not only negative keys.
		SafeGuard.isTrue(docBaseKey > 0, "Given argument for parameter dokBaseKey is less then 0!");
		try {
			return prelayoutService.getLIMDP().getDocumentData(docBaseKey).stream()
					.map(docData -> new KavKeyObj(docData.getDokkavkeyi())).collect(Collectors.toSet());
		} catch (ComoException ce) {
			// A load failure is only logged, and the caller receives an empty set.
			Logger.APPLICATION.log(ce.getLocalizedMessage());
			return Collections.emptySet();
		}
	}

	private List<DokKeyObj> gePhysicalDocumentVariants(KavKeyObj kavKey) {
		// A null variant key yields an empty list.
		if (kavKey != null) {
			List<DokKeyObj> allDocuments = layoutModel.getDocuments();
			List<Integer> baseDocumentKeys = allDocuments.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
			ArrayList<DokKeyObj> physDokVars = new ArrayList<>();
			for (Integer docBaseKey : baseDocumentKeys) {
				List<DokKeyObj> headDocumentKeys = layoutModel.getPhysicalDocumentVariants(docBaseKey);
				for (DokKeyObj headDocumentKey : headDocumentKeys) {
					LayoutDocument layoutDocument = layoutModel.getDocument(headDocumentKey);
					// Keeps physical variants of every document in the model whose variant matches
					// kavKey.
					if (layoutDocument.getVariantKey().equals(kavKey))
						physDokVars.add(layoutDocument.getKey());
				}

			}
			return physDokVars;
		} else {
			return Collections.emptyList();
		}
	}

	protected List<DpgKeyObj> getEditableSpreadKeys(
			DpgKeyObj dpgKey) {
		SafeGuard.notNull(dpgKey);
		// One spread key per editable head variant, each keeping the document base key and spread
		// number of dpgKey.
		List<KavKeyObj> editableHeadVariants = prelayoutManager.getVariantInfoAccessor().getEditableHeadVariants(dpgKey.getDpgdokkeyi(), layoutModel);
		return editableHeadVariants.stream().map(kavKeyObj -> new DpgKeyObj(dpgKey.getDpgdokkeyi(), kavKeyObj.getKavkeyi(), dpgKey.getDpgsnrs())).collect(Collectors.toList());
	}
	
	@Override
	public List<KavKeyObj> getEditableVariantKeys(int baseDokKey) {
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		List<KavKeyObj> editableVariantKeys = prelayoutManager.getVariantInfoAccessor().getEditableVariants();
		// Resolve the equivalent document keys
		List<DokKeyObj> editableDocumentVariantKeys = editableVariantKeys.stream()
				.map(variantKey -> new DokKeyObj(baseDokKey, variantKey.getKavkeyi())).collect(Collectors.toList());
		// Equivalent variants of different editable variants may overlap, so the list can contain
		// duplicates.
		List<KavKeyObj> equivalentVariantKeys = new ArrayList<>();
		for (DokKeyObj dokKey : editableDocumentVariantKeys) {
			try {
				List<KavKeyObj> equiKeys = dataProvider.getEquivalentVariants(dokKey);
				equivalentVariantKeys.addAll(equiKeys);
			} catch (ComoException ce) {
				// A failed lookup is logged and skipped, so the result can be partial.
				Logger.APPLICATION.error(ce);
			}
		}
		return equivalentVariantKeys;
	}
	
	@Override
	public IEditArtDataProvider getEditArtDataProvider() throws ComoException{
		return new LayoutEditArtDataProvider(
				prelayoutService
						.getLIMDP()
						.getEditArtDataProvider(), 
				layoutModel, 
				prelayoutService
						.getLIMDP()
						.getPlaceholderDataProvider());
	}
	
	@Override
	public IEditEleDataProvider getEditEleDataProvider() throws ComoException{
		return new LayoutEditEleDataProvider(
				prelayoutService
						.getLIMDP()
						.getEditEleDataProvider(),
				layoutModel, 
				prelayoutService
						.getLIMDP()
						.getPlaceholderDataProvider());
	}
	
	@Override
	public IEditPriceDataProvider getEditPrsDataProvider() {
		return prelayoutService.getLIMDP().getEditPrsDataProvider();
	}
	
	public ProData getElement(ProKeyObj proKey) {
		LayoutElement element = layoutModel.getElement(proKey);
		// Unlike getElementData, there is no database fallback. Elements not in the layout model
		// yield null.
		return element != null ? element.createEditedProData() : null;
	}
	
	private ProData getElementData(ProKeyObj proKey) {
		ProData elemDataSet = null;
		try {
			LayoutElement layoutElement = layoutModel.getElement(proKey);
			if(layoutElement != null) {
				elemDataSet = layoutElement.createEditedProData();
			} else {
				// Elements not loaded into the layout model are read through the data provider
				// instead.
				ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
				elemDataSet = dataProvider.getElementData(proKey);
			}
			return elemDataSet;
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}
}
