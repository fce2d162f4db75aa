/*
 * Server-side Vaadin container that hosts a CanvasLAGO drawing surface and keeps the model of
 * graphic components drawn on it, indexed by id in componentsById and sorted by z-order in
 * componentsInZOrder. Client events reach the @ClientCallable methods and are routed through the
 * canvas worker's connector to onMouseDown and onMouseUp. Those two methods form a pair: mouse
 * down records the press position, drag corner and draggedComponents, and mouse up consumes them
 * to change geometry, complete a drop, report a click or copy a correction mark, then resets them.
 * After each change the model is mirrored into the shared DndCanvasState and replayed to the
 * browser as JavaScript canvas calls. Active drag sources are kept per UI in a static map, so
 * every canvas instance in the JVM sees drags started by any canvas of the same UI.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas;

import com.drasalor.common.dnd.DragObjectType;
import com.drasalor.common.dnd.DragPayload;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObjectType;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.dnd.IIFShortcutListener;
import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.common.dndcanvas.DnDMouseButton;
import com.drasalor.lago.views.common.dndcanvas.DndCanvasMouseEvent;
import com.drasalor.lago.views.common.dndcanvas.GraphicBoardListener;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.common.dndcanvas.Point;
import com.drasalor.lago.views.proof.correctiondocument.contentids.CorrectionInfoId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ElementBoundingBoxId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.TempCorrId;
import com.drasalor.lago.views.whiteboard.common.ContentObjectType;
import com.drasalor.lago.views.whiteboard.common.LayoutObjectId;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.modules.proof.corrections.content.CorrectionMark;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent.ComponentType;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.CanvasLAGO;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.CanvasUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndCanvasState;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndDescription;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DragSourceDescription;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.SnapConfiguration;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.listeners.DndCanvasCopyNPasteListener;
import com.drasalor.paladino.ui.modules.whiteboard.prelayout.content.RasterFieldDrawer;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ClientCallable;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.map.events.MouseEventDetails.MouseButton;
import com.vaadin.flow.dom.DomEvent;
import com.vaadin.flow.shared.Registration;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Precision;

import tools.jackson.databind.node.ObjectNode;

public class DndCanvas extends PaladinoDiv
{
	private static final long serialVersionUID = 1L;

	/**
	 * Built in init() with this canvas as owner; it is marked transient, so it is not part of the
	 * serialized component.
	 */
	protected transient DndCanvasConnector connector;

	/**
	 * Static and keyed by UI, so all canvases in one UI share one drag-source list. An entry is
	 * written on mouse down when a drag-and-drop may start, read on mouse over and mouse up, and
	 * removed in cleanupActiveDragSourceDescription.
	 */
	protected final static Map<UI, List<DragSourceDescription>> ACTIVE_DRAG_SOURCES = Collections.synchronizedMap( new HashMap<>() );
	/**
	 * Static plain set shared by every instance; the shown code only clears it, in
	 * cleanupActiveDragSourceDescription.
	 */
	protected final static Set<DragSourceDescription> ACTIVE_DRAG_SOURCE_DESCRIPTIOINS = new HashSet<>();

	protected CanvasLAGO canvas;
	/**
	 * The one state object that getState() returns; every update writes into this instance rather
	 * than replacing it.
	 */
	protected final transient DndCanvasState canvasState = new DndCanvasState();
	/**
	 * Authoritative component model; adding a component whose id already exists replaces the
	 * earlier entry.
	 */
	protected final Map< IGraphicComponentId, IGraphicComponent > componentsById = new HashMap<>();
	/**
	 * Orders componentsInZOrder; a replacement set through setZOrderComparator takes effect at the
	 * next updateComponentsInZOrder call.
	 */
	protected transient Comparator< IGraphicComponent > zOrderComparator = new DefaultZorderComparator();
	protected final LAGOViewsEnum runContext;

	/**
	 * Rebuilt from componentsById and sorted ascending, so every hit test walks it from the end
	 * and treats the last element as topmost.
	 */
	protected final List< IGraphicComponent > componentsInZOrder = new ArrayList< IGraphicComponent >();
	/**
	 * Components the current press manipulates: filled on mouse down, consumed on mouse up,
	 * emptied on mouse out and when the create mode changes.
	 */
	protected final List< IGraphicComponent > draggedComponents = new ArrayList< IGraphicComponent >();
	/**
	 * Z-order given to a RasterFieldDrawer while selected; deselecting restores the raster field
	 * default from PrelayoutObjectType.
	 */
	protected static final int ZORDER_OF_SELECTED_RASTER_FIELD = -49;

	/**
	 * NONE means no drag or resize is in progress; hasActiveDragState needs a value other than
	 * NONE.
	 */
	protected DnDDragCorner dragCorner = DnDDragCorner.NONE;
	/**
	 * Null between presses; isInDnD treats a null press as movement, and
	 * applyNextClientActionToState sends SCROLL while it is set.
	 */
	protected Point mouseDownPos = null;
	/**
	 * Position of the clicked component at press time, used to put a correction mark back after an
	 * alt-key copy.
	 */
	protected Point componentRestorePos = null;
	protected CreateElementType createElementType = null;
	/**
	 * Set by a press while a create type is chosen; applyNextClientActionToState combines it with
	 * createElementType to choose a drawing action.
	 */
	protected boolean createElementActive = false;
	protected final List< GraphicBoardListener > graphicBoardListeners = new ArrayList<>();

	/**
	 * Holds the stub of the last clicked CorrectionMark; cleared on every click event and returned
	 * live, not copied.
	 */
	private final List<ITransferObject> selectedComponents = new ArrayList<>();

	protected boolean copyNPasteEnabled = false;
	/**
	 * Gates only the public updateCanvasState(boolean); the protected two-argument variant always
	 * writes the state.
	 */
	protected boolean updateCanvasStateAllowed = true;

	private transient DndCanvasCopyNPasteListener canvasCopyNPasteListener;

	private final List<IIFShortcutListener> copyNPasteListeners = new ArrayList<>();
	protected final List<IIFDropListener> dropListeners = new ArrayList<>();
	/**
	 * Set on detach so that the next attach pushes the whole state again before clearing the flag.
	 */
	protected final AtomicBoolean detached = new AtomicBoolean(false);

	protected Registration attachRegistration;
	protected Registration detachRegistration;

	/**
	 * Unzoomed canvas size; the element itself is sized as nominal size times zoomFactor.
	 */
	protected float canvasNominalWidth = 300;
	protected float canvasNominalHeight = 150;

	protected double zoomFactor = 1.0;

	/**
	 * Drag type values given to setupDropTarget; getComponentAtPos in DnD mode matches accepted
	 * source types against them.
	 */
	protected transient List< String > dragTypes = Collections.emptyList();

	protected final boolean initializeListeners;

	/**
	 * Debug id of a component the client reported under the pointer; reset to empty after each
	 * mouse down and mouse up so it affects only one hit test.
	 */
	protected transient String pendingMouseDownComponentId = "";

	/**
	 * Validates the id and run context before anything is built. runContext is assigned before
	 * init() runs so that overriding init methods can read it, and listeners are registered last.
	 */
	public DndCanvas( final String qftContextId, final boolean initializeListeners, final LAGOViewsEnum runContext )
	{
		if( StringUtils.isBlank( qftContextId ) )
			throw new IllegalArgumentException( "qf-test context id, may not be null or empty!" );
		SafeGuard.notNull( runContext, "run context, may not be null!" );
		// The element id is also the context id passed to the client-side cleanCanvas and canvas
		// calls.
		setId( qftContextId );
		this.runContext = runContext;
		// With the default nominal size the canvas starts at 300 by 150.
		this.canvas = new CanvasLAGO( Math.round( canvasNominalWidth ), Math.round( canvasNominalHeight ), runContext );
		add( canvas );
		this.initializeListeners = initializeListeners;
		init();
		initAttachDetach();
	}

	public boolean isInitializeListeners()
	{
		return initializeListeners;
	}

	/**
	 * Removes earlier registrations first, so calling this again never leaves two attach or two
	 * detach listeners. The intersection cast makes each lambda Serializable along with the
	 * component.
	 */
	protected synchronized void initAttachDetach()
	{
		if( attachRegistration != null )
		{
			attachRegistration.remove();
			attachRegistration = null;
		}
		if( detachRegistration != null )
		{
			detachRegistration.remove();
			detachRegistration = null;
		}
		attachRegistration = addAttachListener( ( ComponentEventListener< AttachEvent > & Serializable ) event -> onOwnAttach( event ) );
		detachRegistration = addDetachListener( ( ComponentEventListener< DetachEvent > & Serializable ) event -> onOwnDetach( event ) );
	}

	/**
	 * Snapping starts switched off until setSnapConfiguration supplies another configuration.
	 */
	protected void init()
	{
		connector = new DndCanvasConnector( this, true );
		final SnapConfiguration snapConfig = new SnapConfiguration();
		snapConfig.snap = false;
		getState().snapConfig = snapConfig;
		// The copy-and-paste listener gets the live listener list, so listeners added later
		// through addCopyNPasteListener are visible to it.
		canvasCopyNPasteListener = new DndCanvasCopyNPasteListener( this, copyNPasteListeners );
	}

	/**
	 * Clears the flag only after a resync, so a second attach without a detach in between skips
	 * the state update. The components are sent to the client again on every attach.
	 */
	protected synchronized void onOwnAttach( final AttachEvent event )
	{
		if( detached.get() )
		{
			updateCanvasStateAllowed = true;
			updateCanvasState( true );
			detached.set( false );
		}
		updateComponentsInJavaScript( false );
	}

	/**
	 * Marks the canvas detached and sends only the cleanCanvas call, because
	 * updateComponentsInJavaScript skips the component calls when onDetach is true.
	 */
	protected synchronized void onOwnDetach( final DetachEvent event )
	{
		detached.set( true );
		updateComponentsInJavaScript( true );
	}

	/**
	 * A zoom factor of zero or below is ignored. Components always receive the new factor, but
	 * they are sent to the client only when the factor differs from the old one by more than
	 * 0.001. For example, 1.0 followed by 1.0005 is no change, while 1.0 followed by 1.25 is.
	 */
	public void setZoomFactor( final double zoomFactor )
	{
		if( zoomFactor > 0 )
		{
			boolean changed = !Precision.equals( this.zoomFactor, zoomFactor, 0.001 );
			this.zoomFactor = zoomFactor;
			getState().setZoomFactor( this.zoomFactor );
			updateComponentZoomFactors( zoomFactor );

			// the components are pushed to the client again only if the zoom factor changed
			updateCanvasState( changed );
		}
	}

	/**
	 * Resizes the element to the nominal size times the current zoom, for example 300 at zoom 1.5
	 * gives 450 pixels. It only updates the state fields and does not push components to the
	 * client.
	 */
	public void setCanvasNominalSize( final float width, final float height )
	{
		canvasNominalWidth = width;
		canvasNominalHeight = height;
		canvas.setWidth( (float) ( width * zoomFactor ), Unit.PIXELS );
		canvas.setHeight( (float) ( height * zoomFactor ), Unit.PIXELS );
		final DndCanvasState state = getState();
		state.setCanvasNominalWidth( canvasNominalWidth );
		state.setCanvasNominalHeight( canvasNominalHeight );
		state.setZoomFactor( zoomFactor );
	}

	protected void updateComponentZoomFactors( final double zoomFactor )
	{
		componentsInZOrder.forEach( component -> component.setZoomFactor( zoomFactor ) );
	}

	public void setScrollableParentSelector( final String scrollableParentSelector )
	{
		getState().scrollableParentSelector = scrollableParentSelector;
	}

	public void setSnapConfiguration( final SnapConfiguration config )
	{
		getState().snapConfig = config;
	}

	public void setUpdateCanvasStateAllowed( final boolean updateCanvasStateAllowed )
	{
		this.updateCanvasStateAllowed = updateCanvasStateAllowed;
	}

	/**
	 * Maps by button name; a null or unmatched button falls back to LEFT, so a press without
	 * button information is handled as a left click.
	 */
	public static MouseButton getMouseEnum( final DnDMouseButton enu )
	{
		return Arrays.stream( MouseButton.values() ).filter( item -> ( ( enu != null ) && item.getName().equals( enu.getName() ) ) ).findFirst().orElse( MouseButton.LEFT );
	}

	/**
	 * Handles a press in two modes. In select mode it hit-tests, updates draggedComponents, may
	 * publish drag sources, and then notifies listeners and writes the state with the mouse-down
	 * flag. In create mode it only flags that drawing has started.
	 */
	public void onMouseDown( final DndCanvasMouseEvent event )
	{
		try
		{
			final MouseButton mouseButton = getMouseEnum( event.getButton() );
			// Non-left buttons return before any field changes; the finally block still clears the
			// pending component id.
			if( ( mouseButton ) != MouseButton.LEFT )
			{
				return;
			}

			mouseDownPos = event.getRelativePos();
			dragCorner = event.getDragCorner();

			// A null create type means select or drag mode; any other value turns this press into
			// the start of a new drawing.
			if( createElementType == null )
			{
				final IGraphicComponent clickedComponent = getComponentAtPosPreferClientCorrection( mouseDownPos.x, mouseDownPos.y );
				if( clickedComponent != null )
				{
					// Swaps in the current instance if the list holds an equal but different
					// object, so the later contains and identity checks match the clicked
					// component.
					refreshDraggedComponentReference( draggedComponents, clickedComponent );
					// Both Proof checks run before the manipulation check, because
					// prepareProofCorrectionMarkForImmediateMove may select the clicked mark and
					// switch dragCorner to MOVE within this same press.
					final boolean proofCorrectionMarkMouseDown = isProofCorrectionMarkMouseDownCandidate( clickedComponent );
					final boolean proofCorrectionMarkSelectionChanged = prepareProofCorrectionMarkForImmediateMove( clickedComponent );
					componentRestorePos = new Point( clickedComponent.getPosX(), clickedComponent.getPosY() );

					// Outside Proof any hit component may be manipulated; in Proof only a selected
					// CorrectionMark may be.
					if( mayStartComponentManipulation( clickedComponent ) )
					{
						// Ctrl (meta on iOS) toggles the component in a multi-selection; Proof
						// correction marks always become the single selection.
						if( isControlKeyPressed( event ) && !proofCorrectionMarkMouseDown )
						{
							// handle control button pressed, toggle component in dragged components...
							toggleDraggedComponent( clickedComponent );
						}
						else
						{
							// Pressing a component that is already part of the selection keeps the
							// group, so all selected components move together.
							if( proofCorrectionMarkMouseDown || !draggedComponents.contains( clickedComponent ) )
								selectSingleDraggedComponent( clickedComponent );
						}
					}
					else
						draggedComponents.clear();

					// Drag sources are published only when every dragged component is draggable
					// and at least one is not movable.
					if( mayProceedDnD() )
					{
						final List< DragSourceDescription > tempDragSources = new ArrayList<>();
						for( final IGraphicComponent graphicComponent : draggedComponents )
						{
							final DndDescription dndDesription = graphicComponent.getDndDescription();
							if( dndDesription != null )
							{
								final DragSourceDescription desc = dndDesription.getDragSourceDescription();
								if( desc != null )
								{
									if( clickedComponent == graphicComponent )
									{
										// Marks the pressed component's source as the one that
										// started the drag; this flag travels into the
										// DragPayload.
										desc.setDragInitiator( true );
									}
									// Stores the press-time position, which later becomes the
									// payload position on drop.
									desc.setPositionX( graphicComponent.getPosX() );
									desc.setPositionY( graphicComponent.getPosY() );
									tempDragSources.add( desc );
								}
							}
						}
						// Stored per UI so that another canvas of the same UI can pick these
						// sources up in onMouseOver.
						ACTIVE_DRAG_SOURCES.put( paladinoUI.getUI(), tempDragSources );
						getState().setActiveDragSources( tempDragSources );
					}
					// The listener call is made with canvas updates gated off because the full
					// state update after the listener notification follows anyway.
					if( proofCorrectionMarkSelectionChanged )
						fireComponentClickedEventWithoutCanvasStateUpdate( event.getType(), clickedComponent.getComponentId(), mouseDownPos.x, mouseDownPos.y, isControlKeyPressed( event ) );
				}
			}
			else
			{
				createElementActive = true;
			}

			fireMouseDownEvent( event );
			// The mouse-down flag removes a single dragged component from the component list and
			// sends it as the dragged component.
			updateCanvasState( true, false );
		}
		finally
		{
			// Runs even on early return, so a pending id reported for one press never carries over
			// to a later one.
			pendingMouseDownComponentId = "";
		}
	}

	protected boolean isControlKeyPressed( final DndCanvasMouseEvent event )
	{
		// On iOS the meta key takes the place of Ctrl for multi-selection.
		return paladinoUI.isIOS() ? event.isMetaKey() : event.isCtrlKey();
	}

	private void selectSingleDraggedComponent( final IGraphicComponent clickedComponent )
	{
		draggedComponents.clear();
		draggedComponents.add( clickedComponent );
	}

	private void toggleDraggedComponent( final IGraphicComponent clickedComponent )
	{
		if( draggedComponents.contains( clickedComponent ) )
			draggedComponents.remove( clickedComponent );
		else
			draggedComponents.add( clickedComponent );
	}

	protected boolean mayStartComponentManipulation( final IGraphicComponent clickedComponent )
	{
		if( LAGOViewsEnum.Proof.equals( runContext ) )
		{
			return ( clickedComponent instanceof CorrectionMark ) && clickedComponent.isSelected();
		}
		else
			return true;
	}

	/**
	 * Looks for an entry that is equal to the current component but a different object, and
	 * replaces only the first such entry. A null list or null component leaves the list unchanged.
	 */
	public static void refreshDraggedComponentReference( final List< IGraphicComponent > draggedComponents, final IGraphicComponent currentComponent )
	{
		if( ( draggedComponents == null ) || ( currentComponent == null ) )
			return;

		for( int i = 0; i < draggedComponents.size(); i++ )
		{
			final IGraphicComponent draggedComponent = draggedComponents.get( i );
			if( ( draggedComponent != currentComponent ) && draggedComponent.equals( currentComponent ) )
			{
				draggedComponents.set( i, currentComponent );
				return;
			}
		}
	}

	protected boolean isProofCorrectionMarkMouseDownCandidate( final IGraphicComponent clickedComponent )
	{
		return LAGOViewsEnum.Proof.equals( runContext )
				&& ( clickedComponent instanceof CorrectionMark )
				&& clickedComponent.isSelectable();
	}

	/**
	 * A component that is not a Proof mark candidate is selected through setComponentsSelection,
	 * which also writes the state. All correction marks are then reduced to this one selection.
	 * The return value reports only whether the correction-mark selection changed.
	 */
	protected boolean prepareProofCorrectionMarkForImmediateMove( final IGraphicComponent clickedComponent )
	{
		if( !isProofCorrectionMarkMouseDownCandidate( clickedComponent ) )
			setComponentsSelection( Set.of( clickedComponent.getComponentId() ), true );

		final boolean selectionChanged = selectSingleCorrectionMarkForMouseDown( componentsById.values(), clickedComponent );

		// A resize handle named by the client is kept; any other corner on a movable component
		// becomes MOVE, so the mark can be dragged right away.
		if( clickedComponent.isMovable() && ( ( dragCorner == null ) || !dragCorner.isResizeOption() ) )
			dragCorner = DnDDragCorner.MOVE;

		return selectionChanged;
	}

	/**
	 * Every component of type CORRECTION_MARK ends up selected exactly when it is the clicked
	 * object itself. For example, with A selected and B clicked, A and B both flip and the result
	 * is true; clicking A when only A is selected flips nothing and returns false.
	 */
	public static boolean selectSingleCorrectionMarkForMouseDown( final Collection< IGraphicComponent > components, final IGraphicComponent clickedComponent )
	{
		boolean selectionChanged = false;
		for( final IGraphicComponent component : components )
		{
			if( component.getComponentType() != IGraphicComponent.ComponentType.CORRECTION_MARK )
				continue;
			final boolean selected = component == clickedComponent;
			selectionChanged |= component.isSelected() != selected;
			component.setSelected( selected );
		}
		return selectionChanged;
	}

	/**
	 * Saves and restores the gate in a finally block, so listeners calling
	 * updateCanvasState(boolean) during the click do nothing, and the old value returns even if a
	 * listener throws.
	 */
	protected void fireComponentClickedEventWithoutCanvasStateUpdate( final int mouseEventType, final IGraphicComponentId componentId, double x, double y, boolean isCtrlKey )
	{
		final boolean previousUpdateCanvasStateAllowed = updateCanvasStateAllowed;
		updateCanvasStateAllowed = false;
		try
		{
			fireComponentClickedEvent( mouseEventType, componentId, x, y, isCtrlKey );
		}
		finally
		{
			updateCanvasStateAllowed = previousUpdateCanvasStateAllowed;
		}
	}

	/**
	 * Lookup order: first the mark the client reported as pending, then the topmost active and
	 * visible Proof correction mark at the position, and only then the general hit test in non-DnD
	 * mode.
	 */
	protected IGraphicComponent getComponentAtPosPreferClientCorrection( final double relX, final double relY )
	{
		final IGraphicComponent clientCorrectionMark = getPendingProofCorrectionMark( relX, relY );
		if( clientCorrectionMark != null )
			return clientCorrectionMark;

		final IGraphicComponent proofCorrectionMarkAtPosition = getProofCorrectionMarkAtPos( relX, relY );
		if( proofCorrectionMarkAtPosition != null )
			return proofCorrectionMarkAtPosition;

		return getComponentAtPos( relX, relY, false );
	}

	public IGraphicComponent getComponentAtPosPreferProofCorrection( final double relX, final double relY )
	{
		return getComponentAtPosPreferClientCorrection( relX, relY );
	}

	protected IGraphicComponent getProofCorrectionMarkAtPos( final double relX, final double relY )
	{
		if( !LAGOViewsEnum.Proof.equals( runContext ) )
			return null;
		// Iterates from the end of the z-ordered list, so the topmost mark wins.
		for( int index = componentsInZOrder.size() - 1; index >= 0; index-- )
		{
			final IGraphicComponent component = componentsInZOrder.get( index );
			if( component instanceof CorrectionMark correctionMark
					&& component.isActive()
					&& component.isVisible()
					&& containsProofCorrectionMarkPosition( correctionMark, relX, relY ) )
			{
				return component;
			}
		}
		return null;
	}

	/**
	 * A mark matches if the position falls in its own bounds, or else, when it carries a positive
	 * element key, in its bounds offset by the linked element's position, provided that element is
	 * visible.
	 */
	private boolean containsProofCorrectionMarkPosition( final CorrectionMark correctionMark, final double relX, final double relY )
	{
		if( correctionMark.containsPosition( relX, relY ) )
			return true;

		final CorrectionStubTO stub = correctionMark.getStub();
		if( stub.getElementKey() <= 0 )
			return false;

		final IGraphicComponent element = getElementBoundingBoxForCorrectionMark( stub );
		return ( element != null )
				&& element.isVisible()
				&& correctionMark.containsPosition( relX, relY, element.getPosX(), element.getPosY() );
	}

	private IGraphicComponent getElementBoundingBoxForCorrectionMark( final CorrectionStubTO stub )
	{
		// Tries the exact id built from element key and catalog variant key first.
		final ElementBoundingBoxId directId = new ElementBoundingBoxId( stub.getElementKey(), stub.getElementCatalogVariantKey() );
		final IGraphicComponent directElement = componentsById.get( directId );
		if( directElement != null )
			return directElement;

		// Fallback: match the element key only.
		return componentsById.entrySet().stream()
				.filter( entry -> entry.getKey() instanceof ElementBoundingBoxId )
				.filter( entry -> ( (ElementBoundingBoxId)entry.getKey() ).getId().intValue() == stub.getElementKey() )
				.map( Entry::getValue )
				.findFirst()
				.orElse( null );
	}

	protected IGraphicComponent getPendingProofCorrectionMark( final double relX, final double relY )
	{
		// Applies only in Proof and only while the client reported a component id for this press;
		// the id must also contain the position.
		if( LAGOViewsEnum.Proof.equals( runContext ) && !StringUtils.isBlank( pendingMouseDownComponentId ) )
		{
			return componentsById.values().stream()
					.filter( CorrectionMark.class::isInstance )
					.map( CorrectionMark.class::cast )
					.filter( component -> pendingMouseDownComponentId.equals( component.getComponentId().getDebugId() ) )
					.filter( component -> containsProofCorrectionMarkPosition( component, relX, relY ) )
					.findFirst()
					.orElse( null );
		}
		return null;
	}

	protected void setPendingMouseDownComponentId( final String componentId )
	{
		// Stores null as the empty string, so the blank check in getPendingProofCorrectionMark
		// covers both.
		pendingMouseDownComponentId = ( componentId != null ) ? componentId : "";
	}

	/**
	 * For example, two draggable components where one is not movable give true; two draggable and
	 * movable components give false and are moved on the canvas instead. An empty selection gives
	 * false, because both allMatch checks succeed on an empty stream.
	 */
	protected boolean mayProceedDnD()
	{
		return draggedComponents.stream().allMatch( IGraphicComponent::isDraggable )
				&& !draggedComponents.stream().allMatch( IGraphicComponent::isMovable );
	}

	/**
	 * Completes the press begun in onMouseDown. It applies any geometry change, then either
	 * completes a drop when the pointer moved and drag sources are active, or reports a click and
	 * handles an alt-key copy. Finally it resets the press state and writes the state in mouse-up
	 * mode.
	 */
	public void onMouseUp( final DndCanvasMouseEvent event )
	{
		// Captured before any geometry change so that the selected Proof marks can be reselected
		// afterwards.
		final List< IGraphicComponentId > proofCorrectionSelectionIds = getProofCorrectionSelectionIdsToPreserve();
		boolean proofCorrectionGeometryChanged = false;
		if( !draggedComponents.isEmpty() )
		{
			// With the alt key held the geometry is not changed; the alt branch below drops a
			// moved copy instead.
			if( !event.isAltKey() )
			{
				// A geometry change counts here only when selected Proof correction marks were
				// being dragged.
				proofCorrectionGeometryChanged = finishComponentManipulation( event ) && !proofCorrectionSelectionIds.isEmpty();
			}
		}
		final Point clickedPoint = event.getRelativePos();
		// Evaluated while mouseDownPos still holds the press position; it is cleared right after.
		final boolean isInDnD = isInDnD( clickedPoint );
		final boolean isControlButtonPressed = isControlKeyPressed( event );

		final IGraphicComponent clickedComponent = getComponentAtPosPreferClientCorrection( clickedPoint.x, clickedPoint.y );
		final IGraphicComponentId componentId = clickedComponent != null ? clickedComponent.getComponentId() : null;
		final List< DragSourceDescription > activeDragSources = getState().getActiveDragSources();

		//fetch to invalidate mouse down position by setting to null before leaving this method!
		final Point mouseDownPos = this.mouseDownPos;
		this.mouseDownPos = null;
		createElementActive = false;
		dragCorner = DnDDragCorner.NONE;
		getState().dragCorner = dragCorner;

		// check for DnD...
		if( isInDnD && ( activeDragSources != null ) && !activeDragSources.isEmpty() )
		{
			final List< DragSourceDescription > dragSourceDescriptions = ACTIVE_DRAG_SOURCES.get( paladinoUI.getUI() );
			final Map< String, DragPayload > payloads = new HashMap<>();
			final List< String > objectIds = new ArrayList<>();
			// The drop target uses the non-DnD hit test, which needs the component to be
			// selectable, movable or resizable rather than to accept the source type.
			final IGraphicComponent dropTargetComponent = getComponentAtPos( event.getRelativePos().x, event.getRelativePos().y, false );

			if( ( dropTargetComponent != null ) && ( dragSourceDescriptions != null ) )
			{
				for( final DragSourceDescription dragSourceDescription : dragSourceDescriptions )
				{
					// A source is accepted only if the target has a DnD description, the target is
					// not the source itself (compared by drag source id), and the target lists the
					// source type among its accepted types.
					final boolean areSourceAndTargetValid = ( dragSourceDescription != null ) &&
							( dropTargetComponent.getDndDescription() != null );
					final boolean isTargetSameAsSource = areSourceAndTargetValid && ( dropTargetComponent.getDndDescription().getDragSourceDescription() != null )
							&& dragSourceDescription.getDragSourceId().equals( dropTargetComponent.getDndDescription().getDragSourceDescription().getDragSourceId() );
					final DndDescription dndDescription = dropTargetComponent.getDndDescription();
					final List< String > acceptedObjTypes = ( dndDescription != null ) ? dndDescription.getAcceptedDragSourceTypes() : Collections.emptyList();
					final String dragSourceType = ( dragSourceDescription != null ) ? dragSourceDescription.getDragSourceType() : null;
					final boolean myTargetAcceptSource = areSourceAndTargetValid ? acceptedObjTypes.contains( dragSourceType ) : false;

					if( areSourceAndTargetValid && ( !isTargetSameAsSource ) && myTargetAcceptSource )
					{
						final List< String > dragObjectIds = dragSourceDescription.getDragObjectIds();

						// Sources with object ids add all of them, but a payload is built only
						// when there is exactly one id, keyed by that id. Sources without ids use
						// the drag source id as both object id and payload key.
						if( ( dragObjectIds != null ) && !dragObjectIds.isEmpty() )
						{
							objectIds.addAll( dragSourceDescription.getDragObjectIds() );

							if( dragSourceDescription.getDragObjectIds().size() == 1 )
							{
								final DragPayload payload = buildDragPayload( dragSourceDescription );
								final List<String> draggedObjectIds = dragSourceDescription.getDragObjectIds();
								if( ( draggedObjectIds != null ) && !draggedObjectIds.isEmpty() )
								{
									payloads.put( draggedObjectIds.get( 0 ), payload );
								}
							}
						}
						else
						{
							final String dragSourceId = dragSourceDescription.getDragSourceId();
							objectIds.add( dragSourceId );
							final DragPayload payload = buildDragPayload( dragSourceDescription );
							payloads.put( dragSourceId, payload );
						}
					}
				}
				// Called with possibly empty id and payload collections when no source was
				// accepted; processFireDropEvent then falls back to the first source id.
				processFireDropEvent( event, dragSourceDescriptions, payloads, objectIds, dropTargetComponent );
			}
			// Empties the state's source list in place and then drops this UI's entry from the
			// static map.
			final List< DragSourceDescription > dragSources = getState().getActiveDragSources();
			if( dragSources != null )
				dragSources.clear();
			cleanupActiveDragSourceDescription();
		}
		else if( !proofCorrectionGeometryChanged )
		{
			// With a multi-selection the last dragged component is reported, not the one under the
			// pointer.
			if( draggedComponents.size() > 1 )
			{
				final IGraphicComponent graphicComponent = draggedComponents.get( draggedComponents.size() - 1 );
				final IGraphicComponentId id = graphicComponent.getComponentId();

				fireComponentClickedEvent( event.getType(), id, clickedPoint.x, clickedPoint.y, isControlButtonPressed );
			}
			else
			{
				if( componentId != null )
				{
					fireComponentClickedEvent( event.getType(), componentId, clickedPoint.x, clickedPoint.y, isControlButtonPressed );
				}
			}

			// alt key on mouse up drops a copy of the dragged correction mark at the new position
			if( event.isAltKey() )
			{
				// Copies the single dragged CorrectionMark's stub and shifts it by the snapped
				// pointer movement; for example, a press at (100,50) and a snapped release at
				// (130,70) move the copy by 30 and 20. The copy is registered with
				// DragNDropManager and each drop listener gets its UUID.
				if( draggedComponents.size() == 1 )
				{
					if( draggedComponents.get( 0 ) instanceof CorrectionMark dndCorr )
					{
						final CorrectionStubTO stubCopy = new CorrectionStubTO( dndCorr.getStub() );
						if( ( mouseDownPos != null ) && ( event.getSnappedRelativePos() != null ) )
						{
							Double deltaX = event.getSnappedRelativePos().x - mouseDownPos.x;
							Double deltaY = event.getSnappedRelativePos().y - mouseDownPos.y;
							if( dragCorner.isResizeOption() )
							{
								//consume mouse offset!!
								final Point offset = CanvasUtil.getMouseClickOffset( getState() );
								deltaX -= offset.x;
								deltaY -= offset.y;
							}
							// intValue truncates toward zero, so a delta of 12.7 moves the copy by
							// 12.
							stubCopy.setPosX( stubCopy.getPosX() + deltaX.intValue() );
							stubCopy.setPosY( stubCopy.getPosY() + deltaY.intValue() );
						}
						final UUID uuid = DragNDropManager.getInstance().addDragNDropData( PropertyValueTypeEnum.LIST, Arrays.asList( stubCopy ), null );
						for( final IIFDropListener dropListener : dropListeners )
						{
							dropListener.handleDrop( null, uuid );
						}
						// needed to reset the position after alt key down/up workaround --> because we want
						// to copy the existing correction mark.... but move temporarily!!!
						if( componentRestorePos != null )
						{
							dndCorr.setPosX( componentRestorePos.x );
							dndCorr.setPosY( componentRestorePos.y );
							componentRestorePos = null;
						}
					}
				}
			}
		}

		// Computed before the selection is restored: after a Proof mark geometry change the
		// mouse-up notification is skipped unless the release was part of a double click.
		final boolean suppressMouseUpAfterProofCorrectionGeometryChange = shouldSuppressMouseUpAfterProofCorrectionGeometryChange( proofCorrectionGeometryChanged, event );
		if( proofCorrectionGeometryChanged )
		{
			// Geometry changes are already reported through fireGeometryChangedEvent().
			keepProofCorrectionMarksSelected( proofCorrectionSelectionIds );
			// Emptied here so the following state write carries no dragged components for the
			// moved marks.
			draggedComponents.clear();
		}

		if( !suppressMouseUpAfterProofCorrectionGeometryChange )
			fireMouseUpEvent( event );

		// The mouse-up flag forces an empty dragged list and drag corner NONE in the state.
		updateCanvasState( false, true );
		pendingMouseDownComponentId = "";
	}

	/**
	 * Only the first description's source id is passed on. When no object ids were collected, that
	 * id is used as the single dropped object. An empty description list sends nothing.
	 */
	protected void processFireDropEvent( final DndCanvasMouseEvent event, final List< DragSourceDescription > dragSourceDescriptions, final Map< String, DragPayload > payloads,
			final List< String > objectIds, final IGraphicComponent dropTargetComponent )
	{
		if( !dragSourceDescriptions.isEmpty() )
		{
			final IGraphicComponentId targetGraphicComponentId = dropTargetComponent.getComponentId();
			final DragSourceDescription dragSourceDescription = dragSourceDescriptions.get( 0 );
			final String draggedSourceId = dragSourceDescription.getDragSourceId();
			if( ( objectIds != null ) && !objectIds.isEmpty() )
			{
				transferDropData( event, targetGraphicComponentId, draggedSourceId, objectIds, payloads );
			}
			else
			{
				transferDropData( event, targetGraphicComponentId, draggedSourceId, List.of( draggedSourceId ), payloads );
			}
		}
	}

	/**
	 * A null description yields a payload with default values.
	 */
	protected DragPayload buildDragPayload( final DragSourceDescription dragSourceDescription )
	{
		final DragPayload payload = new DragPayload();
		if( dragSourceDescription != null )
		{
			payload.setPositionX( dragSourceDescription.getPositionX() );
			payload.setPositionY( dragSourceDescription.getPositionY() );
			payload.setContentId( dragSourceDescription.getPayloadId() );
			payload.setDragInitiator( dragSourceDescription.isDragInitiator() );
		}
		return payload;
	}

	/**
	 * Moves of up to 5 pixels on both axes still count as a click. For example, a press at (10,10)
	 * and a release at (15,10) is not DnD, but (16,10) is. A missing press position counts as DnD,
	 * and a missing current position does not.
	 */
	protected boolean isInDnD( final Point currentMousePosition )
	{
		if( currentMousePosition == null )
		{
			return false;
		}
		final int deltaPixels = 5;
		return ( mouseDownPos == null ) || ( Math.abs( mouseDownPos.x - currentMousePosition.x ) > deltaPixels )
				|| ( Math.abs( mouseDownPos.y - currentMousePosition.y ) > deltaPixels );
	}

	public boolean isIOS()
	{
		return paladinoUI.isIOS();
	}

	/**
	 * A mouse-up anywhere only drops this UI's drag sources and resets the cursor.
	 */
	public void onMouseUpGlobal( final DomEvent event )
	{
		cleanupActiveDragSourceDescription();
	}

	/**
	 * Discards the press and the selection being dragged, and writes the state without pushing
	 * components to the client.
	 */
	public void onMouseOut()
	{
		draggedComponents.clear();
		mouseDownPos = null;
		createElementActive = false;
		dragCorner = DnDDragCorner.NONE;
		updateCanvasState( false );
	}

	/**
	 * Copies this UI's active sources, possibly null, into the state, so a canvas the pointer
	 * enters during a drag knows about drags started by another canvas.
	 */
	public void onMouseOver( final DndCanvasMouseEvent event )
	{
		final DndCanvasState state = getState();
		final List< DragSourceDescription > activeDragSources = ACTIVE_DRAG_SOURCES.get( paladinoUI.getUI() );
		state.setActiveDragSources( activeDragSources );
	}

	@ClientCallable
	public void onMouseDown( final ObjectNode eventData )
	{
		final DndCanvasWorker worker = canvas.getCanvasWorker();
		final DndCanvasConnector canvasConnector = worker.getConnector();
		if( canvasConnector != null )
		{
			canvasConnector.onMouseDown( eventData );
		}
	}

	@ClientCallable
	public void onMouseDoubleClick( final ObjectNode eventData )
	{
		if( connector != null )
		{
			connector.onMouseDoubleClick( eventData );
		}
	}

	@ClientCallable
	public void onMouseMove( final ObjectNode eventData )
	{
		final DndCanvasWorker worker = canvas.getCanvasWorker();
		if( worker != null )
			worker.onMouseMove( eventData );
	}

	@ClientCallable
	protected void onGlobalDragEnd( final String sourceContextId )
	{
		final DndCanvasWorker worker = canvas.getCanvasWorker();
		if( worker == null )
			return;
		final DndCanvasConnector canvasConnector = worker.getConnector();
		if( canvasConnector == null )
			return;
		canvasConnector.onGlobalDragEnd( sourceContextId );
	}

	/**
	 * Runs the handler with the UI's thread locals configured; any exception goes to the error
	 * handler and is not passed back to the client call.
	 */
	@ClientCallable
	protected void onMouseUp( final ObjectNode eventData )
	{
		final DndCanvasWorker worker = canvas.getCanvasWorker();

		if( worker == null )
			return;
		final DndCanvasConnector canvasConnector = worker.getConnector();
		if( canvasConnector != null )
		{
			try( final AutoCloseable context = paladinoUI.configueThreadLocals() )
			{
				canvasConnector.onMouseUp( eventData );
			}
			catch( final Exception e )
			{
				PaladinoErrorHandler.handleUncaughtException( e );
			}
		}
	}

	@ClientCallable
	protected void onNativeDragStart( final ObjectNode eventData )
	{
		final DndCanvasWorker worker = canvas.getCanvasWorker();
		if( worker == null )
			return;
		final DndCanvasConnector canvasConnector = worker.getConnector();
		if( canvasConnector != null )
		{
			canvasConnector.onNativeDragStart( eventData );
		}
	}

	/**
	 * Hook for subclasses; onNativeDragOver forwards here.
	 */
	@ClientCallable
	protected void onGlobalDragOver( final ObjectNode eventData )
	{
		// nothing to do here, subclasses may override
	}

	@ClientCallable
	protected void onNativeDragOver( final ObjectNode eventData )
	{
		onGlobalDragOver( eventData );
	}

	@ClientCallable
	protected void onNativeDrop( final ObjectNode eventData )
	{
		if( eventData == null )
			return;
		final DndCanvasWorker worker = canvas != null ? canvas.getCanvasWorker() : null;
		if( worker == null )
			return;
		final DndCanvasConnector canvasConnector = worker.getConnector();
		if( canvasConnector != null )
		{
			canvasConnector.onNativeDrop( eventData );
		}
	}

	/**
	 * Returns false when there is no event data, worker or connector; otherwise returns the
	 * connector's answer.
	 */
	@ClientCallable
	protected boolean onGlobalRasterMoveStart( final ObjectNode eventData )
	{
		if( eventData == null )
			return false;
		final DndCanvasWorker worker = canvas != null ? canvas.getCanvasWorker() : null;
		if( worker == null )
			return false;
		final DndCanvasConnector canvasConnector = worker.getConnector();
		return ( canvasConnector != null ) && canvasConnector.onGlobalRasterMoveStart( eventData );
	}

	@ClientCallable
	protected void onNativeDragEnd( final ObjectNode eventData )
	{
		if( eventData == null )
			return;
		final DndCanvasWorker worker = canvas != null ? canvas.getCanvasWorker() : null;
		if( worker == null )
			return;
		final DndCanvasConnector canvasConnector = worker.getConnector();
		if( canvasConnector != null )
		{
			canvasConnector.onNativeDragEnd( eventData );
		}
	}

	/**
	 * Applies the pointer movement to each dragged component, but only if a press exists, the
	 * pointer moved, and a snapped position is available. It returns true if any component
	 * reported a change; each changed component triggers its own geometryChanged event.
	 */
	protected boolean finishComponentManipulation( final DndCanvasMouseEvent event )
	{
		if( ( mouseDownPos != null ) && ( event != null ) )
		{
			if( ( ( event.getRelativePos().x != mouseDownPos.x ) || ( event.getRelativePos().y != mouseDownPos.y ) ) )
			{
				if( event.getSnappedRelativePos() != null )
				{
					DnDDragCorner effectiveDragCorner = dragCorner;
					// Without a drag corner, a single movable component falls back to a move,
					// except for Proof correction marks.
					if( ( effectiveDragCorner == null ) || ( effectiveDragCorner == DnDDragCorner.NONE ) )
					{
						final IGraphicComponent firstDragged = ( draggedComponents.size() == 1 ) ? draggedComponents.get( 0 ) : null;
						if( ( firstDragged != null ) && firstDragged.isMovable() && mayFallbackToMove( firstDragged ) )
							effectiveDragCorner = DnDDragCorner.MOVE;
					}

					// The delta is taken from the snapped release position, so snapping applies to
					// the final geometry.
					double deltaX = event.getSnappedRelativePos().x - mouseDownPos.x;
					double deltaY = event.getSnappedRelativePos().y - mouseDownPos.y;
					if( shouldApplyResizeMouseOffset( effectiveDragCorner ) )
					{
						//consume mouse offset!!
						final Point offset = CanvasUtil.getMouseClickOffset( getState() );
						deltaX -= offset.x;
						deltaY -= offset.y;
					}
					// Iterates over a copy so that listeners reacting to geometryChanged can
					// modify draggedComponents during the loop.
					final ArrayList< IGraphicComponent > components = new ArrayList<>( draggedComponents );
					boolean geometryChanged = false;
					for( final IGraphicComponent draggedComponent: components )
					{
						if( draggedComponent.changeGeometry( effectiveDragCorner, deltaX, deltaY ) )
						{
							fireGeometryChangedEvent( event, draggedComponent.getComponentId() );
							geometryChanged = true;
						}
					}
					return geometryChanged;
				}
			}
		}
		return false;
	}

	/**
	 * The click offset is subtracted only for resize handles, and only when the selection is not a
	 * single line-shaped component.
	 */
	protected boolean shouldApplyResizeMouseOffset( final DnDDragCorner effectiveDragCorner )
	{
		if( ( effectiveDragCorner == null ) || !effectiveDragCorner.isResizeOption() )
			return false;

		// Multi-selection: always compensate the original click position.
		if( draggedComponents.size() != 1 )
			return true;

		// A single line-shaped component gets no offset compensation.
		return !draggedComponents.get( 0 ).isLineShapedComponent();
	}

	/**
	 * In Proof, correction marks are excluded because onMouseDown already sets MOVE for them.
	 */
	protected boolean mayFallbackToMove( final IGraphicComponent draggedComponent )
	{
		return !LAGOViewsEnum.Proof.equals( runContext ) || !( draggedComponent instanceof CorrectionMark );
	}

	/**
	 * A null event counts as not a double click, so the mouse-up is suppressed whenever the
	 * geometry changed.
	 */
	public static boolean shouldSuppressMouseUpAfterProofCorrectionGeometryChange( final boolean proofCorrectionGeometryChanged, final DndCanvasMouseEvent event )
	{
		return proofCorrectionGeometryChanged && ( ( event == null ) || !event.isDoubleClick() );
	}

	/**
	 * Outside Proof this is always empty, which also disables the Proof geometry handling in
	 * onMouseUp.
	 */
	protected List< IGraphicComponentId > getProofCorrectionSelectionIdsToPreserve()
	{
		if( !LAGOViewsEnum.Proof.equals( runContext ) )
			return Collections.emptyList();

		return draggedComponents.stream()
				.filter( CorrectionMark.class::isInstance )
				.filter( IGraphicComponent::isSelected )
				.map( IGraphicComponent::getComponentId )
				.toList();
	}

	/**
	 * Ids no longer present in the model, or not bound to a CorrectionMark, are skipped.
	 */
	protected void keepProofCorrectionMarksSelected( final List< IGraphicComponentId > componentIds )
	{
		if( !LAGOViewsEnum.Proof.equals( runContext ) || ( componentIds == null ) || componentIds.isEmpty() )
			return;
		for( final IGraphicComponentId componentId : componentIds )
		{
			final IGraphicComponent component = componentsById.get( componentId );
			if( component instanceof CorrectionMark )
				component.setSelected( true );
		}
	}

	/**
	 * Returns the topmost active, visible component containing the point that is also selectable,
	 * or in non-DnD mode movable or resizable, or in DnD mode accepts one of the drag types from
	 * setupDropTarget.
	 */
	public IGraphicComponent getComponentAtPos( final double relX, final double relY, final boolean isForDnd )
	{
		final ListIterator< IGraphicComponent > iterator = componentsInZOrder.listIterator( componentsInZOrder.size() );
		IGraphicComponent result = null;
		while( iterator.hasPrevious() && ( result == null ) )
		{
			final IGraphicComponent cmp = iterator.previous();
			final boolean baseCond = cmp.isActive() && cmp.isVisible() && cmp.containsPosition( relX, relY );
			if( baseCond && ( ( !isForDnd && ( cmp.isMovable() || cmp.isResizable() ) ) ||
					cmp.isSelectable() || ( isForDnd && ( cmp.getDndDescription() != null ) && !Collections.disjoint( cmp.getDndDescription().getAcceptedDragSourceTypes(), dragTypes ) ) ) )
			{
				result = cmp;
			}
		}
		return result;
	}

	/**
	 * Returns the topmost active and visible component containing the point, whatever its flags.
	 */
	public IGraphicComponent getComponentAtPos( final double relX, final double relY )
	{
		final ListIterator< IGraphicComponent > iterator = componentsInZOrder.listIterator( componentsInZOrder.size() );
		IGraphicComponent result = null;
		while( iterator.hasPrevious() && ( result == null ) )
		{
			final IGraphicComponent cmp = iterator.previous();

			if( cmp.isActive() && cmp.isVisible() && cmp.containsPosition( relX, relY ) )
			{
				result = cmp;
			}
		}
		return result;
	}

	/**
	 * Same as the plain lookup, but the component type must also equal the requested type.
	 */
	public IGraphicComponent getComponentAtPos( final double relX, final double relY, final ComponentType componentType )
	{
		final ListIterator< IGraphicComponent > iterator = componentsInZOrder.listIterator( componentsInZOrder.size() );
		IGraphicComponent result = null;
		while( iterator.hasPrevious() && ( result == null ) )
		{
			final IGraphicComponent cmp = iterator.previous();
			if( cmp.isActive() && cmp.isVisible() && cmp.containsPosition( relX, relY ) && cmp.getComponentType().equals( componentType ) )
			{
				result = cmp;
			}
		}
		return result;
	}

	/**
	 * Changing the create mode drops any pending drag so the next press starts cleanly; null
	 * returns to select mode.
	 */
	public void setCreateElementType( final CreateElementType createElementType )
	{
		this.createElementType = createElementType;
		clearTransientDragState();
		updateCanvasState( true );
	}

	protected void clearTransientDragState()
	{
		draggedComponents.clear();
		dragCorner = DnDDragCorner.NONE;
		getState().setDraggedComponents( Collections.emptyList() );
		getState().dragCorner = DnDDragCorner.NONE;
	}

	public CreateElementType getCreateElementType()
	{
		return createElementType;
	}

	/**
	 * Each component gets the current zoom, and one with an existing id replaces the old entry.
	 * The whole z-order is then rebuilt from the map and the state is pushed. A null or empty list
	 * changes nothing and pushes nothing.
	 */
	public void addComponents( final List< IGraphicComponent > components )
	{
		if( ( components == null ) || components.isEmpty() )
		{
			return;
		}

		for( final IGraphicComponent component : components )
		{
			component.setZoomFactor( zoomFactor );
			componentsById.put( component.getComponentId(), component );
		}
		updateComponentsInZOrder( componentsById.values() );
		updateCanvasState( true );
	}

	private void deselectPreviewslySelectedCorrMark( final List< IGraphicComponent > components )
	{
		for( final Entry< IGraphicComponentId, IGraphicComponent > entry : componentsById.entrySet() )
		{
			if( ( entry.getKey() instanceof TempCorrId ) )
			{
				final TempCorrId tempCorrId = (TempCorrId)entry.getKey();
				if( isComponentSomeType( tempCorrId, components ) && !hasSameValue( components, tempCorrId ) && componentsById.get( tempCorrId ).isSelected() )
					componentsById.get( tempCorrId ).setSelected( false );
			}
		}
	}

	private boolean isComponentSomeType( final IGraphicComponentId values, final List< IGraphicComponent > components )
	{
		return components.stream().anyMatch( value -> value.getComponentType().equals( componentsById.get( values ).getComponentType() ) );
	}

	private boolean hasSameValue( final List< IGraphicComponent > components, final IGraphicComponentId values )
	{
		return components.stream().anyMatch( value -> value.getComponentId().equals( values ) );
	}

	/**
	 * Removing an unknown id leaves the order and the state untouched.
	 */
	public void removeComponent( final IGraphicComponentId componentId )
	{
		final IGraphicComponent removedComponent = componentsById.remove( componentId );
		if( removedComponent != null )
		{
			updateComponentsInZOrder( componentsById.values() );
			updateCanvasState( true );
		}
	}

	/**
	 * List.sort is stable, but the input comes from a HashMap, so components with equal z-order
	 * have no defined relative order.
	 */
	protected void updateComponentsInZOrder( final Collection< IGraphicComponent > components )
	{
		componentsInZOrder.clear();
		componentsInZOrder.addAll( components );
		componentsInZOrder.sort( zOrderComparator );
	}

	/**
	 * The ids are collected first because removeComponent modifies the map being streamed; each
	 * removal rebuilds the order and pushes the state, subject to the gate.
	 */
	public void removeOnCanvasCorrectionMarkInfo()
	{
		final List< CorrectionInfoId > toRemove = componentsById.keySet().stream()
				.filter( CorrectionInfoId.class::isInstance )
				.map( CorrectionInfoId.class::cast )
				.toList();
		toRemove.forEach( this::removeComponent );
	}

	public IGraphicComponent getComponent( final IGraphicComponentId componentId )
	{
		return componentsById.get( componentId );
	}

	public List< ITransferObject > getSelectedComponents()
	{
		return selectedComponents;
	}

	public Set< IGraphicComponentId > getComponentIds()
	{
		// Returns a snapshot copy, so callers may change it freely.
		return new HashSet<>( componentsById.keySet() );
	}

	public boolean isCopyNPasteEnabled()
	{
		return copyNPasteEnabled;
	}

	public void setCopyNPasteEnabled( final boolean copyNPasteEnabled )
	{
		this.copyNPasteEnabled = copyNPasteEnabled;
		if( canvasCopyNPasteListener != null )
			canvasCopyNPasteListener.enableShortcutListeners( this.copyNPasteEnabled );
	}

	/**
	 * Relies on init() having created canvasCopyNPasteListener.
	 */
	public void addCopyNPasteListener( final IIFShortcutListener listener )
	{
		copyNPasteListeners.add( listener );
		canvasCopyNPasteListener.enableShortcutListeners( copyNPasteEnabled );
	}

	public void addDropListener( final IIFDropListener listener )
	{
		if( !dropListeners.contains( listener ) )
			dropListeners.add( listener );
	}

	public List< IIFShortcutListener > getCopyNPasteListeners()
	{
		return copyNPasteListeners;
	}

	/**
	 * Ids that are unknown or not selectable are ignored. Changed components are put back through
	 * addComponents, which re-sorts them by their new z-order and pushes the state; the state is
	 * then pushed once more.
	 */
	public void setComponentsSelection( final Set< IGraphicComponentId > componentIds, final boolean selected )
	{
		final ArrayList< IGraphicComponent > list = new ArrayList<>();

		for( final IGraphicComponentId componentId : componentIds )
		{
			final IGraphicComponent component = componentsById.get( componentId );
			if( ( component != null ) && component.isSelectable() )
			{
				component.setSelected( selected );
				if( component instanceof RasterFieldDrawer )
				{
					component.setZOrder( selected ? ZORDER_OF_SELECTED_RASTER_FIELD : PrelayoutObjectType.RASTER_FIELD.zOrderDefault );

				}
				list.add( component );
			}
		}
		addComponents( list );

		updateCanvasState( true );
	}

	public void setComponentsVisibility( final Set< IGraphicComponentId > componentIds, final boolean visible )
	{
		for( final IGraphicComponentId componentId : componentIds )
		{
			final IGraphicComponent component = componentsById.get( componentId );
			if( component != null )
			{
				component.setVisible( visible );
			}
		}
		updateCanvasState( true );
	}

	public void setZOrderComparator( final Comparator< IGraphicComponent > comparator )
	{
		zOrderComparator = comparator;
	}

	/**
	 * The two-argument update writes components and drag state; components are sent as JavaScript
	 * only when requested and only while updates are allowed.
	 */
	public void updateCanvasState( final boolean changeForJS )
	{
		if( updateCanvasStateAllowed )
		{
			updateCanvasState( false, false );
			if( changeForJS )
				updateComponentsInJavaScript( false );
		}
	}

	/**
	 * True only during a mouse-down update with exactly one dragged component, matched by id
	 * rather than by identity.
	 */
	protected boolean isDraggedComponent( final IGraphicComponent graphicComponent, final boolean isMouseDown )
	{
		return ( draggedComponents.size() == 1 ) && isMouseDown
				&& graphicComponent.getComponentId().equals( draggedComponents.get( 0 ).getComponentId() );
	}

	public List< DndComponent > getAllDndComponents()
	{
		return componentsInZOrder.stream().map( graphicComponent -> convertToDndComponent( graphicComponent, canvasNominalWidth, canvasNominalHeight ) ).toList();
	}

	public List< DndComponent > getAllDraggedDndComponents()
	{
		return draggedComponents.stream().map( cmp -> convertToDndComponent( cmp, canvasNominalWidth, canvasNominalHeight ) ).toList();
	}

	/**
	 * Writes the visible components, press position and either the drag data with
	 * NextClientAction.DRAG or an empty drag state with the action from
	 * applyNextClientActionToState. On mouse up the drag branch is never taken.
	 */
	protected void updateCanvasState( final boolean isMouseDown, final boolean isMouseUp )
	{
		final List< DndComponent > dndComponents = collectVisibleCmpsInZOrder( isMouseDown );
		final DndCanvasState state = getState();
		state.setComponents( dndComponents );
		applyMousedownPosToState( state );
		if( hasActiveDragState() && !isMouseUp )
		{
			final List< DndComponent > draggedCmps = getAllDraggedDndComponents();
			state.setDraggedComponents( draggedCmps );
			state.setNextClientAction( DndCanvasState.NextClientAction.DRAG );
			state.dragCorner = dragCorner;
		}
		else
		{
			state.setDraggedComponents( Collections.emptyList() );
			state.dragCorner = DnDDragCorner.NONE;
			applyNextClientActionToState( state );
		}
	}

	protected boolean hasActiveDragState()
	{
		return !draggedComponents.isEmpty() && ( dragCorner != DnDDragCorner.NONE );
	}

	protected List< DndComponent > collectVisibleCmpsInZOrder( final boolean isMouseDown )
	{
		final ArrayList< DndComponent > dndComponents = new ArrayList<>();
		for( final IGraphicComponent graphicComponent : componentsInZOrder )
		{
			// During a single-component drag that component is left out here and sent only in the
			// dragged list.
			if( isDraggedComponent( graphicComponent, isMouseDown ) || !graphicComponent.isVisible() )
			{
				continue;
			}

			dndComponents.add( convertToDndComponent( graphicComponent, canvasNominalWidth, canvasNominalHeight ) );
		}
		return dndComponents;
	}

	protected void applyMousedownPosToState( final DndCanvasState state )
	{
		if( mouseDownPos != null )
		{
			state.mouseDownPosX = mouseDownPos.x;
			state.mouseDownPosY = mouseDownPos.y;
		}
		else
		{
			// Without a press the state carries 0,0 as the press position.
			state.mouseDownPosX = 0.0;
			state.mouseDownPosY = 0.0;
		}
	}

	/**
	 * The first matching rule wins: a create type while drawing is active selects the matching
	 * drawing action, a pending press without drawing gives SCROLL, and otherwise NONE. For
	 * example, LINE with drawing active gives DRAW_LINE, and the same press with no create type
	 * gives SCROLL.
	 */
	protected void applyNextClientActionToState( final DndCanvasState state )
	{
		if( createElementActive && ( createElementType == CreateElementType.RECT ) )
			state.setNextClientAction( DndCanvasState.NextClientAction.DRAW_RECT );
		else
			if( createElementActive && ( createElementType == CreateElementType.LINE ) )
				state.setNextClientAction( DndCanvasState.NextClientAction.DRAW_LINE );
			else
				if( createElementActive && ( createElementType == CreateElementType.FREE_DRAW ) )
					state.setNextClientAction( DndCanvasState.NextClientAction.FREE_DRAW );
				else
					if( createElementActive && ( createElementType == CreateElementType.HIGHLIGHT ) )
						state.setNextClientAction( DndCanvasState.NextClientAction.HIGHLIGHT );
					else
						if( createElementActive && ( createElementType == CreateElementType.STRIKEOUT ) )
							state.setNextClientAction( DndCanvasState.NextClientAction.STRIKEOUT );
						else
							if( mouseDownPos != null )
								state.setNextClientAction( DndCanvasState.NextClientAction.SCROLL );
							else
								state.setNextClientAction( DndCanvasState.NextClientAction.NONE );
	}

	protected static DndComponent convertToDndComponent( final IGraphicComponent graphicComponent, final float canvasNominalWidth, final float canvasNominalHeight )
	{
		final DndComponent cmp = new DndComponent();
		cmp.setId( graphicComponent.getComponentId().getDebugId() );
		cmp.setPosX( graphicComponent.getPosX() );
		cmp.setPosY( graphicComponent.getPosY() );
		cmp.setWidth( graphicComponent.getWidth() );
		cmp.setHeight( graphicComponent.getHeight() );
		cmp.setMovable( graphicComponent.isMovable() );
		cmp.setResizable( graphicComponent.isResizable() );
		// Only layout raster fields are sent as non-overlappable.
		cmp.setOverlapable( !graphicComponent.getComponentType().equals( ComponentType.LAYOUT_RASTER_FIELD ) );
		cmp.setSelected( graphicComponent.isSelected() );
		if( graphicComponent.isLineShapedComponent() )
		{
			cmp.setLineShaped( graphicComponent.isLineShapedComponent() );
			cmp.setStartingPointCorner( graphicComponent.getStartingPointCorner() );
		}
		else
		{
			cmp.setLineShaped( false );
			cmp.setStartingPointCorner( DnDDragCorner.NONE );
		}

		cmp.setDndDescription( graphicComponent.getDndDescription() );
		// Selected components are drawn with their selection draw commands.
		final List< DrawCmd > drawCommands = graphicComponent.isSelected() ? graphicComponent.getDrawCommandsForSelected() : graphicComponent.getDrawCommands();
		cmp.setDrawCommands( drawCommands );
		final Rect dragBounds = graphicComponent.getDragBounds();
		if( dragBounds != null )
		{
			cmp.setDragBounds( dragBounds );
		}
		else
		{
			// Without own drag bounds a component may move anywhere on the nominal canvas, for
			// example (0,0) to (300,150) at the default size.
			cmp.setDragBounds( new Rect( 0.0, 0.0, canvasNominalWidth, canvasNominalHeight ) );
		}
		return cmp;
	}

	@Override
	public PaladinoUI getPaladinoUI()
	{
		return paladinoUI;
	}

	public CanvasLAGO getCanvas()
	{
		return canvas;
	}

	public float getCanvasNominalWidth()
	{
		return canvasNominalWidth;
	}

	public DndCanvasState getState()
	{
		return canvasState;
	}

	public double getZoomFactor()
	{
		return zoomFactor;
	}

	public LAGOViewsEnum getRunContext()
	{
		return runContext;
	}

	public void addGraphicBoardListener( final GraphicBoardListener listener )
	{
		if( !graphicBoardListeners.contains( listener ) )
		{
			graphicBoardListeners.add( listener );
		}
	}

	public void removeGraphicBoardListener( final GraphicBoardListener listener )
	{
		graphicBoardListeners.remove( listener );
	}

	/**
	 * Resets the selected stub list and removes correction info components before notifying
	 * listeners; only a clicked CorrectionMark contributes its stub.
	 */
	protected void fireComponentClickedEvent( final int mouseEventType, final IGraphicComponentId componentId, final double x, final double y, final boolean isCtrlKey )
	{
		selectedComponents.clear();
		removeOnCanvasCorrectionMarkInfo();
		final IGraphicComponent selectedCmp = getComponent( componentId );

		if( selectedCmp instanceof CorrectionMark correctionMark )
			selectedComponents.add( correctionMark.getStub() );

		for( final GraphicBoardListener listener : graphicBoardListeners )
		{
			listener.componentClicked( mouseEventType, componentId, x, y, isCtrlKey );
		}
	}

	protected void forceModelRefresh()
	{
		for( final GraphicBoardListener listener : graphicBoardListeners )
		{
			listener.forceModelRefresh();
		}
	}

	protected void fireGeometryChangedEvent( final DndCanvasMouseEvent event, final IGraphicComponentId componentId )
	{
		// Correction info components are removed before each geometry notification, as they are
		// before each click.
		removeOnCanvasCorrectionMarkInfo();
		for( final GraphicBoardListener listener : graphicBoardListeners )
		{
			listener.geometryChanged( event, componentId );
		}
	}

	protected void fireGeometryChangedEvent( final DndCanvasMouseEvent event, final List< IGraphicComponentId > componentIds )
	{
	}

	protected void fireMouseDownEvent( final DndCanvasMouseEvent event )
	{
		for( final GraphicBoardListener listener : graphicBoardListeners )
		{
			listener.onMouseDown( event );
		}
	}

	protected void fireMouseUpEvent( final DndCanvasMouseEvent event )
	{
		for( final GraphicBoardListener listener : graphicBoardListeners )
		{
			listener.onMouseUp( event );
		}
	}

	/**
	 * Converts client pixel points back to nominal coordinates; at zoom 1.5 the point (300,150)
	 * becomes (200,100).
	 */
	public void fireMouseUpEvent( final DndCanvasMouseEvent event, final List< Point > freeDrawPoints )
	{
		final ArrayList< Point2D.Double > reconverted = new ArrayList<>();

		for( final Point point : freeDrawPoints )
		{
			reconverted.add( new Point2D.Double( ( point.x ) / getState().getZoomFactor(), ( point.y ) / getState().getZoomFactor() ) );
		}

		for( final GraphicBoardListener listener : graphicBoardListeners )
		{
			listener.onMouseUp( event, reconverted );
		}
	}

	public void transferDropData( final DndCanvasMouseEvent event, final IGraphicComponentId targetComponentId, final String dragSourceId, final List< String > droppedObjIds,
			final Map< String, DragPayload > payload )
	{
		for( final GraphicBoardListener listener : graphicBoardListeners )
		{
			listener.onDropEvent( event, targetComponentId, dragSourceId, droppedObjIds, payload );
		}
	}

	/**
	 * Removes only this UI's drag sources but clears the shared description set for all instances,
	 * then resets the cursor on the current UI.
	 */
	protected void cleanupActiveDragSourceDescription()
	{
		ACTIVE_DRAG_SOURCES.remove( paladinoUI.getUI() );
		final DndCanvasState state = getState();
		ACTIVE_DRAG_SOURCE_DESCRIPTIOINS.clear();
		state.setCursorStyle( UI.getCurrent(), DnDDragCorner.NONE.getCursorStyle() );
	}

	public List< DragSourceDescription > getCurrentDragSourceDescriptions( final UI ui )
	{
		// Returns an empty list for a null UI or for a UI without active drag sources.
		if( ( ui != null ) && ( ACTIVE_DRAG_SOURCES.get( ui ) != null ) )
			return ACTIVE_DRAG_SOURCES.get( ui );
		else
			return Collections.emptyList();
	}

	/**
	 * Stores the drag type values and builds a client-side test that first requires a plain text
	 * item in the data transfer. The result is an OR of the zoomed bounds of every component
	 * accepting one of these types; for example, a component at (10,20) sized 100 by 50 at zoom 2
	 * yields x from 20 to 220 and y from 40 to 140. With no such component the expression is
	 * false.
	 */
	public void setupDropTarget( final List< DragObjectType > dragTypes )
	{
		this.dragTypes = dragTypes.stream().map( t -> t.value ).toList();
		final StringBuilder script = new StringBuilder();
		script.append( "var data = event.dataTransfer.items;\n" );
		script.append( "if ( !( ( data[ 0 ].kind == 'string' ) && ( data[ 0 ].type.match( '^text/plain' ) ) ) )\n{\n return false;\n}\n" );

		script.append( "var x = ( event.clientX - event.target.getBoundingClientRect().left );\n" );
		script.append( "var y = ( event.clientY - event.target.getBoundingClientRect().top );\n" );

		script.append( "return " );

		final StringBuilder condition = new StringBuilder();
		final String operand = " ( x >= %d && x <= %d && y >= %d && y <= %d )\n";

		for( final IGraphicComponent cmp : componentsById.values() )
		{
			final DndDescription dndDesc = cmp.getDndDescription();
			if( ( dndDesc != null ) && !dndDesc.getAcceptedDragSourceTypes().isEmpty() )
			{
				if( !Collections.disjoint( dndDesc.getAcceptedDragSourceTypes(), this.dragTypes ) )
				{
					if( !condition.isEmpty() )
						condition.append( " ||" );
					condition.append( String.format( operand, (int)( cmp.getPosX() * zoomFactor ),
							(int)( ( cmp.getPosX() + cmp.getWidth() ) * zoomFactor ),
							(int)( cmp.getPosY() * zoomFactor ),
							(int)( ( cmp.getPosY() + cmp.getHeight() ) * zoomFactor ) ) );
				}
			}
		}
		if( !condition.isEmpty() )
			script.append( condition );
		else
			script.append( " false" );

		script.append( ";" );
	}

	/**
	 * Keeps the components whose id is a LayoutObjectId with one of the given content types, in
	 * input order.
	 */
	protected static List< IGraphicComponent > getGraphicComponentsByContentTypes( final List< IGraphicComponent > graphicComponents, final ContentObjectType... contentTypeArray )
	{
		SafeGuard.notNull( graphicComponents );
		SafeGuard.notNull( contentTypeArray );

		final List< ContentObjectType > contentTypes = Arrays.asList( contentTypeArray );
		final ArrayList< IGraphicComponent > result = new ArrayList<>();
		for( final IGraphicComponent graphicComponent : graphicComponents )
		{
			if( ( graphicComponent.getComponentId() instanceof LayoutObjectId )
					&& contentTypes.contains( ( (LayoutObjectId)graphicComponent.getComponentId() ).getContentType() ) )
			{
				result.add( graphicComponent );
			}
		}
		return result;
	}

	/**
	 * The script always starts with cleanCanvas for this context id. When detaching or not
	 * attached it stops there. Otherwise it adds the state call with the selected component ids
	 * and one call per component in z-order, and sends everything as one script.
	 */
	protected void updateComponentsInJavaScript( final boolean onDetach )
	{
		final String qftContextId = getId().orElse( "" );
		final UI ui = paladinoUI.getUI();
		final StringBuilder jsSB = new StringBuilder();
		try
		{
			String jsMethodInvocation = "cleanCanvas('" + qftContextId + "');";
			jsSB.append( jsMethodInvocation );
			jsSB.append( "\n" );
		}
		catch( final Exception e )
		{
			// ignored
		}
		if( onDetach || !isAttached() )
		{
			JavaScriptCanvasCall.executeJS( ui, jsSB.toString() );
		}
		else
		{
			final List< String > selectedCmpIds = componentsInZOrder.stream().filter( IGraphicComponent::isSelected ).map( item -> item.getComponentId().getDebugId() ).toList();
			String jsMethodInvocation = getState().buildJavaScriptCanvasCall( qftContextId, selectedCmpIds );
			jsSB.append( jsMethodInvocation );
			jsSB.append( "\n" );
			for( final IGraphicComponent component : componentsInZOrder )
			{
				try
				{
					jsMethodInvocation = component.buildJavaScriptCanvasCall( qftContextId, zoomFactor );
					if( StringUtils.isNoneBlank( jsMethodInvocation ) )
					{
						jsSB.append( jsMethodInvocation );
						jsSB.append( "\n" );
					}
				}
				catch( final Exception ex )
				{
					Logger.APPLICATION.error( "Not able to add component to the canvas js vble " + component.getComponentId() + " due to: " + ex.getMessage() );
				}
			}

			JavaScriptCanvasCall.executeJS( ui, jsSB.toString() );
		}
	}

	public void removeOnCanvasCorrectionMarks()
	{
		// Removal from both the map and the ordered list keeps the remaining order, so no re-sort
		// is needed; selected stubs are dropped as well.
		componentsById.entrySet().removeIf( entry -> entry.getValue() instanceof CorrectionMark );
		removeOnCanvasCorrectionMarkInfo();
		componentsInZOrder.removeIf( CorrectionMark.class::isInstance );
		selectedComponents.removeIf( CorrectionStubTO.class::isInstance );
		updateCanvasState( true );
	}

	/**
	 * The worker set here is what the client callbacks look up to find their connector.
	 */
	public void addCanvasWorker( final DndCanvasWorker canvasWorker )
	{
		canvas.setCanvasWorker( canvasWorker );
	}

	public DndComponent getDraggedDndComponent()
	{
		return null;
	}

	/**
	 * Returns the top component Ids for the given coordinates.
	 *
	 * @param x the x coord.
	 * @param y the y coord.
	 * @return the component id.
	 */
	public String getComponentIdAtPos( final int x, final int y )
	{
		// Negative coordinates and empty positions both return the empty string; otherwise the
		// debug id of the topmost active, visible component is returned, whatever its flags.
		if( ( x < 0 ) || ( y < 0 ) )
		{
			return "";
		}
		final IGraphicComponent graphicComponent = getComponentAtPos( x, y );
		if( graphicComponent == null )
		{
			return "";
		}
		return graphicComponent.getComponentId().getDebugId();
	}
}
