package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard;

import com.drasalor.common.dnd.DragPayload;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObjectType;
import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.common.dndcanvas.DndCanvasMouseEvent;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.common.dndcanvas.Point;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvas;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvasWorker;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent.ComponentType;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndCanvasState;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndDescription;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DragSourceDescription;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.GroupDragInfo;
import com.drasalor.paladino.ui.modules.whiteboard.prelayout.content.RasterFieldDrawer;
import com.vaadin.flow.component.UI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Canvas for prelayout editing. Components are looked up by their debug id, and the drag sources
 * of the current UI are kept in the shared ACTIVE_DRAG_SOURCES map.
 */
public class PrelayoutDndCanvas extends DndCanvas {

	private final transient Set<IGraphicComponentId> selectedComponentIds;
	private int globalSelectedRasterFieldCount;

	private String componentId = "";
	private Map<String, DndComponent> visibleDndComponentsMap = new HashMap<>();
	private final transient Map<String, IGraphicComponent> visibleComponentsMap = new HashMap<>();
	private boolean rasterReleaseRejected;
	private boolean globalRasterMoveOverlayActive;
	private boolean rasterResizeSelectionProtectionPending;
	private final transient Map<String, IGraphicComponent> selectedComponentsById = new HashMap<>();

	/**
	 * A raster field in assignment mode, or a document page in assignment or raster mode, is the
	 * only drag source. Otherwise every dragged component is a source, and only the touched one is
	 * flagged as initiator.
	 */
	private void setupDragSources(final IGraphicComponent component) {
		DndCanvasState state = getState();
		LayoutMode layoutMode = state.getLayoutMode();
		ComponentType componentType = component.getComponentType();

		List<DragSourceDescription> dragSourceDescriptions = new ArrayList<>();

		if (LayoutMode.ASSIGNMENT.equals(layoutMode) && ComponentType.LAYOUT_RASTER_FIELD.equals(componentType)) {
			dragSourceDescriptions.addAll(getDragSourceDescriptions(component, true));
		} else if (componentType.equals(ComponentType.LAYOUT_DOCUMENT_PAGE) && (LayoutMode.ASSIGNMENT.equals(layoutMode) || LayoutMode.RASTER.equals(layoutMode))) {
			List<DragSourceDescription> pageDragSourceDescriptions = getDragSourceDescriptions(component, true);
			dragSourceDescriptions.addAll(pageDragSourceDescriptions);
		} else {
			for (IGraphicComponent graphicComponent : draggedComponents) {
				List<DragSourceDescription> dragSource = getDragSourceDescriptions(graphicComponent, component == graphicComponent);
				dragSourceDescriptions.addAll(dragSource);
			}
		}

		// Clearing the whole static map before the put leaves only this UI's entry, so a new drag
		// replaces any sources left from earlier.
		DndCanvas.ACTIVE_DRAG_SOURCES.clear();
		DndCanvas.ACTIVE_DRAG_SOURCES.put(UI.getCurrent(), dragSourceDescriptions);
	}

	/**
	 * Writes the initiator flag and the current position into the description the component
	 * returns. Gives an empty list when the component has no DnD description or drag source.
	 */
	private List<DragSourceDescription> getDragSourceDescriptions(final IGraphicComponent graphicComponent, final boolean isDragInitiator) {
		List<DragSourceDescription> dragSourceDescriptions = new ArrayList<>();
		DndDescription dndDescription = graphicComponent.getDndDescription();
		if (dndDescription != null) {
			DragSourceDescription desc = dndDescription.getDragSourceDescription();
			if (desc != null) {

				desc.setDragInitiator(isDragInitiator);
				desc.setPositionX(graphicComponent.getPosX());
				desc.setPositionY(graphicComponent.getPosY());
				dragSourceDescriptions.add(desc);
			}
		}
		return dragSourceDescriptions;
	}

	private PrelayoutDndCanvasConnector getConnector() {
		return (PrelayoutDndCanvasConnector) connector;
	}

	private void setupDraggedComponents() {
		draggedComponents.clear();
		if (StringUtils.isEmpty(componentId)) {
			return;
		}
		DndComponent touchedDndComponent = visibleDndComponentsMap.get(componentId);

		if (touchedDndComponent == null) {
			return;
		}

		if (dragCorner == DnDDragCorner.MOVE) {

			draggedComponents.addAll(collectDraggedComponentsForMove());
		} else if (dragCorner != null && dragCorner.isResizeOption()) {

			draggedComponents.addAll(collectDraggedComponentsForResize());
		}

		// Fallback for a move or resize that collected nothing. For example, a touched component
		// that is not movable is still dragged alone. With NONE or a null corner nothing is added.
		if (draggedComponents.isEmpty()
				&& (dragCorner == DnDDragCorner.MOVE || (dragCorner != null && dragCorner.isResizeOption()))) {

			IGraphicComponent touchedGraphicComponent = visibleComponentsMap.get(componentId);
			if (touchedGraphicComponent != null) {
				draggedComponents.add(touchedGraphicComponent);
			}
		}
	}

	private List<IGraphicComponent> collectDraggedComponentsForMove() {
		List<IGraphicComponent> result = new ArrayList<>();
		IGraphicComponent touchedGraphicComponent = visibleComponentsMap.get(componentId);

		if (touchedGraphicComponent == null) {
			return result;
		}

		// A touched component inside the selection drags every movable selected component.
		// Non-movable selected ones are skipped, even the touched one.
		if (selectedComponentIds.contains(touchedGraphicComponent.getComponentId())) {

			for (IGraphicComponentId graphicComponentId : selectedComponentIds) {
				IGraphicComponent graphicComponent = componentsById.get(graphicComponentId);
				if (graphicComponent != null && graphicComponent.isMovable()) {
					result.add(graphicComponent);
				}
			}
		} else if (touchedGraphicComponent.isMovable()) {
			result.add(touchedGraphicComponent);
		}
		return result;
	}

	private List<IGraphicComponent> collectDraggedComponentsForResize() {
		IGraphicComponent touchedGraphicComponent = visibleComponentsMap.get(componentId);
		// Unlike a move, a resize requires the touched component itself to be resizable before any
		// selected component is collected.
		if (touchedGraphicComponent == null || !touchedGraphicComponent.isResizable()) {
			return List.of();
		}

		if (!selectedComponentIds.contains(touchedGraphicComponent.getComponentId())) {

			return List.of(touchedGraphicComponent);
		}

		List<IGraphicComponent> result = new ArrayList<>();
		for (IGraphicComponentId graphicComponentId : selectedComponentIds) {
			IGraphicComponent gc = componentsById.get(graphicComponentId);
			if (gc != null && gc.isResizable()) {
				result.add(gc);
			}
		}
		return result;
	}

	@Override
	public void onMouseOut() {
		// While the global raster move overlay is active, leaving the canvas keeps the drag state.
		if (globalRasterMoveOverlayActive) {
			return;
		}
		draggedComponents.clear();
		mouseDownPos = null;
		dragCorner = DnDDragCorner.NONE;
	}

	@Override
	public void onMouseUp(final DndCanvasMouseEvent event) {
		if (globalRasterMoveOverlayActive) {
			return;
		}

		DndCanvasState state = getState();
		boolean isFireClickRequired = false;
		IGraphicComponent manipulatedComponent = StringUtils.isNotBlank(componentId) ? visibleComponentsMap.get(componentId) : null;
		IGraphicComponentId manipulatedComponentId = manipulatedComponent != null ? manipulatedComponent.getComponentId() : null;
		boolean isRasterResize = isRasterResizeManipulation(manipulatedComponent);
		// Set before any early return, so consumeRasterResizeSelectionProtection also reports a
		// raster resize whose release was rejected.
		rasterResizeSelectionProtectionPending = isRasterResize;

		// An invalid resize or overlap restores the selection and refreshes without committing,
		// dropping or firing a click. In that case drag sources and the mouse-down position are
		// not cleaned up here.
		if (!draggedComponents.isEmpty() && shouldResetRasterManipulation()) {
			restoreGlobalRasterMoveSourceSelection();
			forceModelRefresh();
			return;
		}

		boolean isGeometryChanged = commitManipulationIfNeeded(event);

		if (rasterReleaseRejected) {
			restoreGlobalRasterMoveSourceSelection();
			forceModelRefresh();
			return;
		}

		Point p = event.getRelativePos();
		boolean inDnD = isInDnD(p);

		int eventType = event.getType();
		boolean isCtrlKeyPressed = isControlKeyPressed(event);

		IGraphicComponent dropTarget = getComponentAtPos(p.x, p.y);
		// The drop goes to the raw component under the pointer, while the click target prefers a
		// raster field at that position.
		IGraphicComponent clickTarget = resolveRasterPreferredComponentAtMousePosition(dropTarget, p);
		IGraphicComponentId targetId = resolveMouseUpSelectionTarget(
				clickTarget, manipulatedComponentId, isGeometryChanged, isRasterResize);

		// Reading the sources also clears the static map, so it must run once per release. It runs
		// even when the release is outside DnD.
		List<DragSourceDescription> dragSources = getDragggedDndSourceDescriptions();
		if (inDnD && !dragSources.isEmpty() && !shouldSkipCanvasDrop(event)) {
			processDropIfPossible(event, dropTarget, dragSources);
		}

		isFireClickRequired = isFireClickRequired(targetId, isGeometryChanged, isRasterResize);

		if (isFireClickRequired) {
			fireComponentClickedEvent(eventType, targetId, p.x, p.y, isCtrlKeyPressed);
		}

		mouseDownPos = null;
		cleanupActiveDragSourceDescription();
		state.setGroupDragInfo(null);

		if (isGeometryChanged && isRasterResize) {
			forceModelRefresh();
		}

		// When no click event is fired, the canvas state is pushed here instead.
		if (!isFireClickRequired) {

			updateCanvasState(false, true);
		}
	}

	private static boolean isDocumentPage(final IGraphicComponent component) {
		return component != null && ComponentType.LAYOUT_DOCUMENT_PAGE.equals(component.getComponentType());
	}

	/**
	 * After a geometry change or a raster resize, the manipulated component stays the target
	 * whatever lies under the pointer.
	 */
	private IGraphicComponentId resolveMouseUpSelectionTarget(
			final IGraphicComponent clickTarget,
			final IGraphicComponentId manipulatedComponentId,
			final boolean isGeometryChanged,
			final boolean isRasterResize) {

		if ((isGeometryChanged || isRasterResize) && manipulatedComponentId != null) {
			return manipulatedComponentId;
		}
		return clickTarget != null ? clickTarget.getComponentId() : null;
	}

	/**
	 * A null id is a click on empty space and fires. An id unknown to componentsById fires
	 * nothing. Raster fields and layout components skip the click only when the manipulation must
	 * keep them selected and they already are, for example resizing a selected raster field.
	 */
	private boolean isFireClickRequired(
			final IGraphicComponentId graphicComponentId,
			final boolean isGeometryChanged,
			final boolean isRasterResize) {
		if (graphicComponentId == null) {
			return true;
		}
		IGraphicComponent graphicComponent = componentsById.get(graphicComponentId);
		if (graphicComponent == null) {
			return false;
		}

		if (!ComponentType.LAYOUT_RASTER_FIELD.equals(graphicComponent.getComponentType())
				&& !ComponentType.LAYOUT_COMPONENT.equals(graphicComponent.getComponentType())) {
			return true;
		}

		boolean manipulatedSelectionMustRemain = isGeometryChanged || isRasterResize;

		return !manipulatedSelectionMustRemain
				|| !selectedComponentsById.containsKey(graphicComponentId.getDebugId());
	}

	private boolean isRasterResizeManipulation(final IGraphicComponent manipulatedComponent) {
		return isRasterField(manipulatedComponent) && dragCorner != null && dragCorner.isResizeOption();
	}

	/**
	 * One-shot flag: returns true once after a raster-resize release, then false until the next
	 * release sets it again.
	 */
	public boolean consumeRasterResizeSelectionProtection() {
		boolean protectionPending = rasterResizeSelectionProtectionPending;
		rasterResizeSelectionProtectionPending = false;
		return protectionPending;
	}

	private boolean commitManipulationIfNeeded(final DndCanvasMouseEvent event) {
		DndCanvasState state = getState();

		// Moves in assignment mode never commit geometry.
		if (LayoutMode.ASSIGNMENT.equals(state.getLayoutMode()) && dragCorner == DnDDragCorner.MOVE) {
			return false;
		}

		if (draggedComponents.isEmpty() || shouldSkipCanvasDrop(event)) {
			return false;
		}
		if (shouldResetRasterManipulation()) {
			return false;
		}

		// Checked in order: multi-component move, aligned group drag, single raster field with
		// guides, then the base single-component commit.
		if (dragCorner == DnDDragCorner.MOVE && state.getDraggedComponents().size() > 1) {
			return finishGroupManipulation(event, state.getDraggedComponents());
		}

		Optional<GroupDragInfo> opt = state.getGroupDragInfo();
		if (opt.isPresent()) {
			return finishGroupManipulation(event, opt.get().getAlignedDndComponents());
		}

		if (shouldFinishSingleRasterManipulationWithGuides(state)) {
			return finishGroupManipulation(event, state.getDraggedComponents());
		}

		return super.finishComponentManipulation(event);
	}

	private boolean shouldFinishSingleRasterManipulationWithGuides(final DndCanvasState state) {
		return (LayoutMode.RASTER == state.getLayoutMode() || LayoutMode.ASSIGNMENT == state.getLayoutMode())
				&& dragCorner != null
				&& (dragCorner.isMoveOption() || dragCorner.isResizeOption())
				&& state.getDraggedComponents().size() == 1
				&& isRasterDndComponent(state.getDraggedComponents().get(0));
	}

	private boolean isRasterDndComponent(final DndComponent component) {
		if (component == null) {
			return false;
		}
		return isRasterField(visibleComponentsMap.get(component.getId()));
	}

	private boolean shouldSkipCanvasDrop(final DndCanvasMouseEvent event) {
		// Holding Alt suppresses both the geometry commit and the drop.
		return event != null && event.isAltKey();
	}

	private boolean shouldResetRasterManipulation() {
		DndCanvasWorker worker = canvas.getCanvasWorker();
		if (worker == null) {
			return false;
		}
		// An invalid resize always resets. An overlap resets only for raster manipulation
		// operations. Without a worker nothing resets.
		return worker.isInvalidResize()
				|| (worker.isOverlap() && DndCanvasWorker.isRasterManipulationOperation(getState()));
	}

	private void processDropIfPossible(
			final DndCanvasMouseEvent event,
			final IGraphicComponent dropTarget,
			final List<DragSourceDescription> dragSources) {
		if (dropTarget == null) {
			return;
		}

		DndDescription dropTargetDnd = dropTarget.getDndDescription();
		if (dropTargetDnd == null) {
			return;
		}

		IGraphicComponentId targetId = dropTarget.getComponentId();
		List<String> acceptedTypes = dropTargetDnd.getAcceptedDragSourceTypes();

		Map<String, DragPayload> payloads = new HashMap<>();
		List<String> objectIds = new ArrayList<>();

		for (DragSourceDescription src : dragSources) {
			String srcId = src.getDragSourceId();
			// a component is never dropped onto itself
			if (srcId != null && targetId != null && srcId.equals(targetId.getDebugId())) {
				return;
			}
			// Sources whose type the target does not accept are skipped. The drop fires only if at
			// least one object id was collected.
			if (acceptedTypes.contains(src.getDragSourceType())) {
				collectDragObjectsAndPayloads(src, objectIds, payloads);
			}
		}

		if (!objectIds.isEmpty()) {
			processFireDropEvent(event, dragSources, payloads, objectIds, dropTarget);
		}
	}

	private void collectDragObjectsAndPayloads(
			final DragSourceDescription src,
			final List<String> objectIds,
			final Map<String, DragPayload> payloads) {
		List<String> dragObjectIds = src.getDragObjectIds();
		if (dragObjectIds != null && !dragObjectIds.isEmpty()) {
			objectIds.addAll(dragObjectIds);
			// A payload is attached only for a single object id. Several ids are forwarded without
			// payloads. A source without object ids contributes its own id and payload.
			if (dragObjectIds.size() == 1) {
				payloads.put(dragObjectIds.get(0), buildDragPayload(src));
			}
			return;
		}

		String dragSourceId = src.getDragSourceId();
		if (dragSourceId != null) {
			objectIds.add(dragSourceId);
			payloads.put(dragSourceId, buildDragPayload(src));
		}
	}

	private List<DragSourceDescription> getDragggedDndSourceDescriptions() {
		List<DragSourceDescription> dragSourceDescriptions = new ArrayList<>();
		List<DragSourceDescription> descriptions = DndCanvas.ACTIVE_DRAG_SOURCES.get(UI.getCurrent());
		if (descriptions != null) {
			dragSourceDescriptions.addAll(descriptions);
		}
		DndCanvas.ACTIVE_DRAG_SOURCES.clear();
		return dragSourceDescriptions;
	}

	@Override
	protected void updateComponentZoomFactors(final double zoomFactor) {
		super.updateComponentZoomFactors(zoomFactor);
		setupVisibleDndComponents();
	}

	@Override
	public void addComponents(final List<IGraphicComponent> components) {
		// A null list keeps the current components but still rebuilds the z-order and visible
		// maps. A non-null list replaces all components.
		if (components != null) {
			componentsById.clear();

			components.forEach(component -> {
				component.setZoomFactor(zoomFactor);
				componentsById.put(component.getComponentId(), component);
			});
		}

		updateComponentsInZOrder(componentsById.values());

		setupVisibleDndComponents();
		updateCanvasState(true);
	}

	@Override
	public void setComponentsSelection(final Set<IGraphicComponentId> componentIds, final boolean selected) {
		resetSelection();
		// Counted only when selecting. Ids not present in componentsById still count if their
		// debug id has the "Rasterfield-" prefix.
		globalSelectedRasterFieldCount = selected && componentIds != null
				? (int) componentIds.stream()
					.filter(this::isRasterSelectionId)
					.count()
				: 0;
		for (IGraphicComponentId cmpId : componentIds) {
			IGraphicComponent component = componentsById.get(cmpId);
			if (component != null && component.isSelectable()) {
				component.setSelected(selected);
				if (component instanceof RasterFieldDrawer) {
					RasterFieldDrawer rasterField = (RasterFieldDrawer) component;
					// Selected raster fields get z-order -49. resetSelection has already put every
					// raster field back to the type default.
					rasterField.setZOrder(selected ? -49 : PrelayoutObjectType.RASTER_FIELD.zOrderDefault);
				}
			}
		}
		setupVisibleDndComponents();
		// Deselecting clears the whole selection, not only the given ids.
		setSelectedComponentIds(selected ? componentIds : Collections.emptySet());

		setSelectionChangedCanvasState();
		updateCanvasState(false, true);
	}

	private boolean isRasterSelectionId(final IGraphicComponentId id) {
		return id != null
				&& (isRasterField(componentsById.get(id))
						|| id.getDebugId().startsWith("Rasterfield-"));
	}

	private void setSelectedComponentIds(final Set<IGraphicComponentId> componentIds) {
		// Both selection structures are rebuilt together. Only selectable components present in
		// componentsById are kept, with the second map keyed by debug id.
		selectedComponentIds.clear();
		selectedComponentsById.clear();
		if (componentIds == null || componentIds.isEmpty()) {
			return;
		}
		for (IGraphicComponentId cmpId : componentIds) {
			IGraphicComponent component = componentsById.get(cmpId);
			if (component != null && component.isSelectable()) {
				selectedComponentIds.add(cmpId);
				selectedComponentsById.put(cmpId.getDebugId(), component);
			}
		}
	}

	private void setupVisibleDndComponents() {
		visibleComponentsMap.clear();

		visibleDndComponentsMap.clear();
		// visibleComponentsMap is filled inside the key mapper. Duplicate debug ids among visible
		// components make toMap throw IllegalStateException.
		Map<String, DndComponent> map = componentsInZOrder.stream().filter(IGraphicComponent::isVisible).collect(Collectors.toMap(graphicComponent -> {
			visibleComponentsMap.put(graphicComponent.getComponentId().getDebugId(), graphicComponent);
			return graphicComponent.getComponentId().getDebugId();
		}, graphicComponent -> convertToDndComponent(graphicComponent, canvasNominalWidth, canvasNominalHeight)));

		visibleDndComponentsMap.putAll(map);
	}

	private void setSelectionChangedCanvasState() {
		DndCanvasState state = getState();
		// Selected components that are not visible are left out of the state.
		List<DndComponent> selectedDndComponents = selectedComponentsById.entrySet().stream()
				.map(entry -> visibleDndComponentsMap.get(entry.getKey()))
				.filter(Objects::nonNull).toList();
		state.setSelectedComponents(selectedDndComponents);
	}

	public DndComponent getDndComponent(final String uniqueId) {
		return visibleDndComponentsMap.get(uniqueId);
	}

	public List<DndComponent> getNotOverlappableDndComponents() {
		// Selected components are excluded even if they are not overlappable.
		return visibleDndComponentsMap.values().stream().
			filter(dndComponent -> !dndComponent.isSelected() && !dndComponent.isOverlapable()).toList();
	}

	private void resetSelection() {
		for (Entry<IGraphicComponentId, IGraphicComponent> entry : componentsById.entrySet()) {
			IGraphicComponent component = componentsById.get(entry.getKey());
			if (component != null && component.isSelectable()) {
				component.setSelected(false);

				if (component instanceof RasterFieldDrawer) {
					component.setZOrder(PrelayoutObjectType.RASTER_FIELD.zOrderDefault);
				}
			}
		}
	}

	@Override
	public List<DndComponent> getAllDndComponents() {
		// Unlike the visible map, this includes invisible components and converts them afresh in
		// z-order.
		return componentsInZOrder.stream()
				.map(graphicComponent -> convertToDndComponent(graphicComponent, canvasNominalWidth, canvasNominalHeight)).toList();
	}

	private List<DndComponent> getDraggedDndComponents() {
		return draggedComponents.stream()
				.map(draggedComponent -> visibleDndComponentsMap.get(draggedComponent.getComponentId().getDebugId())).toList();
	}

	private void prepareStateForNativeDrag() {
		IGraphicComponent component = getVisibleDraggedComponent();
		// Leaves the drag state untouched when no visible component matches componentId or it has
		// no type.
		if (component == null) {
			return;
		}
		ComponentType componentType = component.getComponentType();
		if (componentType == null) {
			return;
		}
		List<DndComponent> visibleDndComponents = collectVisibleDndComponents();

		prepareNativeDragState(visibleDndComponents);

		updateNativeDragData();
	}

	private IGraphicComponent getVisibleDraggedComponent() {
		return visibleComponentsMap.get(componentId);
	}

	public boolean isCurrentDragSourceDocumentPage() {
		IGraphicComponent component = getVisibleDraggedComponent();
		return component != null && ComponentType.LAYOUT_DOCUMENT_PAGE.equals(component.getComponentType());
	}

	private List<DndComponent> collectVisibleDndComponents() {
		List<DndComponent> visibleDndComponents = new ArrayList<>();

		for (IGraphicComponent graphicComponent : componentsInZOrder) {
			if (graphicComponent.isVisible()) {
				addVisibleDndComponent(visibleDndComponents, graphicComponent);
			}
		}
		return visibleDndComponents;
	}

}
