/*
 * Lists the editable properties of a component, each with a string id used by the property editor
 * and an integer field index.
 */
package com.drasalor.lago.lfc.interaction.component;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum EditComponentPropertyId implements IPropertyId {
    Type(8, "Type"),
    Name(9, "Name"),
    Doc_Template(-1, "Doc_Template"),
    Kyp_Template(3, "Kyp_Template"),
    Category(4, "Category"),
    Translation_Status(-1, "Translation_Status"),
    Status(29, "Status"),
    Target_Project(25, "Target_Project"),
    Briefing_Status(-1, "Briefing_Status"),
    Variants(1, "Variants"),
    Text_With_Box(16, "Text_With_Box");

    final int    idx;
    final String id;

    private EditComponentPropertyId(final int eleFieldIdx, final String id) {
        this.idx = eleFieldIdx;
        this.id = id;
    }

    @Override
    public String getPropertyId() {
        return id;
    }

    public int getFieldIndex() {
        return idx;
    }

    /**
     * Scans every constant in order; each id equals its constant's name, so getEnum("Name")
     * returns Name, while an unknown or null id returns null.
     */
    public static EditComponentPropertyId getEnum(String id) {
        EditComponentPropertyId result = null;

        for (EditComponentPropertyId values : EditComponentPropertyId.values()) {
            if (values.id.equals(id)) {
                result = values;
                break;
            }
        }

        return result;
    }

}
