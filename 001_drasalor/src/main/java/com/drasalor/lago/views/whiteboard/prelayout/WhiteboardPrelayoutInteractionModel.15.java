package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.articleproperties.EditPropertyModel;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.assetorder.EditAssetOrderModel;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.RowKeyDeserializer;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.prelayout.commands.CopyPageCommand;
import com.drasalor.lago.lfc.prelayout.commands.DocumentPageContentSwapCommand;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.common.dialogs.CopyElementDialog;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewContent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class WhiteboardPrelayoutInteractionModel extends CustomModuleView
		implements IWhiteboardPrelayoutInteractionModel {

	protected WhiteboardPrelayoutManager prelayoutManager;

	protected WhiteboardPrelayoutSettings prelayoutSettings;

	protected WhiteboardPrelayoutViewBuilder prelayoutViewBuilder;

	protected WhiteboardPrelayoutViewContent prelayoutContent;
	private boolean activeTransaction;
	public AssemblyInteractionModel activeAssemblyModel;
	private IAssemblyDataSupplier assemblyDataSupplier;
	public Map<LayoutMode, LayoutAssemblyInteractionModel> assemblyModelsMap = new EnumMap<>(LayoutMode.class);
	private EditAssetOrderModel assetOrderModel;
	private CopyElementDialog copyElementDialog;
	public EditPropertyModel createAflModel;
	private List<ArtKeyObj> currentArticleContextForAssetOrder = new ArrayList<>();
	protected LayoutModel layoutModel;
	protected WhiteboardPrelayoutService prelayoutService;
	private SelectionContext selectionContext = createEmptySelectionContext();
	 private LayoutMode layoutMode;
	
	/**
	 * Drop prelayout page from src object to dest object.<br>
	 * src and dest can be from the same prelayout object.
	 *
	 * @param src
	 * @param sourceModel
	 * @param dest
	 * @return true - action drop was successful; false - not possible (because
	 *         different page layouts, or a warning message was shown)
	 */
	private boolean dropPrelayoutPage(String src, IWhiteboardPrelayoutInteractionModel sourceModel, String dest) {

		AbstractSimpleDialog dialogFactory = prelayoutManager.getSimpleDialog();

		PrelayoutPage sourcePrelayoutPage = findPrelayoutPage(src, sourceModel);
		PrelayoutPage targetPrelayoutPage = findPrelayoutPage(dest, this);
		/*
		 * drop possible only if src-wrapper and dest-wrapper not null and src-wrapper
		 * and dest-wrapper are not identical.
		 */
		if ((sourcePrelayoutPage == null) || (targetPrelayoutPage == null)
				|| sourcePrelayoutPage.getKey().equals(targetPrelayoutPage.getKey())) {
			return false;
		}

		// only similar document types allowed
		PrelayoutSpread srcPrelayoutSpread = sourcePrelayoutPage.getParent();
		PrelayoutSpread tgtPrelayoutSpread = targetPrelayoutPage.getParent();

		// first check only the opened document.
		LayoutDocument srcLayoutDocument = sourceModel.getLayoutModel().getDocument(srcPrelayoutSpread.getDocumentKey());
		LayoutDocument tgtLayoutDocument = layoutModel.getDocument(tgtPrelayoutSpread.getDocumentKey());
		VgbKeyObj srcVgbKey = srcLayoutDocument.getTemplateDocumentKey();
		VgbKeyObj tgtVgbKey = tgtLayoutDocument.getTemplateDocumentKey();
		if (!srcVgbKey.equals(tgtVgbKey)) {
			String message = this.resourceMgr
					.getText(PreLayoutViewResId.ActionDropPage_PageLayoutDoesNotMatchErrorMessage);
			dialogFactory.showMessage("", message);
			return false;
		}

		// Page count is inclusive of both ends. For example, working pages 3 to 6 give 6 - 3 + 1 =
		// 4 pages.
		int srcPagesNum = srcLayoutDocument.getWorkingPageTo() - srcLayoutDocument.getWorkingPageFrom() + 1;
		int tgtPagesNum = tgtLayoutDocument.getWorkingPageTo() - tgtLayoutDocument.getWorkingPageFrom() + 1;

		// A drop needs the same template and the same number of working pages on both sides. Both
		// mismatches show the same message.
		if ((srcPagesNum - tgtPagesNum) != 0) {
			String message = this.resourceMgr
					.getText(PreLayoutViewResId.ActionDropPage_PageLayoutDoesNotMatchErrorMessage);
			dialogFactory.showMessage("", message);
			return false;
		}

		if (!isDropAllowed(sourcePrelayoutPage, targetPrelayoutPage)) {
			String message = this.resourceMgr
					.getText(PreLayoutViewResId.CopyPageWarningMessage);
			dialogFactory.showMessage("", message);
			return false;
		}

		List<PrelayoutPage> sourcePrelayoutPages = getPrelayoutPages(srcPrelayoutSpread);
		List<PrelayoutPage> targetPrelayoutPages = getPrelayoutPages(tgtPrelayoutSpread);
		VariantInfoAccessor via = this.getVariantInfoAccessor();
		
		List<KavKeyObj> affectedVariants = via.getEditableVariants();

		// Elements are copied along with the pages only in ASSIGNMENT layout mode. This flag is
		// read only by CopyPageCommand.
		boolean copyWithElements = this.layoutMode.equals(LayoutMode.ASSIGNMENT);
		
		// An empty page list on either spread refuses the drop without a message.
		if (sourcePrelayoutPages.isEmpty() || targetPrelayoutPages.isEmpty()) {
			return false;
		} else {
			LayoutCommand command = null;
			// Within the same model or the same catalogue key, the page contents are swapped.
			// Across catalogues, the source pages are copied into this model.
			if ((sourceModel == this) || sourceModel.getKatKey().equals(this.getKatKey())) {
				// drop objects from the sourceModel in the current model
				DokKeyObj srcDokKey = srcPrelayoutSpread.getDocumentKey();
				DokKeyObj tgtDokKey = tgtPrelayoutSpread.getDocumentKey();

				List<KavKeyObj> fistKavKeyList = assemblyDataSupplier.getEditableVariantsOfContext(srcDokKey.getDokkeyi(),
						LagoDbObjType.DBOBJTYPE_DOK);
				List<KavKeyObj> secondKavKeyList = assemblyDataSupplier.getEditableVariantsOfContext(tgtDokKey.getDokkeyi(),
						LagoDbObjType.DBOBJTYPE_DOK);
				// Union of the editable variants of both documents, in first-seen order and
				// without duplicates. A variant editable in both appears only once.
				List<KavKeyObj> affectedKavKeys = Stream.of(fistKavKeyList.stream(), secondKavKeyList.stream()).flatMap(
					    Function.identity()).distinct().toList();
				
				command = new DocumentPageContentSwapCommand(

				 sourcePrelayoutPage, targetPrelayoutPage, affectedKavKeys,sourceModel );

			} else {
				// drop objects from the other prelayout object.
				command = new CopyPageCommand(sourceModel,this,sourcePrelayoutPages, targetPrelayoutPages, affectedVariants, copyWithElements);
			}
			// The drop succeeds only if the command is accepted.
			return this.addCommand(command);
		}
	}


	/**
	 * change editable value of the variant in element viewer and refresh the model.
	 *
	 */
	protected void handleEditabilityChange(Map<String, AbstractDataSet> keys) throws NullPointerException {
		SafeGuard.notNull(keys);
		VariantInfoAccessor via = this.getVariantInfoAccessor();
		List<KavKeyObj> kavKeys = null;
		boolean isEditable, isAllEditable;
		// If the "AllVariants" entry holds a value, only that variant is handled. If the entry is
		// present but null, all head variants are toggled.
		if (keys.containsKey("AllVariants")) {

			if (keys.get("AllVariants") != null) {
				AbstractDataSet dataSet = keys.get("AllVariants");
				Class<? extends AbstractDataSet> dataSetClass = dataSet.getClass();
				// A data set of any other type leaves the variants unchanged.
				if (dataSetClass.isAssignableFrom(KavKeyObj.class)) {
					KavKeyObj kavKey = (KavKeyObj) dataSet;
					isEditable = via.isEditable(kavKey);
					List<KavKeyObj> lockedKavKey  = setEditability(Arrays.asList(kavKey), isEditable);
					via.setAllEditable(lockedKavKey, isEditable);
				}
			} else {
				kavKeys = this.prelayoutViewBuilder.getAllHeadVariants();
				// Toggling as a group: if every head variant is editable, all become non-editable;
				// otherwise all become editable.
				isAllEditable = via.isAllEditable(kavKeys);
				List<KavKeyObj> lockedVarKeys = setEditability(kavKeys, !isAllEditable);
				via.setAllEditable(lockedVarKeys, !isAllEditable);
			}

		} else {

			// A single variant is looked up under the KAV table name, and the first match is used.
			// The value is cast to KavKeyObj.
			Optional<AbstractDataSet> optKavKey = keys.entrySet().stream()
					.filter(entry -> entry.getKey().equals(KavData.TABLEINFO.getTable())).map(Map.Entry::getValue).findFirst();
			if (optKavKey.isPresent()) {
				KavKeyObj kavKey = (KavKeyObj) optKavKey.get();
				isEditable = via.isEditable(kavKey);
				kavKeys = setEditability(Arrays.asList(kavKey), !isEditable);
				via.setAllEditable(kavKeys, !isEditable);
			}
		}

		// Runs after every branch, even when nothing was changed, so the assembly model and the
		// view are always refreshed.
		LayoutAssemblyInteractionModel aim = this.getLayoutAssemblyInteractionModel(layoutMode);
		aim.editabilityButtonClicked();
		refreshModel();
		prelayoutContent.refreshEditableDocumentVariants();
	}

	public void handlePricePlanningArticleSelection(final List<String> value) {

		List<ArtKeyObj> articles = new ArrayList<>();
		for (String key : value) {
			// Each key has the form "artKey;secondKey", for example "12;3" gives ArtKeyObj(12, 3).
			// Null keys and keys with fewer than two pieces are skipped. Extra pieces are ignored.
			// Non-numeric pieces throw NumberFormatException.
			String[] keyPieces = null == key ? null : key.split(";");
			if (keyPieces != null && 2 <= keyPieces.length) {
				articles.add(new ArtKeyObj(Integer.parseInt(keyPieces[0]), Integer.parseInt(keyPieces[1])));
			}
		}
		// Every assembly model receives the same article list, so all layout modes share one
		// article context.
		for (AssemblyInteractionModel assemblyInteractionModel : this.assemblyModelsMap.values()) {
			assemblyInteractionModel.setArticleContext(articles);
		}
	}

	public void refreshAssemblyModels() {
		for (LayoutAssemblyInteractionModel assemblyInteractionModel : this.assemblyModelsMap.values()) {
			assemblyInteractionModel.handleRefreshedContent(false);
		}
	}

	public void handleVariantControlClicked(String rowKey, String columnId) {
		SafeGuard.notNull(rowKey);
		SafeGuard.notNull(columnId);
		Map<String, AbstractDataSet> keys = RowKeyDeserializer
				.deserialize((LayoutInteractionPropertyId) getTreeMode(), rowKey, (getTreeMode().equals(LayoutInteractionPropertyId.ID_PLANNING_DATA) ? "-" : "_"));
		// Unknown column ids are ignored.
		if (columnId.equals("visibilityState")) {
			handleVisibilityChange(keys);
		} else if (columnId.equals("editState")) {
			handleEditabilityChange(keys);
		} else if (columnId.equals("disbandVariants")) {
			handleDisbandVariants(keys);
		}
	}

	/**
	 * change visibility value of the variant in element viewer and refresh the model.
	 *
	 */
	protected void handleVisibilityChange(Map<String, AbstractDataSet> keys) {
		SafeGuard.notNull(keys);
		VariantInfoAccessor via = this.getVariantInfoAccessor();
		boolean isAllVisible;
		// The candidate variants are the distinct physical variants of all focused documents. With
		// no focused documents, the list is empty.
		Collection<DokKeyObj> dokKeys = this.selectionContext.getFocusedDocumentKeys();
		List<Integer> baseDokKeys = dokKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
		List<KavKeyObj> variantKeys = baseDokKeys.stream().flatMap(baseDokKey -> this.layoutModel
				.getPhysicalDocumentVariants(baseDokKey).stream()).map(dokKeyObj -> dokKeyObj.getDokkavkeyi())
				.distinct().map(KavKeyObj::new).toList();
		if (keys.containsKey("AllVariants")) {
			if (keys.get("AllVariants") != null) {
				AbstractDataSet dataSet = keys.get("AllVariants");
				if (dataSet != null && dataSet.getClass().isAssignableFrom(KavKeyObj.class)) {
					KavKeyObj kavKey = (KavKeyObj) dataSet;
					boolean isVisible = via.isVisible(kavKey);
					setVisibility(Arrays.asList(kavKey), !isVisible);
				}
			} else {
				// Toggling as a group: if all candidates are visible, all are hidden; otherwise
				// all are shown.
				isAllVisible = via.isAllVisible(variantKeys);
				via.setAllVisible(variantKeys, !isAllVisible);
				setVisibility(variantKeys, !isAllVisible);
			}
		} else {
			Optional<AbstractDataSet> optKavKey = keys.entrySet().stream()
					.filter(entry -> entry.getKey().equals(KavData.TABLEINFO.getTable())).map(Map.Entry::getValue).findFirst();
			if (optKavKey.isPresent()) {
				KavKeyObj kavKey = (KavKeyObj) optKavKey.get();
				boolean isVisible = via.isVisible(kavKey);
				via.setVisible(kavKey, !isVisible);
				setVisibility(List.of(kavKey), !isVisible);
			}
		}
		refreshModel();
		prelayoutContent.refreshVisibleDocumentVariants();

	}

	@Override
	public boolean hasActiveTransaction() {
		return this.activeTransaction;
	};

	/**
	 * initialize the {@link AdvertisingCircleAccessor} for the layout (the order of initialize is important!):<br>
	 * 1st: all {@link AdcData}s for the current catalogue type are selected<br>
	 * 2nd: all advertising circle assignments for the selected {@link AdcData}s
	 * and project are selected <br>
	 * 3rd: for every {@link AvzData} whose KVT-key matches one of the given catalogue
	 * variants, the {@link AdvertisingCircleAccessor} is initialized with the
	 * {@link AdcData} name and the matching {@link KavKeyObj}
	 *
	 * @param catalogVariantTypes
	 */
	public void initAdvertisingCircles(List<KavData> catalogVariantTypes) {
		SafeGuard.notNull(catalogVariantTypes);
		// Cleared first, so repeated calls replace the entries instead of adding to them.
		this.getAdvertisingCircleAccessor().clear();
		Map<AdcKeyObj, AdcData> advertisingCircleMap = new HashMap<>();
		KtyKeyObj ktyKey = layoutModel.getCatalogType();
		AdcData[] advertisingCircles = this.prelayoutService.getLIMDP().getAdvertisingCircles(ktyKey);
		Arrays.stream(advertisingCircles)
				.forEach(adcData -> advertisingCircleMap.put(adcData.createKeyObj(), adcData));

		Set<AdcKeyObj> adcKeys = advertisingCircleMap.keySet();
		AdcKeyObj[] adcKeysArray = adcKeys.toArray(new AdcKeyObj[0]);
		// Assignments are fetched for the project and only for the circles of the current
		// catalogue type.
		AvzData[] advertisingCircleAssignments = this.prelayoutService.getLIMDP().getAdvertisingCircleAssignments(
				this.prelayoutManager.getProjectKey(), adcKeysArray);
		for (AvzData avzData : advertisingCircleAssignments) {
			int avzadckeyi = avzData.getAvzadckeyi();
			AdcKeyObj adcKeyObj = new AdcKeyObj(avzadckeyi);
			// Assignments pointing to a circle outside the map are skipped.
			if (advertisingCircleMap.containsKey(adcKeyObj)) {
				KavKeyObj kavkeyObj = null;
				// find KaV with equal KVT-key
				for (KavData kavData : catalogVariantTypes) {
					if (kavData.getKavkvtkeyi() == avzData.getAvzkvtkeyi()) {
						kavkeyObj = kavData.createKeyObj();
						break;
					}
				}
				if (kavkeyObj != null) {
					AdcData adcData = advertisingCircleMap.get(adcKeyObj);
					String adcName = adcData.getAdcbezc();
					this.getAdvertisingCircleAccessor().add(adcKeyObj, adcName, kavkeyObj);
				}
			}
		}
	}

	private void initAssetOrderModel() {
		// The article context is stored so that it stays paired with the asset order model built
		// from it.
		this.currentArticleContextForAssetOrder = this.getArticleContextForAssetOrder();
		this.assetOrderModel = this.prelayoutService.getLIMDP().createAssetOrderModel(null,
				this.currentArticleContextForAssetOrder.toArray(new ArtKeyObj[this.currentArticleContextForAssetOrder.size()]));
		this.assetOrderModel.init();
	}

	public void initCopyElementDialog() {
		// Created once and then reused. The first call needs a non-null activeAssemblyModel.
		if (this.copyElementDialog == null) {
			this.copyElementDialog = new CopyElementDialog(getElementViewModelDataProviderLFC(),
					activeAssemblyModel.getDataProvider().getMasterAccessor(),
					prelayoutManager.getUserSettingsAccessor(), prelayoutManager.getSimpleDialog());
		}
	}

	@Override
	public boolean isActionSelected(String groupID, String actionID) {
		boolean isSelected = false;
		PropertiesGroup group = this.getGroup(groupID);
		if (group != null) {
			IPropertiesGroupAction action = group.getActionByID(actionID);
			if (action != null) {
				isSelected = action.isSelected();
			}
		}
		return isSelected;
	}


	public boolean isAflCreationModelDirty() {
		// Dirty here means the same thing as valid: the model exists and no property is invalid.
		if (isAflModelValid()) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean isAflModelValid()
	{
		if (this.createAflModel != null) {
			// Null ids are skipped, and null property data counts as valid. A model with no
			// properties is therefore valid.
			List<IPropertyId> propertyIds = this.createAflModel.getAllProperties().stream().filter(Objects::nonNull)
					.collect(Collectors.toList());
			for (IPropertyId p : propertyIds) {
	
				IPropertyData<?> propData = this.createAflModel.getPropertyData(p);
				if (propData != null && propData.getValidationResult().getState() == IValidationResult.State.INVALID) {
					return false;
				}
			}
			return true;
		}
		// No model counts as not valid.
		return false;
	}

	public boolean isApplyPageLayoutOnDocumentCloseNeeded() {
		// false is passed as the value to use when the setting is not configured.
		return prelayoutSettings.isApplyPageLayoutOnDocumentCloseNeeded(false);
	}

	protected boolean isAssetOrderModelValid() {
		if (this.assetOrderModel != null) {
			List<IPropertyId> assetOrderProperies = this.assetOrderModel.getAllProperties().stream().filter(Objects::nonNull)
					.collect(Collectors.toList());
			for (IPropertyId assetOrderProperty : assetOrderProperies) {

				IPropertyData<?> propData = this.assetOrderModel.getPropertyData(assetOrderProperty);
				if (propData != null && propData.getValidationResult().getState() == IValidationResult.State.INVALID) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * checks whether the active assembly model is in assignment mode
	 *
	 * @return true if the active {@link LayoutAssemblyInteractionModel} is in
	 *         {@link AssemblyMode#ASSIGNMENT}, otherwise false.
	 */
	private boolean isAssignmentModeActive() {
		// A null or non-layout assembly model counts as not in assignment mode.
		if (this.activeAssemblyModel instanceof LayoutAssemblyInteractionModel) {
			LayoutAssemblyInteractionModel assemblyModel = (LayoutAssemblyInteractionModel) this.activeAssemblyModel;
			return AssemblyMode.ASSIGNMENT.equals(assemblyModel.getAssemblyMode());
		}
		return false;
	}

	protected boolean isCompressDocumentsOnSaveEnabled() {
		ILayoutInteractionModelDataProvider dataProvider = this.getLayoutDataProvider();
		try {
			IAccessor ccAccessor = dataProvider.getCentralConfigAccessor();
			// Setting LAGO / Prelayout / CompressDocumentsOnSave defaults to false. A
			// configuration error is logged and also treated as false.
			return ccAccessor.getBooleanValue("LAGO", "Prelayout", "CompressDocumentsOnSave", false);
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
			return false;
		}
	}

	protected boolean isCompressionOfDocumentsNeeded(List<DokKeyObj> documentsToCompress) {
		// Null or empty means nothing to compress.
		return ((documentsToCompress != null) && (!documentsToCompress.isEmpty()));
	}

	public List<DokKeyObj> isCompressionRequiered(List<DokKeyObj> documentList) {
		return prelayoutService.getLIMDP().isCompressionRequiered(documentList);
	}

	public boolean isDocumentUnlockNeeded(Collection<Integer> dokBaseKeys, Collection<KavKeyObj> visibleVariants,
			Collection<KavKeyObj> editableVariants) {
		Set<Integer> newDocKeys = new HashSet<>();
		// Union of the variants that are already editable and the requested ones, so both count
		// when looking for locks.
		Set<KavKeyObj> variants = new HashSet<>(this.getVariantInfoAccessor().getEditableVariants());
		variants.addAll(editableVariants);
		for (Integer documentBaseKey : dokBaseKeys) {
			// Without a layout model, no document qualifies, and the method returns false.
			if (this.layoutModel != null) {
				// check all document variants
				List<DokKeyObj> dokKeys = this.layoutModel.getDocumentVariants(documentBaseKey);
				// Only base keys that have at least one document variant are checked for locks.
				if (!dokKeys.isEmpty()) {
					newDocKeys.add(documentBaseKey);
				}
			}
		}
		if (!newDocKeys.isEmpty()) {

			List<DvfKeyObj> documentsToUnlock = collectLockedDocumentsOfUser(newDocKeys, variants);
			// True only if at least one locked document was found. In that case the documents are
			// also added.
			if (!documentsToUnlock.isEmpty()) {
				try {
					// Documents are marked as locked by prelayout before they are added.
					this.getDocumentLockState().setLockedByPrelayout(documentsToUnlock);
					this.addDocuments(dokBaseKeys.stream().collect(Collectors.toSet()), visibleVariants.stream().collect(Collectors.toSet()), editableVariants.stream().collect(Collectors.toSet()));
					return true;
				} catch (ComoException e) {
					Logger.APPLICATION.error(e);
					// The checked exception is rethrown unchecked, so callers only see a runtime
					// failure.
					throw new ComoRuntimeException(e);
				}
			}
		}
		return false;
	}

}
