/*
 * Checks whether placing raster fields at the requested bounds would make them overlap in any
 * editable variant of a document. For each variant, the requested bounds are grouped by the page
 * offset of that field's adjustment in the variant. Each group is then compared with the other
 * adjustments on that page and with itself. Overlap uses LayoutRect.isOverlapping, so overlaps up
 * to 0.1 deep are ignored, and the first overlap found ends the search.
 */
package com.drasalor.lago.lfc.layout.placement;

import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Validates raster field bounds.
 */
public final class RasterFieldBoundsValidator
{

    public record Target(RfaKeyObj key, LayoutRect bounds)
    {
    }

    private RasterFieldBoundsValidator()
    { /* not instantiatable */ }

    public static boolean hasOverlap(LayoutModel layoutModel, int documentBaseKey, List<KavKeyObj> editableVariants,
                                     List<Target> targets)
    {
        Set<Integer> movedRfIds = new HashSet<>();
        // Ids are collected from all targets once, so a moved field is left out of the others on
        // every variant's page.
        targets.forEach(target -> movedRfIds.add(target.key().getRfakeyi()));

        for (KavKeyObj variant : editableVariants)
        {
            LayoutDocument document = layoutModel.getDocument(new DokKeyObj(documentBaseKey, variant.getKavkeyi()));
            if (document == null)
            {
                // Variants with no document are skipped, so they can never report an overlap.
                continue;
            }

            Map<Integer, List<LayoutRect>> movedByPage = new HashMap<>();
            for (Target target : targets)
            {
                MRasterField adjustment = document.getRasterFieldAdjustment(new RfaKeyObj(target.key().getRfakeyi(), variant.getKavkeyi()));
                if (adjustment == null)
                {
                    continue;
                }
                // The requested bounds are used as given for every variant; only the page they are
                // checked on comes from the variant's adjustment.
                movedByPage.computeIfAbsent(adjustment.getPageOffset(), ignored -> new ArrayList<>()).add(target.bounds());
            }

            for (Map.Entry<Integer, List<LayoutRect>> pageEntry : movedByPage.entrySet())
            {
                List<LayoutRect> others = document.getRasterFieldAdjustments(pageEntry.getKey().intValue()).stream()
                        .filter(rf -> !movedRfIds.contains(rf.getUniqueID()))
                        .map(rf -> new LayoutRect(rf.getX(), rf.getY(), rf.getWidth(), rf.getHeight()))
                        .toList();
                if (hasOverlap(pageEntry.getValue(), others))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasOverlap(List<LayoutRect> moved, List<LayoutRect> others)
    {
        for (int i = 0; i < moved.size(); i++)
        {
            LayoutRect candidate = moved.get(i);
            if (others.stream().anyMatch(candidate::isOverlapping))
            {
                return true;
            }
            // Starting at i + 1 compares each pair of moved rectangles once and never compares a
            // rectangle with itself.
            for (int j = i + 1; j < moved.size(); j++)
            {
                if (candidate.isOverlapping(moved.get(j)))
                {
                    return true;
                }
            }
        }
        return false;
    }

}
