/*
 * Property ids for the copy-search-folders editor; each constant's id string equals its name, and
 * getEnum maps a string back to its constant.
 */
package com.drasalor.lago.lfc.interaction.copysearchfolders;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum CopySearchfoldersPropertyId implements IPropertyId {
    CampagnPopup("CampagnPopup"),
    Projects("Projects"),;

    private final String id;

    private CopySearchfoldersPropertyId(String id) {
        this.id = id;
    }

    @Override
    public String getPropertyId() {
        return this.id;
    }

    /**
     * Linear search over the constants; an unknown or null id returns null rather than throwing.
     */
    public static CopySearchfoldersPropertyId getEnum(String id) {
        CopySearchfoldersPropertyId result = null;

        for (CopySearchfoldersPropertyId propertyIds : values()) {
            if (propertyIds.id.equals(id)) {
                result = propertyIds;
                break;
            }
        }
        return result;
    }
}
