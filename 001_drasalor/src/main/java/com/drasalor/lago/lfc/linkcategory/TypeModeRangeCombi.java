/*
 * Holds one immutable triple of link type, import mode and link range, plus the fixed table of
 * triples that are allowed. The static lookups filter that table to tell which modes a type
 * permits and which ranges a type and mode permit, keeping first-appearance order and dropping
 * duplicates. equals and hashCode compare all three fields, so two triples built separately with
 * the same values are equal.
 */
package com.drasalor.lago.lfc.linkcategory;

import com.drasalor.lago.model.enums.LcaImportMode;
import com.drasalor.lago.model.enums.LcaLinkRange;
import com.drasalor.lago.model.enums.LinkTypeEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class TypeModeRangeCombi {
    private final LinkTypeEnum type;
    private final LcaImportMode mode;
    private final LcaLinkRange range;

    /**
     * A list of all supported valid combinations. Link mode {@link LcaImportMode#LCAIMO_LINKGENERATION} is only
     * allowed for range {@link LcaLinkRange#LINK_RANGE_PROJECT}.
     */
    final static List<TypeModeRangeCombi> supportedCombis;
    static {
        // Order matters: the lookup methods return values in the order they first appear here, and
        // TypeModeRangeOptions falls back to the first one, so reordering changes default
        // selections.
        List<TypeModeRangeCombi> combis = Arrays.asList(
        	//Link articles manually for variants, projects and global
            new TypeModeRangeCombi(LinkTypeEnum.ARTICLES, LcaImportMode.LCAIMO_MANUAL, LcaLinkRange.LINK_RANGE_GLOBAL),
            new TypeModeRangeCombi(LinkTypeEnum.ARTICLES, LcaImportMode.LCAIMO_MANUAL, LcaLinkRange.LINK_RANGE_PROJECT),
            new TypeModeRangeCombi(LinkTypeEnum.ARTICLES, LcaImportMode.LCAIMO_MANUAL, LcaLinkRange.LINK_RANGE_VARIANT),
            //Import links for variants, projects and global
            new TypeModeRangeCombi(LinkTypeEnum.ARTICLES, LcaImportMode.LCAIMO_IMPORT, LcaLinkRange.LINK_RANGE_GLOBAL),
            new TypeModeRangeCombi(LinkTypeEnum.ARTICLES, LcaImportMode.LCAIMO_IMPORT, LcaLinkRange.LINK_RANGE_PROJECT),
            new TypeModeRangeCombi(LinkTypeEnum.ARTICLES, LcaImportMode.LCAIMO_IMPORT, LcaLinkRange.LINK_RANGE_VARIANT),
            //Link Generation for projects
            new TypeModeRangeCombi(LinkTypeEnum.ARTICLES, LcaImportMode.LCAIMO_LINKGENERATION, LcaLinkRange.LINK_RANGE_PROJECT),
            
            //Link products manually for projects
            new TypeModeRangeCombi(LinkTypeEnum.PRODUCTS, LcaImportMode.LCAIMO_MANUAL, LcaLinkRange.LINK_RANGE_PROJECT),
            //Import links for projects
            new TypeModeRangeCombi(LinkTypeEnum.PRODUCTS, LcaImportMode.LCAIMO_IMPORT, LcaLinkRange.LINK_RANGE_PROJECT),
            //Link Generation for projects
            new TypeModeRangeCombi(LinkTypeEnum.PRODUCTS, LcaImportMode.LCAIMO_LINKGENERATION, LcaLinkRange.LINK_RANGE_PROJECT)
            );
        // Wrapped unmodifiable so no caller can add or remove allowed combinations at runtime.
        supportedCombis = Collections.unmodifiableList(combis);
    }

    /**
     * Package-private, so triples are built only inside this package; the values are not checked
     * against supportedCombis, and null fields are accepted.
     */
    TypeModeRangeCombi(LinkTypeEnum type, LcaImportMode importMode, LcaLinkRange range) {
        this.type = type;
        this.mode = importMode;
        this.range = range;
    }

    public LinkTypeEnum getType() {
        return type;
    }

    public LcaImportMode getMode() {
        return mode;
    }

    public LcaLinkRange getRange() {
        return range;
    }

    /**
     * Returns a list of all import modes supported for the given link type.
     */
    static List<LcaImportMode> getSupportedModes(LinkTypeEnum targetType) {
        // For ARTICLES the table yields MANUAL, IMPORT, LINKGENERATION; a type absent from the
        // table yields an empty list.
        List<LcaImportMode> possibleModes = supportedCombis.stream().
                filter(combi -> combi.getType() == targetType).
                map(combi -> combi.getMode()).
                distinct().
                collect(Collectors.toList());

        return possibleModes;
    }

    /**
     * Returns a list of all scopes supported for the given combination of link type and import mode.
     */
    static List<LcaLinkRange> getSupportedRanges(LinkTypeEnum targetType, LcaImportMode targetMode) {
        // For example ARTICLES with MANUAL gives GLOBAL, PROJECT, VARIANT, while ARTICLES or
        // PRODUCTS with LINKGENERATION gives only PROJECT; an unlisted pair gives an empty list.
        List<LcaLinkRange> possibleRanges = supportedCombis.stream().
                filter(combi -> combi.getType() == targetType).
                filter(combi -> combi.getMode() == targetMode).
                map(combi -> combi.getRange()).
                distinct().
                collect(Collectors.toList());

        return possibleRanges;
    }

    @Override
    public String toString() {
        return String.format("%s/%s/%s", type, mode, range);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null field contributes 0 to the hash, consistent with equals, where two nulls compare
        // equal.
        result = prime * result + ((mode == null) ? 0 : mode.hashCode());
        result = prime * result + ((range == null) ? 0 : range.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // getClass rather than instanceof, so a subclass instance never equals a plain
        // TypeModeRangeCombi.
        if (getClass() != obj.getClass())
            return false;
        TypeModeRangeCombi other = (TypeModeRangeCombi) obj;
        // Fields are compared by reference with ==, the same comparison the stream filters use.
        if (mode != other.mode)
            return false;
        if (range != other.range)
            return false;
        if (type != other.type)
            return false;
        return true;
    }

}
