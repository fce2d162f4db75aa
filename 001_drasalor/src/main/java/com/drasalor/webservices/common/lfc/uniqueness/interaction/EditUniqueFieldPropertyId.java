/*
 * Enumerates the property ids that the unique-fields editor models register and look up, each
 * carrying the string key that getPropertyId returns.
 */
package com.drasalor.webservices.common.lfc.uniqueness.interaction;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum EditUniqueFieldPropertyId implements IPropertyId {

    TableHeaders("TableHeaders"), FieldTable("FieldTable"), NAME("Name"), FLAG("Flag");

    private final String id;

    private EditUniqueFieldPropertyId(String id) {
        this.id = id;
    }

    @Override
    public String getPropertyId() {
        return this.id;
    }

    /**
     * Compares the key with each constant's id using equals, so matching is case-sensitive; an
     * unknown key yields null and a null key throws NullPointerException.
     */
    static EditUniqueFieldPropertyId getEnum(String value) {
        EditUniqueFieldPropertyId result = null;
        if (value.equals(TableHeaders.id)) {
            result = TableHeaders;
        } else if (value.equals(FieldTable.id)) {
            result = FieldTable;
        } else if (value.equals(NAME.id)) {
            result = NAME;
        } else if (value.equals(FLAG.id)) {
            result = FLAG;
        }

        return result;
    }

}
