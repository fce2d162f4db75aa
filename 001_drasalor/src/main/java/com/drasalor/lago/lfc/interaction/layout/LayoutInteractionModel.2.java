package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.IArticleContextProvider;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.IAssignedArticleSelectionListener;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.IComponentContextProvider;
import com.drasalor.lago.lfc.interaction.layout.containers.AdvertisingCircleAccessor;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.commands.CommandQueue;
import com.drasalor.lago.lfc.prelayout.commands.SynchronousCommandExecutor;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutDocumentLockState;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * View model for the layout view. It builds one assembly interaction model per layout mode, tracks
 * unsaved changes per document and handles locking and unlocking of document variants.
 */
public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {

	public final AbstractSimpleDialog simpleDialog;

	public final IUserSettingsAccessor userSettingsAccessor;

	private final KatKeyObj catalogKey;
	private KtyKeyObj catalogTypeKey;
	private KatData katData;

	final ILayoutInteractionModelDataProvider dataProvider;
	public LayoutModel layoutModel;
	public PrelayoutModel prelayoutModel;
	public final LayoutInteractionModelBuilder modelBuilder;
	private LayoutInteractionModelListener modelListener;
	public CommandQueue commandQueue;

	private AbstractPrelayoutSettings prelayoutSettings = null;

	/**
	 * Per-document dirty flags. Only entries mapped to true count as dirty. Clearing the dirty
	 * state empties the whole map rather than resetting single documents.
	 */
	private Map<DokKeyObj, Boolean> isLayoutModelDirty = new HashMap<>();

	private VariantInfoAccessor variantInfoAccessor;
	private final AdvertisingCircleAccessor advertisingCircleAccessor;

	public Map<LayoutMode, LayoutAssemblyInteractionModel> assemblyModelsMap = new EnumMap<>(LayoutMode.class);

	public PreferencesHolder preferencesHolder;

	private final ExtendableSession extendableSession;

	public IAssignedArticleSelectionListener assignedArticleSelectionListener;

	public IComponentContextProvider.IComponentSelectionListener componentSelectionListener;

	private String catalogName;

	@Override
	public void init() {
		try {
			modelListener = new LayoutInteractionModelListener(this);
			addGroupActionListener(modelListener);

			KatData katData = dataProvider.getCatalog(getKatKey());
			catalogName = katData.getKatbezc();
			catalogTypeKey = new KtyKeyObj(katData.getKatktykeyi());
			// A layout model assigned before init is kept. One is created only when none is
			// present.
			if (layoutModel == null) {
				layoutModel = new LayoutModel(dataProvider, catalogTypeKey);
			}

			RightsChecker rightsChecker = dataProvider.getRightsChecker();
			List<KavData> catalogVariantTypes = dataProvider.getCatalogVariantsData(catalogKey);
			VariantInfoAccessor variantInfoAccessor = getVariantInfoAccessor();
			for (KavData kavData : catalogVariantTypes) {
				KavKeyObj kavKey = kavData.createKeyObj();
				KvtKeyObj kvtKey = new KvtKeyObj(kavData.getKavkvtkeyi());
				// Each variant is registered whether or not it may be accessed. The rights check
				// only sets its accessible flag.
				boolean myAccessCatalogVariantType = rightsChecker.mayAccessCatalogVariantType(kvtKey);
				variantInfoAccessor.add(kavKey, kavData.getKavbezc());
				variantInfoAccessor.setAccessible(kavKey, myAccessCatalogVariantType);
			}
			// The prelayout model is built from the full variant list, so the variant loop must
			// finish first.
			List<KavKeyObj> allVariants = variantInfoAccessor.getAllVariants();
			// prepare dependencies for whiteboard model
			prelayoutModel = new PrelayoutModel(katData, allVariants, layoutModel, dataProvider, prelayoutSettings,
					dataProvider.getPlaceholderDataProvider());
			SynchronousCommandExecutor syncCommandExecutor = new SynchronousCommandExecutor(prelayoutModel);
			commandQueue = new CommandQueue(prelayoutModel, 100, syncCommandExecutor);

			IAssemblyInteractionModelDataProvider assInteractionDataProvider = dataProvider.getAssemblyInteractionDataProvider();
			LayoutAssemblyInteractionModel layoutAssamblyIntModel = new LayoutAssemblyInteractionModel(this, preferencesHolder, prelayoutSettings, assInteractionDataProvider, AssemblyMode.LAYOUT, catalogTypeKey, false, false, variantInfoAccessor, simpleDialog,
					userSettingsAccessor, true, true, extendableSession);

			assemblyModelsMap.put(LayoutMode.LAYOUT, layoutAssamblyIntModel);

			LayoutAssemblyInteractionModel assignmentModel = new LayoutAssemblyInteractionModel(this, preferencesHolder, prelayoutSettings, assInteractionDataProvider, AssemblyMode.ASSIGNMENT, catalogTypeKey, false, false, variantInfoAccessor,
					simpleDialog, userSettingsAccessor, true, true, extendableSession);
			// Only the assignment model's dispatcher gets the component selection listener. Both
			// listeners are attached only if the dispatcher implements the matching interface.
			Optional<AbstractModeDispatcher> optCurrentModeDispatcher = assignmentModel.getCurrentModeDispatcher();
			if (optCurrentModeDispatcher.isPresent()) {
				if (optCurrentModeDispatcher.get() instanceof IArticleContextProvider) {
					IArticleContextProvider articleContextProvider = (IArticleContextProvider) optCurrentModeDispatcher.get();
					articleContextProvider.addAssignedArticleSelectionListener(assignedArticleSelectionListener);
				}
				if (optCurrentModeDispatcher.get() instanceof IComponentContextProvider) {
					IComponentContextProvider componentContextProvider = (IComponentContextProvider) optCurrentModeDispatcher.get();
					componentContextProvider.addComponentSelectionListener(componentSelectionListener);
				}
			}
			assemblyModelsMap.put(LayoutMode.ASSIGNMENT, assignmentModel);

			assemblyModelsMap.put(LayoutMode.RASTER, new LayoutAssemblyInteractionModel(this, preferencesHolder, prelayoutSettings, assInteractionDataProvider, AssemblyMode.PAGE_LAYOUT, catalogTypeKey, false, false, variantInfoAccessor, simpleDialog,
					userSettingsAccessor, true, true, extendableSession));
			// The DATA_EDIT model exists only when that mode is visible, so the map may have no
			// entry for it.
			if (LayoutMode.DATA_EDIT.isVisible()) {
				LayoutAssemblyInteractionModel dataEditModel = new LayoutAssemblyInteractionModel(this, preferencesHolder, prelayoutSettings, assInteractionDataProvider, AssemblyMode.DATA_EDIT, catalogTypeKey, false, false, variantInfoAccessor,
						simpleDialog, userSettingsAccessor, true, true, extendableSession);

				Optional<AbstractModeDispatcher> optAbstractModeDispatcher = dataEditModel.getCurrentModeDispatcher();
				if (optAbstractModeDispatcher.isPresent()) {
					AbstractModeDispatcher abstractModeDispatcher = optAbstractModeDispatcher.get();
					if (abstractModeDispatcher instanceof IArticleContextProvider) {
						IArticleContextProvider articelContextProvider = (IArticleContextProvider) abstractModeDispatcher;
						articelContextProvider.addAssignedArticleSelectionListener(assignedArticleSelectionListener);
					}
				}
				assemblyModelsMap.put(LayoutMode.DATA_EDIT, dataEditModel);
			}
			// Runs after every mode's model has been put into the map.
			configureAssemblyModels(true, true);

			KatKeyObj projectKey = getKatKey();
			Collection<LayoutAssemblyInteractionModel> assemblyModels = assemblyModelsMap.values();
			// Every model in the map gets the catalog key as project context, including DATA_EDIT
			// when present.
			for (AssemblyInteractionModel assemblyInteractionModel : assemblyModels) {
				assemblyInteractionModel.setProjectContext(projectKey);
			}

			// Load Advertising Circles
			initAdvertisingCircles(catalogVariantTypes);
			// Turn on Table Matrix Stickers
			prelayoutSettings.setShowTableMatrixStickers(true);

			// now we can build the view skeleton
			modelBuilder.buildInitialStructure();
			// The skeleton is built only after the models, advertising circles and settings are in
			// place.
			modelBuilder.buildPlanningViewSkeleton();
			modelBuilder.buildPlanningModeViewSkeleton();

			// restore user settings
			restoreUserSettings();
			refreshViewControlButtonStates();
		}
		catch (ComoException e) {
			// Checked failures are logged and rethrown unchecked, so a failed init aborts the
			// caller.
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Reloads advertising circles from scratch. An assignment is kept only if its circle belongs
	 * to the layout model's catalog type and its variant type matches one of the given catalog
	 * variants. An empty list therefore yields no circles.
	 */
	public void initAdvertisingCircles(List<KavData> catalogVariantTypes) {
		SafeGuard.notNull(catalogVariantTypes); // KavKeyObj could be empty! -> to filter the list!

		advertisingCircleAccessor.clear();
		Map<AdcKeyObj, AdcData> advertisingCircleMap = new HashMap<>();
		// Depends on layoutModel being set, which init does before calling this.
		KtyKeyObj ktyKey = layoutModel.getCatalogType();
		AdcData[] advertisingCircles = dataProvider.getAdvertisingCircles(ktyKey);
		// If two entries share a key, the later one replaces the earlier.
		Arrays.stream(advertisingCircles).forEach(adcData -> advertisingCircleMap.put(adcData.createKeyObj(), adcData));

		Set<AdcKeyObj> adcKeys = advertisingCircleMap.keySet();
		AdcKeyObj[] adcKeysArray = adcKeys.toArray(new AdcKeyObj[0]);
		AvzData[] advertisingCircleAssignments = dataProvider.getAdvertisingCircleAssignments(catalogKey, adcKeysArray);
		for (AvzData avzData : advertisingCircleAssignments) {
			int avzadckeyi = avzData.getAvzadckeyi(); // AvzAdcKeyi
			AdcKeyObj adcKeyObj = new AdcKeyObj(avzadckeyi);
			// Assignments to circles outside the catalog type are skipped.
			if (advertisingCircleMap.containsKey(adcKeyObj)) {
				KavKeyObj kavKeyOfKvt = null;
				// The first catalog variant with a matching variant type wins.
				for (KavData kavData : catalogVariantTypes) {
					if (kavData.getKavkvtkeyi() == avzData.getAvzkvtkeyi() /* AvzKvtKeyi */) {
						kavKeyOfKvt = kavData.createKeyObj();
						break;
					}
				}

				if (kavKeyOfKvt != null) {
					AdcData adcData = advertisingCircleMap.get(adcKeyObj);
					String adcName = adcData.getAdcbezc(); // AdcBezc

					advertisingCircleAccessor.add(adcKeyObj, adcName, kavKeyOfKvt);
				}
			}
		}
	}

	/**
	 * Were changes made since the last save?
	 */
	public boolean isLayoutModelDirty() {
		// An empty map reports clean.
		return isLayoutModelDirty.values().stream().anyMatch(v -> v);
	}

	public void setLayoutModelDirty(boolean isLayoutModelDirty) {
		setDirtyState(isLayoutModelDirty);
	}

	public List<DokKeyObj> getDirtyDocuments() {
		// Only documents flagged true are listed.
		return isLayoutModelDirty.entrySet().stream().filter(Map.Entry::getValue).map(Map.Entry::getKey).collect(Collectors.toList());
	}


	/**
	 * Set 'dirty' state.<br>
	 * Updates the layout-dirty property and the enabled state of the 'save' action.
	 */
	@Override
	public void setDirtyState(boolean newValue) {
		// Setting true marks the focused documents, or every document when nothing is focused.
		// Setting false clears all flags, not only the focused ones.
		if (newValue) {
			SelectionContext selectionContext = getSelectionContext();
			Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys().isEmpty() ? getDocuments() : selectionContext.getFocusedDocumentKeys();
			focusedDocumentKeys.forEach(dokKeyObj -> isLayoutModelDirty.put(dokKeyObj, newValue));
		}
		else {
			isLayoutModelDirty.clear();
		}

		IPropertyData<?> propertyData = getPropertyData(LayoutInteractionPropertyId.ID_LAYOUT_DIRTY);
		if (propertyData instanceof ITypedPropertyData<?>) {
			@SuppressWarnings("unchecked")
			ITypedPropertyData<Boolean> typedPropertyData = (ITypedPropertyData<Boolean>) propertyData;
			boolean oldValue = typedPropertyData.getValue().booleanValue();
			// The property is written only on a real change.
			if (oldValue != newValue) {
				typedPropertyData.setValue(Boolean.valueOf(newValue));
			}
		}
		PropertiesGroup group = getGroup("TOOLBAR_GROUP");
		if (group != null) {
			IPropertiesGroupAction action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_SAVE);
			if (action != null) {
				// The save action follows the value passed in, not the aggregate over all
				// documents.
				action.setEnabled(newValue);
			}
		}
	}

	/**
	 * Actions are checked in a fixed order and the first selected one wins. RASTER is returned
	 * when the group is missing or nothing is selected.
	 */
	@Override
	public LayoutMode getLayoutMode() {
		PropertiesGroup group = getGroup("VisibilityActionGroup");
		if (null != group) {
			IPropertiesGroupAction action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_PAGE_LAYOUT_MODE);
			if (null != action && action.isSelected()) {
				return LayoutMode.RASTER;
			}
			action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_ASSIGNMENT_MODE);
			if (null != action && action.isSelected()) {
				return LayoutMode.ASSIGNMENT;
			}
			action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_LAYOUT_MODE);
			if (null != action && action.isSelected()) {
				return LayoutMode.LAYOUT;
			}
			action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_DATA_EDIT_MODE);
			if (null != action && action.isSelected()) {
				return LayoutMode.DATA_EDIT;
			}
		}
		return LayoutMode.RASTER;
	}

	/**
	 * Switches the visibility of the specified variants
	 *
	 * @param kavKeys
	 *            the {@link KavKeyObj}s to change the visibility for
	 * @param isVisible
	 *            the new visibility of the specified variants
	 */
	public void setVisibility(List<KavKeyObj> kavKeys, boolean isVisible) {
		VariantInfoAccessor via = getVariantInfoAccessor();
		PrelayoutModel prelayoutModel = getPrelayoutModel();
		via.setAllVisible(kavKeys, isVisible);
		// The prelayout model gets the complete set of visible variants, not just the changed
		// ones.
		prelayoutModel.setVariants(via.getVisibleVariants());
	}

	/**
	 * Sets the new editability for the specified variants and may open a dialog to report lock denials or to
	 * confirm saving before unlocking.
	 *
	 * @param kavKeysToSet
	 *            the kav keys to set editability for
	 * @param isEditable
	 *            the new state
	 * @return the {@link KavKeyObj}s of the documents that remained to be locked
	 */
	@Override
	public List<KavKeyObj> setEditability(Collection<KavKeyObj> kavKeysToSet, boolean isEditable) {
		// Collects every document of the given variants into the lock or unlock set, depending on
		// the requested state.
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		Set<DokKeyObj> unlock = new HashSet<>();
		Set<DokKeyObj> lock = new HashSet<>();
		for (KavKeyObj kavKey : kavKeysToSet) {
			List<DokKeyObj> documentVariants = getDocumentVariants(kavKey);
			if (isEditable) {
				lock.addAll(documentVariants);
			}
			else {
				unlock.addAll(documentVariants);
			}
		}

		// only unlock those that are lock by this front end.
		List<DokKeyObj> remove = new ArrayList<>();
		PrelayoutDocumentLockState documentLockState = prelayoutModel.getDocumentLockState();
		// Only documents currently locked by this front end are unlocked. Others are dropped from
		// the unlock set.
		for (DokKeyObj dokKeyObj : unlock) {
			if (!documentLockState.isLockedByPrelayout(dokKeyObj)) {
				remove.add(dokKeyObj);
			}
		}
		unlock.removeAll(remove);
		remove.clear();
		// skip docs that are already locked by this front end
		Set<Integer> lockDocumentsBaseKeys = new HashSet<>();
		for (DokKeyObj dokKeyObj : lock) {
			if (documentLockState.isLockedByPrelayout(dokKeyObj)) {
				remove.add(dokKeyObj);
			}
			else {
				// Only documents that are not yet locked contribute base keys.
				lockDocumentsBaseKeys.add(dokKeyObj.getDokkeyi());
			}
		}
		lock.removeAll(remove);
		remove.clear();

		if (!lock.isEmpty()) {
			// Without auto-locking, the user's own locks are acquired first. Documents this front
			// end then holds are dropped, so only the rest go to lockDocuments.
			if (!prelayoutSettings.isAutoLockDocuments()) {
				// if we didn't lock them all automatically already, make sure that the user's own locks
				// have been acquired.
				acquireOwnDocumentLocks(lockDocumentsBaseKeys, kavKeysToSet);
				// drop those that are now locked by this front end
				Iterator<DokKeyObj> iterator = lock.iterator();
				while (iterator.hasNext()) {
					if (documentLockState.isLockedByPrelayout(iterator.next())) {
						iterator.remove();
					}
				}
			}

			// a user may not lock a doc in pickup mode.
			try {
				if (!lock.isEmpty()) {
					// In pickup mode nothing is locked and no dialog is shown, but the documents
					// stay in the returned list.
					if (!isPickUpMode()) {
						Map<DokKeyObj, PrelayoutDocumentLockState.LockDeniedReasonEnum> docLockReasons = documentLockState.lockDocuments(dataProvider, new ArrayList<>(lock));
						if (!docLockReasons.isEmpty()) {
							// Denials are regrouped by reason so each reason gets its own block of
							// message lines.
							ListMap<PrelayoutDocumentLockState.LockDeniedReasonEnum, DokKeyObj> lockDenialsByType = new ListMap<>();
							for (DokKeyObj dokKey : docLockReasons.keySet()) {
								lockDenialsByType.put(docLockReasons.get(dokKey), dokKey);
							}

							String message = "";
							for (PrelayoutDocumentLockState.LockDeniedReasonEnum lockDeniedReason : lockDenialsByType.keySet()) {
								ListMap<Integer, KavKeyObj> groupedByDokKey = new ListMap<>();
								ListMap<KavKeyObj, Integer> groupedByVarKey = new ListMap<>();
								for (DokKeyObj doKey : lockDenialsByType.get(lockDeniedReason)) {
									KavKeyObj kavKey = new KavKeyObj(doKey.getDokkavkeyi());
									int dokkeyi = doKey.getDokkeyi();
									groupedByDokKey.put(dokkeyi, kavKey);
									groupedByVarKey.put(kavKey, dokkeyi);
								}

								BlockTextId reasonId;
								switch (lockDeniedReason) {
									case INSUFFICIENT_PERMISSIONS:
										reasonId = PreLayoutViewResId.LockDenialErrorType_insufficientPermissions;
										break;
									case LOCKED_BY_ANOTHER_USER:
										reasonId = PreLayoutViewResId.LockDenialErrorType_alreadyLocked;
										break;
									default:
										reasonId = PreLayoutViewResId.LockDenialErrorType_unknown;
										break;
								}
								// Denials for one reason are shown either per document or per
								// variant, whichever grouping is smaller. For example, one base
								// document denied in three variants gives a single line that names
								// the three variants.
								if (groupedByDokKey.size() < groupedByVarKey.size()) {
									// error by document
									for (Integer dokKey : groupedByDokKey.keySet()) {
										if (!message.isEmpty()) {
											message += "\n";
										}
										List<KavKeyObj> list = groupedByDokKey.get(dokKey);
										// The page range for the line is taken from the document
										// in the first listed variant.
										LayoutDocument document = layoutModel.getDocument(new DokKeyObj(dokKey.intValue(), list.get(0).getKavkeyi()));
										message += CMMessageFormat.format(dataProvider.getResourceText(PreLayoutViewResId.LockDenialErrorForVariants), new Object[] { document.getWorkingPageFrom(), document.getWorkingPageTo(), getVariantInfoAccessor().getDisplayNames(list),
												dataProvider.getResourceText(reasonId) });
									}
								}
								else {
									// error by variant
									for (KavKeyObj kavKey : groupedByVarKey.keySet()) {
										if (!message.isEmpty()) {
											message += "\n";
										}
										List<Integer> list = groupedByVarKey.get(kavKey);
										String documentsToFormat = "";

										for (Integer integer : list) {
											LayoutDocument document = layoutModel.getDocument(new DokKeyObj(integer.intValue(), kavKey.getKavkeyi()));
											if (!documentsToFormat.isEmpty()) {
												documentsToFormat += ", ";
											}
											// Page ranges are joined as "from-to" pairs, e.g.
											// "3-4, 7-8".
											documentsToFormat += document.getWorkingPageFrom() + "-" + document.getWorkingPageTo();
										}
										message += CMMessageFormat.format(dataProvider.getResourceText(PreLayoutViewResId.LockDenialErrorForDocuments), new Object[] { documentsToFormat, getVariantInfoAccessor().getDisplayName(kavKey), dataProvider.getResourceText(reasonId) });
									}
								}
							}
							// All reasons end up in one dialog, with one line per document or
							// variant.
							assemblyDataSupplier.showErrorDialog(message);
						}
					}
				}
			}
			catch (ComoException e) {
				// Lock failures are logged and rethrown unchecked.
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		}

		if (!unlock.isEmpty()) {
			// The dirty check covers all documents, not only those being unlocked. If anything is
			// unsaved, unlocking is left to the save-confirmation dialog.
			if (isLayoutModelDirty()) {
				LayoutInteractionDialogFactory.showSaveConfirmBeforeUnlockDialog(this, new ArrayList<>(unlock));
			}
			else {
				unlockDocumentsImpl(new ArrayList<>(unlock), true);
			}
		}

		// One key is produced per document left in the lock set, so a variant appears once for
		// each of its documents. Documents whose lock was denied, or that were skipped in pickup
		// mode, are still included.
		return lock.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi())).collect(Collectors.toList());
	}

}
