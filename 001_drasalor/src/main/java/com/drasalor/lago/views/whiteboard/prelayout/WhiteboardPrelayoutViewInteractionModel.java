package com.drasalor.lago.views.whiteboard.prelayout;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.IArticleContextProvider;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.IComponentContextProvider;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutUtils;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.lfc.prelayout.RasterFieldBackgroundImageDefinition;
import com.drasalor.lago.lfc.prelayout.commands.CommandQueue;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.SynchronousCommandExecutor;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.config.toolbar.WhiteboardLayoutToolbarConfigItem;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.lago.views.whiteboard.common.Component;
import com.drasalor.lago.views.whiteboard.common.ContentObjectType;
import com.drasalor.lago.views.whiteboard.common.LayoutObjectId;
import com.drasalor.lago.views.whiteboard.common.VariantTreeMode;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.Element;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.RasterField;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.RasterFieldForPickupView;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.RasterFieldStyleDefinitions;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutCache;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewModeEnum;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.transfers.objects.layout.BoundsChangeTO;
import com.drasalor.webservices.common.transfers.objects.layout.DragData;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutAssignmentTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutDropTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutSpreadTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutTableConfigurationTO;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Interactionmodel für die WhiteboardPrelayout View
 */
public class WhiteboardPrelayoutViewInteractionModel extends WhiteboardPrelayoutInteractionModel {

	/**
	 * Configuration id of the detail model
	 */
	public static final String WHITEBOARD_PRELAYOUT_BRIDGE = "Whiteboard_WhiteboardPrelayoutViewModel";

	/**
	 * Reported by isInSaveProcess; startProcessOversight sets it to true.
	 */
	protected boolean isInSaveProcess;

	/** The {@link RasterFieldStyleDefinitions}. */
	protected RasterFieldStyleDefinitions rasterFieldStyleDefinitions;

	/**
	 * Construktor
	 * 
	 * @param prelayoutCache
	 * @param prelayoutSettings
	 * @param prelayoutManager
	 * @param prelayoutService
	 */
	public WhiteboardPrelayoutViewInteractionModel(WhiteboardPrelayoutCache prelayoutCache,
			WhiteboardPrelayoutSettings prelayoutSettings, WhiteboardPrelayoutManager prelayoutManager,
			WhiteboardPrelayoutService prelayoutService) {
		super(prelayoutCache, prelayoutSettings, prelayoutManager, prelayoutService);

		// If the definitions cannot be created, the error is only logged, the field stays null,
		// and raster fields are later given null style definitions.
		try {
			this.rasterFieldStyleDefinitions = createRasterFieldStyleDefinitions();
		} catch (ComoException e) {
			Logger.APPLICATION.error("Failed to initalize the WhiteboardPrelayoutViewInteractionModel.", e);
		}
	}

	/**
	 * Applies the page layout without enforcing anything
	 */
	public void applyPageLayoutAndEnforceNothing() {
		// No layout aspect is enforced; all three flags are false.
		applyPageLayout(false, false, false);
	}

	/**
	 * Creates the raster field style definitions
	 * 
	 * @throws ComoException
	 */
	private RasterFieldStyleDefinitions createRasterFieldStyleDefinitions() throws ComoException {
		return WhiteboardPrelayoutFactory.createRasterFieldStyleDefinitions(this.prelayoutSettings,
				this.prelayoutService);
	}

	@Override
	public Map<KatKeyObj, DataSetKey> getArgumentsToOpenInPIMApplication(String selectedOption) {
		// Stays empty for an unknown option or an empty selection.
		Map<KatKeyObj, DataSetKey> resultMap = new HashMap<>();
		SelectionContext selectionContext = getSelectionContext();

		if (WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_DOCUMENT_IN_PIM.getId().equals(selectedOption)) {
			Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();
			if (!focusedDocumentKeys.isEmpty()) {
				// Only the first focused document is opened.
				DokKeyObj dokKey = focusedDocumentKeys.iterator().next();
				resultMap.put(getKatKey(), dokKey);
			}
		} else if (LayoutInteractionModelBuilder.ACTION_OPEN_ELEMENT_IN_PIM.equals(selectedOption)) {
			// Unlike the document and article branches, the element key is put without an
			// emptiness check.
			ProKeyObj focusedElementKey = selectionContext.getElement();
			resultMap.put(getKatKey(), focusedElementKey);
		} else if (LayoutInteractionModelBuilder.ACTION_OPEN_ARTICLE_IN_PIM.equals(selectedOption)) {
			List<ArtKeyObj> articleKeys = selectionContext.getArticles();
			if (!articleKeys.isEmpty()) {
				resultMap.put(getKatKey(), articleKeys.iterator().next());
			}
		}

		return resultMap;
	}

	/**
	 * The current selection set
	 * 
	 * @return a set of object ids
	 */
	public Set<LayoutObjectId> getSelection() {
		// Keeps the order of the selected ids and drops duplicates; ids whose content type cannot
		// be resolved are skipped.
		Set<LayoutObjectId> ids = new LinkedHashSet<LayoutObjectId>();
		Set<String> selectedIds = getCurrentSelectedIds();
		for (String id : selectedIds) {
			ContentObjectType type = resolveSelectionContentType(id);
			if (type != null) {
				ids.add(new LayoutObjectId(id, type));
			}
		}
		return ids;
	}

	/**
	 * Retrieves the spread of a spread content group
	 * 
	 * @param spreadContentId - groupId of the spread
	 * @return the spread or null if there is none
	 */
	public LayoutSpreadTO getSpread(String spreadContentId) {

		LayoutSpreadTO to = null;

		PropertiesGroup spreadContentGroup = getGroup(spreadContentId);
		if (spreadContentGroup != null && !spreadContentGroup.getChildren().isEmpty()) {
			// The first child of the group must be typed property data holding a LayoutSpreadTO;
			// any other value fails the cast.
			to = (LayoutSpreadTO) ((ITypedPropertyData<?>) spreadContentGroup.getChildren().get(0)).getValue();
		}
		return to;
	}

	/**
	 * Retrieves the components of the spread
	 * 
	 * @param spreadContentId - groupId of the spread
	 * @param withoutModified - true to leave out components removed from their
	 *                        document
	 * @return the components of the spread
	 */
	public List<Component> getSpreadComponents(String spreadContentId, boolean withoutModified) {
		// Collected into a list that removeAll may modify below; the streams in the other spread
		// getters use toList(), which gives an unmodifiable list.
		List<Component> result = getSpreadContent(spreadContentId, LayoutObjectType.COMPONENT).stream()
				.map(Component::new).collect(Collectors.toList());

		if (withoutModified) {
			// A modified component whose document key is 0 counts as removed from its document. It
			// is rebuilt as a KomData from its original component key and variant key so that
			// contains() can compare it with the identifiers of the spread components.
			List<KomData> removedComponents = this.getLayoutModel().getLayoutData().getModifiedComponents().stream()
					.filter(cmp -> cmp.getKomdokkeyi() == 0)
					.map(cmp -> new KomData(cmp.getOriginalKomData().getKomkeyi(),
							cmp.getOriginalKomData().getKomkavkeyi()))
					.toList();

			// Components without an identifier are never removed.
			List<Component> componentsToRemove = result.stream()
					.filter(cmp -> PageLayoutUtils.getIdentifier(cmp.getTo()).isPresent())
					.filter(cmp -> removedComponents.contains(PageLayoutUtils.getIdentifier(cmp.getTo()).get()))
					.toList();

			if (removedComponents != null && !removedComponents.isEmpty()) {
				result.removeAll(componentsToRemove);
			}

		}

		// In pickup mode components can be neither moved nor resized.
		if (WhiteboardPrelayoutViewModeEnum.PICKUP_VIEW_MODE.equals(this.getPrelayoutMode())) {
			result.forEach(obj -> {
				obj.setMoveAllowed(false);
				obj.setResizeAllowed(false);
			});
		}

		return result;
	}

	/**
	 * @param spreadContentId - groupId of the spread
	 * @param contentType     - the type of the wanted layout objects
	 * @return the layout objects of the given type within the spread content group
	 */
	private List<LayoutObjectTO> getSpreadContent(String spreadContentId, LayoutObjectType contentType) {
		List<LayoutObjectTO> content = new ArrayList<>();
		PropertiesGroup spreadContentGroup = getGroup(spreadContentId);
		if (spreadContentGroup != null) {
			for (IFrameworkObject child : spreadContentGroup.getChildren()) {
				// Every child must be typed property data; values that are not LayoutObjectTO of
				// the requested type are skipped.
				Object obj = ((ITypedPropertyData<?>) child).getValue();
				if (obj instanceof LayoutObjectTO contentObj && contentObj.getType().equals(contentType)) {
					content.add(contentObj);
				}
			}
		}

		return content;
	}

	/**
	 * @return the object ids of all spread contents of a spread group
	 */
	public Map<String, List<String>> getSpreadContentIds() {
		Map<String, List<String>> spreads = new LinkedHashMap<String, List<String>>();

		PropertiesGroup spreadGroup = getGroup("SpreadGroup");
		if (spreadGroup != null) {
			List<IFrameworkObject> spreadRangeGroups = spreadGroup.getChildren();
			for (IFrameworkObject spreadRangeGroup : spreadRangeGroups) {
				for (IFrameworkObject spreadRowGroup : spreadRangeGroup.getChildren()) {

					List<String> row = new ArrayList<String>();
					for (IFrameworkObject spreadContentGroup : spreadRowGroup.getChildren()) {
						String objectId = spreadContentGroup.getObjectId();
						row.add(objectId);
					}

					String[] tokens = spreadRowGroup.getObjectId().split("-dokkavkey-");
					// split drops trailing empty strings, so the key is the text after the last
					// "-dokkavkey-" ("a-dokkavkey-42" gives "42"), the whole id when the separator
					// is absent, and the text before it when the id ends with the separator. Rows
					// sharing a key overwrite the earlier row but keep its original position in
					// the LinkedHashMap.
					spreads.put(tokens[tokens.length - 1], row);
				}
			}
		}

		return spreads;
	}

	/**
	 * Retrieves the document key of the spread
	 * 
	 * @param spreadContentId - groupId of the spread
	 * @return the document key or null if there is no spread
	 */
	public DokKeyObj getSpreadDocumentKey(String spreadContentId) {
		DokKeyObj docKey = null;
		LayoutSpreadTO to = getSpread(spreadContentId);
		if (to != null) {
			// Built from the spread's document key and document variant key.
			docKey = new DokKeyObj(to.getDokkeyi(), to.getDokkavkeyi());
		}
		return docKey;
	}

	/**
	 * Retrieves the elements of the spread
	 * 
	 * @param spreadContentId - groupId of the spread
	 * @return the elements of the spread
	 */
	public List<Element> getSpreadElements(String spreadContentId) {
		List<Element> result = getSpreadContent(spreadContentId, LayoutObjectType.ELEMENT).stream().map(Element::new)
				.toList();

		// The element area is shown only when the toggle action exists and is selected.
		IPropertiesGroupAction action = getVisibilityToolbarActionById(
				LayoutInteractionModelBuilder.ACTION_TOGGLE_ELEMENTS_AREA_VISIBILITY);

		result.forEach(obj -> {
			// Elements use the raster field info sticker flag for their info display.
			obj.setShowInfo(getPrelayoutSidebar().isVisible(LayoutObjectType.STICKER_RASTERFIELD_INFO));
			obj.setShowElementArea(action != null && action.isSelected());
			obj.setStickerMinMaxFontSize(this.prelayoutSettings.getFontMinMaxSize());

			if (WhiteboardPrelayoutViewModeEnum.PICKUP_VIEW_MODE.equals(this.getPrelayoutMode())) {
				obj.setMoveAllowed(false);
				obj.setResizeAllowed(false);
			}

			obj.setWhiteboardMode(this.getPrelayoutMode());
		});

		return result;
	}

	/**
	 * Retrieves the raster fields of the spread
	 * 
	 * @param spreadContentId - groupId of the spread
	 * @return the raster fields of the spread
	 */
	public List<RasterField> getSpreadRasterFields(String spreadContentId) {
		List<RasterField> rasterFields;

		// In pickup mode a raster field object without a matching PrelayoutRasterField is left
		// out; the others receive their assigned elements.
		if (WhiteboardPrelayoutViewModeEnum.PICKUP_VIEW_MODE.equals(this.getPrelayoutMode())) {
			List<LayoutObjectTO> objs = getSpreadContent(spreadContentId, LayoutObjectType.RASTERFIELD);
			rasterFields = new ArrayList<>();
			for (int i = 0; i < objs.size(); i++) {
				PrelayoutRasterField rf = getRasterField(objs.get(i).getId());
				if (rf != null) {
					RasterFieldForPickupView field = new RasterFieldForPickupView(objs.get(i), rf.getKey());
					field.addAssignedElements(rf.getAssignedElements());
					rasterFields.add(field);
				}
			}
		} else {
			rasterFields = getSpreadContent(spreadContentId, LayoutObjectType.RASTERFIELD).stream()
					.map(RasterField::new).collect(Collectors.toList());
		}

		// The sidebar flags are read once and reused for all fields of the spread.
		if (!rasterFields.isEmpty()) {
			boolean isRasterFieldInfoVisible = getPrelayoutSidebar()
					.isVisible(LayoutObjectType.STICKER_RASTERFIELD_INFO);
			boolean isDepartmentVisible = getPrelayoutSidebar()
					.isVisible(LayoutObjectType.STICKER_RASTERFIELD_DEPARTMENT);
			boolean isRasterFieldDetailsVisible = getPrelayoutSidebar()
					.isVisible(LayoutObjectType.RASTER_FIELD_DETAILS);

			RasterFieldBackgroundImageDefinition backgroundImageDefinition = new RasterFieldBackgroundImageDefinition(
					this.prelayoutSettings.getWidthOfImagesProRasterfield(),
					this.prelayoutSettings.getHeightOfImagesProRasterfield(),
					this.prelayoutSettings.getOffsetOfImagesProRasterfield());
			IPropertiesGroupAction action = getVisibilityToolbarActionById(
					LayoutInteractionModelBuilder.ACTION_TOGGLE_SWITCHOUTS_VISIBILITY);
			// The property must be typed and hold a LayoutTableConfigurationTO. This configuration
			// and the background image definition are shared by every raster field of the spread.
			LayoutTableConfigurationTO tableCfg = (LayoutTableConfigurationTO) ((ITypedPropertyData<?>) getPropertyData(
					LayoutInteractionPropertyId.ID_RASTER_FIELD_TABLE_CONFIGURATION)).getValue();

			rasterFields.forEach(rasterField -> {
				rasterField.setShowInfo(isRasterFieldInfoVisible);
				rasterField.setShowDepartment(isDepartmentVisible);
				rasterField.setShowDetails(isRasterFieldDetailsVisible);
				rasterField.setShowTable(isRasterfieldTableVisible());
				rasterField.setShowSwitchouts(action != null && action.isSelected());
				rasterField.setShowSwitchoutIcons(this.prelayoutSettings.isShowSwitchoutIcons());
				rasterField.setStyleDefinitions(this.rasterFieldStyleDefinitions);
				rasterField.setStickerMinMaxFontSize(this.prelayoutSettings.getFontMinMaxSize());
				rasterField.setTableConfiguration(tableCfg);

				rasterField.setRasterFieldBackgroundImageDefinition(backgroundImageDefinition);
			});
		}

		return rasterFields;
	}

	/**
	 * Gets the current {@link VariantTreeMode}.
	 * 
	 * @return the {@link VariantTreeMode}
	 */
	public VariantTreeMode getVariantTreeMode() {
		// Any tree mode other than planning data maps to VARIANTS.
		return getTreeMode().equals(LayoutInteractionPropertyId.ID_PLANNING_DATA) ? VariantTreeMode.PLANNING
				: VariantTreeMode.VARIANTS;
	}

	/**
	 * Retrieves an action of the visibility toolbar
	 * 
	 * @param id - the action id
	 * @return the action with the given id
	 */
	public IPropertiesGroupAction getVisibilityToolbarActionById(String id) {
		// The "VisibilityActionGroup" group must exist; callers only handle a missing action.
		PropertiesGroup visibilityActionsGroup = getGroup("VisibilityActionGroup");
		return visibilityActionsGroup.getActionByID(id);
	}

	/**
	 * @param id       the const variant id
	 * @param buttonId the button id
	 */
	public void handleTreeStateChange(String id, String buttonId) {
		handleVariantControlClicked(id, buttonId);
	}

	/**
	 * Checkt ob Varianten Statistiken einzustellen sind und versteckt diese ggf.
	 */
	public void hideCompressionStatistics() {
		// Statistics are only switched off in DEFAULT mode.
		if (getPrelayoutMode().equals(WhiteboardPrelayoutViewModeEnum.DEFAULT)) {
			@SuppressWarnings("unchecked")
			final IPropertyData<Boolean> propertyData = (IPropertyData<Boolean>) getPropertyData(
					LayoutInteractionPropertyId.ID_SHOW_COMPRESSION_STATISTICS);
			// The property must hold a non-null Boolean, since the value is unboxed.
			boolean areCompressionStatisticsShown = propertyData.getValue();
			if (areCompressionStatisticsShown) {
				propertyData.setValue(false);
			}
		}
	}

	/**
	 * Initialisierung des Prelayout InteractionModels
	 * 
	 * @throws ComoException
	 */
	public void initPrelayoutInteractionModel() throws ComoException {
		try {
			// acquire a ref to LIMDP
			ILayoutInteractionModelDataProvider dataProvider = this.prelayoutService.getLIMDP();
			// The layout model is created only once and reused when the model is initialised
			// again.
			if (this.layoutModel == null) {
				KtyKeyObj projectType = prelayoutService.getProjectTypeKey();
				this.layoutModel = new LayoutModel(dataProvider, projectType);
			}
			// acquire a rightsChecker from the data provider
			RightsChecker rightsChecker = dataProvider.getRightsChecker();

			// fetch the project data for this IM
			KatData projectData = this.prelayoutService.getProjectData();
			KatKeyObj projectKey = projectData.createKeyObj(); // generate key from proj data

			// fetch the all catalog variants for the project
			List<KavData> catalogVariantTypes = dataProvider.getCatalogVariantsData(projectKey);

			// initialize the variant info accessor
			VariantInfoAccessor via = getVariantInfoAccessor();
			// Every catalog variant of the project is registered, each marked accessible according
			// to the rights for its variant type.
			for (KavData kavData : catalogVariantTypes) {
				KavKeyObj kavKey = kavData.createKeyObj();
				KvtKeyObj kvtKey = new KvtKeyObj(kavData.getKavkvtkeyi());
				boolean myAccessCatalogVariantType = rightsChecker.mayAccessCatalogVariantType(kvtKey);

				via.add(kavKey, kavData.getKavbezc());
				via.setAccessible(kavKey, myAccessCatalogVariantType);
			}

			// acquire the list of all variants stored in via
			List<KavKeyObj> allVariants = via.getAllVariants();

			// create PrelayoutModel
			prelayoutModel = new PrelayoutModel(projectData, allVariants, layoutModel, dataProvider, prelayoutSettings,
					dataProvider.getPlaceholderDataProvider());

			// create command queue
			SynchronousCommandExecutor syncCommandExecutor = new SynchronousCommandExecutor(prelayoutModel);
			// Commands in this queue run synchronously against the prelayout model created just
			// before it.
			commandQueue = new CommandQueue(prelayoutModel, MAX_UNDO_OPERATIONS, syncCommandExecutor);

			// acquire assemblyDataSupplier
			IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();

			// create the bridge models
			initBridgeModels(dataProvider, assemblyDataSupplier, via);

			// initalize the advertising circles
			initAdvertisingCircles(catalogVariantTypes);

			// show the table matrix stickers
			this.prelayoutSettings.setShowTableMatrixStickers(true);

			// initalize GUI colection objects (like SpreadGroups) etc.
			prelayoutViewBuilder.buildInitialStructure();

			// create PropertiesGroups for spreads
			prelayoutViewBuilder.buildPlanningViewSkeleton();

			// create PropertiesGroups for the planning mode content
			prelayoutViewBuilder.buildPlanningModeViewSkeleton();

		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			// The new exception carries the error type and the cause of the caught one, not the
			// caught exception itself, so its own message and stack are only kept in the log entry
			// written just before.
			throw new ComoException(e.getErrorType(), e.getCause());
		}
	}

	/**
	 * Creates the bridge models for all layout modes and registers the selection
	 * listeners
	 * 
	 * @param dataProvider
	 * @param assemblyDataSupplier
	 * @param variantInfoAccessor
	 * @throws ComoException
	 */
	private void initBridgeModels(ILayoutInteractionModelDataProvider dataProvider,
			IAssemblyDataSupplier assemblyDataSupplier, VariantInfoAccessor variantInfoAccessor) throws ComoException {
		IAssemblyInteractionModelDataProvider assInteractionDataProvider = dataProvider
				.getAssemblyInteractionDataProvider();
		// The supplier is set on the shared provider before any bridge model is created from it.
		assInteractionDataProvider.setAssemblyDataSupplier(assemblyDataSupplier);

		// create BM Page Layout
		LayoutAssemblyInteractionModel pageLayoutModel = createLayoutAssemblyInteractionModel(AssemblyMode.PAGE_LAYOUT,
				variantInfoAccessor, assInteractionDataProvider);

		// create BM Assignment
		LayoutAssemblyInteractionModel assignmentModel = createLayoutAssemblyInteractionModel(AssemblyMode.ASSIGNMENT,
				variantInfoAccessor, assInteractionDataProvider);

		// register a listener
		Optional<AbstractModeDispatcher> optCurrentModelDispatcher = assignmentModel.getCurrentModeDispatcher();
		// Only the current dispatcher of the assignment model gets a listener: the article
		// selection listener when it provides article context, otherwise the component listener
		// when it provides component context.
		if (optCurrentModelDispatcher.isPresent()
				&& optCurrentModelDispatcher.get() instanceof IArticleContextProvider articleContextProvider) {
			articleContextProvider.addAssignedArticleSelectionListener(assignedArticleSelectionListener);

		} else if (optCurrentModelDispatcher.isPresent()
				&& optCurrentModelDispatcher.get() instanceof IComponentContextProvider componentContextProvider) {
			componentContextProvider.addComponentSelectionListener(componentSelectionListener);
		}

		// create BM Layout
		LayoutAssemblyInteractionModel layoutAssamblyIntModel = createLayoutAssemblyInteractionModel(
				AssemblyMode.LAYOUT, variantInfoAccessor, assInteractionDataProvider);

		// create BM Data Edit
		LayoutAssemblyInteractionModel dataEditModel = createLayoutAssemblyInteractionModel(AssemblyMode.DATA_EDIT,
				variantInfoAccessor, assInteractionDataProvider);

		// register a listener
		optCurrentModelDispatcher = dataEditModel.getCurrentModeDispatcher();
		// The data edit model only gets the article selection listener; the page layout and layout
		// models get none.
		if (optCurrentModelDispatcher.isPresent()
				&& optCurrentModelDispatcher.get() instanceof IArticleContextProvider articleContextProvider) {
			articleContextProvider.addAssignedArticleSelectionListener(assignedArticleSelectionListener);
		}

		// set up assBMMap
		this.assemblyModelsMap.put(LayoutMode.RASTER, pageLayoutModel);
		this.assemblyModelsMap.put(LayoutMode.ASSIGNMENT, assignmentModel);
		this.assemblyModelsMap.put(LayoutMode.LAYOUT, layoutAssamblyIntModel);
		this.assemblyModelsMap.put(LayoutMode.DATA_EDIT, dataEditModel);

		// The models are configured before they receive the project context.
		configureAssemblyModels(true, true);

		// set up any bridgeModel with the project key
		this.assemblyModelsMap.values().forEach(assemblyModel -> assemblyModel.setProjectContext(getKatKey()));
	}

	private LayoutAssemblyInteractionModel createLayoutAssemblyInteractionModel(AssemblyMode assemblyMode,
			VariantInfoAccessor variantInfoAccessor, IAssemblyInteractionModelDataProvider assInteractionDataProvider)
			throws ComoException {
		PreferencesHolder preferencesHolder = this.prelayoutManager.getPreferencesHolder();
		KtyKeyObj projectType = prelayoutService.getProjectTypeKey();
		AbstractSimpleDialog simpleDialog = this.prelayoutManager.getSimpleDialog();
		IUserSettingsAccessor userSettingsAccessor = this.prelayoutManager.getUserSettingsAccessor();
		ExtendableSession extendableSession = this.prelayoutManager.getExtendableSession();
		return new LayoutAssemblyInteractionModel(this, preferencesHolder, this.prelayoutSettings,
				assInteractionDataProvider, assemblyMode, projectType, false, false, variantInfoAccessor, simpleDialog,
				userSettingsAccessor, true, true, extendableSession);
	}

	/**
	 * @return true if the layout is currently in process of saving
	 */
	public boolean isInSaveProcess() {
		return isInSaveProcess;
	}

	private boolean isSaveRequestAction(IPropertiesGroupAction action, boolean isMandatory) {
		IPropertyId id = isMandatory ? LayoutInteractionPropertyId.ID_SAVE_REQUEST_MANDATORY
				: LayoutInteractionPropertyId.ID_SAVE_REQUEST_OPTIONAL;
		// Matches when any option of the mandatory or optional save request list has the action's
		// object id as its data.
		IListPropertyData<String> data = (IListPropertyData<String>) getPropertyData(id);
		return data.getPropertyOptions().stream()
				.anyMatch(option -> option.getData().equals((action.getObjectId())));
	}

	/**
	 * Saves the assignment from a "select article and components" in the view to
	 * the model
	 * 
	 * @param layoutAssignment - Object of LayoutAssignmentTo including a List of
	 *                         components, article and a targetId for the overlays
	 */
	public synchronized void processObjectAssignment(LayoutAssignmentTO layoutAssignment) {
		// Synchronized on this model, like processObjectDrop, so an assignment and a drop never
		// run at the same time.
		try {
			// The model is refreshed only when assign reports a change. Any exception is logged
			// and not passed on.
			if (assign(layoutAssignment)) {
				setRefreshNeeded(true);
				updateLayoutModel();
			}
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
		}
	}

	/**
	 * Saves the assignment from a drag and drop in the view to the model
	 * 
	 * @param dropData - Object of LayoutDropTO including dropped components, target
	 *                 id, target type and and the dropposition
	 */
	public synchronized void processObjectDrop(LayoutDropTO dropData) {
		try {
			@SuppressWarnings({ "unchecked" })
			IPropertyData<Boolean> propertyData = (IPropertyData<Boolean>) getPropertyData(
					LayoutInteractionPropertyId.ID_LAYOUT_DIRTY);
			// Without a dirty-state property the drop is ignored.
			if (propertyData == null) {
				return;
			}
			Boolean value = propertyData.getValue();
			LagoDbObjType sourceType = dropData.getSourceType();
			// Only a drop from a DBOBJTYPE_DPG source onto a dirty layout needs confirmation. In
			// that case the drop is carried out later by the dialog listener, and not at all when
			// no dialog factory is available.
			if (Boolean.TRUE.equals(value) && isSaveBeforeDropRequired(sourceType)) {

				AbstractSimpleDialog.IButtonClickListener buttonClickListener = createButtonClickLIstener(dropData);
				ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
				String text = dataProvider.getResourceText(PreLayoutViewResId.ConfirmSaveLayoutBeforeAction);
				// Get factory of interactive dialogs and show confirmation dialog
				AbstractSimpleDialog dialogFactory = prelayoutManager.getSimpleDialog();
				if (dialogFactory != null) {
					dialogFactory.showConfirmDialog("", text, buttonClickListener,
							List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL));
				}
				return;
			} else {
				// The selection is set to the dropped id even when drop reports that nothing
				// changed.
				refreshContentAfterDrop(drop(dropData));
				// set the selection to the dropped objects
				setSelection(List.of(dropData.getId()));
			}
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
		}
	}

	/**
	 * @param dropData
	 * @return the {@link AbstractSimpleDialog.IButtonClickListener}
	 */
	private AbstractSimpleDialog.IButtonClickListener createButtonClickLIstener(LayoutDropTO dropData) {
		return pressedButton -> {
			// Any button other than OK discards the drop. The layout is saved before dropping, and
			// only NoEditableVariantsException is caught here.
			if (pressedButton == IPEDialog.ButtonId.OK) {
				// save changes
				saveLayout(false);
				try {
					refreshContentAfterDrop(drop(dropData));
					// set the selection to the dropped objects
					setSelection(List.of(dropData.getId()));
				} catch (NoEditableVariantsException neve) {
					Logger.APPLICATION.error(neve);
				}

			}
		};
	}

	/**
	 * @param isRefreshRequired - true if the drop changed the layout and the
	 *                          content has to be refreshed
	 */
	private void refreshContentAfterDrop(boolean isRefreshRequired) {
		// Caches are cleared after the assembly model refresh and before refreshModel, so the
		// model is rebuilt from current data before the view and the toolbar refresh.
		if (isRefreshRequired) {
			// notify the controller
			setDirtyState(true);
			// refresh the document view builder structures
			refreshCurrentAssemblyModel(true);
			// clear the caches
			prelayoutModel.clearCaches();
			// refresh the model
			refreshModel();
			// refresh the view
			prelayoutContent.refresh();
			// refresh the toolbar
			prelayoutToolbar.refresh();
		}

	}

	/**
	 * Checks whether a changes need to be saved first before initializing
	 * processing step
	 * 
	 * @return true if the current layout needs to be saved
	 */
	private boolean isSaveBeforeDropRequired(LagoDbObjType lagoDbObjType) {
		// A null type never requires saving first.
		boolean result = false;
		if (lagoDbObjType != null) {
			switch (lagoDbObjType) {
			case DBOBJTYPE_DPG -> result = true;
			default -> result = false;
			}
		}
		return result;
	}

	private void processPrintedDocuments(StringArrayTO fileUrls) {
		// read the array of urls one by one
		for (String url : fileUrls.getValues()) {
			// Null and empty URLs are skipped.
			if (url != null && !url.isEmpty()) {
				Logger.APPLICATION.log(url);
			}
		}
	}

	/**
	 * @param detailModelId
	 * @return detail model configuration id
	 */
	@Override
	public String getDetailModelConfigurationId(String detailModelId) {
		// The same configuration id is returned for every detail model id.
		return WHITEBOARD_PRELAYOUT_BRIDGE;
	}

	/**
	 * Saves changes
	 * 
	 * @throws ComoException
	 */
	public void saveChanges() throws ComoException {
		// Saves without a specific target and with YES as the preset answer.
		this.saveChanges(null, IPEModel.AnswerOption.YES);
	}

	/**
	 * @param prelayoutManager the prelayoutManager to set
	 */
	public void setPrelayoutManager(WhiteboardPrelayoutManager prelayoutManager) {
		this.prelayoutManager = prelayoutManager;
	}

	/**
	 * Sets the state of oversight process on TRUE
	 * 
	 */
	public void startProcessOversight() {
		isInSaveProcess = true;
	}

	/**
	 * Apply changed bounds to the model
	 * 
	 * @param bounds [BoundsChangeTO] - the id of a layout object (eg. rasterfield
	 *               or component) and its new bounds
	 */
	public void updateObjectBounds(BoundsChangeTO bounds) {
		try {
			// Looked up before changeBounds, so the document key comes from the object as it was
			// mapped before the change.
			PrelayoutObject<?> mappedObject = getMappedObject(bounds.getId());

			boolean areBoundsChanged = changeBounds(bounds);
			DokKeyObj dokKey = null;
			if (areBoundsChanged) {
				setDirtyState(true);

				refreshModel();
				if (mappedObject instanceof PrelayoutRasterField prelayoutRasterField) {
					dokKey = prelayoutRasterField.getDocumentKey();
				} else if (mappedObject instanceof PrelayoutComponent prelayoutComponent) {
					// A component is refreshed through the document of its parent.
					dokKey = prelayoutComponent.getParent().getDocumentKey();
				}

				if (dokKey != null) {
					List<DokKeyObj> physDokKeys = this.layoutModel
							.getPhysicalDocumentVariants(dokKey.getDokkeyi());
					VariantInfoAccessor via = getVariantInfoAccessor();
					List<KavKeyObj> editableVariantKeys = via.getEditableVariants();

					// Only physical variants of the document whose catalog variant is editable are
					// refreshed.
					List<DokKeyObj> affectedDokKeysForRefresh = physDokKeys.stream().filter(
							dK -> editableVariantKeys.contains(new KavKeyObj(dK.getDokkavkeyi()))).toList();

					this.prelayoutContent.refreshPrelayoutDocumentController(affectedDokKeysForRefresh);
				}

			} else {
				restoreRejectedObjectBounds(List.of(bounds));
			}

			prelayoutToolbar.refresh();
		} catch (Exception e) {
			Logger.APPLICATION.error(e);

		}
	}

	/**
	 * Apply changed bounds to the model
	 * 
	 * @param changedBounds [BoundsChangeTO] - the ids of layout objects (eg.
	 *                      rasterfield or component) and their new bounds
	 */
	public void updateObjectBounds(List<BoundsChangeTO> changedBounds) {
		// A null or empty list is a no-op.
		if (changedBounds == null || changedBounds.isEmpty()) {
			return;
		}

		try {
			List<LayoutCommand> layoutCommands = createChangeBoundsCommands(changedBounds);
			// No commands means every change was rejected, so all objects get their previous
			// bounds back.
			if (layoutCommands.isEmpty()) {
				restoreRejectedObjectBounds(changedBounds);
				return;
			}
			boolean commandsAdded = addCommands(layoutCommands);
			if (commandsAdded) {
				refreshModel();
				// Only the first change decides which documents are refreshed. If it belongs to a
				// component, no document controller is refreshed, even when later entries are
				// raster fields.
				BoundsChangeTO ref = changedBounds.get(0);
				PrelayoutObject<?> prelayoutObject = getMappedObject(ref.getId());
				if (prelayoutObject instanceof PrelayoutRasterField prelayoutRasterField) {
					DokKeyObj dokKey = prelayoutRasterField.getDocumentKey();
					List<DokKeyObj> physDokKeys = this.layoutModel
							.getPhysicalDocumentVariants(dokKey.getDokkeyi());
					VariantInfoAccessor via = getVariantInfoAccessor();
					List<KavKeyObj> editableVariantKeys = via.getEditableVariants();

					List<DokKeyObj> affectedDokKeysForRefresh = physDokKeys.stream().filter(
							dK -> editableVariantKeys.contains(new KavKeyObj(dK.getDokkavkeyi()))).toList();

					this.prelayoutContent.refreshPrelayoutDocumentController(affectedDokKeysForRefresh);
				}
				prelayoutToolbar.refresh();
			} else {
				restoreRejectedObjectBounds(changedBounds);
			}
		} catch (ComoException ce) {
			// Bounds are restored before the error dialog is shown.
			restoreRejectedObjectBounds(changedBounds);
			Logger.APPLICATION.error(ce);
			IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
			assemblyDataSupplier.showErrorDialog(ce);
		}
	}

	private void restoreRejectedObjectBounds(List<BoundsChangeTO> changedBounds) {
		// Duplicate ids are processed only once, in their first order.
		Set<String> objectIds = changedBounds.stream().map(BoundsChangeTO::getId)
				.collect(Collectors.toCollection(LinkedHashSet::new));
		Set<Integer> baseDocumentKeys = new LinkedHashSet<>();

		for (String objectId : objectIds) {
			// The document key is read before resetPrelayoutObject, while the mapped object still
			// holds the rejected state.
			if (getMappedObject(objectId) instanceof PrelayoutRasterField rasterField) {
				baseDocumentKeys.add(rasterField.getDocumentKey().getDokkeyi());
			}
			resetPrelayoutObject(objectId);
		}

		// Without a raster field among the ids, the objects are reset but neither the drag state
		// nor the model or document controllers are touched.
		if (baseDocumentKeys.isEmpty()) {
			return;
		}

		DragNDropManager dndManager = DragNDropManager.getInstance();
		UUID clipboard = dndManager.getClipboard();
		DragNDropItem dragItem = clipboard == null ? null : dndManager.getDragNDropData(clipboard);
		// A drag whose source ids include any restored object is marked invalid and unsuccessful,
		// so it cannot complete with the rejected bounds.
		if (dragItem != null && dragItem.getValue() instanceof DragData dragData && dragData.getSourceIds() != null
				&& dragData.getSourceIds().stream().anyMatch(objectIds::contains)) {
			dragData.setValid(false);
			dragData.setDropSucceeded(false);
		}

		List<KavKeyObj> editableVariants = getVariantInfoAccessor().getEditableVariants();
		// Every physical variant of each affected base document is refreshed, but only those whose
		// catalog variant is editable; distinct() removes documents reached twice.
		List<DokKeyObj> affectedDocuments = baseDocumentKeys.stream()
				.flatMap(documentKey -> this.layoutModel.getPhysicalDocumentVariants(documentKey).stream())
				.filter(documentKey -> editableVariants.contains(new KavKeyObj(documentKey.getDokkavkeyi())))
				.distinct().toList();

		refreshModel();
		prelayoutContent.refreshPrelayoutDocumentController(affectedDocuments);
	}

	/**
	 * Retrieves {@link DokData}
	 * 
	 * @param dokKey document key
	 * 
	 * @return {@link DokData}
	 */
	public DokData getDocumentData(DokKeyObj dokKey) {
		// A null key or unknown document gives null.
		if (dokKey != null) {
			LayoutDocument layoutDocument = this.layoutModel.getDocument(dokKey);
			if (layoutDocument != null) {
				return layoutDocument.getOriginalDokData();
			}
		}
		return null;
	}

	/**
	 * Retrieves the first working page of a document
	 * 
	 * @param dokKey
	 * @return the first working page or -1 if the document is unknown
	 */
	public int getWorkingPageFrom(DokKeyObj dokKey) {
		// Unlike getWorkingPageTo, there is no null check on the key here. -1 stands for an
		// unknown document.
		LayoutDocument layoutDocument = this.layoutModel.getDocument(dokKey);
		if (layoutDocument == null) {
			return -1;
		}
		return layoutDocument.getWorkingPageFrom();
	}

	/**
	 * Retrieves the last working page of a document
	 * 
	 * @param dokKey
	 * @return the last working page or -1 if the document is unknown
	 */
	public int getWorkingPageTo(DokKeyObj dokKey) {
		if (dokKey != null) {
			LayoutDocument layoutDocument = this.layoutModel.getDocument(dokKey);
			if (layoutDocument != null) {
				return layoutDocument.getWorkingPageTo();
			}
		}
		return -1;
	}

	/**
	 * @param dokKey
	 * @param pageOffset
	 * @return the absolute working page
	 */
	public int getWorkingPage(DokKeyObj dokKey, int pageOffset) {
		LayoutDocument layoutDocument = this.layoutModel.getDocument(dokKey);
		if (layoutDocument == null) {
			return -1;
		}
		// -1 for an unknown document; otherwise the page offset is converted to an absolute page.
		return layoutDocument.relToAbsPage(pageOffset);
	}

	/**
	 * @param dokKey
	 * @param workingPage
	 * @return the relative page offset
	 */
	public int getPageOffset(DokKeyObj dokKey, int workingPage) {
		LayoutDocument layoutDocument = this.layoutModel.getDocument(dokKey);
		if (layoutDocument == null) {
			return -1;
		}
		// -1 for an unknown document; otherwise the absolute page is converted to an offset.
		return layoutDocument.absToRelPage(workingPage);
	}

	/**
	 * Checks whether a dokument is editable or not
	 * 
	 * @param dokKey - document key
	 * 
	 * @return true - if the catalog variant of the document is editable
	 */
	public boolean isEditable(DokKeyObj dokKey) {
		// A null key is never editable; otherwise the document's catalog variant decides.
		boolean isEditable = false;
		if (dokKey != null) {
			VariantInfoAccessor via = getVariantInfoAccessor();
			isEditable = via.isEditable(new KavKeyObj(dokKey.getDokkavkeyi()));
		}
		return isEditable;
	}
}
