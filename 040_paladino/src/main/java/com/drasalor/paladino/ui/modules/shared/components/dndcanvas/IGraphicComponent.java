package com.drasalor.paladino.ui.modules.shared.components.dndcanvas;

import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndDescription;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;

import java.util.List;

/**
 * Contract for items drawn and dragged on the canvas. isActive defaults to true and setZOrder
 * defaults to doing nothing, so an implementation that overrides neither is always drawn and keeps
 * whatever getZorder returns.
 */
public interface IGraphicComponent  {

    /**
     * This enum is separate from ContentObjectType, which DndCanvasQFTestDebugIdTools switches on.
     */
    public enum ComponentType {

COMPONENT_AREA,
        ELEMENT_BOUNDING_BOX,
        CORRECTION_MARK,
        ELEMENT_RATING,
        ELEMENT_CHECKED_OVERLAY,
        STICKER,
        X_LINE,
        LAYOUT_DOCUMENT_PAGE,
        LAYOUT_RASTER_FIELD,
        LAYOUT_ELEMENT,
        LAYOUT_COMPONENT,
        CORRECTION_MARK_INFO,
    }


    public IGraphicComponentId getComponentId();
    public ComponentType getComponentType();
    
    /** Gibt den Z-Wert der Komponente zurück */
    public int getZorder();

    
    /** Gibt an ob die Komponente aktiv geschalten ist und somit gezeichnet werden soll. true ist der Standard-Rückgabewert */
    public default boolean isActive() { return true; }

    /** Setzt die ZOrder der Komponente. Standardmäßig ohne Wirkung.
     * 
     * @param zOrder
     */
    public default void setZOrder(int zOrder) {  }

    /** Setzt die X-Position der Grafikkomponente */
    public void setPosX(double posX);
    /** Gibt die X Position der Komponente auf der Leinwand zurück */
    public double getPosX();
    /** Setzt die Y-Position der Grafikkomponente */
    public void setPosY(double posY);
    /** Gibt die Y Position der Komponente auf der Leinwand zurück */
    public double getPosY();
    /** Setzt die Höhe der Grafikkomponente. */
    public void setHeight(double height);
    /** Gibt die Höhe der Komponente zurück */
    public double getHeight();
    /** Setzt die Breite der Grafikkomponente */
    public void setWidth(double width);
    /** Gibt die Breite der Komponente zurück */
    public double getWidth();



    
    /** Selektiert die Komponente */
    public void setSelected(boolean flag);
    /** Gibt an ob die Komponente selektiert ist oder nicht */
    public boolean isSelected();
    /** Setzt die Sichtbarkeit der grafischen Komponente */
    public void setVisible(boolean flag);
    /** Gibt an ob die Komponente sichtbar ist */
    public boolean isVisible();
    /** Setzt den Zoomfaktor für die Komponente auf den übergebenen Wert. */
    public void setZoomFactor(double factor);
    /** Gibt an ob die Komponente mit der Markierung ausgewählt werden darf. */
    public boolean isSelectable();
    /** Setzt ob die Komponente Auswählbar ist. */
    public void setSelectable(boolean isSelectable);
    /** Gibt an ob die GrafikKomponente den Verschiebe-Kommandos folgen darf. */
    public boolean isMovable();
    /** Setzt ob die GrafikKomponente den Verschiebe-Kommandos folgen darf. */
    public void setMovable(boolean isMovable);
    /** Gibt an ob die GrafikKomponente auf den Resize-Dock-Punkten reagieren darf. */
    public boolean isResizable();
    /** Setzt ob die GrafikKomponente auf den Resize-Dock-Punkten reagieren darf. */
    public void setResizable(boolean isResizable);
    /** Gibt an ob die Komponente gezogen werden darf */
    public boolean isDraggable();
    /** Setzt ob die Komponente gezogen werden darf */
    public void setDraggable(boolean isDraggable);
    
    
    
    public Rect getDragBounds();
    
    
    
    /**
     * There are two lists, one for the normal state and one for the selected state.
     * DrawCmdFactory.getRectComponentSelection and getLineComponentSelection can build both from
     * an isSelected flag.
     */
    public List<DrawCmd> getDrawCommands();
    public List<DrawCmd> getDrawCommandsForSelected();

    public boolean containsPosition(final double mouseX, final double mouseY); 

    /**
     * The dock point names which corner or point is being dragged, and the coordinates give the
     * click position.
     */
    public boolean changeGeometry(final DnDDragCorner wichDockPoint, final double xVonKlick, final double yVonKlick);


    /**
     * Line-shaped components are selected with end-point circles instead of a rectangle, and
     * getStartingPointCorner names their start point.
     */
    public boolean isLineShapedComponent();
    public DnDDragCorner getStartingPointCorner();
    
    public DndDescription getDndDescription();
    
    /**
     * Returns the JavaScript call as a string for the canvas with the given id at the given zoom
     * factor.
     */
    public String buildJavaScriptCanvasCall(String canvasId, double zoomFactor);
}
