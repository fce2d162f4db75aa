/*
 * Drives a server-side drag-and-drop canvas: it turns mouse events into pointer state and redraws
 * the board's components and live previews on a 2D context. Mouse-down and mouse-up go straight to
 * the connector, while mouse-move updates the stored pointer, records free-draw points and calls
 * repaintComponents. repaintComponents clears the canvas, replays each component's draw commands
 * and then draws the shape being drawn or the move/resize previews. Single and group drag previews
 * compute guides and a snapped pointer and check overlap against other components, leaving the
 * results in lastSnappedMousePos, overlap and invalidResize, which commitGroupMove and the public
 * getters read. Pointer fields are kept in zoomed canvas pixels and component geometry in nominal
 * units, so most steps multiply or divide by the state's zoom factor, and image draw commands
 * depend on repaint first asking the client to load missing image URLs into a cache keyed by
 * getImageCacheContext.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas;

import static java.lang.Math.abs;
import static java.lang.Math.clamp;
import static java.lang.Math.max;
import static java.lang.Math.min;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.common.dndcanvas.Point;
import com.drasalor.paladino.ui.common.views.ModuleViewCache;
import com.drasalor.paladino.ui.modules.shared.MouseEventUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.CanvasLAGO;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.CanvasRenderingContext2DLAGO;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.CanvasUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndCanvasState;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndCanvasState.NextClientAction;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmdType;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Line;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.SnapConfiguration;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard.PrelayoutDndCanvas;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard.SnapData;
import com.vaadin.flow.component.ClientCallable;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.page.PendingJavaScriptResult;
import com.vaadin.flow.dom.DomEvent;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.function.SerializableConsumer;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ArrayNode;
import tools.jackson.databind.node.ObjectNode;

public class DndCanvasWorker {
	/**
	 * CSS class that the constructor puts on the canvas.
	 */
	public static final String CLASSNAME = "dndcanvas";
	/**
	 * CSS classes used as cursor styles during an assignment drag: updateDropCursorStyle applies
	 * the no-drop class when isDropForbidden is true and the assign class otherwise.
	 */
	protected static final String CURSOR_DND_NO_DROP = "dnd-graphic-board-cursor-dnd-no-drop";
	protected static final String CURSOR_DND_ASSIGN = "dnd-graphic-board-cursor-dnd-assign";
	
	protected static final int AUTO_SCROLL_HOT_AREA_SIZE = 50;
	
	protected static final int AUTO_SCROLL_STEP = 10;
	/**
	 * Sentinel held in autoScrollTimerId while no client interval is running; stopAutoScroll only
	 * sends clearInterval when the id differs from it.
	 */
	protected static final int AUTO_SCROLL_TIMER_ID_NONE = -1;
	protected static final int AUTO_SCROLL_TIMER_INTERVAL = 250;
	
	/**
	 * Largest per-axis pointer movement, in zoomed pixels, that handleMouseMoveWithoutScrolling
	 * drops; both axes must be at or below it, so a move of (2, 1) is ignored while (3, 0) is
	 * processed.
	 */
	protected static final int MOUSE_MOVE_DIFF_IGNORE = 2;
	
	/**
	 * Stroke colors: black for the free-draw, rectangle, line and resize-line previews, blue for
	 * snap guides.
	 */
	protected static final String RGB_BLACK = "rgb( 0, 0, 0 )";
	protected static final String RGB_LIGHT_GRAY = "rgb( 211, 211, 211 )";
	protected static final String RGB_BLUE = "rgb( 0, 0, 255 )";
	
	/**
	 * Zoomed pixel size of the canvas, recalculated by updateCanvasSize; clearCanvas clears
	 * exactly this area, so a value left over from an older size leaves pixels outside it
	 * uncleared.
	 */
	protected double canvasWidth = 300;
	protected double canvasHeight = 150;
	
	protected final DndCanvasConnector connector;
	protected final DndCanvas canvas;
	/**
	 * 2D context of the underlying canvas element, taken once in the constructor; most draw
	 * methods bracket their style changes on it with save and restore.
	 */
	protected final CanvasRenderingContext2DLAGO context2d;
	
	/**
	 * Static, so one switch gates the dropped-move performance log of every worker.
	 */
	protected static boolean logEnable = false;
	
	/**
	 * Only changed through setMouseButtonIsPressed, which also resets per-press state when the
	 * value flips.
	 */
	protected boolean mouseButtonIsPressed;
	/**
	 * Last pointer offset in zoomed canvas pixels; code that needs nominal coordinates divides it
	 * by the zoom factor, and the preview code passes it to CanvasUtil as the current drag
	 * position.
	 */
	protected int lastMouseX = 0;
	protected int lastMouseY = 0;
	protected static final int UNDEFINED = -1;
	/**
	 * Snapped pointer in nominal units, multiplied by the zoom before use; null means no snapped
	 * point is held. onMouseMove clears it before each move, so only the handling of the current
	 * move can set it.
	 */
	protected Point lastSnappedMousePos = null;
	/**
	 * Whether the last drawn preview collided with another overlappable component; commitGroupMove
	 * refuses to move anything while it is true.
	 */
	protected boolean overlap;
	/** current candidate bounds keyed by component id (raster drag/resize preview) */
	private final Map<String, Rect> rasterPreviewBounds = new LinkedHashMap<>();
	/**
	 * While true, drawComponentPreview draws nothing and drawSnapLinesIfPresent collects guides in
	 * rasterPreviewGuideLines, so drawDraggedComponents can validate all candidate bounds first
	 * and draw them afterwards with one shared overlap result.
	 */
	private boolean deferRasterPreviewDrawing;
	/**
	 * Guides collected during a deferred raster preview pass; cleared at the start of each
	 * drawDraggedComponents call.
	 */
	private final List<Line> rasterPreviewGuideLines = new ArrayList<>();
	/**
	 * Set by markInvalidResize when a resize would give a non-positive size; each move or resize
	 * draw pass starts by clearing it, and while it is set drawDraggedComponents draws none of the
	 * deferred previews.
	 */
	protected boolean invalidResize;
	/**
	 * Minimum overlap, in nominal units on both axes, for rectsOverlap to report a collision, so
	 * rectangles that only touch or graze by rounding do not count.
	 */
	private static final double OVERLAP_EPSILON = 0.1;
	
	/** The current cursor style. */
	protected String currentCursorStyle = DnDDragCorner.NONE.getCursorStyle();
    /**
     * Set while a native browser drag runs; computeMoveSnapData then keeps the raw pointer delta
     * and computes guides only for display. onDragEnd clears it.
     */
    protected boolean isNativeDragActive;
    
   
	/**
	 * Cache of loaded images and their dimensions, taken from the UI once at construction and
	 * keyed by getImageCacheContext; getMissingUrls and the invalidate methods tolerate null,
	 * while loadAndGet and drawScaledImage use it directly.
	 */
	protected ModuleViewCache moduleViewCache;
	
	/**
	 * Registers this worker with the canvas and caches the 2D context before anything is drawn;
	 * canvasWidth and canvasHeight keep their defaults until updateCanvasSize runs.
	 */
	public DndCanvasWorker( DndCanvas canvas, DndCanvasConnector connector ) {
		this.canvas = canvas;
		this.connector = connector;
		this.canvas.addCanvasWorker( this );
		this.canvas.setClassName( CLASSNAME );
		this.context2d = canvas.getCanvas().getContext();
		moduleViewCache = this.canvas.getPaladinoUI().getCurrentModuleViewCache();
	}

	/**
	 * Sizes the canvas element to nominal size times zoom, for example 800 by 600 at zoom 1.5
	 * gives 1200 by 900 pixels, then calls repaint so images are loaded if needed and everything
	 * is redrawn at the new scale.
	 */
	public void updateCanvasSize() {
		var state = connector.getState();
		canvasWidth = state.getCanvasNominalWidth() * state.getZoomFactor();
		canvasHeight = state.getCanvasNominalHeight() * state.getZoomFactor();
		canvas.getCanvas().setWidth( (float) canvasWidth, Unit.PIXELS );
		canvas.getCanvas().setHeight( (float) canvasHeight, Unit.PIXELS );
		repaint();
	}
	
/**
 * Stores the position as given, without the jitter filtering of handleMouseMoveWithoutScrolling;
 * onMouseMove calls it after every valid event, including moves that were dropped as too small.
 */
public void setLastMousePosition( int posX, int posY  ) {
	
	this.lastMouseX = posX;
	this.lastMouseY = posY;
}

/**
 * Id of the client-side auto-scroll interval as parsed from the JavaScript result, or
 * AUTO_SCROLL_TIMER_ID_NONE when none is running.
 */
protected int autoScrollTimerId = AUTO_SCROLL_TIMER_ID_NONE;

/**
 * Mouse-move means real move movements with mouse-button pressed. At
 * the time mouse-button is pressed, this flag is {@code false}. First
 * real mouse-move sets it for this mouse-press to {@code true}
 */
protected boolean mouseMovedAfterMouseDown;

// freedraw support
private final List<Point> freeDrawPoints = new ArrayList<>();

// mouse-inside-support
protected boolean mouseInsideCanvas = false;
protected Point lastMouseDiff = new Point( 0, 0 );

protected void markMouseMoveAfterMouseDown() {
	mouseMovedAfterMouseDown = true;
}

protected void resetMouseMoveAfterMouseDown() {
	mouseMovedAfterMouseDown = false;
}

public boolean isMouseInsideCanvas() {
	return mouseInsideCanvas;
}

public void setMouseInsideCanvas( final boolean isInside ) {
	this.mouseInsideCanvas = isInside;
}

public boolean isMousePressed() {
	return mouseButtonIsPressed;
}

/**
 * Acts only on a real change, so repeated calls with the same value keep the free-draw points and
 * snap state. A press clears the free-draw points, the snap, overlap and invalid-resize flags and
 * the moved flag so the new gesture starts clean; a release clears the moved flag and restores the
 * default cursor. Both transitions stop any running auto scroll.
 */
public void setMouseButtonIsPressed( final boolean mouseButtonIsPressed ) {
	if ( this.mouseButtonIsPressed != mouseButtonIsPressed ) {

		if ( !this.mouseButtonIsPressed && mouseButtonIsPressed ) {
			// furnish things for new operation
			freeDrawPoints.clear();
			resetSnappedPosition();
			resetMouseMoveAfterMouseDown();
		}

		// record new mouse button state
		this.mouseButtonIsPressed = mouseButtonIsPressed;

		if ( !this.mouseButtonIsPressed ) {
			resetMouseMoveAfterMouseDown();
			setCursorStyle( DnDDragCorner.NONE.getCursorStyle() );
		}

		// stop auto scroll on every button press change, no matter what stops it
		stopAutoScroll();
	}
}

public boolean isMouseInsideAndPressed() {
	return isMouseInsideCanvas() && isMousePressed();
}

/**
 * Events without mouse data are logged and ignored. Otherwise the pointer counts as inside the
 * canvas and the connector handles the press; this method does not change mouseButtonIsPressed
 * itself.
 */
public void onMouseDown(final ObjectNode eventData) {

	if ( !MouseEventUtil.hasMouseEventData( eventData ) ) {
		MouseEventUtil.logNoMouseEventData( this );
		return;
	}

	setMouseInsideCanvas( true );
	connector.onMouseDown( eventData);
}

/**
 * Validates the event, syncs the pressed state from the event's primary button, then either
 * scrolls or handles a normal move, and finally stores the event offset as the last position.
 */
public void onMouseMove(final ObjectNode eventData ) {

	if ( !hasValidMouseMoveData( eventData ) ) {
		return;
	}

	setMouseInsideCanvas( true );

	// A primary button reported in the event marks the button as pressed when the press was not
	// registered yet; a missing button never clears the pressed state here.
	final boolean primaryButtonPressed = MouseEventUtil.isPrimaryButtonPressed( eventData );
	ensureMousePressedState( primaryButtonPressed );

	final DndCanvasState state = connector.getState();
	// Cleared before any handling so that a snap from an earlier move cannot carry over into this
	// one.
	lastSnappedMousePos = null; // by default
	if ( isScrollAction( state ) ) {
		handleScrolling( eventData, state );
	} else {
		handleMouseMoveWithoutScrolling( eventData, state, primaryButtonPressed );
	}

	// Runs for both branches, including moves dropped as too small, so the next diff is measured
	// from this event.
	setLastMousePosition( MouseEventUtil.getOffsetX( eventData ),
			MouseEventUtil.getOffsetY( eventData ) );
}

private boolean hasValidMouseMoveData( final ObjectNode eventData ) {
	if ( MouseEventUtil.hasMouseEventData( eventData ) ) {
		return true;
	}

	MouseEventUtil.logNoMouseEventData( this );
	return false;
}

private void ensureMousePressedState( final boolean primaryButtonPressed ) {
	if ( primaryButtonPressed && !isMousePressed()) {
		setMouseButtonIsPressed( true );
	}
}

/**
 * Scrolling needs both the SCROLL action and a selector for the scrollable parent; without a
 * selector the move is handled as a normal move.
 */
private boolean isScrollAction( final DndCanvasState state ) {
	return state.getNextClientAction() == NextClientAction.SCROLL &&
			state.scrollableParentSelector != null;
}

private void handleScrolling(
		final ObjectNode eventData,
		final DndCanvasState state ) {
	// The difference is previous minus current, so moving the pointer 10 pixels to the right gives
	// deltaX -10.
	var mouseXDiff = lastMouseX - MouseEventUtil.getOffsetX( eventData );
	var mouseYDiff = lastMouseY - MouseEventUtil.getOffsetY( eventData );
	doScrolling( state.scrollableParentSelector, mouseXDiff, mouseYDiff );
}

/**
 * Measures the move against the stored position first and drops tiny ones; the previous position
 * is kept in locals because free-draw needs it as the starting point after lastMouseX and
 * lastMouseY have been overwritten.
 */
private void handleMouseMoveWithoutScrolling(
		final ObjectNode eventData,
		final DndCanvasState state,
		final boolean primaryButtonPressed ) {
	final Point currentPos = MouseEventUtil.getOffsetPos( eventData );
	final Point diffPos = getCurrentDiff( currentPos );
	if ( mayIgnoreCurrentDiff( diffPos ) ) {
		// for cpu protection drop mouse move event with a very small diff
		logMMEDropped( this, currentPos );
		return;
	}

	final int beforeMouseX = lastMouseX;
	final int beforeMouseY = lastMouseY;

	updateLastMousePosition( currentPos );

	// Pressed moves draw previews; unpressed ones only update the hover cursor.
	if ( isDragOrMousePressedMove( primaryButtonPressed ) ) {
		handlePressedMouseMove( eventData, state, currentPos, beforeMouseX, beforeMouseY );
		return;
	}

	handleHoverMouseMove();
}

private void updateLastMousePosition( final Point currentPos ) {
	lastMouseX = currentPos.getX();
	lastMouseY = currentPos.getY();
}

private boolean isDragOrMousePressedMove( final boolean primaryButtonPressed ) {
	return isMouseInsideAndPressed() || (isMouseInsideCanvas() && primaryButtonPressed);
}

/**
 * Order matters: the moved flag must be set before repaintComponents, because dragged previews are
 * only drawn once the mouse has moved after the press, and the cursor is updated last so the drop
 * feedback replaces the drag-corner cursor set during the repaint.
 */
private void handlePressedMouseMove(
		final ObjectNode eventData,
		final DndCanvasState state,
		final Point currentPos,
		final int beforeMouseX,
		final int beforeMouseY ) {
	handleFreeDrawPoints( state, currentPos, beforeMouseX, beforeMouseY );
	markMouseMoveAfterMouseDown();
	repaintComponents();
	updateDropCursorStyle( eventData, state );
}

/**
 * Changes the cursor only for assignment drags; in every other case the cursor set by
 * repaintComponents stays.
 */
private void updateDropCursorStyle( final ObjectNode eventData, final DndCanvasState state ) {
	if ( !isAssignmentDragFeedbackCursorNeeded( state ) ) {
		return;
	}

	if ( isDropForbidden( eventData, state ) ) {
		setCursorStyle( CURSOR_DND_NO_DROP );
	} else {
		setCursorStyle( CURSOR_DND_ASSIGN );
	}
}

/**
 * True only in ASSIGNMENT layout with at least one active drag source and no resize corner in use;
 * a null state gives false.
 */
static boolean isAssignmentDragFeedbackCursorNeeded( final DndCanvasState state ) {
	return state != null
			&& LayoutMode.ASSIGNMENT.equals( state.getLayoutMode() )
			&& !state.getActiveDragSources().isEmpty()
			&& ( state.dragCorner == null || !state.dragCorner.isResizeOption() );
}

/**
 * Without a pressed button the cursor shows which resize handle or move area lies under the
 * pointer.
 */
private void handleHoverMouseMove() {
	final DnDDragCorner dragCorner = getDragCornerOfCurrentPos();
	setCursorStyle( dragCorner.getCursorStyle() );
}

public void onMouseUp( final ObjectNode eventData ) {

	if ( !MouseEventUtil.hasMouseEventData( eventData ) ) {
		MouseEventUtil.logNoMouseEventData( this );
		return;
	}

	setMouseInsideCanvas( true );
	connector.onMouseUp( eventData );
}

/**
 * Static so other classes can log through the same switch; the first argument only supplies the
 * name shown in the log line.
 */
public static void logMMEDropped( Object runningIn, final Point currentPos ) {
	if ( logEnable ) {
		Logger.PERFORMANCE.log(
				AbstractStandardModuleView.getSimpleName( runningIn ) +
						" mouse move event dropped: " + currentPos );
	}
}

/**
 * Collects points only for a pressed move during a FREE_DRAW action. The first point recorded is
 * the position before this move, so a move from (10, 10) to (15, 12) on an empty list yields [(10,
 * 10), (15, 12)] and the stroke starts where the pointer was.
 */
protected void handleFreeDrawPoints( final DndCanvasState state, final Point currentPos,
			final int beforeMouseX, final int beforeMouseY ) {
	if ( isMouseInsideAndPressed() && state.getNextClientAction() == NextClientAction.FREE_DRAW ) {
		if ( freeDrawPoints.isEmpty() ) {
			freeDrawPoints.add( new Point( beforeMouseX, beforeMouseY ) );
		}
		freeDrawPoints.add( currentPos );
	}
}

/**
 * Per-axis absolute distance in zoomed pixels between the event and the stored position, for
 * example (3, 1) for a move from (10, 10) to (13, 9).
 */
protected Point getCurrentDiff( Point currentPos ) {
	return new Point(
			Math.abs( currentPos.x - lastMouseX ),
			Math.abs( currentPos.y - lastMouseY ) );
}

/**
 * A null diff counts as ignorable.
 */
public static boolean mayIgnoreCurrentDiff( final Point diffPos ) {
	return diffPos == null ||
			( MOUSE_MOVE_DIFF_IGNORE >= diffPos.getX() &&
			MOUSE_MOVE_DIFF_IGNORE >= diffPos.getY() );
}

/**
 * Converts the event offset to nominal units and forbids the drop if the pointer lies inside any
 * dragged component, edges included, or if for any active drag source there is no component under
 * the pointer, it has no DnD description, it does not accept the source type, or its own drag
 * source id equals the source's id. With no active drag sources and the pointer away from dragged
 * components the drop is allowed, since both anyMatch calls return false.
 */
protected boolean isDropForbidden(ObjectNode jsonObject, DndCanvasState state ) {
	double x = MouseEventUtil.getOffsetX( jsonObject ) / connector.getState().getZoomFactor();
	double y = MouseEventUtil.getOffsetY( jsonObject ) / connector.getState().getZoomFactor();
	DndComponent cmp = getComponentAtPos(x, y);
	return state.getDraggedComponents()
			.stream()
			.anyMatch( drag -> drag != null
								&& (x >= drag.getPosX() && x <= drag.getPosX() + drag.getWidth())
								&& (y >= drag.getPosY() && y <= drag.getPosY() + drag.getHeight())
						)
				||
				state.getActiveDragSources()
						.stream()
						.anyMatch( drag ->
								cmp == null
								|| cmp.getDndDescription() == null
								|| !cmp.getDndDescription().getAcceptedDragSourceTypes().contains( drag.getDragSourceType() )
								|| (cmp.getDndDescription().getDragSourceDescription() != null
											&& drag.getDragSourceId().equals(
													cmp.getDndDescription().getDragSourceDescription().getDragSourceId()
											   ))
								);
}

/**
 * Same rules as the ObjectNode overload, reading the offsets from a DomEvent.
 */
protected boolean isDropForbidden(DomEvent event, DndCanvasState state ) {
	double x = MouseEventUtil.getOffsetX( event ) / connector.getState().getZoomFactor();
	double y = MouseEventUtil.getOffsetY( event ) / connector.getState().getZoomFactor();
	DndComponent cmp = getComponentAtPos(x, y);
	return state.getDraggedComponents()
				.stream()
				.anyMatch( drag -> drag != null
									&& (x >= drag.getPosX() && x <= drag.getPosX() + drag.getWidth())
									&& (y >= drag.getPosY() && y <= drag.getPosY() + drag.getHeight())
							)
						||
					state.getActiveDragSources()
								.stream()
								.anyMatch( drag ->
										cmp == null
										|| cmp.getDndDescription() == null
										|| !cmp.getDndDescription().getAcceptedDragSourceTypes().contains( drag.getDragSourceType() )
										|| (cmp.getDndDescription().getDragSourceDescription() != null
															&& drag.getDragSourceId().equals(
																	cmp.getDndDescription().getDragSourceDescription().getDragSourceId()
									   ))
								);
}

public NextClientAction getCurrentClientAction() {
	return connector.getState().getNextClientAction();
}

/**
 * Returns the worker's own list, so changes by the caller affect what drawFreeDrawingElement
 * draws; it is emptied on the next press or by clearFreeDrawPoints.
 */
public List<Point> getFreeDrawPoints() {
	return freeDrawPoints;
}

/**
 * Reports whether anything was cleared, letting callers tell a real stroke from an empty one.
 */
public boolean clearFreeDrawPoints() {
	boolean hasFreeDrawPoints = !freeDrawPoints.isEmpty();
	freeDrawPoints.clear();
	return hasFreeDrawPoints;
}

/**
 * Works in nominal coordinates derived from the last pointer position. Handles of selected
 * components are tried first, topmost first; otherwise the topmost component under the pointer
 * decides, and NONE is returned when there is none.
 */
public DnDDragCorner getDragCornerOfCurrentPos() {
	final DndCanvasState state = connector.getState();
	final double zoomFactor = state.getZoomFactor();
	final double nominalX = lastMouseX / zoomFactor;
	final double nominalY = lastMouseY / zoomFactor;
	DnDDragCorner dragCorner = getSelectedComponentDragCorner( state, nominalX, nominalY );
	if ( dragCorner != DnDDragCorner.NONE ) {
		return dragCorner;
	}

	final DndComponent cmp= getComponentAtPos( nominalX, nominalY );
	if ( cmp != null ) {
		dragCorner = CanvasUtil.getDragCorner( cmp, nominalX, nominalY);
	}
	return dragCorner;
}

/**
 * Walks the list backwards because repaintComponents draws in list order, so the last selected
 * component in the list is the one on top.
 */
private static DnDDragCorner getSelectedComponentDragCorner(
		final DndCanvasState state,
		final double nominalX,
		final double nominalY ) {

	if ( state == null || state.getComponents() == null ) {
		return DnDDragCorner.NONE;
	}

	final var components = state.getComponents();
	for ( int i = components.size() - 1; i >= 0; i-- ) {
		final DndComponent component = components.get( i );
		if ( component != null && component.isSelected() ) {
			final DnDDragCorner dragCorner = CanvasUtil.getDragCorner(
					component, nominalX, nominalY);
			if ( dragCorner != DnDDragCorner.NONE ) {
				return dragCorner;
			}
		}
	}

	return DnDDragCorner.NONE;
}


/**
 * Nominal coordinates, or null when no snapped point is held.
 */
public Point getLastSnappedMousePos() {
	return lastSnappedMousePos;
}

public boolean isOverlap() {
	return overlap;
}

public boolean isInvalidResize() {
	return invalidResize;
}

public void logToConsole( Object obj  ) {
	var js = "console.log( " + obj + " );";
	canvas.getPaladinoUI().callJS( js );
}

public void errorToConsole( Object obj  ) {
	var js = "console.error( " + obj + " );";
	canvas.getPaladinoUI().callJS( js );
}

public void doScrolling( String scrollableParentSelector, int deltaX, int deltaY ) {
	// Will be overridden in subclasses
}

/**
 * Collects the distinct image URLs of all DRAW_SCALED_IMAGE commands, the URL being carried in the
 * command text, and hands them to loadImages, which redraws at once unless some images still have
 * to be loaded on the client; in that case nothing is redrawn here.
 */
public void repaint() {
	var state = connector.getState();

	// Images should be re-added or changed
	final List<DndComponent> dndComponents = state.getComponents();
	List<String> urls = dndComponents.stream()
	  .map( (cmp) -> cmp.getDrawCommands() )
	  .flatMap( Collection::stream )
	  .filter( (cmd) -> cmd.type.equals( DrawCmdType.DRAW_SCALED_IMAGE ) )
	  .map( (cmd) -> cmd.text )
	  .distinct()
	  .toList();
	loadImages( urls );
}

/**
 * Synchronized so two repaints of the same worker do not interleave their drawing. Draws in
 * layers: clear, components in list order, the shape being drawn, then drag previews. Any
 * exception is caught and reported to the browser console, so a failing draw command leaves a
 * partly drawn canvas rather than propagating.
 */
public synchronized void repaintComponents() {
	try {
		// Points the canvas element's images property at the loaded images of this worker's client
		// cache bucket before any draw command runs.
		canvas.getCanvas().getElement()
				  .executeJs(
						  "this.images = getCacheBucket($0).loadedCanvasImages;",
						  getImageCacheContext() );
		clearCanvas();

		final DndCanvasState state = connector.getState();
		final double zoomFactor = state.getZoomFactor();

		final NextClientAction nextClientAction = state.getNextClientAction();
		// While an action runs and a drag corner is known, the cursor follows that corner.
		if ( !nextClientAction.equals( NextClientAction.NONE ) && state.dragCorner != null ) {
			final String cursorStyle = state.dragCorner.getCursorStyle();
			setCursorStyle( cursorStyle );
		}

		final List<DndComponent> dndComponents = state.getComponents();
		for ( final DndComponent cmp : dndComponents ) {
			// A raster component being resized is left out so that only its preview, not the old
			// shape under it, is visible.
			if ( isActiveRasterResizeComponent( cmp, state ) ) {
				continue;
			}
			final Point point = cmp.getPoint( zoomFactor );
			drawComponent( cmp, point, zoomFactor );
		}

		switch ( nextClientAction ) {
		case DRAW_RECT -> drawRectElement();
		case DRAW_LINE -> drawLineElement();
		case FREE_DRAW-> drawFreeDrawingElement();

		default -> {}
		}

		// Requires an actual move after the press so a plain click on a component draws no
		// preview.
		if ( nextClientAction == NextClientAction.DRAG && mouseMovedAfterMouseDown ) {
			drawDraggedComponents( state.getDraggedComponents(),
						state.dragCorner, state.getZoomFactor() ) ;
		}

	} catch ( Exception e) {
		errorToConsole( "ERROR: Exception in DndCanvasWorker.repaintImpl(): " + e.getMessage());
	}
}

/**
 * Resizes all dragged components along one shared edge, led by the component the drag started on.
 * The leader's resized rectangle drives snapping; then each member is previewed either aligned to
 * the leader's snapped edge or shifted by the plain delta. A resize that would collapse the leader
 * or, in RASTER layout, any resizable member is marked invalid and shown as red previews. The
 * combined overlap of all member previews ends up in the overlap field.
 */
private void drawGroupResize(final List<DndComponent> draggedComponents, final DnDDragCorner dragCorner, final double zoomFactor) {
	invalidResize = false;
	if ( shouldAbortGroupResize( draggedComponents, zoomFactor ) ) {
		return;
	}

	final DndCanvasState state = connector.getState();
	// The pointer is first clamped to the drag bounds so the leader cannot be resized beyond them.
	final Point mousePosZ = CanvasUtil.putMousePosIntoDragBoundsOnResize( new Point( lastMouseX, lastMouseY ), state );
	final DndComponent touchedDndComponent = canvas.getDraggedDndComponent();

	if ( touchedDndComponent == null ) {
		return;
	}

	// Median edge position of all dragged components in nominal coordinates
	final double baseVLineNominal = computeVirtualLineLocal( draggedComponents, dragCorner );
	Point deltaZ = CanvasUtil.getMouseDelta( mousePosZ, state );
	// Leader geometry in zoomed pixels, the space the delta is measured in.
	final double px = touchedDndComponent.getPosX() * zoomFactor;
	final double py = touchedDndComponent.getPosY() * zoomFactor;
	final double pw = touchedDndComponent.getWidth() * zoomFactor;
	final double ph = touchedDndComponent.getHeight() * zoomFactor;

	// Validated before snapping so an impossible raw resize never reaches the snap helpers.
	if ( !isPositiveSizeAfterResize( dragCorner, pw, ph, deltaZ.x, deltaZ.y )
			|| isInvalidRasterGroupResize( draggedComponents, dragCorner, deltaZ, zoomFactor ) ) {
		markInvalidResize();
		drawInvalidRasterGroupResize( draggedComponents, dragCorner, deltaZ, zoomFactor );
		return;
	}

	Rect leaderPreviewZ = CanvasUtil.calculateResizedRect( dragCorner, px, py, pw, ph, deltaZ.x, deltaZ.y );

	// Guides are only computed when snapping or guide display is configured and the gesture passes
	// shouldCalculateSnapLines.
	List<Line> snapLines = shouldCalculateSnapLines( state, deltaZ, zoomFactor )
			? calculateResizeLinesForCurrentOperation( leaderPreviewZ, touchedDndComponent, state )
			: Collections.emptyList();

	final boolean snapping = isCoordinateSnappingActive( state, snapLines );
	if ( snapping ) {
		// Raster grid snapping operates on the raw resize position, alignment snapping on the preview.
		final CanvasUtil.ResizeGridSnapResult gridSnapResult =
				calculateResizeGridSnapResult( mousePosZ, state );
		// A raster grid result, when present, takes precedence over line snapping and also
		// supplies its own guides.
		final Point snappedMousePos =
				gridSnapResult == null
						? snapMousePositionForResizedComponent( mousePosZ, snapLines, state )
						: gridSnapResult.mousePos();

		lastSnappedMousePos = snappedMousePos;

		Point snappedZ = new Point( snappedMousePos.x * zoomFactor, snappedMousePos.y * zoomFactor );
		// The snapped point becomes the new delta after subtracting the click offset from state,
		// scaled to zoomed pixels; drawResizedRect applies the same correction.
		final Point clickOffset = CanvasUtil.getMouseClickOffset( state );
		deltaZ = CanvasUtil.getMouseDelta( snappedZ, state );
		deltaZ.x -= clickOffset.x * zoomFactor;
		deltaZ.y -= clickOffset.y * zoomFactor;

		// Checked again because the snapped position can move the edge past the opposite side.
		if ( !isPositiveSizeAfterResize( dragCorner, pw, ph, deltaZ.x, deltaZ.y )
				|| isInvalidRasterGroupResize( draggedComponents, dragCorner, deltaZ, zoomFactor ) ) {
			markInvalidResize();
			drawInvalidRasterGroupResize( draggedComponents, dragCorner, deltaZ, zoomFactor );
			return;
		}

		leaderPreviewZ = CanvasUtil.calculateResizedRect( dragCorner, px, py, pw, ph, deltaZ.x, deltaZ.y );
		snapLines = collectGroupResizeSnapLines(
				snapLines, leaderPreviewZ, touchedDndComponent, state, gridSnapResult );
	} else {
		// Without snapping, no snapped point may survive from earlier moves.
		lastSnappedMousePos = null;
	}

	// The leader's new edge in nominal units; a RIGHT preview with left 100 and width 50 at zoom 2
	// gives 75.
	final double targetVLineNominal = getResizeTargetLineNominal( dragCorner, leaderPreviewZ, zoomFactor );

	// Original positions (context2d is already in zoomed space)
	drawGroupResizeOriginals( draggedComponents, zoomFactor );

	// Snap-aligned previews when snapping, plain edge deltas otherwise
	boolean anyOverlap = snapping
			? drawGroupResizePreviewsSnapAligned(
					draggedComponents, dragCorner, baseVLineNominal, targetVLineNominal, deltaZ, zoomFactor )
			: drawGroupResizePreviewsNoSnap( draggedComponents, dragCorner, deltaZ, zoomFactor );

	drawSnapLinesIfPresent( snapLines );

	// Set only here, after every member's preview has been checked.
	overlap = anyOverlap;
}

/**
 * Merges guides into an insertion-ordered set, so duplicates as judged by Line's equality appear
 * once. Lines recomputed at the snapped preview are added only when raster alignment snapping is
 * off, and the grid guides from the grid snap result are always added.
 */
private List<Line> collectGroupResizeSnapLines(
		final List<Line> snapLines,
		final Rect leaderPreviewZ,
		final DndComponent touchedDndComponent,
		final DndCanvasState state,
		final CanvasUtil.ResizeGridSnapResult gridSnapResult ) {

	final LinkedHashSet<Line> visibleGuides = new LinkedHashSet<>( snapLines );
	if ( !isRasterAlignmentSnapEnabled( state ) ) {
		visibleGuides.addAll( calculateResizeLinesForCurrentOperation(
				leaderPreviewZ, touchedDndComponent, state ) );
	}
	if ( gridSnapResult != null ) {
		visibleGuides.addAll( gridSnapResult.guideLines() );
	}
	return new ArrayList<>( visibleGuides );
}

/**
 * In RASTER layout each resizable member must stay positive under the shared delta; a member 20
 * wide at zoom 1 dragged on its RIGHT edge by -25 would end at -5 and invalidates the whole group.
 */
private boolean isInvalidRasterGroupResize(
		final List<DndComponent> components,
		final DnDDragCorner corner,
		final Point delta,
		final double zoom ) {

	return getState().getLayoutMode() == LayoutMode.RASTER
			&& components.stream()
					.filter( component -> component != null && component.isResizable() )
					.anyMatch( component -> !isPositiveSizeAfterResize(
							corner,
							component.getWidth() * zoom,
							component.getHeight() * zoom,
							delta.x,
							delta.y ) );
}

/**
 * Shows every resizable member's raw resize as a red preview. Deferral is switched off meanwhile
 * so these previews are painted immediately even inside a deferred pass, and the finally block
 * restores the previous flag even if drawing throws.
 */
private void drawInvalidRasterGroupResize(
		final List<DndComponent> components,
		final DnDDragCorner corner,
		final Point delta,
		final double zoom ) {

	if ( getState().getLayoutMode() != LayoutMode.RASTER ) {
		return;
	}

	final boolean deferred = deferRasterPreviewDrawing;
	deferRasterPreviewDrawing = false;
	try {
		for ( final DndComponent component : components ) {
			if ( component == null || !component.isResizable() ) {
				continue;
			}

			final Rect bounds = new Rect(
					component.getPosX(),
					component.getPosY(),
					component.getWidth(),
					component.getHeight() );
			// NaN means no edge limit, and the true flag selects the overlap style to mark the
			// resize as invalid.
			drawResizePreview( resizeRectAlongEdge( bounds, corner, delta, Double.NaN, zoom ), zoom, true );
		}
	} finally {
		deferRasterPreviewDrawing = deferred;
	}
}

/**
 * Aborts on missing members or zero zoom, since later nominal conversions divide by the zoom, and
 * also when the prelayout canvas reports an invalid multiple raster resize, which is recorded as
 * an invalid resize.
 */
private boolean shouldAbortGroupResize(
		final List<DndComponent> draggedComponents,
		final double zoomFactor) {

	if ( draggedComponents == null || draggedComponents.isEmpty() || zoomFactor == 0 ) {
		return true;
	}

	if ( canvas instanceof final PrelayoutDndCanvas prelayoutCanvas
			&& prelayoutCanvas.isInvalidMultipleRasterResize() ) {
		markInvalidResize();
		return true;
	}

	return false;
}

/**
 * Redraws members at their current positions beneath the previews. Non-overlapable members are
 * skipped, matching repaintComponents, which also leaves them out while they are being resized.
 */
private void drawGroupResizeOriginals( final List<DndComponent> draggedComponents, final double zoomFactor ) {
	for ( DndComponent draggedComponent : draggedComponents ) {
		if ( draggedComponent == null || isRasterResizeComponent( draggedComponent ) ) {
			continue;
		}

		final Point point =
				new Point(
						draggedComponent.getPosX() * zoomFactor,
						draggedComponent.getPosY() * zoomFactor);
		drawComponent( draggedComponent, point, zoomFactor );
	}
}

/**
 * Guides go to the deferred buffer while a raster pass is collecting, otherwise they are stroked
 * at once; null or empty lists draw nothing.
 */
private void drawSnapLinesIfPresent( final List<Line> snapLines ) {
	if ( snapLines != null && !snapLines.isEmpty() ) {
		if ( deferRasterPreviewDrawing ) {
			rasterPreviewGuideLines.addAll( snapLines );
		} else {
			drawSnapLines( snapLines );
		}
	}
}

/**
 * Reads the moved edge of a zoomed preview and converts it to nominal units; corners, a null
 * preview or zero zoom give NaN, which makes the snap-aligned pass draw no previews.
 */
private static double getResizeTargetLineNominal(final DnDDragCorner dragCorner, final Rect previewZ, final double zoomFactor) {
	if (previewZ == null || zoomFactor == 0) {
		return Double.NaN;
	}
	return switch (dragCorner) {
		case LEFT -> previewZ.left / zoomFactor;
		case RIGHT -> (previewZ.left + previewZ.width) / zoomFactor;
		case TOP -> previewZ.top / zoomFactor;
		case BOTTOM -> (previewZ.top + previewZ.height) / zoomFactor;
		default -> Double.NaN;
	};
}

/**
 * Returns the median edge position in nominal units: for edges 10, 30, 20 and 40 the sorted array
 * is [10, 20, 30, 40] and index 4 / 2 = 2 picks 30, so an even count takes the upper middle.
 * Corners map to NaN, are filtered out and leave NaN as the result.
 */
private double computeVirtualLineLocal(final List<DndComponent> draggedComponents, final DnDDragCorner dragCorner) {
	final double[] arr = draggedComponents.stream()
			.mapToDouble(c -> switch (dragCorner) {
				case LEFT -> c.getPosX();
				case RIGHT -> c.getPosX() + c.getWidth();
				case TOP -> c.getPosY();
				case BOTTOM -> c.getPosY() + c.getHeight();
				default -> Double.NaN;
			})
			.filter(d -> !Double.isNaN(d))
			.sorted()
			.toArray();
	if (arr.length == 0) {
		return Double.NaN;
	}
	return arr[arr.length / 2]; // Median in LOCAL coords
}

/**
 * Central entry for all drag previews. It clears the buffers, turns on deferral for raster
 * operations on a prelayout canvas, draws the single or group preview, then lets the prelayout
 * canvas check the collected candidate bounds against each other. Only after the finally block has
 * switched deferral off are the collected previews drawn, all with the final overlap flag,
 * followed by the collected guides.
 */
private void drawDraggedComponents( final List<DndComponent> draggedComponents, final DnDDragCorner dragCorner,
		final double zoomFactor) {
	if (draggedComponents == null || draggedComponents.isEmpty()) {
		return;
	}
	rasterPreviewBounds.clear();
	rasterPreviewGuideLines.clear();
	// Deferral is only used where the cross check is possible: a raster manipulation on a
	// PrelayoutDndCanvas.
	final boolean validateRasterPreview =
			isRasterManipulationOperation( connector.getState() )
			&& canvas instanceof PrelayoutDndCanvas;
	deferRasterPreviewDrawing = validateRasterPreview;
	try {
		if (draggedComponents.size() > 1) {
			drawDraggedComponentGroup( draggedComponents, dragCorner, zoomFactor );
		} else {
			drawDraggedComponent( draggedComponents.get( 0 ), dragCorner, zoomFactor );
		}
		// The cross check runs only if the preview pass found no conflict of its own and the
		// resize is valid.
		if ( !invalidResize && !overlap
				&& validateRasterPreview
				&& ((PrelayoutDndCanvas) canvas).hasRasterPreviewOverlap( rasterPreviewBounds ) ) {
			overlap = true;
		}
	} finally {
		deferRasterPreviewDrawing = false;
	}

	// All drags go through this branch, so candidate bounds and guides from
	// both single-item and group previews can be validated and drawn centrally.
	if ( validateRasterPreview && !invalidResize ) {
		for ( final Rect bounds : rasterPreviewBounds.values() ) {
			drawComponentPreview( bounds, zoomFactor, overlap );
		}
		drawSnapLinesIfPresent( rasterPreviewGuideLines );
	}
}

/**
 * A group can only be moved or resized on an edge; corner drags of a group draw nothing.
 */
private void drawDraggedComponentGroup(
		final List<DndComponent> draggedComponents,
		final DnDDragCorner dragCorner,
		final double zoomFactor) {

	if (dragCorner == DnDDragCorner.MOVE) {
		drawGroupMove( draggedComponents, zoomFactor );
	}
	if ( isEdgeToched( dragCorner )) {
		drawGroupResize( draggedComponents, dragCorner, zoomFactor );
	}
}

/**
 * Line-shaped components are only reshaped through their endpoint corners, so any other corner or
 * edge draws nothing for them; other shapes use the rectangle resize for every non-MOVE corner.
 */
private void drawDraggedComponent(final DndComponent dndComponent, final DnDDragCorner dragCorner, final double zoomFactor) {
	if (dragCorner == DnDDragCorner.MOVE) {
		drawMovedRect(dndComponent);
	} else if (dndComponent.isLineShaped() && isLineEndpointDragCorner(dragCorner)) {
		drawResizeLine(dndComponent, dragCorner, zoomFactor);
	} else if (!dndComponent.isLineShaped()) {
		drawResizedRect(dndComponent, dragCorner);
	}
}

private static boolean isLineEndpointDragCorner(final DnDDragCorner dragCorner) {
	return dragCorner == DnDDragCorner.TOP_LEFT
			|| dragCorner == DnDDragCorner.TOP_RIGHT
			|| dragCorner == DnDDragCorner.BOTTOM_LEFT
			|| dragCorner == DnDDragCorner.BOTTOM_RIGHT;
}

/**
 * Moves every member by the leader's delta, snapped when snapping applies, so relative positions
 * are kept. Each preview is converted back to nominal units, for example posX 40 at zoom 2 with
 * delta.x 30 gives (80 + 30) / 2 = 55.
 */
private void drawGroupMove(final List<DndComponent> draggedComponents, final double zoomFactor) {
	invalidResize = false;

	final DndCanvasState state = connector.getState();
	if (draggedComponents == null || draggedComponents.isEmpty()) {
		return;
	}

	Point mousePosZ = CanvasUtil.putMousePosIntoDragBoundsOnMove( new Point( lastMouseX, lastMouseY ), state );

	final DndComponent leader = canvas.getDraggedDndComponent(); // Identify leader component (the one that triggered this drag)

	// Without a leader nothing is drawn
	if (leader == null) {
		return;
	}

	// Compute ONE snap adjustment based on leader bounds (draw snap lines & possibly adjust delta)
	final SnapData snap = computeMoveSnapData( leader, zoomFactor, mousePosZ );

	// Single-pass: compute preview rects and overlap flags
	final List<Rect> previewNominal = new ArrayList<>(draggedComponents.size());
	final boolean[] overlapFlags = new boolean[draggedComponents.size()];
	boolean anyOverlap = false;

	for (int i = 0; i < draggedComponents.size(); i++) {
		final DndComponent c = draggedComponents.get(i);
		final double previewLeft = (c.getPosX() * zoomFactor + snap.getMouseDelta().x) / zoomFactor;
		final double previewTop = (c.getPosY() * zoomFactor + snap.getMouseDelta().y) / zoomFactor;
		final Rect candidate = new Rect(previewLeft, previewTop, c.getWidth(), c.getHeight());
		previewNominal.add(candidate);

		// Besides the check, this records the candidate for the raster cross check in
		// drawDraggedComponents.
		final boolean ov = overlapsWithOthers(candidate, c);
		overlapFlags[i] = ov;
		anyOverlap |= ov;
	}

	// Final drawing pass: previews only
	for (int i = 0; i < draggedComponents.size(); i++) {
		drawComponentPreview(previewNominal.get(i), zoomFactor, overlapFlags[i]);
	}

	// Draw snap lines once
	final List<Line> snapLines = snap.getSnapLines();
	drawSnapLinesIfPresent( snapLines );

	overlap = anyOverlap;
}

/**
 * Computes snap lines and the corrected mouse delta for the given leader during a move.
 */
private SnapData computeMoveSnapData(final DndComponent leader, final double zoom, final Point mousePosZ) {
	final DndCanvasState state = connector.getState();
	// During a native drag no snapping is applied: the snapped point is cleared and the raw delta
	// kept, but guides are still computed at the leader's moved position for display.
	if (isNativeDragActive() ) {
		lastSnappedMousePos = null;
		final Point delta = CanvasUtil.getMouseDelta( mousePosZ, state );
		final Rect leaderPreviewZ = new Rect(
				leader.getPosX() * zoom + delta.x,
				leader.getPosY() * zoom + delta.y,
				leader.getWidth() * zoom,
				leader.getHeight() * zoom );
		return new SnapData( delta, leaderPreviewZ,
				calculateMoveLinesForCurrentOperation(
						new Point(
								leaderPreviewZ.getLeft(),
								leaderPreviewZ.getTop() ),
						leader,
						state ) );
	}
	Point delta = CanvasUtil.getMouseDelta( mousePosZ, state );
	final Point leaderPosZ = new Point(
			leader.getPosX() * zoom + delta.x,
			leader.getPosY() * zoom + delta.y );

	List<Line> lines = Collections.emptyList();
	// Without enough movement or snap configuration no guides are computed and the raw delta
	// stays.
	if ( shouldCalculateSnapLines( state, delta, zoom ) ) {
		lines = calculateMoveLinesForCurrentOperation( leaderPosZ, leader, state );
		if ( isCoordinateSnappingActive( state, lines ) ) {
			lastSnappedMousePos = snapMousePositionForMovedComponent( mousePosZ, lines, state );
			final Point snappedZ = new Point(
					lastSnappedMousePos.x * zoom,
					lastSnappedMousePos.y * zoom);
			delta = CanvasUtil.getMouseDelta( snappedZ, state );
		} else {
			lastSnappedMousePos = null;
		}
	} else {
		lastSnappedMousePos = null;
	}

	final Rect leaderPreviewZ = new Rect(
			leader.getPosX() * zoom + delta.x,
			leader.getPosY() * zoom + delta.y,
			leader.getWidth() * zoom,
			leader.getHeight() * zoom );
	return new SnapData( delta, leaderPreviewZ, lines );
}

/**
 * Single-item move. Unlike the group move, the stored snapped position defaults to the unsnapped
 * nominal pointer, so a position is always held after this preview. The component is drawn at its
 * moved position and the preview rectangle is drawn over it.
 */
private void drawMovedRect(final DndComponent c) {
	invalidResize = false;

	final DndCanvasState state = connector.getState();
	final double zoom = state.getZoomFactor();
	final Point mousePos = CanvasUtil.putMousePosIntoDragBoundsOnMove( new Point( lastMouseX, lastMouseY ), state );
	lastSnappedMousePos = new Point( mousePos.x / zoom, mousePos.y / zoom ); // default: no snapping
	Point delta = CanvasUtil.getMouseDelta( mousePos, state );
	Point relPos = new Point(
			c.getPosX() * zoom + delta.x, c.getPosY() * zoom + delta.y );

	List<Line> lines = Collections.emptyList();
	if ( shouldCalculateSnapLines( state, delta, zoom ) ) {
		lines = calculateMoveLinesForCurrentOperation( relPos, c, state );
	}

	// When snapping applies, the snapped pointer replaces the raw one and the moved position is
	// recomputed from it.
	if ( isCoordinateSnappingActive( state, lines ) ) {
		lastSnappedMousePos = snapMousePositionForMovedComponent( mousePos, lines, state );
		final Point snappedZ = new Point(
				lastSnappedMousePos.x * zoom,
				lastSnappedMousePos.y * zoom);
		delta = CanvasUtil.getMouseDelta( snappedZ, state );
		relPos = new Point(
				c.getPosX() * zoom + delta.x, c.getPosY() * zoom + delta.y );
	}

	drawSnapLinesIfPresent( lines );

	final Rect candidateNominal = new Rect(
			relPos.x / zoom,
			relPos.y / zoom,
			c.getWidth(),
			c.getHeight() );
	// Overlap is checked in nominal units against unselected overlappable components.
	overlap = overlapsWithOthers(candidateNominal, c);

	drawComponent(c, relPos, zoom);
	drawComponentPreview(candidateNominal, zoom, overlap );
}

/**
 * Single-item rectangle resize: validates the raw resize, snaps it when configured, validates
 * again and draws the resized preview with its overlap state and guides. Zero zoom returns before
 * anything is drawn, because the preview is converted back to nominal units by dividing by the
 * zoom.
 */
private void drawResizedRect(final DndComponent dndComponent, final DnDDragCorner dragCorner) {
	invalidResize = false;
	final DndCanvasState state = connector.getState();
	final double zoomFactor = state.getZoomFactor();
	if (zoomFactor == 0) {
		return;
	}

	final Point mousePos = CanvasUtil.putMousePosIntoDragBoundsOnResize(
			new Point( lastMouseX, lastMouseY ), state );
	Point delta = CanvasUtil.getMouseDelta( mousePos, state );

	final double px = dndComponent.getPosX()* zoomFactor;
	final double py = dndComponent.getPosY()* zoomFactor ;
	final double pw = dndComponent.getWidth() * zoomFactor;
	final double ph = dndComponent.getHeight() * zoomFactor;

	// A resize that would make width or height zero or negative is marked invalid and draws no
	// preview.
	if ( !isPositiveSizeAfterResize( dragCorner, pw, ph, delta.x, delta.y ) ) {
		markInvalidResize();
		return;
	}

	Rect resizedZ = CanvasUtil.calculateResizedRect( dragCorner, px, py, pw, ph, delta.x, delta.y );

	// 1. Calculate snap lines for this resize operation.
	List<Line> lines = resizedZ != null && shouldCalculateSnapLines( state, delta, zoomFactor )
			? calculateResizeLinesForCurrentOperation( resizedZ, dndComponent, state )
			: Collections.emptyList();

	// 2. Update delta with snapping.
	if ( isCoordinateSnappingActive( state, lines ) ) {
		final CanvasUtil.ResizeGridSnapResult gridSnapResult =
				calculateResizeGridSnapResult( mousePos, state );
		lastSnappedMousePos =
				gridSnapResult == null
						? snapMousePositionForResizedComponent( mousePos, lines, state )
						: gridSnapResult.mousePos();
		final Point snappedZ = new Point(
				lastSnappedMousePos.x * zoomFactor,
				lastSnappedMousePos.y * zoomFactor);
		final Point off = CanvasUtil.getMouseClickOffset( state );
		delta = CanvasUtil.getMouseDelta( snappedZ, state );
		delta.x -= off.x * zoomFactor;
		delta.y -= off.y * zoomFactor;
		if ( !isPositiveSizeAfterResize( dragCorner, pw, ph, delta.x, delta.y ) ) {
			markInvalidResize();
			return;
		}
		resizedZ = CanvasUtil.calculateResizedRect( dragCorner, px, py, pw, ph, delta.x, delta.y );
		// Same guide merge as collectGroupResizeSnapLines performs for the group case.
		final LinkedHashSet<Line> visibleGuides = new LinkedHashSet<>( lines );
		if ( !isRasterAlignmentSnapEnabled( state ) ) {
			visibleGuides.addAll( calculateResizeLinesForCurrentOperation(
					resizedZ, dndComponent, state ) );
		}
		if ( gridSnapResult != null ) {
			visibleGuides.addAll( gridSnapResult.guideLines() );
		}
		lines = new ArrayList<>( visibleGuides );
	} else {
		lastSnappedMousePos = null;
	}

	// A null result from calculateResizedRect draws neither preview nor guides.
	if ( resizedZ != null ) {
		final Rect previewNominal = new Rect(
				resizedZ.left / zoomFactor,
				resizedZ.top / zoomFactor,
				resizedZ.width / zoomFactor,
				resizedZ.height / zoomFactor );
		overlap = overlapsWithOthers(previewNominal, dndComponent);

		// Draw preview
		drawResizePreview( previewNominal, zoomFactor, overlap );

		// 3. Draw final snap lines.
		drawSnapLinesIfPresent( lines );
	}
}

/**
 * Draws the line from the fixed endpoint to the pointer. The fixed end is the corner opposite the
 * grabbed one, in nominal units scaled by the zoom; for TOP_LEFT on a line at (10, 10) sized 100
 * by 50 it is (110, 60) before scaling. The pointer is already in zoomed pixels and is used as is.
 */
private void drawResizeLine( final DndComponent cmp, final DnDDragCorner dragCorner,
		final double zoomFactor) {
	final double[] pos = getAbsPositionOfOppositeCorner( cmp, dragCorner);
	final double oppositeCornerX = pos[ 0 ] * zoomFactor;
	final double oppositeCornerY = pos[ 1 ] * zoomFactor;

	context2d.save();
	context2d.setStrokeStyle( RGB_BLACK );
	context2d.beginPath();
	context2d.moveTo( oppositeCornerX, oppositeCornerY );
	context2d.lineTo( lastMouseX, lastMouseY );
	context2d.stroke();
	context2d. restore();
}

/**
 * Outlines the rectangle being drawn from the mouse-down point, nominal and hence scaled, to the
 * current pointer; width or height is negative when the pointer is left of or above the start.
 */
private void drawRectElement() {
	final DndCanvasState state = connector.getState();
	final double zoomFactor = state.getZoomFactor();
	final double zMouseDownPosX = state.mouseDownPosX * zoomFactor;
	final double zMouseDownPosY = state.mouseDownPosY * zoomFactor;

	context2d.save();
	context2d.setStrokeStyle( RGB_BLACK );
	context2d.strokeRect( zMouseDownPosX, zMouseDownPosY,
			lastMouseX - zMouseDownPosX, lastMouseY - zMouseDownPosY );
	context2d. restore();
	}

/**
	 * Draws the free drawing.
	 */
	private void drawFreeDrawingElement()
	{
		// A single point has no segment to draw. Each segment is added to one path and the path is
		// stroked once after the loop, with round joins and a line width of 2.
		if( freeDrawPoints.size() > 1 )
		{
			double lastX = freeDrawPoints.get( 0 ). x;
			double lastY = freeDrawPoints.get( 0 ). y;

			context2d.beginPath();
			context2d.setStrokeStyle( RGB_BLACK );
            context2d.setLineJoin(CanvasRenderingContext2DLAGO.LineJoin.ROUND.getValue());
			context2d.setLineWidth( 2d );

			for ( int i = 1; i < freeDrawPoints.size(); i++ )
			{
				final double currentX = freeDrawPoints.get( i ). x;
				final double currentY = freeDrawPoints.get( i ). y;

				context2d.moveTo( lastX, lastY );
				context2d.lineTo( currentX, currentY );

				lastX = currentX;
				lastY = currentY;
			}

			context2d.closePath();
			context2d.stroke();
		}
	}

	/**
	 * Previews the line being drawn from the scaled mouse-down point to the current pointer.
	 */
	private void drawLineElement() {
		final DndCanvasState state = connector.getState();
		final double zoomFactor = state.getZoomFactor();
		final double zMouseDownPosX = state.mouseDownPosX * zoomFactor;
		final double zMouseDownPosY = state.mouseDownPosY * zoomFactor;

		context2d.save();
		context2d.setStrokeStyle( RGB_BLACK );
		context2d.beginPath();
		context2d.moveTo( zMouseDownPosX, zMouseDownPosY );
		context2d.lineTo( lastMouseX, lastMouseY);
		context2d.stroke();
		context2d.restore();
	}

	/**
	 * Replays the component's commands relative to its zoomed origin; save and restore keep the
	 * style commands of one component from leaking into the next.
	 */
	protected void drawComponent( DndComponent cmp, Point relPos, double zoomFactor ) {
		context2d.save();
		for ( final DrawCmd cmd : cmp.getDrawCommands() ) {
				executeDrawCommand( cmd, relPos, zoomFactor );
		}
		context2d.restore();
	}

	/**
	 * Strokes all guides as one blue path, converting their nominal coordinates by the zoom. In
	 * RASTER layout the rectangle of the nominal canvas area becomes the clip region through a
	 * JavaScript call on the element's 2D context, so guides stretched across the canvas end at
	 * its edge; restore removes the clip again.
	 */
	private void drawSnapLines(final List<Line> lines) {
		final DndCanvasState state = connector.getState();
		final double zoom = state.getZoomFactor();
		Rect guideCanvasBounds = null;

		context2d.save();
		if ( state.getLayoutMode() == LayoutMode.RASTER ) {
			guideCanvasBounds = new Rect(
					0, 0,
					state.getCanvasNominalWidth(),
					state.getCanvasNominalHeight() );
			// Guides are geometry, never canvas pixels. Extend visual
			// guides to the adjusted canvas but keep them clipped by it.
			context2d.beginPath();
			context2d.rect( 0, 0,
					guideCanvasBounds.width * zoom,
					guideCanvasBounds.height * zoom );
			canvas.getCanvas().getElement().callJsFunction(
					"getContext('2d').clip" );
		}
		context2d.setStrokeStyle( RGB_BLUE );
		context2d.beginPath();
		context2d.setLineWidth( 1 );
		for ( final Line line : lines ) {
			drawSnapLine( line, guideCanvasBounds, zoom );
		}
		context2d.stroke();
		context2d.restore();
	}

	/**
	 * Null lines or endpoints are skipped. When bounds are given, a horizontal guide (equal y) is
	 * stretched to the full canvas width and a vertical one (equal x) to the full height, while
	 * diagonal guides keep their endpoints.
	 */
	private void drawSnapLine(
			final Line line,
			final Rect guideCanvasBounds,
			final double zoom) {
		if ( line == null || line.begin == null || line.end == null ) {
			return;
		}

		double beginX = line.begin.x;
		double beginY = line.begin.y;
		double endX = line.end.x;
		double endY = line.end.y;

		if ( guideCanvasBounds != null ) {
			// Keep the guide on its computed coordinate, but let it cross the
			// full canvas in the perpendicular direction.
			if ( beginY == endY ) {
				beginX = guideCanvasBounds.left;
				endX = guideCanvasBounds.getRight();
			} else if ( beginX == endX ) {
				beginY = guideCanvasBounds.top;
				endY = guideCanvasBounds.getBottom();
			}
		}

		context2d.moveTo( beginX * zoom, beginY * zoom );
		context2d.lineTo( endX * zoom, endY * zoom );
	}

	/**
	 * Positions are relative to the component's zoomed origin: left 10 at zoom 2 on a component at
	 * x 100 gives 100 + 20 = 120. Sizes and line width are scaled, colors, line caps and joins are
	 * passed as given, and command types without a case are ignored.
	 */
	public void executeDrawCommand( final DrawCmd cmd, final Point relPos, final double zoomFactor ) {

		final double absLeft = relPos.x + cmd.left * zoomFactor;
		final double absTop = relPos.y + cmd.top * zoomFactor;

		switch ( cmd.type) {
			case BEGIN_PATH -> context2d.beginPath();
			case CLOSE_PATH -> context2d.closePath();
			case FILL_PATH -> context2d.fill();
			case STROKE_PATH -> context2d.stroke();

			case MOVE_TO -> context2d.moveTo( absLeft, absTop );
			case LINE_TO -> context2d.lineTo( absLeft, absTop );

			case FILL_TEXT -> context2d.fillText( cmd.text, absLeft, absTop );
			case STROKE_RECT -> context2d.strokeRect( absLeft, absTop,
					cmd.width * zoomFactor, cmd.height * zoomFactor );
			case FILL_RECT -> context2d.fillRect( absLeft, absTop,
					cmd.width * zoomFactor, cmd.height * zoomFactor);

			// The radius is scaled; width, height and bool1 are passed through unscaled as the
			// remaining arc arguments.
			case ARC -> context2d.arc( 	absLeft, absTop,
					cmd.double1 * zoomFactor, cmd.width, cmd.height,
					cmd.bool1 );
			case ELLIPSE -> drawEllipse( cmd, relPos.x, relPos.y, zoomFactor );

			// deliver style indicators in nominal size, we will scale it here
			case SET_STROKE_STYLE -> context2d.setStrokeStyle( cmd.text );
			case SET_FILL_STYLE -> context2d.setFillStyle( cmd.text );
			case SET_LINE_CAP -> context2d.setLineCap( cmd.text );
			case SET_LINE_JOIN -> context2d.setLineJoin( cmd.text );
			case SET_LINE_WIDTH -> context2d.setLineWidth( cmd.width * zoomFactor );
			// Builds a CSS-style font string: top at 0.9 or above selects italic, bool1 selects
			// bold, and the size is height times zoom, so height 12 at zoom 1.5 with both flags
			// gives "bold italic 18.0px " followed by the font name.
			case SET_FONT -> {
				final String fontName = cmd.text;
				final var useItalic = cmd.top >= 0.9;
				final var size = cmd.height * zoomFactor;
				final var useBold = cmd.bool1;
				final String fontDescription = (useBold ? "bold " : "") +
										(useItalic ? "italic " : "") +
										size + "px " +
										fontName;
				context2d.setFont( fontDescription );
			}
			case DRAW_SCALED_IMAGE -> {
				// cmd.text alias URI
				drawScaledImage( cmd, relPos.x, relPos.y, zoomFactor );
			}
			default -> {
			}
		}

	}

	/**
	 * Adds four Bézier curves through the midpoints of the bounding box's sides, starting at the
	 * right midpoint and going through the bottom, left and top midpoints back to the start.
	 * Control points lie at a fixed fraction along each side, shifted one pixel toward the side's
	 * middle. No path is begun, filled or stroked here; the surrounding draw commands do that.
	 */
	private void drawEllipse( DrawCmd cmd, double cmpX, double cmpY, double zoomFactor ) {

		final double zleft = cmd.left * zoomFactor;
		final double ztop = cmd.top * zoomFactor;
		final double zwidth = cmd.width * zoomFactor;
		final double zheight = cmd.height * zoomFactor;

		// four bezier segments through the edge midpoints
		final double x1 = cmpX + zleft + zwidth;
		final double y1 = cmpY + ztop + zheight / 2;

		final double x2 = cmpX + zleft + zwidth / 2;
		final double y2 = cmpY + ztop + zheight;

		final double x3 = cmpX + zleft;
		final double y3 = cmpY + ztop + zheight / 2;

		final double x4 = cmpX + zleft + zwidth / 2;
		final double y4 = cmpY + ztop;

		final double x11 = x1;
		final double y11 = cmpY + ztop + zheight * 0.7778 - 1;

		final double x12 = cmpX + zleft + zwidth * 0.7778 - 1;
		final double y12 = y2;

		final double x21 = cmpX + zleft + zwidth * ( 1 - 0.7778 ) + 1;
		final double y21 = y2;

		final double x22 = x3;
		final double y22 = cmpY + ztop + zheight * 0.7778 - 1;

		final double x31 = x3;
		final double y31 = cmpY + ztop + zheight * ( 1 - 0.7778 ) + 1;

		final double x32 = cmpX + zleft + zwidth * ( 1 - 0.7778 ) + 1;
		final double y32 = y4;

		final double x41 = cmpX + zleft + zwidth * 0.7778 - 1;
		final double y41 = cmpY + ztop;

		final double x42 = x1;
		final double y42 = cmpY + ztop + zheight * ( 1 - 0.7778 ) + 1;

		context2d.moveTo(x1, y1);
		context2d.bezierCurveTo( x11, y11, x12, y12, x2, y2);
		context2d.bezierCurveTo( x21, y21, x22, y22, x3, y3);
		context2d.bezierCurveTo( x31, y31, x32, y32, x4, y4);
		context2d.bezierCurveTo( x41, y41, x42, y42, x1, y1);
	}

	/**
	 * Swaps cursor CSS classes on the canvas: null falls back to the NONE style, and nothing is
	 * touched when the style is unchanged. The old class is removed before the new one is added,
	 * so only one cursor class is present as long as every change goes through this method.
	 */
	public void setCursorStyle(final String style) {
		final String newCursorStyle = style != null ? style : DnDDragCorner.NONE.getCursorStyle();

		final CanvasLAGO canvasLAGO = canvas.getCanvas();

		if (!newCursorStyle.equals(currentCursorStyle)) {
			if (canvasLAGO.hasClassName(currentCursorStyle)) {
				canvasLAGO.removeClassName( currentCursorStyle);
			}
			if ( !canvasLAGO.hasClassName(newCursorStyle)) {
				canvasLAGO.addClassName( newCursorStyle );
			}
			currentCursorStyle = newCursorStyle;
		}
	}


	/**
	 * Expects nominal coordinates and searches from the end of the list, so the component drawn
	 * last, which is on top, wins; null when nothing lies under the point.
	 */
	protected DndComponent getComponentAtPos( double absX, double absY ) {
		final DndCanvasState state = connector.getState();
		final List<DndComponent> components = state.getComponents();
		final ListIterator<DndComponent> iterator = components.listIterator( components.size() );
		while ( iterator.hasPrevious() ) {
			final DndComponent cmp = iterator.previous();
			if ( componentContainsPosition( cmp, absX, absY )) {
				return cmp;
			}
		}
		return null;
	}

	/**
	 * Takes the last path segment of the URL and replaces '=', '?' and '&' with '_', so
	 * "a/b/img.png?x=1" gives "img.png_x_1". Blank input gives an empty string.
	 */
	public String urlToId( final String url ) {
		String id ="";
		if ( StringUtils.isNotBlank( url ) ) {
			final String[] splits = url.split( "/" );
			id = splits.length > 0
					? splits[ splits.length - 1 ]
					: "";
			id = id
					.replace( '=', '_')
					.replace( '?', '_' )
					.replace( '&', '_' );

		}
		return id;
	}

	/**
	 * Normalizes negative sizes with min and max, so a component at x 50 with width -20 covers 30
	 * to 50; edges count as inside, and null contains nothing.
	 */
	private static boolean componentContainsPosition(
			DndComponent cmp, double absX, double absY ) {
		if ( cmp == null ) {
			return false;
		}
		final double left = min( cmp.getPosX(), cmp.getPosX() + cmp.getWidth() );
		final double right = max( cmp.getPosX(), cmp.getPosX() + cmp.getWidth() );
		final double top = min( cmp.getPosY(), cmp.getPosY() + cmp.getHeight() );
		final double bottom = max( cmp.getPosY(), cmp.getPosY() + cmp.getHeight() );

		return  ( left  <=  absX && right  >= absX )
			&& ( top <= absY && bottom >= absY );
	}

	/**
	 * A blank cache context skips loading and repaints at once. Otherwise missing URLs are sent to
	 * the client for loading and no repaint happens here; with everything already loaded the
	 * components are redrawn right away.
	 */
	private void loadImages( final List<String> urls ) {
		String cacheContext = getImageCacheContext();
		List<String> missingImageUrls = getMissingUrls( urls );

		if ( StringUtils.isBlank( cacheContext ) ) {
			repaintComponents();
			return;
		}

		if ( !missingImageUrls.isEmpty() ) {
			callImageLoad( missingImageUrls );
			return;
		}
		repaintComponents();
	}

	/**
	 * Passes the canvas element, the URLs as a JSON array and the cache context to the client's
	 * addImages function.
	 */
	private void callImageLoad( final List<String> urls ) {
		if ( urls == null || urls.isEmpty() ) {
			return;
		}
		final CanvasLAGO lagoCanvas = canvas.getCanvas();
        final Element canvasElement = lagoCanvas.getElement();

        final String cacheContext = getImageCacheContext();

         final ArrayNode jsonArray = new ObjectMapper().createArrayNode();
		IntStream.range( 0, urls.size() ).forEach( (i) -> jsonArray.add( urls.get( i ) ) );
        canvas.getPaladinoUI()
		  	  .callJS( "addImages($0, $1, $2)",
						canvasElement, jsonArray, cacheContext );
	}

	/**
	 * Without a module view cache every URL counts as missing; with one, only URLs absent from the
	 * loaded images of this context are returned, in input order.
	 */
	private List<String> getMissingUrls( final List<String> urlsToLoad ) {
		if ( urlsToLoad == null ) {
			return Collections.emptyList();
		}
		if ( moduleViewCache != null ) {
			final List<String> missingImageUrls = new ArrayList<>();
			final String cacheContext = getImageCacheContext();
			final Map<String, Image> loadedImages = moduleViewCache.getLoadedImages( cacheContext );
			for ( final String imageUrl : urlsToLoad ) {
				if ( !loadedImages.containsKey( imageUrl ) ) {
						missingImageUrls.add( imageUrl );
				}
			}
			return missingImageUrls;
		}
		return urlsToLoad;
	}

	/**
	 * Returns the natural size of the image at the URL, reading it on the server with ImageIO on
	 * the first request and caching the result per context. A failed read is logged and gives
	 * null; an image ImageIO cannot decode also gives null and is not cached, so it is read again
	 * on the next call. Blank URLs give null.
	 */
	protected Point loadAndGet( String url ) {
		if ( !StringUtils.isBlank( url ) ) {
			final Map<String, Point> loadedImagesDimensions =
					moduleViewCache.getLoadedImagesDimensions( getImageCacheContext() );

			Point dimensions = loadedImagesDimensions.get( url );

			if ( dimensions == null ) {
				try (final InputStream inputStream = URI.create( url ).toURL().openStream()) {
					BufferedImage bufferedImage = ImageIO.read( inputStream );
					if ( bufferedImage != null ) {
						dimensions = new Point( bufferedImage.getWidth(), bufferedImage.getHeight() );
						loadedImagesDimensions.put( url, dimensions );
					}
				} catch ( Exception e ) {
					Logger.APPLICATION.error( e );
				}

			}
			return dimensions;
		}
		return null;
	}

	/**
	 * Fits the image into the command's box while keeping its aspect ratio. For a box of 200 by
	 * 100 and a 400 by 400 image, the horizontal ratio 0.5 would make it 200 high, which does not
	 * fit, so the vertical ratio 0.25 is used and the image is drawn 100 by 100. With bool1 set it
	 * is centered, here shifted (200 - 100) / 2 = 50 to the right. Unknown dimensions make the
	 * image size equal the box, giving ratio 1, and nothing is drawn until the image is in the
	 * loaded-images map.
	 */
	private void drawScaledImage( DrawCmd cmd, double relPosX, double relPosY, double zoomFactor ) {
		String cacheContext = getImageCacheContext();
		Map<String, Image> loadedImages = moduleViewCache.getLoadedImages( cacheContext );
		final Image img = loadedImages.get( cmd.text );
		double bufferedImageWidth = getBufferedImageWidth( cmd.text );
		double bufferedImageHeight = getBufferedImageHeight( cmd.text );
		final double imageWidth = bufferedImageWidth == -1 ? cmd.width : bufferedImageWidth;
		final double imageHeight = bufferedImageHeight == -1 ? cmd.height : bufferedImageHeight;

		final double horizontalRatio = cmd.width / imageWidth;
		final double verticalRatio = cmd.height / imageHeight;
		final double ratio = imageHeight * horizontalRatio < cmd.height ? horizontalRatio : verticalRatio;

		final double x;
		final double y;
		if ( !cmd.bool1 ) {
			x = relPosX + cmd.left * zoomFactor;
			y = relPosY + cmd.top * zoomFactor;
		} else {
			x = relPosX + zoomFactor * ( cmd.left + (cmd.width - (imageWidth * ratio)) / 2 );
			y = relPosY + zoomFactor * ( cmd.top + (cmd.height - (imageHeight * ratio)) / 2 );
		}

		final double imageWidthToDraw = imageWidth * ratio * zoomFactor;
		final double imageHeightToDraw = imageHeight * ratio * zoomFactor;

		if ( img != null ) {
			context2d.drawImage( img, x, y, imageWidthToDraw, imageHeightToDraw );
		}
	}

	/**
	 * -1 marks unknown dimensions for drawScaledImage.
	 */
	protected double getBufferedImageWidth( String url ) {
		Point dimensions = loadAndGet( url );
		return dimensions != null ? dimensions.x : -1;
	}

	protected double getBufferedImageHeight( String url ) {
		Point dimensions = loadAndGet( url );
		return dimensions != null ? dimensions.y : -1;
	}

private void startAutoScroll( AutoScrollSide side ) {

	if ( this.autoScrollTimerId != AUTO_SCROLL_TIMER_ID_NONE ) {
		return;
	}

	final String selector = connector.getState().scrollableParentSelector;
	final double zoomFactor = connector.getState().getZoomFactor();

	final SerializableConsumer<String> resultHandler = value -> {
		if ( value != null && NumberUtils.isDigits( value) ) {
			autoScrollTimerId = Integer.parseInt( value );
		}
	};

	switch ( side ) {
	case LEFT: startAutoScrollImpl( selector, AUTO_SCROLL_TIMER_ID_NONE, AUTO_SCROLL_TIMER_INTERVAL,
			-AUTO_SCROLL_STEP * zoomFactor, 0).then( String.class, resultHandler);
		break;
	case RIGHT: startAutoScrollImpl( selector, AUTO_SCROLL_TIMER_ID_NONE, AUTO_SCROLL_TIMER_INTERVAL,
			AUTO_SCROLL_STEP * zoomFactor, 0).then( String.class, resultHandler );
		break;
	case TOP: startAutoScrollImpl( selector, AUTO_SCROLL_TIMER_ID_NONE, AUTO_SCROLL_TIMER_INTERVAL,
			0, -AUTO_SCROLL_STEP * zoomFactor ).then( String.class, resultHandler );
		break;
	case BOTTOM: startAutoScrollImpl( selector, AUTO_SCROLL_TIMER_ID_NONE, AUTO_SCROLL_TIMER_INTERVAL,
			0, AUTO_SCROLL_STEP * zoomFactor ).then( String.class, resultHandler );
		break;

	default:
		break;
	}
}

/**
 * Builds the call with the selector inside single quotes and the steps as decimal numbers; the
 * client's answer arrives later through the returned pending result.
 */
public PendingJavaScriptResult startAutoScrollImpl(
		String scrollableParentSelector, int noTimerIdConst, int timerInterval,
		double horizontalScrollStep, double verticalScrollStep) {
	String js = "startAutoScrollImpl( '" + scrollableParentSelector + "', " +
							noTimerIdConst + ", " +
							timerInterval + ", " +
							horizontalScrollStep + ", " +
							verticalScrollStep +
							" );";
	return canvas.getPaladinoUI().callJS( js );
}

/**
 * Clears the client interval only when one is known, then forgets the id so a second call does
 * nothing.
 */
protected void stopAutoScroll() {
	if ( autoScrollTimerId != AUTO_SCROLL_TIMER_ID_NONE ) {
		stopAutoScrollImpl( autoScrollTimerId );
		autoScrollTimerId = AUTO_SCROLL_TIMER_ID_NONE;
	}
}

public PendingJavaScriptResult stopAutoScrollImpl( int timerId ) {
	String js = "clearInterval( " + timerId + " );";
	return canvas.getPaladinoUI().callJS( js );
}

private AutoScrollSide getAutoScrollSide( DomEvent event, int parentAbsoluteLeft,
			int parentAbsoluteTop, int parentAbsoluteRight, int parentAbsoluteBottom,
			int horizontalScrollBarWidth, int horizontalScrollBarHeight ) {

	if ( !MouseEventUtil.hasMouseEventData( event ) ) {
		MouseEventUtil.logNoMouseEventData( this );
		return AutoScrollSide.NONE;
	}

	AutoScrollSide direction = AutoScrollSide.NONE;

	if ( ( MouseEventUtil.getClientX( event ) - parentAbsoluteLeft ) <= AUTO_SCROLL_HOT_AREA_SIZE ) {
		direction = AutoScrollSide.LEFT;
	}
	else if ( ( parentAbsoluteRight - horizontalScrollBarWidth -
			MouseEventUtil.getClientX( event ) ) <= AUTO_SCROLL_HOT_AREA_SIZE ) {
		direction = AutoScrollSide.RIGHT;
	}

	if ( ( MouseEventUtil.getClientY( event ) - parentAbsoluteTop ) <= AUTO_SCROLL_HOT_AREA_SIZE ) {
		direction = AutoScrollSide.TOP;
	}
	else if ( ( parentAbsoluteBottom - horizontalScrollBarHeight -
			MouseEventUtil.getClientY( event ) ) <= AUTO_SCROLL_HOT_AREA_SIZE ) {
		direction = AutoScrollSide.BOTTOM;
	}
	return direction;
}

/**
 * Each of these helpers calls the same-named client function with the quoted selector and returns
 * the pending result, whose value arrives asynchronously.
 */
public PendingJavaScriptResult getScrollParentAbsoluteLeft( String scrollableParentSelector ) {
	String js = "getScrollParentAbsoluteLeft( '" + scrollableParentSelector + "' );";
	return canvas.getPaladinoUI().callJS( js );
}

public PendingJavaScriptResult getScrollParentAbsoluteTop( String scrollableParentSelector ) {
	String js = "getScrollParentAbsoluteTop( '" + scrollableParentSelector + "' );";
	return canvas.getPaladinoUI().callJS( js );
}

public PendingJavaScriptResult getScrollParentAbsoluteRight( String scrollableParentSelector ) {
	String js = "getScrollParentAbsoluteRight( '" + scrollableParentSelector + "' );";
	return canvas.getPaladinoUI().callJS( js );
}

public PendingJavaScriptResult getScrollParentAbsoluteBottom( String scrollableParentSelector ) {
	String js = "getScrollParentAbsoluteBottom( '" + scrollableParentSelector + "' );";
	return canvas.getPaladinoUI().callJS( js );
}

public PendingJavaScriptResult getHorizontalScrollBarHeight( String scrollableParentSelector ) {
	String js = "getHorizontalScrollBarHeight( '" + scrollableParentSelector + "' );";
	return canvas.getPaladinoUI().callJS( js );
}

public PendingJavaScriptResult getVerticalScrollBarWidth( String scrollableParentSelector ) {
	String js = "getVerticalScrollBarWidth( '" + scrollableParentSelector + "' );";
	return canvas.getPaladinoUI().callJS( js );
}

public PendingJavaScriptResult getScrollEnvironment( String scrollableParentSelector ) {
	String js = "getScrollEnvironment( '" + scrollableParentSelector + "' );";
	return canvas.getPaladinoUI().callJS( js );
}

/**
 * Clears the area recorded by updateCanvasSize.
 */
public void clearCanvas() {
	context2d.clearRect( 0, 0, canvasWidth, canvasHeight );
}

public DndCanvasState getState() {
	return connector.getState();
}

public DndCanvas getCanvas() { return canvas; }

public DndCanvasConnector getConnector() { return connector; }

/**
 * Besides checking, it records the candidate under the component id in rasterPreviewBounds,
 * replacing any earlier one, which feeds the raster cross check and the deferred drawing in
 * drawDraggedComponents. Only overlappable components that are neither selected nor the component
 * itself are compared, and the first hit ends the search.
 */
private boolean overlapsWithOthers(final Rect candidate, final DndComponent self) {
	rasterPreviewBounds.put( self.getId(), candidate );
	final DndCanvasState state = connector.getState();
	List<DndComponent> overlappableComponents = state.getOverlapableComponents();
	List<DndComponent> components = overlappableComponents.stream().filter(dndComponent -> !dndComponent.isSelected()).toList();
	for (DndComponent other : components) {
		if (other == self || other.isSelected()) {
			continue;
		}
		final Rect r = new Rect(
				other.getPosX(),
				other.getPosY(),
				other.getWidth(),
				other.getHeight());
		if (rectsOverlap(candidate, r)) {
			return true;
		}
	}
	return false;
}

/**
 * Intersection width and height must both exceed OVERLAP_EPSILON: (0, 0, 10, 10) against (10, 0,
 * 10, 10) gives overlapX 0 and no overlap, while moving the second to x 9.8 gives 0.2 and an
 * overlap.
 */
public static boolean rectsOverlap(final Rect a, final Rect b) {
	final double overlapX = Math.min(a.getRight(), b.getRight()) - Math.max(a.left, b.left);
	final double overlapY = Math.min(a.getBottom(), b.getBottom()) - Math.max(a.top, b.top);

	return overlapX > OVERLAP_EPSILON && overlapY > OVERLAP_EPSILON;
}

/**
 * Grid snapping is forced in a raster manipulation when snapping is on, snapping to other
 * components is off and grid lines exist for the reference component, or constant anchor lines
 * exist when there is no page grid metadata.
 */
public static boolean isRasterGridSnapRequired(final DndCanvasState state) {
	return isRasterManipulationOperation( state )
			&& state.snapConfig != null
			&& state.snapConfig.snap
			&& !state.snapConfig.snapToOtherComponents
			&& hasConstantSnapLinesForReferencePage( state );
}

/**
 * With page grid metadata, the grid lines for the reference component's bounds are checked in both
 * orientations; without a reference component there is nothing to snap to.
 */
private static boolean hasConstantSnapLinesForReferencePage( final DndCanvasState state ) {
	if ( !state.snapConfig.hasPageGridMetadata() ) {
		return hasConstantSnapLines( state.snapConfig );
	}

	final DndComponent component = getSnapReferenceComponent( state );
	if ( component == null ) {
		return false;
	}

	final Rect componentBounds = new Rect(
			component.getPosX(),
			component.getPosY(),
			component.getWidth(),
			component.getHeight() );
	return hasLines( state.snapConfig.gridLinesFor( componentBounds, true ) )
			|| hasLines( state.snapConfig.gridLinesFor( componentBounds, false ) );
}

/**
 * Prefers the first dragged component and falls back to the first selected one.
 */
private static DndComponent getSnapReferenceComponent( final DndCanvasState state ) {
	if ( state == null ) {
		return null;
	}
	if ( !state.getDraggedComponents().isEmpty() ) {
		return state.getDraggedComponents().get( 0 );
	}
	return state.getSelectedComponents().isEmpty()
			? null
			: state.getSelectedComponents().get( 0 );
}

private static boolean hasConstantSnapLines( final SnapConfiguration snapConfig ) {
	return hasLines( snapConfig.getConstHorizontalAnchorLines() )
			|| hasLines( snapConfig.getConstVerticalAnchorLines() );
}

/**
 * True in RASTER layout and for resize corners in ASSIGNMENT layout; a null state gives false.
 */
public static boolean isRasterManipulationOperation( final DndCanvasState state ) {
	return state != null && isGridLineSnapOperation( state );
}

/**
 * Decides whether the pointer is actually moved to a snapped position, as opposed to guides only
 * being shown. Snapping must be on. In raster operations forced grid snapping applies even without
 * guide lines, and alignment snapping needs at least one line; elsewhere any line is enough.
 */
static boolean isCoordinateSnappingActive(
		final DndCanvasState state,
		final List<Line> guideLines ) {

	if ( state == null || state.snapConfig == null || !state.snapConfig.snap ) {
		return false;
	}

	if ( isRasterManipulationOperation( state ) ) {
		return isRasterGridSnapRequired( state )
				|| isRasterAlignmentSnapEnabled( state )
					   && guideLines != null
					   && !guideLines.isEmpty();
	}

	return guideLines != null && !guideLines.isEmpty();
}

/**
 * Hidden raster grid targets switch from snap lines to alignment guide lines for the moved
 * component.
 */
private static List<Line> calculateMoveLinesForCurrentOperation(
		final Point zoomedPosition,
		final DndComponent component,
		final DndCanvasState state ) {

	return usesHiddenRasterGridTargets( state )
			? CanvasUtil.calculateAlignmentGuideLinesForMovedComponent(
					zoomedPosition, component, state )
			: CanvasUtil.calculateSnapLinesForMovedComponent(
					zoomedPosition, component, state );
}

/**
 * Same choice as calculateMoveLinesForCurrentOperation, made for a resize.
 */
private static List<Line> calculateResizeLinesForCurrentOperation(
		final Rect zoomedBounds,
		final DndComponent component,
		final DndCanvasState state ) {

	return usesHiddenRasterGridTargets( state )
			? CanvasUtil.calculateAlignmentGuideLinesForResizedComponent(
					zoomedBounds, component, state )
			: CanvasUtil.calculateSnapLinesForResizedComponent(
					zoomedBounds, component, state );
}

/**
 * Null outside hidden raster grid targets, which sends callers to line-based snapping.
 */
private static CanvasUtil.ResizeGridSnapResult calculateResizeGridSnapResult(
		final Point zoomedMousePosition,
		final DndCanvasState state ) {

	return usesHiddenRasterGridTargets( state )
			? CanvasUtil.snapResizedComponentToGridInResizeDirection(
					zoomedMousePosition, state )
			: null;
}

/**
 * Alignment snapping applies only in RASTER layout with snapping and alignment guides enabled, for
 * a reference component that has no assigned grid, and never together with forced grid snapping.
 */
private static boolean isRasterAlignmentSnapEnabled( final DndCanvasState state ) {
	if ( state == null || state.getLayoutMode() != LayoutMode.RASTER
			|| state.snapConfig == null || !state.snapConfig.snap
			|| !state.snapConfig.isSnapToAlignmentGuides() ) {
		return false;
	}

	final DndComponent component = getSnapReferenceComponent( state );
	if ( component == null ) {
		return false;
	}

	return !state.snapConfig.hasAssignedGridFor(
			new Rect(
					component.getPosX(),
					component.getPosY(),
					component.getWidth(),
					component.getHeight() ) )
			&& !isRasterGridSnapRequired( state );
}

/**
 * A raster manipulation with snapping to other components turned off.
 */
private static boolean usesHiddenRasterGridTargets( final DndCanvasState state ) {
	return isRasterManipulationOperation( state )
			&& state.snapConfig != null
			&& !state.snapConfig.snapToOtherComponents;
}

private static boolean isGridLineSnapOperation( final DndCanvasState state ) {
	return LayoutMode.RASTER.equals( state.getLayoutMode() )
			|| isAssignmentResizeOperation( state );
}

/**
 * Resize corners in ASSIGNMENT layout count as raster manipulation.
 */
private static boolean isAssignmentResizeOperation( final DndCanvasState state ) {
	return LayoutMode.ASSIGNMENT.equals( state.getLayoutMode() )
			&& state.dragCorner != null
			&& state.dragCorner.isResizeOption();
}

/**
 * Guides are computed when snapping or guide display is configured and either a raster snap mode
 * applies or the pointer has moved more than one nominal unit on some axis; at zoom 2 a delta of
 * (2, 1) is only (1, 0.5) and computes nothing.
 */
public static boolean shouldCalculateSnapLines(
		final DndCanvasState state,
		final Point delta,
		final double zoom ) {
	return mayShowOrApplySnap( state )
			&& ( isRasterGridSnapRequired( state )
					|| isRasterAlignmentSnapEnabled( state )
					|| movedEnoughForSnap( delta, zoom ) );
}

private static boolean mayShowOrApplySnap( final DndCanvasState state ) {
	return state != null
			&& state.snapConfig != null
			&& ( state.snapConfig.showSnapLines || state.snapConfig.snap );
}

/**
 * Zero zoom or a null delta count as not moved.
 */
private static boolean movedEnoughForSnap( final Point delta, final double zoom ) {
	return delta != null
			&& zoom != 0.0
			&& ( Math.abs( delta.x / zoom ) > 1.0
					|| Math.abs( delta.y / zoom ) > 1.0 );
}

private static boolean hasLines( final List<Line> lines ) {
	return lines != null && !lines.isEmpty();
}

/**
 * Moves one edge of a nominal rectangle by the zoomed delta converted to nominal units, keeping a
 * minimum size of 0 in RASTER layout and 4 otherwise. vLinePos limits how far the edge may go;
 * every call in this class passes NaN, so no limit applies. For LEFT with left 10 and width 50
 * (right 60), delta -20 at zoom 2 gives dx -10, new left 0 and width 60, while dx +70 is clamped
 * to 60 and then to 56, leaving width 4. Corners return the rectangle unchanged.
 */
private Rect resizeRectAlongEdge(final Rect rect, final DnDDragCorner dragCorner, final Point deltaZoomed, final double vLinePos, final double zoomFactor) {
	final double dx = deltaZoomed.x / zoomFactor;
	final double dy = deltaZoomed.y / zoomFactor;

	final double minW = getState().getLayoutMode() == LayoutMode.RASTER ? 0 : 4;
	final double minH = minW;

	final double right = rect.left + rect.width;
	final double bottom = rect.top + rect.height;

	return switch (dragCorner) {
		case LEFT -> {
			final double lo = Double.isNaN(vLinePos) ? -Double.MAX_VALUE : vLinePos;
			double newLeft = clamp(rect.left + dx, lo, right);
			newLeft = min(newLeft, right - minW);
			final double newW = right - newLeft;
			yield new Rect(newLeft, rect.top, newW, rect.height);
		}
		case RIGHT -> {
			// The right edge cannot move left of the rectangle's left side, and the width is then
			// raised to at least the minimum.
			final double minRight = Double.isNaN(vLinePos) ? rect.left : max(rect.left, vLinePos);
			double newRight = max(minRight, right + dx);
			final double newW = max(minW, newRight - rect.left);
			yield new Rect(rect.left, rect.top, newW, rect.height);
		}
		case TOP -> {
			final double lo = Double.isNaN(vLinePos) ? -Double.MAX_VALUE : vLinePos;
			double newTop = clamp(rect.top + dy, lo, bottom);
			newTop = min(newTop, bottom - minH);
			final double newH = bottom - newTop;
			yield new Rect(rect.left, newTop, rect.width, newH);
		}
		case BOTTOM -> {
			final double minBottom = Double.isNaN(vLinePos) ? rect.top : max(rect.top, vLinePos);
			double newBottom = max(minBottom, bottom + dy);
			final double newH = max(minH, newBottom - rect.top);
			yield new Rect(rect.left, rect.top, rect.width, newH);
		}
		default -> rect;
	};
}

/**
 * Draws nothing while deferral is active. Otherwise fills and outlines the nominal rectangle at
 * the zoom, translucent red with a red outline when it overlaps and translucent black with a black
 * outline otherwise.
 */
private void drawComponentPreview(final Rect rect, final double zoomFactor, final boolean overlap) {
	if ( deferRasterPreviewDrawing ) {
		return;
	}
	final double x = rect.left * zoomFactor;
	final double y = rect.top * zoomFactor;
	final double w = rect.width* zoomFactor;
	final double h = rect.height * zoomFactor;
	context2d.save();
	context2d.setFillStyle(overlap ? "rgba(255,0,0,0.3)" : "rgba(0,0,0,0.2)");
	context2d.fillRect(x, y, w, h);
	context2d.setStrokeStyle(overlap ? "red" : "black");
	context2d.setLineWidth(1);
	context2d.strokeRect(x, y, w, h);
	context2d.restore();
}

/**
 * A dragged, non-overlapable component during a resize drag; the dragged list may hold another
 * instance of it, so equal non-null ids count as a match too.
 */
private static boolean isActiveRasterResizeComponent( final DndComponent component, final DndCanvasState state ) {
	return state != null
			&& state.getNextClientAction() == NextClientAction.DRAG
			&& state.dragCorner != null
			&& state.dragCorner.isResizeOption()
			&& isRasterResizeComponent( component )
			&& state.getDraggedComponents().stream()
					.anyMatch( dragged -> dragged == component
							|| dragged != null
									&& component.getId() != null
									&& component.getId().equals( dragged.getId() ) );
}

/**
 * Non-overlapable components are the ones handled as raster resize items.
 */
private static boolean isRasterResizeComponent( final DndComponent component ) {
	return component != null && !component.isOverlapable();
}

/** Draw the preview rectangle for a resized component (and overlap outline) */
protected void drawResizePreview(final Rect bounds, final double zoom, final boolean invalid) {
	// Null bounds draw nothing.
	if (bounds != null) {
		drawComponentPreview(bounds, zoom, invalid);
	}
}

/**
 * Returns the current absolute edge position (in nominal coordinates) of the given dragged component
 * for the specified drag corner. For the LEFT or RIGHT edge this returns the current x-position
 * of the edge; for the TOP or BOTTOM edge it returns the current y-position.
 */
protected static double getEdgePosition(final DndComponent draggedComponent, final DnDDragCorner dragCorner) {
	return switch (dragCorner) {
		case LEFT   -> draggedComponent.getPosX();
		case RIGHT  -> draggedComponent.getPosX() + draggedComponent.getWidth();
		case TOP    -> draggedComponent.getPosY();
		case BOTTOM -> draggedComponent.getPosY() + draggedComponent.getHeight();
		default     -> Double.NaN;
	};
}

/**
 * Returns true if the given drag corner is one of the four edges.
 */
protected static boolean isEdgeToched(final DnDDragCorner dragCorner) {
	return dragCorner == DnDDragCorner.LEFT
			|| dragCorner == DnDDragCorner.RIGHT
			|| dragCorner == DnDDragCorner.TOP
			|| dragCorner == DnDDragCorner.BOTTOM;
}


/* ================================= *
 * [SNAP] SNAP TO ALIGNED HELPERS
 * ================================= */

/**
 * Draws group-resize previews while preserving overlap indication.
 * For components that are already aligned with the snapped target plane, a snap-aligned preview is drawn
 * and overlap is evaluated against that snapped preview. Other components follow the plain mouse delta.
 */
private boolean drawGroupResizePreviewsSnapAligned(
		final List<DndComponent> dragged,
		final DnDDragCorner edge,
		final double baseAlignLineNominal,
		final double targetLineNominal,
		final Point mouseDeltaZoomed,
		final double zoomFactor) {

	boolean anyOverlap = false;
	// Without a base or target line no preview is drawn and no overlap is reported.
	if (Double.isNaN(baseAlignLineNominal) || Double.isNaN(targetLineNominal)) {
		return anyOverlap;
	}

	// Tolerance for counting a member's edge as aligned: the prelayout canvas supplies its own,
	// otherwise zoom 2 for example gives max(1.0, 0.5) = 1.0 nominal unit.
	final double alignTolNominal = canvas instanceof PrelayoutDndCanvas
			? PrelayoutDndCanvas.computeSharedResizeEdgeTolerance( zoomFactor )
			: max(1.0, 1.0 / max(1.0, zoomFactor));

	for (DndComponent c : dragged) {
		anyOverlap |= drawSnapAlignedPreviewForComponent(
				c, edge, baseAlignLineNominal, targetLineNominal,
				mouseDeltaZoomed, alignTolNominal, zoomFactor );
	}
	return anyOverlap;
}

private boolean drawSnapAlignedPreviewForComponent(
		final DndComponent draggedComponent,
		final DnDDragCorner edge,
		final double baseAlignLineNominal,
		final double targetLineNominal,
		final Point mouseDeltaZoomed,
		final double alignTolNominal,
		final double zoomFactor) {

	// Null or non-resizable members get no preview and report no overlap.
	if ( draggedComponent == null || !draggedComponent.isResizable() ) {
		return false;
	}

	final Rect currentRect = new Rect(
			draggedComponent.getPosX(), draggedComponent.getPosY(),
			draggedComponent.getWidth(), draggedComponent.getHeight() );

	final Rect preview = buildSnapAlignedPreviewRect(
			currentRect, edge, baseAlignLineNominal, targetLineNominal,
			mouseDeltaZoomed, alignTolNominal, zoomFactor);

	if (preview == null) {
		return false;
	}

	final boolean overlaps = overlapsWithOthers(preview, draggedComponent);
	drawResizePreview( preview, zoomFactor, overlaps );
	return overlaps;
}

/**
 * Members whose edge lies within the tolerance of the median base line are moved exactly onto the
 * leader's snapped edge; the others follow the plain mouse delta. With base 100, tolerance 1 and
 * target 120, a RIGHT edge at 100.5 gets a delta of 19.5 nominal units and ends at 120, while one
 * at 90 just moves by the mouse delta.
 */
private Rect buildSnapAlignedPreviewRect(
		final Rect currentRect,
		final DnDDragCorner edge,
		final double baseAlignLineNominal,
		final double targetLineNominal,
		final Point mouseDeltaZoomed,
		final double alignTolNominal,
		final double zoomFactor) {

	final double edgePos = getEdgePosition(currentRect, edge);
	final boolean aligned = abs(edgePos - baseAlignLineNominal) <= alignTolNominal;

	if ( !aligned ) {
		// Degrade gracefully by using NO_SNAP delta on the shared edge.
		return resizeRectAlongEdge(
				currentRect, edge, mouseDeltaZoomed, Double.NaN, zoomFactor);
	}

	final Point alignedDelta = getAlignedEdgeDeltaZoomed(
			currentRect, edge, targetLineNominal, zoomFactor );
	return alignedDelta != null
			? resizeRectAlongEdge(
					currentRect, edge, alignedDelta, Double.NaN, zoomFactor )
			: null;
}

/**
 * Distance from the current edge to the target, converted to zoomed pixels because
 * resizeRectAlongEdge divides by the zoom again.
 */
private Point getAlignedEdgeDeltaZoomed(
		final Rect currentRect,
		final DnDDragCorner edge,
		final double targetLineNominal,
		final double zoomFactor) {

	return switch (edge) {
		case LEFT   -> new Point( (targetLineNominal - currentRect.left) * zoomFactor, 0);
		case RIGHT  -> new Point( (targetLineNominal - (currentRect.left + currentRect.width)) * zoomFactor, 0);
		case TOP    -> new Point( 0, (targetLineNominal - currentRect.top) * zoomFactor);
		case BOTTOM -> new Point( 0, (targetLineNominal - (currentRect.top + currentRect.height)) * zoomFactor);
		default     -> null;
	};
}

private static double getEdgePosition(final Rect rect, final DnDDragCorner dragCorner) {
	return switch (dragCorner) {
		case LEFT   -> rect.left;
		case RIGHT  -> rect.left + rect.width;
		case TOP    -> rect.top;
		case BOTTOM -> rect.top + rect.height;
		default     -> Double.NaN;
	};
}

/* ================================= *
 * END SNAP TO ALIGNED
 * ================================= */

private static double[] getAbsPositionOfOppositeCorner(final DndComponent cmp, final DnDDragCorner dragCorner) {
	double[] result = new double[2];
	double posX = 0;
	double posY = 0;
	switch (dragCorner) {
		case TOP_LEFT -> {
			posX = cmp.getPosX() + cmp.getWidth();
			posY = cmp.getPosY() + cmp.getHeight();
		}
		case TOP_RIGHT -> {
			posX = cmp.getPosX();
			posY = cmp.getPosY() + cmp.getHeight();
		}
		case BOTTOM_LEFT -> {
			posX = cmp.getPosX() + cmp.getWidth();
			posY = cmp.getPosY();
		}
		case BOTTOM_RIGHT -> {
			posX = cmp.getPosX();
			posY = cmp.getPosY();
		}
		default -> {
		}
	}
	result[0] = posX;
	result[1] = posY;
	return result;
}

/**
 * Every resizable member gets the same raw delta on the shared edge; other members are skipped
 * without a preview.
 */
private boolean drawGroupResizePreviewsNoSnap(
		final List<DndComponent> draggedComponents,
		final DnDDragCorner dragCorner,
		final Point mouseDeltaZoomed,
		final double zoomFactor) {

	boolean anyOverlap = false;
	for (DndComponent draggedComponent : draggedComponents) {
		if (draggedComponent.isResizable()) {
			final Rect cur = new Rect(
					draggedComponent.getPosX(),
					draggedComponent.getPosY(),
					draggedComponent.getWidth(),
					draggedComponent.getHeight());

			final Rect preview = resizeRectAlongEdge(cur, dragCorner, mouseDeltaZoomed, Double.NaN, zoomFactor);
			final boolean ov = overlapsWithOthers(preview, draggedComponent);
			anyOverlap |= ov;

			drawResizePreview( preview, zoomFactor, ov);
		}
	}
	return anyOverlap;
}

/**
 * Writes the final group move into the dragged components. It runs only for a MOVE drag of more
 * than one component that ended without overlap, and uses the snapped end point when there is one.
 * Each member is shifted by the same nominal delta and clamped so it stays inside its drag bounds.
 */
public void commitGroupMove() {
	final DndCanvasState state = getState();

	// Commit only if no overlap was detected in the final preview and the grab corner is MOVE
	if (overlap || DnDDragCorner.MOVE != state.dragCorner || state.getDraggedComponents().size() <= 1) {
		return;
	}

	List<DndComponent> draggedComponents = state.getDraggedComponents();
	double zoomFactor = state.getZoomFactor();

	// Use the mouse end position in client/zoomed coordinates (same reference frame used by drawing)
	final Point endMouseZ = resolveGroupMoveEndMouseZ( state, zoomFactor );
	if (endMouseZ == null) {
		return;
	}

	final Point deltaZ = CanvasUtil.getMouseDelta( endMouseZ, state );
	final double dx = deltaZ.x / zoomFactor;
	final double dy = deltaZ.y / zoomFactor;

	// Apply delta to each dragged component (commit new absolute positions)
	for (DndComponent draggedComponent : draggedComponents) {
		// With bounds starting at 0 and 500 wide and a component 100 wide, x may range from 0 to
		// 400, so x 380 moved by 50 ends at 400. Math.clamp throws when the component is wider
		// than its bounds, since maxX then falls below minX.
		final Rect b = draggedComponent.getDragBounds();
		// Clamp candidate position using component size, not bounds size
		final double minX = b.left;
		final double maxX = b.left + b.width - draggedComponent.getWidth();
		final double minY = b.top;
		final double maxY = b.top + b.height - draggedComponent.getHeight();

		final double nx = clamp( draggedComponent.getPosX() + dx, minX, maxX);
		final double ny = clamp( draggedComponent.getPosY() + dy, minY, maxY);
		draggedComponent.setPosX( nx );
		draggedComponent.setPosY( ny );
	}
}

/**
 * Returns the final mouse endpoint (zoomed) to be used to compute the group-move commit delta.
 */
private Point resolveGroupMoveEndMouseZ(final DndCanvasState state, final double zoomFactor) {
	// A snapped point wins; when grid snapping is required but no snapped point exists, null makes
	// commitGroupMove skip the commit instead of storing an unsnapped position. Otherwise the
	// clamped raw pointer is used.
	final Point snapped = resolveGroupMoveSnappedMouse( zoomFactor );
	if ( snapped != null ) {
		return new Point( snapped.x * zoomFactor, snapped.y * zoomFactor );
	}
	if ( isRasterGridSnapRequired( state ) ) {
		return null;
	}

	return CanvasUtil.putMousePosIntoDragBoundsOnMove(
			new Point( lastMouseX, lastMouseY ), state );
}

/** Resolves the effective snapped mouse endpoint for group-move commits. */
private Point resolveGroupMoveSnappedMouse( final double zoomFactor ) {
	// The point from the last preview is used first; otherwise snapping is recomputed from the
	// last pointer converted to nominal units.
	if ( lastSnappedMousePos != null ) {
		return lastSnappedMousePos;
	}
	return computeSnappedMousePosOnMoveIfAny(
			new Point( lastMouseX / zoomFactor, lastMouseY / zoomFactor ));
}

/**
 * Describes the given components relative to their common bounding box, with positions shifted by
 * the box origin and the first scaled-image command of each component added. For components at
 * (10, 20) sized 30 by 40 and at (50, 5) sized 10 by 10 the box is left 10, top 5, width 50,
 * height 55, and the first item gets x 0, y 15. An empty list gives zero extents and no items.
 */
public ObjectNode toJson( final List<DndComponent> dndComopnents ) {
	final DndCanvasState state = getState();
	ObjectMapper mapper = new ObjectMapper();
	// --- Calculate totals of all components ---
	final ObjectNode spec = mapper.createObjectNode();
	double minX = dndComopnents.stream()
			.mapToDouble( DndComponent::getPosX )
			.min()
			.orElse(0 );
    double minY = dndComopnents.stream()
            .mapToDouble(DndComponent::getPosY)
            .min()
            .orElse(0);
    double maxX = dndComopnents.stream()
            .mapToDouble(c -> c.getPosX() + c.getWidth())
            .max()
            .orElse(0);
    double maxY = dndComopnents.stream()
            .mapToDouble(c -> c.getPosY() + c.getHeight())
            .max()
            .orElse(0);
	spec.put( "left", minX );
	spec.put( "top", minY );
	spec.put( "width", maxX - minX); // normalized
	spec.put( "height", maxY - minY); // normalized
	final ArrayNode arr = mapper.createArrayNode();
	for ( int i = 0; i < dndComopnents.size(); i++ ) {
		final DndComponent dndComponent = dndComopnents.get( i );
		ObjectNode jsonObj = mapper.createObjectNode();
		jsonObj.put( "x", dndComponent.getPosX() - minX ); // normalized
		jsonObj.put( "y", dndComponent.getPosY() - minY ); // normalized
		jsonObj.put( "w", dndComponent.getWidth() );
		jsonObj.put( "h", dndComponent.getHeight() );
		dndComponent.getDrawCommands()
				.stream()
				.filter( cmd -> cmd.type.equals( DrawCmdType.DRAW_SCALED_IMAGE ) )
				.findFirst()
				.ifPresent( cmd -> {
					jsonObj.put( "imgUrl", cmd.text );
					jsonObj.put( "imgLeft", cmd.left );
					jsonObj.put( "imgTop", cmd.top );
					jsonObj.put( "imgWidth", cmd.width );
					jsonObj.put( "imgHeight", cmd.height );
				} );
		arr.add( jsonObj );
	}
	spec.set( "items", arr );
	spec.put( "zoom", state.getZoomFactor()) ;
	return spec;
}

public boolean isNativeDragActive() {
	return isNativeDragActive;
}

public void setNativeDragActive( final boolean isNativeDragActive ) {this.isNativeDragActive = isNativeDragActive;}

@ClientCallable
public void onDragOver( final int x, final int y ) {
}

/**
 * Reset transient snap/lock state used by move/resize/overlap validation.
 */
public void resetSnappedPosition() {
	lastSnappedMousePos = null;
	invalidResize = false;
	overlap = false;
}

/**
 * Clears the snapped point and overlap so the invalid state alone describes the preview;
 * drawDraggedComponents then draws none of the deferred previews.
 */
private void markInvalidResize() {
	invalidResize = true;
	lastSnappedMousePos = null;
	overlap = false;
}

/**
 * True only for resize corners whose width and height both stay positive. LEFT with width 50 and
 * deltaX 60 leaves -10 and fails; an edge changes only its own axis, so the other size is checked
 * unchanged.
 */
public static boolean isPositiveSizeAfterResize(
		final DnDDragCorner dragCorner,
		final double width,
		final double height,
		final double deltaX,
		final double deltaY ) {

	return dragCorner != null
			&& dragCorner.isResizeOption()
			&& widthAfterResize( dragCorner, width, deltaX ) > 0
			&& heightAfterResize( dragCorner, height, deltaY ) > 0;
}

private static double widthAfterResize(
		final DnDDragCorner dragCorner,
		final double width,
		final double deltaX ) {

	return switch ( dragCorner ) {
		case LEFT, TOP_LEFT, BOTTOM_LEFT -> width - deltaX;
		case RIGHT, TOP_RIGHT, BOTTOM_RIGHT -> width + deltaX;
		default -> width;
	};
}

private static double heightAfterResize(
		final DnDDragCorner dragCorner,
		final double height,
		final double deltaY ) {

	return switch ( dragCorner ) {
		case TOP, TOP_LEFT, TOP_RIGHT -> height - deltaY;
		case BOTTOM, BOTTOM_LEFT, BOTTOM_RIGHT -> height + deltaY;
		default -> height;
	};
}

/**
 * Drag-over entry for moves. Receives nominal candidate mouse position.
 */
public Point computeSnappedMousePosOnMoveIfAny(final Point mousePosNominal) {
	final DndCanvasState state = connector.getState();
	// Nothing to do when snapping and guide display are both off; the result is a nominal point,
	// or null when nothing is dragged or selected, no leader exists or snapping does not apply.
	if ( !state.snapConfig.snap && !state.snapConfig.showSnapLines ) {
		return null;
	}

	final List<DndComponent> dragged = state.getDraggedComponents();
	final List<DndComponent> selected = state.getSelectedComponents();
	if ( (dragged == null || dragged.isEmpty()) && (selected == null || selected.isEmpty()) ) {
		return null;
	}

	final DndComponent leader = getInteractionLeader(
			canvas.getDraggedDndComponent(), selected);
	if ( leader == null ) {
		return null;
	}

	final double zoom = state.getZoomFactor();
	final Point mousePosZ = new Point( mousePosNominal.x * zoom, mousePosNominal.y * zoom );
	final Point clampedZ = CanvasUtil.putMousePosIntoDragBoundsOnMove( mousePosZ, state );
	final Point delta = CanvasUtil.getMouseDelta( clampedZ, state );
	final Point leaderPosZ = new Point(
			leader.getPosX() * zoom + delta.x,
			leader.getPosY() * zoom + delta.y );

	// Guides are computed here without the movement threshold of shouldCalculateSnapLines.
	final List<Line> lines = calculateMoveLinesForCurrentOperation(
			leaderPosZ, leader, state );
	if ( !isCoordinateSnappingActive( state, lines ) ) {
		return null;
	}

	return snapMousePositionForMovedComponent( clampedZ, lines, state );
}

/**
 * Selects the free-form move snap or raster grid/alignment snap for the active interaction.
 */
protected Point snapMousePositionForMovedComponent(
		final Point zoomedMousePos,
		final List<Line> lines,
		final DndCanvasState state ) {

	// In raster operations forced grid snapping comes first and alignment guides second, and null
	// means no snap; other layouts snap to the free-form lines.
	if ( isRasterManipulationOperation( state ) ) {
		if ( isRasterGridSnapRequired( state ) ) {
			return CanvasUtil.snapMousePositionForMovedComponentToGridInMoveDirection(
					zoomedMousePos, state );
		}
		return isRasterAlignmentSnapEnabled( state )
				? CanvasUtil.snapMousePositionForMovedComponentToAlignmentGuides(
						zoomedMousePos, lines, state )
				: null;
	}

	return CanvasUtil.snapMousePositionForMovedComponent(
			zoomedMousePos, lines, state );
}

/**
 * Selects the free-form resize snap or raster grid/alignment snap for the active interaction.
 */
protected Point snapMousePositionForResizedComponent(
		final Point zoomedMousePos,
		final List<Line> lines,
		final DndCanvasState state ) {

	// Same order of choices as the move variant.
	if ( isRasterManipulationOperation( state ) ) {
		if ( isRasterGridSnapRequired( state ) ) {
			return CanvasUtil.snapMousePositionForResizedComponentToGridInResizeDirection(
					zoomedMousePos, state );
		}
		return isRasterAlignmentSnapEnabled( state )
				? CanvasUtil.snapMousePositionForResizedComponentToAlignmentGuides(
						zoomedMousePos, lines, state )
				: null;
	}

	return CanvasUtil.snapMousePositionForResizedComponent(
			zoomedMousePos, lines, state );
}

/**
 * Drag-over entry for resizes. Receives nominal candidate mouse position.
 */
public Point computeSnappedMousePosOnResizeIfAny(final Point mousePosNominal) {
	final DndCanvasState state = connector.getState();
	// Needs snapping itself, not just guide display, and a resize corner.
	if ( !isResizeSnapAvailable( state ) ) {
		return null;
	}

	final DndComponent leader = getInteractionLeader(
			canvas.getDraggedDndComponent(), state.getSelectedComponents());
	if ( leader == null ) {
		return null;
	}

	final double zoom = state.getZoomFactor();
	final Point mousePosZ = new Point( mousePosNominal.x * zoom, mousePosNominal.y * zoom );
	final Point clampedZ = CanvasUtil.putMousePosIntoDragBoundsOnResize( mousePosZ, state );
	final Rect resizedZ = calculateResizePreviewForSnap(
			leader, clampedZ, state, zoom );
	if ( resizedZ == null ) {
		return null;
	}

	final List<Line> lines = calculateResizeLinesForCurrentOperation(
			resizedZ, leader, state );
	if ( !isCoordinateSnappingActive( state, lines ) ) {
		return null;
	}

	return snapMousePositionForResizedComponent( clampedZ, lines, state );
}

private static boolean isResizeSnapAvailable( final DndCanvasState state ) {
	return state != null
			&& state.snapConfig != null
			&& state.snapConfig.snap
			&& state.dragCorner != null
			&& state.dragCorner.isResizeOption();
}

/**
 * Builds the leader's zoomed resize rectangle for the pointer, or null when the resize would
 * collapse it.
 */
private static Rect calculateResizePreviewForSnap(
		final DndComponent leader,
		final Point mousePosZ,
		final DndCanvasState state,
		final double zoom ) {

	final Point delta = CanvasUtil.getMouseDelta( mousePosZ, state );
	final double px = leader.getPosX() * zoom;
	final double py = leader.getPosY() * zoom;
	final double pw = leader.getWidth() * zoom;
	final double ph = leader.getHeight() * zoom;

	if ( !isPositiveSizeAfterResize( state.dragCorner, pw, ph, delta.x, delta.y ) ) {
		return null;
	}

	return CanvasUtil.calculateResizedRect(
			state.dragCorner, px, py, pw, ph, delta.x, delta.y );
}

/**
 * The component the drag started on wins, otherwise the first selected one; null when there is
 * neither.
 */
static DndComponent getInteractionLeader(
		final DndComponent draggedLeader,
		final List<DndComponent> selectedComponents ) {

	if ( draggedLeader != null ) {
		return draggedLeader;
	}
	if ( selectedComponents != null && !selectedComponents.isEmpty() ) {
		return selectedComponents.get( 0 );
	}
	return null;
}

/**
 * Clears the native drag flag and asks the client drag manager, when the page defines one, to turn
 * off its mouse drag support.
 */
public void onDragEnd( final String sourceContextId ) {
	setNativeDragActive(false);
	final Optional<UI> optionalUI = canvas.getUI();

	optionalUI.ifPresent(ui -> ui
			.getPage().executeJs("""
                    window.CanvasGlobalDragManager && window.CanvasGlobalDragManager.disableMouseDragSupport();
            """));
}

protected enum AutoScrollSide {
    NONE, LEFT, RIGHT, TOP, BOTTOM
}

/**
 * Key for all image caches, built from the canvas run context and its id, or an empty id when the
 * canvas has none; the same key selects the client bucket in repaintComponents and callImageLoad.
 */
public String getImageCacheContext() {
	return ModuleViewCache.buildCacheContext( canvas.getRunContext(), canvas.getId().orElse( "" ) );
}

/**
 * After clearing, every URL counts as missing, so repaint makes the client load them again.
 */
public void invalidateImageCacheAndRepaint() {
	if ( moduleViewCache != null ) {
		final String imageCacheContext = getImageCacheContext();
		moduleViewCache.clearImageCache( imageCacheContext );
	}
	repaint();
}

/**
 * Blank URLs clear nothing but still trigger a repaint.
 */
public void invalidateImageAndRepaint( final String imageUrl ) {
	if ( moduleViewCache != null && StringUtils.isNotBlank( imageUrl ) ) {
		final String imageCacheContext = getImageCacheContext();
		moduleViewCache.clearImage( imageCacheContext, imageUrl);
	}
	repaint();
}
}
