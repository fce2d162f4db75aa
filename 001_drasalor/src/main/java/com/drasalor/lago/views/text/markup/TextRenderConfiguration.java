/*
 * Keeps the set of mark types that rendering should treat as active, with paired enable and query
 * methods for groups of types. Each setter adds or removes its whole group, and each query is true
 * only when every type of its group is active, so a group that is partly active reads as disabled.
 */
package com.drasalor.lago.views.text.markup;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class TextRenderConfiguration {

    /**
     * Formatted text counts as enabled only when all three style mark types are active.
     */
    private static final List<MarkType> FORMATTED_TEXT_MARKS = Arrays.asList(MarkType.PARA_STYLE, MarkType.CHAR_STYLE,
            MarkType.ADHOC_STYLE);

    private final Set<MarkType> activeMarks = new HashSet<>();

    public void setActive(final List<MarkType> markTypes, final boolean active) {
        if (active) {
            activeMarks.addAll(markTypes);
        }
        else {
            activeMarks.removeAll(markTypes);
        }
    }

    private boolean isActive(final List<MarkType> markTypes) {
        // True only if every listed type is active; for example, with DELETE active but INSERT
        // not, isTextChangesEnabled is false.
        return activeMarks.containsAll(markTypes);
    }

    public void setFormattedTextEnabled(final boolean enabled) {
        setActive(FORMATTED_TEXT_MARKS, enabled);
    }

    public boolean isFormattedTextEnabled() {
        return isActive(FORMATTED_TEXT_MARKS);
    }

    public void setPlaceholderEnabled(final boolean enabled) {
        setActive(Arrays.asList(MarkType.PLACEHOLDER), enabled);
    }

    public boolean isLayoutObjectEnabled() {
        return isActive(Arrays.asList(MarkType.LAYOUT_OBJECT));
    }

    public void setLayoutObjectEnabled(final boolean enabled) {
        setActive(Arrays.asList(MarkType.LAYOUT_OBJECT), enabled);
    }

    public boolean isTableEnabled() {
        return isActive(Arrays.asList(MarkType.TABLE));
    }

    public void setTableEnabled(final boolean enabled) {
        setActive(Arrays.asList(MarkType.TABLE), enabled);
    }

    public boolean isPlaceholderEnabled() {
        return isActive(Arrays.asList(MarkType.PLACEHOLDER));
    }

    public void setTextChangesEnabled(final boolean enabled) {
        // Text changes cover both deletion and insertion marks, always switched together.
        setActive(Arrays.asList(MarkType.DELETE, MarkType.INSERT), enabled);
    }

    public boolean isTextChangesEnabled() {
        return isActive(Arrays.asList(MarkType.DELETE, MarkType.INSERT));
    }

    public void setFormatChangesEnabled(final boolean enabled) {
        setActive(Arrays.asList(MarkType.FORMAT_CHANGE), enabled);
    }

    public boolean isFormatChangesEnabled() {
        return isActive(Arrays.asList(MarkType.FORMAT_CHANGE));
    }

    public Set<MarkType> getActiveMarks() {
        // Returns the live set, so changes to it directly alter this configuration.
        return activeMarks;
    }

}
