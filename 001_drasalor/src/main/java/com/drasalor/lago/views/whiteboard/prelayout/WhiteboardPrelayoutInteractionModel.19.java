package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.element.split.ElementSplitChangeLog;
import com.drasalor.lago.lfc.interaction.articleproperties.EditPropertyModel;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.SynchronizeDocumentsAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssignmentModelDispatcher;
import com.drasalor.lago.lfc.interaction.assetorder.EditAssetOrderModel;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.controllers.RemoveSelectedDocumentsController;
import com.drasalor.lago.lfc.interaction.layout.dialogs.ConfirmBeforeApplyPageLayoutDialog;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.prelayout.commands.CommandQueue;
import com.drasalor.lago.lfc.prelayout.commands.PerformingPermission;
import com.drasalor.lago.lfc.prelayout.model.MediaProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutDocumentLockState;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewContent;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements IWhiteboardPrelayoutInteractionModel {

	protected WhiteboardPrelayoutSettings prelayoutSettings;
	
	protected WhiteboardPrelayoutViewBuilder prelayoutViewBuilder;
	protected WhiteboardPrelayoutViewContent prelayoutContent;

	public AssemblyInteractionModel activeAssemblyModel;

	private IAssemblyDataSupplier assemblyDataSupplier;

	/**
	 * One layout assembly model per mode; iteration follows the enum order.
	 */
	public Map<LayoutMode, LayoutAssemblyInteractionModel> assemblyModelsMap = new EnumMap<>(LayoutMode.class);

	private EditAssetOrderModel assetOrderModel;
	public CommandQueue commandQueue;
	public EditPropertyModel createAflModel;
	private List<ArtKeyObj> currentArticleContextForAssetOrder = new ArrayList<>();

	/**
	 * A set, so repeated preview refreshes of the same document keep a single entry.
	 */
	private final Set<DokKeyObj> docPreviewQueue = new HashSet<>();

	protected LayoutModel layoutModel;

	protected final Map<IPropertyId, IPropertyData<?>> mapAddedAflControls = new HashMap<>();
	
	protected List<VariantChooserRowTO> planningViewTreeData;

	public PrelayoutModel prelayoutModel;
	protected final Map<String, PrelayoutPage> prelayoutPages;

	protected WhiteboardPrelayoutService prelayoutService;

	private final IPropertyDataFactory propDataFactory = IF.getPropertyDataFactory();

	public List<ArtKeyObj> selectedArticlesOfRasterfield;
	/**
	 * Focused documents last pushed to the assembly models, used to skip redundant context
	 * updates.
	 */
	private final Set<DokKeyObj> selectionDocumentContextKeys = new HashSet<>();
	
	private final ListMap<String, String> spreadRangeToSpreadsMapping;
	private IPropertyId treeMode;
	protected List<VariantChooserRowTO> variantsViewTreeData;
	
	/**
	 * Starts empty so selection-based methods work before the first selection.
	 */
	private SelectionContext selectionContext = createEmptySelectionContext();

	private final List<KavKeyObj> visibleVariantKeys = new ArrayList<>();

	protected void processDocumentSynchronization() {
		boolean revoked = false;

		if (activeAssemblyModel instanceof SynchronizeDocumentsAssemblyInteractionModel model) {
			List<KavKeyObj> targetVariants = model.getTargetVariants();

			if (targetVariants.isEmpty()) {
				revoked = true;
				assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.NoVariantsSelectedError);

			} else {
				DokKeyObj srcDokKey = model.getSourceDocument();
				int configurationKey = model.getConfigurationKey();
				synchronizeDocumentsImpl(srcDokKey, targetVariants, configurationKey);
			}
		}

		// When no target variants are chosen, the dialog stays in place and the model is only
		// marked dirty. The backup assembly model is restored after a successful sync, and also
		// when the active model is not a synchronize model at all.
		if (revoked) {
			setDirtyState(true);
		} else {
			restoreBackupAssemblyModel();
		}
	}

	protected void processMerge(ProKeyObj masterElementKey, List<KavKeyObj> variants,
			List<ElementSplitChangeLog> changeLogs) {
		SafeGuard.notNull(masterElementKey);
		SafeGuard.notNull(changeLogs);

		try {
			ElementSplitChangeLog changeLog = prelayoutService.getLIMDP().mergeElement(masterElementKey, variants, true);
			// Merges record only non-empty change logs; splits below always record theirs.
			if (!changeLog.isEmtpy()) {
				changeLogs.add(changeLog);
			}

		} catch (Exception t) {
			// Checked failures are logged and rethrown unchecked.
			Logger.APPLICATION.error(t.getLocalizedMessage(), t);
			throw new ComoRuntimeException(t);
		}
	}

	protected void processSplit(int baseElementKey, List<KavKeyObj> variants, List<ElementSplitChangeLog> changeLogs) {
		SafeGuard.notNull(variants);
		SafeGuard.notNull(changeLogs);

		try {
			ElementSplitChangeLog changeLog = prelayoutService.getLIMDP().splitElement(baseElementKey, variants, true);
			changeLogs.add(changeLog);

		} catch (ComoException t) {
			Logger.APPLICATION.error(t.getLocalizedMessage(), t);
			throw new ComoRuntimeException(t);
		}
	}

	public void redoCommands() {
		if (commandQueue.mayRedo()) {
			Set<KavKeyObj> editableVariants = new HashSet<>();
			Collection<Integer> documentContextsForRedo = commandQueue.getDocumentContextsForRedo();
			// Without recorded document contexts, the redo is checked against all editable
			// variants. Otherwise it is checked against the union of the editable variants of each
			// recorded base document.
			if (documentContextsForRedo.isEmpty()) {
				editableVariants.addAll(getVariantInfoAccessor().getEditableVariants());
			} else {
				for (Integer dokBaseKey : documentContextsForRedo) {
					editableVariants.addAll(
							getVariantInfoAccessor().getEditableVariantsOfDocument(dokBaseKey, layoutModel));
				}
			}
			PerformingPermission redoPermission = commandQueue.mayRedo(editableVariants);
			if (redoPermission.mayPerform()) {
				commandQueue.redo();
				// The dirty flag and model rebuild come before the assembly models are refreshed,
				// since those read the rebuilt prelayout objects.
				setDirtyState(true);
				refreshModel();
				refreshAssemblyModels();
			} else {
				// The queue is left untouched when any affected variant is not editable.
				showMissingVariantsError(redoPermission.getMissingVariants());
			}
		}
	}

	public void refreshEleRasSelection() {
		Set<PrelayoutRasterField> rasterFields = selectionContext
				.getPrelayoutObjects(PrelayoutRasterField.class);
		Set<PrelayoutElement> elements = selectionContext
				.getPrelayoutObjects(PrelayoutElement.class);
		Set<PrelayoutComponent> components = selectionContext.getPrelayoutObjects(PrelayoutComponent.class);
		ArrayList<PrelayoutRasterField> selectedRasterFields = new ArrayList<>(rasterFields);
		ArrayList<PrelayoutElement> selectedElements = new ArrayList<>(elements);
		ArrayList<PrelayoutComponent> selectedComponents = new ArrayList<>(components);

		setAssemblyElementRasterFieldContext(selectedRasterFields, selectedElements, selectedComponents);

		List<ArtKeyObj> newArticleContext = getArticleContextForAssetOrder();

		// List equality is order-sensitive, so a reordered article context also drops the asset
		// order bridge.
		if (!currentArticleContextForAssetOrder.equals(newArticleContext)) {
			removeAssetOrderBridge();
		}
	}

	/**
	 * Shares its monitor with refreshHiresThumbnailsImpl; the nested call is allowed because Java
	 * monitors are reentrant.
	 */
	public synchronized void refreshHiresThumbnails(boolean applyPageLayout, boolean forceEleLayout) {
		if (prelayoutSettings.isRefrshBeforePreviewGeneration()) {
			// Reload drops the layout model, so managed variants are saved first and visibility
			// and editability are reapplied afterwards.
			storeManagedDocumentVaraintsAndEquivalences();
			reload();
			restoreVisibleAndEditableDocumentVariants();
		}

		if (applyPageLayout) {
			applyPageLayout(forceEleLayout,
					ConfirmBeforeApplyPageLayoutDialog.ConfirmAction.APPLY_PAGE_LAYOUT_AND_REFRESH_HIRES_THUMBNAILS);
			List<DokKeyObj> editableDocuments = createEditableDocumentsList();
			// Documents are queued before submission and stay queued if the submit throws.
			docPreviewQueue.addAll(editableDocuments);
			try {
				getLayoutDataProvider().submitAutoJob(editableDocuments, true);
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}

		} else {
			// Without page layout, the layout is saved first, and nothing is submitted if saving
			// fails.
			this.refreshHiresThumbnailsImpl();
		}
	}

	@Override
	public synchronized void refreshHiresThumbnailsImpl() {
		if (saveLayout()) {
			List<DokKeyObj> editableDocuments = createEditableDocumentsList();
			docPreviewQueue.addAll(editableDocuments);
			try {
				getLayoutDataProvider().submitAutoJob(editableDocuments, true);
				// The job status property is created once, with an empty array, and later calls
				// reuse it.
				if (getPropertyData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS) == null) {
					ITypedPropertyData<StringArrayTO> propertyData = propDataFactory
							.createObjectData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS);
					propertyData.setValue(new StringArrayTO());
					addToGroup("MiscellaneousGroup", propertyData);
				}

			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		}
	}

	/**
	 * Expands the focused documents to every editable variant of their base documents. For
	 * example, focused (7,1) and (7,2) collapse to base key 7. If 7 has editable variants 1 and 3,
	 * the result is (7,1),(7,3). Focused variants that are not editable are dropped, and the order
	 * follows a hash set.
	 */
	private List<DokKeyObj> createEditableDocumentsList() {
		List<DokKeyObj> documentsForPreview = new ArrayList<>(selectionContext.getFocusedDocumentKeys());
		Set<Integer> documentBaseKeys = documentsForPreview.stream().map(DokKeyObj::getDokkeyi).collect(Collectors.toSet());
		List<DokKeyObj> editableDocuments = new ArrayList<>();
		for (Integer dokBaseKey : documentBaseKeys) {
			getVariantInfoAccessor().getEditableVariantsOfDocument(dokBaseKey, getLayoutModel()).forEach(kavKey -> {
				editableDocuments.add(new DokKeyObj(dokBaseKey.intValue(), kavKey.getKavkeyi()));
			});
		}
		return editableDocuments;
	}

	/**
	 * Same rebuild as refreshModel, with an optional display mode switch afterwards.
	 */
	public void rebuildPrelayoutObjects(boolean refreshUI) {
		prelayoutViewBuilder.cleanupModel();
		prelayoutModel.rebuild();
		LayoutInteractionModelBuilder modelBuilder = prelayoutViewBuilder.getModelBuilder();
		prelayoutModel.write(modelBuilder);
		// Rebuild SelectionContext
		rebuildSelectionContext(selectionContext.getPrelayoutObjectIds());
		if (refreshUI) {
			prelayoutContent.changeDisplayMode();
		}
	}

	@Override
	public void refreshModel() { // Cleanup old objects
		prelayoutViewBuilder.cleanupModel();
		// rebuild the prelayout Model
		prelayoutModel.rebuild();
		// build interaction model elements
		LayoutInteractionModelBuilder modelBuilder = prelayoutViewBuilder.getModelBuilder();
		prelayoutModel.write(modelBuilder);
		// Rebuild SelectionContext
		rebuildSelectionContext(selectionContext.getPrelayoutObjectIds());
	}

	public void refreshNavigationTreeData() {
		Collection<DokKeyObj> dokKeys = selectionContext.getFocusedDocumentKeys();
		Set<DokKeyObj> contextDokKeys = new HashSet<>(dokKeys);

		// Get the VariantViewData.
		try {
			// On failure the error is only logged and the previous variant tree data is kept.
			variantsViewTreeData = prelayoutViewBuilder.buildVariantViewSkeleton();
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
		}

		if (prelayoutViewBuilder.isPlanningViewAvailable()) {
			// With no focused document, the planning view covers all opened documents.
			Set<DokKeyObj> documentKeys = contextDokKeys.isEmpty() ? getDocuments() : contextDokKeys;
			planningViewTreeData = prelayoutViewBuilder.buildPlanningModeViewContent(documentKeys);
		}

		ITablePropertyData<VariantChooserRowTO> navigationTreePropertyData = (ITablePropertyData) getPropertyData(
				LayoutInteractionPropertyId.ID_PRELAYOUT_TREE);

		if (navigationTreePropertyData != null) {
			// Any tree mode other than the variants-data id shows the planning view.
			boolean isVariantViewMode = treeMode.equals(LayoutInteractionPropertyId.ID_VARIANTS_DATA);
			if (isVariantViewMode) {
				if (variantsViewTreeData != null) {
					navigationTreePropertyData.setRowData(variantsViewTreeData);
				}
			} else {
				if (planningViewTreeData != null) {
					navigationTreePropertyData.setRowData(planningViewTreeData);
				}
			}
		}
	}

	public void refreshRasterFieldTableMatrixMenu() {
		PropertiesGroup group = getGroup("VisibilityActionGroup");
		if (group != null) {
			IPropertiesGroupAction propertiesGroupAction = group
					.getActionByID(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY);
			prelayoutViewBuilder.refreshRasterFieldTableMatrixes(propertiesGroupAction);
		}
	}

	private void refreshSearchResults(boolean layoutIsModified) throws ComoException {
		if (layoutIsModified && prelayoutSettings.isAutomaticUpdateOfSearchfoldersOnSave()
				&& isAssignmentModeActive()) {
			AssignmentModelDispatcher assignmentModelDispatcher = getAssignmentModeDispatcher();
			if (assignmentModelDispatcher != null) {
				assignmentModelDispatcher.handleRefreshedContent(true);
			}
		}
	}

	// Extends the selection by the spreads of selected spread ranges that are not fully selected yet
	void refreshSelectedDocumentRange() {
		Set<String> newSelection = new HashSet<>();
		Set<String> currentSelection = selectionContext.getPrelayoutObjectIds();
		for (String id : currentSelection) {
			if (spreadRangeToSpreadsMapping.containsKey(id)) {
				List<String> containedIds = spreadRangeToSpreadsMapping.get(id);
				if (!currentSelection.containsAll(containedIds)) {
					newSelection.addAll(containedIds);
				}
			}
		}

		if (!newSelection.isEmpty()) {
			newSelection.addAll(currentSelection);

			setSelection(newSelection);
			refreshUI(false);
		}
	}

	@Override
	public void refreshVariantAndPlanningView(boolean isRefreshDocumentRange, boolean variantSetChanged,
			boolean refresh) {
		if (isRefreshDocumentRange) {
			refreshSelectedDocumentRange();
		}
		Collection<DokKeyObj> dokKeys = selectionContext.getFocusedDocumentKeys();
		HashSet<DokKeyObj> contextDokKeys = new HashSet<>(dokKeys);

		// Assembly models get a new document context only when the variant set or the focused
		// documents changed. With several documents, an arbitrary one from the hash set is used.
		// With none, an empty key is used.
		if (variantSetChanged || !contextDokKeys.equals(selectionDocumentContextKeys)) {
			DokKeyObj firstDokKey = contextDokKeys.isEmpty() ? new DokKeyObj()
					: (DokKeyObj) contextDokKeys.iterator().next();
			setDocumentContextForAssemblyModels(firstDokKey);
			selectionDocumentContextKeys.clear();
			selectionDocumentContextKeys.addAll(contextDokKeys);
		}

		Set<DepKeyObj> departmentKeys = selectionContext.getDepartmentKeys();
		List<DepKeyObj> contextDepKeys = new ArrayList<>(departmentKeys);
		// A department context is set only when exactly one department is selected; otherwise an
		// empty key clears it.
		DepKeyObj selectedDepKey = contextDepKeys.size() == 1 ? contextDepKeys.get(0) : new DepKeyObj();

		for (AssemblyInteractionModel assemblyInteractionModel : assemblyModelsMap.values()) {
			assemblyInteractionModel.setDepartmentContext(selectedDepKey);
		}

		List<DpgKeyObj> pageKeys = selectionContext.getPages().stream().map(page -> page.getKey()).toList();
		// Same rule for pages: exactly one selected page, otherwise an empty key.
		DpgKeyObj selectedPageKey = pageKeys.size() == 1 ? pageKeys.get(0) : new DpgKeyObj();

		for (AssemblyInteractionModel assemblyInteractionModel : assemblyModelsMap.values()) {
			assemblyInteractionModel.setPageContext(selectedPageKey);
		}

		// Runs after the document context is updated, because it compares the article context
		// derived from it.
		refreshEleRasSelection();

		updateCompressionStatistics();
	}

	@Override
	public void refreshViewControlButtonStates() {
		getPrelayoutToolbar().refresh();
	}

	protected void refreshVisibleAndEditableVariants() {
		List<KavKeyObj> visibleVariantKeys = getVariantInfoAccessor().getVisibleVariants();
		List<KavKeyObj> editableVariantKeys = getVariantInfoAccessor().getEditableVariants();
		// Empty lists leave visibility and editability unchanged rather than hiding everything.
		if (!visibleVariantKeys.isEmpty()) {
			setVisibility(visibleVariantKeys, true);
		}
		if (!editableVariantKeys.isEmpty()) {
			setEditability(editableVariantKeys, true);
		}
		refreshModel();
	}

	public void relayoutSpreads() {
		refreshModel();
		prelayoutContent.initPrelayoutContentDocuments();
	}

	@Override
	public void reload() {
		HashSet<Integer> docsToReload = new HashSet<>();
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		Set<DokKeyObj> openedDocumentKeys = getDocuments();
		List<DokKeyObj> documentKeys = openedDocumentKeys.stream().toList();
		List<DokKeyObj> dirtyDocuments = getDirtyDocuments();
		// If no document is dirty, every opened document is reloaded. Documents are loaded by base
		// key, so all variants of a touched document come back.
		List<DokKeyObj> dirtyDocumentKeys = !dirtyDocuments.isEmpty() ? dirtyDocuments : documentKeys;
		if (!dirtyDocumentKeys.isEmpty()) {
			RemoveSelectedDocumentsController resolver = new RemoveSelectedDocumentsController(this);
			resolver.removeDocuments(dirtyDocumentKeys);
			List<Integer> baseKeysToLoad = dirtyDocumentKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
			docsToReload.addAll(baseKeysToLoad);
		} else {
			List<Integer> baseKeysToLoad = dirtyDocumentKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
			docsToReload.addAll(baseKeysToLoad);
		}
		// Layout, provider, media and lock-state caches are cleared before loading so the
		// populator starts from empty data.
		layoutModel.clear();
		dataProvider.evictCaches();
		MediaProvider mediaProvider = prelayoutModel.getMediaProvider();
		mediaProvider.clear();
		prelayoutModel.clearCaches();
		PrelayoutDocumentLockState documentLockState = prelayoutModel.getDocumentLockState();
		documentLockState.evictCaches();
		if (!docsToReload.isEmpty()) {
			try {
				List<DataSet> dataSets = dataProvider.loadLayout(false, false, docsToReload.toArray(Integer[]::new));
				DefaultModelPopulator populator = new DefaultModelPopulator(layoutModel);
				populator.add(dataSets);
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		}
		// The prelayout model is rebuilt even when nothing was loaded, so the view reflects the
		// cleared layout model.
		refreshModel();
	}

	@Override
	public void removeAllPrelayoutPages() {
		prelayoutPages.clear();
	}

	/**
	 * the target group is hardcoded here
	 */
	@Override
	public void removeAssetOrderBridge() {
		PropertiesGroup assetOrderGroup = getGroup("ASSET_ORDER_GROUP");
		// The asset order group is removed through the current assembly model.
		if (null != assetOrderGroup) {
			getCurrentAssemblyModel().removePropertyGroup("ASSET_ORDER_GROUP");
		}
		if (assetOrderModel != null) {
			assetOrderModel.dispose();
			assetOrderModel = null;
		}
	}

	public void removeCreateAflEditorControls() {
		String targetGroup = "ARTICLE_DETAILS_GROUP";

		PropertiesGroup artDetailsGroup = getGroup(targetGroup);
		// Nothing is removed or disposed when the group is missing or no raster field articles are
		// selected. In that case the map keeps its entries for a later call.
		if (artDetailsGroup != null && !selectedArticlesOfRasterfield.isEmpty()) {
			List<IPropertyData> articleGroupProperties = artDetailsGroup.getProperties();
			for (IPropertyId p : mapAddedAflControls.keySet()) {
				IPropertyData<?> propertyData = mapAddedAflControls.get(p);
				// Only controls still present in the group are removed.
				if (articleGroupProperties.contains(propertyData)) {
					removeFromGroup(targetGroup, propertyData);
				}
			}
			mapAddedAflControls.clear();

			if (createAflModel != null) {
				createAflModel.dispose();
				createAflModel = null;
			}
		}
	}

}
