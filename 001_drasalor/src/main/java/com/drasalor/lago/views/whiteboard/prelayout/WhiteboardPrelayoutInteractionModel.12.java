package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.LayoutModeDispatcher;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.ModelPopulatorWrapper;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.PreferencesModelDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDepartment;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.model.MediaAssignmentModelDataProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.views.pim.element.ElementViewModelDataProviderLFC;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.listener.WhiteboardPrelayoutViewPropertyChangeListener;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewSidebar;
import com.drasalor.webservices.common.transfers.objects.interaction.PEModelIntitializationParametersTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutModelIntitializationParametersTO;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements IWhiteboardPrelayoutInteractionModel {

	protected WhiteboardPrelayoutManager prelayoutManager;
	protected WhiteboardPrelayoutViewBuilder prelayoutViewBuilder;
	protected WhiteboardPrelayoutViewSidebar prelayoutSidebar;

	public AssemblyInteractionModel activeAssemblyModel;
	public Map<LayoutMode, LayoutAssemblyInteractionModel> assemblyModelsMap = new EnumMap<>(LayoutMode.class);

	/**
	 * Maps interaction ids to prelayout objects; an unknown id yields null from getMappedObject.
	 */
	private final Map<String, PrelayoutObject<?>> interactionIdToPrelayoutObjectMapping;

	protected String expandedTableStickerRasterFieldId;

	protected LayoutModel layoutModel;

	protected WhiteboardPrelayoutViewPropertyChangeListener propertyChangeListener;
	public PrelayoutModel prelayoutModel;

	protected WhiteboardPrelayoutService prelayoutService;

	private KtyKeyObj projectType;

	/**
	 * Starts with an empty context so selection lookups work before anything is focused.
	 */
	private SelectionContext selectionContext = createEmptySelectionContext();

	private PrelayoutElement getElementOfRasterfield(PrelayoutRasterField rasterField) {
		if (rasterField != null) {
			List<ProKeyObj> assignedElements = rasterField.getAssignedElements();
			if (!assignedElements.isEmpty()) {
				RfaKeyObj rfaKey = rasterField.getKey();

				// Only raster fields with a positive key are resolved; a field with a key of zero
				// or less, a null field or an empty assignment list yields null.
				if (rfaKey.getRfakeyi() > 0) {
					// Prefer the assigned element in the raster field's own variant
					Optional<ProKeyObj> optElemKey = assignedElements.stream()
							.filter(proKey -> proKey.getProkavkeyi() == rfaKey.getRfakavkeyi()).findFirst();

					if (optElemKey.isPresent()) {
						return (PrelayoutElement) prelayoutModel.find(optElemKey.get());
					} else {
						// No assigned element matches the field's variant, so the first assigned
						// element is used. It is built fresh from the layout model for the field's
						// page instead of being looked up in the prelayout model.
						ProKeyObj elementKeyReference = assignedElements.get(0);
						LayoutElement layoutElement = this.layoutModel.getElement(elementKeyReference);
						PrelayoutPage prelayoutPage = rasterField.getParent();
						return PrelayoutElement.create(layoutElement, prelayoutPage);
					}
				}
			}
		}
		return null;
	}

	protected List<ProKeyObj> getElementsOfRasterFields(List<PrelayoutRasterField> rasterfields) {
		List<ProKeyObj> elementsOfRasterfield = new ArrayList<>();
		if (rasterfields != null) {
			for (PrelayoutRasterField rasterField : rasterfields) {
				List<ProKeyObj> assignedElements = getElementsOfRasterField(rasterField);
				elementsOfRasterfield.addAll(assignedElements);
			}
		}
		return elementsOfRasterfield;
	}

	private List<ProKeyObj> getElementsOfRasterField(PrelayoutRasterField rasterfield) {
		if (rasterfield != null) {
			return rasterfield.getAssignedElements();
		}
		return new ArrayList<>();
	}

	private List<ProKeyObj> getElementsOfRasterField(short rasterFieldNumber, int workingPage) {
		if (rasterFieldNumber > 0 && workingPage > 0) {
			List<LayoutElement> layoutElements = this.layoutModel.getElements(rasterFieldNumber, workingPage);
			return layoutElements.stream().map(LayoutElement::getKey).toList();
		}
		return List.of();
	}

	/**
	 * Returns the keys of first that also occur in second, in first's order; duplicates in first
	 * are kept. A null on either side gives an empty list.
	 */
	private List<KavKeyObj> getConflictingVariantKeys(Collection<KavKeyObj> first, Collection<KavKeyObj> second) {
		if (first == null || second == null) {
			return Collections.emptyList();
		}

		// A hash set makes each membership test constant time instead of scanning second for every
		// key.
		Set<KavKeyObj> lookup = new HashSet<>(second);

		return first.stream()
				.filter(lookup::contains)
				.toList();
	}

	@Override
	public List<ProKeyObj> getElementVariants(int prokeyi) {
		return this.layoutModel.getElementVariants(prokeyi);
	}


	private List<KavKeyObj> getVariantKeys(ProKeyObj elementKey) {
		if (elementKey == null) {
			return Collections.emptyList();
		}

		// Variants known to the layout model take precedence; the database is only asked when it
		// has none.
		List<ProKeyObj> elementKeys = layoutModel.getElementVariants(elementKey.getProkeyi());
		if (elementKeys.isEmpty()) {
			// falls back to element-variants from db
			return getElementVariantsFromDB(elementKey);
		}

		return elementKeys.stream()
				.map(proKey -> new KavKeyObj(proKey.getProkavkeyi()))
				.toList();
	}

	public List<KavKeyObj> getElementVariantsFromDB(ProKeyObj elementKey) {
		if (elementKey == null) {
			return Collections.emptyList();
		}

		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

		IEditEleDataProvider editEleDataProvider = dataProvider.getEditEleDataProvider();

		try {
			List<ProKeyObj> elementKeys = editEleDataProvider.getElementKeys(elementKey);
			return elementKeys.stream()
					.map(proKey -> new KavKeyObj(proKey.getProkavkeyi()))
					.toList();

		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}

	}

	public ElementViewModelDataProviderLFC getElementViewModelDataProviderLFC() {
		// Both providers read the cursor factory and master accessor through the active assembly
		// model, so one must be set before this is called.
		PreferencesModelDataProvider preferencesModelDataProvider = new PreferencesModelDataProvider(getLayoutDataProvider().getCursorFactory(),
				activeAssemblyModel.getDataProvider().getMasterAccessor().getUserName());

		ElementViewModelDataProviderLFC dataProvider = new ElementViewModelDataProviderLFC(getLayoutDataProvider().getCursorFactory(),
				activeAssemblyModel.getDataProvider().getMasterAccessor(), prelayoutManager.getExtendableSession(), preferencesModelDataProvider);
		return dataProvider;
	}

	/**
	 * Equivalences are merged in a set, so duplicates are dropped and order is lost. A variant
	 * whose lookup fails is logged and skipped, not fatal.
	 */
	public List<KavKeyObj> getEquivalentVariantKeys(int baseDokKey, List<KavKeyObj> kavKeys) {
		Set<KavKeyObj> resultSet = new HashSet<>();
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

		for (KavKeyObj kavKey : kavKeys) {
			DokKeyObj dokKey = new DokKeyObj(baseDokKey, kavKey.getKavkeyi());
			try {
				List<KavKeyObj> equivalences = dataProvider.getEquivalentVariants(dokKey);
				resultSet.addAll(equivalences);
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce);
			}
		}
		return new ArrayList<>(resultSet);
	}

	@Override
	public Collection<KavKeyObj> getEquivalentVariants(DokKeyObj document) {
		Collection<KavKeyObj> retval = new ArrayList<>();
		LayoutDocument layoutDocument = this.prelayoutModel.getLayoutModel().getDocument(document);
		if (layoutDocument != null) {
			Collection<LayoutDocument> equivalences = layoutDocument.getEquivalences();
			for (LayoutDocument equiDocument : equivalences) {
				retval.add(new KavKeyObj(equiDocument.getKey().getDokkavkeyi()));
			}
		}
		return retval;
	}

	/**
	 * Unlike the set-based variant above, this keeps duplicates and lookup order. It requires a
	 * positive base key and a non-empty list; a failing lookup is logged and skipped.
	 */
	protected List<KavKeyObj> getEquivalentVariants(int baseDokKey, List<KavKeyObj> editableVariantKeys) {
		SafeGuard.notNull(editableVariantKeys);
		SafeGuard.notEmptyCollection(editableVariantKeys);
		SafeGuard.greaterThan(baseDokKey, 0L);

		List<KavKeyObj> resultList = new ArrayList<>();
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

		for (KavKeyObj kavKey : editableVariantKeys) {
			DokKeyObj dokKey = new DokKeyObj(baseDokKey, kavKey.getKavkeyi());
			try {
				List<KavKeyObj> equivalences = dataProvider.getEquivalentVariants(dokKey);
				resultList.addAll(equivalences);
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce);
			}
		}
		return resultList;
	}

	@Override
	public String getExpandedTableStrickerRasterFieldId() {
		return this.expandedTableStickerRasterFieldId;
	}


	public ProKeyObj getFirstElementOfRasterfield(DokKeyObj dokKeyObj, int absoluteWorkingPage, int rasterfieldNumber) {
		return getFirstElementOfRasterfield(dokKeyObj, absoluteWorkingPage, rasterfieldNumber, false);
	}


	@Override
	public ProKeyObj getFirstElementOfRasterfield(DokKeyObj dokKeyObj, int absoluteWorkingPage,
			int rasterfieldNumber, boolean includeDeleted) {
		// The document must be present in the layout model, since its working page start is read
		// without a null check.
		int documentWorkingPageFrom = layoutModel.getDocument(dokKeyObj).getWorkingPageFrom();
		List<ProKeyObj> elementsOfDocument = layoutModel.getElements(dokKeyObj);
		for (ProKeyObj currentProKey : elementsOfDocument) {
			LayoutElement currentElement = layoutModel.getElement(currentProKey);

			// Page elements never match; deleted elements match only when includeDeleted is set.
			if (currentElement != null && !currentElement.isPageElement()
					&& (includeDeleted || currentElement.getDeletionStatus() == ElementDeletionStatusEnum.Active)) {

				// Element page numbers are relative to the document, e.g. a document starting at
				// working page 10 with an element on page 3 gives absolute page 13.
				int absElePage = documentWorkingPageFrom + currentElement.getProsnrs();
				if (rasterfieldNumber == currentElement.getProrfns() && absElePage == absoluteWorkingPage) {
					return currentElement.getKey();
				}
			}
		}
		// The first match in the layout model's element order wins; null when none matches.
		return null;
	}

	/**
	 * Builds every combination of focused base document and visible variant, e.g. 2 base documents
	 * and 3 visible variants give 6 keys.
	 */
	private List<DokKeyObj> getFocusedDocumentKeys() {
		List<PrelayoutSpread> focusedDocuments = selectionContext.getFocusedDocuments();
		List<DokKeyObj> dokKeys = new ArrayList<>();

		// Gather unique dokkeyi's first (base dokkeyi)
		Set<Integer> dokkeyis = new HashSet<>();
		for (PrelayoutSpread prelayoutSpread : focusedDocuments) {
			dokkeyis.add(prelayoutSpread.getDocumentKey().getDokkeyi());
		}

		// Get the visible variants
		List<KavKeyObj> editableVariants = getVariantInfoAccessor().getVisibleVariants();

		// Make document keys
		for (Integer dokKey : dokkeyis) {
			for (KavKeyObj variant : editableVariants) {
				dokKeys.add(new DokKeyObj(dokKey, variant.getKavkeyi()));
			}
		}

		return dokKeys;
	}

	/**
	 * Collects the physical variants of every focused base document, keeping only those whose
	 * variant is currently editable.
	 */
	public List<DokKeyObj> getFocusedDocumentsInAllEditableVariants() {
		Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();

		List<DokKeyObj> documentsToCompress = new ArrayList<>();

		VariantInfoAccessor via = getVariantInfoAccessor();
		List<KavKeyObj> editableVariants = via.getEditableVariants();

		// The base keys are made distinct first, so toMap below never meets a duplicate key.
		List<Integer> baseDokKeys = focusedDocumentKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
		Map<Integer, List<DokKeyObj>> physDokKeys = baseDokKeys.stream()
				.collect(Collectors.toMap(Function.identity(), layoutModel::getPhysicalDocumentVariants));

		for (Map.Entry<Integer, List<DokKeyObj>> entry : physDokKeys.entrySet()) {
			List<DokKeyObj> dokKeys = entry.getValue();
			dokKeys.stream()
					.filter(dokKey -> editableVariants.contains(new KavKeyObj(dokKey.getDokkavkeyi())))
					.forEach(documentsToCompress::add);
		}

		return documentsToCompress;
	}

	/**
	 * Groups of the active assembly model shadow groups of the same id in the base view.
	 */
	@Override
	public PropertiesGroup getGroup(String groupId) {
		if (this.activeAssemblyModel != null) {
			PropertiesGroup group = this.activeAssemblyModel.getGroup(groupId);
			if (group != null) {
				return group;
			}
		}

		return super.getGroup(groupId);
	}

	@Override
	public List<PropertiesGroup> getGroups(String parentGroupId) {
		// Only this parent id is redirected; the assembly model is asked with a null parent for
		// its top-level groups.
		if ("AssemblyViewGroup".equals(parentGroupId) && this.activeAssemblyModel != null) {
			return this.activeAssemblyModel.getGroups(null);
		}
		return super.getGroups(parentGroupId);
	}

	@Override
	public KatKeyObj getKatKey() {
		return prelayoutManager.getProjectKey();
	}


	/**
	 * A null or empty input gives an empty list; clazz must not be null. The cast cannot fail
	 * because only instances of clazz pass the filter.
	 */
	private <T extends DataSetKey> List<T> getKeys(List<? extends DataSetKey> dataSetKeys, Class<T> clazz) {
		SafeGuard.notNull(clazz);
		if (dataSetKeys != null && !dataSetKeys.isEmpty()) {
			return dataSetKeys.stream()
					.filter(clazz::isInstance)
					.map(dataSetKey -> (T) dataSetKey)
					.toList();
		}
		return Collections.emptyList();
	}

	/**
	 * Reads the sort order field name from central configuration. If the name is unknown, i.e. its
	 * index is negative, or the lookup throws, index 12 is used.
	 */
	protected int getKvtSortOrderFieldIndex() {
		try {
			String sortOrderFieldName = getLayoutDataProvider().getCentralConfigAccessor().getValue("LAGO",
					"Placeholder", "MarketListSortOrder");
			if (KvtData.findKvtField(sortOrderFieldName) > -1) {
				return KvtData.findKvtField(sortOrderFieldName);
			} else {
				return 12;
			}
		} catch (Exception t) {
			Logger.APPLICATION.error(t.getLocalizedMessage(), t);
			// 12 as default value
			return 12;
		}
	}

	@Override
	public ILayoutInteractionModelDataProvider getLayoutDataProvider() {
		return this.prelayoutService.getLIMDP();
	}

	@Override
	public LayoutMode getLayoutMode() {
		return prelayoutSidebar.getSelectedLayoutMode();
	}

	/**
	 * Expects an entry for LayoutMode.LAYOUT in the map. Returns null when that model has no
	 * current dispatcher or it is of another type.
	 */
	public LayoutModeDispatcher getLayoutModeDispatcher() {
		LayoutAssemblyInteractionModel assemblyModel = this.assemblyModelsMap.get(LayoutMode.LAYOUT);
		Optional<AbstractModeDispatcher> optAbstractModelDispatcher = assemblyModel.getCurrentModeDispatcher();
		if (optAbstractModelDispatcher.isPresent()
				&& optAbstractModelDispatcher.get() instanceof LayoutModeDispatcher lmd) {
			return lmd;
		} else {
			return null;
		}
	}

	@Override
	public LayoutModel getLayoutModel() {
		return layoutModel;
	}

	/**
	 * Null gives default parameters and PE parameters are converted. Any other object must already
	 * be layout parameters, or the cast throws ClassCastException.
	 */
	protected LayoutModelIntitializationParametersTO getLayoutModelInitializationParameters(Object initializationObject) {
		LayoutModelIntitializationParametersTO parametersTO;
		if (initializationObject == null) {
			parametersTO = new LayoutModelIntitializationParametersTO();
		} else if (initializationObject instanceof PEModelIntitializationParametersTO peModelIntitializationParametersTO) {
			parametersTO = convertPEModelIntiParametersTO(peModelIntitializationParametersTO);
		} else {
			parametersTO = (LayoutModelIntitializationParametersTO) initializationObject;
		}
		return parametersTO;
	}

	@Override
	public PrelayoutObject<?> getMappedObject(String id) {
		return interactionIdToPrelayoutObjectMapping.get(id);
	}

	@Override
	public MediaAssignmentModelDataProvider getMediaAssignmentModelDataProvider() {
		// A new provider is created on each call, wrapping the current layout model.
		return new MediaAssignmentModelDataProvider(layoutModel);
	}

	@Override
	public ListMap<KavKeyObj, DepKeyObj> getMissingDepartmentsOfRasterfield(List<ArtKeyObj> articleVariants, RfaKeyObj rasterFieldKey) {
		ListMap<KavKeyObj, DepKeyObj> mappings = getDepartmentsOfArticles(articleVariants);

		// get variants of focused rasterfield
		ListMap<DokKeyObj, MRasterField> rasterfieldVariants = getRasterfieldVariants(rasterFieldKey,
				new ArrayList<>(mappings.keySet()));

		IDepartmentAccessor departmentAccessor = this.prelayoutService.getLIMDP()
				.getDepartmentAccessor(this.projectType);

		// Only raster field variants whose variant also occurs in the article mappings are
		// checked; the others are ignored.
		for (DokKeyObj dokKey : rasterfieldVariants.keySet()) {
			KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());
			if (mappings.containsKey(kavKey)) {

				List<MRasterField> rasterFields = rasterfieldVariants.get(dokKey);
				for (MRasterField mRasterField : rasterFields) {
					if (mRasterField.hasDepartment()) {
						removeDepartmentMappingImpl(mappings, departmentAccessor, kavKey,
								new DepKeyObj(mRasterField.getDepartment().getID()));
					}
					if (mRasterField.hasAdditionalDepartments()) {
						for (MDepartment department : mRasterField.getAdditionalDepartments()) {

							removeDepartmentMappingImpl(mappings, departmentAccessor, kavKey,
									new DepKeyObj(department.getID()));
						}
					}
				}

				// A variant left with no missing departments is dropped, so an absent key means
				// nothing is missing for that variant.
				if (mappings.get(kavKey).isEmpty()) {
					mappings.remove(kavKey);
				}
			}
		}
		return mappings;
	}

	@Override
	public LayoutInteractionModelBuilder getModelBuilder() {
		return this.prelayoutViewBuilder.getModelBuilder();
	}

	@Override
	public WhiteboardPrelayoutViewPropertyChangeListener getModelListener() {
		return this.propertyChangeListener;
	}


	@Override
	public ModelPopulatorWrapper getModelPopulator() {
		return new ModelPopulatorWrapper(this.layoutModel, prelayoutService.getLIMDP());
	}

	/**
	 * The result is the current focused keys plus every loaded base document combined with each
	 * visible variant. The set removes keys that are already focused.
	 */
	protected Set<DokKeyObj> getNewSelectionContext(List<KavKeyObj> visibleVariants) {
		Set<DokKeyObj> contextDokKeys = new HashSet<>(selectionContext.getFocusedDocumentKeys());
		Set<Integer> dokBaseKeys = getDocuments().stream().map(DokKeyObj::getDokkeyi).collect(Collectors.toSet());

		for (KavKeyObj kavKey : visibleVariants) {
			for (Integer dokBaseKey : dokBaseKeys) {
				DokKeyObj dokKeyObj = new DokKeyObj(dokBaseKey, kavKey.getKavkeyi());
				contextDokKeys.add(dokKeyObj);
			}
		}

		return contextDokKeys;
	}

}
