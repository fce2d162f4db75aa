package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.containers.AdvertisingCircleAccessor;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.KeyModifier;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.managers.VariantGroupsTextHelper;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewSidebar;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewToolbar;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class WhiteboardPrelayoutInteractionModel
		extends CustomModuleView	implements IWhiteboardPrelayoutInteractionModel {

	protected WhiteboardPrelayoutManager prelayoutManager;
	protected WhiteboardPrelayoutSettings prelayoutSettings;
	protected WhiteboardPrelayoutViewSidebar prelayoutSidebar;
	protected WhiteboardPrelayoutViewToolbar prelayoutToolbar;
	private boolean activeTransaction;

	public AssemblyInteractionModel activeAssemblyModel;
	private IAssemblyDataSupplier assemblyDataSupplier;

	public Map<LayoutMode, LayoutAssemblyInteractionModel> assemblyModelsMap = new EnumMap<>(LayoutMode.class);
	protected LayoutModel layoutModel;
	public PrelayoutModel prelayoutModel;
	
	protected WhiteboardPrelayoutService prelayoutService;
	
	public List<ArtKeyObj> selectedArticlesOfRasterfield;
	
	/**
	 * Null until a raster field is selected.
	 */
	private String selectionContextRasterFieldId = null;
	private SelectionContext selectionContext = createEmptySelectionContext();
	private LayoutMode layoutMode;
	
	/**
	 * Throws if the raster field has no editable variants. Returns true only when the element was
	 * assigned, in which case the search section and element layout are flagged for refresh.
	 */
	private boolean performElementAssignment(ProKeyObj elementKey, PrelayoutRasterField rasterField) throws NoEditableVariantsException {
		Set<KavKeyObj> affectedVariantKeys = getAffectedEditableVariants(rasterField);

		if (affectedVariantKeys.isEmpty()) {
			throw new NoEditableVariantsException("Cannot assign element to raster field because no editable variants are available");
		}
		
		
		short rasterFieldNumber = rasterField.getRasterFieldNumber();
		// The absolute page is the document's working page plus the page offset from the parent
		// page key. Example: working page 3 and dpgsnrs 2 give page 5.
		int workingPage = layoutModel.getDocument(rasterField.getDocumentKey()).getWorkingPageFrom();
		int pageOffset = rasterField.getParent().getKey().getDpgsnrs();
		List<ProKeyObj> assignedEleKeys = getElementsOfRasterField(rasterFieldNumber, workingPage + pageOffset);
		List<KavKeyObj> assignedEleKavKeys = assignedEleKeys.stream().map(proKey -> new KavKeyObj(proKey.getProkavkeyi())).toList();
		
		List<KavKeyObj> eleKavKeysToAssign = getMappedVariantKeys(affectedVariantKeys, elementKey);
		List<KavKeyObj> conflictingVariantKeys = getConflictingVariantKeys(eleKavKeysToAssign, assignedEleKavKeys);
		
		// Any conflict blocks the whole assignment: a message naming the variants is shown and
		// nothing is assigned.
		if (!conflictingVariantKeys.isEmpty()) {
			AbstractSimpleDialog dialogFactory = prelayoutManager.getSimpleDialog();
			String conflictingVariantNames = getVariantGroupText(conflictingVariantKeys);
			String text = resourceMgr.getText(PreLayoutViewResId.ConfirmRasterDoubleAssignmentAssign);
			String formattedMessage = MessageFormat.format(text, conflictingVariantNames);
			dialogFactory.showMessage("", formattedMessage);
			return false;
		}
		
		// An empty mapping assigns nothing and returns false without showing a message.
		if (!eleKavKeysToAssign.isEmpty()) {
			IWhiteboardPrelayoutInteractionModel.ElementAssginmentContext ctx = new IWhiteboardPrelayoutInteractionModel.ElementAssginmentContext(
					elementKey, null, null, rasterField, eleKavKeysToAssign, KeyModifier.NONE);
			
			boolean assigned = performAssignElementToRasterField(ctx, prelayoutSettings.isCopyElementsDialogAllowed());
			if (assigned) {
				setBridgeSearchSectionRefreshNeeded(true);
				setForceApplyElementLayout(true);
			}
			return assigned;
		}
		return false;
	}
	
	private List<KavKeyObj> getMappedVariantKeys(Set<KavKeyObj> targetVariantKeys, ProKeyObj elementKey) {
		
		// If the element's own variant is among the targets, only the element's variants that are
		// also targets are used and the copy mode is not consulted.
		if (targetVariantKeys.contains(new KavKeyObj(elementKey.getProkavkeyi()))) {
			List<KavKeyObj> elementKavKeys = getVariantKeys(elementKey);
			return elementKavKeys.stream().filter(targetVariantKeys::contains).toList();
		}
		
		List<KavKeyObj> elementKavKeys = getVariantKeys(elementKey);
		CopyMode copyMode = getCopyMode();
		
		// Only STRAIGHT maps variants by kvt key; every other copy mode assigns to all target
		// variants unchanged. The checked exception is wrapped because this method declares none.
		List<KavKeyObj> kavKeys = switch (copyMode) {
		case STRAIGHT: {
			try {
				yield getVariantKeysForCopyModeStraight(elementKavKeys, targetVariantKeys);
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce);
				throw new ComoRuntimeException(ce);
			}
		}
		default:
			yield new ArrayList<>(targetVariantKeys);
		};
		
		return kavKeys;
	}
	
	/**
	 * Maps variants by their kvt key: each source variant is paired with the target variant that
	 * has the same kvt key, and source variants without a match are dropped. Example: source kav
	 * 10 (kvt 1) and 11 (kvt 2), target kav 20 (kvt 1) and 30 (kvt 3), result [20]. An empty
	 * source gives an empty list; an empty or null target set falls back to all catalog variants.
	 */
	private List<KavKeyObj> getVariantKeysForCopyModeStraight(List<KavKeyObj> elementKavKeys, Set<KavKeyObj> targetEditableVariantKeys)
			throws ComoException {
		
		if (elementKavKeys == null || elementKavKeys.isEmpty()) {
			return Collections.emptyList();
		}
		
		List<KavKeyObj> targetVariantKeys = new ArrayList<KavKeyObj>();
		if (targetEditableVariantKeys != null && !targetEditableVariantKeys.isEmpty()) {
			targetVariantKeys.addAll(targetEditableVariantKeys);
		} else {
			targetVariantKeys.addAll(layoutModel.getCatalogVariants());
		}

		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		
		List<KavData> sourceKavDataSets = List.of(dataProvider.loadAll(elementKavKeys.toArray(KavKeyObj[]::new), KavData.class));
		List<KavData> targetKavDataSets = List.of(dataProvider.loadAll(targetVariantKeys.toArray(KavKeyObj[]::new), KavData.class));
		
		// Collectors.toMap throws IllegalStateException if two variants in one list share a kvt
		// key.
		Map<KvtKeyObj, KavKeyObj> srcKavByKvtKeys = sourceKavDataSets.stream().collect(
				Collectors.toMap(kavData -> new KvtKeyObj( kavData.getKavkvtkeyi() ), KavData::createKeyObj));
		
		Map<KvtKeyObj, KavKeyObj> targetKavByKvtKeys = targetKavDataSets.stream().collect(
				Collectors.toMap(kavData -> new KvtKeyObj( kavData.getKavkvtkeyi() ), KavData::createKeyObj));
		
		List<KavKeyObj> mappedKavKeys = new ArrayList<KavKeyObj>();
		for (var sourceEntry : srcKavByKvtKeys.entrySet()) {
			KvtKeyObj kvtKey = sourceEntry.getKey();
			KavKeyObj targetKavKey = targetKavByKvtKeys.get(kvtKey);
			if (targetKavKey != null) {
				mappedKavKeys.add(targetKavKey);
			}
		}
		
		// The result is sorted by ascending kavkeyi, whatever order the maps iterate in.
		return mappedKavKeys.stream().sorted(Comparator.comparingInt(KavKeyObj::getKavkeyi)).toList();
	}
	
	private String getVariantGroupText(List<KavKeyObj> variantKeys) {
		
		if (variantKeys == null || variantKeys.isEmpty()) {
			return "";
		}
		
		VariantGroupsTextHelper textHelper = getVariantGroupsTextHelper();
		try {
			return textHelper.getText(variantKeys);
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}
	
	private Set<KavKeyObj> getAffectedEditableVariants(PrelayoutRasterField rasterField) {
		
		final Comparator<KavKeyObj> kavComparator = (kav1, kav2) -> kav1.getKavkeyi() - kav2.getKavkeyi();
		
		DokKeyObj dokKey = rasterField.getDocumentKey();
		RfaKeyObj rfaKey = rasterField.getKey();
		
		List<KavKeyObj> editableContextVariantKeys = assemblyDataSupplier
				.getEditableVariantsOfContext(dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK)
				.stream().sorted(kavComparator).toList();
		
		ListMap<DokKeyObj, MRasterField> rasterFieldsMap = getRasterfieldVariants(rfaKey, editableContextVariantKeys);
		
		// Keeps every equivalent variant of the documents found that is editable in the document
		// context. Collectors.toSet gives a hash set, so the sorting before it does not carry into
		// the result.
		return rasterFieldsMap.keySet()
				.stream()
				.map(layoutModel::getDocument)
				.flatMap(layoutDocument -> layoutDocument.getEquivalentVariantKeys().stream())
				.distinct()
				.sorted(kavComparator)
				.filter(editableContextVariantKeys::contains)
				.collect(Collectors.toSet());
	}
	
	private VariantGroupsTextHelper getVariantGroupsTextHelper() {
		
		try {
			ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
			IPlaceholderDataProvider placeholderDataProvider = dataProvider.getPlaceholderDataProvider();
			return placeholderDataProvider.getVariantGroupsTextHelper();
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
	}
	
	/**
	 * Liefert die PrelayoutPage basierend auf der Parameterklasse oder <code>null</code>.
	 */
	private PrelayoutPage getPrelayoutPage(PrelayoutObject<?> prelayoutObject) {	
		// A null argument matches no branch and yields null. A spread gives its first page child,
		// and a component gives its element's parent. The casts assume this parent chain and throw
		// ClassCastException if it does not hold.
		PrelayoutPage prelayoutPage;
		
		if(prelayoutObject instanceof PrelayoutSpread) {
			final PrelayoutSpread spread = (PrelayoutSpread) prelayoutObject;
			final List<PrelayoutObject> children = spread.getAllChildren();
			final Optional<PrelayoutPage> optPrelayoutPage = children.stream()
					.filter(PrelayoutPage.class::isInstance)
					.map(PrelayoutPage.class::cast)
					.findFirst();
			
			if(optPrelayoutPage.isPresent()) {
				prelayoutPage = optPrelayoutPage.get();
			}
			else {
				prelayoutPage = null;
			}
		}
		else if(prelayoutObject instanceof PrelayoutPage) {
			prelayoutPage = (PrelayoutPage) prelayoutObject;
		}
		else if(prelayoutObject instanceof PrelayoutRasterField) {
			final PrelayoutRasterField prelayoutRasterField = (PrelayoutRasterField) prelayoutObject;
			prelayoutPage = (PrelayoutPage) prelayoutRasterField.getParent();	
		}
		else if(prelayoutObject instanceof PrelayoutElement) {
			final PrelayoutElement prelayoutElement = (PrelayoutElement) prelayoutObject;
			prelayoutPage = (PrelayoutPage) prelayoutElement.getParent();
		}
		else if(prelayoutObject instanceof PrelayoutComponent) {
			final PrelayoutComponent prelayoutComponent = (PrelayoutComponent) prelayoutObject;
			final PrelayoutElement prelayoutElement = (PrelayoutElement) prelayoutComponent.getParent();
			prelayoutPage = (PrelayoutPage) prelayoutElement.getParent();
		}
		else {
			prelayoutPage = null;
		}
		
		return prelayoutPage;
	}
	
	
	/**
	 * Sets the new mode and refrshes the model.
	 * @param newLayoutMode The new mode.
	 * 
	 */
	
	public void enableMode(LayoutMode newLayoutMode) {
		enableModeAndRefresh(newLayoutMode, true);
	}

	public void enableModeAndRefresh(LayoutMode newLayoutMode, boolean doRefreshModel) {
		
		// An invisible mode only makes the sidebar show RASTER; the assembly bridge and layoutMode
		// still take the requested mode.
		if (newLayoutMode != null && !newLayoutMode.isVisible()) {
			prelayoutSidebar.setSelectedLayoutMode(LayoutMode.RASTER);
		} else {
			prelayoutSidebar.setSelectedLayoutMode(newLayoutMode);
		}
		
		// EnumMap.get returns null for a null or unmapped mode, so the bridge is then switched to
		// null.
		LayoutAssemblyInteractionModel assemblyInteractionModel = assemblyModelsMap.get(newLayoutMode);
		switchAssemblyBridge(assemblyInteractionModel);
		
		// Leaving the assignment and data-edit modes clears the selected articles and rebuilds the
		// selection context from the same object ids.
		if (!LayoutMode.ASSIGNMENT.equals(newLayoutMode) && !LayoutMode.DATA_EDIT.equals(newLayoutMode)) {
			selectedArticlesOfRasterfield = new ArrayList<>();
			rebuildSelectionContext(selectionContext.getPrelayoutObjectIds());
		}
		
		// Set before the refresh so that the refresh sees the new mode.
		layoutMode = newLayoutMode;
		
		if (doRefreshModel) {
			refreshEleRasSelection();
			refreshModel();
		}
		
		// The toolbar is refreshed even when the model refresh is skipped.
		prelayoutToolbar.refresh();
	}

	@Override
	public void enableMode(LayoutMode mode, boolean createElement) {
		enableMode(mode);
		
		// The element is created in the currently selected raster field, which stays null until a
		// selection sets it.
		if (createElement)
			createEmptyElement(mode, selectionContextRasterFieldId);
		
		manageAction("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_DATA_EDIT_MODE, true,
				isModeInList(mode, LayoutMode.DATA_EDIT));
		// Once an element has been created this way, the create action is disabled.
		if (createElement) {
			IPropertiesGroupAction prop = super.getActionById(LayoutInteractionModelBuilder.ACTION_CREATE_ELEMENT);
			prop.setEnabled(false);
		}
	}
	
	public void endTransaction() {
		endTransaction(false);
	}
	void endTransaction(boolean isSilent) {
		// Ending without an active transaction throws IllegalArgumentException.
		if(!hasActiveTransaction()) {
			throw new IllegalArgumentException("There is no active transaction to end!");
		}
		// The flag is cleared before the refresh, so the refresh no longer sees an active
		// transaction. The silent variant skips the refresh.
		activeTransaction = false;
		if(!isSilent) {
			refreshModel();
		}
	}
	
	private void extractVariantsFromCompression(DokKeyObj headDocumentKey, final IntArray vars) {
		try {
			ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
			dataProvider.extractVariantsFromCompression(headDocumentKey, vars);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			// A locked document only shows a dialog and the call returns normally; every other
			// failure is logged and rethrown unchecked.
			if (!e.hasCauseOfType(ErrorType.DOC_LOCKED)) {
				throw new ComoRuntimeException(e);
			} else {
				assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.CompressionFailedDueLockedDocuments);
			}
		}
	}
	
    /**
     * Returns the first document whose variant key matches, in the set's iteration order, rebuilt
     * from dokkeyi and that key. Returns null if none matches.
     */
    private DokKeyObj findDokKeyByKavKeyObj(final Set<DokKeyObj> allDocuments, final KavKeyObj kavKeyObj) {
        DokKeyObj result = null;
        final Iterator<DokKeyObj> iterator = allDocuments.iterator();
        while(iterator.hasNext()) {
            final DokKeyObj currentDokKeyObj = iterator.next();
            final int dokkavkeyi = currentDokKeyObj.getDokkavkeyi();
            if(dokkavkeyi == kavKeyObj.getKavkeyi()) {
                result = new DokKeyObj(currentDokKeyObj.getDokkeyi(), dokkavkeyi);
                break;
            }
        }
        return result;
    }

    
    protected Optional<PrelayoutPage> findPrelayoutPage(final DpgKeyObj dpgKey) {
    	// A null key yields empty. Pages are compared with equals on the full page key.
    	if(dpgKey != null) {    		
    		for(PrelayoutPage prelayoutPage : prelayoutModel.getPLObjects(PrelayoutPage.class)) {    			
    			DpgKeyObj currDpgKey = prelayoutPage.getKey();    			
    			if(currDpgKey.equals(dpgKey)) {   				 
    				return Optional.of(prelayoutPage);
    			}     				                    			   				
    		}    		
    	}
		return Optional.empty();
	}
    
    public PrelayoutPage findPrelayoutPage(final String prelayoutObjectId, IWhiteboardPrelayoutInteractionModel model) {
    	
    	// Searches the given model's prelayout model, not this instance's. A null model or an
    	// empty id yields null.
    	if(model != null && StringUtils.isNotEmpty(prelayoutObjectId)) {
    		PrelayoutModel plModel = model.getPrelayoutModel();
    		List<PrelayoutPage> plPages = plModel.getPLObjects(PrelayoutPage.class);
    		for(PrelayoutPage prelayoutPage : plPages) {    			
    			if(prelayoutPage.getUniqueId().equals(prelayoutObjectId)) {   				 
    				return prelayoutPage;
    			}     				                    			   				
    		}
    	}
    	
    	return null;
    }
    
    
    public Optional<PrelayoutPage> findPrelayoutPageWithRegex(final String pageId) {
    	if(pageId != null && !pageId.isEmpty()) {    	
    	   	// The three fields must appear in this order and hold digits only. Example:
    	   	// "DpgKeyObj[dpgdokkeyi=12, dpgkavkeyi=3, dpgsnrs=4]" finds dok 12, variant 3, offset
    	   	// 4.
    	   	String regex = ".*DpgKeyObj.*dpgdokkeyi=(\\d+).*dpgkavkeyi=(\\d+).*dpgsnrs=(\\d+).*"; ;    	       		
    		if(pageId.matches(regex)) {    			
    			Pattern pattern = Pattern.compile(regex);
    			Matcher matcher = pattern.matcher(pageId);
    			DpgData dpgData = new DpgData();
				if (matcher.find()) {
					
					String sDokKey = matcher.group(1);
					String sKavKey = matcher.group(2);
					String sOffset = matcher.group(3);
					
					// Integer.valueOf throws NumberFormatException for digit runs beyond the int
					// range.
					dpgData.setDpgdokkeyi(Integer.valueOf(sDokKey));			
					dpgData.setDpgkavkeyi(Integer.valueOf(sKavKey));
					// The offset is narrowed to short, so values above 32767 wrap around.
					dpgData.setDpgsnrs(Integer.valueOf(sOffset).shortValue());	
					
					return findPrelayoutPage(dpgData.createKeyObj());
				}			
    		}   		          	       	
    	}
		return Optional.empty();
	}
    
	@Override
	public AdvertisingCircleAccessor getAdvertisingCircleAccessor() {
		return prelayoutManager.getAdvertisingCircleAccessor();
	}
	/**
	 * Collects the first element in the raster field for each document variant that is editable in
	 * the base document's context. Variants without an element are skipped, and the set removes
	 * duplicates.
	 */
	private Set<ProKeyObj> getAffectedElementKeys(int baseDocKey, int absoluteWorkingPage, int rasterfieldNumber,
			List<KavKeyObj> variants) {
		
		Set<ProKeyObj> affectedElements = new HashSet<>();
		List<KavKeyObj> editableVariants = assemblyDataSupplier.getEditableVariantsOfContext(baseDocKey,
				LagoDbObjType.DBOBJTYPE_DOK);
		for (DokKeyObj dokKey : layoutModel.getDocumentVariants(baseDocKey)) {
			if (editableVariants.contains(new KavKeyObj(dokKey.getDokkavkeyi()))) {
				ProKeyObj sourceProKey = getFirstElementOfRasterfield(dokKey, absoluteWorkingPage, rasterfieldNumber);
				if (sourceProKey != null)
					affectedElements.add(sourceProKey);
			}
		}
		return affectedElements;
	}
	
	/**
	 * Builds one raster field key per editable variant with the same rfakeyi; keys not found in
	 * the prelayout model are dropped. A null field gives an empty list.
	 */
	protected List<PrelayoutRasterField> getAffectedRasterFields(PrelayoutRasterField rasterField) {
		if (rasterField == null) {
			return Collections.emptyList();
		}
		
		PrelayoutModel prelayoutModel = getPrelayoutModel();
		
		RfaKeyObj rfaKey = rasterField.getKey();
		
		VariantInfoAccessor via = getVariantInfoAccessor();
		List<KavKeyObj> affectedVariantKeys = via.getEditableVariants();
		List<RfaKeyObj> rfaKeys = affectedVariantKeys.stream().map(kavKey -> new RfaKeyObj(rfaKey.getRfakeyi(), kavKey.getKavkeyi())).collect(Collectors.toList());
		
		return rfaKeys.stream().map(prelayoutModel::find).filter(Objects::nonNull)
					.map(prelayoutObject -> (PrelayoutRasterField)prelayoutObject).collect(Collectors.toList());
	}
	
	/**
	 * The checked exception is logged and rethrown unchecked.
	 */
	public Set<KavKeyObj> getAllPossibleDocumentVariants(int baseDocKey) {
		try {
			return prelayoutService.getLIMDP().getAllPossibleDocumentVariants(baseDocKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}
	
	@Override
	public List<IPropertyId> getAllProperties() {
		// This view's own properties come first, followed by those of the active assembly model if
		// one is set.
		List<IPropertyId> retval = new ArrayList<>();
		
		retval.addAll(super.getAllProperties());
		
		if (activeAssemblyModel != null) {
			retval.addAll(activeAssemblyModel.getAllProperties());
		}
		
		return retval;
	}
	
}
