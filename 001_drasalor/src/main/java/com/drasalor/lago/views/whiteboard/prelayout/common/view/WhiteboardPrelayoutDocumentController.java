package com.drasalor.lago.views.whiteboard.prelayout.common.view;

import com.drasalor.common.dnd.DragObjectType;
import com.drasalor.common.dnd.DragPayload;
import com.drasalor.common.security.LinkAuthTokenTools;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutDocumentLockState;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutDocumentLockState;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.whiteboard.common.BasicContent;
import com.drasalor.lago.views.whiteboard.common.Component;
import com.drasalor.lago.views.whiteboard.common.ContentObjectType;
import com.drasalor.lago.views.whiteboard.common.DndUtils;
import com.drasalor.lago.views.whiteboard.common.LayoutObjectId;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutViewInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.document.Page;
import com.drasalor.lago.views.whiteboard.prelayout.common.document.PrelayoutDropObject;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutDocument;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutDocumentObserver;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.Element;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.FontMinMaxSize;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.RasterField;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewContent;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewSidebar;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewToolbar;
import com.drasalor.webservices.common.transfers.objects.layout.BoundsChangeTO;
import com.drasalor.webservices.common.transfers.objects.layout.DragData;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutAssignmentTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutDropTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutPageTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutSpreadTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutStickerTO;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Manages and controls a prelayout document.
 */
public class WhiteboardPrelayoutDocumentController implements IWhiteboardPrelayoutDocumentObserver {

	private static final int LFS_AUTH_TOKEN_LIFE_TIME = 60;
	private final WhiteboardPrelayoutViewInteractionModel interactionModel;
	private final DokKeyObj dokKey;
	private IWhiteboardPrelayoutDocument prelayoutDocument;
	private boolean initalized;

	/** The selected flag. */
	private boolean selected;
	/** The variant data. */
	private KavData variantData;
	/** The document data. */
	private DokData documentData;

	private ContentObjectType selectionType;

	private String spreadContentId;

	/**
	 * Creates a document controller instance.
	 * 
	 * @param interactionModel
	 *            The interaction model.
	 * @param dokKey
	 *            The document key.
	 */
	public WhiteboardPrelayoutDocumentController(WhiteboardPrelayoutViewInteractionModel interactionModel, DokKeyObj dokKey) {
		this.interactionModel = interactionModel;
		this.dokKey = dokKey;
		this.spreadContentId = getSpreadId(interactionModel, dokKey);
	}

	/**
	 * Changes the current selection to the specified selection.
	 * 
	 * @param objectIds
	 *            The object ids to select.
	 */
	private void changeSelection(Set<LayoutObjectId> objectIds) {
		WhiteboardPrelayoutViewContent prelayoutContentView = getPrelayoutContentView();
		List<String> selectedIds = objectIds.stream().map(LayoutObjectId::getId).toList();
		prelayoutContentView.setSelection(selectedIds);
	}

	/**
	 * Gets all graphical component ids for the selected documents and
	 * components.
	 * 
	 * @return The graphical component ids.
	 */
	public Set<IGraphicComponentId> getAllSelectedGraphicalComponents() {
		Set<IGraphicComponentId> allSelectedDocumentsAndObjects = new HashSet<>();

		WhiteboardPrelayoutViewContent prelayoutContentView = getPrelayoutContentView();
		Set<IGraphicComponentId> documentSelection = prelayoutContentView.getDocumentSelection();
		Set<IGraphicComponentId> selectedObjectIds = prelayoutDocument.getSelectedObjectIds();
		allSelectedDocumentsAndObjects.addAll(documentSelection);
		allSelectedDocumentsAndObjects.addAll(selectedObjectIds);

		return allSelectedDocumentsAndObjects;
	}

	/**
	 * Gets the document data.
	 * 
	 * @return The document data.
	 * 
	 */
	public DokData getDocumentData() {
		if (documentData == null) {
			LayoutModel layoutModel = interactionModel.getLayoutModel();
			LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);
			documentData = layoutDocument.getOriginalDokData().clone();
		}

		return documentData;
	}

	/**
	 * Gets the document key.
	 * 
	 * @return The document key.
	 */
	public DokKeyObj getDocumentKey() {
		return dokKey;
	}

	public LayoutDocumentLockState getLayoutDocumentLockState() {
		LayoutSpreadTO to = interactionModel.getSpread(getSpreadId());
		return LayoutDocumentLockState.getEnum(to.getLockState());
	}

	/**
	 * Extracts page keys (dokkeyi, dokkavkeyi) from container object keys.
	 * 
	 * @param objectKeys
	 *            list with page keys inside
	 * @return list with page objects
	 */
	protected List<TypedKey> getPageKeys(List<String> objectKeys) {

		String patternAsString = ".*dokkeyi=(\\d+),( )*dokkavkeyi=(\\d+).*";
		List<TypedKey> result = new ArrayList<TypedKey>();

		if (objectKeys != null) {
			for (String encodedKey : objectKeys) {

				try {
					if (encodedKey.matches(patternAsString)) {
						Pattern pattern = Pattern.compile(patternAsString);
						Matcher matcher = pattern.matcher(encodedKey);
						if (matcher.find()) {
							String cDokkeyi = matcher.group(1);
							int iDokkeyi = Integer.parseInt(cDokkeyi);
							String cDokkavkeyi = matcher.group(3);
							int iDokkavkeyi = Integer.parseInt(cDokkavkeyi);
							TypedKey typedKey = TypedKey.createDocumentKey(new DokKeyObj(iDokkeyi, iDokkavkeyi));
							result.add(typedKey);
						}
					}
				} catch (PatternSyntaxException pse) {
					Logger.APPLICATION.trace(pse);
				}
			}
		}

		return result;
	}

	/**
	 * Gets the pages.
	 * 
	 * @return The pages.
	 */
	public List<Page> getPages() {
		ArrayList<Page> pages = new ArrayList<>();

		String spreadId = getSpreadId();

		LayoutSpreadTO layoutSpreadTO = interactionModel.getSpread(spreadId);
		if (layoutSpreadTO != null) {
			WhiteboardPrelayoutViewModeEnum prelayoutMode = getPrelayoutMode();

			LayoutPageTO leftPageTO = layoutSpreadTO.getLeftPageTO();
			Page leftPage = new Page(leftPageTO, prelayoutMode, interactionModel.getLayoutMode());
			pages.add(leftPage);

			LayoutPageTO rightPageTO = layoutSpreadTO.getRightPageTO();
			if (rightPageTO != null) {
				Page rightPage = new Page(rightPageTO, prelayoutMode, interactionModel.getLayoutMode());
				pages.add(rightPage);
			}
		}

		// no pages in preview mode
		return isVisiblePagePreview() ? new ArrayList<>() : pages;
	}

	/**
	 * Gets the prelayout content view.
	 * 
	 * @return The prelayout content view.
	 */
	private WhiteboardPrelayoutViewContent getPrelayoutContentView() {
		return interactionModel.getPrelayoutContentView();
	}

	/**
	 * Gets the prelayout document.
	 * 
	 * @return the prelayout document.
	 */
	public IWhiteboardPrelayoutDocument getPrelayoutDocument() {
		return prelayoutDocument;
	}

	/**
	 * Gets the selection type.
	 * 
	 * @return The selection type.
	 */
	public ContentObjectType getSelectionType() {
		return selectionType;
	}

	/**
	 * Gets the spread background url. The returned url is with authentication
	 * token.
	 * 
	 * @param spread
	 *            The spread.
	 * @return The spread background url.
	 */
	private String getSpreadBackgroundUrl(LayoutSpreadTO spread) {
		if (spread != null) {
			String backgroundUrl = spread.getBackgroundUrl();
			if ((spread.getBackgroundLfsKey() != null) && StringUtils.isNoneBlank(backgroundUrl)) {
				LinkAuthTokenTools.LfsLinkPayload payload = new LinkAuthTokenTools.LfsLinkPayload();
				LagoUser user = LagoSession.getCurrent().getUser();
				payload.user = user.getName();
				payload.password = user.getPassword();
				payload.type = spread.getBackgroundLfsKey().getType();
				payload.id = spread.getBackgroundLfsKey().getKey();

				// add user/password to the token
				backgroundUrl = LinkAuthTokenTools.addTokenURLForLfs(backgroundUrl, payload, LFS_AUTH_TOKEN_LIFE_TIME);
			}
			return backgroundUrl;
		}
		return "";
	}

	/**
	 * Gets the spread idenifier.
	 * 
	 * @param interactionModel
	 *            the prelayout interaction model
	 * @param dokKey
	 *            the document key
	 * @return the spread idenifier
	 */
	public static String getSpreadId(WhiteboardPrelayoutViewInteractionModel interactionModel, DokKeyObj dokKey) {
		Map<String, List<String>> spreadContentIds = interactionModel.getSpreadContentIds();
		Optional<String> spreadContentId = spreadContentIds.values().stream().flatMap(Collection::stream)
				.filter(id -> dokKey.equals(interactionModel.getSpreadDocumentKey(id))).findFirst();
		return spreadContentId.isPresent() ? spreadContentId.get() : null;
	}

	/**
	 * Gets the spread id.
	 * 
	 * @return the spread id
	 */
	public String getSpreadId() {
		if (!isSpreadContentIdValid()) {
			this.spreadContentId = getSpreadId(interactionModel, dokKey);
		}

		return spreadContentId;
	}

	/**
	 * Checks the current spread content id matches the document key.
	 * 
	 * @return The flag if the spread content id and the document key belongs
	 *         together.
	 */
	private boolean isSpreadContentIdValid() {
		return spreadContentId != null && interactionModel.getSpread(spreadContentId) != null
				&& dokKey.equals(interactionModel.getSpreadDocumentKey(spreadContentId));
	}

	/**
	 * Gets the variant data.
	 * 
	 * @return The variant data.
	 */
	public KavData getVariantData() {
		if (variantData == null) {
			try {
				KavKeyObj kavKeyObj = new KavKeyObj(dokKey.getDokkavkeyi());
				variantData = (KavData) interactionModel.getPrelayoutService().load(kavKeyObj);
			} catch (ComoException e) {
				Logger.APPLICATION.error("Cannot load project data. ", e);
			}

		}
		return variantData;
	}

	/**
	 * Gets the variant name.
	 * 
	 * @return The variant name.
	 */
	public String getVariantName() {
		return getVariantData().getKavbezc();
	}

	/**
	 * Gets the working page from.
	 * 
	 * @return The working page from.
	 */
	public int getWorkingPageFrom() {
		return getDocumentData().getDoksnei();
	}

	/**
	 * Gets the working page to.
	 * 
	 * @return The working page to.
	 */
	public int getWorkingPageTo() {
		return getDocumentData().getDoksnli();
	}

	/**
	 * Initializes the prelayout document and content.
	 */
	public void init() {
		// only if not yet initialized and a prelayout document is present
		if (!initalized && prelayoutDocument != null) {
			String spreadGroupId = getSpreadId();
			LayoutSpreadTO spreadTO = (spreadGroupId != null) ? interactionModel.getSpread(spreadGroupId) : null;
			if (spreadTO == null) {
				String message = String.format("Skipping prelayout document object initialization because spread data is missing (spreadContentId=%s," + " dokKey=%s).",
						spreadGroupId, dokKey);
				Logger.APPLICATION.error(message);
				initalized = false;
				return;
			}
			initPrelayoutDocument(spreadTO);
			if (!initPrelayoutDocumentObjectsImpl()) {
				return;
			}

			initalized = true;
		}
	}

	/**
	 * Initializes the page stickers and pushes the values to the prelayout
	 * document.
	 * 
	 * @param spreadTO
	 *            The spread to.
	 */
	private void updatePageSticker(LayoutSpreadTO spreadTO) {
		if (spreadTO != null) {
			ArrayList<LayoutStickerTO> pageStickers = new ArrayList<>();
			LayoutPageTO leftPageTO = spreadTO.getLeftPageTO();
			LayoutPageTO rightPageTO = spreadTO.getRightPageTO();

			if (leftPageTO != null) {
				LayoutStickerTO leftPageStickerTO = leftPageTO.getStickerTO();
				if (leftPageStickerTO != null) {
					pageStickers.add(leftPageStickerTO);
				}
			}
			if (rightPageTO != null) {
				LayoutStickerTO rightPageStickerTO = rightPageTO.getStickerTO();
				if (rightPageStickerTO != null) {
					pageStickers.add(rightPageStickerTO);
				}
			}
			WhiteboardPrelayoutSettings prelayoutSettings = interactionModel.getPrelayoutSettings();
			FontMinMaxSize fontMinMaxSize = prelayoutSettings.getFontMinMaxSize();

			prelayoutDocument.setPageInfo(pageStickers, fontMinMaxSize);
		}
	}

	protected void initPrelayoutDocument(LayoutSpreadTO to) {
		// Initialize prelayout document
		LayoutObjectId sprLayoutObjectId = new LayoutObjectId(to.getId(), ContentObjectType.SPREAD);
		WhiteboardPrelayoutViewToolbar toolbar = interactionModel.getPrelayoutToolbar();

		prelayoutDocument.setZoomFactor(toolbar.getCurrentSliderZoomFactor());
		prelayoutDocument.setSpreadId(sprLayoutObjectId);
		prelayoutDocument.setPageRange(to.getPageFrom(), to.getPageTo());
		prelayoutDocument.setTitle(to.getSpreadInfo());
		prelayoutDocument.setSpreadDimensions(to.getWidth(), to.getHeight());
		prelayoutDocument.setWorkplanStatusInfo(to.getStatusColor(), to.getStatusName());
		prelayoutDocument.setUserInfo(to.getCurrentUser(), LayoutDocumentLockState.getEnum(to.getLockState()));

		WhiteboardPrelayoutSettings prelayoutSettings = interactionModel.getPrelayoutSettings();
		FontMinMaxSize fontMinMaxSize = prelayoutSettings.getFontMinMaxSize();
		LayoutStickerTO spreadStickerTO = to.getStickerTO();

		prelayoutDocument.setDocumentInfo(spreadStickerTO, fontMinMaxSize);
		updatePageSticker(to);

		LayoutMode layoutMode = interactionModel.getLayoutMode();
		prelayoutDocument.setLayoutMode(layoutMode);
	}

	/**
	 * Updates contained objects to the prelayout document.
	 */
	public void initPrelayoutDocumentObjects() {
		initPrelayoutDocumentObjectsImpl();
	}

	/**
	 * Initializes objects to the prelayout document.
	 */
	private boolean initPrelayoutDocumentObjectsImpl() {
		if (prelayoutDocument == null) {
			return false;
		}

		WhiteboardPrelayoutViewSidebar prelayoutSidebar = interactionModel.getPrelayoutSidebar();
		LayoutMode mode = prelayoutSidebar.getSelectedLayoutMode();
		String spreadId = getSpreadId();

		LayoutSpreadTO spread = getSpread(spreadId);
		if (spread == null) {
			handleMissingSpread(spreadId);
			return false;
		}

		List<Page> pages = getPages();
		boolean pagePreviewVisible = isVisiblePagePreview();
		String backgroundUrl = getBackgroundUrl(spread, pagePreviewVisible);
		List<RasterField> rasterFields = getRasterFields(spreadId, spread, pages, mode, pagePreviewVisible);
		List<Element> elements = getElements(spreadId, pagePreviewVisible);
		List<Component> components = getComponents(spreadId, mode, pagePreviewVisible);

		updatePrelayoutDocument(backgroundUrl, pages, rasterFields, elements, components, mode);
		restoreSelection();
		updateDocumentInformation(spread);

		return true;
	}

	/**
	 * Gets the spread by spread id
	 * 
	 * @param spreadId
	 *            the spread id
	 * @return the spread or null
	 */
	private LayoutSpreadTO getSpread(String spreadId) {
		return spreadId != null ? interactionModel.getSpread(spreadId) : null;
	}

	/**
	 * Handles missing spread data.
	 * 
	 * @param spreadId
	 *            the spread id
	 */
	private void handleMissingSpread(String spreadId) {
		String message = String.format("Skipping prelayout document object initialization because spread data is missing (spreadContentId=%s," + " dokKey=%s).",
				spreadId, dokKey);

		Logger.APPLICATION.error(message);
		initalized = false;
	}

	/**
	 * Gets the background url of the spread or blank string.
	 * 
	 * @param spread
	 *            the spread data transferobject
	 * @param pagePreviewVisible
	 * @return the background url or blank string
	 */
	private String getBackgroundUrl(LayoutSpreadTO spread, boolean pagePreviewVisible) {
		return pagePreviewVisible ? getSpreadBackgroundUrl(spread) : "";
	}

	/**
	 * Gets the list of raster fields for the given spread id.
	 * 
	 * @param spreadId
	 *            the spread id
	 * @param spread
	 *            the spread data
	 * @param mode
	 *            the layout mode form the userinterface
	 * @param pagePreviewVisible
	 * @return the list of raster field
	 */
	private List<RasterField> getRasterFields(String spreadId, LayoutSpreadTO spread, List<Page> pages, LayoutMode mode, boolean pagePreviewVisible) {
		List<RasterField> rasterFields = new ArrayList<>();

		if (isVisibleRasterFields() && !pagePreviewVisible) {
			rasterFields.addAll(interactionModel.getSpreadRasterFields(spreadId));

			configureRasterFields(rasterFields, spread, pages, mode);
			configureRasterFieldsForPickupMode(rasterFields);
		}

		return rasterFields;
	}

	/**
	 * Configure the raster fields
	 * 
	 * @param rasterFields
	 *            the list of raster fields
	 * @param spread
	 *            the spread containing the pages data for configure the raster
	 *            field drag bounds
	 * @param mode
	 *            the layout mode
	 */
	private void configureRasterFields(List<RasterField> rasterFields, LayoutSpreadTO spread, List<Page> pages, LayoutMode mode) {
		boolean rasterMode = LayoutMode.RASTER.equals(mode);
		boolean assignmentMode = LayoutMode.ASSIGNMENT.equals(mode);
		boolean shouldApplySnapToLayoutGrid = rasterMode || assignmentMode;

		rasterFields.forEach(field -> {
			field.setMoveAllowed(rasterMode);
			field.setResizeAllowed(shouldApplySnapToLayoutGrid);
			field.setDragAllowed(shouldApplySnapToLayoutGrid);
			field.setLayoutMode(mode);
			if (!assignmentMode) {
				shrinkRasterFieldDragBoundsToGrid(spread, pages, field);
			}
		});
	}

	private void configureRasterFieldsForPickupMode(List<RasterField> rasterFields) {
		if (WhiteboardPrelayoutViewModeEnum.PICKUP_VIEW_MODE != getPrelayoutMode()) {
			return;
		}
		rasterFields.forEach(field -> {
			field.setMoveAllowed(false);
			field.setResizeAllowed(false);
			field.setDragAllowed(true);
		});
	}

	/**
	 * Gets the list of elements for the given spread id.
	 * 
	 * @param spreadId
	 *            the spread id
	 * @return the list of elements
	 */
	private List<Element> getElements(String spreadId, boolean pagePreviewVisible) {
		List<Element> elements = new ArrayList<>();

		if (isVisibleElements() && !pagePreviewVisible) {
			elements.addAll(interactionModel.getSpreadElements(spreadId));
		}

		return elements;
	}

	/**
	 * Gets the list of components for the given spread id.
	 * 
	 * @param spreadId
	 *            the spread id
	 * @param mode
	 *            the layout mode form the userinterface
	 * @return the list of components
	 */
	private List<Component> getComponents(String spreadId, LayoutMode mode, boolean pagePreviewVisible) {
		List<Component> components = new ArrayList<>();

		if (isVisibleComponents() && !pagePreviewVisible) {
			components.addAll(interactionModel.getSpreadComponents(spreadId, true));

			configureComponents(components, mode);
		}

		return components;
	}

	/**
	 * Configures the given list of components.
	 * 
	 * @param components
	 *            the list of components
	 * @param mode
	 *            the mode form the UI respectively the view
	 */
	private void configureComponents(List<Component> components, LayoutMode mode) {
		boolean layoutMode = LayoutMode.LAYOUT.equals(mode);

		components.forEach(component -> {
			component.setMoveAllowed(layoutMode);
			component.setResizeAllowed(layoutMode);
			component.setDragAllowed(false);
		});
	}

	/**
	 * updates the document with the given content
	 * 
	 * @param backgroundUrl
	 *            the background url
	 * @param pages
	 *            the pages of the spread
	 * @param rasterFields
	 *            the list of rasterfields
	 * @param elements
	 *            the list of elements
	 * @param components
	 *            the list of components
	 * @param mode
	 *            the mode from the UI respectively the view
	 */
	private void updatePrelayoutDocument(String backgroundUrl, List<Page> pages, List<RasterField> rasterFields, List<Element> elements, List<Component> components,
			LayoutMode mode) {
		prelayoutDocument.setPushAwayMode(interactionModel.getPushAwayMode());
		prelayoutDocument.setLayoutMode(interactionModel.getLayoutMode());

		boolean shouldApplySnapToLayoutGrid = LayoutMode.RASTER.equals(mode) || LayoutMode.ASSIGNMENT.equals(mode);
		prelayoutDocument.setContent(backgroundUrl, pages, rasterFields, elements, components, shouldApplySnapToLayoutGrid);
	}

	/**
	 * Restored the objects selection in the prelayout document.
	 */
	private void restoreSelection() {
		WhiteboardPrelayoutViewContent prelayoutContentView = getPrelayoutContentView();
		Set<LayoutObjectId> selectedIds = prelayoutContentView.getSelection();

		Set<LayoutObjectId> managedLayoutObjectIds = prelayoutDocument.getLayoutObjectIds();
		List<LayoutObjectId> layoutIdsToSelect = managedLayoutObjectIds.stream().filter(selectedIds::contains).toList();

		Set<IGraphicComponentId> graphicComponentIds = prelayoutDocument.getGraphicComponentIds(layoutIdsToSelect);
		prelayoutDocument.selectObjects(graphicComponentIds, true, !graphicComponentIds.isEmpty());
	}

	/**
	 * Update document information.
	 * 
	 * @param spread
	 *            The spread.
	 */
	private void updateDocumentInformation(LayoutSpreadTO spread) {
		prelayoutDocument.updateUserInfo(spread.getCurrentUser(), LayoutDocumentLockState.getEnum(spread.getLockState()));
		prelayoutDocument.showDocumentInfo(isVisibleDocumentSticker());
		prelayoutDocument.showPageInfo(isVisiblePageSticker());
	}

	/**
	 * Returns the status from the sidebar action tree node.
	 * 
	 * @param groupId
	 *            The group id.
	 * @param actionId
	 *            The action id.
	 * @return The selection state.
	 */
	private boolean isActionSelected(String groupId, String actionId) {
		WhiteboardPrelayoutViewSidebar prelayoutSidebar = interactionModel.getPrelayoutSidebar();
		return prelayoutSidebar.isActionSelected(groupId, actionId);
	}

	/**
	 * Returns the status from the sidebar menu tree node.
	 * 
	 * @param groupId
	 *            The group id.
	 * @param actionId
	 *            The action id.
	 * @param menuId
	 *            The menu id.
	 * @return The status selection.
	 */
	private boolean isMenuOptionSelected(String groupId, String actionId, String menuId) {
		WhiteboardPrelayoutViewSidebar prelayoutSidebar = interactionModel.getPrelayoutSidebar();
		return prelayoutSidebar.isMenuOptionSelected(groupId, actionId, menuId);
	}

	public boolean isSelected() {
		return selected;
	}

	private boolean isVisibleComponents() {
		WhiteboardPrelayoutViewSidebar prelayoutSidebar = interactionModel.getPrelayoutSidebar();
		return prelayoutSidebar.isVisible(LayoutObjectType.COMPONENT);
	}

	/**
	 * Returns the flag for document sticker.
	 * 
	 * @return The document sticker flag value.
	 */
	private boolean isVisibleDocumentSticker() {
		WhiteboardPrelayoutViewSidebar prelayoutSidebar = interactionModel.getPrelayoutSidebar();
		return prelayoutSidebar.isVisible(LayoutObjectType.STICKER_DOCUMENT_INFO);
	}

	/**
	 * Returns the flag for elements.
	 * 
	 * @return The element flag value.
	 */
	private boolean isVisibleElements() {
		WhiteboardPrelayoutViewSidebar prelayoutSidebar = interactionModel.getPrelayoutSidebar();
		return prelayoutSidebar.isVisible(LayoutObjectType.ELEMENT);
	}

	/**
	 * Checks if the page preview menu is selected.
	 * 
	 * @return checked value.
	 */
	private boolean isVisiblePagePreview() {
		WhiteboardPrelayoutViewSidebar prelayoutSidebar = interactionModel.getPrelayoutSidebar();
		return prelayoutSidebar.isToggleDocumentPreviewVisibilitySelected();
	}

	/**
	 * Returns the flag for page sticker.
	 * 
	 * @return The page sticker flag value.
	 */
	private boolean isVisiblePageSticker() {
		WhiteboardPrelayoutViewSidebar prelayoutSidebar = interactionModel.getPrelayoutSidebar();
		return prelayoutSidebar.isVisible(LayoutObjectType.STICKER_PAGE_INFO);
	}

	/**
	 * Returns the flag for raster fields.
	 * 
	 * @return The raster field flag value.
	 */
	private boolean isVisibleRasterFields() {
		WhiteboardPrelayoutViewSidebar prelayoutSidebar = interactionModel.getPrelayoutSidebar();
		return prelayoutSidebar.isVisible(LayoutObjectType.RASTERFIELD);
	}

	/**
	 * Returns the flag for raster field sticker.
	 * 
	 * @return The raster field sticker flag value.
	 */
	private boolean isVisibleRasterFieldSticker() {
		WhiteboardPrelayoutViewSidebar prelayoutSidebar = interactionModel.getPrelayoutSidebar();
		return prelayoutSidebar.isVisible(LayoutObjectType.STICKER_RASTERFIELD_INFO);
	}

	/**
	 * The specified object is assigned to the content source.
	 * 
	 * @param layoutAssignment
	 *            The layout assignment.
	 */
	@Override
	public void objectAssigned(LayoutAssignmentTO layoutAssignment) {
		interactionModel.processObjectAssignment(layoutAssignment);
	}

	/**
	 * Updates the object bounds.
	 * 
	 * @param bounds
	 *            The new bounds.
	 */
	@Override
	public void objectBoundsChanged(BoundsChangeTO bounds) {
		interactionModel.updateObjectBounds(bounds);
	}

	/**
	 * Forward the collapsed raster field to the model.
	 */
	@Override
	public void objectCollapsed() {
		interactionModel.setTableStickerCollapsed();
	}

	/**
	 * Forward the dropped information to the model. Set the keys and drag type
	 * for the model and the type for the drop. The receiving model checks this
	 * information and switch to the related method.
	 * 
	 * @param dropObj
	 *            the dropped object information
	 */
	@Override
	public void objectDropped(PrelayoutDropObject dropObj) {
		Optional<DropSourceData> dropSourceDataOpt = createDropSourceData(dropObj);
		if (dropSourceDataOpt.isEmpty()) {
			return;
		}
		DropSourceData dropSourceData = dropSourceDataOpt.get();

		if (dropSourceData.keys().isEmpty()) {
			return;
		}

		Map<TypedKey, DragPayload> payload = createPayloadMap(dropObj, dropSourceData.keys());
		completeMissingArticleVariantKeys(dropSourceData.keys());

		LayoutDropTO drop = createLayoutDrop(dropObj, dropSourceData, payload);
		interactionModel.processObjectDrop(drop);
	}

	private Optional<DropSourceData> createDropSourceData(PrelayoutDropObject dropObj) {
		String sourceId = dropObj.getSourceId();

		if (isRasterFieldSource(sourceId)) {
			return Optional.of(createRasterFieldDropSourceData(dropObj));
		}

		if (isPageSource(sourceId)) {
			return Optional.of(createPageDropSourceData(dropObj));
		}

		return createDefaultDropSourceData(dropObj);
	}

	private boolean isRasterFieldSource(String sourceId) {
		return sourceId.startsWith("Rasterfield-");
	}

	private boolean isPageSource(String sourceId) {
		return sourceId.startsWith("Left") || sourceId.startsWith("Right");
	}

	private DropSourceData createRasterFieldDropSourceData(PrelayoutDropObject dropObj) {
		LagoDbObjType type = LagoDbObjType.DBOBJTYPE_RFA;
		List<TypedKey> keys = DndUtils.convertToTypedKey(type, dropObj.getObjectKeys());

		return new DropSourceData(type, keys);
	}

	private DropSourceData createPageDropSourceData(PrelayoutDropObject dropObj) {
		LagoDbObjType type = LagoDbObjType.DBOBJTYPE_DPG;
		List<TypedKey> keys = getPageKeys(dropObj.getObjectKeys());

		return new DropSourceData(type, keys);
	}

	private Optional<DropSourceData> createDefaultDropSourceData(PrelayoutDropObject dropObj) {
		String sourceId = dropObj.getSourceId();
		DragObjectType dragObjectType = DndUtils.getDragObjectType(sourceId);
		LagoDbObjType type = DndUtils.convertToDbObjType(dragObjectType);

		if (LagoDbObjType.DBOBJTYPE_NONE.equals(type)) {
			return Optional.empty();
		}

		List<TypedKey> keys = DndUtils.convertToTypedKey(type, dropObj.getObjectKeys());
		return Optional.of(new DropSourceData(type, keys));
	}

	private Map<TypedKey, DragPayload> createPayloadMap(PrelayoutDropObject dropObj, List<TypedKey> keys) {
		Map<TypedKey, DragPayload> payload = new HashMap<>();

		if (!hasMatchingPayload(dropObj, keys)) {
			return payload;
		}

		List<String> objectKeys = dropObj.getObjectKeys();
		for (int index = 0; index < objectKeys.size(); index++) {
			payload.put(keys.get(index), dropObj.getPayload().get(objectKeys.get(index)));
		}

		return payload;
	}

	private boolean hasMatchingPayload(PrelayoutDropObject dropObj, List<TypedKey> keys) {
		return dropObj.getPayload() != null && !dropObj.getPayload().isEmpty() && dropObj.getObjectKeys().size() == keys.size();
	}

	private void completeMissingArticleVariantKeys(List<TypedKey> keys) {
		keys.stream().filter(this::isArticleWithoutVariant).forEach(this::completeArticleVariantKey);
	}

	private boolean isArticleWithoutVariant(TypedKey key) {
		return key.getType() == LagoDbObjType.DBOBJTYPE_ART && key.getVarKey() == 0;
	}

	private void completeArticleVariantKey(TypedKey key) {
		ILayoutInteractionModelDataProvider layoutInteractionModelDataProviderLFC = interactionModel.getLayoutDataProvider();
		Set<Integer> article = new HashSet<>();
		article.add(key.getObjectKey());
		Optional<ArtData> anyArticleOpt = layoutInteractionModelDataProviderLFC.getArticleVariants(article).stream().findAny();
		if (anyArticleOpt.isPresent()) {
			ArtData artData = anyArticleOpt.get();
			key.setVarKey(artData.getArtkavkeyi());
		}
	}

	private LayoutDropTO createLayoutDrop(PrelayoutDropObject dropObj, DropSourceData dropSourceData, Map<TypedKey, DragPayload> payload) {
		LayoutDropTO drop = new LayoutDropTO();
		drop.setId(getDropTargetId(dropObj.getTargetId()));
		drop.setSourceId(dropObj.getSourceId());
		drop.setSourceType(dropSourceData.type());
		drop.setX((int) dropObj.getPosX());
		drop.setY((int) dropObj.getPosY());
		drop.setModifier(dropObj.getKeyModifier().value);
		drop.setKeys(dropSourceData.keys());
		drop.setPayload(payload);
		return drop;
	}

	/**
	 * Returns the marker for the current selection if the drop target is part
	 * of a multi selection, otherwise the target id itself.
	 */
	private String getDropTargetId(String targetId) {
		if (isDropOnCurrentMultiSelection(targetId)) {
			return "CURRENT_SELECTION";
		}
		return targetId;
	}

	private boolean isDropOnCurrentMultiSelection(String targetId) {
		Set<IGraphicComponentId> selectedIds = getPrelayoutDocument().getSelectedObjectIds();
		if (selectedIds.size() > 1) {
			if (selectedIds.stream()
					.map(LayoutObjectId.class::cast)
					.anyMatch(id -> id.getId().equals(targetId))) {
				return true;
			}
		}
		return false;
	}

	private static record DropSourceData(LagoDbObjType type, List<TypedKey> keys) {}

	/**
	 * Set the expanded raster field id to the model.
	 * 
	 * @param rasterFieldId
	 *            the id of the expanded raster field
	 */
	@Override
	public void objectExpanded(IGraphicComponentId rasterFieldId) {
		SafeGuard.notNull(rasterFieldId);
		SafeGuard.isTrue(rasterFieldId instanceof LayoutObjectId, "Given argument for parameter [rasterFieldId] isn't from type LayoutObjectId!");

		interactionModel.setTableStickerExpanded(((LayoutObjectId) rasterFieldId).getId());
	}

	/**
	 * Sets a selected object.
	 * 
	 * @param objId
	 *            The object id.
	 * @param isCtrlKey
	 *            If TRUE the ctrl-key was pressed during the selection.
	 */
	@Override
	public void objectSelected(final IGraphicComponentId objId, final boolean isCtrlKey) {
		if (objId == null) {
			changeSelection(Collections.emptySet());
		} else {
			LayoutObjectId layoutObjectId = (LayoutObjectId) objId;

			Set<LayoutObjectId> newSelection = new LinkedHashSet<>();
			Set<LayoutObjectId> currentSelectedIds = interactionModel.getSelection();
			boolean sameSelectionType = currentSelectedIds.stream().allMatch(selectedId -> selectedId.getContentType() == layoutObjectId.getContentType());

			if (isCtrlKey && sameSelectionType && currentSelectedIds.contains(layoutObjectId)) {
				currentSelectedIds.stream().filter(selectedId -> !selectedId.equals(layoutObjectId)).forEach(newSelection::add);
			} else {
				newSelection.add(layoutObjectId);
				if (isCtrlKey && sameSelectionType) {
					newSelection.addAll(currentSelectedIds);
				}
			}

			changeSelection(newSelection);
		}
	}

	/**
	 * Selects or deselects the spread. Selecting the spread clears the object
	 * selection.
	 * 
	 * @param spreadSelected
	 *            The selection state of the spread.
	 */
	public void selectSpread(boolean spreadSelected) {
		if (prelayoutDocument != null) {
			if (spreadSelected) {
				prelayoutDocument.selectObjects(Collections.emptySet(), false, false);
			}
			prelayoutDocument.setSelected(spreadSelected);
		}
	}

	/**
	 * Removes the selection of the document or the object references.
	 */
	public void removeDocumentComponentSelection() {
		Set<IGraphicComponentId> ids = new HashSet<>();

		ids.addAll(getPages().stream().filter(page -> page.getId() != null).map(Page::getId).collect(Collectors.toSet()));
		ids.addAll(interactionModel.getSpreadComponents(getSpreadId(), false).stream().map(BasicContent::getId).collect(Collectors.toSet()));
		ids.addAll(interactionModel.getSpreadRasterFields(getSpreadId()).stream().map(BasicContent::getId).collect(Collectors.toSet()));
		ids.addAll(interactionModel.getSpreadElements(getSpreadId()).stream().map(BasicContent::getId).collect(Collectors.toSet()));

		prelayoutDocument.selectObjects(ids, false, false);
	}

	/**
	 * Sends the selection for the specified objects.
	 * 
	 * @param selectedObjects
	 *            The objects to select.
	 */
	public void setSelectedObjects(Set<IGraphicComponentId> selectedObjects) {
		prelayoutDocument.selectObjects(selectedObjects != null ? selectedObjects : Collections.emptySet(), true, true);
	}

	/**
	 * Sets the prelayout document.
	 * 
	 * @param prelayoutDocument
	 *            the prelayout document.
	 */
	public void setPrelayoutDocument(IWhiteboardPrelayoutDocument prelayoutDocument) {
		this.prelayoutDocument = prelayoutDocument;
	}

	private static void shrinkRasterFieldDragBoundsToGrid(LayoutSpreadTO spread, List<Page> pages, RasterField field) {
		int pageIdx = (pages.size() == 1 || (pages.size() == 2 && field.getX() < (spread.getWidth() / 2.0f))) ? 0 : 1;
		Rectangle2D.Float bounds = field.getDragBounds();
		List<Float> vertGridLines = pages.get(pageIdx).getVerticalGridLines();
		List<Float> horGridLines = pages.get(pageIdx).getHorizontalGridLines();

		if (vertGridLines.size() >= 2) {
			float offset = pageIdx == 0 ? 0f : (spread.getWidth() / 2.0f);
			if (bounds.x < vertGridLines.get(0) + offset) {
				bounds.x = vertGridLines.get(0) + offset;
			}
			if ((bounds.x + bounds.width) > vertGridLines.get(vertGridLines.size() - 1) + offset) {
				bounds.width = vertGridLines.get(vertGridLines.size() - 1) + offset - bounds.x;
			}

		}

		if (horGridLines.size() >= 2) {
			if (bounds.y < horGridLines.get(0)) {
				bounds.y = horGridLines.get(0);
			}
			if ((bounds.y + bounds.height) > horGridLines.get(horGridLines.size() - 1)) {
				bounds.height = horGridLines.get(horGridLines.size() - 1) - bounds.y;
			}
		}

		field.setDragBounds(bounds);
	}

	/**
	 * Sets the selected flag.
	 * 
	 * @param selected
	 *            the selected to set
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		if (prelayoutDocument != null) {
			prelayoutDocument.setSelected(selected);
		}
	}

	/**
	 * Sets the selection type.
	 * 
	 * @param selectionType
	 *            The selection type.
	 */
	public void setSelectionType(ContentObjectType selectionType) {
		this.selectionType = selectionType;
	}

	public PrelayoutDocumentLockState getPrelayoutDocumentLockState() {
		return interactionModel.getDocumentLockState();
	}

	private WhiteboardPrelayoutViewModeEnum getPrelayoutMode() {
		return interactionModel.getPrelayoutMode();
	}

	/**
	 * @return a map with the locked documents and its reason codes if they
	 *         couldn't be locked
	 * @throws ComoException
	 */
	public Map<DokKeyObj, PrelayoutDocumentLockState.LockDeniedReasonEnum> lockDocument() throws ComoException {
		ILayoutInteractionModelDataProvider dataProvider = interactionModel.getPrelayoutService().getLIMDP();
		return getPrelayoutDocumentLockState().lockDocuments(dataProvider, List.of(new DokKeyObj(getDocumentData().getDokkeyi(), getDocumentData().getDokkavkeyi())));
	}

	public Map<DokKeyObj, PrelayoutDocumentLockState.LockDeniedReasonEnum> lockDocuments(List<DokKeyObj> documentsKeys) throws ComoException {
		ILayoutInteractionModelDataProvider dataProvider = interactionModel.getPrelayoutService().getLIMDP();
		return getPrelayoutDocumentLockState().lockDocuments(dataProvider, documentsKeys);
	}

	@Override
	public boolean isEditable() {
		return interactionModel.isEditable(dokKey);
	}

	public boolean isInitalized() {
		return initalized;
	}

	/**
	 * Returns the rasterfield component id of all rasterfields.
	 * 
	 * @return the id of all rasterfields
	 */
	public Set<IGraphicComponentId> getComponentIdOfAllRasterFields() {
		List<RasterField> spreadRasterFields = interactionModel.getSpreadRasterFields(getSpreadId());
		if (spreadRasterFields != null) {
			return spreadRasterFields.stream().map(rf -> new LayoutObjectId(rf.getTo().getId(), ContentObjectType.RASTER_FIELD)).collect(Collectors.toSet());
		}

		return Collections.emptySet();
	}

	/**
	 * Sets the mode for text overflowing raster fields.
	 * 
	 * @param pushAwayMode
	 *            The push away mode.
	 */
	public void setPushAwayMode(PushAwayMode pushAwayMode) {
		if (prelayoutDocument != null) {
			prelayoutDocument.setPushAwayMode(pushAwayMode);
		}
	}

	/**
	 * Sets the initalized flag.
	 * 
	 * @param initalized
	 *            The initalized flag.
	 */
	public void setInitalized(boolean initalized) {
		this.initalized = initalized;
	}

	public LayoutObjectId getDocumentLayoutObjectId() {
		PrelayoutModel prelayoutModel = interactionModel.getPrelayoutModel();
		List<PrelayoutSpread> prelayoutSpreads = prelayoutModel.getPLObjects(PrelayoutSpread.class);

		Optional<PrelayoutSpread> optPrelayoutSpread = prelayoutSpreads.stream().filter(ps -> ps.getDocumentKey().equals(dokKey)).findFirst();
		if (optPrelayoutSpread.isPresent()) {
			PrelayoutSpread prelayoutSpread = optPrelayoutSpread.get();
			String spreadId = LayoutInteractionModelBuilder.getSpreadIdentifier(prelayoutSpread);

			return new LayoutObjectId(spreadId, ContentObjectType.SPREAD);
		}

		return null;
	}

	public void refreshSelection() {
		WhiteboardPrelayoutViewContent prelayoutContentView = getPrelayoutContentView();
		Set<LayoutObjectId> selectedIds = prelayoutContentView.getSelection();

		if (prelayoutDocument != null) {
			Set<LayoutObjectId> managedLayoutObjectIds = prelayoutDocument.getLayoutObjectIds();
			List<LayoutObjectId> layoutIdsToSelect = managedLayoutObjectIds.stream().filter(selectedIds::contains).toList();
			Set<IGraphicComponentId> graphicComponentIds = prelayoutDocument.getGraphicComponentIds(layoutIdsToSelect);
			Set<IGraphicComponentId> completeSelection = new HashSet<>(selectedIds);
			prelayoutDocument.selectObjects(completeSelection, true, !graphicComponentIds.isEmpty());
		}
	}

	/**
	 * Retrieves the LayoutObjectId for a given DataSetKey.
	 * 
	 * @param dataSetKey
	 *            the key to search for
	 * @return the corresponding LayoutObjectId or null if the key does not
	 *         match
	 */
	public LayoutObjectId getLayoutObjectId(DataSetKey dataSetKey) {
		if (dataSetKey == null) {
			return null;
		}

		if (dataSetKey instanceof DokKeyObj && (((DokKeyObj) dataSetKey).equals(this.dokKey))) {
			return getDocumentLayoutObjectId();
		}

		// Retrieve the document layout object ID
		LayoutObjectId layoutObjectId = getDocumentLayoutObjectId();
		PrelayoutSpread prelayoutSpread = getPrelayoutSpread(layoutObjectId);
		if (prelayoutSpread == null) {
			return null;
		}

		List<PrelayoutObject> children = prelayoutSpread.getAllChildren();

		// Handle different types of DataSetKey
		if (dataSetKey instanceof DpgKeyObj dpgKey) {
			return findLayoutObjectId(children, PrelayoutPage.class, dpgKey, ContentObjectType.PAGE, PrelayoutPage::getUniqueId);
		}
		if (dataSetKey instanceof RfaKeyObj rfaKey) {
			return findLayoutObjectId(children, PrelayoutRasterField.class, rfaKey, ContentObjectType.RASTER_FIELD, PrelayoutRasterField::getUniqueId);
		}
		if (dataSetKey instanceof ProKeyObj proKey) {
			return findLayoutObjectId(children, PrelayoutElement.class, proKey, ContentObjectType.ELEMENT, PrelayoutElement::getUniqueId);
		}
		if (dataSetKey instanceof KomKeyObj komKey) {
			return findLayoutObjectId(children, PrelayoutComponent.class, komKey, ContentObjectType.COMPONENT, PrelayoutComponent::getUniqueId);
		}

		return null;
	}

	/**
	 * Retrieves the PrelayoutSpread associated with a given LayoutObjectId.
	 * 
	 * @param layoutObjectId
	 *            the LayoutObjectId to match
	 * @return the matching PrelayoutSpread or null if not found
	 */
	private PrelayoutSpread getPrelayoutSpread(LayoutObjectId layoutObjectId) {
		if (layoutObjectId == null) {
			return null;
		}

		PrelayoutModel prelayoutModel = interactionModel.getPrelayoutModel();
		List<PrelayoutSpread> prelayoutSpreads = prelayoutModel.getPLObjects(PrelayoutSpread.class);

		return prelayoutSpreads.stream().filter(pS -> pS.getUniqueId().equals(layoutObjectId.getId())).findFirst().orElse(null);
	}

	/**
	 * Finds a LayoutObjectId for a given DataSetKey in a list of children.
	 * 
	 * @param children
	 *            the list of PrelayoutObject children
	 * @param objectClass
	 *            the class type of the objects to search
	 * @param key
	 *            the DataSetKey to match
	 * @param contentObjectType
	 *            the ContentObjectType for the resulting LayoutObjectId
	 * @param uniqueIdProvider
	 *            a function to extract the unique ID from the objects
	 * @return the matching LayoutObjectId or null if not found
	 */
	private <T extends PrelayoutObject> LayoutObjectId findLayoutObjectId(List<PrelayoutObject> children, Class<T> objectClass, DataSetKey key,
			ContentObjectType contentObjectType, Function<T, String> uniqueIdProvider) {
		return children.stream().filter(objectClass::isInstance).map(objectClass::cast).filter(child -> key.equals(child.getKey())).findFirst()
				.map(child -> new LayoutObjectId(uniqueIdProvider.apply(child), contentObjectType)).orElse(null);
	}

	@Override
	public void objectBoundsChanged(List<BoundsChangeTO> bounds) {
		interactionModel.updateObjectBounds(bounds);
	}

	@Override
	public void objectDropped(DragData dragData) {
		if (dragData.isDropSucceeded()) {
			return;
		}
		final boolean isDropSucceeded = interactionModel.handleDrop(dragData);
		dragData.setDropSucceeded(isDropSucceeded);
		dragData.setTargetModel(interactionModel);
	}

	@Override
	public void forceModelRefresh() {
		final DragNDropManager dndManager = DragNDropManager.getInstance();
		UUID clipboard = dndManager.getClipboard();
		if (clipboard == null) {
			interactionModel.setRefreshNeeded(true);
			interactionModel.updateLayoutModel();
			return;
		}
		DragNDropItem dndItem = dndManager.getDragNDropData(clipboard);
		if (dndItem == null) {
			interactionModel.setRefreshNeeded(true);
			interactionModel.updateLayoutModel();
			return;
		}

		final Object value = dndItem.getValue();
		if (value instanceof DragData dragData) {
			final IWhiteboardPrelayoutInteractionModel targetModel = dragData.getTargetModel();
			// a successful drop into another model of the same catalog only needs saving
			if (dragData.isDropSucceeded()//
					&& targetModel != null//
					&& targetModel != interactionModel //
					&& targetModel.getKatKey().equals(interactionModel.getKatKey())) {
				interactionModel.saveLayout(true);
			} else {
				interactionModel.setRefreshNeeded(true);
				interactionModel.updateLayoutModel();
			}

			dndManager.removeDragNDropData(clipboard);
		} else {
			interactionModel.setRefreshNeeded(true);
			interactionModel.updateLayoutModel();
		}
	}

	void restoreSelectionContextAfterNativeDrop(DragData dragData) {
		if (dragData == null || !dragData.isDropSucceeded() || LagoDbObjType.DBOBJTYPE_RFA != dragData.getDragType()) {
			return;
		}

		Set<String> targetIds = dragData.getTargetIds();
		Set<String> sourceIds = dragData.getSourceIds();
		boolean hasTargetSelection = targetIds != null && !targetIds.isEmpty();
		Set<String> idsToSelect = hasTargetSelection ? targetIds : sourceIds;
		if (idsToSelect == null || idsToSelect.isEmpty()) {
			return;
		}

		IWhiteboardPrelayoutInteractionModel selectionModel = hasTargetSelection && dragData.getTargetModel() != null
				? dragData.getTargetModel()
				: dragData.getSourceModel();
		if (selectionModel instanceof WhiteboardPrelayoutInteractionModel concreteModel) {
			concreteModel.setSelection(new ArrayList<>(idsToSelect));
		}
	}

	@Override
	public WhiteboardPrelayoutInteractionModel getModel() {
		return interactionModel;
	}

}
