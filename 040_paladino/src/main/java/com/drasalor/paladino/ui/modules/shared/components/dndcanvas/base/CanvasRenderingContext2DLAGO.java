package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.function.SerializableConsumer;
import com.vaadin.flow.internal.ExecutionContext;

import java.io.Serializable;

import org.vaadin.pekkam.Canvas;
import org.vaadin.pekkam.CanvasRenderingContext2D;

/**
 * Adds drawing calls that the base context lacks. Each call is forwarded to the browser by name,
 * so the string constants must match the names used by the HTML canvas 2D context.
 */
public class CanvasRenderingContext2DLAGO extends CanvasRenderingContext2D {

    public static final String FUNC_BEZIER_CURVE_TO = "bezierCurveTo";
    public static final String FUNC_CLIP = "clip";
    public static final String STL_LINE_CAP = "lineCap";
    public static final String STL_LINE_JOIN = "lineJoin";

    /**
     * The values are the strings the canvas lineJoin property accepts. Pass getValue() to
     * setLineJoin, which takes a plain string.
     */
    public enum LineJoin {
        BEVEL("bevel"), MITER("miter"), ROUND("round");

        private final String value;

        LineJoin(final String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Current canvas
     */
    protected final Canvas canvas;

    /**
     * Protected because CanvasLAGO creates the single context for each canvas.
     */
    protected CanvasRenderingContext2DLAGO(final CanvasLAGO canvas) {
        super(canvas);
        this.canvas = canvas;
    }

    /**
     * --------------------------- new methods according to canvas spec ----------------------------------------------------
     */

    public void bezierCurveTo(final double cp1x, final double cp1y, final double cp2x, final double cp2y, final double x, final double y) {
        callJsMethod(FUNC_BEZIER_CURVE_TO, cp1x, cp1y, cp2x, cp2y, x, y);
    }

    public void clip() {
        // Clip uses the current path, so the path must be built first. The clip region applies to
        // all later drawing until the canvas state is restored.
        callJsMethod(FUNC_CLIP);
    }

    public void setLineCap(final String lineCap) {
        setProperty(STL_LINE_CAP, lineCap);
    }

    public void setLineJoin(final String lineJoin) {
        setProperty(STL_LINE_JOIN, lineJoin);
    }

    /* drawImage Overloads */

    /**
     * Draw a preloaded image to the canvas at the given position using this image's natural width and height.
     *
     * @param img
     *            The image to draw.
     * @param x
     *            The X-axis position at which to draw the image.
     * @param y
     *            The Y-axis position at which to draw the image.
     */
    public void drawImage(final Image img, final double x, final double y) {
        // Only the source URL of the Image is used.
        drawImage(img.getSrc(), x, y);
    }

    /**
     * Draw a preloaded image to the canvas at the given position using the provided width and height.
     *
     * @param img
     *            The image to draw.
     * @param x
     *            The X-axis position at which to draw the image.
     * @param y
     *            The Y-axis position at which to draw the image.
     * @param width
     *            The width to draw the image in the canvas.
     * @param height
     *            The height to draw the image in the canvas.
     */
    public void drawImage(final Image img, final double x, final double y, final double width, final double height) {
        drawImage(img.getSrc(), x, y, width, height);
    }

    public void drawImage(final String src, final double x, final double y) {
        // Null width and height make the image draw at its natural size.
        drawPreloadedImage(src, x, y, null, null);
    }

    public void drawImage(final String src, final double x, final double y, final double width, final double height) {
        drawPreloadedImage(src, x, y, width, height);
    }

    /**
     * Draw an image using a specified src to the canvas at the given position using the provided width and height.
     *
     * @param src
     *            The src URL of the image to draw.
     * @param x
     *            The X-axis position at which to draw the image.
     * @param y
     *            The Y-axis position at which to draw the image.
     * @param width
     *            The width to draw the image in the canvas.
     * @param height
     *            The height to draw the image in the canvas.
     */
    private void drawPreloadedImage(final String src, final double x, final double y, final Double width, final Double height) {
        // Deferred until the element is attached and the next response is built, so drawing
        // requested before attachment is not lost. The page must provide the drawCanvasImage
        // function.
        canvas.getElement().getNode().runWhenAttached((SerializableConsumer<UI> & Serializable) ui -> {
            ui.getInternals().getStateTree().beforeClientResponse(canvas.getElement().getNode(), (SerializableConsumer<ExecutionContext> & Serializable) executionContext -> {
                ui.getPage().executeJs("drawCanvasImage($0, $1, $2, $3, $4, $5);", canvas.getElement(), src, x, y, width, height);
            });
        });
    }

}
