package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base;

import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.JavaScriptCanvasCall;
import com.vaadin.flow.component.UI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Server-side state of a drag and drop canvas. Setters of fields that are sent to the client
 * notify the registered IFieldChange listeners with the matching FIELD_ id. The variants with a
 * silent flag set the value without notifying.
 */
public class DndCanvasState {
    /**
     * Type of operation for {@link DndCanvasState}
     */
    public static final String JS_TYPE = "DND_CANVAS_STATE";

    public static final String FIELD_COMPONENTS = "FIELD_COMPONENTS";
    public static final String FIELD_ZOOM_FACTOR = "FIELD_ZOOM_FACTOR";
    public static final String FIELD_ACTIVE_DRAG_SOURCES = "FIELD_ACTIVE_DRAG_SOURCES";
    public static final String FIELD_NEXT_CLIENT_ACTION = "FIELD_NEXT_CLIENT_ACTION";
    public static final String FIELD_DRAGGED_COMPONENTS = "FIELD_DRAGGED_COMPONENTS";
    public static final String FIELD_CANVAS_NOMINAL_WIDTH = "FIELD_CANVAS_NOMINAL_WIDTH";
    public static final String FIELD_CANVAS_NOMINAL_HEIGHT = "FIELD_CANVAS_NOMINAL_HEIGHT";
    public static final String FIELD_CURSOR_STYLE = "FIELD_CURSOR_STYLE";
    /**
     * Default size of an HTML canvas element that has no width or height attribute.
     */
    public static final int HTML5_CANVAS_DEFAULT_WIDTH = 300;
    public static final int HTML5_CANVAS_DEFAULT_HEIGHT = 150;

    private GroupDragInfo groupDragInfo;

    public enum NextClientAction {
        NONE, SCROLL, DRAW_RECT, DRAW_LINE, DRAG, RESIZE, FREE_DRAW, HIGHLIGHT, STRIKEOUT;
    }

    @FunctionalInterface
    public interface IFieldChange {
        void fieldChanged(String fieldId);
    }

    private float canvasNominalWidth = HTML5_CANVAS_DEFAULT_WIDTH;
    private float canvasNominalHeight = HTML5_CANVAS_DEFAULT_HEIGHT;
    /** zoom factor for the whole canvas */
    private double zoomFactor = 1.00d;
    /**
     * The public fields below change without any listener notification.
     */
    public String scrollableParentSelector;
    private final List<DndComponent> components = new ArrayList<>();
    private final List<DndComponent> overlapableComponents = new ArrayList<>();
    private NextClientAction nextClientAction = NextClientAction.NONE;
    public DnDDragCorner dragCorner;
    private final List<DndComponent> draggedComponents = new ArrayList<>();
    public double mouseDownPosX;
    public double mouseDownPosY;
    private final List<DragSourceDescription> activeDragSources = new ArrayList<>();
    public SnapConfiguration snapConfig;
    private String cursorStyle = DnDDragCorner.NONE.getCursorStyle();

    /** Registered {@link IFieldChange} listeners, notified in order of registration. */
    private final List<IFieldChange> stateChangeListeners = new ArrayList<>();

    // Components marked as selected
    private final List<DndComponent> selectedComponents = new ArrayList<>();

    private LayoutMode layoutMode;

    private boolean deleteAllImages;

    /** Cursor styles stored per UI. */
    private static final Map<UI, String> CURSOR_STYLES = Collections.synchronizedMap(new WeakHashMap<>());

    private final List<DndComponent> dndComponentsForDragImage = new ArrayList<>();

    /** True if canvas' state is editable. */
    private boolean isEditable;
    private boolean isNativeDrag;
    private boolean isRectFeedbackRequired;

    /**
     * @return {@link #dndComponentsForDragImage}
     */
    public List<DndComponent> getDndComponentsForDragImage() {
        return dndComponentsForDragImage;
    }

    public void setDndComponentsForDragImage(final List<DndComponent> dndComponents) {
        // The list object is kept and refilled, so references returned by the getter stay valid.
        // Null empties the list.
        dndComponentsForDragImage.clear();
        if (dndComponents != null) {
            dndComponentsForDragImage.addAll(dndComponents);
        }
        stateChangeListeners.forEach(listener -> listener.fieldChanged(FIELD_ACTIVE_DRAG_SOURCES));
    }

    /**
     * @param stateChangeListener
     *            listener which should be added to list of listeners
     */
    public void addStateChangeListener(final IFieldChange stateChangeListener) {
        // Adding the same listener twice makes it be notified twice.
        stateChangeListeners.add(stateChangeListener);
    }

    /**
     * @param stateChangeListener
     *            which should be delete
     */
    public void removeStateChangeListener(final IFieldChange stateChangeListener) {
        // Removes only the first registration of the listener.
        stateChangeListeners.remove(stateChangeListener);
    }

    /**
     * @param fieldId
     *            of field which was changed
     */
    public void notifyFieldChange(final String fieldId) {
        // Listeners run synchronously in registration order. A listener that adds or removes
        // listeners during notification makes forEach throw a ConcurrentModificationException.
        stateChangeListeners.forEach(listener -> listener.fieldChanged(fieldId));
    }

    /**
     * Get list of overlapable components.
     */
    public List<DndComponent> getOverlapableComponents() {
        return this.overlapableComponents;
    }

    /**
     * Set list of overlapable components.
     *
     * @param overlapableComponents
     *            list.
     */
    public void setOverlapableComponents(final List<DndComponent> overlapableComponents) {
        // Expects a non-null list and notifies no listener.
        this.overlapableComponents.clear();
        this.overlapableComponents.addAll(overlapableComponents);
    }

    /**
     * @return The list of components that need to be drawn on the canvas.
     */
    public List<DndComponent> getComponents() {
        // Live list: changes made through it notify nobody, so call triggerRepaintComponents
        // afterwards.
        return components;
    }

    /**
     * Triggers a state change event for the {@link #FIELD_COMPONENTS}.
     *
     * @param components
     *            the components.
     */
    public void setComponents(final List<DndComponent> components) {
        this.components.clear();
        this.components.addAll(components == null ? Collections.emptyList() : components);
        notifyFieldChange(FIELD_COMPONENTS);
    }

    /**
     * Sets the components silently (without triggering the state change event) if
     * <code>silent</code> is set to <code>true</code>.
     *
     * @param components
     *            the components.
     * @param silent
     *            if the components should be set silently.
     */
    public void setComponents(final List<DndComponent> components, final boolean silent) {
        if (!silent) {
            this.setComponents(components);
        } else {
            this.components.clear();
            this.components.addAll(components == null ? Collections.emptyList() : components);
        }
    }

    /**
     * @return zoomFactor
     */
    public double getZoomFactor() {
        return zoomFactor;
    }

    /**
     * Sets the zoom factor to the provided value.
     *
     * @param zoomFactor
     *            zoom factor.
     */
    public void setZoomFactor(final double zoomFactor) {
        this.zoomFactor = zoomFactor;
        notifyFieldChange(FIELD_ZOOM_FACTOR);
    }

    /**
     * @return {@link DragSourceDescription active drag source description's}
     */
    public List<DragSourceDescription> getActiveDragSources() {
        return activeDragSources;
    }

    /**
     * Sets active drag sources. And notify field change for listeners on change in
     * {@link #FIELD_ACTIVE_DRAG_SOURCES}
     *
     * @param activeDragSources
     *            new active drag sources
     */
    public void setActiveDragSources(final List<DragSourceDescription> activeDragSources) {
        this.activeDragSources.clear();
        if ((activeDragSources != null) && !activeDragSources.isEmpty()) {
            this.activeDragSources.addAll(activeDragSources);
        }
        notifyFieldChange(FIELD_ACTIVE_DRAG_SOURCES);
    }

    /**
     * Sets active drag sources. notify fieldChange for listener if isSilent == false
     *
     * @param activeDragSources
     * @param isSilent
     */
    public void setActiveDragSources(final List<DragSourceDescription> activeDragSources, final boolean isSilent) {
        if (isSilent) {
            this.activeDragSources.clear();
            if (activeDragSources != null) {
                this.activeDragSources.addAll(activeDragSources);
            }
        } else {
            this.setActiveDragSources(activeDragSources);
        }
    }

    /**
     * @return {@link NextClientAction}
     */
    public NextClientAction getNextClientAction() {
        return nextClientAction;
    }

    /**
     * Sets next client action. In case when nextClientAction == null, assign
     * {@link NextClientAction#NONE}. {@link #notifyFieldChange(String)} is always
     * triggered.
     *
     * @param nextClientAction
     */
    public void setNextClientAction(final NextClientAction nextClientAction) {
        // Null is stored as NONE, so getNextClientAction never returns null.
        this.nextClientAction = nextClientAction != null ? nextClientAction : NextClientAction.NONE;
        notifyFieldChange(FIELD_NEXT_CLIENT_ACTION);
    }

    /**
     * Sets next next action, in silent mode when isSilent == true
     *
     * @param nextClientAction
     * @param isSilent
     */
    public void setNextClientAction(final NextClientAction nextClientAction, final boolean isSilent) {
        if (isSilent) {
            this.nextClientAction = nextClientAction != null ? nextClientAction : NextClientAction.NONE;
        } else {
            this.setNextClientAction(nextClientAction);
        }
    }

    /**
     * @return {@link DndComponent dragged components}
     */
    public List<DndComponent> getDraggedComponents() {
        return draggedComponents;
    }

    /**
     * @param draggedComponents
     *            set dragged components, in case when draggedComponent == null,
     *            {@link #draggedComponents} will empty
     */
    public void setDraggedComponents(final List<DndComponent> draggedComponents) {
        this.draggedComponents.clear();
        // Null is treated as an empty list, so the list is cleared and listeners are still
        // notified.
        this.draggedComponents.addAll(draggedComponents == null ? Collections.emptyList() : draggedComponents);
        notifyFieldChange(FIELD_DRAGGED_COMPONENTS);
    }

    /**
     * Sets dragged components, without trigger listener if isSilent == true. In
     * case when draggedComponent != null {@link #draggedComponents} will be
     * replaced by the given components
     *
     * @param draggedComponents
     * @param isSilent
     */
    public void setDraggedComponents(final List<DndComponent> draggedComponents, final boolean isSilent) {
        if (!isSilent) {
            this.setDraggedComponents(draggedComponents);
        } else {
            this.draggedComponents.clear();
            if (draggedComponents != null) {
                this.draggedComponents.addAll(draggedComponents);
            }
        }
    }

    /**
     * @return {@link #canvasNominalWidth}
     */
    public float getCanvasNominalWidth() {
        return canvasNominalWidth;
    }

    public void setCanvasNominalWidth(final float canvasNominalWidth) {
        this.canvasNominalWidth = canvasNominalWidth;
        notifyFieldChange(FIELD_CANVAS_NOMINAL_WIDTH);
    }

    /**
     * @return {@link #canvasNominalHeight}
     */
    public float getCanvasNominalHeight() {
        return canvasNominalHeight;
    }

    public void setCanvasNominalHeight(final float canvasNominalHeight) {
        this.canvasNominalHeight = canvasNominalHeight;
        notifyFieldChange(FIELD_CANVAS_NOMINAL_HEIGHT);
    }

    /**
     * Selection, layout mode and the flags below change without notifying listeners.
     */
    public void setSelectedComponents(final List<DndComponent> newSelectedComponents) {
        this.selectedComponents.clear();
        if (newSelectedComponents != null) {
            this.selectedComponents.addAll(newSelectedComponents);
        }
    }

    public List<DndComponent> getSelectedComponents() {
        return selectedComponents;
    }

    public void setLayoutMode(final LayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }

    public LayoutMode getLayoutMode() {
        return this.layoutMode;
    }

    /**
     * Notifies listeners without changing the list, for example after components were changed in
     * place.
     */
    public void triggerRepaintComponents() {
        notifyFieldChange(DndCanvasState.FIELD_COMPONENTS);
    }

    public void triggerRepaintDraggedComponents() {
        notifyFieldChange(DndCanvasState.FIELD_DRAGGED_COMPONENTS);
    }

    /**
     * @return the deleteAllImages
     */
    public boolean isDeleteAllImages() {
        return deleteAllImages;
    }

    /**
     * Sets {@link #cursorStyle} of {@link DndCanvasState}'s field.
     *
     * @param cursorStyle
     *            the style
     */
    public void setCursorStyle(final String cursorStyle) {
        // Blank input falls back to the NONE cursor style. Listeners are notified only when the
        // value actually changes.
        final String newCursorStyle = StringUtils.defaultIfBlank(cursorStyle, DnDDragCorner.NONE.getCursorStyle());

        if (!newCursorStyle.equals(this.cursorStyle)) {
            this.cursorStyle = newCursorStyle;
            notifyFieldChange(FIELD_CURSOR_STYLE);
        }
    }

    public String getCursorStyle() {
        return this.cursorStyle;
    }

    /**
     * Add {@link #cursorStyle} for the given {@link UI}.
     *
     * @param ui
     *            target
     * @param cursorStyle
     *            the style
     */
    public void setCursorStyle(final UI ui, final String cursorStyle) {
        // Stored in a static map shared by all canvas states and keyed by UI. A null UI or an
        // empty style is ignored, so an entry cannot be cleared through this method.
        if ((ui != null) && !StringUtils.isEmpty(cursorStyle)) {
            CURSOR_STYLES.put(ui, cursorStyle);
        }
    }

    /**
     * Get {@link #cursorStyle} from the given {@link UI}.
     *
     * @param ui
     *            target
     * @return cursor
     */
    public Optional<String> getCursorStyle(final UI ui) {
        if (ui != null) {
            final String cS = CURSOR_STYLES.get(ui);

            if (!StringUtils.isEmpty(cS)) {
                return Optional.of(cS);
            }
        }

        return Optional.empty();
    }

    /**
     * Creates the {@link JavaScriptCanvasCall.Builder}.
     *
     * @param canvasId
     * @param zoomFactor
     * @param selectedCmpIds
     * @return {@link JavaScriptCanvasCall.Builder}
     */
    protected JavaScriptCanvasCall.Builder createJSCallBuilder(final String canvasId, final double zoomFactor, final List<String> selectedCmpIds) {
        final String debugId = "state-" + canvasId;
        final String type = DndCanvasState.JS_TYPE;
        // Runtime class name, so a subclass sends its own name.
        final String nameOfClass = this.getClass().getName();
        // Double.toString gives "1.5" for a zoom of 1.5 and "1.0" for 1.
        final String zoomFactorStr = Double.toString(zoomFactor);
        final String nextClientActionStr = this.nextClientAction.name();
        // Ids are joined with ';', so [a, b] becomes "a;b" and an empty list gives "".
        final String selectedCmpIdsStr = selectedCmpIds.stream().collect(Collectors.joining(";"));

        final JavaScriptCanvasCall.Builder builder = new JavaScriptCanvasCall.Builder(canvasId, debugId, type);
        builder.withClassName(nameOfClass);
        builder.withZoomFactor(zoomFactorStr);
        builder.withNextClientAction(nextClientActionStr);
        builder.withSelectedCmpIds(selectedCmpIdsStr);

        return builder;
    }

    /**
     * Creates the JSCall for {@link DndCanvasState}.
     *
     * @param canvasId
     * @param selectedCmpIds
     * @return String of the javascript call
     */
    public String buildJavaScriptCanvasCall(final String canvasId, final List<String> selectedCmpIds) {
        // Uses the stored zoom factor. The next client action is read at the moment the call is
        // built.
        return this.createJSCallBuilder(canvasId, this.zoomFactor, selectedCmpIds).build().getJavaScriptCallForDndCanvasState();
    }

    public Optional<GroupDragInfo> getGroupDragInfo() {
        // A null value is reported as an empty Optional.
        return Optional.ofNullable(groupDragInfo);
    }

    /**
     * Whenever group dragging is finished (or cancelled), the given parameter
     * should be <code>null</code>, means no useful information exists for a future
     * group dragging.
     * 
     * @param groupDragInfo
     *            the groupDragInfo
     */
    public void setGroupDragInfo(final GroupDragInfo groupDragInfo) {
        this.groupDragInfo = groupDragInfo;
    }

    /** Sets field {@link #isEditable}, default false. */
    public void setEditable(final boolean isEditable) {
        this.isEditable = isEditable;
    }

    /**
     * Default false.
     *
     * @return {@link #isEditable}
     */
    public boolean isEditable() {
        return isEditable;
    }

    /**
     * Decide whether native drag enabled (default false) or it should create it
     * inside canvas between mouse down and up.
     *
     * @return value of {@link #isNativeDrag}
     */
    public boolean isNativeDrag() {
        return isNativeDrag;
    }

    /**
     * Determine whether user should see rectFeedback (default false).
     *
     * @return value of {@link #isRectFeedbackRequired}
     */
    public boolean isRectFeedbackRequired() {
        return isRectFeedbackRequired;
    }

    /**
     * Set {@link #isNativeDrag}.
     *
     * @param isNativeDrag
     *            the value
     */
    public void setNativeDrag(final boolean isNativeDrag) {
        this.isNativeDrag = isNativeDrag;
    }

    /**
     * Set {@link #isRectFeedbackRequired}.
     *
     * @param isRectFeedbackRequired
     *            the value
     */
    public void setRectFeedbackRequired(final boolean isRectFeedbackRequired) {
        this.isRectFeedbackRequired = isRectFeedbackRequired;
    }
}
