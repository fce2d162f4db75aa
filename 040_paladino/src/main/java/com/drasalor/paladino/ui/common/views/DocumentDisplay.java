/*
 * Provides the base for a Vaadin div that shows one document: a DndCanvas graphic board framed by
 * a margin, with a title and from/to page labels above it. Children are positioned absolutely
 * inside this relatively positioned div through the six-argument add. Board size is the spread
 * size times the zoom factor, and the outer size adds the margin on each side. The plain setters
 * only store values, while the WithUpdate variants run updateBasicLayout, which calls the
 * subclass's updateLayout and then sizes and places the board. Subclasses supply layout, drop
 * handling and click handling.
 */
package com.drasalor.paladino.ui.common.views;

import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.dnd.IIFShortcutListener;
import com.drasalor.lago.views.common.dndcanvas.GraphicBoardListener;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.common.documents.IDocumentDisplay;
import com.drasalor.lago.views.common.documents.IDocumentDisplayViewScroller;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvas;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.dnd.DropEvent;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.shared.Registration;

import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public abstract class DocumentDisplay extends PaladinoDiv implements IDocumentDisplay, GraphicBoardListener {



    private static final long serialVersionUID = 1571647775823924052L;

    // margin around the graphic board
    protected final static int MARGIN = 25;
    
    // style names
    protected static final String STYLE_DOC_SELECTION = "correction-doc-selection";
    protected static final String STYLE_WP_FROM = "correction-doc-wp-from";
    protected static final String STYLE_WP_TO = "correction-doc-wp-to";
    protected static final String STYLE_TITLE = "correction-doc-title";    
    
    
    // controlled DndCanvas
    protected DndCanvas graphicBoard;
    
    // labels (for standard layout)
    protected final NativeLabel labelWpFrom;
    protected final NativeLabel labelWpTo;
    protected final NativeLabel docTitle;
    
    // dimension of the "fundamental grid" for the raw component positions
    protected float spreadWidth;
    protected float spreadHeight;

    // flag to indicate processing of a selection event initiated by the displaying component
    protected boolean processingSelection = false;
    
    // the scroller scrolls to selected objects
    protected IDocumentDisplayViewScroller scroller = null;
    
    // graphic board zoom factor
    protected float zoomFactor = 1.0f;

    /**
     * Handle returned when the click listener is registered in the constructor, kept so the
     * listener can be removed later.
     */
    protected Registration clickRegistration;


    /**
     * Rejects a blank context id before anything is built. The board is created here, but it is
     * attached to this div only when updateGraphicBoardLayout first runs.
     */
    protected DocumentDisplay( final String qftContextId, final LAGOViewsEnum runContext) {

        if (StringUtils.isBlank(qftContextId)) {
            throw new IllegalArgumentException("qf-test context id, may not be null or empty!");
        }
        
        // this one is relative (absoltute child components are positioned inside)
        this.getElement().getStyle().set("position", "relative");
        
        // create and customize the graphic board
        graphicBoard = new DndCanvas(qftContextId, true, runContext);
        // This display receives the board's events, and copy-and-paste on the board is switched
        // off.
        graphicBoard.addGraphicBoardListener(this);
        graphicBoard.setCopyNPasteEnabled(false);
        
        // set up layout click
        clickRegistration = addClickListener(event -> layoutClick(event));
        
        // create all labels
        this.docTitle = new NativeLabel();
        this.labelWpFrom = new NativeLabel();
        this.labelWpTo = new NativeLabel();
        // Must follow the label construction, since layoutLabels adds all three labels as
        // children.
        layoutLabels();

    }


    @Override
    public void addCopyNPasteListener(IIFShortcutListener listener) {
        graphicBoard.addCopyNPasteListener(listener);
    }


    @Override
    public void addDropListener(final IIFDropListener listener) {
        graphicBoard.addDropListener(listener);
    }


    @Override
    public void setTitle(String title) {
        docTitle.setText(title);
        docTitle.setHeight(20, Unit.PIXELS);
    }
        
    
    @Override
    public void setPageRange(int pageFrom, int pageTo) {
        labelWpFrom.setText(Integer.toString(pageFrom));
        labelWpTo.setText(Integer.toString(pageTo));
    }

    
    @Override
    public void setSpreadDimensions(float width, float height) {
        // Only stores the values; the board keeps its old size until updateBasicLayout runs.
        this.spreadWidth = width;
        this.spreadHeight = height;
    }
    
    
    @Override
    public void setSpreadDimensionsWithUpdate(float width, float height) {
        this.spreadWidth = width;
        this.spreadHeight = height;        
        updateBasicLayout();        
    }
    

    @Override
    public void setDocumentDisplayViewScroller(IDocumentDisplayViewScroller scroller) {
        this.scroller = scroller;
    }
    
    
    @Override
    public void setZoomFactor(float zoom) {
        this.zoomFactor = zoom;
    }

    
    @Override
    public void setZoomFactorWithUpdate(float zoom) {
        zoomFactor = zoom;
        updateBasicLayout();        
    }
    

    /**
     * Selection is applied to the board in every case; scrolling happens only when it is
     * requested, the objects are being selected rather than deselected, no selection is already
     * being processed, the set is non-empty and a scroller is set.
     */
    @Override
    public void selectObjects(Set<IGraphicComponentId> objIds, boolean isSelected, boolean scrollToComponent) {
        
        // graphic board manipulations
        graphicBoard.setComponentsSelection(objIds, isSelected);
        
        // no selection of objects to be scrolled -> no scroller or processing explicit selection
        if (!scrollToComponent || !isSelected || processingSelection || objIds.isEmpty() || (scroller==null)) {
            return;
        }
        
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        boolean found = false;
        
        // find enclosing rectangle of selected objects to move the scroll pane to
        for (IGraphicComponentId objId : objIds) {  
            
            // get component
            final IGraphicComponent component = graphicBoard.getComponent(objId);
            if (component == null) {
                continue;
            }
            
            // Ids with no component on the board are skipped. Taking the min and max of both
            // position and position plus size keeps negative sizes right: posX 10 with width -4
            // spans 6 to 10.
            double posX = component.getPosX();
            double posY = component.getPosY();
            double width = component.getWidth();
            double height = component.getHeight();
            
            // extend enclosing rectangle (also for negative width or height)
            minX = Math.min(minX, Math.min(posX, posX + width));
            maxX = Math.max(maxX, Math.max(posX, posX + width));
            minY = Math.min(minY, Math.min(posY, posY + height));
            maxY = Math.max(maxY, Math.max(posY, posY + height));                               

            found = true;
            
        }
        
        // If every id was unknown, found stays false and nothing scrolls. Example: boxes
        // (0,0,10,10) and (30,20,10,10) give centre (20,15); with zoom 2 and margin 25 the scroll
        // target is (65,55), truncated to int.
        if (found) {
            
            // center of selected component
            double centerX = minX + (maxX - minX) / 2.0;
            double centerY = minY + (maxY - minY) / 2.0;
            
            // the margin is counted as additional part of the drawing -> thus, also take the margin into account                      
            int posX = (int) (getDocumentMargin() + centerX * zoomFactor);
            int posY = (int) (getDocumentMargin() + centerY * zoomFactor);
            
            // scroll to the center
            scroller.scroll(this, posX, posY);
            
        }                       
        
    }


    @Override
    public Set<IGraphicComponentId> getSelectedObjectIds() {
        // Checks every component id on the board and collects the ids of the selected components
        // into a new set.
        return graphicBoard.getComponentIds()
                .stream()
                .map(id -> graphicBoard.getComponent(id))
                .filter(component -> component.isSelected())
                .map(component -> component.getComponentId())
                .collect(Collectors.toSet());
                
    }
    
    
    @Override
    public void showObjects(Set<IGraphicComponentId> objIds, boolean visible) {
        graphicBoard.setComponentsVisibility(objIds, visible);        
    }

    
    @Override
    public void setSelected(boolean selected) {
        // set appropriate style for hinting as requested
        if (selected) {
            // The class name is added or removed only when its presence differs from the requested
            // state.
            if (!hasClassName(STYLE_DOC_SELECTION)) {
                addClassName(STYLE_DOC_SELECTION);
            }
            
        } else {
            if (hasClassName(STYLE_DOC_SELECTION)) {
                removeClassName(STYLE_DOC_SELECTION);
            }
        }                                            
    }


    // abstract methods for layouting and dropping
    protected abstract void updateLayout();
    protected abstract void onDrop(final DropEvent<PaladinoDiv> event);


    // click event to be implemented for an appropriate implementation
    public abstract void layoutClick(final ClickEvent<Div> event);


    /**
     * Example: spread width 400, zoom 1.5 and margin 25 give 400 × 1.5 + 50 = 650 pixels.
     */
    protected float getOuterWidth() {
        return spreadWidth * zoomFactor + 2 * getDocumentMargin();
    }
    

    protected float getOuterHeight() {
        return spreadHeight * zoomFactor + 2 * getDocumentMargin();
    }


    /**
     * Zoomed size of the drawing area alone, which is also the pixel size given to the board.
     */
    public float getInnerWidth() {
        return spreadWidth * zoomFactor;
    }
    
    
    public float getInnerHeight() {
        return spreadHeight * zoomFactor;
    }
    
    
    /**
     * The board receives both its zoomed pixel size and the unzoomed spread size together with the
     * zoom factor.
     */
    protected void updateGraphicBoardLayout() {

        graphicBoard.setWidth(getInnerWidth(), Unit.PIXELS);
        graphicBoard.setHeight(getInnerHeight(), Unit.PIXELS);
        graphicBoard.setZoomFactor(zoomFactor);
        graphicBoard.setCanvasNominalSize(spreadWidth, spreadHeight);
                      
        // add graphic board to the wp and make it being just beneath the document selection
        if (!(graphicBoard.getParent().isPresent()) || graphicBoard.getParent().get()!=this) {
            // The board is added at z-index 1, above the labels at 0. When it is already a child,
            // only its left and top offsets are refreshed, so it is never added twice.
            add(graphicBoard, getDocumentMargin(), getDocumentMargin(), null, null, 1);
        } else {
            graphicBoard.getStyle().set("left", getDocumentMargin() + "px").set("top", getDocumentMargin() + "px");
        }
        
    }  
    
    
    /**
     * The subclass layout runs first, and then the board is sized and placed using the current
     * spread and zoom values.
     */
    public void updateBasicLayout() {
        updateLayout();       
        updateGraphicBoardLayout();
    }


    /**
     * Labels sit at the top edge at z-index 0: the from label at the left margin, the to label at
     * the right margin, and the title between them.
     */
    protected void layoutLabels() {
        
        // document title (with white space at the beginning and end (but reduces available maximum width ...)
        docTitle.setClassName(STYLE_TITLE);
        docTitle.setWidth(100, Unit.PERCENTAGE);
        // The title is inset three margins from each side (75 pixels with the default margin),
        // which keeps it clear of the page labels.
        add(docTitle, 3 * getDocumentMargin(), 0, 3 * getDocumentMargin(), null, 0);
   
        // from and to labels for displaying document / page ranges
        labelWpFrom.setClassName(STYLE_WP_FROM);
        add(labelWpFrom, getDocumentMargin(), 0, null, null, 0);
        labelWpTo.setClassName(STYLE_WP_TO);
        add(labelWpTo, null, 0, getDocumentMargin(), null, 0);
        
    }

    
    protected int getDocumentMargin() {
        return MARGIN;
    }
    
    
    /**
     * A null component is ignored. Any null offset leaves that CSS property unset, and offsets are
     * in pixels relative to this div. Adding through this method also changes the component's
     * position style to absolute.
     */
    public void add(Component component, Integer left, Integer top, Integer right, Integer bottom, Integer zIndex) {
        
        if (component==null) {
            return;
        }

        // make the added component to be an absolute child
        this.add(component);
        component.getElement().getStyle().set("position", "absolute");                      
        
        if (left != null) {
            component.getElement().getStyle().set("left", left + "px");
        }
        if (top != null) {
            component.getElement().getStyle().set("top", top + "px");
        }
        if (right != null) {
            component.getElement().getStyle().set("right", right + "px");
        }
        if (bottom != null) {
            component.getElement().getStyle().set("bottom", bottom + "px");
        }
        if (zIndex != null) {
            component.getElement().getStyle().set("z-index", Integer.toString(zIndex));
        }
        
    }

}
