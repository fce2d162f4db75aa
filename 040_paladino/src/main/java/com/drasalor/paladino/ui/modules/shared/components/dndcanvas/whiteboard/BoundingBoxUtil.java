/*
 * Computes rectangles that enclose a list of canvas components, from their positions and sizes.
 * Each method returns null for a null or empty list. Each takes the smallest left and top edges
 * and the largest right and bottom edges, then builds the BoundingBox differently. The zoomed
 * variant keeps only the scaled size at the origin. fromDndComponents passes the far edges as the
 * last two arguments, while fromGraphicComponents passes width and height.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard;

import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DndComponent;

import java.util.List;

public class BoundingBoxUtil {

    private BoundingBoxUtil(){
    }

    public static BoundingBox fromDndComponentsZoomed(final List<DndComponent> dndComponents, final double zoomFactor) {
        if ((dndComponents == null || dndComponents.isEmpty())){
            return null;
        }

        final double minX = dndComponents.stream().mapToDouble(DndComponent::getPosX)
                .min().orElse(0);
        final double minY = dndComponents.stream().mapToDouble(DndComponent::getPosY)
                .min().orElse(0);
        final double maxX = dndComponents.stream().mapToDouble(c -> c.getPosX() + c.getWidth())
                .max().orElse(0);
        final double maxY = dndComponents.stream().mapToDouble(c -> c.getPosY() + c.getHeight())
                .max().orElse(0);

        // For example, components at x 10 with width 20 and at x 50 with width 10 give minX 10 and
        // maxX 60. With a zoom of 2, w is (60 - 10) * 2 = 100.
        double w = (maxX-minX)*zoomFactor;
        double h = (maxY-minY)*zoomFactor;

        // The origin is fixed at 0,0, so the components' position on the canvas is dropped.
        return new BoundingBox(0,0,w,h);
    }


    public static BoundingBox fromDndComponents(final List<DndComponent> dndComponents) {
        if ((dndComponents == null || dndComponents.isEmpty())){
            return null;
        }

            final double minX = dndComponents.stream().mapToDouble(DndComponent::getPosX)
                    .min().orElse(0);
            final double minY = dndComponents.stream().mapToDouble(DndComponent::getPosY)
                    .min().orElse(0);
            final double maxX = dndComponents.stream().mapToDouble(c -> c.getPosX() + c.getWidth())
                    .max().orElse(0);
            final double maxY = dndComponents.stream().mapToDouble(c -> c.getPosY() + c.getHeight())
                    .max().orElse(0);

            // The third and fourth arguments are maxX and maxY, not maxX - minX and maxY - minY.
            return new BoundingBox(minX, minY, maxX, maxY);
        }


    public static BoundingBox fromGraphicComponents(final List<IGraphicComponent> graphicComponents) {

        if ((graphicComponents == null || graphicComponents.isEmpty())){
            return null;
        }
            final double minX = graphicComponents.stream().mapToDouble(IGraphicComponent::getPosX)
                    .min().orElse(0);
            final double minY = graphicComponents.stream().mapToDouble(IGraphicComponent::getPosY)
                    .min().orElse(0);
            final double maxX = graphicComponents.stream().mapToDouble(c -> c.getPosX() + c.getWidth())
                    .max().orElse(0);
            final double maxY = graphicComponents.stream().mapToDouble(c -> c.getPosY() + c.getHeight())
                    .max().orElse(0);

            // With components spanning x 10 to 60, this gives x 10 and width 50.
            return new BoundingBox(minX, minY, maxX - minX, maxY - minY);
        }
}
