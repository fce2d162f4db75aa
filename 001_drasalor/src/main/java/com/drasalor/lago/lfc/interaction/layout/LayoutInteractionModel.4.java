package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.LayoutModeDispatcher;
import com.drasalor.lago.lfc.interaction.document.CompressionStatisticsModel;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.DocumentPopulation;
import com.drasalor.lago.lfc.layout.save.LayoutData;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.commands.CommandPermissionResult;
import com.drasalor.lago.lfc.prelayout.commands.CommandQueue;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.model.MediaProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {

	final ILayoutInteractionModelDataProvider dataProvider;
	public LayoutModel layoutModel;
	public PrelayoutModel prelayoutModel;
	private final Map<String, PrelayoutObject<?>> interactionIdToPrelayoutObjectMapping;
	private final ListMap<String, String> spreadRangeToSpreadsMapping;
	public final LayoutInteractionModelBuilder modelBuilder;
	private LayoutInteractionModelListener modelListener;
	public CommandQueue commandQueue;
	private AbstractPrelayoutSettings prelayoutSettings = null;
	private Map<DokKeyObj, Boolean> isLayoutModelDirty = new HashMap<>();
	private Map<Integer, DocumentPopulation> documentPopulationMap;
	public Map<LayoutMode, LayoutAssemblyInteractionModel> assemblyModelsMap = new EnumMap<>(LayoutMode.class);
	public AssemblyInteractionModel activeAssemblyModel = null;
	private Map<String, Boolean> hasHistoryEntriesMap = new HashMap<>();
	private IAssemblyDataSupplier assemblyDataSupplier;
	protected boolean saveableModelDirty;
	protected final Map<DokKeyObj, List<KavKeyObj>> headVariants;
	private final Map<Integer, CompressionStatisticsModel> statisticsCache = new HashMap<>();

	/**
	 * Pairs the written layout data with the document keys saved in that run. Both are used by
	 * saveLayout after the remaining save steps.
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
	 * Clears the media cache for the given elements and the elements of the given articles.
	 *
	 * @param elements    specific elements, whose cached data shall be removed
	 * @param articleKeys specific article keys, whose cached data shall be removed
	 */
	@Override
	public void clearMediaCache(List<ProKeyObj> elements, List<ArtKeyObj> articleKeys) {
		MediaProvider mediaProvider = prelayoutModel.getMediaProvider();
		// Null lists are skipped. For each article, its elements are resolved through the layout
		// model and evicted.
		if (elements != null) {
			mediaProvider.evictElements(elements);
		}
		if (articleKeys != null) {
			for (ArtKeyObj artKey : articleKeys) {
				mediaProvider.evictElements(layoutModel.getElementsOfArticle(artKey));
			}
		}
	}
	
	/**
	 * Refresh model.
	 */
	@Override
	public void refreshModel() {
		// A refresh during an active transaction is skipped. The compression statistics and the
		// rebuilt flag below are still updated in both branches.
		if (hasActiveTransaction()) {
			Logger.APPLICATION.trace("Ignoring model refresh because of active transaction!");
		} else {
			final LayoutInteractionModelBuilder lmBuilder = getModelBuilder();
			final PrelayoutModel plModel = getPrelayoutModel();
			refreshRasterFieldTableMatrixMenu();
			// The builder is cleaned before the prelayout model rebuilds and writes into it.
			// Selection is restored only afterwards, so stale IDs are checked against the freshly
			// written mappings.
			lmBuilder.cleanupModel();
			plModel.rebuild();
			plModel.write(lmBuilder);
			restoreSelection(false);
			refreshVariantAndPlanningView(true, false, false);
		}
		updateCompressionStatistics();
		@SuppressWarnings("unchecked")
		IPropertyData<Boolean> propertyData = (IPropertyData<Boolean>) getPropertyData(
				LayoutInteractionPropertyId.ID_MODEL_REBUILDED);
		propertyData.setValue(true);
	}

	/**
	 * Restores the selection in the current view. If one or more selected objects are no longer
	 * mapped, the selection will be updated.
	 *
	 * @param variantSetChanged <code>true</code> if the variantSet changed, else <code>false</code>.
	 */
	protected void restoreSelection(boolean variantSetChanged) {
		boolean isChanged = false;
		final List<String> refreshedSelection = new ArrayList<>();
		final SelectionContext selectionContext = getSelectionContext();
		final Set<String> prelayoutObjectIds = selectionContext.getPrelayoutObjectIds();
		for (final String id : prelayoutObjectIds) {
			// IDs that are no longer mapped are dropped. The view is refreshed once for each ID
			// that survives.
			if (interactionIdToPrelayoutObjectMapping.containsKey(id)) {
				refreshedSelection.add(id);
				refreshVariantAndPlanningView(false, true, true);
			} else {
				isChanged = true;
			}
		}
		// The selection is rewritten silently, and only when at least one selected ID has
		// vanished.
		if (isChanged) {
			refreshVariantAndPlanningView(false, variantSetChanged, true);
			setSelection(refreshedSelection, true);
		}
		updateCompressionStatistics();
	}
	
	/**
	 * Refresh raster field matrix in table header.
	 */
	protected void refreshRasterFieldTableMatrixMenu() {
		// refresh the table matrix in the table header
		PropertiesGroup group = getGroup("VisibilityActionGroup");
		if (group != null) {
			IPropertiesGroupAction propertiesGroupAction = group
					.getActionByID(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY);
			this.modelBuilder.refreshRasterFieldTableMatrixes(propertiesGroupAction);
		}
	}

	/**
	 * Check if the given layout document is physical, i.e. not virtual or its variant is the head variant.
	 *
	 * @param document The layout document
	 * @return <code>true</code> if the given document is physical
	 */
	public static boolean isPhysicalDocument(LayoutDocument document) {
		if (document != null) {
			final KavKeyObj dokKav = document.getVariantKey();
			final KavKeyObj headVariantKav = document.getHeadVariantLevel0();
			// A document counts as physical if it is not virtual, or if its variant equals the
			// level-0 head variant. A null document is never physical.
			return !document.isVirtual() || dokKav.equals(headVariantKav);
		}
		return false;
	}

	/**
	 * Triggers a relayout of all spreads.
	 */
	public void relayoutSpreads() {
		// This delegates to refreshModel, so it is likewise ignored while a transaction is active.
		refreshModel();
	}

	/**
	 * Preselects all given documents.
	 *
	 * @param documentKeys - list of document keys to be preselected.
	 */
	@Override
	public void preselectDocuments(final Collection<DokKeyObj> documentKeys) {
		final List<String> selectedIDs = new ArrayList<>();
		for (final DokKeyObj dokKey : documentKeys) {
			for (final PrelayoutSpread spread : prelayoutModel.getPLObjects(PrelayoutSpread.class)) {
				if (spread.getDocumentKey().equals(dokKey)) {
					final String spreadId = LayoutInteractionModelBuilder.getSpreadIdentifier(spread);
					if(interactionIdToPrelayoutObjectMapping.containsKey(spreadId)) {
						selectedIDs.add(spreadId);
					}
				}
			}			
		}
		setSelection(selectedIDs, true);
	}
	
	/**
	 * Preselects all given documents.
	 *
	 * @param documentBaseKeys - list of document base keys to be preselected.
	 */
	private void preselectAllDocuments(final Collection<Integer> documentBaseKeys) {
		// This matches on the base key, so every document key sharing that base is selected.
		// Unlike preselectDocuments, the model listener is notified.
		final List<String> selectedIDs = new ArrayList<>();
		for (final Integer dokBaseKey : documentBaseKeys) {
			for (final PrelayoutSpread spread : prelayoutModel.getPLObjects(PrelayoutSpread.class)) {
				if (spread.getDocumentKey().getDokkeyi() == dokBaseKey) {
					final String spreadId = LayoutInteractionModelBuilder.getSpreadIdentifier(spread);
					// only select spreads that are mapped
					if(interactionIdToPrelayoutObjectMapping.containsKey(spreadId)) {
						selectedIDs.add(spreadId);
					}
				}
			}
		}
		setSelection(selectedIDs, false);
	}
	
	/**
	 * Sets the selected objects in the Interaction Model.
	 *
	 * @param selectedIDs the selected IDs
	 * @param isSilent if <code>true</code>, do not notify the model listener of the selection change
	 */
	public void setSelection(final Collection<String> selectedIDs, boolean isSilent) {
		final StringArrayTO selection = new StringArrayTO();
		String[] selectionIdsArr = selectedIDs.toArray(String[]::new);
		selection.setValues(selectionIdsArr);
		final IPropertyData<?> propertyData = getPropertyData(LayoutInteractionPropertyId.ID_SELECTION);
		// If the selection property does not exist, the selection is left unchanged, but
		// statistics are still updated.
		if (propertyData != null) {
			@SuppressWarnings("unchecked")
			ITypedPropertyData<Object> selectionProperty = (ITypedPropertyData<Object>) propertyData;
			// Silent mode detaches the model listener around setValue so no change event reaches
			// it. Button states are then refreshed by hand, because the listener would otherwise
			// have done it.
			if (isSilent) {
				selectionProperty.removePropertyChangeListener(modelListener);
				selectionProperty.setValue(selection);
				selectionProperty.addPropertyChangeListener(modelListener);
				refreshButtonStates();
			} else {
				selectionProperty.setValue(selection);
			}
		}
		updateCompressionStatistics();
	}

	@Override
	public AbstractPrelayoutSettings getPrelayoutSettings() {
		return prelayoutSettings;
	}

	@Override
	public LayoutModel getLayoutModel() {
		return layoutModel;
	}

	@Override
	public PrelayoutModel getPrelayoutModel() {
		return prelayoutModel;
	}

	/**
	 * Sets the flag if the given rasterfield has history entries
	 *
	 * @param rasterFieldId      the raster field id
	 * @param hasHistoryEntries flag
	 */
	@Override
	public void setHasHistoryEntriesFlag(String rasterFieldId, Boolean hasHistoryEntries) {
		// Only true is stored. False or null removes the entry, so a missing entry reads as false
		// in the getter.
		if (Boolean.TRUE.equals(hasHistoryEntries)) {
			this.hasHistoryEntriesMap.put(rasterFieldId, true);
		} else {
			this.hasHistoryEntriesMap.remove(rasterFieldId);
		}
	}

	/**
	 * Gets the flag if the given rasterfield has history entries
	 *
	 * @param rasterFieldId the raster field id
	 */
	@Override
	public boolean getHasHistoryEntriesFlag(String rasterFieldId) {
		return Boolean.TRUE.equals(this.hasHistoryEntriesMap.get(rasterFieldId));
	}

	/**
	 * Clears the history entries flags for all raster fields.
	 */
	@Override
	public void clearHistoryEntriesFlags() {
		this.hasHistoryEntriesMap.clear();
		// The prelayout model may not be set yet. When it is, the flags on the raster field
		// objects are reset as well.
		if (this.prelayoutModel != null) {
			this.prelayoutModel.getPLObjects(PrelayoutRasterField.class).forEach(prelayoutRasterField -> prelayoutRasterField.setHasHistoryEntries(false));
		}
	}

	List<String> getSpreadsOfSpreadGroup(String id) {
		return spreadRangeToSpreadsMapping.get(id);
	}

	/**
	 * Adds spread ranges for the given spread range ID
	 *
	 * @param spreadRanges The spread ranges ({@link ListMap} that maps from ID of spread ranges to IDs of spreads
	 *        belonging to the range).
	 */
	@Override
	public void addSpreadRanges(ListMap<String, String> spreadRanges) {
		spreadRangeToSpreadsMapping.addAll(spreadRanges);
	}

	/**
	 * Returns the mapped object.
	 *
	 * @param id Interaction ID of the object to get.
	 * @return The mapped object.
	 */
	@Override
	public PrelayoutObject<?> getMappedObject(String id) {
		return interactionIdToPrelayoutObjectMapping.get(id);
	}

	/**
	 * Maps the given interaction ID to the given {@link PrelayoutObject}.
	 *
	 * @param id            the ID of the element
	 * @param object        the {@link PrelayoutObject}
	 */
	@Override
	public void addObjectMapping(String id, PrelayoutObject<?> object) {
		interactionIdToPrelayoutObjectMapping.put(id, object);
	}

	/**
	 * Removes all {@link PrelayoutObject} mappings, spread ranges and document populations.
	 */
	@Override
	public void removeObjectMappings() {
		// The document populations are cleared together with the mappings, so they never outlive
		// the objects they were built for.
		interactionIdToPrelayoutObjectMapping.clear();
		spreadRangeToSpreadsMapping.clear();
		documentPopulationMap.clear();
	}

	/**
	 * Adds a command to the queue.
	 *
	 * @param command the command
	 * @return <code>true</code> if the command was successfully queued, otherwise <code>false</code>.
	 */
	@Override
	public boolean addCommand(LayoutCommand command) {
		// A null command is rejected with false. addCommands instead treats a null or empty list
		// as success with nothing to queue.
		if (command == null) {
			return false;
		}
		final List<LayoutCommand> layoutCommand = Arrays.asList(command);
		return addCommands(layoutCommand);
	}

	@Override
	public void showMissingVariantsError(Collection<KavKeyObj> missingVariants) {
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		String message = "";
		// If every missing variant is accessible, the message lists their display names. Otherwise
		// a generic inaccessible-variants text is shown.
		if (getVariantInfoAccessor().isAllAccesible(missingVariants)) {
			message = CMMessageFormat.format(dataProvider.getResourceText(PreLayoutViewResId.InsufficientEditableVariants),
					new Object[]{getVariantInfoAccessor().getDisplayNames(new ArrayList<>(missingVariants)).toString()});
		} else {
			message = dataProvider.getResourceText(PreLayoutViewResId.InsufficientAccessibleVariants);
		}
		assemblyDataSupplier.showErrorDialog(message);
	}

	@Override
	public void showRasterVariantsDontFitElementVariantsError(DokKeyObj dokKey, List<KavKeyObj> variantsInWhichRasterFieldDoesNotExist) {
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		String message = dataProvider.getResourceText(PreLayoutViewResId.Error_RasterFieldsDontExistInAllVariants) + "\n\n"
				+ dataProvider.getVariantGroupsForVariantsAsString(dokKey, variantsInWhichRasterFieldDoesNotExist, "|");
		assemblyDataSupplier.showErrorDialog(message);
	}

	public void showRasterDoubleAssignmentAssignError(DokKeyObj dokKey, List<KavKeyObj> variantsInWhichRasterFieldDoesNotExist) {
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		String message = dataProvider.getResourceText(PreLayoutViewResId.ErrorRasterDoubleAssignmentAssign) + "\n\n"
				+ dataProvider.getVariantGroupsForVariantsAsString(dokKey, variantsInWhichRasterFieldDoesNotExist, "|");
		assemblyDataSupplier.showErrorDialog(message);
	}
	
	/**
	 * Adds the given commands to the queue.
	 *
	 * @param commands the list of commands
	 * @return <code>true</code> if the commands was successfully queued, otherwise <code>false</code>.
	 */
	@Override
	public boolean addCommands(List<? extends LayoutCommand> commands) {
		final IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		if ((commands == null) || commands.isEmpty()) {
			return true;
		} else {
			// The queue decides permission. Only a granted batch marks the model dirty and
			// triggers both refreshes.
			final CommandPermissionResult permissionResult = this.commandQueue.addAll(commands);
			if (permissionResult.isGranted()) {
				setDirtyState(true);
				refreshModel();
				refreshCurrentAssemblyModel(true);
				return true;
			} else {
				// Missing variants take precedence over the localized message. If both are absent,
				// false is returned with no dialog.
				if (!permissionResult.getMissingVariants().isEmpty()) {
					showMissingVariantsError(new ArrayList<>(permissionResult.getMissingVariants()));
				} else if ((permissionResult.getLocalizedMessage() != null)
						&& !permissionResult.getLocalizedMessage().isEmpty()) {
					assemblyDataSupplier.showErrorDialog(permissionResult.getLocalizedMessage());
				}
			}
		}
		return false;
	}

	/**
     * Returns <code>true</code> if model is dirty regarding the afl creation.
     * @return <code>true</code> if model is dirty regarding the afl creation.
     */
    protected boolean isAflCreationModelDirty() {
    	return isAflModelValid();
    }
    
    /**
	 * Saves the layout.
	 *
	 * @return {@code true} on success, otherwise {@code false}
	 */
	@Override
	public boolean saveLayout() {
		// Order matters: the project variant check comes first, then the open transaction is
		// closed so its changes are included. The saveable model is saved before the layout, and a
		// failed save there aborts the whole run. A ComoException from any step is logged and
		// rethrown unchecked.
		try {
			lockNavigationTree(true);
			if (!areProjectVariantsValid()) {
				assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.Error_changedProjectVariantsSave);
				return false;
			}
			closeActiveTransaction();
			if (isSaveableModelDirty()) {
				boolean saveActiveAssemblyModelState = saveActiveAssemblyModel();
				if (!saveActiveAssemblyModelState) {
					return false;
				}
				resetSaveableModelDirtyState();
			}
			boolean isLayoutModified = getLayoutModel().isModified();
			boolean neededCompleteSave = false;
			final AbstractModeDispatcher currentModeDispatcher = getCurrentModeDispatcher();
			if(currentModeDispatcher != null) {
				neededCompleteSave = currentModeDispatcher.isNeedCompleteSave();
			}
			// A full save runs if any document is dirty, the layout model reports changes, or the
			// current mode dispatcher asks for it. Otherwise only the PROMO send and the state
			// reset below run.
			if (isLayoutModelDirty() || isLayoutModified || neededCompleteSave) {
				final SavedLayoutData savedLayoutData = saveLayoutModelData();
				
				if (isElementSplitAndMergeAutomatic()) {
					processAutomaticElementSplitAndMerge();
				}
				
				if (isCompressDocumentsOnSaveEnabled()) {
					compressDocuments();
				}
				
				saveAssetOrderModel();				
				saveAflModel();
				
				processDocumentSynchronization();
				
				// This uses the layout data captured by saveLayoutModelData, so it must stay after
				// that call and after the follow-up steps that may change elements.
				deleteElementsHavingNoArticles(savedLayoutData.layoutData);
				if (savedLayoutData.savedDokKeys != null) {
					// Saved keys can name documents no longer in the layout model. Those are
					// skipped instead of dereferenced.
					savedLayoutData.savedDokKeys.stream()
							.filter(dokKey -> this.layoutModel.getDocument(dokKey) != null)
							.map(this.layoutModel::getDocument)
							.forEach(layoutDocument -> layoutDocument.setSaved(true));
				}
				setReloadNeeded(true);
			}
			
			// This runs on every successful save, even when nothing was written. Its failures are
			// only logged.
			sendDocumentsToPromo();
			
			// The queue, statistics cache, dirty state and the dispatcher's complete-save request
			// are reset only after all saving steps have passed.
			commandQueue.clear();
			statisticsCache.clear();
			setDirtyState(false);
			if(currentModeDispatcher != null ) {
				currentModeDispatcher.setNeedCompleteSave(false);
			}
			
			updateLayoutModel();
			refreshEleRasSelection(true);
			lockNavigationTree(false);
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			throw new ComoRuntimeException(ce);
		}
		// True only if neither the layout documents nor the saveable model are still dirty after
		// the save.
		return !isLayoutModelDirty() && !isSaveableModelDirty();
	}

	private void sendDocumentsToPromo() {
		try {
			dataProvider.sendDocumentsToPromo(this.layoutModel, new ILayoutInteractionModelDataProvider.UIParam(false));
		} catch (Exception e) {
			Logger.APPLICATION.error("Failed to call PROMO sevice.", e);
		}
	}
	
	public void refreshCurrentAssemblyModel(boolean isLayoutModified) {
		// The active assembly model is assumed to be a LayoutAssemblyInteractionModel. The cast
		// fails otherwise.
		final LayoutAssemblyInteractionModel assemblyModel = (LayoutAssemblyInteractionModel) activeAssemblyModel;
		final AssemblyMode currentAssemblyMode = assemblyModel.getAssemblyMode();
		final AbstractModeDispatcher dispatcher = getCurrentModeDispatcher();
		try {
			switch (currentAssemblyMode) {
			case ASSIGNMENT:
				// "After save" holds only when the dirty map is empty and automatic search folder
				// update on save is enabled.
				final boolean isAfterSave = isLayoutModelDirty.isEmpty()
						&& prelayoutSettings.isAutomaticUpdateOfSearchfoldersOnSave();
				if (dispatcher != null) {
					dispatcher.handleRefreshedContent(isAfterSave);
				}
				break;
			case PAGE_LAYOUT:
			case DATA_EDIT:
			case LAYOUT:
			case PRICE_PLANNING:
				if (dispatcher != null) {
					dispatcher.handleRefreshedContent(false);
				}
				break;

			default:
				break;
			}
			// The assembly model is refreshed in every mode, after its dispatcher. A ComoException
			// here is logged and not rethrown.
			assemblyModel.handleRefreshedContent(false);
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
		}
	}
	
	private LayoutModeDispatcher getLayoutModeDispatcher() {
		// Null is returned when the LAYOUT model has no dispatcher or its dispatcher is of another
		// type.
		final LayoutAssemblyInteractionModel currentAssemblyModel = assemblyModelsMap.get(LayoutMode.LAYOUT);
		final Optional<AbstractModeDispatcher> optAbstractModelDispatcher = currentAssemblyModel.getCurrentModeDispatcher();
		if(optAbstractModelDispatcher.isPresent()) {
			if(optAbstractModelDispatcher.get() instanceof LayoutModeDispatcher lmd) {
				return lmd;
			}
		}
		return null;
	}

	private AbstractModeDispatcher getCurrentModeDispatcher() {
		final LayoutMode layoutMode = getLayoutMode();
		// An entry must exist for the current layout mode, or the next line fails.
		final LayoutAssemblyInteractionModel currentAssemblyModel = assemblyModelsMap.get(layoutMode);
		final Optional<AbstractModeDispatcher> optAbstractModelDispatcher = currentAssemblyModel.getCurrentModeDispatcher();
		if(optAbstractModelDispatcher.isPresent()) {
			return optAbstractModelDispatcher.get();
		}
		return null;
	}

	public KavKeyObj getDefaultVariant(Collection<KavKeyObj> variantKeys) {
		final KatData projectData = getProjectData();
		// A positive project variant wins. Otherwise the lowest variant key is used: keys 7, 3 and
		// 12 give 3. An empty collection gives null.
		if (projectData != null && projectData.getKatkavkeyi() > 0) {
			return new KavKeyObj(projectData.getKatkavkeyi());
		}
		return variantKeys.stream().min(Comparator.comparing(KavKeyObj::getKavkeyi)).orElse(null);
	}

	/**
	 * Reloads the equivalent variants of the opened documents into the head variants map.
	 */
	protected void synchronizeHeadVariants() {
		final ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		final Set<DokKeyObj> openedDocumentKeys = getDocuments();
		// Base keys are made distinct, so two opened variants of base 42 cause one document data
		// query.
		final List<Integer> baseDocumentKeys = openedDocumentKeys.stream()
				.map(DokKeyObj::getDokkeyi)
				.distinct()
				.collect(Collectors.toList());
		final List<DokData> dokDatas = baseDocumentKeys.stream()
				.flatMap(baseDokKey -> {
					try {
						return dataProvider.getDocumentData(baseDokKey).stream();
					} catch (ComoException ce) {
						// A base document whose data cannot be read is logged and left out of the
						// head variants.
						Logger.APPLICATION.error(ce);
						return Stream.empty();
					}
				})
				.collect(Collectors.toList());
		final List<DokKeyObj> currentDocumentKeys = dokDatas.stream().map(DokData::createKeyObj).collect(Collectors.toList());
		// The map is cleared only after all document data is fetched. A key whose equivalent
		// variants fail to load is logged and left without an entry.
		headVariants.clear();
		currentDocumentKeys.forEach(dokKey -> {
			try {
				final List<KavKeyObj> equiVariantKeys = dataProvider.getEquivalentVariants(dokKey);
				headVariants.put(dokKey, equiVariantKeys);
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce);
			}
		});
	}

	public Map<DokKeyObj, List<KavKeyObj>> getOpenedHeadVariants() {
		return headVariants;
	}

	public void resetSaveableModelDirtyState() {
		this.saveableModelDirty = false;
	}

	protected boolean isSaveableModelDirty() {
		return this.saveableModelDirty;
	}

	public void setSaveNeededChanged(boolean isRefreshModelNeeded) {
		setRefreshNeeded(isRefreshModelNeeded);
	}
}
