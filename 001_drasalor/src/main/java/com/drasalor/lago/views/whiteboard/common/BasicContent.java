/*
 * Wraps a layout transfer object and exposes its geometry, colours, permission flags, background
 * images and stickers to the whiteboard drag-and-drop canvas, reading and writing straight through
 * to that object. Three local flags for move, resize and drag can only narrow what the transfer
 * object allows; they never widen it. Subclasses supply the content type that tags the identifier,
 * as well as the drag source details required by IDndSupportingContent. The sticker font size
 * range is kept only on this wrapper and not on the transfer object.
 */
package com.drasalor.lago.views.whiteboard.common;

import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.FontMinMaxSize;
import com.drasalor.webservices.common.transfers.objects.layout.BackgroundImage;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutStickerTO;

import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.stream.Collectors;

public abstract class BasicContent implements IDndSupportingContent {

    /**
     * Shared with callers through getTo; setDragBounds writes into it directly, so its changes are
     * seen by anyone holding the same object.
     */
    protected final LayoutObjectTO to;
    private boolean moveAllowed = true;
    private boolean resizeAllowed = true;
    private boolean dragAllowed = true;
    private FontMinMaxSize stickerMinMaxFontSize = null;

    protected BasicContent(LayoutObjectTO to) {
        this.to = to;
    }

    public IGraphicComponentId getId() {
        // A new id is built on each call, and the position is truncated to int, so x = 12.9
        // becomes 12.
        LayoutObjectId layoutObjectId = new LayoutObjectId(to.getId(), getContentObjectType());
        layoutObjectId.setDocumentPositionX((int) to.getX());
        layoutObjectId.setDocumentPositionY((int) to.getY());
        return layoutObjectId;
    }
    
    public float getX() {
        return to.getX();
    }

    public float getY() {
        return to.getY();
    }

    public float getWidth() {
        return to.getWidth();
    }

    public float getHeight() {
        return to.getHeight();
    }

    public int getBorderColor() {
        return to.getBorderColor();
    }

    public int getBackgroundColor() {
        return to.getBackgroundColor();
    }
    
    public double getBackgroundAlpha() {
        // An object that is switched out and shows it is drawn half transparent, whatever its drag
        // and resize flags are.
        if (to.isSwitchout() && to.showSwitchOut())
            return 0.5d;
        // Otherwise the object is faded to 0.4 unless it is both draggable and resizable; for
        // example, a draggable object with a fixed size gets 0.4.
        return (to.isDragable() && to.isResizeable()) ? 1.0d : 0.4d;
    }

    public boolean isDraggable() {
        // The local flag can only veto; it cannot make an object draggable when the transfer
        // object forbids it.
        return dragAllowed && to.isDragable();
    }

    public void setDragAllowed(boolean allowed) {
    	this.dragAllowed = allowed;
    }
    
    public boolean isResizable() {
        return resizeAllowed && to.isResizeable();
    }
    
    public void setResizeAllowed(boolean allowed) {
    	this.resizeAllowed  = allowed;
    }

    public boolean isMovable() {
        // Moving needs both drag and resize permission from the transfer object, so a draggable
        // object that cannot be resized is draggable but not movable.
        return moveAllowed && to.isDragable() && to.isResizeable();
    }
    
    public void setMoveAllowed(boolean allowed) {
    	this.moveAllowed = allowed;
    }

    public boolean isMultiselectable() {
        return to.isMultiselectable();
    }

   
    /**
     * Returns a new rectangle built from the four stored values; changing it has no effect until
     * it is passed back to setDragBounds.
     */
    public Rectangle2D.Float getDragBounds() {
        return new Rectangle2D.Float(to.getDragBoundsX(), to.getDragBoundsY(), to.getDragBoundsW(), to.getDragBoundsH());
    }

    public void setDragBounds(Rectangle2D.Float dragBounds) {
        // dragBounds must not be null; each of its four components is copied into the transfer
        // object.
        to.setDragBoundsX(dragBounds.x);
        to.setDragBoundsY(dragBounds.y);
        to.setDragBoundsW(dragBounds.width);
        to.setDragBoundsH(dragBounds.height);
    }

    public int getZorder() {
        return to.getzOrder();
    }

    public LayoutStickerTO getPermanentSticker() {
        // Takes the first permanent sticker; if the object has none, get(0) on the empty list
        // throws IndexOutOfBoundsException.
        return getStickersByType(LayoutObjectType.STICKER_PERMANENT).get(0);
    }

    public FontMinMaxSize getStickerMinMaxFontSize() {
        return stickerMinMaxFontSize;
    }

    public void setStickerMinMaxFontSize(FontMinMaxSize stickerMinMaxFontSize) {
        this.stickerMinMaxFontSize = stickerMinMaxFontSize;
    }
    
    public List<BackgroundImage> getBackgroundImages () {
    	return to.getBackgroundImages();
    }


    protected List<LayoutStickerTO> getStickersByType(LayoutObjectType type) {
        try {
            // Any failure while reading or filtering the stickers, such as a sticker whose type is
            // null, is rethrown wrapped in a RuntimeException.
            return to.getStickerTOs().stream().filter(sticker -> sticker.getType().equals(type)).collect(Collectors.toList());
        } catch (Exception e) {
            throw new RuntimeException("Cannot parse stickers", e);
        }
    }

    /**
     * Each subclass returns its own kind here, and getId uses it to tag the identifier.
     */
    abstract protected ContentObjectType getContentObjectType();
    
    public LayoutObjectTO getTo() {
		return to;
	}
}
