package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.lago.lfc.layout.pagelayout.ElementRasterFieldAssignmentSummary;
import com.drasalor.lago.lfc.layout.pagelayout.RasterFieldAssignmentStateEnum;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Static helpers for the layout interaction views. The class cannot be instantiated.
 */
public class LayoutInteractionModelUtils {

    public static final int ICON_SIZE = 14;
    public static final int ICON_OFFSET = 3;

    private LayoutInteractionModelUtils() {

    }

    /**
     * Calculates the {@link RasterFieldAssignmentStateEnum} for a raster field on a certain page.
     *
     * @param pageNum the page number to search for
     * @param rasterFieldNum the raster field number of the raster field to search for
     * @param documentPrjVariants all project variants of a certain document
     * @param elementAssignmentSummary all object to raster field assignments of eligible PAM objects assigned to the document
     * @return the {@link RasterFieldAssignmentStateEnum} of the raster field
     */
    public static RasterFieldAssignmentStateEnum calculateRasterFieldAssignmentState(int pageNum, short rasterFieldNum,
        Set<KavKeyObj> documentPrjVariants, List<ElementRasterFieldAssignmentSummary> elementAssignmentSummary) {
        // Search the summary for the current page and raster field
        List<ElementRasterFieldAssignmentSummary> filteredSum = elementAssignmentSummary.stream()
            .filter(s -> pageNum >= s.getFirstPage() && pageNum <= s.getLastPage() && rasterFieldNum == s.getRasterFieldNum())
            .collect(Collectors.toList());
        // Check if the filtered list from summary is empty or if there are no variants for the document
        RasterFieldAssignmentStateEnum result;
        // An empty variant set always yields NO, even when assignments match the page and raster
        // field.
        if (filteredSum.isEmpty() || documentPrjVariants.isEmpty()) {
            // No assignments or no document variants available
            result = RasterFieldAssignmentStateEnum.NO;
        } else {
            // Some assignments are available
            // Check if a single assignment covers all document variants
            if (filteredSum.size() == 1 && filteredSum.get(0).getAvailVariantCountForRasterField() == documentPrjVariants.size()) {
                // Only the count is compared here, not the variant keys. For example, one matching
                // summary with 3 available variants on a document with 3 variants gives ALL_SAME.
                result = RasterFieldAssignmentStateEnum.ALL_SAME;
            } else {
                // Assignments belong to multiple variants, check if all document variants are present
                Set<KavKeyObj> allVariants =
                    filteredSum.stream().map(s -> s.getAvailVariants()).flatMap(v -> v.stream()).collect(Collectors.toSet());
                // Set equality needs the union of all matching summaries to hold exactly the
                // document variants. A union that has a variant outside the document set also ends
                // in SOME_MISSING.
                if (documentPrjVariants.equals(allVariants)) {
                    // All variants are present
                    result = RasterFieldAssignmentStateEnum.ALL_BUT_DIFFERENT;
                } else {
                    // Not all variants are present
                    result = RasterFieldAssignmentStateEnum.SOME_MISSING;
                }
            }
        }
        return result;
    }
}
