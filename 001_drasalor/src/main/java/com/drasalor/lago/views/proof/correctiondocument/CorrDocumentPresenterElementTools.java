/*
 * Picks, among element bounding boxes, the one whose center lies nearest to the surface center of
 * a correction mark. The static helper measures the straight-line distance between the two centers
 * and rounds it to int; findClosestElement calls it once per element when there is more than one.
 */
package com.drasalor.lago.views.proof.correctiondocument;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementBoundingBoxTO;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class CorrDocumentPresenterElementTools {

    public ElementBoundingBoxTO findClosestElement(List<ElementBoundingBoxTO> elements, CorrectionStubTO correctionMark) {

        ElementBoundingBoxTO e = null;

        // With a single element it is returned without measuring, and an empty list yields null.
        // Two equal boxes in the list make toMap throw IllegalStateException, as no merge function
        // is given.
        if (elements.size() > 1) {
            Map<ElementBoundingBoxTO, Integer> distancesCorrectionMarkToElements = elements.stream()
                    .collect(
                            Collectors.toMap(elementBoundingBox -> elementBoundingBox,
                                    elementBoundingBox -> calculateDistanceBetweenCorrectionMarkAndElement(correctionMark, elementBoundingBox)));
            // On equal distances the winner depends on the iteration order of the map, since min
            // keeps the first smallest entry it meets.
            Optional<Map.Entry<ElementBoundingBoxTO, Integer>> shortestDistanceCorrectionMarkToElement =
                    distancesCorrectionMarkToElements.entrySet()
                            .stream().min(Comparator.comparing(Map.Entry::getValue));

            e = shortestDistanceCorrectionMarkToElement.isPresent() ? shortestDistanceCorrectionMarkToElement.get().getKey() : null;
        } else
            e = !elements.isEmpty() ? elements.get(0) : null;

        return e;
    }

    /**
     * Both arguments must be non-null, checked by SafeGuard. Centers (0,0) and (3,4) give 5;
     * centers (0,0) and (1,1) give 1.414, rounded to 1.
     */
    public static int calculateDistanceBetweenCorrectionMarkAndElement(CorrectionStubTO stubTo, ElementBoundingBoxTO elementBoundingBox){
        SafeGuard.notNull(stubTo, "Correction Mark has to be not null.");
        SafeGuard.notNull(elementBoundingBox, "elementBoundingBox has to be not null.");

        Point stubToSurfaceCenterPoint = stubTo.createCenterSurfacePoint();
        Point elementCenterPoint = elementBoundingBox.createCenterPoint();

        return (int) Math.round(Point2D.distance(stubToSurfaceCenterPoint.x,
                stubToSurfaceCenterPoint.y,
                elementCenterPoint.x, elementCenterPoint.y));
    }
}
