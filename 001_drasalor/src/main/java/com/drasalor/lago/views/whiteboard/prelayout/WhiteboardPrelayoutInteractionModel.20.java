package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.articleproperties.EditPropertyModel;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.assembly.modes.edit.DataEditDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.AssemblyLayoutPropertyId;
import com.drasalor.lago.lfc.interaction.assetorder.EditAssetOrderModel;
import com.drasalor.lago.lfc.interaction.document.CompressionStatisticsModel;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.DocumentPopulation;
import com.drasalor.lago.lfc.prelayout.commands.CommandQueue;
import com.drasalor.lago.lfc.prelayout.commands.ReplaceComponentAssetCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutModelIntitializationParametersTO;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements IWhiteboardPrelayoutInteractionModel {

	/**
	 * The configuration/settings of this module view.
	 */
	protected WhiteboardPrelayoutSettings prelayoutSettings;
	/**
	 * The builder for the user interface components of this module view.
	 */
	protected WhiteboardPrelayoutViewBuilder prelayoutViewBuilder;

	/**
	 * The queue of the layout commands executed in this view.
	 */
	public CommandQueue commandQueue;

	/**
	 * The prelayout model of this view.
	 */
	public PrelayoutModel prelayoutModel;

	/**
	 * The layout model of the document views shown by this module view.
	 */
	protected LayoutModel layoutModel;
	/**
	 * The mapping from document base keys to document populations.
	 */
	private Map<Integer, DocumentPopulation> documentPopulationMap;

	/**
	 * The dirty state of the layout model per document.
	 */
	private Map<DokKeyObj, Boolean> isLayoutModelDirty = new HashMap<DokKeyObj, Boolean>();

	/**
	 * The mapping from IDs received from the interactions to the matching
	 * prelayout objects.
	 */
	private final Map<String, PrelayoutObject<?>> interactionIdToPrelayoutObjectMapping;
	/**
	 * The prelayout pages shown by this module.
	 */
	protected final Map<String, PrelayoutPage> prelayoutPages;

	/**
	 * The assembly layout open in the prelayout view.
	 */
	public AssemblyInteractionModel activeAssemblyModel;
	/**
	 * Holds an additional {@link AssemblyInteractionModel} to enable switch modes
	 * again in data modification dialogue
	 */

	private AssemblyInteractionModel assemblyInteractionModelBackup;
	/**
	 * The mapping from spread ranges to spreads.
	 */
	private final ListMap<String, String> spreadRangeToSpreadsMapping;

	/**
	 * The selected articles of the selected rasterfield.
	 */
	public List<ArtKeyObj> selectedArticlesOfRasterfield;

	/**
	 * Compression statistics per document base key, cleared when the layout is
	 * saved.
	 */
	private final Map<Integer, CompressionStatisticsModel> statisticsCache = new HashMap<Integer, CompressionStatisticsModel>();

	private SelectionContext selectionContext = createEmptySelectionContext();

	private Map<AssemblyMode, Boolean> bridgeModelDirtyStates = new EnumMap<AssemblyMode, Boolean>(AssemblyMode.class);

	private IAssemblyDataSupplier assemblyDataSupplier;

	private EditAssetOrderModel assetOrderModel;

	public EditPropertyModel createAflModel;

	/**
	 * The prelayout pages are not part of these mappings and are kept.
	 */
	@Override
	public void removeObjectMappings() {

		interactionIdToPrelayoutObjectMapping.clear();
		spreadRangeToSpreadsMapping.clear();
		documentPopulationMap.clear();
	}

	/**
	 * Null and empty ids are rejected. An unknown id is a no-op.
	 */
	public void removePrelayoutPage(String pageId) {

		SafeGuard.notNull(pageId);
		SafeGuard.notEmptyString(pageId);

		prelayoutPages.remove(pageId);
	}

	public void replaceComponentAsset() {

		List<PrelayoutComponent> components = selectionContext
				.getSelectedComponentsOfType(ComponentTypeEnum.TYPE_PICT);
		// Only a single selected picture component can have its asset replaced. Zero or several
		// selected pictures leave everything unchanged.
		if (components.size() != 1) {
			return;
		}

		BldKeyObj assetKey = null;
		boolean assignedAsset = false;

		// An assignment table with exactly one entry takes precedence and marks the asset as
		// assigned, because a final asset keeps its own key relation to the component. Otherwise
		// the plain asset table must hold exactly one entry. Entries are parsed as decimal integer
		// keys.
		ITablePropertyData<?> assetAssignmentTable = (ITablePropertyData) activeAssemblyModel
				.getPropertyData(AssemblyLayoutPropertyId.ID_RESULT_IMAGE_ASSIGNMENTS);
		if (assetAssignmentTable != null && assetAssignmentTable.getValue() != null
				&& assetAssignmentTable.getValue().size() == 1) {
			// if asset assignment are defined replace final assets
			// the final asset has it's own key relation to the component
			assetKey = new BldKeyObj(Integer.parseInt(assetAssignmentTable.getValue().get(0)));
			assignedAsset = true;
		} else {
			// replace the asset for the component (without assignment)
			ITablePropertyData<?> assetTable = (ITablePropertyData) activeAssemblyModel
					.getPropertyData(AssemblyLayoutPropertyId.ID_RESULT_ASSETS);
			if (assetTable != null && assetTable.getValue() != null && assetTable.getValue().size() == 1) {
				assetKey = new BldKeyObj(Integer.parseInt(assetTable.getValue().get(0)));
			}
		}
		// If neither table yields exactly one key, no command is queued.
		if (assetKey != null) {
			PrelayoutComponent component = components.get(0);
			// Target variants are the editable variants of the document that owns the component's
			// parent element.
			List<KavKeyObj> targetVariants = this.assemblyDataSupplier.getEditableVariantsOfContext(
					component.getParent().getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);

			addCommand(new ReplaceComponentAssetCommand(component.getKey(), component.getParent().getKey(),
					targetVariants, assetKey, assignedAsset));
		}
	}

	public void resequenceRasterfields() {
		if (LagoFeature.RESEQUENCING.isVisible()) {
			LayoutInteractionDialogFactory.showConfirmResequenceDialog(this);
		}
	}

	
	@Override
	public void resetInitializationObject(Object initializationObject) {
		// An unsupported object is only logged, and initialization still goes on.
		logUnsupportedInitializationObject(initializationObject);
		removeDocumentListReloadNeededProperty();
		LayoutModelIntitializationParametersTO parametersTO = getLayoutModelInitializationParameters(
				initializationObject);
		LayoutModelIntitializationParametersTO valuesToInitTO = createInitializationValues(parametersTO);

		// The visible variants are set on the prelayout model before any document is added.
		this.prelayoutModel.setVariants(valuesToInitTO.getVisibleVariants().stream().toList());
		addInitializedDocuments(valuesToInitTO);
	}

	private void logUnsupportedInitializationObject(Object initializationObject) {
		if (!isInitializationToObject(initializationObject)) {
			Logger.APPLICATION.error(
					"Unsopported initialization object type, PEModelIntitializationParametersTO or LayoutModelIntitializationParametersTO expected.");
		}
		
	}

	private void removeDocumentListReloadNeededProperty() {
		IPropertyData<?> propertyData = getPropertyData(LayoutInteractionPropertyId.ID_DOCUMENT_LIST_RELOAD_NEEDED);
		if (propertyData != null) {
			removeFromGroup("MiscellaneousGroup", propertyData);
		}
		
	}

	/**
	 * Each document contributes one display variant and all of its variants as editable. For
	 * example, document variants [A, B, C] with requested visible {C, X} display C and make A, B
	 * and C editable.
	 */
	private LayoutModelIntitializationParametersTO createInitializationValues(
			LayoutModelIntitializationParametersTO parametersTO) {

		Set<KavKeyObj> kavsToDisplay = new HashSet<>();
		Set<KavKeyObj> kavsToSetEditable = new HashSet<>();
		Collection<KavKeyObj> visibleVariants = parametersTO.getVisibleVariants();
		
		Collection<Integer> dokBaseKeys = parametersTO.getDokBaseKeys();
		for (Integer documentBaseKey : dokBaseKeys) {
			addInitializationValuesForDocument(documentBaseKey, visibleVariants, kavsToDisplay, kavsToSetEditable);
		}

		LayoutModelIntitializationParametersTO valuesToInitTO = new LayoutModelIntitializationParametersTO();
		valuesToInitTO.setDokBaseKeys(dokBaseKeys);
		valuesToInitTO.setVisibleVariants(kavsToDisplay);
		valuesToInitTO.setEditableVariants(kavsToSetEditable);
		return valuesToInitTO;
		
	}

	private void addInitializationValuesForDocument(Integer documentBaseKey, Collection<KavKeyObj> visibleVariants,
			Set<KavKeyObj> kavsToDisplay, Set<KavKeyObj> kavsToSetEditable) {

		List<KavKeyObj> documentVariants = getDocumentVariants(documentBaseKey).stream().toList();
		addDisplayVariant(documentBaseKey, visibleVariants, documentVariants, kavsToDisplay);
		kavsToSetEditable.addAll(documentVariants);
	}

	private void addDisplayVariant(Integer documentBaseKey, Collection<KavKeyObj> visibleVariants,
			List<KavKeyObj> documentVariants, Set<KavKeyObj> kavsToDisplay) {

		findVariantToDisplay(documentBaseKey, visibleVariants, documentVariants)
				.ifPresent(kavsToDisplay::add);
	}

	/**
	 * The requested visible variants win. Only when none of them belongs to the document is the
	 * first head variant asked for.
	 */
	private Optional<KavKeyObj> findVariantToDisplay(Integer documentBaseKey, Collection<KavKeyObj> visibleVariants,
			List<KavKeyObj> documentVariants) {

		return findRequestedVisibleVariant(visibleVariants, documentVariants)
				.or(() -> findFirstDocumentHeadVariant(documentBaseKey, documentVariants));
	}

	private Optional<KavKeyObj> findRequestedVisibleVariant(Collection<KavKeyObj> visibleVariants,
			List<KavKeyObj> documentVariants) {

		// The match follows the document's own variant order, not the order of the requested
		// collection.
		return documentVariants.stream().filter(visibleVariants::contains).findFirst();
	}

	/**
	 * Duplicate variant keys are dropped before the lookup. A null result or a logged
	 * ComoException leaves the document without a display variant.
	 */
	private Optional<KavKeyObj> findFirstDocumentHeadVariant(Integer documentBaseKey,
			List<KavKeyObj> documentVariants) {
		try {
			List<Integer> documentVariantKeys = documentVariants.stream() //
					.map(KavKeyObj::getKavkeyi) //
					.distinct() //
					.toList();
			KavKeyObj firstHeadVariant = getLayoutDataProvider().getFirstDocumentHeadVariant(documentBaseKey,
					documentVariantKeys);
			return Optional.ofNullable(firstHeadVariant);
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
		}
		return Optional.empty();
	}

	/**
	 * With auto-lock on, documents are added only when no unlock is needed. Otherwise nothing is
	 * added here.
	 */
	private void addInitializedDocuments(LayoutModelIntitializationParametersTO valuesToInitTO) {
		if (!prelayoutSettings.isAutoLockDocuments()) {
			addInitializedDocumentsWithoutAutoLock(valuesToInitTO);
		} else if (!isDocumentUnlockNeeded(valuesToInitTO.getDokBaseKeys(), valuesToInitTO.getVisibleVariants(),
				valuesToInitTO.getEditableVariants())) {
			addDocuments(valuesToInitTO);
		}
	}

	/**
	 * The editable variants are cleared first, so the documents are added without editable
	 * variants. Own locks are then taken for the variants the variant accessor reports as
	 * editable.
	 */
	private void addInitializedDocumentsWithoutAutoLock(LayoutModelIntitializationParametersTO valuesToInitTO) {

		clearEditableVariants(valuesToInitTO);
		addDocuments(valuesToInitTO);
		Collection<Integer> documentBaseKeys = valuesToInitTO.getDokBaseKeys();
		List<KavKeyObj> editableVariants = this.getVariantInfoAccessor().getEditableVariants();
		acquireOwnDocumentLocks(documentBaseKeys, editableVariants);
	}

	/**
	 * This clears, in place, the collection held by the transfer object.
	 */
	private void clearEditableVariants(LayoutModelIntitializationParametersTO valuesToInitTO) {
		
		Collection<KavKeyObj> editableKavKeys = valuesToInitTO.getEditableVariants();
		if (!editableKavKeys.isEmpty()) {
			editableKavKeys.clear();
		}
	}

	/**
	 * Converting to sets drops duplicate keys and variants.
	 */
	private void addDocuments(LayoutModelIntitializationParametersTO valuesToInitTO) {
		addDocuments(valuesToInitTO.getDokBaseKeys().stream().collect(Collectors.toSet()),
				valuesToInitTO.getVisibleVariants().stream().collect(Collectors.toSet()),
				valuesToInitTO.getEditableVariants().stream().collect(Collectors.toSet()));
	}

	@Override
	public void resetOpenInPIMButton() {
		if (prelayoutSettings.isOpenInPIMEnabled()) {
			// Document context requires exactly one focused document. A null article list counts
			// as no article context.
			boolean hasDocumentContext = selectionContext.getFocusedDocumentKeys().size() == 1;
			boolean hasElementContext = !selectionContext.getElements().isEmpty();
			boolean hasArticleContext = selectedArticlesOfRasterfield != null
					&& !selectedArticlesOfRasterfield.isEmpty();
			prelayoutViewBuilder.rebuildOpenInPIMButton(hasDocumentContext, hasElementContext, hasArticleContext);
		}
		
	}

	protected void resetPrelayoutObject(String id) {
		resetProperty(DefaultPropertyId.valueOf(id));
	}

	/**
	 * The current value is written back unchanged, so anything triggered by setValue runs again.
	 */
	private void resetProperty(IPropertyId propertyId) {
		IPropertyData propertyData = getPropertyData(propertyId);
		if (propertyData != null) {
			propertyData.setValue(propertyData.getValue());
		}
		
	}

	/**
	 * Only these four modes are reset. Entries for any other mode keep their state.
	 */
	public void resetSaveableModelDirtyState() {
		bridgeModelDirtyStates.put(AssemblyMode.PAGE_LAYOUT, Boolean.FALSE);
		bridgeModelDirtyStates.put(AssemblyMode.ASSIGNMENT, Boolean.FALSE);
		bridgeModelDirtyStates.put(AssemblyMode.LAYOUT, Boolean.FALSE);
		bridgeModelDirtyStates.put(AssemblyMode.DATA_EDIT, Boolean.FALSE);
	}

	/**
	 * The checks run from the most specific case. Any other type, or null, yields null.
	 */
	private PrelayoutElement resolveElementContext(PrelayoutObject<?> prelayoutObject) {
		if (prelayoutObject instanceof PrelayoutElement prelayoutElement) {
			return prelayoutElement;
		}
		if (prelayoutObject instanceof PrelayoutRasterField prelayoutRasterField) {
			return getElementOfRasterfield(prelayoutRasterField);
		}
		if (prelayoutObject instanceof PrelayoutComponent prelayoutComponent) {
			return getElementOfComponent(prelayoutComponent);
		}
		return null;
	}

	private PrelayoutElement getElementOfComponent(PrelayoutComponent prelayoutComponent) {
		if (prelayoutComponent != null) {
			return prelayoutComponent.getParent();
		}
		return null;
	}

	

	

	/**
	 * Switches back to the backed-up assembly model, if there is one.
	 */
	public void restoreBackupAssemblyModel() {
		// The backup is dropped after switching, so a second call does nothing.
		if (assemblyInteractionModelBackup != null) {
			switchAssemblyBridge(assemblyInteractionModelBackup);
			assemblyInteractionModelBackup = null;
		}
	}

	/**
	 * Ids still mapped are kept, and each one triggers a refresh. The selection is replaced only
	 * if at least one id has vanished. An empty selection changes nothing.
	 */
	public void restoreSelection(boolean variantSetChanged) {

		boolean isChanged = false;
		List<String> refreshedSelection = new ArrayList<>();
		Set<String> prelayoutObjectIds = this.selectionContext.getPrelayoutObjectIds();
		for (String id : prelayoutObjectIds) {
			if (interactionIdToPrelayoutObjectMapping.containsKey(id)) {
				refreshedSelection.add(id);
				refreshVariantAndPlanningView(false, true, true);
			} else {
				isChanged = true;
			}
		}
		if (isChanged) {
			refreshVariantAndPlanningView(false, variantSetChanged, true);
			setSelection(refreshedSelection);
			refreshUI(false);
		}
	}

	protected void saveAflModel() throws ComoException {

		// Only a valid and dirty model is saved. The caches are cleared only when the current mode
		// is data edit and the setting asks for it.
		if (isAflModelValid() && createAflModel.isDirty()) {

			createAflModel.saveChanges(getProgressLogger(), null);
			removeCreateAflEditorControls();
			if (activeAssemblyModel instanceof LayoutAssemblyInteractionModel) {
				LayoutAssemblyInteractionModel currentLayoutAssemblyInteractionModel = (LayoutAssemblyInteractionModel) activeAssemblyModel;
				Optional<AbstractModeDispatcher> optAbstractModelDispatcher = currentLayoutAssemblyInteractionModel
						.getCurrentModeDispatcher();
				if (optAbstractModelDispatcher.isPresent()
						&& optAbstractModelDispatcher.get() instanceof DataEditDispatcher) {
					DataEditDispatcher dataEditDispatcher = (DataEditDispatcher) optAbstractModelDispatcher.get();
					dataEditDispatcher.articleContextChangedImpl(selectedArticlesOfRasterfield);
					if (prelayoutSettings.isResetCachesOnProductEditModeSaving()) {
						prelayoutModel.getTokenResultCache().clear();
						prelayoutModel.getScriptResultCache().clear();
						setRefreshNeeded(true);
					}
				}
			}
		}
	}

	protected void saveAssetOrderModel() throws ComoException {

		// The view stays dirty while saving. If saveChanges throws, the dirty state remains true.
		if (isAssetOrderModelValid()) {
			setDirtyState(true);
			assetOrderModel.saveChanges(getProgressLogger(), null);
			removeAssetOrderBridge();
			setDirtyState(false);
		}
	}

	@Override
	public List<String> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
			throws ComoException {

		// Only YES saves. The result is always an empty list.
		if (answer.equals(IPEModel.AnswerOption.YES)) {
			saveLayout();
			refreshEleRasSelection();
		}
		return Collections.emptyList();
	}

	/**
	 * Saves the dirty bridge models and, if required, the layout data, and then
	 * refreshes the models and the view.
	 * 
	 * @return true if neither the layout model nor any bridge model is still
	 *         dirty, false if the save was not done
	 */
	@Override
	public boolean saveLayout(boolean refreshUI) {

		// A ComoException is logged and rethrown unchecked, so callers never see a checked
		// exception from here.
		try {
			if (!prepareLayoutSave()) {
				return false;
			}

			storeManagedDocumentVaraintsAndEquivalences();
			inheritRasterFieldLayoutAndDimensions();

			AbstractModeDispatcher currentModeDispatcher = getCurrentModeDispatcher();
			boolean isLayoutModified = layoutModel.isModified();

			saveLayoutDataIfRequired(currentModeDispatcher, isLayoutModified);

			completeLayoutSave(currentModeDispatcher, refreshUI, isLayoutModified);

		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
		// True only when neither the layout model nor any bridge model is still dirty.
		return !isLayoutModelDirty() && !isAnyBridgeModelDirty();
	}

	/**
	 * Invalid project variants stop the save with an error dialog. With no dirty bridge model, the
	 * save proceeds directly.
	 */
	private boolean prepareLayoutSave() throws ComoException {
		if (!areProjectVariantsValid()) {
			assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.Error_changedProjectVariantsSave);
			return false;
		}

		if (!isAnyBridgeModelDirty()) {
			return true;
		}

		List<LayoutAssemblyInteractionModel> dirtyBridgeModels = getDirtyLayoutAssemblyInteractionModels();
		// allMatch stops at the first bridge model that fails to save, and later dirty models are
		// not attempted.
		return dirtyBridgeModels.stream().allMatch(this::saveLayoutAssemblyInteractionModel);
	}

	/**
	 * Nothing is written unless the layout model is dirty or modified, or the current mode demands
	 * a complete save.
	 */
	private void saveLayoutDataIfRequired(AbstractModeDispatcher currentModeDispatcher, boolean isLayoutModified)
			throws ComoException {
		boolean completeSaveNeeded = currentModeDispatcher != null && currentModeDispatcher.isNeedCompleteSave();
		if (!isLayoutModelDirty() && !isLayoutModified && !completeSaveNeeded) {
			return;
		}

		// The layout data is saved first. The split and merge, compression, asset order, article
		// model and synchronization steps then run on the saved state.
		SavedLayoutData savedLayoutData = saveLayoutModelData();

		if (prelayoutSettings.isElementSplitAndMergeAutomatic()) {
			processAutomaticElementSplitAndMerge();
		}

		if (isCompressDocumentsOnSaveEnabled()) {
			compressDocuments();
		}

		saveAssetOrderModel();
		saveAflModel();

		processDocumentSynchronization();

		// Element deletion uses the data captured by this save, not a fresh read.
		deleteElementsHavingNoArticles(savedLayoutData.layoutData);
		markSavedDocuments(savedLayoutData.savedDokKeys);
	}

	/**
	 * A null set is ignored. Keys whose document is no longer in the layout model are skipped.
	 */
	private void markSavedDocuments(Set<DokKeyObj> savedDocumentKeys) {
		if (savedDocumentKeys == null) {
			return;
		}

		savedDocumentKeys.stream() //
				.filter(dokKey -> layoutModel.getDocument(dokKey) != null) //
				.map(layoutModel::getDocument) //
				.forEach(layoutDocument -> layoutDocument.setSaved(true));
	}

	/**
	 * The command queue and compression statistics are cleared before the model is updated, so
	 * they never outlive the save. The complete-save flag is reset so the next save can be skipped
	 * when nothing has changed.
	 */
	private void completeLayoutSave(AbstractModeDispatcher currentModeDispatcher, boolean refreshUI,
			boolean isLayoutModified) throws ComoException {
		setReloadNeeded(true);
		sendDocumentsToPromo();
		commandQueue.clear();
		statisticsCache.clear();
		setDirtyState(false);
		if (currentModeDispatcher != null) {
			currentModeDispatcher.setNeedCompleteSave(false);
		}

		updateLayoutModel(refreshUI);
		restoreSelectionAfterSave(refreshUI);
		refreshSearchResults(isLayoutModified);
		refreshEleRasSelection();
	}
}
