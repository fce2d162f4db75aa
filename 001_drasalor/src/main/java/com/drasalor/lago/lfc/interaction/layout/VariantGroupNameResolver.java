package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.OhzKeyObj;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The purpose of this class is to build the group name for a new variant head which
 * was created from a variant with various hierarchy assignments.<br/>
 * It takes the highest group of the variants hierarchy and builds the new variant name with
 * the hierarchy group and the name of the head variant.<br/>
 * <br/>
 * If the variant has no or invalid hierarchy assignment just the head
 * variant name will be used
 */
public class VariantGroupNameResolver {

    protected final Map<HirKeyObj, HirData> hirData;

    /**
     * The map must not be null; it is kept by reference.
     */
    public VariantGroupNameResolver(Map<HirKeyObj, HirData> hirData) throws NullPointerException {

        SafeGuard.notNull(hirData);
        this.hirData = hirData;
    }

    /**
     * Builds the variant name according to the rules described in the class documentation
     * @param headVariantName The head variant name to build the complete name
     * @param ohzAssignmentList The list of the select variants hierarchy assignments
     * @return the generated variant name
     */
    public String resolve(String headVariantName, List<OhzKeyObj> ohzAssignmentList) {

        // With no assignments or no hierarchy data the head name is returned unchanged.
        if (ohzAssignmentList == null || ohzAssignmentList.isEmpty() || this.hirData.isEmpty()) {
            return headVariantName;
        }

        // Several assignments to one hierarchy node collapse into one key; the second key part is
        // always 0.
        Set<HirKeyObj> hirKeys = ohzAssignmentList.stream().map(ohzKey -> new HirKeyObj(ohzKey.getOhzhirkeyi(), 0))
                .collect(Collectors.toSet());

        HirKeyObj root = reverseSearch(hirKeys);

        if (root != null) {

            HirData hirData = this.hirData.get(root);

            if (hirData != null) {

                String groupName = this.hirData.get(root).getHirbezc();
                // Example: group name "Summer" and head name "Shirt" give "Summer|Shirt".
                return groupName + SEPARATOR_CHAR + headVariantName;
            }
            return headVariantName;
        }

        return headVariantName;
    }

    /**
     * Each round replaces every key with its parent until one key remains. Keys without data or
     * with parent 0 are dropped, and null is returned once none are left. Example: {A, B}, both
     * with parent P, gives {P} and then P.
     */
    protected HirKeyObj reverseSearch(Set<HirKeyObj> hirKeys) {

        if (hirKeys.isEmpty()) {
            return null;
        }

        if (hirKeys.size() == 1) {
            // A single key is returned without a map lookup; resolve checks for missing data.
            return hirKeys.stream().findFirst().get();
        }

        Set<HirKeyObj> newHirKeys = new HashSet<>();

        for (HirKeyObj hirKey : hirKeys) {

            HirData hirData = this.hirData.get(hirKey);

            // Parent 0 marks a top level node, which has no parent to move up to.
            if (hirData != null && hirData.getHirhirkeyi() != 0) {

                newHirKeys.add(new HirKeyObj(hirData.getHirhirkeyi(), 0));
            }
        }

        return reverseSearch(newHirKeys);
    }

    protected static final String SEPARATOR_CHAR = "|";
}
