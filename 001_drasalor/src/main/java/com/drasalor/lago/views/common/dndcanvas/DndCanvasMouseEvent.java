package com.drasalor.lago.views.common.dndcanvas;

/**
 * A mouse event on the drag and drop canvas. The relative position is the offset position divided by
 * the zoom factor, so it is in unzoomed canvas coordinates. The type is the event type id (2 = double
 * click).
 */
public class DndCanvasMouseEvent {

    private static final int TYPE_DOUBLE_CLICK = 0x2;

    private final DnDMouseButton button;
    private final boolean altKey;
    private final boolean ctrlKey;
    private final boolean metaKey;
    private final boolean shiftKey;
    private final int type;
    private Point relativePos;
    private Point snappedRelativePos;
    private DnDDragCorner dragCorner = DnDDragCorner.NONE;

    private DndCanvasMouseEvent(final DnDMouseButton button, final Point relativePos, final boolean altKey,
            final boolean ctrlKey, final boolean metaKey, final boolean shiftKey, final int type) {
        this.button = button;
        this.relativePos = relativePos;
        this.altKey = altKey;
        this.ctrlKey = ctrlKey;
        this.metaKey = metaKey;
        this.shiftKey = shiftKey;
        this.type = type;
    }

    /**
     * The client position is not kept; the offset position is scaled back by the zoom factor.
     */
    public static DndCanvasMouseEvent create(final String buttonName, final int clientX, final int clientY,
            final int offsetX, final int offsetY, final boolean altKey, final boolean ctrlKey, final boolean metaKey,
            final boolean shiftKey, final int type, final double zoomFactor) {
        return new DndCanvasMouseEvent(DnDMouseButton.getForName(buttonName),
                new Point(offsetX / zoomFactor, offsetY / zoomFactor), altKey, ctrlKey, metaKey, shiftKey, type);
    }

    /**
     * An event without mouse data: no button, position 0/0, no keys.
     */
    public static DndCanvasMouseEvent createNone() {
        return new DndCanvasMouseEvent(null, new Point(0, 0), false, false, false, false, 0);
    }

    public DnDMouseButton getButton() {
        return this.button;
    }

    public Point getRelativePos() {
        return this.relativePos;
    }

    public void setRelativePos(final Point relativePos) {
        this.relativePos = relativePos;
    }

    /**
     * Null unless a snapped position was set.
     */
    public Point getSnappedRelativePos() {
        return this.snappedRelativePos;
    }

    public void setSnappedRelativePos(final Point snappedRelativePos) {
        this.snappedRelativePos = snappedRelativePos;
    }

    public DnDDragCorner getDragCorner() {
        return this.dragCorner;
    }

    public void setDragCorner(final DnDDragCorner dragCorner) {
        this.dragCorner = dragCorner;
    }

    public int getType() {
        return this.type;
    }

    public boolean isDoubleClick() {
        return this.type == TYPE_DOUBLE_CLICK;
    }

    public boolean isAltKey() {
        return this.altKey;
    }

    public boolean isCtrlKey() {
        return this.ctrlKey;
    }

    public boolean isMetaKey() {
        return this.metaKey;
    }

    public boolean isShiftKey() {
        return this.shiftKey;
    }
}
