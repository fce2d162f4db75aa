/*
 * Describes the state of a type/mode/range picker: the selected TypeModeRangeCombi and the lists
 * of types, modes and ranges offered for choice. Each change method returns a new instance instead
 * of mutating, recomputing offered modes and ranges from TypeModeRangeCombi's table and keeping
 * the previous mode and range when the new lists still contain them, else taking the first entry.
 * getInitialOptions starts from PRODUCTS/MANUAL/PROJECT, while getOptionsForEditMode offers only
 * the given values.
 */
package com.drasalor.lago.lfc.linkcategory;

import com.drasalor.lago.model.enums.LcaImportMode;
import com.drasalor.lago.model.enums.LcaLinkRange;
import com.drasalor.lago.model.enums.LinkTypeEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TypeModeRangeOptions {
    private final TypeModeRangeCombi combi;

    private final List<LinkTypeEnum> types;
    private final List<LcaImportMode> modes;
    private final List<LcaLinkRange> ranges;

    private TypeModeRangeOptions(
            TypeModeRangeCombi combi,
            List<LinkTypeEnum> types,
            List<LcaImportMode> modes,
            List<LcaLinkRange> ranges) {
        this.combi = combi;
        this.types = types;
        this.modes = modes;
        this.ranges = ranges;
    }

    public TypeModeRangeCombi getCombi() {
        return combi;
    }

    public List<LinkTypeEnum> getTypes() {
        return types;
    }

    public List<LcaImportMode> getModes() {
        return modes;
    }

    public List<LcaLinkRange> getRanges() {
        return ranges;
    }

    /**
     * Returns the initial options with a default combi and options selected.
     */
    public static TypeModeRangeOptions getInitialOptions() {
        TypeModeRangeCombi initialCombi = new TypeModeRangeCombi(
                LinkTypeEnum.PRODUCTS,
                LcaImportMode.LCAIMO_MANUAL,
                LcaLinkRange.LINK_RANGE_PROJECT);
        // The empty lists are placeholders that changeType replaces; the provisional combi only
        // supplies the preferred mode and range.
        TypeModeRangeOptions initialOptions = new TypeModeRangeOptions(
                initialCombi,
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.emptyList());
        // Trace: PRODUCTS offers MANUAL, IMPORT, LINKGENERATION, so MANUAL is kept; PRODUCTS with
        // MANUAL offers only PROJECT, which is kept; every LinkTypeEnum value is offered as a
        // type.
        return initialOptions.changeType(LinkTypeEnum.PRODUCTS);
    }

    /**
     * Return the options for the edit mode. The given combi is the selected item, all lists
     * consist of this item only as this is the only value allowed in edit mode.
     */
    public static TypeModeRangeOptions getOptionsForEditMode(LinkTypeEnum type, LcaImportMode mode, LcaLinkRange range) {
        // The triple is taken as given and not looked up in supportedCombis.
        TypeModeRangeCombi combi = new TypeModeRangeCombi(type, mode, range);
        List<LinkTypeEnum> supportedTypes = Collections.singletonList(type);
        List<LcaImportMode> supportedModes = Collections.singletonList(mode);
        List<LcaLinkRange> supportedRanges = Collections.singletonList(range);
        return new TypeModeRangeOptions(combi, supportedTypes, supportedModes, supportedRanges);
    }

    /**
     * {@code targetType} is the new selected type. Otherwise keeps the options, if possible.
     */
    public TypeModeRangeOptions changeType(LinkTypeEnum targetType) {
        List<LcaImportMode> supportedModes = TypeModeRangeCombi.getSupportedModes(targetType);
        // Example: from ARTICLES/MANUAL/VARIANT, changeType(PRODUCTS) keeps MANUAL, but PRODUCTS
        // with MANUAL offers only PROJECT, so VARIANT falls back to PROJECT.
        LcaImportMode targetMode = targetMode(supportedModes);

        List<LcaLinkRange> supportedRanges = TypeModeRangeCombi.getSupportedRanges(targetType, targetMode);
        LcaLinkRange targetRange = targetRange(supportedRanges);

        // The type list is always every enum value, whatever was offered before.
        List<LinkTypeEnum> allTypes = Arrays.asList(LinkTypeEnum.values());

        return new TypeModeRangeOptions(
                new TypeModeRangeCombi(targetType, targetMode, targetRange),
                allTypes,
                supportedModes,
                supportedRanges);
    }

    /**
     * {@code targetMode} is the new selected mode. Otherwise keeps the options, if possible.
     */
    public TypeModeRangeOptions changeMode(LcaImportMode targetMode) {
        LinkTypeEnum targetType = combi.getType();
        List<LcaImportMode> supportedModes = TypeModeRangeCombi.getSupportedModes(targetType);

        // targetMode is not checked against supportedModes; a pair absent from the table gives no
        // ranges, and the selected range becomes null.
        List<LcaLinkRange> supportedRanges = TypeModeRangeCombi.getSupportedRanges(targetType, targetMode);
        LcaLinkRange targetRange = targetRange(supportedRanges);

        List<LinkTypeEnum> allTypes = Arrays.asList(LinkTypeEnum.values());

        return new TypeModeRangeOptions(
                new TypeModeRangeCombi(targetType, targetMode, targetRange),
                allTypes,
                supportedModes,
                supportedRanges);
    }

    /**
     * {@code targetRange} is the new selected range. Keeps all options.
     */
    public TypeModeRangeOptions changeRange(LcaLinkRange targetRange) {
        // The current type, mode and offered lists are reused unchanged, and targetRange is not
        // checked against the offered ranges.
        return new TypeModeRangeOptions(
                new TypeModeRangeCombi(this.combi.getType(), this.combi.getMode(), targetRange),
                this.types,
                this.modes,
                this.ranges);
    }

    private LcaLinkRange targetRange(List<LcaLinkRange> supportedRanges) {
        LcaLinkRange preferredRange = this.combi.getRange();
        final LcaLinkRange targetRange;
        // An empty range list yields null rather than an exception, unlike targetMode.
        if (supportedRanges.isEmpty()) {
            targetRange = null;
        } else {
            if (supportedRanges.contains(preferredRange)) {
                targetRange = preferredRange;
            } else {
                targetRange = supportedRanges.get(0);
            }
        }
        return targetRange;
    }

    private LcaImportMode targetMode(List<LcaImportMode> supportedModes) {
        LcaImportMode preferredMode = this.combi.getMode();
        final LcaImportMode targetMode;
        // Expects at least one supported mode; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        if (supportedModes.contains(preferredMode)) {
            targetMode = preferredMode;
        } else {
            targetMode = supportedModes.get(0);
        }
        return targetMode;
    }
}
