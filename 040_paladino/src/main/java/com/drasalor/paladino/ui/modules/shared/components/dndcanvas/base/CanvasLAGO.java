package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base;

import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.common.views.ModuleViewCache;
import com.drasalor.paladino.ui.ifconnector.components.base.ComponentListenerLifecycle;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvas;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvasWorker;
import com.vaadin.flow.component.ClientCallable;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.Image;

import java.io.Serializable;

import org.vaadin.pekkam.Canvas;
import org.vaadin.pekkam.event.ImageLoadEvent;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.node.ArrayNode;

/**
 * Canvas Component. All interaction is done via Canvas
 * {@link #getContext() context}
 * <p>
 * LAGO specific implementation of vaadin's {@link Canvas}
 */
public class CanvasLAGO extends Canvas {

    /**
     * Not used in the code shown here.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Created once in the constructor and returned by getContext. It is transient, so it is not
     * part of the serialized state.
     */
    private transient CanvasRenderingContext2DLAGO context;

    protected final LAGOViewsEnum runContext;

    /** Canvas worker */
    private transient DndCanvasWorker canvasWorker;

    /**
     * The number of images this canvas has subscribed to load, but which haven't
     * loaded yet.
     */
    private int numImagesToLoad;

    /**
     * Whether the components should be re-painted as soon as all images are loaded.
     */
    private boolean repaintLoadedImages;

    /**
     * Canvas component
     *
     * @param width
     *            of Canvas
     * @param height
     *            of Canvas
     */
    public CanvasLAGO(final int width, final int height, final LAGOViewsEnum runContext) {
        super(width, height);
        this.runContext = runContext;
        // The context is built after super(...) so it wraps a fully constructed canvas. The cast
        // in the listener registration below adds Serializable so the method reference can be
        // serialized with the component.
        context = new CanvasRenderingContext2DLAGO(this);

        // Register ImageLoadEvent listener
        ComponentListenerLifecycle.register(this, "canvasImageLifecycle", () -> addImageLoadListener((ComponentEventListener<ImageLoadEvent> & Serializable) this::imgLoaded));
    }

    @Override
    public CanvasRenderingContext2DLAGO getContext() {
        return context;
    }

    @Override
    public void setWidth(final float width, final Unit unit) {
        super.setWidth(width, unit);
        // The canvas width attribute sets the size of the drawing buffer, while the style width
        // only scales it. Keeping both equal avoids stretched drawing. The value is rounded, so
        // 300.6 becomes "301".
        getElement().setAttribute("width", String.valueOf(Math.round(width)));
    }

    @Override
    public void setHeight(final float height, final Unit unit) {
        super.setHeight(height, unit);
        // Same as setWidth: the height attribute is rounded, so 150.4 becomes "150".
        getElement().setAttribute("height", String.valueOf(Math.round(height)));
    }

    /**
     * Called when each of the subscribed images are loaded.
     *
     * This method is used to re-paint all components when their missing images are
     * loaded. The missing images are still loaded sequentially but this implies
     * they will be painted all in the last server response of the UIDL request.
     *
     * @param event
     *            event containing the URL of the image which was finished loading.
     */
    protected void imgLoaded(final ImageLoadEvent event) {
        synchronized (this) {
            // Clamped at zero, so a load event that was never counted cannot make the counter
            // negative.
            numImagesToLoad = numImagesToLoad > 0 ? numImagesToLoad - 1 : 0;
            // Repaints once, when the last counted image has loaded, and only if images were
            // counted since the last repaint. The flag is cleared first so later load events do
            // not repaint again.
            if (numImagesToLoad == 0 && repaintLoadedImages) {
                repaintLoadedImages = false;
                canvasWorker.repaintComponents();
            }
        }
    }

    /**
     *
     * @param canvasWorker
     *            Canvas worker
     */
    public void setCanvasWorker(final DndCanvasWorker canvasWorker) {
        this.canvasWorker = canvasWorker;
    }

    /**
     * Returns the canvas worker which handle interaction between Java, Canvas and
     * JS
     *
     * @return {@link #canvasWorker canvas Worker} if available, otherwise null
     */
    public DndCanvasWorker getCanvasWorker() {
        return canvasWorker;
    }

    /**
     * Adds to the number of images still loading and asks for one repaint when the count drops
     * back to zero. It is synchronized on this, like imgLoaded. Negative counts are added as
     * given.
     */
    public void addNumImagesToLoad(final int numImagesToLoad) {
        synchronized (this) {
            // A count of zero changes neither the counter nor the repaint flag.
            if (numImagesToLoad != 0) {
                this.numImagesToLoad += numImagesToLoad;
                this.repaintLoadedImages = true;
            }
        }
    }

    /**
     * Create for each provided image URL a new Vaadin image in the view cache image
     *
     * @param imageUrls
     *            the image URLs
     */
    @ClientCallable
    public void imagesAdded(final ArrayNode imageUrls) {
        // Called from the browser with a JSON array of image URLs.
        final DndCanvas canvas = canvasWorker.getCanvas();
        final PaladinoUI paladinoUI = canvas.getPaladinoUI();
        final ModuleViewCache moduleViewCache = paladinoUI.getCurrentModuleViewCache();
        final String cacheContext = canvasWorker.getImageCacheContext();
        // Without a module view cache no image is registered, but the repaint below still runs. An
        // empty array leads only to the repaint.
        if (moduleViewCache != null) {
            for (final JsonNode imageUrl : imageUrls) {
                final String url = imageUrl.asString();
                final Image image = new Image(url, "");
                // Hidden, so the image only serves as a loaded source for canvas drawing. It is
                // found by the id derived from its URL.
                image.getStyle().set("display", "none");
                image.setId(canvasWorker.urlToId(url));
                moduleViewCache.addImage(image, cacheContext);
            }
        }

        canvasWorker.repaintComponents();
    }

    /**
     * This method is used to determinate whether the mouse event is generated in
     * the canvas area or not.
     *
     * @param pos_x
     *            Mouse event's position in x-axis
     * @param pos_y
     *            Mouse event's position in y-axis
     *
     * @return true, if mouse event is generated in canvas area
     */
    public boolean isInsideCanvas(final int pos_x, final int pos_y) {
        final int xPos = 0;
        final int yPos = 0;

        // Width and height are expected as CSS pixel strings. The text before the first 'p' is
        // parsed and rounded, so "800.5px" gives 801.
        final String propertyWidth = getWidth().substring(0, getWidth().indexOf('p'));
        final String propertyHeight = getHeight().substring(0, getHeight().indexOf('p'));

        final long width = Math.round(Double.valueOf(propertyWidth));
        final long height = Math.round(Double.valueOf(propertyHeight));

        // Both bounds are inclusive: with a width of 800, x values from 0 to 800 count as inside.
        return xPos <= pos_x && width >= pos_x && yPos <= pos_y && height >= pos_y;
    }

}
