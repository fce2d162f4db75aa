package com.drasalor.paladino.ui.modules.proof.corrections.content;

import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;

import java.util.Comparator;

/**
 * Compares the ZOrder of two graphic components in single-view-mode. Layer is
 * checked first. If at equal layer, the correction mark id is used to find out
 * which one is on top. If equals, the one with biggest size is on bottom.
 * 
 */
public class CorrDocumentContentZOrderComparator implements Comparator<IGraphicComponent> {

    /**
     * Orders by layer first, lower layer first. Within one layer, two correction marks are ordered
     * by ascending temp correction id, and then the larger area comes first. Ties return 0, so
     * their final order depends on the sorting algorithm.
     */
    @Override
    public int compare(final IGraphicComponent c1, final IGraphicComponent c2) {

        // if layers are equal, order with correction id
        // higher correction has higher priority on front

        final int layer1 = c1.getZorder();
        final int layer2 = c2.getZorder();

        if (layer1 == layer2) {
            // if both areas have the same layer, check id
            // highest id on front
            final int correctionMarkOrder = compareCorrectionMarks(c1, c2);
            if (correctionMarkOrder != 0) {
                return correctionMarkOrder;
            }

            // else compare size
            final double c1Size = c1.getWidth() * c1.getHeight();
            final double c2Size = c2.getWidth() * c2.getHeight();

            if (c1Size == c2Size) {
                // same size area -> random
                return 0;
            }

            // The larger area sorts first, so a 100x50 component (5000) comes before a 40x40 one
            // (1600).
            return (c1Size > c2Size) ? -1 : 1;
        } else {
            // if (layer2 > layer1) -> make area1 on bottom
            // if (layer2 < layer1) -> make area1 on top
            return (layer1 - layer2);
        }
    }

    private int compareCorrectionMarks(final IGraphicComponent c1, final IGraphicComponent c2) {
        // if neither component is a correction mark -> do not care
        // if only one is a correction mark -> correction mark on front
        if (!((c1 instanceof CorrectionMark) && (c2 instanceof CorrectionMark))) {
            if ((c1 instanceof CorrectionMark) == (c2 instanceof CorrectionMark)) {
                return 0;
            }
            return (c1 instanceof CorrectionMark) ? 1 : -1;
        }

        // both components are correction marks -> compare ids
        // higher id on front

        CorrectionStubTO stub1 = ((CorrectionMark) c1).getStub();
        CorrectionStubTO stub2 = ((CorrectionMark) c2).getStub();
        return Integer.compare(stub1.getTempCorrId(), stub2.getTempCorrId());
    }

}
