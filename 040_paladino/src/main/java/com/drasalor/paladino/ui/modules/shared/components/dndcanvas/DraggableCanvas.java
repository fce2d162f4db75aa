/*
 * Server-side canvas component used as a drag preview. It sizes the canvas element from the width
 * and height in its JSON spec, then hands the spec, run context and grab offset to the client's
 * window.cacheDragPreviewSpec. The constructor does this with a zero grab offset, and updateSpec
 * repeats it with a new spec and offset.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.dom.Element;

import tools.jackson.databind.node.ObjectNode;

@Tag("canvas")
public class DraggableCanvas extends Component {

    private static final long serialVersionUID = 1L;

    private final String canvasId;
    private ObjectNode spec;          // drawDraggedCanvas args: { spec, runContextStr }
    private final String runContextStr;

    // grab offset in pixels, passed to JS together with the spec
    private int grabXpx;
    private int grabYpx;

    public DraggableCanvas(final String canvasId, final ObjectNode spec, final String runContextStr) {
        this.canvasId = canvasId;
        this.spec = spec;
        this.runContextStr = runContextStr;

        getElement().getClassList().add("dnd-preview-offscreen");
        applyCanvasSize();

        cacheSpec();
    }

    /**
     * A null spec is ignored and keeps the previous spec and offset. Negative offsets are clamped
     * to 0, e.g. -4 becomes 0. The spec field is assigned first because applyCanvasSize and
     * cacheSpec both read it.
     */
    public void updateSpec(final ObjectNode newSpec, final int grabXpx, final int grabYpx) {
        if (newSpec == null) return;

        this.spec = newSpec;
        this.grabXpx = Math.max(grabXpx, 0);
        this.grabYpx = Math.max(grabYpx, 0);

        // expose to JS
        final Element el = getElement();
        el.setAttribute("data-grab-x", String.valueOf(this.grabXpx));
        el.setAttribute("data-grab-y", String.valueOf(this.grabYpx));

        applyCanvasSize();

        cacheSpec();
    }

    /**
     * The spec must contain width and height, since get returns null for an absent field. NaN or
     * non-positive sizes fall back to 1, and other sizes are rounded, e.g. 99.6 becomes 100.
     */
    private void applyCanvasSize() {
        double w = spec.get("width").asDouble();
        double h = spec.get("height").asDouble();

        if (Double.isNaN(w) || w <= 0.0) {

            w = 1.0;

        }
        if (Double.isNaN(h) || h <= 0.0) {

            h = 1.0;
        }

        final Element el = getElement();

        el.setProperty("width", String.valueOf((int) Math.round(w)));

        el.setProperty("height", String.valueOf((int) Math.round(h)));
    }

    private void cacheSpec() {
        final Element el = getElement();

        // Caches the spec together with the grab offset on the client.
        el.executeJs("window.cacheDragPreviewSpec && window.cacheDragPreviewSpec($0,$1,$2,$3,$4)", canvasId, spec,
                runContextStr, grabXpx, grabYpx);
    }

    private void drawOffscreen() {
        final Element el = getElement();

        el.executeJs("window.DraggedCanvas && window.DraggedCanvas.drawDraggedCanvas(this, $0, $1)", spec,
                runContextStr);
    }

    public ObjectNode getSpec() {
        return spec;
    }

    public String getRunContextStr() {
        return runContextStr;
    }
    
}
