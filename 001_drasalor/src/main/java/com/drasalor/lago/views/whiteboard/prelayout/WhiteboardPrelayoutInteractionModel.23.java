package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.interaction.articleproperties.EditPropertyModel;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.SynchronizeDocumentsAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assetorder.EditAssetOrderModel;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewModeEnum;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements IWhiteboardPrelayoutInteractionModel {
	public EditPropertyModel createAflModel;
	protected LayoutModel layoutModel;
	public PrelayoutModel prelayoutModel;
	protected WhiteboardPrelayoutService prelayoutService;
	protected WhiteboardPrelayoutManager prelayoutManager;
	protected String expandedTableStickerRasterFieldId;
	private final IPropertyDataFactory propDataFactory = IF.getPropertyDataFactory();

	public List<ArtKeyObj> selectedArticlesOfRasterfield;
	private IPropertyChangeListener aflModelChangeListener;
	protected final Map<IPropertyId, IPropertyData<?>> mapAddedAflControls = new HashMap<>();
	private AflModelListener aflModelListener;
	private EditAssetOrderModel assetOrderModel;
	private IAssemblyDataSupplier assemblyDataSupplier;
	private AssemblyInteractionModel assemblyInteractionModelBackup;
	private KtyKeyObj projectType;
	public AssemblyInteractionModel activeAssemblyModel;

	private SelectionContext selectionContext = createEmptySelectionContext();
	private boolean activeTransaction;

	/**
	 * Returns ids of the selected raster fields, grouped first by base document key and then by
	 * page. A field whose raster field number occurs more than once on the same page contributes
	 * no id.
	 */
	private List<String> getSelectedPrelaoyoutRasterFieldIds(Collection<PrelayoutRasterField> prelayoutRasterFields) {
		List<String> ids = new ArrayList<>();
		Map<String, List<PrelayoutRasterField>> baseDokKeyPrelayoutRasterFields = groupByDocumentKey(prelayoutRasterFields);

		for (Map.Entry<String, List<PrelayoutRasterField>> entry : baseDokKeyPrelayoutRasterFields.entrySet()) {
			Map<Integer, List<PrelayoutRasterField>> pageOffsetToPrelayoutRasterFieldMap = groupByPageOffset(entry.getValue());
			processPageOffsetEntries(pageOffsetToPrelayoutRasterFieldMap, ids);
		}
		return ids;
	}

	/**
	 * The key is the base document key as text, so all variants of one document fall into one
	 * group; for example, dokkeyi 42 becomes "42". Every field needs a non-null document key.
	 */
	private Map<String, List<PrelayoutRasterField>> groupByDocumentKey(Collection<PrelayoutRasterField> prelayoutRasterFields) {
		return prelayoutRasterFields.stream()
				.collect(Collectors.groupingBy(prelayoutRasterField -> String.valueOf(prelayoutRasterField.getDocumentKey().getDokkeyi())));
	}

	/**
	 * Each field's parent must be a PrelayoutPage, otherwise the cast throws. The page sequence
	 * number is narrowed to int for the key.
	 */
	private Map<Integer, List<PrelayoutRasterField>> groupByPageOffset(List<PrelayoutRasterField> prelayoutRasterFieldList) {
		return prelayoutRasterFieldList.stream()
				.collect(Collectors.groupingBy(prelayoutRasterField -> (int) ((PrelayoutPage) prelayoutRasterField.getParent()).getKey().getDpgsnrs()));
	}

	// only raster fields whose number is unique on their page are collected
	private void processPageOffsetEntries(Map<Integer, List<PrelayoutRasterField>> pageOffsetToPrelayoutRasterFieldMap, List<String> ids) {
		for (Map.Entry<Integer, List<PrelayoutRasterField>> pageOffsetEntry : pageOffsetToPrelayoutRasterFieldMap.entrySet()) {
			List<PrelayoutRasterField> rasterFields = pageOffsetEntry.getValue();
			for (PrelayoutRasterField pRF : rasterFields) {
				// The filtered list always contains pRF itself, so a size above one means another
				// field on this page has the same number. With numbers 1, 2, 2 on a page, only the
				// id of field 1 is collected, and the duplicate handling runs once for each of the
				// two fields numbered 2.
				List<PrelayoutRasterField> identicalRasterFields = filterIdenticalRasterFields(rasterFields, pRF);
				if (identicalRasterFields.size() > 1) {
					handleIdenticalRasterFields(identicalRasterFields);
				} else {
					ids.add(pRF.getUniqueId());
				}
			}
		}
	}

	private List<PrelayoutRasterField> filterIdenticalRasterFields(List<PrelayoutRasterField> rasterFields, PrelayoutRasterField pRF) {
		return rasterFields.stream().filter(rasterField -> rasterField.getRasterFieldNumber() == pRF.getRasterFieldNumber()).toList();
	}

	private void handleIdenticalRasterFields(List<PrelayoutRasterField> identicalRasterFields) {
		List<Integer> elementBaseKeys = new ArrayList<>();
		List<PrelayoutRasterField> rasterFieldsToRemoveFromSelection = new ArrayList<>();

		for (PrelayoutRasterField r : identicalRasterFields) {
			List<Integer> elemBaseKeys = r.getAssignedElements().stream().map(ProKeyObj::getProkeyi).distinct().toList();
			if (elementBaseKeys.containsAll(elemBaseKeys)) {
				rasterFieldsToRemoveFromSelection.clear();
				rasterFieldsToRemoveFromSelection.add(r);
			} else {
				rasterFieldsToRemoveFromSelection.add(r);
				elementBaseKeys.addAll(elemBaseKeys);
			}
		}
	}

	/**
	 * Null ids give an empty list, and ids that do not resolve to a page are skipped. The set
	 * removes duplicate keys, so the order of the result is not defined.
	 */
	private List<DokKeyObj> getAffectedDocumentKeys(Collection<String> ids) {
		HashSet<DokKeyObj> resultSet = new HashSet<>();
		if (ids != null) {
			for (String id : ids) {
				PrelayoutObject<?> mappedObject = getMappedObject(id);
				PrelayoutPage prelayoutPage = getPrelayoutPage(mappedObject);
				if (prelayoutPage != null) {
					LayoutDocument layoutDocument = prelayoutPage.getDocument();
					DokKeyObj dokKey = layoutDocument.getKey();
					resultSet.add(dokKey);
				}
			}
		}
		return resultSet.stream().toList();
	}

	/**
	 * Null is a no-op. Ids that are not selected are ignored. The context is rebuilt before the
	 * refresh so the refresh sees the reduced selection.
	 */
	public void removeFromSelection(Collection<String> idsToRemoveFromSelection) {
		if (idsToRemoveFromSelection != null) {
			Set<String> selectedIds = new HashSet<>(selectionContext.getPrelayoutObjectIds());
			selectedIds.removeAll(idsToRemoveFromSelection);
			rebuildSelectionContext(selectedIds);
			executeRefreshSelection();
		}
	}

	/**
	 * Collapsing resets to "" rather than null, because setTableStickerExpanded only acts while
	 * the current id is non-null. Nothing happens and no refresh is triggered when nothing is
	 * expanded.
	 */
	public void setTableStickerCollapsed() {
		if (expandedTableStickerRasterFieldId != null && !expandedTableStickerRasterFieldId.isEmpty()) {
			expandedTableStickerRasterFieldId = "";
			setRefreshNeeded(true);
			updateLayoutModel();
		}
	}

	/**
	 * Null is rejected. An empty id, or the id that is already expanded, changes nothing and
	 * avoids a redundant refresh.
	 */
	public void setTableStickerExpanded(String rasterFieldLayoutObjectId) {
		SafeGuard.notNull(rasterFieldLayoutObjectId);
		if (expandedTableStickerRasterFieldId != null && !rasterFieldLayoutObjectId.isEmpty() && !expandedTableStickerRasterFieldId.equals(rasterFieldLayoutObjectId)) {
			expandedTableStickerRasterFieldId = rasterFieldLayoutObjectId;
			setRefreshNeeded(true);
			updateLayoutModel();
		}
	}

	@Override
	public void setTransactionFlag(boolean value) {
		activeTransaction = value;
	}

	public void setUicConfigModel(UicConfigModel model) {
		uicModel = model;
	}

	/**
	 * A missing toolbar group or undo action is ignored silently.
	 */
	private void setUndoState(boolean b) {
		PropertiesGroup group = getGroup("TOOLBAR_GROUP");
		if (group != null) {
			IPropertiesGroupAction action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_UNDO);
			if (action != null) {
				action.setEnabled(b);
			}
		}
	}

	/**
	 * The reload flag is created lazily in "MiscellaneousGroup" on first use and reused
	 * afterwards. This method only ever sets it to true.
	 */
	public void setVariantListNeedsRefresh() {
		ITypedPropertyData<Boolean> propertyData = (ITypedPropertyData) getPropertyData(LayoutInteractionPropertyId.ID_DOCUMENT_LIST_RELOAD_NEEDED);
		if (propertyData == null) {
			propertyData = propDataFactory.createBooleanData(LayoutInteractionPropertyId.ID_DOCUMENT_LIST_RELOAD_NEEDED);
			addToGroup("MiscellaneousGroup", propertyData);
		}
		propertyData.setValue(true);
	}

	/**
	 * Works on a copy and then replaces the whole variant list. Existing order is kept, and new
	 * keys are appended in the given order without duplicates. Hiding removes only the first
	 * occurrence of each key.
	 */
	public void setVisibility(List<KavKeyObj> kavKeys, boolean isVisible) {
		PrelayoutModel prelayoutModel = getPrelayoutModel();
		List<KavKeyObj> currentVisibleVariantKeys = prelayoutModel.getVariants();
		ArrayList<KavKeyObj> visibleKavKeys = new ArrayList<>();
		visibleKavKeys.addAll(currentVisibleVariantKeys);

		if (isVisible) {
			for (KavKeyObj kavKey : kavKeys) {
				if (!visibleKavKeys.contains(kavKey)) {
					visibleKavKeys.add(kavKey);
				}
			}
		} else {
			for (KavKeyObj kavKey : kavKeys) {
				if (visibleKavKeys.contains(kavKey)) {
					visibleKavKeys.remove(kavKey);
				}
			}
		}

		prelayoutModel.setVariants(visibleKavKeys);
	}

	// ==>
	// ==> Bridge functionality
	// ==>

	public void showAflCreationBridge() {
		// A null selection list throws here; an empty one leaves the group unchanged.
		if (selectedArticlesOfRasterfield.isEmpty()) {
			return;
		}
		String targetGroup = "ARTICLE_DETAILS_GROUP";
		PropertiesGroup artDetailsGroup = getGroup(targetGroup);
		if (artDetailsGroup == null || selectedArticlesOfRasterfield.isEmpty()) {
			return;
		}

		createAflModel = prelayoutService.getLIMDP().createEditAflModel(selectedArticlesOfRasterfield.toArray(new ArtKeyObj[0]));
		createAflModel.init();
		aflModelListener = new AflModelListener();
		createAflModel.addModelListener(aflModelListener);

		List<IPropertyData<?>> allPropData = new ArrayList<>();
		for (IPropertyId p : createAflModel.getAllProperties()) {
			if (p != null) {
				IPropertyData<?> propData = createAflModel.getPropertyData(p);
				if (propData != null) {
					allPropData.add(propData);
				}
			}
		}
		// Only value changes that leave the model valid mark the view dirty.
		aflModelChangeListener = new IPropertyChangeListener() {
			@Override
			public void propertyChanged(PEPropertyChangeEvent event) {
				if (event.isValueChanged() && isAflModelValid()) {
					setDirtyState(true);
				}
			}
		};

		// Controls are remembered by id, so a second property with the same id replaces the
		// earlier entry in the map.
		for (IPropertyData<?> propertyData : allPropData) {
			propertyData.addPropertyChangeListener(aflModelChangeListener);
			mapAddedAflControls.put(propertyData.getId(), propertyData);
			addToGroup(targetGroup, propertyData);
		}
	}

	public void showAssetOrderBridge() {
		initAssetOrderModel();

		String targetGroup = createAssetOrderGroup();

		List<IPropertyData<?>> allPropData = new ArrayList<>();
		for (IPropertyId p : assetOrderModel.getAllProperties()) {
			if (p != null) {
				IPropertyData<?> propData = assetOrderModel.getPropertyData(p);
				if (propData != null) {
					allPropData.add(propData);
				}
			}
		}

		// A new listener is created on every call, but it is attached only to properties added by
		// this call.
		IPropertyChangeListener assetOrderModelChangeListener = new IPropertyChangeListener() {
			@Override
			public void propertyChanged(PEPropertyChangeEvent event) {
				if (event.isValueChanged() && isAssetOrderModelValid()) {
					setDirtyState(true);
				}
			}
		};

		// Properties whose id is already in the group are skipped, so repeated calls neither
		// duplicate controls nor attach a second listener. If the group does not exist, nothing is
		// added.
		for (IPropertyData<?> propertyData : allPropData) {
			if (getGroup(targetGroup) != null) {
				// check if property is present within PropertiesGroup by comparing its ID
				IPropertyId propertyId = propertyData.getId();
				PropertiesGroup bridgePropertiesGroup = getGroup(targetGroup);
				List<IPropertyData> bridgeGroupPropertyDatas = bridgePropertiesGroup.getProperties();
				List<IPropertyId> propertyIds = bridgeGroupPropertyDatas.stream().map(IPropertyData::getId).toList();
				if (!propertyIds.contains(propertyId)) {
					addToGroup(targetGroup, propertyData);
					propertyData.addPropertyChangeListener(assetOrderModelChangeListener);
				}
			}
		}
	}

	public void showCompressionStatistics() {
		// Statistics are requested only in DEFAULT mode, and a missing property is ignored.
		if (getPrelayoutMode().equals(WhiteboardPrelayoutViewModeEnum.DEFAULT)) {
			IPropertyData<Boolean> propertyData = (IPropertyData<Boolean>) getPropertyData(LayoutInteractionPropertyId.ID_SHOW_COMPRESSION_STATISTICS);
			if (propertyData != null) {
				propertyData.setValue(true);
			}
		}
	}

	@Override
	public void showMissingVariantsError(Collection<KavKeyObj> missingVariants) {
		String message = "";
		// When every missing variant is accessible, the message names them; otherwise a generic
		// accessibility message is shown without names.
		if (getVariantInfoAccessor().isAllAccesible(missingVariants)) {
			message = CMMessageFormat
					.format(prelayoutService.getLIMDP().getResourceText(PreLayoutViewResId.InsufficientEditableVariants),
							new Object[] { getVariantInfoAccessor().getDisplayNames(new ArrayList<>(missingVariants)).toString() });
		} else {
			message = prelayoutService.getLIMDP().getResourceText(PreLayoutViewResId.InsufficientAccessibleVariants);
		}

		assemblyDataSupplier.showErrorDialog(message);
	}

	public void showRasterDoubleAssignmentAssignError(DokKeyObj dokKey, List<KavKeyObj> variantsInWhichRasterFieldDoesNotExist) {
		// The message is the resource text, a blank line, and then the variant groups joined by
		// "|".
		String message = prelayoutService.getLIMDP().getResourceText(PreLayoutViewResId.ErrorRasterDoubleAssignmentAssign) + "\n\n"
				+ prelayoutService.getLIMDP().getVariantGroupsForVariantsAsString(dokKey, variantsInWhichRasterFieldDoesNotExist, "|");
		assemblyDataSupplier.showErrorDialog(message);
	}

	@Override
	public void showRasterVariantsDontFitElementVariantsError(DokKeyObj dokKey, List<KavKeyObj> variantsInWhichRasterFieldDoesNotExist) {
		String message = prelayoutService.getLIMDP().getResourceText(PreLayoutViewResId.Error_RasterFieldsDontExistInAllVariants) + "\n\n"
				+ prelayoutService.getLIMDP().getVariantGroupsForVariantsAsString(dokKey, variantsInWhichRasterFieldDoesNotExist, "|");
		assemblyDataSupplier.showErrorDialog(message);
	}

	private void showSynchronizeDocumentsDialog() {

		// The active model is saved before it is switched out below.
		assemblyInteractionModelBackup = activeAssemblyModel;

		// Only the first focused document is used. With no focused document, get(0) throws
		// IndexOutOfBoundsException.
		SynchronizeDocumentsAssemblyInteractionModel assemblyModel = new SynchronizeDocumentsAssemblyInteractionModel(prelayoutService.getLIMDP().getAssemblyInteractionDataProvider(),
				prelayoutManager.getPreferencesHolder(), projectType, getKatKey(), new ArrayList<>(selectionContext.getFocusedDocumentKeys()).get(0));

		switchAssemblyBridge(assemblyModel);
		setDirtyState(true);
	}

	@Override
	public List<DokKeyObj> sortByFolio(List<DokKeyObj> unsortedDokKeys) {
		if (unsortedDokKeys == null || unsortedDokKeys.isEmpty()) {
			return Collections.emptyList();
		} else {
			Map<Integer, Integer> wp2doc = new HashMap<>();
			// Map-Struktur wp2doc = (wp, doc)
			for (DokKeyObj dokKeyObj : unsortedDokKeys) {
				LayoutDocument ld = layoutModel.getDocument(dokKeyObj);
				if (ld == null) {
					return new ArrayList<>(unsortedDokKeys);
				}
				Integer page = ld.getWorkingPageFrom();
				// Only the first document seen for a working page is kept. For example, two
				// documents starting on page 3 leave a single entry for page 3.
				wp2doc.putIfAbsent(page, ld.getKey().getDokkeyi());
			}
			return doSortByFolio(unsortedDokKeys, wp2doc);
		}
	}

	private List<DokKeyObj> doSortByFolio(List<DokKeyObj> unsortedDokKeys, Map<Integer, Integer> wp2doc) {

		// Keys whose base key is missing from the sorted list are left out of the result.
		if (unsortedDokKeys == null || unsortedDokKeys.isEmpty() || wp2doc == null || wp2doc.isEmpty()) {
			return Collections.emptyList();
		}

		// group by base ID
		Map<Integer, List<DokKeyObj>> dokVarKeysByBaseDokKey = new LinkedHashMap<>();
		for (DokKeyObj dokVarKey : unsortedDokKeys) {
			dokVarKeysByBaseDokKey.computeIfAbsent(dokVarKey.getDokkeyi(), key -> new ArrayList<>()).add(dokVarKey);
		}

		List<Integer> sortedBaseDokKeys = prelayoutModel.sortDocuments(wp2doc);

		List<DokKeyObj> sortedByFolio = new ArrayList<>();
		// The output follows the order from sortDocuments, with all variants of one base kept
		// together.
		for (Integer baseDokKey : sortedBaseDokKeys) {
			List<DokKeyObj> dokVarKeys = dokVarKeysByBaseDokKey.get(baseDokKey);
			if (dokVarKeys != null) {
				sortedByFolio.addAll(dokVarKeys);
			}
		}

		return sortedByFolio;
	}

	@Override
	public boolean sortInBuyingOfficeOrder() {
		// Sortierreihenfolge aus der zentralen Konfiguration lesen
		try {
			// True only when the configured sort order equals the KvtData field name at index 17.
			// A ComoException is logged and yields false.
			return getLayoutDataProvider().getCentralConfigAccessor().getValue("LAGO", "Placeholder", "MarketListSortOrder").equals(KvtData.getKvtFieldName(17));
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
			return false;
		}
	}
}
