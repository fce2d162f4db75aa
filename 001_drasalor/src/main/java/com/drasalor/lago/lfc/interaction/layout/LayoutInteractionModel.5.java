package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.articleproperties.EditPropertyModel;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.SynchronizeDocumentsAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.assembly.modes.edit.DataEditDispatcher;
import com.drasalor.lago.lfc.interaction.assetorder.EditAssetOrderModel;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.dialogs.ConfirmBeforeApplyPageLayoutDialog;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.layout.validation.DepartmentAssignmentValidator;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISaveableModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.save.ChangedComponent;
import com.drasalor.lago.lfc.layout.save.LayoutData;
import com.drasalor.lago.lfc.layout.save.LayoutDataBuilder;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.commands.ApplyPageLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.CommandQueue;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.PerformingPermission;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.prelayout.model.token.TokenCache;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * View model for the prelayout whiteboard. Saving, undo/redo and page-layout application all meet
 * here, and they communicate through the refresh and reload flags.
 */
public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {

	private final KatKeyObj catalogKey;

	final ILayoutInteractionModelDataProvider dataProvider;
	
	public LayoutModel layoutModel;
	
	public PrelayoutModel prelayoutModel;
	
	/**
	 * Maps a spread-range id to the ids of the spreads it covers; refreshSelectedDocumentRange
	 * uses it to complete selections.
	 */
	private final ListMap<String, String> spreadRangeToSpreadsMapping;
		
	public CommandQueue commandQueue;

	private AbstractPrelayoutSettings prelayoutSettings = null;

	private VariantInfoAccessor variantInfoAccessor;

	public AssemblyInteractionModel activeAssemblyModel = null;
	
	/**
	 * Validates the department assignments of the layout model.
	 * */
	private final DepartmentAssignmentValidator departmentAssignmentValidator;

	protected boolean isRefreshNeeded;

	protected boolean isReloadNeeded;

	private IAssemblyDataSupplier assemblyDataSupplier;

	public List<ArtKeyObj> selectedArticlesOfRasterfield;

	private EditAssetOrderModel assetOrderModel;

	EditPropertyModel createAflModel;

	/**
	 * Result of saveLayoutModelData. Both fields are null when department validation failed and
	 * nothing was saved, so callers must check layoutData before using it.
	 */
	private class SavedLayoutData {
		final LayoutData layoutData;
		final Set<DokKeyObj> savedDokKeys;
		SavedLayoutData(LayoutData layoutData, Set<DokKeyObj> savedDokKeys) {
			this.layoutData = layoutData;
			this.savedDokKeys = savedDokKeys;
		}
	}

	/**
	 * Compares as sets, so order and duplicate variants are ignored; any extra or missing variant
	 * on either side returns false.
	 */
	protected boolean areProjectVariantsValid() throws ComoException {
		Set<KavKeyObj> managedKavKeys =
				getVariantInfoAccessor().getAllVariants().stream()
				.collect(Collectors.toSet());
		Set<KavKeyObj> kavKeysFromDB =
				dataProvider.getCatalogVariantsData(this.catalogKey).stream()
				.map(KavData::createKeyObj)
				.collect(Collectors.toSet());
		return managedKavKeys.equals(kavKeysFromDB);
	}

	protected void closeActiveTransaction() {
		// Only ends a transaction that is still open, so this is a no-op otherwise.
		if (this.hasActiveTransaction()) {
			Logger.APPLICATION.trace("Clearing unclosed transaction...");
			this.endTransaction(true);
		}
	}

	/**
	 * Returns true when there is nothing to save (no saveable model or no pending changes).
	 * Returns false only when saveChanges produced a null state.
	 */
	protected boolean saveActiveAssemblyModel() throws ComoException {
		if (activeAssemblyModel instanceof ISaveableModel) {
 			ISaveableModel saveableModel  =
 					(ISaveableModel) this.activeAssemblyModel;
			if (saveableModel.isSaveNeeded()) {
				Object saveState = saveableModel.saveChanges(null, null);
				if(activeAssemblyModel instanceof LayoutAssemblyInteractionModel) {
					LayoutAssemblyInteractionModel assemblyModel = ((LayoutAssemblyInteractionModel) activeAssemblyModel);
					AssemblyMode assemblyMode = assemblyModel.getAssemblyMode();
					boolean resetCaches = this.prelayoutSettings.isResetCachesOnProductEditModeSaving();
					// Caches are dropped only after a save in DATA_EDIT mode with the setting
					// enabled; this forces a full reload rather than a refresh.
					if(AssemblyMode.DATA_EDIT.equals(assemblyMode)
							&& resetCaches) {
						TokenCache tokenCache = this.prelayoutModel.getTokenResultCache();
						TokenCache scriptCache = this.prelayoutModel.getScriptResultCache();
						tokenCache.clear();
						scriptCache.clear();
						this.setReloadNeeded(true);
					}
				}
				return (saveState != null);
			}	
		} 		
		return true;
	}

	protected boolean isCompressDocumentsOnSaveEnabled() {
		try { 
			IAccessor ccAccessor = getLayoutDataProvider().getCentralConfigAccessor();
			return ccAccessor.getBooleanValue(
					"LAGO", "Prelayout", "CompressDocumentsOnSave", false);
		} catch(ComoException ce) { 
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
		}
		return false; 
	}

	private void compressDocuments() { 
		// Compression needs valid department assignments and more than one variant; with a single
		// variant there is nothing to compress.
		if (this.areAssignedDepartmentsValid()
				&& this.variantInfoAccessor.getAllVariants().size() > 1) {
			Set<DokKeyObj> documentKeys = getDocuments();
			// Reduces the document keys to distinct base keys, e.g. (10,1), (10,2), (11,1) gives
			// 10 and 11.
			List<Integer> baseDokKeys =
					documentKeys.stream().map(DokKeyObj::getDokkeyi)
					.distinct().collect(Collectors.toList());
			for (Integer baseDokKey : baseDokKeys) { 
				List<DokKeyObj> dokKeysToCompress = new ArrayList<>();
				Set<KavKeyObj> variantKeys = this.getDocumentVariants(baseDokKey.intValue());
				for (KavKeyObj variantKey : variantKeys) { 	
					// Builds one key per variant of the base document, not only the variants
					// present in the current document set.
					DokKeyObj dokKey = new DokKeyObj(baseDokKey.intValue(), variantKey.getKavkeyi());
					dokKeysToCompress.add(dokKey);
				}
				if (!dokKeysToCompress.isEmpty()) {	
					this.compressDocuments(dokKeysToCompress);  
					this.setReloadNeeded(true);
				}
			}
		}		
	}

	protected SavedLayoutData saveLayoutModelData() throws ComoException {
		// When validation fails nothing is written and a result with null fields is returned.
		if (areAssignedDepartmentsValid()) {
			LayoutDataBuilder layoutDataBuilder = new LayoutDataBuilder(layoutModel);

			layoutDataBuilder.prepareSaveDocument();

			ILayoutInteractionModelDataProvider dataProvider = this.getLayoutDataProvider();
			LayoutData layoutData = layoutDataBuilder.build();
			dataProvider.saveLayout(layoutData);

			List<ChangedComponent> changedComponents = layoutData.getChangedComponents();
			Set<Integer> elementKeys = 
					changedComponents.stream().filter(changedComponent -> 
					changedComponent.isAssetReplaced())
					.map(component -> 
					component.getOriginalComponent()
					.getKomprokeyi())
					.collect(Collectors.toSet());

			// Evaluated after saveLayout, so isSaved reflects the state after this save.
			Set<DokKeyObj> savedDokKeys = this.layoutModel
					.getDocuments().stream()
					.filter(docKey ->
					this.layoutModel.getDocument(docKey).isSaved())
					.collect(Collectors.toSet());

			// Evicted after saveLayout so replaced assets are re-read for each element whose asset
			// changed.
			elementKeys.forEach(proKey -> {
				this.dataProvider.evictElementMediaAssignment(proKey);
			});
			this.setRefreshNeeded(true);
			return new SavedLayoutData(layoutData, savedDokKeys);
		}
		return new SavedLayoutData(null, null);
	}

	@Override
	public void setRefreshNeeded(boolean isRefreshNeeded) {
		this.isRefreshNeeded = isRefreshNeeded;
	}

	public boolean isRefreshNeeded() {
		return this.isRefreshNeeded;
	}

	@Override
	public void setReloadNeeded(boolean isReloadNeeded) {
		this.isReloadNeeded = isReloadNeeded;
	}

	public boolean isReloadNeeded() {
		return this.isReloadNeeded;
	}

	protected boolean areAssignedDepartmentsValid() {
 		return this.departmentAssignmentValidator.validate(this.layoutModel);
	}

	protected boolean isCompressionOfDocumentsNeeded(List<DokKeyObj> documentsToCompress) {
		// Null and empty lists both mean no compression.
		return documentsToCompress != null
				&& !documentsToCompress.isEmpty();
	}

	protected void processDocumentSynchronization() {
		boolean revoked = false;
		if (this.activeAssemblyModel instanceof SynchronizeDocumentsAssemblyInteractionModel) {
			SynchronizeDocumentsAssemblyInteractionModel model =
					(SynchronizeDocumentsAssemblyInteractionModel) this.activeAssemblyModel;

			List<KavKeyObj> targetVariants = model.getTargetVariants();
			// With no target variants the synchronization is refused: an error is shown, the model
			// stays dirty and the backup assembly model is not restored.
			if (targetVariants.isEmpty()) {
				revoked = true;
				IAssemblyDataSupplier assemblyDataSupplier = this.getAssemblyDataSupplier();
				assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.NoVariantsSelectedError);
			} else {
				this.synchronizeDocumentsImpl(
						model.getSourceDocument(), targetVariants, model.getConfigurationKey());
			}
		}
		if (revoked) {
 			this.setDirtyState(true);			
		} else { 
			// Also reached when the active model is not a synchronization model, which restores
			// the backup directly.
			this.restoreBackupAssemblyModel();
		}
	}
 
	protected boolean isAssetOrderModelValid() {
		// A missing asset order model counts as invalid. Null property ids and null property data
		// are skipped; only an explicit INVALID state fails.
		if (assetOrderModel != null) {
			List<IPropertyId> assetOrderProperies = 
					assetOrderModel.getAllProperties().stream()
					.filter(Objects::nonNull).collect(Collectors.toList());
			for (IPropertyId assetOrderProperty : assetOrderProperies) {
				IPropertyData<?> propData = assetOrderModel.getPropertyData(assetOrderProperty);
				if (propData != null
						&& propData.getValidationResult().getState() == IValidationResult.State.INVALID) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	protected void saveAssetOrderModel() throws ComoException {
		if (this.isAssetOrderModelValid()) {
			// Dirty state is set before saving and cleared only after success, so an exception
			// from saveChanges leaves the model dirty.
			this.setDirtyState(true);			
			this.assetOrderModel.saveChanges(getProgressLogger(), null);
			this.removeAssetOrderBridge();
			this.setDirtyState(false);
		}
	}

	protected void saveAflModel() throws ComoException {
		// Saves only when the model is both valid and dirty.
		if (this.isAflModelValid()
				&& this.createAflModel.isDirty()) {
			this.createAflModel.saveChanges(getProgressLogger(), null);
			this.removeCreateAflEditorControls();
			if (this.activeAssemblyModel instanceof LayoutAssemblyInteractionModel) {
				LayoutAssemblyInteractionModel currentLayoutAssemblyInteractionModel =
						(LayoutAssemblyInteractionModel) this.activeAssemblyModel;
				Optional<AbstractModeDispatcher> optDispatcher =
						currentLayoutAssemblyInteractionModel.getCurrentModeDispatcher();
				if (optDispatcher.isPresent()
						&& optDispatcher.get() instanceof DataEditDispatcher) {
					DataEditDispatcher dataEditDispatcher =
							(DataEditDispatcher) optDispatcher.get();
					// Pushes the current raster-field article selection back to the data-edit
					// dispatcher after saving.
					dataEditDispatcher.articleContextChangedImpl(this.selectedArticlesOfRasterfield);
				}
				// Unlike saveActiveAssemblyModel, the cache reset here requests a refresh, not a
				// reload.
				if (this.prelayoutSettings.isResetCachesOnProductEditModeSaving()) {
					this.prelayoutModel.getTokenResultCache().clear();
					this.prelayoutModel.getScriptResultCache().clear();
					this.setRefreshNeeded(true);
				}
			}
		}
	}


	@Override
	public void updateLayoutModel() {

		boolean refreshDocumentRange = false;
		boolean refreshVariants = false;

		boolean forceRefresh = false;

		// A reload supersedes a pending refresh. The refresh flag is cleared afterwards, so the
		// refresh block below cannot run in the same call, and any refresh requested during reload
		// is discarded.
		if (this.isReloadNeeded()) {
			this.reload();
			this.setRefreshNeeded(false);
			this.setReloadNeeded(false);

			refreshVariants = true;
			refreshDocumentRange = true;
		}

		if (this.isRefreshNeeded()) {
			this.refreshModel();
			this.setRefreshNeeded(false);
			// A plain refresh does not refresh the document range.
			refreshDocumentRange = false;
			refreshVariants = true;
		}

		this.refreshVariantAndPlanningView(refreshDocumentRange, refreshVariants, forceRefresh);
		this.refreshCurrentAssemblyModel(true);
		this.refreshNavigationTreeData();
		this.refreshButtonStates();
	}

	protected void synchronizeVisibleDocuments() {
		VariantInfoAccessor variantInfoAccessor = this.getVariantInfoAccessor();
		List<KavKeyObj> visibleVariants = variantInfoAccessor.getVisibleVariants();
		// Visibility is set one variant at a time, each in a single-element list.
		visibleVariants.forEach(kavKey -> this.setVisibility(Arrays.asList(kavKey), true));
	}

	protected void synchronizeEditableDocuments() {
		VariantInfoAccessor variantInfoAccessor = this.getVariantInfoAccessor();
		List<KavKeyObj> editableVariants = variantInfoAccessor.getEditableVariants();
		editableVariants.forEach(kavKey -> this.setEditability(Arrays.asList(kavKey), true));
	}

	private void deleteElementsHavingNoArticles(LayoutData layoutData) throws ComoException {
		// Runs only when the central-config flag is set; it defaults to false.
		if (this.dataProvider.getCentralConfigAccessor().getBooleanValue(
				"LAGO", "Prelayout", "MoveArtAssignDelEleWithoutAssign", false)) {
			List<ProKeyObj> elementsWithDeletedArticles = new ArrayList<>();
			// Assumes every deleted assignment key is an AezKeyObj. Element keys are collected
			// without duplicates in first-seen order, e.g. assignments for (5,1), (5,1), (6,1)
			// give [(5,1), (6,1)].
			layoutData.getDeletedElementArticleAssignments().stream().map(
					assignment -> new ProKeyObj(
							((AezKeyObj) assignment.getKey()).getAezprokeyi(), ((AezKeyObj) assignment.getKey()).getAezkavkeyi()))
					.filter(eleKey -> !elementsWithDeletedArticles.contains(eleKey))
					.forEach(eleKey -> elementsWithDeletedArticles.add(eleKey));
			this.dataProvider.deleteElementsHavingNoArticles(
					new ArrayList<>(getSelectionContext().getFocusedDocumentKeys()), elementsWithDeletedArticles);
		}
	}
	
	void undoCommand(int count, boolean removeFromQueue) {
		// Each pass checks mayUndo itself, so a count larger than the queue only adds no-op
		// passes; zero or negative does nothing.
		for (int i=0; i<count; i++) { 
			this.undoCommands(removeFromQueue);
		}
	}

	void undoCommands(boolean removeFromQueue) {
		if (commandQueue.mayUndo()) {
			Collection<Integer> documentContextsForUndo = commandQueue.getDocumentContextsForUndo();
			VariantInfoAccessor variantInfoAccessor = getVariantInfoAccessor();
 			Set<KavKeyObj> editableVariants = new HashSet<>();
			// When the queue reports no document context, the variants of the focused documents
			// are used; with nothing focused, all editable variants are used.
			if (documentContextsForUndo.isEmpty()) {
				SelectionContext selectionContext = this.getSelectionContext();
				Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();
				if (!focusedDocumentKeys.isEmpty()) {
					// Only the distinct base document keys of the focused documents are needed.
					Set<Integer> baseDocumentKeys =
							focusedDocumentKeys.stream()
							.collect(Collectors.groupingBy(DokKeyObj::getDokkeyi))
							.keySet();
					baseDocumentKeys.stream()
					    	  		.map(
					    	  				baseDokKey -> 
					    	  				variantInfoAccessor.getEditableVariantsOfDocument(
					    	  						baseDokKey, layoutModel		    	  	
					    	  		))
							.forEach(editableVariants::addAll);	 
				} else {
 					List<KavKeyObj> editVariants = 
							variantInfoAccessor.getEditableVariants();
					editableVariants.addAll(editVariants);
				}
			} else {
 				for (Integer dokBaseKey : documentContextsForUndo) {
					List<KavKeyObj> editableVariantsOfDocument =
							variantInfoAccessor.getEditableVariantsOfDocument(dokBaseKey, layoutModel);
					editableVariants.addAll(editableVariantsOfDocument);
				}
			}

			// The undo is permitted only if the command's variants are covered by the editable
			// set; otherwise the missing variants are reported.
			PerformingPermission undoPermission = commandQueue.mayUndo(editableVariants);
			if (undoPermission.mayPerform()) {
				commandQueue.undo();
				// Also drops the last queue command after undoing, when requested.
				if (removeFromQueue) {
					commandQueue.removeLastCommand();
				}
				this.setDirtyState(true);
				this.refreshModel();
				this.refreshCurrentAssemblyModel(true);
			} else {
				showMissingVariantsError(undoPermission.getMissingVariants());
			}
		}
	}

	public void undoCommands() { 
		this.undoCommands(false);
	}

	public void redoCommands() {
		if (commandQueue.mayRedo()) {
			Set<KavKeyObj> editableVariants = new HashSet<>();
			Collection<Integer> documentContextsForRedo = commandQueue.getDocumentContextsForRedo();
			// Unlike undo, redo has no focused-document fallback; an empty context uses all
			// editable variants.
			if (documentContextsForRedo.isEmpty()) {
				editableVariants.addAll(getVariantInfoAccessor().getEditableVariants());
			} else {
				for (Integer dokBaseKey : documentContextsForRedo) {
					editableVariants.addAll(
							getVariantInfoAccessor()
							.getEditableVariantsOfDocument(dokBaseKey, layoutModel));
 				}				
			}

			PerformingPermission redoPermission = commandQueue.mayRedo(editableVariants);
			if (redoPermission.mayPerform()) {
				commandQueue.redo();
				this.setDirtyState(true);
				this.refreshModel();
				this.refreshCurrentAssemblyModel(true);
 			} else {
				showMissingVariantsError(redoPermission.getMissingVariants());
			}
		}

	}

	public void applyPageLayout(
			ConfirmBeforeApplyPageLayoutDialog.ConfirmAction action) {
		applyPageLayout(false, action);
	}

	/**
	 * Applies to every spread of the prelayout model with a confirmation dialog; the assign and
	 * layout-change enforcement flags are always false here.
	 */
	public void applyPageLayout(
			boolean isEnforceApplyingElementLayouts, 
			ConfirmBeforeApplyPageLayoutDialog.ConfirmAction action) { 
 			List<DokKeyObj> documentList = new ArrayList<>();	

		 	PrelayoutModel prelayoutModel = this.getPrelayoutModel();
 		
			List<PrelayoutSpread> prelayoutSpreads = prelayoutModel.getPLObjects(PrelayoutSpread.class);
			for(PrelayoutSpread curentDocument : prelayoutSpreads) {
				documentList.add(curentDocument.getDocumentKey());
			}
			applyPageLayout(documentList, isEnforceApplyingElementLayouts, false, false, true,
					action);
	}

	/**
	 * Applies the page layout to the specified documents, optionally after a confirmation dialog.
	 */
	public void applyPageLayout(Collection<DokKeyObj> changedDocuments,
								boolean isEnforceApplyingElementLayouts,
								boolean isEnforceAssignElementLayouts,
								boolean isEnforceApplyOnElementLayoutChange,
								boolean showConfirmBeforeApplyPageLayoutDialog,
								ConfirmBeforeApplyPageLayoutDialog.ConfirmAction action) {
		if (showConfirmBeforeApplyPageLayoutDialog) {
			LayoutInteractionDialogFactory.showConfirmBeforeApplyPageLayoutDialog(this, changedDocuments,
					isEnforceApplyingElementLayouts, isEnforceAssignElementLayouts, isEnforceApplyOnElementLayoutChange, action);
		} else {
			this.applyPageLayoutImpl(changedDocuments, isEnforceApplyingElementLayouts, isEnforceAssignElementLayouts, isEnforceApplyOnElementLayoutChange);
		}
	}


	/**
	 * Applies to every spread without a confirmation dialog.
	 */
	public void applyPageLayout(boolean isEnforceApplyingElementLayouts,
								boolean isEnforceAssignElementLayouts,
								boolean isEnforceApplyOnElementLayoutChange) {
		final List<DokKeyObj> docList = this.prelayoutModel
				.getPLObjects(PrelayoutSpread.class).stream()
				.map(PrelayoutSpread::getDocumentKey)
				.collect(Collectors.toList());
		this.applyPageLayoutImpl(docList, isEnforceApplyingElementLayouts, isEnforceAssignElementLayouts,
				isEnforceApplyOnElementLayoutChange);
	}

	/**
	 * The implementation for the actual layout process. For each base document
	 * of the input an ApplyPageLayoutCommand is created for the editable
	 * variants of that document.
	 */
	@Override
	public void applyPageLayoutImpl(
			Collection<DokKeyObj> changedDocuments, 
			boolean isEnforceApplyingElementLayouts, boolean isEnforceAssignElementLayouts, boolean isEnforceApplyOnElementLayoutChange) {
 		List<LayoutCommand> commands = new ArrayList<>();
		// Collapses the input to base document keys, so variants of one document produce a single
		// command, e.g. (7,1), (7,2) gives one command for 7. The variants come from the
		// supplier's editable variants, not from the input keys. Empty input adds an empty command
		// list.
		Set<Integer> documentKeys = changedDocuments.stream()
 				.map(DokKeyObj::getDokkeyi)
				.collect(Collectors.toSet());

		IAssemblyDataSupplier assemblyDataSupplier =
				this.getAssemblyDataSupplier();
		for (Integer documentKey : documentKeys) {
			List<KavKeyObj> affectedVariants =
					assemblyDataSupplier.getEditableVariantsOfContext(
							documentKey, LagoDbObjType.DBOBJTYPE_DOK);
			commands.add(new ApplyPageLayoutCommand(documentKey.intValue(), null, 
					affectedVariants, isEnforceApplyingElementLayouts, isEnforceAssignElementLayouts, isEnforceApplyOnElementLayoutChange, false));
		}
		this.addCommands(commands);
	}
	
	void refreshSelectedDocumentRange() {
		Set<String> newSelection = new HashSet<>();
		SelectionContext selectionContext =
				this.getSelectionContext();
		Set<String> currentSelection =
				selectionContext.getPrelayoutObjectIds();

		for (String id : currentSelection) {
			// Completes partially selected ranges, e.g. range R covering S1 and S2 with selection
			// {R, S1} becomes {R, S1, S2}.
			if (this.spreadRangeToSpreadsMapping.containsKey(id)) {
				List<String> containedIds = this.spreadRangeToSpreadsMapping.get(id);
				if (!currentSelection.containsAll(containedIds)) {
					newSelection.addAll(containedIds);
				}
			}
		}
		// The selection is replaced only when something was added, and it keeps everything already
		// selected.
		if(!newSelection.isEmpty()) {
			newSelection.addAll(currentSelection);
			this.setSelection(newSelection, true);
		}
	}
}
