package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.RasterFieldTableDescriptor;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.ElementRasterFieldsAssignments;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MElement;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.save.ChangedComponent;
import com.drasalor.lago.lfc.layout.save.LayoutData;
import com.drasalor.lago.lfc.layout.save.LayoutDataBuilder;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutDocumentLockState;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements
	IWhiteboardPrelayoutInteractionModel {
    
    protected WhiteboardPrelayoutViewBuilder prelayoutViewBuilder;
    private IAssemblyDataSupplier assemblyDataSupplier;
    /**
     * Per-document dirty flags, maintained by setDirtyState.
     */
    private Map<DokKeyObj, Boolean> isLayoutModelDirty = new HashMap<>();
    protected LayoutModel layoutModel;
    public PrelayoutModel prelayoutModel;
    protected WhiteboardPrelayoutService prelayoutService;
    private String selectionContextRasterFieldId = null;
    private SelectionContext selectionContext = createEmptySelectionContext();
    private final List<KavKeyObj> visibleVariantKeys = new ArrayList<>();
    /**
     * Snapshot of the physical document variants and their equivalent variant keys, used to detect
     * added or removed variants.
     */
    private final Map<DokKeyObj, List<KavKeyObj>> dokVarKeysWithEquiVarKeys = new HashMap<>();
    
    
    
    /**
     * Copies each assigned raster field's layout key, width and height onto the elements it holds,
     * on every page of every document. Nothing is done in raster mode. Removed raster fields and
     * documents or elements not found in the model are skipped.
     */
    private void inheritRasterFieldLayoutAndDimensions() {

	// Ignore if already in RASTER_MODE
	if (LayoutMode.RASTER.equals(getLayoutMode())) {
	    return;
	}

	// Iterate all documents in layout model
	for (DokKeyObj documentKey : layoutModel.getDocuments()) {

	    // Return document of current document key
	    LayoutDocument document = layoutModel.getDocument(documentKey);

	    // Skip null valued document
	    if (document == null) {
		continue;
	    }

	    // Page layout with assigned raster fields assignments of this document
	    MDocument pageLayout = layoutModel.getPageLayoutModel(document);

	    ElementRasterFieldsAssignments rasterFieldAssignments = layoutModel.getRasterFieldAssignments(pageLayout,
		    document);

	    // Iterate all pages with assigned raster fields
	    for (int pageIndex = 0; pageIndex < pageLayout.getPageCount(); pageIndex++) {

		// Iterate all raster fields of this page
		for (MRasterField rasterField : pageLayout.getRasterFields(pageIndex)) {

		    // skip removed raster field
		    if (rasterField.isRemovedField()) {
			continue;
		    }

		    // iterate all assigned elements
		    for (MElement assignedElement : rasterFieldAssignments.getElements(pageIndex, rasterField)) {

			// Return element of assigned element
			LayoutElement element = layoutModel.getElement(assignedElement.getElementKey());

			// skip null valued element
			if (element == null) {
			    continue;
			}

			// Create element data and apply to layout model
			ProData elementData = element.createEditedProData();
			elementData.setProrafkeyi(rasterField.getEleLayoutKey());
			// Width and height are stored as fixed-point values converted from the raster field's
			// float size.
			elementData.setProwidi(Fixed.float2FixValue(rasterField.getWidth()));
			elementData.setProheii(Fixed.float2FixValue(rasterField.getHeight()));
			layoutModel.setElementContent(elementData);
		    }

		}

	    }
	}

    }
    
    /**
     * The selection is refreshed only when refreshUI is true.
     */
    private void restoreSelectionAfterSave(boolean refreshUI) {
	
	if (refreshUI) {
	    // Refresh selection
	    refreshSelection();
	}
	
    }
    
    @Override
    public synchronized boolean saveLayout() {
	return saveLayout(true);
    }
    
    /**
     * A failure is logged and reported as false instead of being thrown.
     */
    private boolean sendDocumentsToPromo() {
	
	ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
	
	try {
	    dataProvider.sendDocumentsToPromo(layoutModel, new ILayoutInteractionModelDataProvider.UIParam(false));
	    return true;
	} catch (ComoException ce) {
	    Logger.APPLICATION.error("Failed to call PROMO sevice.", ce);
	    return false;
	}

    }
    
    /**
     * Snapshot of the managed variants. Both collections are cleared first, so repeated calls
     * replace their contents instead of accumulating. Each physical document variant maps to the
     * variant keys of its equivalent documents. The key set of this map is what
     * restoreVisibleAndEditableDocumentVariants compares against.
     */
    private void storeManagedDocumentVaraintsAndEquivalences() {
		
        dokVarKeysWithEquiVarKeys.clear();
        visibleVariantKeys.clear();
        
        Set<DokKeyObj> documentVariantKeys = getDocuments();
        
        // distinct base document keys of all document variants
        List<Integer> baseDocumentKeys = documentVariantKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
        
        List<KavKeyObj> currVisibleVariantKeys = prelayoutModel.getVariants();        
        visibleVariantKeys.addAll(currVisibleVariantKeys);
                
        for (Integer baseDokKey : baseDocumentKeys) {
            List<DokKeyObj> physDokVariantKeys = layoutModel.getPhysicalDocumentVariants(baseDokKey);
            for (DokKeyObj physDokKavKey : physDokVariantKeys) {
        	
        	LayoutDocument layoutDocument = layoutModel.getDocument(physDokKavKey);
        	
        	Collection<LayoutDocument> equiLayoutDocuments = layoutDocument.getEquivalences();
        	List<KavKeyObj> equiVariantKeys = equiLayoutDocuments.stream().map(LayoutDocument::getVariantKey).toList();
        	dokVarKeysWithEquiVarKeys.put(physDokKavKey, equiVariantKeys);
        	
            }
        }        
        
    }
    
    /**
     * Compares the document variants now in the model with the snapshot taken by
     * storeManagedDocumentVaraintsAndEquivalences. If that set is unchanged, only editability is
     * re-applied. If it changed, visibility and editability are recomputed and the snapshot is
     * replaced. The model is refreshed in both cases.
     */
    private void restoreVisibleAndEditableDocumentVariants() {
	
	Map<DokKeyObj, List<KavKeyObj>> currDokVarKeysWithEquiVarKeys = new HashMap<>();
	
	Set<DokKeyObj> documentVariantKeys = getDocuments();
	
	List<Integer> baseDocumentKeys = documentVariantKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
	
	baseDocumentKeys.forEach(baseDokKey -> {
	    currDokVarKeysWithEquiVarKeys.putAll(getHeadVariantWithEquivalentVariantAssignments(baseDokKey));
	});
	
	VariantInfoAccessor via = getVariantInfoAccessor();
	
	PrelayoutDocumentLockState pdls = prelayoutModel.getDocumentLockState();
	List<DokKeyObj> lockedDocumentKeys = pdls.getLockedDocumentKeys();
	
	List<DokKeyObj> prevDokKeys = dokVarKeysWithEquiVarKeys.keySet().stream().sorted(Comparator.comparing(DokKeyObj::getDokkeyi).thenComparing(DokKeyObj::getDokkavkeyi)).toList();
	List<DokKeyObj> currDokKeys = currDokVarKeysWithEquiVarKeys.keySet().stream().sorted(Comparator.comparing(DokKeyObj::getDokkeyi).thenComparing(DokKeyObj::getDokkavkeyi)).toList();
	
	// The sorted lists are compared as sets, so order plays no part and only added or removed
	// document variants count as a change.
	if (new HashSet<>(prevDokKeys).equals(new HashSet<>(currDokKeys))) {

	    
	    if (lockedDocumentKeys.isEmpty()) {
		
		// re-apply editability of the currently editable variants
		
		List<KavKeyObj> editableVariantKeys = via.getEditableVariants();
		if (!editableVariantKeys.isEmpty()) {
		    setEditability(editableVariantKeys, true);
		}		
		
	    } else {
		
		// set the missing document variants that are not locked editable
		
		List<DokKeyObj> missingDokVarKeysToLock = getMissingDocumentVariantKeys(currDokKeys);

		// Several documents can share a variant key, so the keys are de-duplicated before they are
		// set editable.
		List<KavKeyObj> missingKavKeysToLock = missingDokVarKeysToLock.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi())).distinct().toList();
		
		if (!missingKavKeysToLock.isEmpty())  {
		    
		    // Only the keys that setEditability returns are passed on to the accessor.
		    List<KavKeyObj> lockedVarKeys = setEditability(missingKavKeysToLock, true);
		    via.setAllEditable(lockedVarKeys, true);
		}
		
				
	    }
	    	    
	} else {
	    
	    // Both lookups must run before setVariants and before the snapshot is replaced.
	    // findVariantKeysToSetEditable compares against the old snapshot, and
	    // findVariantKeysToSetVisible reads the visible variants the accessor still holds.
	    List<KavKeyObj> variantKeysToSetEditable = findVariantKeysToSetEditable();
	    
	    List<KavKeyObj> variantKeysToSetVisible = findVariantKeysToSetVisible();
	    
	    prelayoutModel.setVariants(variantKeysToSetVisible);
	    
	    handleEditabilityStateChange(variantKeysToSetEditable);
	    
	    // The snapshot is replaced last so the next call compares against the state just applied.
	    dokVarKeysWithEquiVarKeys.clear();
	    dokVarKeysWithEquiVarKeys.putAll(currDokVarKeysWithEquiVarKeys);
	    
	}	
	
	refreshModel();
	
    }
    
    
    /**
     * Editability is replaced, not merged: any key not in variantKeys ends up non-editable in both
     * the model and the accessor.
     */
    private void handleEditabilityStateChange(List<KavKeyObj> variantKeys) {
	
	Map<DokKeyObj, List<KavKeyObj>> currDokVarKeysWithEquiVarKeys = new HashMap<>();
        
        Set<DokKeyObj> documentVariantKeys = getDocuments();
        
        VariantInfoAccessor via = getVariantInfoAccessor();
        
        List<KavKeyObj> editableVariantKeys = via.getEditableVariants();
        
        List<Integer> baseDocumentKeys = documentVariantKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
        
        baseDocumentKeys.forEach(baseDokKey -> {
    	
            currDokVarKeysWithEquiVarKeys.putAll(getHeadVariantWithEquivalentVariantAssignments(baseDokKey));
        
        });
                
        // set new editability state
        
        // to 'reset' the state in editability, it first of all sets all currently still editable document variants to non-editable
        // then it sets all variant keys to editable given by param 
        
        setEditability(editableVariantKeys, false);
        
        via.setAllEditable(editableVariantKeys, false);
        
        // The accessor receives the keys setEditability returns, not the requested ones.
        List<KavKeyObj> variantKeysSetEditable = setEditability(variantKeys, true);
        
        via.setAllEditable(variantKeysSetEditable, true);
        
        
    }
    
    /**
     * Keeps, per base document, the physical variants that were visible before. Only when nothing
     * at all was kept does it pick one key, through lookUpForVisibleKavKey, for each base document
     * that had no visible variant. Example: previously visible {3}; base document 10 has variants
     * 3 and 5, base document 11 has 4 and 6. The result is [3], because 3 was kept and the
     * fallback for 11 is skipped. The result is sorted by kavkeyi.
     */
    private List<KavKeyObj> findVariantKeysToSetVisible() {
	
	VariantInfoAccessor via = getVariantInfoAccessor();
	
	List<KavKeyObj> prevVisibleVariantKeys = via.getVisibleVariants(); 

	
	Map<DokKeyObj, List<KavKeyObj>> currDokVarKeysWithEquiVarKeys = new HashMap<>();
        
        Set<DokKeyObj> documentVariantKeys = getDocuments();
        
        List<Integer> baseDocumentKeys = documentVariantKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
        
        baseDocumentKeys.forEach(baseDokKey -> {
    	
            currDokVarKeysWithEquiVarKeys.putAll(getHeadVariantWithEquivalentVariantAssignments(baseDokKey));
        
        });
        
        Set<Integer> baseDokKeysNotVisible = new HashSet<>();
        
        Set<KavKeyObj> visibleKavKeysToKeep = new LinkedHashSet<>();
        
        
        if (!prevVisibleVariantKeys.isEmpty()) {
            
            for (Integer baseDokKey : baseDocumentKeys) {
        	
        	List<DokKeyObj> physDokVariantKeys = layoutModel.getPhysicalDocumentVariants(baseDokKey);
        	
        	List<KavKeyObj> kavKeys = physDokVariantKeys.stream()
        		.map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi()))
        		.toList();
        	
        	List<KavKeyObj> visibleKavKeys = kavKeys.stream().filter(key -> prevVisibleVariantKeys.contains(key)).toList();

        	if (!visibleKavKeys.isEmpty()) {
        	    visibleKavKeysToKeep.addAll(visibleKavKeys);
        	    continue;
        	} else {
        	    baseDokKeysNotVisible.add(baseDokKey);
        	}
        	
            }
            
        }
        
        if (visibleKavKeysToKeep.isEmpty()) {
            for (Integer baseDokKey : baseDokKeysNotVisible) {
        	
        	List<DokKeyObj> physDokVariantKeys = layoutModel.getPhysicalDocumentVariants(baseDokKey);
        	
        	List<KavKeyObj> kavKeys = physDokVariantKeys.stream()
        		.map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi()))
        		.toList();
        	
        	KavKeyObj visibleKavKey = lookUpForVisibleKavKey(kavKeys);
        	
        	visibleKavKeysToKeep.add(visibleKavKey);
        	
            }
        }
    	
	
	return visibleKavKeysToKeep.stream().sorted(Comparator.comparing(KavKeyObj::getKavkeyi)).toList();
    }
    
    /**
     * Returns every current variant key except those whose document variant was already in the
     * snapshot and was not editable. New document variants become editable and previously editable
     * ones stay editable. Example: snapshot {(10,3),(10,5)}, editable {3}, current
     * {(10,3),(10,5),(10,7)} gives [3, 7]. The result is sorted by kavkeyi.
     */
    private List<KavKeyObj> findVariantKeysToSetEditable() {

        Set<KavKeyObj> result = new HashSet<>();

        // current editable variants
        VariantInfoAccessor via = getVariantInfoAccessor();
        List<KavKeyObj> editableVariantKeys = via.getEditableVariants();

        // new dok var keys
        Map<DokKeyObj, List<KavKeyObj>> currDokVarKeysWithEquiVarKeys = new HashMap<>();
        Set<DokKeyObj> documentVariantKeys = getDocuments();
        List<Integer> baseDocumentKeys = documentVariantKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
        baseDocumentKeys.forEach(baseDokKey -> currDokVarKeysWithEquiVarKeys.putAll(getHeadVariantWithEquivalentVariantAssignments(baseDokKey)));

	// New document variants and previously editable ones are set editable

	List<DokKeyObj> prevDokKeys = dokVarKeysWithEquiVarKeys.keySet().stream().sorted(Comparator.comparing(DokKeyObj::getDokkeyi).thenComparing(DokKeyObj::getDokkavkeyi)).toList();
	
	List<DokKeyObj> currDokKeys = currDokVarKeysWithEquiVarKeys.keySet().stream().sorted(Comparator.comparing(DokKeyObj::getDokkeyi).thenComparing(DokKeyObj::getDokkavkeyi)).toList();

	for (DokKeyObj dokKey : currDokKeys) {
	    KavKeyObj variantKey = new KavKeyObj(dokKey.getDokkavkeyi());
	    if (prevDokKeys.contains(dokKey) && !editableVariantKeys.contains(variantKey)) {
		// leave result unchanged
	    } else {
		result.add(variantKey);
	    }	    
	}

	return result.stream().sorted(Comparator.comparing(KavKeyObj::getKavkeyi)).toList();

    }
    
    
    
    
    /**
     * baseDokKey must be positive, because SafeGuard rejects zero and negative values. Maps each
     * physical variant of the base document to its equivalent variant keys.
     */
    private Map<DokKeyObj, List<KavKeyObj>> getHeadVariantWithEquivalentVariantAssignments(int baseDokKey) {
	
	SafeGuard.greaterThan(baseDokKey, 0l);
	
	Map<DokKeyObj, List<KavKeyObj>> resultMap = new HashMap<>();
	
	List<DokKeyObj> physDokKeys = layoutModel.getPhysicalDocumentVariants(baseDokKey);
	
	for (DokKeyObj physDokKavKey : physDokKeys) {
	    LayoutDocument layoutDocument = layoutModel.getDocument(physDokKavKey);
	    List<KavKeyObj> equiVarKeys = layoutDocument.getEquivalentVariantKeys();
	    resultMap.put(physDokKavKey, equiVarKeys);
	}

	return resultMap;
    }
    
    
    /**
     * Returns an empty list when the variant keys of the locked documents are exactly the editable
     * variant keys. Otherwise it returns the given keys minus the locked ones. Example: locked
     * {(10,3)} with editable {3} gives []; with editable {3,5} and keys [(10,3),(10,5)] it gives
     * [(10,5)].
     */
    private List<DokKeyObj> getMissingDocumentVariantKeys(List<DokKeyObj> dokVarKeys) {
	
	SafeGuard.notNull(dokVarKeys);
	
	PrelayoutDocumentLockState pdls = prelayoutModel.getDocumentLockState();
	
	List<DokKeyObj> lockedDocumentKeys = pdls.getLockedDocumentKeys();
	
	VariantInfoAccessor via = getVariantInfoAccessor();
	
	Set<Integer> varKeys = lockedDocumentKeys.stream().map(DokKeyObj::getDokkavkeyi).collect(Collectors.toSet());
	Set<Integer> editableVariantkeys = via.getEditableVariants().stream().map(KavKeyObj::getKavkeyi).collect(Collectors.toSet());
	List<DokKeyObj> resultDokVarKeys = varKeys.equals(editableVariantkeys) ? List.of() : dokVarKeys.stream().filter(dokKey -> !lockedDocumentKeys.contains(dokKey)).toList();
		
	return resultDokVarKeys;
    }
    
    /**
     * Prefers the project's variant key when it is among kavKeys; otherwise takes the smallest
     * kavkeyi. Returns null for an empty collection.
     */
    private KavKeyObj lookUpForVisibleKavKey(Collection<KavKeyObj> kavKeys) {
	
	SafeGuard.notNull(kavKeys);
	
	KatData projectData = getProjectData();
	
	KavKeyObj projectKavKey = new KavKeyObj(projectData.getKatkavkeyi());
	
	// check if projectKavKey in kavKeys
	if (kavKeys.contains(projectKavKey)) {
	    return projectKavKey;
	}
	
	// otherwise return variant with min-value kavkeyi
	
	return kavKeys.stream().min(Comparator.comparing(KavKeyObj::getKavkeyi)).orElse(null);
	
    }
    
    
	/**
	 * Saves only when the assigned departments are valid. Otherwise it returns SavedLayoutData
	 * with both values null and changes nothing. A ComoException from saveLayout propagates before
	 * any eviction happens or the refresh flag is set.
	 */
	protected SavedLayoutData saveLayoutModelData() throws ComoException {

		if (areAssignedDepartmentsValid()) {

			// First create layout data builder for the layout model
			LayoutDataBuilder layoutDataBuilder = new LayoutDataBuilder(layoutModel);

			// prepare the layout model data for saving
			layoutDataBuilder.prepareSaveDocument();

			// get data provider
			ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

			// Now create layout data and save data
			LayoutData layoutData = layoutDataBuilder.build();
			dataProvider.saveLayout(layoutData);

			// Collect element keys of all changed components with replaced assets
			List<ChangedComponent> changedComponents = layoutData.getChangedComponents();

			Set<Integer> elementKeys = changedComponents.stream()
					.filter(changedComponent -> changedComponent.isAssetReplaced())
					.map(component -> component.getOriginalComponent().getKomprokeyi()).collect(Collectors.toSet());

			// Identify all saved document variants
			Set<DokKeyObj> savedDokKeys = layoutModel.getDocuments().stream()
					.filter(docKey -> layoutModel.getDocument(docKey).isSaved()).collect(Collectors.toSet());

			// Only elements whose asset was replaced are evicted, keyed by the original
			// component's komprokeyi.
			elementKeys.forEach(proKey -> {

				prelayoutService.getLIMDP().evictElementMediaAssignment(proKey);

			});

			// Refresh required
			setRefreshNeeded(true);

			// return an object with saved data
			return new SavedLayoutData(layoutData, savedDokKeys);

		}

		// Nothing was saved
		return new SavedLayoutData(null, null);

	}
    
    
    private void saveUserSettings() {
	
	// Create user settings
	Map<String, String> settings = createUserSettings();
	
	// get data provider
	ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
	
	dataProvider.setUserSettings(settings, UserConfigObjectNameEnum.WEB_LAYOUT, UserConfigNameEnum.USER_SETTINGS);
	
	
    }
    
    
    public void setAssemblyDataSupplier(IAssemblyDataSupplier supplier) {
	this.assemblyDataSupplier = supplier;
    }
    
    
    /**
     * Applies assembly properties based on current raster context.
     * 
     * @param rasterfields the selected raster fields. Size is 1 on single select or
     *                     n on multi select
     * @param elements     the selected elements
     * @param components   the selected components
     */
    protected void setAssemblyElementRasterFieldContext(List<PrelayoutRasterField> rasterfields,
	    List<PrelayoutElement> elements, List<PrelayoutComponent> components) {

	// Unique id of the selected raster field, empty on multi select

	String selectedRasterFieldId = "";

	// This is a single select
	if (rasterfields.size() == 1) {

	    PrelayoutRasterField rasterField = rasterfields.get(0);

	    selectedRasterFieldId = rasterField.getUniqueId();

	}

	// Return list of all necessary element keys of the rasterfield(s)
	List<ProKeyObj> elementsOfRasterFields = getElementsOfRasterFields(rasterfields);

	addLeftOutElementsOfRasterFields(elements, elementsOfRasterFields);

	addLeftOutElementsInComponentContext(components, elementsOfRasterFields);

	performAssemblyModelContextChange(selectedRasterFieldId, elementsOfRasterFields);

	// Holds "" when zero or several raster fields are selected.
	selectionContextRasterFieldId = selectedRasterFieldId;

    }


    @Override
    public void setCurrentRasterfieldTable(RasterFieldTableDescriptor tableDescriptor) {
	prelayoutModel.setCurrentTableMatrix(tableDescriptor);
	// Raster field table meta is reset after every table change.
	prelayoutViewBuilder.resetRasterFieldTableMeta();

    }

    public void setCurrentRasterfieldTableId(String rasterFieldTableId) {
	prelayoutModel.setCurrentTableMatrix(
		prelayoutViewBuilder.getRasterFieldTableMatrixDescriptors().get(rasterFieldTableId));
	prelayoutViewBuilder.resetRasterFieldTableMeta();

    }

    
    /**
     * The descriptor is used only for its id; the table itself is then resolved through the view
     * builder's descriptors.
     */
    public void setCurrentTableMatrix(String tableMatrix) {
	RasterFieldTableDescriptor descriptor = createRasterFieldTableDescriptor(tableMatrix,
		RasterFieldTableDescriptor.RasterFieldTableType.TableMatrix);
	setCurrentRasterfieldTableId(descriptor.getId());
    }


    /**
     * true marks the focused documents, or all documents when none is focused. false clears the
     * map, so the map only ever holds true entries. The property is written only when its value
     * changes, while the save action's enabled state always follows newValue.
     */
    @Override
    public void setDirtyState(boolean newValue) {

	if(newValue) {
	    
	    // Mark the focused documents, or all documents if none is focused, as dirty
	    Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys().isEmpty() ? getDocuments() : selectionContext.getFocusedDocumentKeys();
	    focusedDocumentKeys.forEach(dokKeyObj -> isLayoutModelDirty.put(dokKeyObj, newValue));
	    
	}else {
	    
	    isLayoutModelDirty.clear();
	    
	}

	IPropertyData<?> propertyData = getPropertyData(LayoutInteractionPropertyId.ID_LAYOUT_DIRTY);

	if (propertyData instanceof ITypedPropertyData<?>) {

	    @SuppressWarnings("unchecked")
	    ITypedPropertyData<Boolean> typedPropertyData = (ITypedPropertyData<Boolean>) propertyData;

	    boolean oldValue = typedPropertyData.getValue();

	    if (oldValue != newValue) {

		typedPropertyData.setValue(newValue);

	    }

	}

	PropertiesGroup group = getGroup("TOOLBAR_GROUP");
	// A missing toolbar group or save action is tolerated.
	if (group != null) {
	    IPropertiesGroupAction action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_SAVE);
	    if (action != null) {
		action.setEnabled(newValue);
	    }
	}

    }
    
}
