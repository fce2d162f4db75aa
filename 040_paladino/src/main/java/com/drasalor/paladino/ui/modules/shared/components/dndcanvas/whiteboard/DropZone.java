/*
 * Describes a rectangular drop target on the canvas, tied to a raster id. It converts to a Rect
 * and tests whether a rectangle fits fully inside it.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard;

import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.Rect;

public record DropZone(IGraphicComponentId rasterId, double x, double y, double width, double height) {
    public IGraphicComponentId getId() {
        return rasterId;
    }

    public Rect toRect() {
        return new Rect(this.x, this.y, this.width, this.height);
    }

    /**
     * Edges are inclusive: in zone 0,0,100,50, a rect at 90,10 of size 10 by 40 fits exactly,
     * since 100 <= 100 and 50 <= 50.
     */
    public boolean contains(final double rx, final double ry, final double rw, final double rh) {
        return rx >= this.x &&
                ry >= this.y &&
                (rx + rw) <= (this.x + this.width) &&
                (ry + rh) <= (this.y + this.height);
    }

    public boolean contains(final Rect rect) {
        // A null rect never fits in a zone.
        if (rect == null) {
            return false;
        }
        return this.contains(rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }
}
