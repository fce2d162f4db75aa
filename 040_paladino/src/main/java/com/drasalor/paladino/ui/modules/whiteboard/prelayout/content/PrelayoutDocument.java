/*
 * Shows one spread of a prelayout as a Vaadin component: a drag-and-drop canvas holds the spread's
 * preview, pages, raster fields, elements and components, two extra canvases show page and
 * document stickers below it, and two footer rows show work-plan status and lock owner. setContent
 * turns the model lists into drawers, adds them to the canvas and builds the snap grid from the
 * pages. Canvas callbacks for clicks, moves, resizes, drops and drag starts become observer calls
 * carrying transfer objects, and drag data crosses documents through the DragNDropManager
 * clipboard. The graphicBoardComponentSelected flag links component clicks to the later
 * document-level click, so the spread itself is only selected when empty space is clicked.
 * setSpreadId and setObserver must come before setContent, and setLayoutMode decides which drag
 * operations are produced.
 */
package com.drasalor.paladino.ui.modules.whiteboard.prelayout.content;

import com.drasalor.common.dnd.DragObjectType;
import com.drasalor.common.dnd.DragPayload;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.layout.LayoutDocumentLockState;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.propertyeditor.KeyModifier;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.DropLocation;
import com.drasalor.lago.views.common.dndcanvas.DndCanvasMouseEvent;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.common.dndcanvas.Point;
import com.drasalor.lago.views.common.documents.IDocumentDisplay;
import com.drasalor.lago.views.whiteboard.common.BasicContent;
import com.drasalor.lago.views.whiteboard.common.ContentObjectType;
import com.drasalor.lago.views.whiteboard.common.LayoutObjectId;
import com.drasalor.lago.views.whiteboard.prelayout.common.document.Page;
import com.drasalor.lago.views.whiteboard.prelayout.common.document.PrelayoutDropObject;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutDocument;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutDocumentObserver;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.Element;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.FontMinMaxSize;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.RasterField;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewModeEnum;
import com.drasalor.paladino.ui.common.PaladinoIconResolver;
import com.drasalor.paladino.ui.common.enums.DndCanvasMouseEventType;
import com.drasalor.paladino.ui.common.views.DocumentDisplay;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.modules.shared.CssDrawUtils;
import com.drasalor.paladino.ui.modules.shared.MouseEventUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvas;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent.ComponentType;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Line;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.SnapConfiguration;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard.PrelayoutDndCanvas;
import com.drasalor.webservices.common.transfers.enums.Operation;
import com.drasalor.webservices.common.transfers.objects.layout.BoundsChangeTO;
import com.drasalor.webservices.common.transfers.objects.layout.DragData;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutAssignmentTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutPageTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutStickerTO;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.dnd.DropEvent;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.dom.DomEvent;
import com.vaadin.flow.dom.Style;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.server.WebBrowser;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

public class PrelayoutDocument extends DocumentDisplay implements IWhiteboardPrelayoutDocument {

	private static final long serialVersionUID = 2960157617898995460L;

	private static final String STYLE_PRELAYOUT_DOC = "correction-doc";
	private static final String STYLE_PRELAYOUT_DOC_LOCKED = "prelayout-doc-locked";
	private static final String CSS_POSITION = "position";
	private static final String STYLE_CSS_POSITION_ABSOLUTE = "absolute";
	private static final String CSS_Z_INDEX = "z-index";
	private static final String CSS_MARGIN = "margin";
	/**
	 * View context passed to the superclass and to every canvas this document creates.
	 */
	public static final LAGOViewsEnum RUN_CONTEXT = LAGOViewsEnum.Whiteboard;

	/**
	 * Footer row at the bottom left holding the work-plan colour square and name; rebuilt by
	 * setWorkplanStatusInfo.
	 */
	private final HorizontalLayout statusInfo;
	/**
	 * Footer row at the bottom right holding the lock owner's name and a pencil icon; filled by
	 * setLockedByUserAndIcon.
	 */
	private final HorizontalLayout userInfo;
	/**
	 * Absolutely positioned canvases placed under the spread by updateInfoCanvas; documentInfo
	 * sits below pageInfo when both are visible.
	 */
	private final DndCanvas documentInfo;
	private final DndCanvas pageInfo;

	/**
	 * Receiver of every selection, bounds, drop and assignment event; most handlers return quietly
	 * while it is null.
	 */
	private transient IWhiteboardPrelayoutDocumentObserver observer;
	/**
	 * Id of the whole spread; it is selected on a click on empty document area and owns the
	 * preview drawer.
	 */
	protected transient LayoutObjectId spreadId;

	private transient DocumentInfoDrawer documentInfoDrawer;
	private transient PageInfoDrawer pageInfoDrawer;

	private String url;

	/**
	 * Also used in the constructor to build the CSS selector of the scrollable parent of the
	 * canvas.
	 */
	public static final String PRELAYOUT_DOCS_PREVIEW_PANEL_ID = "prelayoutDocsPreviewPanel";

	/**
	 * Multiplies the em size of the work-plan colour square only.
	 */
	protected float scale = 1.0f;

	/**
	 * Listener registrations removed together by onDetach, so attach and detach cycles do not pile
	 * up click listeners.
	 */
	private final List<Registration> registrations;

	/**
	 * Set when a canvas component handled a click or gesture; layoutClick reads and clears it so
	 * that the same click does not also select the spread.
	 */
	private boolean graphicBoardComponentSelected;
	/**
	 * Current mode, shared with the canvas; null until setLayoutMode is called, in which case
	 * drags yield no operation.
	 */
	private LayoutMode layoutMode;

	public PrelayoutDocument(final String qftContextId) {
		super(qftContextId, RUN_CONTEXT);
		this.addClassName(STYLE_PRELAYOUT_DOC);

		this.registrations = new ArrayList<>();

		final String selector = "#" + PRELAYOUT_DOCS_PREVIEW_PANEL_ID + " .v-scrollable";
		// An existing click registration is removed so that only the layoutClick listener added
		// below reacts to clicks on the document.
		if (this.clickRegistration != null) {
			this.clickRegistration.remove();
		}
		// The canvas replaces the inherited graphic board, so getPrelayoutCanvas can cast it back
		// to PrelayoutDndCanvas anywhere in this class.
		this.graphicBoard = new PrelayoutDndCanvas(IDocumentDisplay.extendIdForItems(qftContextId), RUN_CONTEXT);
		this.graphicBoard.setScrollableParentSelector(selector);
		this.graphicBoard.setCopyNPasteEnabled(false);

		this.graphicBoard.addGraphicBoardListener(this);

		// The intersection cast makes the lambda serializable, which Vaadin needs when the session
		// holding this listener is serialized.
		this.clickRegistration = this.addClickListener((ComponentEventListener & Serializable) clickEvent -> layoutClick((ClickEvent<Div>) (Object) clickEvent));
		this.registrations.add(this.clickRegistration);

		this.statusInfo = new HorizontalLayout();
		this.userInfo = new HorizontalLayout();

		this.documentInfo = new DndCanvas(IDocumentDisplay.extendIdForDocInfo(qftContextId), false, RUN_CONTEXT);
		Style docInfoStyle = this.documentInfo.getStyle();
		docInfoStyle.set(CSS_POSITION, STYLE_CSS_POSITION_ABSOLUTE);

		this.pageInfo = new DndCanvas(IDocumentDisplay.extendIdForPageInfo(qftContextId), false, RUN_CONTEXT);
		Style pageInfoStyle = this.pageInfo.getStyle();
		pageInfoStyle.set(CSS_POSITION, STYLE_CSS_POSITION_ABSOLUTE);

		// Runs after both footer rows exist, since it moves them to absolute positions at the
		// bottom corners.
		this.layoutInfoComponents();

		this.addAttachListener((ComponentEventListener & Serializable) attachEvent -> onAttach(
				(AttachEvent) (Object) attachEvent));
		this.addDetachListener((ComponentEventListener & Serializable) detachEvent -> onDetach(
				(DetachEvent) (Object) detachEvent));
	}

	public IWhiteboardPrelayoutContentView getContentView() {
		return this.contentView;
	}

	private PrelayoutDndCanvas getPrelayoutCanvas() {
		return (PrelayoutDndCanvas) this.graphicBoard;
	}

	/**
	 * Stored and handed back unchanged; this class calls nothing on it.
	 */
	private transient IWhiteboardPrelayoutContentView contentView;
	public void setContentView(final IWhiteboardPrelayoutContentView contentView) {
		this.contentView = contentView;
	}

	@Override
	public void setTitle(final String title) {
		super.setTitle(title);
		// The label layout depends on the zoom factor, so it is redone whenever the title text
		// changes.
		updateDocumentShellZoom();
	}

	public void onAttach(final AttachEvent attachEvetn) {
		// Removing every registration first means that after the constructor or an earlier attach
		// there is still exactly one click listener once this method returns.
		this.onDetach(null);
		this.clickRegistration = this.addClickListener((ComponentEventListener & Serializable) clickEvent -> layoutClick((ClickEvent<Div>) (Object) clickEvent));
		this.registrations.add(this.clickRegistration);
	}

	public void onDetach(final DetachEvent detachEvent) {
		this.registrations.forEach(Registration::remove);
		this.registrations.clear();
	}

	/**
	 * Returns true when the new bounds differ from the raster field's stored bounds after both are
	 * truncated to whole units. Example: a stored x of 10.4 and a new x of 10.9 both become 10, so
	 * with equal y, width and height the result is false and the move is ignored as a no-op.
	 */
	private boolean checkRasterFieldPositionChangeIsAllowed(RasterField rasterField, BoundsChangeTO bounds) {
		int rfX = (int)rasterField.getX();
		int rfY = (int)rasterField.getY();
		int rfHeight = (int)rasterField.getHeight();
		int rfWidth = (int)rasterField.getWidth();

		int boundsX = (int)bounds.getBoundsX();
		int boundsY = (int)bounds.getBoundsY();
		int boundsHeight = (int)bounds.getBoundsH();
		int boundsWidth = (int)bounds.getBoundsW();

		return !(rfX == boundsX && rfY == boundsY && rfHeight == boundsHeight && rfWidth == boundsWidth);
	}

	/**
	 * A click on the expand button of a raster field's table sticker only toggles the sticker, and
	 * only on mouse down, so the matching mouse up on the button changes nothing; any other click
	 * selects the component.
	 */
	@Override
	public void componentClicked(final int mouseEventType, final IGraphicComponentId componentId, final double x, final double y, final boolean isCtrlKey) {
		IGraphicComponent graphicComponent = graphicBoard.getComponent(componentId);
		if (graphicComponent instanceof RasterFieldDrawer rfd) {
			if (rfd.isShowTableSticker() && rfd.isExpandTableStickerButtonClicked(x, y)) {
				if (mouseEventType == DndCanvasMouseEventType.MOUSE_DOWN.getId()) {
					handleRasterFieldTableStickerButtonClicked(rfd);
				}
			} else {
				processComponentClicked(componentId, isCtrlKey);
			}
		} else {
			processComponentClicked(componentId, isCtrlKey);
		}
	}

	/**
	 * Builds the canvas snap setup for one or two pages. Guide lines come from the first two pages
	 * when grid snapping is requested: the first page is treated as the left page and as a single
	 * page when it is the only one. Each page also gets a PageGrid whose rectangle is an equal
	 * share of the spread width; with a spread 1000 wide and two pages the rectangles start at x 0
	 * and x 500, each 500 wide. Callers must pass a non-empty list, since pages.get(0) is read
	 * directly.
	 */
	private void configureSnap(final List<Page> pages, final boolean isAskedForSnapToGrid) {
		final List<Line> horGuideLines = new ArrayList<>();
		final List<Line> vertGuideLines = new ArrayList<>();
		if (isAskedForSnapToGrid) {
			horGuideLines.addAll(this.getHorizontalGridLines(pages.get(0), true, pages.size() == 1));
			vertGuideLines.addAll(this.getVerticalGridLines(pages.get(0), true));
			if (pages.size() == 2) {
				horGuideLines.addAll(this.getHorizontalGridLines(pages.get(1), false, false));
				vertGuideLines.addAll(this.getVerticalGridLines(pages.get(1), false));
			}
		}
		final SnapConfiguration snapConfig = new SnapConfiguration();
		snapConfig.snapToOtherComponents = false;
		snapConfig.setSnapToAlignmentGuides(true);

		final List<SnapConfiguration.PageGrid> pageGrids = new ArrayList<>();
		final double pageWidth = this.spreadWidth / pages.size();
		for (int pageIndex = 0; pageIndex < pages.size(); ++pageIndex) {
			final Page page = pages.get(pageIndex);
			final List<Line> vertical = isAskedForSnapToGrid ? this.getVerticalGridLines(page, pageIndex == 0) : List.of();
			final List<Line> horizontal = isAskedForSnapToGrid ? this.getHorizontalGridLines(page, pageIndex == 0, pages.size() == 1) : List.of();
			// A page counts as having an assigned grid only when snapping was requested, its
			// transfer object is a LayoutPageTO with that flag set, and at least one grid line was
			// produced for it.
			final boolean hasAssignedGrid = isAskedForSnapToGrid && (page.getTransferObject() instanceof LayoutPageTO pageTo) && pageTo.isHasAssignedGrid()
					&& (!vertical.isEmpty() || !horizontal.isEmpty());
			pageGrids.add(new SnapConfiguration.PageGrid(new Rect(pageIndex * pageWidth, 0.0, pageWidth, this.spreadHeight), vertical, horizontal, hasAssignedGrid));
		}
		snapConfig.setPageGrids(pageGrids);

		final List<Point> guidePoints = new ArrayList<>();
		if (snapConfig.snapToOtherComponents) {
			if (pages.size() == 1) {
				guidePoints.add(new Point(this.spreadWidth / 2, this.spreadHeight / 2));
			} else {
				guidePoints.add(new Point(this.spreadWidth / 4, this.spreadHeight / 2));
				guidePoints.add(new Point(this.spreadWidth - this.spreadWidth / 4, this.spreadHeight / 2));
				// Mittellinie der Doppelseite als Fanglinie
				vertGuideLines.add(new Line(new Point(this.spreadWidth / 2, 0.0), new Point(this.spreadWidth / 2, this.spreadHeight)));
			}
		}
		// Snapping is active whenever alignment guides are enabled or any grid guide line exists.
		snapConfig.snap = snapConfig.isSnapToAlignmentGuides() || !horGuideLines.isEmpty() || !vertGuideLines.isEmpty();
		snapConfig.showSnapLines = true;
		snapConfig.setConstAnchorPoints(guidePoints);
		snapConfig.setConstHorizontalAnchorLines(horGuideLines);
		snapConfig.setConstVerticalAnchorLines(vertGuideLines);
		this.graphicBoard.setSnapConfiguration(snapConfig);
	}


	/**
	 * Reports the new bounds of one moved or resized component, taken from the canvas component's
	 * current position and size and keyed by its debug id.
	 */
	@Override
	public void geometryChanged(final DndCanvasMouseEvent mouseUpEvent, IGraphicComponentId componentId) {
		if (this.observer == null) {
			return;
		}

		IGraphicComponent movedObj = graphicBoard.getComponent(componentId);
		BoundsChangeTO bounds = BoundsChangeTO.builder().id(componentId.getDebugId())
				.bounds((float) movedObj.getPosX(), (float) movedObj.getPosY(), (float) movedObj.getWidth(), (float) movedObj.getHeight()).build();

		// raster fields whose bounds did not change are ignored
		if (movedObj instanceof RasterFieldDrawer rasterFieldDrawer) {
			RasterField rasterField = rasterFieldDrawer.getRasterField();

			if (!checkRasterFieldPositionChangeIsAllowed(rasterField, bounds)) {
				return;
			}
		}

		// Marks the gesture as handled so the click that may follow the mouse up does not select
		// the spread.
		graphicBoardComponentSelected = true;
		this.observer.objectBoundsChanged(bounds);
	}

	// nur Aufruf in diesem PrelayoutDocument
	private List<Line> getHorizontalGridLines(final Page page, final boolean isLeftPage, final boolean isSinglePageDocument) {
		final Page.GridOffset offset = page.getGridOffset();
		final double left;
		if (isLeftPage) {
			left = offset.left;
		} else {
			left = this.spreadWidth / 2 + offset.left;
		}
		final double right;
		if (!isSinglePageDocument && isLeftPage) {
			right = this.spreadWidth / 2 - offset.right;
		} else {
			right = this.spreadWidth - offset.right;
		}
		final List<Line> lines = new ArrayList<>();
		for (final float y : page.getHorizontalGridLines()) {
			lines.add(new Line(new Point(left, y), new Point(right, y)));
		}
		return lines;
	}

	public LayoutStickerTO getLayoutStickerTO() {
		return this.documentInfoDrawer.getLayoutStickerTO();
	}

	@Override
	public Set<IGraphicComponentId> getSelectedObjectIds() {
		final Set<IGraphicComponentId> ids = new HashSet<>(super.getSelectedObjectIds());
		if (this.getStyle().getNames().anyMatch(style -> style.equals("correction-doc-selection"))) {
			ids.add(this.spreadId);
		}
		return ids;
	}

	public float[] getSpreadDimensions() {
		return new float[] { this.spreadWidth, this.spreadHeight };
	}

	public String getUrl() {
		return this.url;
	}

	/**
	 * Vertical lines keep their x on the left page and are shifted by half the spread width on the
	 * right page, so x 100 on a right page of a 1000-wide spread lands at 600; each line runs from
	 * the top offset down to the spread height minus the bottom offset.
	 */
	private List<Line> getVerticalGridLines(final Page page, final boolean isLeftPage) {
		final Page.GridOffset offset = page.getGridOffset();
		final List<Line> lines = new ArrayList<>();
		for (final float x : page.getVerticalGridLines()) {
			final float pointX = isLeftPage ? x : this.spreadWidth / 2 + x;
			final Point begin = new Point(pointX, offset.top);
			final Point end = new Point(pointX, this.spreadHeight - offset.bottom);
			lines.add(new Line(begin, end));
		}
		return lines;
	}

	/**
	 * Toggles the table sticker: a collapsed sticker asks the observer to expand this field, an
	 * expanded one asks for a general collapse with no id. Nothing happens without an observer or
	 * when the drawer shows no sticker.
	 */
	protected void handleRasterFieldTableStickerButtonClicked(final RasterFieldDrawer rasterFieldDrawer) {
		if (this.observer != null && rasterFieldDrawer != null && rasterFieldDrawer.isShowTableSticker()) {
			if (!rasterFieldDrawer.isTableStickerExpanded()) {
				this.observer.objectExpanded(rasterFieldDrawer.getComponentId());
			} else {
				this.observer.objectCollapsed();
			}
			// Set even though no selection was made, so the document-level click that follows does
			// not select the spread.
			this.graphicBoardComponentSelected = true;
		}
	}

	protected boolean isPrelayoutPage(final String dragSourceId) {
		SafeGuard.notNull(dragSourceId);
		// A source id counts as a page when it contains "Page" anywhere, case-sensitively.
		return dragSourceId.contains("Page");
	}

	@Override
	public void layoutClick(final ClickEvent<Div> event) {
		UI ui = UI.getCurrent();
		VaadinSession session = ui.getSession();
		WebBrowser browser = session.getBrowser();

		// on macOS the Meta key takes the role of Ctrl
		boolean isMacOSXClient = isMacOSXUserAgent(browser.getUserAgent());
		// The selection-extending modifier is Meta on macOS clients and Ctrl elsewhere.
		boolean isCtrlButtonPressed = isMacOSXClient ? event.isMetaKey() : event.isCtrlKey();

		// Called before the flag test so it runs on every click, whether or not a component
		// already handled it.
		boolean rasterResizeHandled = getPrelayoutCanvas().consumeRasterResizeSelectionProtection();
		// The spread is selected only when neither a component click nor a raster resize claimed
		// this click.
		if (!this.graphicBoardComponentSelected && !rasterResizeHandled) {
			this.observer.objectSelected(this.spreadId, isCtrlButtonPressed);
		}
		// Cleared so the suppression lasts for a single click.
		this.graphicBoardComponentSelected = false;
	}

	/**
	 * Each footer row is removed and added again, so it ends up after the other children,
	 * absolutely placed 25px from its bottom corner with z-index 0.
	 */
	private void layoutInfoComponents() {
		this.remove(this.statusInfo);
		this.statusInfo.setClassName("correction-doc-wp-from");
		final Style workPlanStatusInfoStyle = this.statusInfo.getStyle();
		workPlanStatusInfoStyle.set("z-index", "0");
		workPlanStatusInfoStyle.set("left", "25px");
		workPlanStatusInfoStyle.set("bottom", "0px");
		workPlanStatusInfoStyle.set("position", "absolute");
		this.add(this.statusInfo);
		this.remove(this.userInfo);
		this.userInfo.setClassName("correction-doc-wp-to");
		final Style documentStatusInfoStyle = this.userInfo.getStyle();
		documentStatusInfoStyle.set("z-index", "0");
		documentStatusInfoStyle.set("right", "25px");
		documentStatusInfoStyle.set("bottom", "0px");
		documentStatusInfoStyle.set("position", "absolute");
		this.add(this.userInfo);
	}

	@Override
	protected void onDrop(DropEvent<PaladinoDiv> dropEvent) {
	}

	/**
	 * Drop handling needs at least one dropped key and a target; the target id is cast to
	 * LayoutObjectId, so every canvas component id must be one.
	 */
	@Override
	public void onDropEvent(final DndCanvasMouseEvent event, final IGraphicComponentId targetComponentId, final String dragSourceId,
			final List<String> droppedObjKeys, final Map<String, DragPayload> payload) {
		if (droppedObjKeys == null || droppedObjKeys.isEmpty() || (targetComponentId == null)) {
			return;
		}
		// in assignment mode a raster field dropped onto another raster field swaps their assignments
		if (LayoutMode.ASSIGNMENT.equals(this.layoutMode) && (dragSourceId != null) && dragSourceId.startsWith("Rasterfield-")
				&& droppedObjKeys.contains(dragSourceId)) {
			final LayoutObjectId targetId = (LayoutObjectId) targetComponentId;
			if (droppedObjKeys.size() == 1 && targetId.getContentType() == ContentObjectType.RASTER_FIELD
					&& !dragSourceId.equals(targetId.getId())) {
				this.swapAssignments(dragSourceId, targetId.getId());
			}
			return;
		}

		// Outside that case, a drop whose first key is the drag source itself and which is not a
		// page swaps with the target; drops of pages or of keys from elsewhere become a full drop
		// object for the observer.
		if (!droppedObjKeys.isEmpty() && (droppedObjKeys.get(0).equals(dragSourceId)) && !this.isPrelayoutPage(dragSourceId)) {
			final String targetId = ((LayoutObjectId) targetComponentId).getId();
			this.swapAssignments(dragSourceId, targetId);
		} else {
			this.processDrop(event, targetComponentId, dragSourceId, droppedObjKeys, payload);
		}
	}

	protected void processComponentClicked(final IGraphicComponentId componentId, final boolean isCtrlKey) {
		this.graphicBoardComponentSelected = true;
		if (this.observer != null) {
			this.observer.objectSelected(componentId, isCtrlKey);
		}
	}

	/**
	 * Wraps a drop into a PrelayoutDropObject with the canvas-relative position, the ids, keys and
	 * payload, and one key modifier. Alt wins over Shift and Shift over Ctrl, so Alt+Ctrl is
	 * reported as ALT.
	 */
	private void processDrop(final DndCanvasMouseEvent event, final IGraphicComponentId targetComponentId, final String sourceId,
			final List<String> objKeys, final Map<String, DragPayload> payload) {
		if (this.observer == null) {
			return;
		}
		KeyModifier modifier = KeyModifier.NONE;
		if (event.isAltKey()) {
			modifier = KeyModifier.ALT;
		} else if (event.isShiftKey()) {
			modifier = KeyModifier.SHIFT;
		} else if (event.isCtrlKey()) {
			modifier = KeyModifier.CTRL;
		}

		final PrelayoutDropObject dropObj = new PrelayoutDropObject();
		dropObj.setPosX(event.getRelativePos().x);
		dropObj.setPosY(event.getRelativePos().y);
		dropObj.setKeyModifier(modifier);
		dropObj.setSourceId(sourceId);
		dropObj.setTargetId(((LayoutObjectId) targetComponentId).getId());
		dropObj.setObjectKeys(objKeys);
		dropObj.setPayload(payload);
		final DragNDropManager dndManager = DragNDropManager.getInstance();
		final UUID clipboard = dndManager.getClipboard();
		// The source model is attached only when the clipboard entry holds an interaction model,
		// as stored by backupSourceModelReference; when it holds the DragData written by
		// setDragData, none is attached.
		if (clipboard != null) {
			final DragNDropItem dndItem = dndManager.getDragNDropData(clipboard);
			final Object value = dndItem.getValue();
			if (value instanceof IWhiteboardPrelayoutInteractionModel) {
				final IWhiteboardPrelayoutInteractionModel sourceModel = (IWhiteboardPrelayoutInteractionModel) value;
				dropObj.setSourceModel(sourceModel);
			}
		}
		this.observer.objectDropped(dropObj);
	}

	/**
	 * Spread ids are split from the others. The document's own selected state follows only whether
	 * this document's spread id is among them, while every other id goes to the superclass with
	 * the given flags.
	 */
	@Override
	public void selectObjects(final Set<IGraphicComponentId> objIds, final boolean isSelected, final boolean scrollToComponent) {
		final List<LayoutObjectId> spreadIds = objIds.stream().map(LayoutObjectId.class::cast).filter(objId -> objId.getContentType().equals(ContentObjectType.SPREAD))
				.toList();
		final Set<IGraphicComponentId> otherIds = objIds.stream().map(LayoutObjectId.class::cast).filter(objId -> !objId.getContentType().equals(ContentObjectType.SPREAD))
				.map(IGraphicComponentId.class::cast).collect(Collectors.toSet());
		final List<LayoutObjectId> containsThisSpreadId = spreadIds.stream().filter(id -> id.equals(this.spreadId)).toList();
		this.setSelected(!containsThisSpreadId.isEmpty());

		super.selectObjects(otherIds, isSelected, scrollToComponent);
	}

	/**
	 * Builds all drawers for the spread: the preview image first, then up to two pages, raster
	 * fields, elements and components. spreadId and the spread size must already be set, and
	 * setObserver must have been called, since observer.isEditable is read without a null check.
	 */
	public void setContent(final String documentPreviewImageUrl, final List<Page> pages, final List<RasterField> fields, final List<Element> elements,
			final List<com.drasalor.lago.views.whiteboard.common.Component> components, final boolean snapToLayoutGrid) {
		final List<IGraphicComponent> drawers = new ArrayList<>();
		this.url = documentPreviewImageUrl;
		drawers.add(new DocumentPreviewDrawer(this.spreadId, this.spreadWidth, this.spreadHeight, documentPreviewImageUrl));
		if (!pages.isEmpty()) {
			drawers.add(new PageDrawer(pages.get(0), this.spreadWidth, this.spreadHeight, true, pages.size() == 1));
			if (pages.size() > 1) {
				drawers.add(new PageDrawer(pages.get(1), this.spreadWidth, this.spreadHeight, false, false));
			}
		}

		// das Rasterfeld mit aufgeklapptem Tabellensticker wird zuletzt und mit Z-Order 10 hinzugefuegt
		RasterField rasterFieldWithExpandedTableSticker = null;
		if (fields != null && !fields.isEmpty()) {
			// Only the first raster field with an expanded table sticker is moved to the end; it
			// is removed from the given list, so that list must be modifiable and the caller sees
			// it shrink.
			Optional<RasterField> optRasterFieldWithExpandedTableSticker = fields.stream().filter(RasterField::isTableStickerExpanded).findFirst();
			if (optRasterFieldWithExpandedTableSticker.isPresent()) {
				rasterFieldWithExpandedTableSticker = optRasterFieldWithExpandedTableSticker.get();
				fields.remove(rasterFieldWithExpandedTableSticker);
			}
			fields.forEach(field -> drawers.add(new RasterFieldDrawer(field)));
		}
		if (elements != null && !elements.isEmpty()) {
			elements.forEach(element -> drawers.add(new ElementDrawer(element)));
		}
		if (components != null && !components.isEmpty()) {
			components.forEach(component -> drawers.add(new ComponentDrawer(component)));
		}

		if (rasterFieldWithExpandedTableSticker != null) {
			// The expanded field gets z-order 10 and is added last, so its sticker is drawn above
			// the other content.
			int zOrder = 10;
			rasterFieldWithExpandedTableSticker.setZOrder(zOrder);
			drawers.add(new RasterFieldDrawer(rasterFieldWithExpandedTableSticker));
		}

		final PrelayoutDndCanvas documentCanvas = this.getPrelayoutCanvas();
		documentCanvas.addComponents(drawers);
		documentCanvas.setEditable(this.observer.isEditable());

		// Runs after the drawers are in place so the info canvases are positioned for the current
		// spread size and zoom.
		this.updateSpreadHeaderAndFooterInfo();

		// Snapping is only configured when there is at least one page, which configureSnap
		// requires.
		if (!pages.isEmpty()) {
			this.configureSnap(pages, snapToLayoutGrid);
		}
	}

	/**
	 * Each call adds a new drawer to the document-info canvas; the drawer starts with the current
	 * zoom, and updateLayout keeps its zoom in step afterwards.
	 */
	public void setDocumentInfo(final LayoutStickerTO sticker, final FontMinMaxSize stickerMinMaxFontSize) {
		this.documentInfoDrawer = new DocumentInfoDrawer(sticker, this.spreadWidth, stickerMinMaxFontSize, this.zoomFactor);

		this.documentInfo.addComponents(Arrays.asList(this.documentInfoDrawer));
	}

	/**
	 * Appends the name and icon without clearing the row, so updateUserInfo empties it first while
	 * setUserInfo does not.
	 */
	private void setLockedByUserAndIcon(final String name, final LayoutDocumentLockState lockState) {
		final Span nameLabel = new Span(name);
		this.userInfo.add(nameLabel);

		// A plain pencil is shown when the document is locked but not by another user; both
		// UNLOCKED and LOCKED_BY_ANOTHER_USER show the struck-through pencil.
		final Image img = new Image(PaladinoIconResolver.getIcon(!lockState.equals(LayoutDocumentLockState.UNLOCKED) && !lockState
				.equals(LayoutDocumentLockState.LOCKED_BY_ANOTHER_USER) ? ModuleViewIcon.PENCIL_16 : ModuleViewIcon.PENCIL_WITH_STRIKE_16), "");
		this.userInfo.add(img);

		// The locked style class is kept only while another user holds the lock and is removed for
		// every other state.
		if (lockState.equals(LayoutDocumentLockState.LOCKED_BY_ANOTHER_USER)) {
			this.addClassName(STYLE_PRELAYOUT_DOC_LOCKED);
		} else {
			this.removeClassName(STYLE_PRELAYOUT_DOC_LOCKED);
		}
	}

	public void setMode(final WhiteboardPrelayoutViewModeEnum mode) {
	}

	@Override
	public void setObserver(final IWhiteboardPrelayoutDocumentObserver observer) {
		this.observer = observer;
		// The canvas gets the observer's model for raster bounds validation; a null observer
		// clears that model too.
		this.getPrelayoutCanvas().setRasterBoundsValidationModel(observer == null ? null : observer.getModel());
	}

	/**
	 * Unlike setDocumentInfo, this also triggers a repaint of the page-info canvas right away.
	 */
	public void setPageInfo(final List<LayoutStickerTO> stickers, final FontMinMaxSize stickerMinMaxFontSize) {
		this.pageInfoDrawer = new PageInfoDrawer(stickers, this.spreadWidth, stickerMinMaxFontSize, this.zoomFactor);
		this.pageInfo.addComponents(Arrays.asList(this.pageInfoDrawer));
		this.pageInfo.getState().triggerRepaintComponents();
	}

	public void setSpreadId(final LayoutObjectId spreadId) {
		this.spreadId = spreadId;
	}

	/**
	 * Applies the same flag to all three canvases so the spread and its info canvases stay in
	 * step.
	 */
	public void setUpdateCanvasStateAllowed(final boolean updateCanvasStateAllowed) {
		this.graphicBoard.setUpdateCanvasStateAllowed(updateCanvasStateAllowed);
		this.documentInfo.setUpdateCanvasStateAllowed(updateCanvasStateAllowed);
		this.pageInfo.setUpdateCanvasStateAllowed(updateCanvasStateAllowed);
	}

	public void setupDropTarget(final DragObjectType dragType) {
		this.graphicBoard.setupDropTarget(Arrays.asList(dragType));
	}

	public void setUserInfo(final String name, final LayoutDocumentLockState lockState) {
		this.setLockedByUserAndIcon(name, lockState);
	}

	/**
	 * Rebuilds the status row from scratch: a square one em times scale wide with the given fill
	 * and a 1px border in colour 0, followed by the work-plan name.
	 */
	public void setWorkplanStatusInfo(final int color, final String name) {
		this.statusInfo.removeAll();
		final Div colorIcon = new Div();
		colorIcon.setWidth(1f * this.scale, Unit.EM);
		colorIcon.setHeight(1f * this.scale, Unit.EM);
		colorIcon.getStyle().set("background-color", CssDrawUtils.intColorToHexString(color)).set("border",
				"1px solid " + CssDrawUtils.intColorToHexString(0));
		final Div statusDiv = new Div();
		colorIcon.add(statusDiv);
		colorIcon.getStyle().set(CSS_MARGIN, "0");
		this.statusInfo.add(colorIcon);
		final Span wpName = new Span(name);
		this.statusInfo.add(wpName);
	}

	public void showDocumentInfo(final boolean value) {
		this.documentInfo.setVisible(value);
		this.updateSpreadHeaderAndFooterInfo();
	}

	public void showPageInfo(final boolean value) {
		this.pageInfo.setVisible(value);
		this.updateSpreadHeaderAndFooterInfo();
	}

	/**
	 * Sends the source and target ids as a LayoutAssignmentTO; without an observer the swap is
	 * dropped silently.
	 */
	private void swapAssignments(final String droppedObjId, final String targetObjId) {
		if (this.observer != null) {
			LayoutAssignmentTO layoutAssignment = new LayoutAssignmentTO();
			layoutAssignment.setSourceId(droppedObjId);
			layoutAssignment.setTargetId(targetObjId);
			this.observer.objectAssigned(layoutAssignment);
		}
	}

	/**
	 * Calls the superclass layout directly, because updateBasicLayout here is overridden to come
	 * back to this method and would otherwise recurse.
	 */
	public void updateSpreadHeaderAndFooterInfo() {
		super.updateBasicLayout();
		this.updatePageInfo();
		this.updateDocumentInfo();
	}

	@Override
	public void updateSpreadContent() {
		this.graphicBoard.updateCanvasState(true);
	}

	/**
	 * The document info sits 2 units below the spread, plus the page-info height and 2 more units
	 * when page info is visible, all times the zoom. Example: zoom 1.5 and page-info height 40
	 * give 3 + 63 = 66px.
	 */
	private void updateDocumentInfo() {
		if (this.documentInfoDrawer != null) {
			float offset = 2f * this.zoomFactor;
			if (this.pageInfo.isVisible() && (this.pageInfoDrawer != null)) {
				offset += (float) (this.pageInfoDrawer.getHeight() + 2.0) * this.zoomFactor;
			}

			this.updateInfoCanvas(this.documentInfo, this.documentInfoDrawer, offset);
		}
	}

	@Override
	public void updateBasicLayout() {
		updateSpreadHeaderAndFooterInfo();
	}

	/**
	 * Grows the component's height by the visible info canvases. Each visible one adds its height
	 * plus 2, times zoom, and 10 times zoom is added once when anything was added. Example at zoom
	 * 1 with page info 40 high and document info 30 high: 42 + 32 + 10 = 84px. The drawers' zoom
	 * factors are synced here even when their canvases are hidden.
	 */
	@Override
	protected void updateLayout() {
		float extraHeight = 0f;
		if (this.pageInfoDrawer != null) {
			if (this.pageInfoDrawer.getZoomFactor() != this.zoomFactor) {
				this.pageInfoDrawer.setZoomFactor(this.zoomFactor);
			}

			if (this.pageInfo.isVisible()) {
				extraHeight += (float) (this.pageInfoDrawer.getHeight() + 2.0) * this.zoomFactor;
			}
		}

		if (this.documentInfoDrawer != null) {
			if (this.documentInfoDrawer.getZoomFactor() != this.zoomFactor) {
				this.documentInfoDrawer.setZoomFactor(this.zoomFactor);
			}

			if (this.documentInfo.isVisible()) {
				extraHeight += (float) (this.documentInfoDrawer.getHeight() + 2.0) * this.zoomFactor;
			}
		}

		if (extraHeight > 0) {
			extraHeight += (10f * this.zoomFactor);
		}

		this.setWidth(this.getOuterWidth(), Unit.PIXELS);
		this.setHeight(this.getOuterHeight() + extraHeight, Unit.PIXELS);
		updateDocumentShellZoom();
	}

	private void updatePageInfo() {
		if (this.pageInfoDrawer != null) {
			this.updateInfoCanvas(this.pageInfo, this.pageInfoDrawer, 2f * this.zoomFactor);
		}
	}

	public void updateUserInfo(final String name, final LayoutDocumentLockState lockState) {
		if (this.userInfo != null) {
			this.userInfo.removeAll();
		}
		this.setLockedByUserAndIcon(name, lockState);
	}

	public LayoutObjectId getSpreadId() {
		return this.spreadId;
	}

	public void setPushAwayMode(final PushAwayMode pushAwayMode) {
		((PrelayoutDndCanvas) this.graphicBoard).setPushAwayMode(pushAwayMode);
	}

	/**
	 * Returns the spread id plus the id of every canvas component; each component id is cast to
	 * LayoutObjectId, so the canvas must hold only such ids.
	 */
	public Set<LayoutObjectId> getLayoutObjectIds() {
		final HashSet<LayoutObjectId> allLayoutObjectIds = new HashSet<>();
		allLayoutObjectIds.add(this.spreadId);

		final Set<IGraphicComponentId> graphicComponentIds = this.graphicBoard.getComponentIds();
		final List<LayoutObjectId> layoutObjectIdsOfGraphicComponentIds = graphicComponentIds.stream().map(LayoutObjectId.class::cast).toList();
		allLayoutObjectIds.addAll(layoutObjectIdsOfGraphicComponentIds);

		return allLayoutObjectIds;
	}

	/**
	 * Keeps those canvas component ids that are equal to an entry of the given list; a null list
	 * gives an empty set.
	 */
	public Set<IGraphicComponentId> getGraphicComponentIds(final List<LayoutObjectId> layoutObjectIds) {
		if (layoutObjectIds != null) {
			final Set<IGraphicComponentId> graphicComponentIds = this.graphicBoard.getComponentIds();
			return graphicComponentIds.stream().filter(layoutObjectIds::contains).collect(Collectors.toSet());
		}

		return Collections.emptySet();
	}

	public synchronized void graphicBoardClicked(final DomEvent domEvent) {
		UI ui = UI.getCurrent();
		VaadinSession session = ui.getSession();
		WebBrowser browser = session.getBrowser();

		// The DOM event is converted with the current zoom, so the relative position is in the
		// canvas's unzoomed coordinates used for the hit test.
		DndCanvasMouseEvent mouseEvent = MouseEventUtil.convertToCanvasMouseEvent(domEvent,	false, this.zoomFactor);
		// on macOS the Meta key takes the role of Ctrl
		boolean isMacOSXClient = isMacOSXUserAgent(browser.getUserAgent());
		boolean isCtrlButtonPressed = isMacOSXClient ? mouseEvent.isMetaKey() : mouseEvent.isCtrlKey();

		final Point relativePos = mouseEvent.getRelativePos();
		final IGraphicComponent graphicComponent = this.graphicBoard.getComponentAtPos(relativePos.x, relativePos.y);
		// Unlike componentClicked, a hit on the table sticker button toggles the sticker and still
		// selects the field; a miss clears the flag so the following layoutClick selects the
		// spread.
		if (graphicComponent != null) {
			if (graphicComponent instanceof RasterFieldDrawer rfd) {
				if (rfd.isShowTableSticker() && rfd.isExpandTableStickerButtonClicked(relativePos.x, relativePos.y)) {
					handleRasterFieldTableStickerButtonClicked(rfd);
				}
			}
			final IGraphicComponentId id = graphicComponent.getComponentId();
			this.observer.objectSelected(id, isCtrlButtonPressed);
			this.graphicBoardComponentSelected = true;
		} else {
			this.graphicBoardComponentSelected = false;
		}
	}

	/**
	 * A null mode is ignored and the previous mode kept; otherwise the canvas and this document
	 * get the same mode, which later decides drag types and operations.
	 */
	public void setLayoutMode(final LayoutMode layoutMode) {
		if (layoutMode == null) {
			return;
		}
		final PrelayoutDndCanvas prelayoutCanvas = this.getPrelayoutCanvas();

		prelayoutCanvas.setLayoutMode(layoutMode);
		this.layoutMode = layoutMode;
	}

	public boolean isRasterLayoutMode() {
		return LayoutMode.RASTER.equals(this.layoutMode);
	}

	/**
	 * Puts the observer's model into the drag-and-drop manager and makes it the clipboard entry,
	 * where processDrop in the receiving document picks it up as the source model.
	 */
	public void backupSourceModelReference() {
		if (this.observer != null) {
			final DragNDropManager dndManager = DragNDropManager.getInstance();
			final IWhiteboardPrelayoutInteractionModel model = this.observer.getModel();
			final UUID uuid = dndManager.addDragNDropData(PropertyValueTypeEnum.OBJECT, model, DropLocation.EMPTY);
			dndManager.setClipboard(uuid);
		}
	}

	/**
	 * Reports bounds for several components at once, keyed by debug id; two entries with the same
	 * debug id make Collectors.toMap throw IllegalStateException.
	 */
	@Override
	public void geometryChanged(final DndCanvasMouseEvent event, final List<IGraphicComponentId> componentIds) {
		if (this.observer == null || componentIds == null || componentIds.isEmpty()) {
			return;
		}
		final List<IGraphicComponent> graphicComponentsForChangingBounds = componentIds.stream().map(this.graphicBoard::getComponent).toList();
		final Map<String, BoundsChangeTO> changedBounds = graphicComponentsForChangingBounds.stream()
				.map(graphicComponent -> BoundsChangeTO.builder().id(graphicComponent.getComponentId().getDebugId())
						.bounds((float) graphicComponent.getPosX(), (float) graphicComponent.getPosY(), (float) graphicComponent.getWidth(),
								(float) graphicComponent.getHeight())
						.build())
				.collect(Collectors.toMap(BoundsChangeTO::getId, Function.identity()));

		// For raster fields every collected bounds entry is sent as soon as at least one field
		// really moved or resized; if none changed, nothing is sent.
		if (this.isRasterFields(componentIds)) {
			List<IGraphicComponentId> allowedRasterFieldsToChangeBounds = graphicComponentsForChangingBounds.stream()
					.filter(RasterFieldDrawer.class::isInstance)
					.map(RasterFieldDrawer.class::cast)
					.map(RasterFieldDrawer::getRasterField)
					.filter(rasterField -> checkRasterFieldPositionChangeIsAllowed(rasterField, changedBounds.get(rasterField.getId().getDebugId())))
					.map(BasicContent::getId).toList();

			if (!allowedRasterFieldsToChangeBounds.isEmpty()) {
				this.graphicBoardComponentSelected = true;
				this.observer.objectBoundsChanged(new ArrayList<>(changedBounds.values()));
			}
		} else if (this.isComponents(componentIds)) {
			this.graphicBoardComponentSelected = true;
			this.observer.objectBoundsChanged(new ArrayList<>(changedBounds.values()));
		}
	}

	/**
	 * True only when every id maps to a raster field component; an empty list counts as true.
	 */
	private boolean isRasterFields(final List<IGraphicComponentId> componentIds) {
		if (componentIds != null) {
			return componentIds.stream().map(this.graphicBoard::getComponent)
					.allMatch(graphicComponent -> graphicComponent.getComponentType() == ComponentType.LAYOUT_RASTER_FIELD);
		}
		return false;
	}

	private boolean isComponents(final List<IGraphicComponentId> componentIds) {
		if (componentIds != null) {
			return componentIds.stream().map(this.graphicBoard::getComponent)
					.allMatch(graphicComponent -> graphicComponent.getComponentType() == ComponentType.LAYOUT_COMPONENT);
		}
		return false;
	}

	/**
	 * Replaces the clipboard entry with a new DragData for the dragged components. It is a
	 * multiselection when more than one id is given, and the drag type and operation are taken
	 * from the first distinct type found, so other types in a mixed selection are not reflected.
	 */
	@Override
	public void setDragData(final List<IGraphicComponentId> draggedComponentIds, final boolean isRasterDragAndDropMode) {
		if (draggedComponentIds == null || draggedComponentIds.isEmpty() || this.observer == null) {
			return;
		}

		final DragNDropManager dndManager = DragNDropManager.getInstance();
		final UUID clipboard = dndManager.getClipboard();
		if (clipboard != null) {
			dndManager.removeDragNDropData(clipboard);
		}
		final IWhiteboardPrelayoutInteractionModel sourceModel = this.observer.getModel();

		final boolean isMultiselection = draggedComponentIds.size() > 1;
		final List<IGraphicComponent> graphicComponents = draggedComponentIds.stream().map(this.graphicBoard::getComponent).toList();
		final DragData dragData = new DragData();
		dragData.setMultiselection(isMultiselection);
		final List<String> sourceIds = draggedComponentIds.stream().map(IGraphicComponentId::getDebugId).toList();
		dragData.setSourceIds(sourceIds);
		dragData.setSourceModel(sourceModel);

		final List<LagoDbObjType> draggedTypes = graphicComponents.stream().map(this::getDragType).distinct().toList();
		if (draggedTypes.isEmpty()) {
			return;
		}
		final LagoDbObjType dragType = draggedTypes.get(0);
		dragData.setOperation(this.determineOperation(dragType, isRasterDragAndDropMode));
		dragData.setDragType(dragType);
		final UUID uuid = dndManager.addDragNDropData(PropertyValueTypeEnum.OBJECT, dragData, DropLocation.EMPTY);
		// The uuid is written into the drag data after registration and also made the clipboard
		// entry, so processDrop and the drop target can find it.
		dragData.setId(uuid);
		dndManager.setClipboard(uuid);
	}

	/**
	 * Raster mode: raster field drags become a layout-and-content change in raster drag-and-drop
	 * mode or a move/resize otherwise, and page drags become a page swap. Assignment mode: element
	 * drags become an assignment and page drags a swap. Every other combination, such as
	 * components in either mode, yields null.
	 */
	private Operation determineOperation(final LagoDbObjType dragType, final boolean isRasterDragAndDropMode) {
		if (LayoutMode.RASTER.equals(this.layoutMode)) {
			if (dragType == LagoDbObjType.DBOBJTYPE_RFA) {
				if (isRasterDragAndDropMode) {
					return Operation.CHANGE_RASTER_LAYOUT_AND_CONTENT;
				} else {
					return Operation.MOVE_OR_RESIZE_RASTER_FIELDS;
				}

			} else if (dragType == LagoDbObjType.DBOBJTYPE_DPG) {
				return Operation.SWAP_PAGES;

			}
		} else if (LayoutMode.ASSIGNMENT.equals(this.layoutMode)) {
			if (dragType == LagoDbObjType.DBOBJTYPE_PRO) {
				return Operation.ASSIGN_ELEMENT_TO_RASTER_FIELD;

			} else if (dragType == LagoDbObjType.DBOBJTYPE_DPG) {
				return Operation.SWAP_PAGES;
			}
		}
		return null;
	}

	/**
	 * A missing component gives null, which the distinct list in setDragData keeps as its own
	 * entry.
	 */
	private LagoDbObjType getDragType(final IGraphicComponent graphicComponent) {
		if (graphicComponent == null) {
			return null;
		}
		return this.resolveLagoDbObjType(graphicComponent.getComponentType());
	}

	// detects macOS clients from the user agent
	private static boolean isMacOSXUserAgent(final String userAgent) {
		return containsIgnoringCase(userAgent, "Macintosh")
			|| containsIgnoringCase(userAgent, "Mac OS X");
	}

	private static boolean containsIgnoringCase(final String text, final String searchValue) {
		if (text == null || searchValue == null) {
			return false;
		}
		// Both sides are lower-cased with Locale.ROOT so the match does not depend on the server's
		// default locale.
		return text.toLowerCase(Locale.ROOT).contains(searchValue.toLowerCase(Locale.ROOT));
	}

	/**
	 * Raster fields map to RFA in raster mode and to PRO in assignment mode; with no mode set they
	 * fall through to DOK, as do unknown component types.
	 */
	private LagoDbObjType resolveLagoDbObjType(final ComponentType componentType) {
		if (ComponentType.LAYOUT_DOCUMENT_PAGE.equals(componentType)) {
			return LagoDbObjType.DBOBJTYPE_DPG;
		} else if (ComponentType.LAYOUT_RASTER_FIELD.equals(componentType)) {
			if (LayoutMode.RASTER.equals(this.layoutMode)) {
				return LagoDbObjType.DBOBJTYPE_RFA;
			} else if (LayoutMode.ASSIGNMENT.equals(this.layoutMode)) {
				return LagoDbObjType.DBOBJTYPE_PRO;
			}
		} else if (ComponentType.LAYOUT_ELEMENT.equals(componentType)) {
			return LagoDbObjType.DBOBJTYPE_PRO;
		} else if (ComponentType.LAYOUT_COMPONENT.equals(componentType)) {
			return LagoDbObjType.DBOBJTYPE_KOM;
		}
		return LagoDbObjType.DBOBJTYPE_DOK;
	}

	@Override
	public void objectDropped(final DragData dragData) {
		if (dragData == null || this.observer == null) {
			return;
		}
		this.observer.objectDropped(dragData);
	}

	@Override
	public void forceModelRefresh() {
		if (this.observer != null) {
			this.observer.forceModelRefresh();
		}
	}

	@Override
	protected int getDocumentMargin() {
		// The margin scales with zoom and is rounded to whole pixels: zoom 1.5 gives 37.5, rounded
		// to 38.
		return Math.round(25f * this.zoomFactor);
	}

	// Positioniert eine Info-Canvas unterhalb des Doppelseiteninhalts
	private void updateInfoCanvas(final DndCanvas canvas, final IGraphicComponent drawer, final float offset) {
		// Keeps the drawer and its canvas at the spread width so the sticker spans the whole
		// spread after it changes.
		if (drawer.getWidth() != this.spreadWidth) {
			drawer.setWidth(this.spreadWidth);
		}

		// The nominal size is reset only when the width differs or the height differs by more than
		// 0.0001, which avoids resetting it on float noise.
		if ((canvas.getCanvasNominalWidth() != this.spreadWidth)
				|| (Math.abs(canvas.getState().getCanvasNominalHeight() - drawer.getHeight()) > 0.0001)) {
			canvas.setCanvasNominalSize(this.spreadWidth, (float) drawer.getHeight());
		}

		canvas.setWidth(this.getInnerWidth(), Unit.PIXELS);
		canvas.setHeight((float) drawer.getHeight() * this.zoomFactor, Unit.PIXELS);

		if (canvas.getZoomFactor() != this.zoomFactor) {
			canvas.setZoomFactor(this.zoomFactor);
		}
		final Style docInfoStyle = canvas.getStyle();
		final int documentMargin = this.getDocumentMargin();
		docInfoStyle.set("left", documentMargin + "px");
		// Places the canvas below the spread: the inner height plus the document margin plus the
		// given offset, drawn above the document with z-index 10.
		docInfoStyle.set("top", (this.getInnerHeight() + documentMargin + offset) + "px");
		docInfoStyle.set(CSS_Z_INDEX, "10");

		// The canvas is added to the document on the first call only; later calls just move and
		// resize it.
		if (canvas.getParent().isEmpty()) {
			this.add(canvas);
		}
	}

	// Titel- und Fusszeilen-Labels an den aktuellen Zoomfaktor anpassen
	private void updateDocumentShellZoom() {
		// Font size is 12px times zoom, and label height and line height equal the document margin
		// so the text sits centred in the margin band. Example: at zoom 2 the margin is 50px, the
		// font is 24px and the title width is calc(100% - 300px).
		final String fontSize = 12f * this.zoomFactor + "px";
		final String margin = this.getDocumentMargin() + "px";
		for (final NativeLabel label : List.of(this.docTitle, this.labelWpFrom, this.labelWpTo)) {
			label.setHeight(margin);
			final Style style = label.getStyle();
			style.set("font-size", fontSize);
			style.set("line-height", margin);
			style.set("top", "0px");
			style.set("bottom", "auto");
			style.set("margin", "0");
			style.set("padding", "0");
			style.set("white-space", "nowrap");
		}
		final Style titleStyle = this.docTitle.getStyle();
		titleStyle.set("left", 3 * this.getDocumentMargin() + "px");
		titleStyle.set("right", 3 * this.getDocumentMargin() + "px");
		this.docTitle.setWidth("calc(100% - " + 6 * this.getDocumentMargin() + "px)");
		this.labelWpFrom.getStyle().set("left", margin);
		this.labelWpTo.getStyle().set("right", margin);
		alignFooterInfo(this.statusInfo, "left");
		alignFooterInfo(this.userInfo, "right");
	}

	private void alignFooterInfo(final HorizontalLayout info, final String edge) {
		// The row height is the margin divided by the zoom and the scale transform below
		// multiplies it back, so at zoom 1.5 a 38px margin gives about 25.3px, shown as 38px on
		// screen.
		info.setHeight(this.getDocumentMargin() / this.zoomFactor, Unit.PIXELS);
		final Style style = info.getStyle();
		style.set(edge, this.getDocumentMargin() + "px");
		style.set("bottom", "0px");
		style.set("min-height", "0");
		style.set("box-sizing", "border-box");
		style.set("align-items", "center");
		style.set("padding", "0");
		style.set(CSS_MARGIN, "0");
		style.set("font-size", "12px");
		style.set("line-height", "1.2");
		// Scaling from the bottom corner on the given edge keeps the row anchored at the bottom of
		// that corner while it grows or shrinks with the zoom.
		style.set("transform-origin", "bottom " + edge);
		style.set("transform", "scale(" + this.zoomFactor + ")");
	}

}
