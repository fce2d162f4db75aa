package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RfaData;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This class validates consistency of the split-merge rasterfield adjustments. If rasterfield adjustments exist
 * for both the left page (rfasnrs = 0) and the right page (rfasnrs = 1), no element key may be assigned to both pages.
 */
public class ElementSplitMergeValidator {
    protected Map<RfaData, Set<ProData>> rfaAssignments;
    protected static final int LEFT_PAGE = 0;
    protected static final int RIGHT_PAGE = 1;

    /**
     * Creates a validator for the given rasterfield adjustments and their assigned element data.
     *
     * @param rfaAssignments the rasterfield adjustments with their assigned element data
     * @throws NullPointerException if rfaAssignments is null
     */
    public ElementSplitMergeValidator(Map<RfaData, Set<ProData>> rfaAssignments) throws NullPointerException {
        SafeGuard.notNull(rfaAssignments);
        this.rfaAssignments = rfaAssignments;
    }

    /**
     * Only a map that holds exactly two pages is checked. One page or none is always consistent.
     * For example, left keys {4, 7} and right keys {7} are inconsistent.
     */
    public boolean isDataConsistent() {
        Map<Integer, Set<Integer>> rfasnrsToElementKeyAssignment = this.getRfasnrsToElementKeyAssignment();
        if (rfasnrsToElementKeyAssignment.size() == 2) {
            for (Map.Entry<Integer, Set<Integer>> entry : rfasnrsToElementKeyAssignment.entrySet()) {
                for (Integer elementKey : entry.getValue()) {
                    // The other page is looked up through LEFT_PAGE and RIGHT_PAGE. The two page
                    // numbers must therefore be 0 and 1, otherwise get returns null.
                    if (rfasnrsToElementKeyAssignment.get((entry.getKey() == LEFT_PAGE) ? RIGHT_PAGE : LEFT_PAGE).contains(elementKey)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Maps each page number to the element keys of all its adjustments, keeping insertion order.
     */
    protected Map<Integer, Set<Integer>> getRfasnrsToElementKeyAssignment() {
        Map<Integer, Set<Integer>> rfasnrsToElementKeyAssignment = new LinkedHashMap<>();

        this.rfaAssignments.entrySet().forEach(entry -> {
            int rfaSnrs = entry.getKey().getRfasnrs();
            rfasnrsToElementKeyAssignment.computeIfAbsent(rfaSnrs, LinkedHashSet::new);
            rfasnrsToElementKeyAssignment.get(rfaSnrs).
                    addAll(entry.getValue().stream().map(ProData::getProkeyi).collect(Collectors.toSet()));
        });
        return rfasnrsToElementKeyAssignment;
    }
}
